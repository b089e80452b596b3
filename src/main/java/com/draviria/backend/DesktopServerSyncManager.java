/*
 * Implements the sync manager by handing every call to the shared SerialExecutor obtained at
 * construction, except syncActionWithURL, which runs the request directly through ServerTask.
 * onDestroy only forces a sync, and both flush variants flush the executor while ignoring the
 * flag.
 */
package com.draviria.backend;

public class DesktopServerSyncManager implements ServerSyncManager {

	private SerialExecutor executor = null;
	
	public DesktopServerSyncManager() 
	{
		executor = SerialExecutor.getExecutor();
	}

	@Override
	public void syncActionWithURL(ServerAction action, GameServerNotifier callee, String url, String batchUrlData) {
		ServerTask.takeActionWithURL(action, callee, url, batchUrlData);
	}

	@Override
	public void execute(ServerTask task) {
		executor.execute(task);
	}

	@Override
	public void forceSync() {
		executor.startForceSync();
	}

	@Override
	public void pause() {
		executor.pause();
	}

	@Override
	public void resume(boolean shouldRetry) {
		executor.resume(shouldRetry);
	}

	@Override
	public int pendingActions() {
		return executor.getPendingActions();
	}

	@Override
	public void flushPendingActions() {
		flushPendingActions(false);
	}
	
	@Override
	public void notifyGameExit() {
		executor.notifyGameExit();
	}

	@Override
	public void onDestroy() {
		forceSync();
	}
	
	@Override
	public void setForcedBatchMode(boolean forcedBatchMode)
	{
		// The flag only picks which executor call runs; nothing is stored here.
		if(forcedBatchMode)
			executor.enableForcedBatchMode();
		else
			executor.disableForcedBatchMode();
	}

	@Override
	public void flushPendingActions(boolean exectue) {
		executor.flushPendingActions();
	}
}
