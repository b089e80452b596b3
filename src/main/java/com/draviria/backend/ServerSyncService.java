package com.draviria.backend;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Bound service that keeps the server action queue of the process: actions are sent in order by
 * the SerialExecutor, batched when batching is on, retried when the server does not answer, and
 * each answer goes to the action's notifier.
 */
public class ServerSyncService extends Service
{
	private final IBinder binder = new ServiceBinder();
	private SerialExecutor executor;

	public class ServiceBinder extends Binder
	{
		public ServerSyncService getService()
		{
			return ServerSyncService.this;
		}
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		executor = SerialExecutor.getExecutor();
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return binder;
	}

	@Override
	public void onDestroy()
	{
		// What is still queued goes out; the queue itself outlives the service.
		executor.startForceSync();
		super.onDestroy();
	}

	public void executeTask(ServerTask task)
	{
		executor.execute(task);
	}

	public void forceSync()
	{
		executor.startForceSync();
	}

	public void flush()
	{
		executor.flushPendingActions();
	}

	public void pause()
	{
		executor.pause();
	}

	public void resume(boolean shouldRetry)
	{
		executor.resume(shouldRetry);
	}

	public void notifyExit()
	{
		executor.notifyGameExit();
	}

	public int pendingActions()
	{
		return executor.getPendingActions();
	}

	public void setForcedBatchMode(boolean forcedBatchMode)
	{
		if(forcedBatchMode)
			executor.enableForcedBatchMode();
		else
			executor.disableForcedBatchMode();
	}
}
