/*
 * Starts arrive through onStartCommand under the object's lock and go into a priority queue, and a
 * single worker thread drains that queue through takeNext. The same lock guards the queue, paused,
 * destroyed and worker together, so a new start can never miss a worker that is just exiting.
 * notifyAll in onStartCommand and onDestroy wakes a worker that is waiting while paused.
 */
package com.draviria.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.Comparator;
import java.util.PriorityQueue;

/**
 * Like IntentService, but the queued intents are handled highest "kiwi_intent_priority" first
 * (equal priorities in arrival order), one at a time on one worker thread. An intent whose
 * DOWNLOAD_TASK_TYPE is PAUSE holds the queue and RESUME releases it. The service stops itself once
 * the queue is empty.
 */
public abstract class PriorityIntentService extends Service {
	public static final String DOWNLOAD_TASK_TYPE = "downloadTaskType";
	private static final String PRIORITY = "kiwi_intent_priority";

	private final String name;
	/**
	 * Higher priority sorts first, and equal priorities fall back to the arrival counter. For
	 * example, priority 5 with order 3 runs before priority 0 with order 1, and two priority 2
	 * intents with orders 4 and 7 run 4 first.
	 */
	private final PriorityQueue<QueuedIntent> queue = new PriorityQueue<QueuedIntent>(11, new Comparator<QueuedIntent>() {
		@Override
		public int compare(QueuedIntent a, QueuedIntent b) {
			if (a.priority != b.priority) {
				return a.priority > b.priority ? -1 : 1;
			}
			return a.order < b.order ? -1 : (a.order == b.order ? 0 : 1);
		}
	});
	private Thread worker = null;
	/**
	 * Grows by one per queued intent and gives first-in-first-out order among equal priorities.
	 */
	private long arrivals = 0;
	/**
	 * Kept under the lock and passed to stopSelf, so the stop refers to the most recent start
	 * seen.
	 */
	private int lastStartId;
	private boolean paused = false;
	private boolean destroyed = false;

	public PriorityIntentService(String name) {
		super();
		this.name = name;
	}

	/**
	 * Runs on the worker thread, one intent at a time.
	 */
	protected abstract void onHandleIntent(Intent intent);

	@Override
	public synchronized int onStartCommand(Intent intent, int flags, int startId) {
		lastStartId = startId;
		// PAUSE and RESUME are control messages and are never queued; a null intent queues nothing
		// but can still start the worker.
		String type = intent == null ? null : intent.getStringExtra(DOWNLOAD_TASK_TYPE);
		if (DownloadTask.DownloadTaskType.PAUSE.name().equals(type)) {
			paused = true;
		} else if (DownloadTask.DownloadTaskType.RESUME.name().equals(type)) {
			paused = false;
		} else if (intent != null) {
			queue.add(new QueuedIntent(intent, intent.getIntExtra(PRIORITY, 0), arrivals++));
		}
		// The worker is created lazily and set back to null by takeNext when it ends, so the next
		// start after an empty queue spawns a fresh thread.
		if (worker == null) {
			worker = new Thread(new Runnable() {
				@Override
				public void run() {
					Intent next;
					while ((next = takeNext()) != null) {
						onHandleIntent(next);
					}
				}
			}, "PriorityIntentService[" + name + "]");
			worker.start();
		}
		// Wakes a worker waiting in takeNext, which matters after RESUME; with no waiter it does
		// nothing.
		notifyAll();
		return START_NOT_STICKY;
	}

	/**
	 * Waits while paused; returns null, ending the worker, once the queue is empty or the service
	 * is destroyed.
	 */
	private synchronized Intent takeNext() {
		// An interrupt ends the wait early and falls through to the checks below.
		while (paused && !destroyed) {
			try {
				wait();
			} catch (InterruptedException e) {
				break;
			}
		}
		// Clearing worker while holding the same lock as onStartCommand means any later start sees
		// null and creates a new thread, rather than adding to a queue nobody drains.
		if (destroyed || queue.isEmpty()) {
			worker = null;
			if (!destroyed) {
				stopSelf(lastStartId);
			}
			return null;
		}
		return queue.poll().intent;
	}

	@Override
	public synchronized void onDestroy() {
		// Wakes a paused worker so that it returns null and exits; any intents still queued are
		// dropped.
		destroyed = true;
		notifyAll();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private static class QueuedIntent {
		final Intent intent;
		final int priority;
		final long order;

		QueuedIntent(Intent intent, int priority, long order) {
			this.intent = intent;
			this.priority = priority;
			this.order = order;
		}
	}
}
