/*
 * Values are passed to ICustomLogger.handleException to classify a reported problem.
 */
package com.draviria.crashreport;

/**
 * Kinds of handled problems reported to the crash logger.
 */
public enum LogEventType
{
	INCONSISTENT_DATA_ERROR,
	INCONSISTENT_BORDER_ERROR,
	DATABASE_STATE_ERROR,
	ASSET_LOADING_ERROR,
	IN_APP_PURCHASE,
	PLAN_PURCHASE_ERROR
}
