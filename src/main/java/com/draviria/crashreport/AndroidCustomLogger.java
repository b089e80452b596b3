package com.draviria.crashreport;

import android.app.Application;

import com.draviria.Log.Log;
import com.draviria.backend.Utility;
import com.draviria.util.Utilities;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * The crash logger: keeps the last log lines and the key/value data the game sets, and posts them
 * with each handled exception and each crash to the logger URL given to init. Before init (or
 * without a URL) reports only reach the device log.
 */
public class AndroidCustomLogger implements ICustomLogger, Thread.UncaughtExceptionHandler
{
	private static final String TAG = "CUSTOM_LOGGER";
	private static final int MAX_LOG_LINES = 200;

	private static AndroidCustomLogger instance = null;

	private String loggerUrl = null;
	private Application application = null;
	private ICustomExceptionHandler exceptionHandler = null;
	private Thread.UncaughtExceptionHandler defaultHandler = null;
	private final LinkedList<Long> logTimes = new LinkedList<Long>();
	private final LinkedList<String> logLines = new LinkedList<String>();
	private final Map<String, String> customData = new LinkedHashMap<String, String>();

	public static synchronized AndroidCustomLogger getInstance()
	{
		if(instance == null)
			instance = new AndroidCustomLogger();
		return instance;
	}

	/**
	 * Sets where reports go and makes the logger the handler of uncaught exceptions; the handler
	 * that was the default before still gets each crash afterwards.
	 */
	public static void init(Application application, String loggerUrl, ICustomExceptionHandler exceptionHandler)
	{
		AndroidCustomLogger logger = getInstance();
		synchronized(logger) {
			logger.application = application;
			logger.loggerUrl = loggerUrl;
			logger.exceptionHandler = exceptionHandler;
			if(Thread.getDefaultUncaughtExceptionHandler() != logger) {
				logger.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
				Thread.setDefaultUncaughtExceptionHandler(logger);
			}
		}
	}

	@Override
	public synchronized void log(String message)
	{
		Log.d(TAG, message);
		logTimes.add(System.currentTimeMillis());
		logLines.add(message);
		if(logLines.size() > MAX_LOG_LINES) {
			logTimes.removeFirst();
			logLines.removeFirst();
		}
	}

	@Override
	public void log(String tag, String message)
	{
		log(tag + ": " + message);
	}

	@Override
	public synchronized void logKeyValuePair(String key, String value)
	{
		customData.put(key, value);
	}

	@Override
	public synchronized void initCustomData(String userId, String level, String payerFlag)
	{
		customData.put("user_id", userId);
		customData.put("level", level);
		customData.put("payer_flag", payerFlag);
	}

	@Override
	public void handleException(Throwable e)
	{
		handle(e, "HANDLED_EXCEPTION", 0);
	}

	@Override
	public void handleException(Throwable e, LogEventType type)
	{
		handle(e, type.name(), 0);
	}

	@Override
	public void handleException(Throwable e, int durationSeconds)
	{
		handle(e, "REQUESTED_LOG", durationSeconds);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable e)
	{
		final String report = buildReport(e, "CRASH", 0);
		Log.e(TAG, "Crash in " + thread.getName(), e);
		// The process is going down, so this thread waits until the report is sent.
		Thread sender = new Thread(new Runnable()
		{
			public void run()
			{
				try {
					send(report);
				} catch (RuntimeException sendException) {
					Log.e(TAG, "Could not send the report", sendException);
				}
			}
		}, "crash report");
		sender.start();
		try {
			sender.join();
		} catch (InterruptedException ex) {
			Thread.currentThread().interrupt();
		}
		if(exceptionHandler != null)
			exceptionHandler.uncaughtException(thread, e);
		if(defaultHandler != null)
			defaultHandler.uncaughtException(thread, e);
	}

	private void handle(Throwable e, String eventType, int durationSeconds)
	{
		Log.e(TAG, eventType, e);
		if(exceptionHandler != null) {
			// A fault in the game's handler must not reach the code that reported the problem.
			try {
				exceptionHandler.handleException(e);
			} catch (RuntimeException handlerException) {
				Log.e(TAG, "Exception handler failed", handlerException);
			}
		}
		final String report = buildReport(e, eventType, durationSeconds);
		new Thread(new Runnable()
		{
			public void run()
			{
				send(report);
			}
		}, "crash report").start();
	}

	/**
	 * Form data of the report; durationSeconds 0 takes every kept log line.
	 */
	private synchronized String buildReport(Throwable e, String eventType, int durationSeconds)
	{
		StringBuilder report = new StringBuilder("event_type=" + encode(eventType));
		for(Map.Entry<String, String> entry : customData.entrySet())
			report.append("&" + encode(entry.getKey()) + "=" + encode(entry.getValue()));
		if(application != null) {
			report.append("&package_name=" + encode(application.getPackageName()));
			report.append("&app_version=" + encode(Utilities.getAppVersion(application)));
		}
		if(e != null) {
			StringWriter stackTrace = new StringWriter();
			e.printStackTrace(new PrintWriter(stackTrace));
			report.append("&stack_trace=" + encode(stackTrace.toString()));
		}
		long since = durationSeconds > 0 ? System.currentTimeMillis() - durationSeconds * 1000L : 0;
		StringBuilder lines = new StringBuilder();
		for(int i = 0; i < logLines.size(); i++) {
			if(logTimes.get(i) >= since)
				lines.append(logLines.get(i)).append('\n');
		}
		report.append("&log=" + encode(lines.toString()));
		return report.toString();
	}

	private void send(String report)
	{
		String url;
		synchronized(this) {
			url = loggerUrl;
		}
		if(url == null)
			return;
		try {
			Utility.readFromUrl(url, report, false);
		} catch (IOException ex) {
			Log.e(TAG, "Could not send the report to " + url, ex);
		}
	}

	private static String encode(String value)
	{
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException ex) {
			return "";
		}
	}
}
