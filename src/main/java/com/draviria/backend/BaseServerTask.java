/*
 * Base for queued server work: subclasses run the request and hold a wrapper Runnable, and
 * batching and forced batch mode default to off.
 */
package com.draviria.backend;

public abstract class BaseServerTask
{
	public abstract void executeTask();
	public abstract Runnable getWrapperTask();
	public abstract void setWrapperTask(Runnable r);
	
	public boolean isBatchTask(){return false;}
	public boolean isForcedBatchMode(){return false;}
	public void setForcedBatchMode(boolean forcedBatchMode){}
}
