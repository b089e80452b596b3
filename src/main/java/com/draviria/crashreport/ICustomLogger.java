/*
 * Contract for a logger that gathers context (plain and tagged lines, key/value pairs, user id,
 * level and payer flag) and attaches it to every exception it reports.
 */
package com.draviria.crashreport;

/**
 * Keeps a trail of log lines and key/value data, and reports handled exceptions with it.
 */
public interface ICustomLogger
{
	public void log(String message);
	public void log(String tag, String message);
	public void logKeyValuePair(String key, String value);
	public void initCustomData(String userId, String level, String payerFlag);
	public void handleException(Throwable e);
	/**
	 * type files the report under one of the LogEventType kinds.
	 */
	public void handleException(Throwable e, LogEventType type);
	/**
	 * Reports with the log lines of the last durationSeconds seconds.
	 */
	public void handleException(Throwable e, int durationSeconds);
}
