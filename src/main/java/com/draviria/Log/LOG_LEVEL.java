package com.draviria.Log;

public enum LOG_LEVEL
{
	LOG_LVL1
}
