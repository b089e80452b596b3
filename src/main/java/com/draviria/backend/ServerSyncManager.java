package com.draviria.backend;

/**
 * What the game uses to send its server actions: AndroidServerSyncManager through the bound
 * ServerSyncService, DesktopServerSyncManager straight through the SerialExecutor.
 */
public interface ServerSyncManager
{
	/** Sends one action at once on the calling thread. */
	public void syncActionWithURL(ServerAction action, GameServerNotifier callee, String url, String batchUrlData);
	/** Queues one action for the sync thread. */
	public void execute(ServerTask task);
	/** Sends everything queued now. */
	public void forceSync();
	public void pause();
	public void resume(boolean shouldRetry);
	public int pendingActions();
	public void flushPendingActions();
	public void flushPendingActions(boolean execute);
	public void notifyGameExit();
	public void onDestroy();
	public void setForcedBatchMode(boolean forcedBatchMode);
}
