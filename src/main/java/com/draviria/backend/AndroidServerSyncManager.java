/*
 * Binds to ServerSyncService through the application context and forwards sync calls to it.
 * execute, resume and setForcedBatchMode block until the service is bound, waiting on a lock that
 * the connection callback notifies, and throw if it never binds. The other calls do nothing, or
 * return zero, while the service is unbound. onDestroy asks for a sync first, then unbinds.
 */
package com.draviria.backend;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.draviria.db.IGame;
import com.draviria.util.Config;

public class AndroidServerSyncManager implements ServerSyncManager
{
	private ServerSyncService serverSyncService = null;
	/**
	 * The lock is static, so it is shared by every instance; ensureServiceRunning waits on it and
	 * onServiceConnected notifies it.
	 */
	private static Object ensureServiceLock = new Object();
	private Context context;
	private ServiceConnection mConnection = new ServiceConnection()
	{
		public void onServiceConnected(ComponentName className, IBinder service)
		{
			// The service runs in our own process, so its IBinder can be cast to the concrete binder class.
			serverSyncService = ((ServerSyncService.ServiceBinder) service).getService();
			// This wakes one waiter early; a waiter that misses the notify still re-checks the
			// field after its two-second timeout.
			synchronized(ensureServiceLock) {
				ensureServiceLock.notify();
			}
		}

		public void onServiceDisconnected(ComponentName className)
		{
			serverSyncService = null;
		}
	};
	
	public AndroidServerSyncManager(Context _context)
	{
		this.context = _context;

		doBindService();
	}
	public AndroidServerSyncManager(Context _context, IGame _listener)
	{
		this.context = _context;
		// Config.listener is a static field, so each construction with a listener replaces the one
		// set before.
		Config.listener = _listener;
		
		doBindService();
	}
	
	void doBindService()
	{
		// Binding is skipped while a service is already connected.
		if(serverSyncService==null) {
			context.getApplicationContext().bindService(new Intent(context.getApplicationContext(), ServerSyncService.class), mConnection, Context.BIND_AUTO_CREATE);
		}
	}
	
	void doUnbindService()
	{
		// Asks the bound service to sync, with forced batch mode turned off, before the connection
		// is dropped.
		forceSync();
		
		if(serverSyncService!=null) {
			context.getApplicationContext().unbindService(mConnection);
		}
	}
	
	@Override
	public void forceSync()
	{
		if(serverSyncService!=null) {
			serverSyncService.setForcedBatchMode(false);
			serverSyncService.forceSync();
		}
	}
	@Override
	public void onDestroy() 
	{
		doUnbindService();
	}
	@Override
	public void syncActionWithURL(ServerAction action, GameServerNotifier callee, String url, String batchUrlData)
	{
		ServerTask.takeActionWithURL(action, callee, url, batchUrlData);
	}
	@Override
	public void execute(ServerTask task) {
		ServerSyncService srv = getServerSyncService();
		if(srv!=null) {
			srv.executeTask(task);				
		}
	}
	@Override
	public void pause() {
		if(serverSyncService!=null) {
			serverSyncService.pause();				
		}
	}
	@Override
	public void resume(boolean shouldRetry) {
		ServerSyncService srv = getServerSyncService();
		if(srv!=null) {
			srv.resume(shouldRetry);			
		}
	}
	@Override
	public void flushPendingActions() {
		flushPendingActions(false);
	}
	
	@Override
	public void notifyGameExit()
	{
		if(serverSyncService!=null) {
			serverSyncService.notifyExit();
		}
	}
	
	@Override
	public int pendingActions() 
	{
		return serverSyncService==null?0:serverSyncService.pendingActions();
	}
	
	@Override
	public void setForcedBatchMode(boolean forcedBatchMode)
	{
		ServerSyncService srv = getServerSyncService();
		if(srv!=null) {
			 srv.setForcedBatchMode(forcedBatchMode);				
		}
	}
	
	private ServerSyncService getServerSyncService(boolean ensureRunning)
	{
		if(ensureRunning)
			ensureServiceRunning();
		return serverSyncService;
	}	
	private ServerSyncService getServerSyncService()
	{
		return getServerSyncService(true);
	}
	private void ensureServiceRunning()
	{
		if(serverSyncService==null)
		{
			doBindService();
			
			int counter=0;
			// Waits at most 10 rounds of 2 seconds each, about 20 seconds in all, before giving
			// up.
			while(serverSyncService==null && counter<10) {
				counter++;
				try {
					synchronized(ensureServiceLock) {
						ensureServiceLock.wait(2000);						
					}
				} catch (InterruptedException iex) {
					iex.printStackTrace();
				}
			}
			if(serverSyncService==null) 
				throw new RuntimeException("Could not start the server sync service");
		}
	}
	@Override
	public void flushPendingActions(boolean execute) {
		// Passes false so a flush never binds or waits; the execute argument is not used.
		ServerSyncService srv = getServerSyncService(false);
		if(srv!=null) {
			srv.flush();				
		}
	}
}
