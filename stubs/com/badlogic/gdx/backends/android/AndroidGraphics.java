// Stand-in for libGDX 0.9 AndroidGraphics: the game view and the frame loop (a frame every ~16 ms on the main Looper: create and resize first, then render).
package com.badlogic.gdx.backends.android;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.backends.android.surfaceview.ResolutionStrategy;

public class AndroidGraphics implements Graphics
{
	static final long FRAME_MILLIS = 16;
	static final int DEFAULT_WIDTH = 800;
	static final int DEFAULT_HEIGHT = 480;

	/** The view the game draws into; it measures itself with the resolution strategy and reports size changes. */
	class GameView extends View
	{
		GameView()
		{
			super(app);
		}

		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
		{
			ResolutionStrategy.MeasuredDimension measures = resolutionStrategy.calcMeasures(widthMeasureSpec, heightMeasureSpec);
			setMeasuredDimension(measures.width, measures.height);
		}

		protected void onSizeChanged(int w, int h, int oldw, int oldh)
		{
			super.onSizeChanged(w, h, oldw, oldh);
			sizeChanged = true;
		}
	}

	final AndroidApplication app;
	final ResolutionStrategy resolutionStrategy;
	final View view;
	/**
	 * Frames run on the main thread through this handler, unlike libGDX, which renders on the
	 * GLSurfaceView's own GL thread.
	 */
	final Handler frameHandler = new Handler(Looper.getMainLooper());
	final AndroidGL gl = new AndroidGL();
	final Runnable frame = new Runnable()
	{
		public void run()
		{
			onFrame();
		}
	};

	boolean running;
	boolean created;
	boolean resumed;
	boolean disposed;
	boolean sizeChanged;
	int lastWidth;
	int lastHeight;
	long lastFrameTime;
	long frameStart;
	int frames;
	int fps;
	float deltaTime;

	public AndroidGraphics(AndroidApplication activity, AndroidApplicationConfiguration config, ResolutionStrategy resolutionStrategy)
	{
		this.app = activity;
		this.resolutionStrategy = resolutionStrategy;
		this.view = new GameView();
		Gdx.gl = gl;
	}

	public View getView()
	{
		return view;
	}

	/** The view's width; the display's while the view is not laid out, or 800 if neither is known. */
	public int getWidth()
	{
		// While the view has no size, this falls back to the display size or to 800x480, while
		// libGDX reports the size its GL surface was given.
		if (view.getWidth() > 0) return view.getWidth();
		DisplayMetrics metrics = app.getResources().getDisplayMetrics();
		return metrics.widthPixels > 0 ? metrics.widthPixels : DEFAULT_WIDTH;
	}

	/** The view's height; the display's while the view is not laid out, or 480 if neither is known. */
	public int getHeight()
	{
		if (view.getHeight() > 0) return view.getHeight();
		DisplayMetrics metrics = app.getResources().getDisplayMetrics();
		return metrics.heightPixels > 0 ? metrics.heightPixels : DEFAULT_HEIGHT;
	}

	public float getDeltaTime()
	{
		return deltaTime;
	}

	public int getFramesPerSecond()
	{
		return fps;
	}

	/** Starts (or restarts) the frame loop; after a pause the next frame calls the listener's resume. */
	void resume()
	{
		if (disposed || running) return;
		running = true;
		if (created) resumed = true;
		lastFrameTime = SystemClock.uptimeMillis();
		frameStart = lastFrameTime;
		frames = 0;
		view.requestFocus();
		frameHandler.post(frame);
	}

	/** Stops the frame loop and calls the listener's pause. */
	void pause()
	{
		if (!running) return;
		running = false;
		resumed = false;
		frameHandler.removeCallbacks(frame);
		if (created) app.listener.pause();
	}

	/** Stops the frame loop for good and calls the listener's dispose. */
	void destroy()
	{
		pause();
		if (created && !disposed) app.listener.dispose();
		disposed = true;
	}

	void onFrame()
	{
		if (!running) return;
		long time = SystemClock.uptimeMillis();
		deltaTime = (time - lastFrameTime) / 1000f;
		lastFrameTime = time;
		if (time - frameStart >= 1000)
		{
			fps = frames;
			frames = 0;
			frameStart = time;
		}
		frames++;

		if (!created)
		{
			created = true;
			sizeChanged = false;
			lastWidth = getWidth();
			lastHeight = getHeight();
			app.listener.create();
			app.listener.resize(lastWidth, lastHeight);
		}
		else
		{
			if (resumed)
			{
				resumed = false;
				app.listener.resume();
			}
			if (sizeChanged)
			{
				sizeChanged = false;
				if (getWidth() != lastWidth || getHeight() != lastHeight)
				{
					lastWidth = getWidth();
					lastHeight = getHeight();
					app.listener.resize(lastWidth, lastHeight);
				}
			}
			((AndroidInput)app.getInput()).processEvents();
			app.listener.render();
		}
		// Frames are spaced by a fixed 16 ms delay here, while libGDX lets the GLSurfaceView's
		// continuous rendering pace them.
		if (running) frameHandler.postDelayed(frame, FRAME_MILLIS);
	}
}
