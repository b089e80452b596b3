// Stand-in for libGDX 0.9 GestureDetector: turns touch events into touchDown, tap, long press, pan, fling, zoom and pinch calls on its listener.
package com.badlogic.gdx.input;

import android.os.SystemClock;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;

public class GestureDetector implements InputProcessor
{
	public static interface GestureListener
	{
		public boolean touchDown(int x, int y, int pointer);

		public boolean tap(int x, int y, int count);

		public boolean longPress(int x, int y);

		public boolean fling(float velocityX, float velocityY);

		public boolean pan(int x, int y, int deltaX, int deltaY);

		public boolean zoom(float originalDistance, float currentDistance);

		public boolean pinch(Vector2 initialFirstPointer, Vector2 initialSecondPointer, Vector2 firstPointer, Vector2 secondPointer);
	}

	/** Averages the last moves to give a velocity in pixels per second. */
	static class VelocityTracker
	{
		final int sampleSize = 10;
		int lastX, lastY;
		int deltaX, deltaY;
		long lastTime;
		int numSamples;
		final float[] meanX = new float[sampleSize];
		final float[] meanY = new float[sampleSize];
		final long[] meanTime = new long[sampleSize];

		void start(int x, int y, long timeStamp)
		{
			lastX = x;
			lastY = y;
			deltaX = 0;
			deltaY = 0;
			numSamples = 0;
			for (int i = 0; i < sampleSize; i++)
			{
				meanX[i] = 0;
				meanY[i] = 0;
				meanTime[i] = 0;
			}
			lastTime = timeStamp;
		}

		void update(int x, int y, long timeStamp)
		{
			deltaX = x - lastX;
			deltaY = y - lastY;
			lastX = x;
			lastY = y;
			long deltaTime = timeStamp - lastTime;
			lastTime = timeStamp;
			int index = numSamples % sampleSize;
			meanX[index] = deltaX;
			meanY[index] = deltaY;
			meanTime[index] = deltaTime;
			numSamples++;
		}

		float getVelocityX()
		{
			return velocity(meanX);
		}

		float getVelocityY()
		{
			return velocity(meanY);
		}

		private float velocity(float[] values)
		{
			int n = Math.min(sampleSize, numSamples);
			if (n == 0) return 0;
			float sum = 0;
			long time = 0;
			for (int i = 0; i < n; i++)
			{
				sum += values[i];
				time += meanTime[i];
			}
			float meanTimeSeconds = time / (float)n / 1000000000.0f;
			if (meanTimeSeconds == 0) return 0;
			return sum / n / meanTimeSeconds;
		}
	}

	private final int tapSquareSize;
	private final long tapCountInterval;
	private final long longPressDuration;
	private final long maxFlingDelay;
	private final GestureListener listener;

	private boolean inTapSquare;
	private int tapCount;
	private long lastTapTime;
	private boolean longPressFired;
	private boolean pinching;
	private int tapSquareCenterX;
	private int tapSquareCenterY;
	private long gestureStartTime;
	private final Vector2 pointer1 = new Vector2();
	private final Vector2 pointer2 = new Vector2();
	private final Vector2 initialPointer1 = new Vector2();
	private final Vector2 initialPointer2 = new Vector2();
	private final VelocityTracker tracker = new VelocityTracker();

	public GestureDetector(GestureListener listener)
	{
		this(20, 0.4f, 1.5f, 0.15f, listener);
	}

	/** @param halfTapSquareSize how far a touch may move and still be a tap; times in seconds. */
	public GestureDetector(int halfTapSquareSize, float tapCountInterval, float longPressDuration, float maxFlingDelay, GestureListener listener)
	{
		this.tapSquareSize = halfTapSquareSize;
		this.tapCountInterval = (long)(tapCountInterval * 1000000000L);
		this.longPressDuration = (long)(longPressDuration * 1000000000L);
		this.maxFlingDelay = (long)(maxFlingDelay * 1000000000L);
		this.listener = listener;
	}

	/** The time of the touch, on the clock the frame loop runs on. */
	private static long now()
	{
		// Reads the Android uptime clock, which moves in whole milliseconds, and scales it to
		// nanoseconds. libGDX stamps gestures with Gdx.input.getCurrentEventTime(), the time of
		// the input event itself, so here tap, long press and fling timing follow when the handler
		// runs instead.
		return SystemClock.uptimeMillis() * 1000000L;
	}

	public boolean touchDown(int x, int y, int pointer, int button)
	{
		if (pointer > 1) return false;
		if (pointer == 0)
		{
			pointer1.set(x, y);
			gestureStartTime = now();
			tracker.start(x, y, gestureStartTime);
			// A null Gdx.input counts as no second finger and gives a plain touch, whereas libGDX
			// calls Gdx.input.isTouched(1) without this check.
			if (Gdx.input != null && Gdx.input.isTouched(1))
			{
				startPinch();
			}
			else
			{
				inTapSquare = true;
				pinching = false;
				longPressFired = false;
				tapSquareCenterX = x;
				tapSquareCenterY = y;
			}
		}
		else
		{
			pointer2.set(x, y);
			startPinch();
		}
		return listener.touchDown(x, y, pointer);
	}

	private void startPinch()
	{
		inTapSquare = false;
		pinching = true;
		initialPointer1.set(pointer1);
		initialPointer2.set(pointer2);
	}

	public boolean touchDragged(int x, int y, int pointer)
	{
		if (pointer > 1) return false;
		if (pointer == 0) pointer1.set(x, y);
		else pointer2.set(x, y);

		if (pinching)
		{
			boolean result = listener.pinch(initialPointer1, initialPointer2, pointer1, pointer2);
			return listener.zoom(initialPointer1.dst(initialPointer2), pointer1.dst(pointer2)) || result;
		}

		tracker.update(x, y, now());

		if (inTapSquare && !isWithinTapSquare(x, y))
		{
			inTapSquare = false;
		}

		if (inTapSquare && !longPressFired && now() - gestureStartTime > longPressDuration)
		{
			longPressFired = true;
			return listener.longPress(x, y);
		}

		if (!inTapSquare && !longPressFired)
		{
			return listener.pan(tracker.lastX, tracker.lastY, tracker.deltaX, tracker.deltaY);
		}
		return false;
	}

	public boolean touchUp(int x, int y, int pointer, int button)
	{
		if (pointer > 1) return false;
		if (inTapSquare && !isWithinTapSquare(x, y)) inTapSquare = false;

		long time = now();
		if (inTapSquare && !longPressFired && time - gestureStartTime > longPressDuration)
		{
			longPressFired = true;
			return listener.longPress(x, y);
		}
		if (longPressFired) return false;

		if (inTapSquare)
		{
			if (time - lastTapTime > tapCountInterval) tapCount = 0;
			tapCount++;
			lastTapTime = time;
			gestureStartTime = 0;
			return listener.tap(tapSquareCenterX, tapSquareCenterY, tapCount);
		}

		if (pinching)
		{
			// back to panning with the finger that is still down
			pinching = false;
			if (pointer == 0) tracker.start((int)pointer2.x, (int)pointer2.y, time);
			else tracker.start((int)pointer1.x, (int)pointer1.y, time);
			return false;
		}

		gestureStartTime = 0;
		if (time - tracker.lastTime < maxFlingDelay)
		{
			tracker.update(x, y, time);
			return listener.fling(tracker.getVelocityX(), tracker.getVelocityY());
		}
		return false;
	}

	private boolean isWithinTapSquare(int x, int y)
	{
		return Math.abs(x - tapSquareCenterX) < tapSquareSize && Math.abs(y - tapSquareCenterY) < tapSquareSize;
	}

	public boolean keyDown(int keycode)
	{
		return false;
	}

	public boolean keyUp(int keycode)
	{
		return false;
	}

	public boolean keyTyped(char character)
	{
		return false;
	}

	public boolean touchMoved(int x, int y)
	{
		return false;
	}

	public boolean scrolled(int amount)
	{
		return false;
	}
}
