/*
 * Runs server tasks one at a time, in arrival order, on a single daemon worker. Callers add tasks
 * through execute under the executor's lock. The worker takes the queue head and runs it through
 * runWithRetries outside the lock, removing it only after success, so a stuck head keeps
 * everything behind it waiting. The queue, the open batch and the pause and error flags are
 * guarded by this object's monitor, and wait/notifyAll link callers, the worker and
 * flushPendingActions.
 */
package com.draviria.backend;

import com.draviria.Log.Log;
import com.draviria.util.Config;
import com.draviria.util.Utilities;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The one queue of server actions in the process. A single worker thread sends them in the order
 * they came. With batching on, or in forced batch mode, actions are packed into BatchServerTasks;
 * a batch in forced batch mode is held until that mode ends. A request with no answer is retried
 * Config.MAX_SYNC_RETRIES times (MAX_SYNC_RETRIES_ON_RETRY after a resume), RETRY_INTERVAL ms
 * apart; then the queue pauses with the request at its head and the network monitor shows the
 * error until resume.
 */
public class SerialExecutor
{
	private static final String TAG = "SERIAL_EXECUTOR";
	/**
	 * Only the most recent 50 request URLs are kept.
	 */
	private static final int HISTORY_SIZE = 50;
	private static final long FLUSH_WAIT_MS = 30000;

	/**
	 * Created lazily by getExecutor: one instance, one worker thread.
	 */
	private static SerialExecutor executor = null;

	/**
	 * The head is the task being sent or the next to send, and it stays here while running.
	 */
	private final LinkedList<BaseServerTask> tasks = new LinkedList<BaseServerTask>();
	private final LinkedList<String> executedHistory = new LinkedList<String>();
	/** The batch that still takes requests; null once the worker has picked it up. */
	private BatchServerTask openBatch = null;
	/**
	 * Set while the worker runs a task; flushPendingActions waits on this as well as on the queue.
	 */
	private BaseServerTask runningTask = null;
	private boolean forcedBatchMode = false;
	private boolean paused = false;
	/**
	 * Marks a pause caused by exhausted retries, the only case in which resume may drop the head.
	 */
	private boolean blockedOnError = false;
	/**
	 * Selects MAX_SYNC_RETRIES_ON_RETRY for the next run; cleared by the next success.
	 */
	private boolean retryAfterError = false;

	private SerialExecutor()
	{
		Thread worker = new Thread(new Runnable()
		{
			public void run()
			{
				runTasks();
			}
		}, "server sync");
		// Being a daemon, the worker does not keep the process alive.
		worker.setDaemon(true);
		worker.start();
	}

	/**
	 * Synchronized on the class so two first calls cannot start two workers.
	 */
	public static synchronized SerialExecutor getExecutor()
	{
		if(executor == null)
			executor = new SerialExecutor();
		return executor;
	}

	/**
	 * Queues the task; a task without a URL has nothing to send and is dropped.
	 */
	public synchronized void execute(ServerTask task)
	{
		// A task without a URL is dropped, and its notifier hears nothing.
		if(task.param.url == null || task.param.url.length() == 0) {
			Log.d(TAG, "Nothing to send for " + task.param.action);
			return;
		}
		if(forcedBatchMode || Config.BATCHING_ENABLED) {
			// A new batch starts when none is open or the open one refuses the request. It is
			// queued before it gets the request, but the worker cannot take it until this
			// synchronized method returns.
			if(openBatch == null || !openBatch.canAddRequestToBatch(task.param)) {
				openBatch = new BatchServerTask();
				openBatch.setForcedBatchMode(forcedBatchMode);
				enqueue(openBatch);
			}
			openBatch.addRequestToBatch(task.param);
		} else {
			// Clearing the open batch makes later batched requests start a new batch behind this
			// task, instead of joining an earlier batch that would be sent first.
			openBatch = null;
			enqueue(task);
		}
		// Wakes the worker and any waiting flush.
		notifyAll();
	}

	private void enqueue(final BaseServerTask task)
	{
		// The worker runs this wrapper, which puts the retry loop around the task.
		task.setWrapperTask(new Runnable()
		{
			public void run()
			{
				runWithRetries(task);
			}
		});
		tasks.add(task);
	}

	public synchronized void enableForcedBatchMode()
	{
		forcedBatchMode = true;
		// Only the open batch is held here; execute gives each new batch the flag. Batches already
		// closed run as usual.
		if(openBatch != null)
			openBatch.setForcedBatchMode(true);
	}

	public synchronized void disableForcedBatchMode()
	{
		forcedBatchMode = false;
		releaseHeldBatches();
	}

	/**
	 * Sends everything queued now, held batches included.
	 */
	public synchronized void startForceSync()
	{
		forcedBatchMode = false;
		releaseHeldBatches();
	}

	/**
	 * Not synchronized itself; startForceSync takes the lock.
	 */
	public void notifyGameExit()
	{
		startForceSync();
	}

	/**
	 * Sends everything queued and waits (at most 30 s) until it is sent or the queue stops on an
	 * error, so that what follows sees the server up to date.
	 */
	public synchronized void flushPendingActions()
	{
		startForceSync();
		long end = System.currentTimeMillis() + FLUSH_WAIT_MS;
		// wait releases the lock so the worker can progress. The loop ends when the queue is empty
		// and nothing is running, when the queue pauses, after 30 s, or on interrupt.
		while((!tasks.isEmpty() || runningTask != null) && !paused) {
			long left = end - System.currentTimeMillis();
			if(left <= 0)
				break;
			try {
				wait(left);
			} catch (InterruptedException e) {
				break;
			}
		}
	}

	public synchronized void pause()
	{
		// A plain pause leaves blockedOnError false, so a later resume(false) keeps the head.
		paused = true;
	}

	/**
	 * Restarts the queue. After an error the request it stopped at is sent again when shouldRetry
	 * is true, and dropped (its notifiers hear a failure) when it is false.
	 */
	public void resume(boolean shouldRetry)
	{
		BaseServerTask dropped = null;
		boolean wasBlocked;
		synchronized(this) {
			wasBlocked = blockedOnError;
			if(blockedOnError) {
				blockedOnError = false;
				retryAfterError = shouldRetry;
				// Only the head is dropped: the request the retries gave up on.
				if(!shouldRetry && !tasks.isEmpty())
					dropped = tasks.removeFirst();
			}
			paused = false;
			notifyAll();
		}
		// The popup is hidden and failures are reported after the lock is released, so neither
		// runs while holding the executor's lock.
		if(wasBlocked && Utilities.networkMonitor != null)
			Utilities.networkMonitor.hideConnectionErrorPopup();
		if(dropped != null)
			notifyFailure(dropped);
	}

	/**
	 * Number of queued actions, counting each request of a batch.
	 */
	public synchronized int getPendingActions()
	{
		int count = 0;
		for(BaseServerTask task : tasks)
			count += task.isBatchTask() ? ((BatchServerTask) task).getBatchRequestsCount() : 1;
		return count;
	}

	/**
	 * The URLs of the last count requests sent, oldest first.
	 */
	public synchronized List<String> getExecutedHistory(int count)
	{
		// Example: 50 entries and count 10 return entries 40 to 49, copied into a new list.
		int from = Math.max(0, executedHistory.size() - count);
		return new ArrayList<String>(executedHistory.subList(from, executedHistory.size()));
	}

	private void releaseHeldBatches()
	{
		// Clears the hold on every queued batch and wakes the worker.
		for(BaseServerTask task : tasks) {
			if(task.isBatchTask())
				task.setForcedBatchMode(false);
		}
		notifyAll();
	}

	private void runTasks()
	{
		while(true) {
			BaseServerTask task;
			synchronized(this) {
				// A held batch at the head stops the worker even when unheld tasks wait behind it,
				// which keeps the order.
				while(tasks.isEmpty() || paused || tasks.getFirst().isForcedBatchMode()) {
					try {
						wait();
					} catch (InterruptedException e) {
						return;
					}
				}
				task = tasks.getFirst();
				// Taking the batch closes it, so no request joins a batch that is being sent.
				if(task == openBatch)
					openBatch = null;
				runningTask = task;
			}
			// Runs outside the lock, so callers can keep queueing while a request is in flight.
			task.getWrapperTask().run();
			synchronized(this) {
				runningTask = null;
				// Wakes waiting flushes.
				notifyAll();
			}
		}
	}

	private void runWithRetries(BaseServerTask task)
	{
		int maxRetries;
		synchronized(this) {
			// Read once per run: maxRetries 3 allows 4 attempts, with 3 sleeps between them.
			maxRetries = retryAfterError ? Config.MAX_SYNC_RETRIES_ON_RETRY : Config.MAX_SYNC_RETRIES;
		}
		int retries = 0;
		while(true) {
			try {
				// Recorded on every attempt, so a retried request appears more than once in the
				// history.
				recordHistory(task);
				task.executeTask();
				synchronized(this) {
					// The task leaves the queue here on success; until then it stays at the head.
					tasks.remove(task);
					retryAfterError = false;
				}
				return;
			} catch (GameServer.ServerRequestException e) {
				if(retries >= maxRetries) {
					Log.e(TAG, "No answer from the server; sync stops until resumed", e);
					synchronized(this) {
						// The task stays at the head, and the worker waits until resume.
						paused = true;
						blockedOnError = true;
					}
					if(Utilities.networkMonitor != null)
						Utilities.networkMonitor.blockOnConnectionError(e.type);
					return;
				}
				retries++;
				try {
					Thread.sleep(Config.RETRY_INTERVAL);
				} catch (InterruptedException ie) {
					// The task stays at the head with paused unchanged, so the worker takes it
					// again.
					return;
				}
			} catch (RuntimeException e) {
				// A fault in the client while handling the answer; the request has been answered.
				Log.e(TAG, "Server task failed", e);
				synchronized(this) {
					// The task is dropped without telling its notifiers.
					tasks.remove(task);
				}
				return;
			}
		}
	}

	private synchronized void recordHistory(BaseServerTask task)
	{
		if(task.isBatchTask()) {
			BatchServerTask batch = (BatchServerTask) task;
			for(int i = 0; i < batch.getBatchRequestsCount(); i++) {
				// Batch requests are found under the keys u_0, u_1 and so on, in order.
				ServerRequestParam param = batch.getServerRequestParam("u_" + i);
				if(param != null)
					addHistory(param.url);
			}
		} else {
			addHistory(((ServerTask) task).param.url);
		}
	}

	private void addHistory(String url)
	{
		executedHistory.add(url);
		if(executedHistory.size() > HISTORY_SIZE)
			executedHistory.removeFirst();
	}

	private void notifyFailure(BaseServerTask task)
	{
		if(task.isBatchTask()) {
			BatchServerTask batch = (BatchServerTask) task;
			for(int i = 0; i < batch.getBatchRequestsCount(); i++)
				GameServer.notifyFailure(batch.getNotifier("u_" + i));
		} else {
			GameServer.notifyFailure(((ServerTask) task).param.notifier);
		}
	}
}
