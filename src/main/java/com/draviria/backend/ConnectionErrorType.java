/*
 * Names the kinds of connection outcome, including a no-error value.
 */
package com.draviria.backend;

public enum ConnectionErrorType 
{
	SERVER_NO_RESPONSE,
	NETWORK,
	SERVER_IMPROPER_RESPONSE,
	NO_ERROR
}
