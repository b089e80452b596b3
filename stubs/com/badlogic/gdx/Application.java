// Stand-in for libGDX 0.9 Application: the running application (logging, log level, runnables for the render thread, exit).
package com.badlogic.gdx;

public interface Application
{
	public static final int LOG_NONE = 0;
	public static final int LOG_DEBUG = 3;
	public static final int LOG_INFO = 2;
	public static final int LOG_ERROR = 1;

	public void log(String tag, String message);

	public void log(String tag, String message, Exception exception);

	public void error(String tag, String message);

	public void error(String tag, String message, Throwable exception);

	public void debug(String tag, String message);

	public void debug(String tag, String message, Throwable exception);

	public void setLogLevel(int logLevel);

	/** Runs the runnable on the render thread, before the next frame. */
	public void postRunnable(Runnable runnable);

	public void exit();
}
