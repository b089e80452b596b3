// Stand-in for libGDX 0.9 AndroidApplication: the Activity that runs an ApplicationListener; its lifecycle reaches the listener through AndroidGraphics' frame loop.
package com.badlogic.gdx.backends.android;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.PowerManager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;

public class AndroidApplication extends Activity implements Application
{
	protected AndroidGraphics graphics;
	protected AndroidInput input;
	protected AndroidAudio audio;
	protected AndroidFiles files;
	protected ApplicationListener listener;
	protected Handler handler;
	protected PowerManager.WakeLock wakeLock = null;
	protected int logLevel = LOG_INFO;

	protected AndroidApplication()
	{
	}

	/** Sets up the backend for the listener and shows the game view; the frame loop starts when the activity resumes. */
	public void initialize(ApplicationListener listener, AndroidApplicationConfiguration config)
	{
		graphics = new AndroidGraphics(this, config, config.resolutionStrategy);
		input = new AndroidInput(this, graphics.getView(), config);
		audio = new AndroidAudio(this);
		files = new AndroidFiles(getAssets(), getFilesDir().getAbsolutePath());
		this.listener = listener;
		handler = new Handler();

		Gdx.app = this;
		Gdx.input = getInput();
		Gdx.audio = getAudio();
		Gdx.files = getFiles();
		Gdx.graphics = getGraphics();

		try
		{
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		catch (Exception ex)
		{
			log("AndroidApplication", "Content already displayed, cannot request FEATURE_NO_TITLE", ex);
		}
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		setContentView(graphics.getView(), createLayoutParams());
		createWakeLock(config);
	}

	protected FrameLayout.LayoutParams createLayoutParams()
	{
		return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
	}

	protected void createWakeLock(AndroidApplicationConfiguration config)
	{
		if (config.useWakelock)
		{
			PowerManager powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
			wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "libgdx wakelock");
		}
	}

	@Override
	protected void onPause()
	{
		if (wakeLock != null && wakeLock.isHeld()) wakeLock.release();
		// libGDX's onPause also unregisters the input sensor listeners. When the activity is
		// finishing, it also clears the managed caches and destroys the graphics there; in this
		// stub, destruction waits for onDestroy.
		if (graphics != null) graphics.pause();
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		if (wakeLock != null && !wakeLock.isHeld()) wakeLock.acquire();
		if (graphics != null)
		{
			Gdx.app = this;
			Gdx.input = getInput();
			Gdx.audio = getAudio();
			Gdx.files = getFiles();
			Gdx.graphics = getGraphics();
			graphics.resume();
		}
		super.onResume();
	}

	@Override
	protected void onDestroy()
	{
		if (graphics != null) graphics.destroy();
		super.onDestroy();
	}

	public Graphics getGraphics()
	{
		return graphics;
	}

	public Audio getAudio()
	{
		return audio;
	}

	public Input getInput()
	{
		return input;
	}

	public Files getFiles()
	{
		return files;
	}

	/** The frames run on the main Looper: the runnable runs there, between two frames. */
	public void postRunnable(Runnable runnable)
	{
		// libGDX queues the runnable and runs it on the rendering thread at the start of the next
		// frame. This stub posts it to the Handler created in initialize, so it runs on that
		// thread's Looper.
		handler.post(runnable);
	}

	/** Finishes the activity. */
	public void exit()
	{
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				finish();
			}
		});
	}

	public void setLogLevel(int logLevel)
	{
		this.logLevel = logLevel;
	}

	public void log(String tag, String message)
	{
		if (logLevel >= LOG_INFO) android.util.Log.i(tag, message);
	}

	public void log(String tag, String message, Exception exception)
	{
		if (logLevel >= LOG_INFO) android.util.Log.i(tag, message, exception);
	}

	public void error(String tag, String message)
	{
		if (logLevel >= LOG_ERROR) android.util.Log.e(tag, message);
	}

	public void error(String tag, String message, Throwable exception)
	{
		if (logLevel >= LOG_ERROR) android.util.Log.e(tag, message, exception);
	}

	public void debug(String tag, String message)
	{
		if (logLevel >= LOG_DEBUG) android.util.Log.d(tag, message);
	}

	public void debug(String tag, String message, Throwable exception)
	{
		if (logLevel >= LOG_DEBUG) android.util.Log.d(tag, message, exception);
	}
}
