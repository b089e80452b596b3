/*
 * Shows toasts through the device application's Android context and keeps the last toast in a
 * static field. Each new message cancels that toast before showing its own. disposeOnFinish
 * cancels it and clears the field.
 */
package com.draviria.animaltown.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.draviria.animaltown.KiwiGame;

/**
 * Short messages shown over the game as Android toasts, one at a time.
 */
public class ATToastMessage {
	/**
	 * Static, so one toast is tracked for the whole app; displayMessage writes it only inside the
	 * posted Runnable.
	 */
	private static Toast toast;

	/**
	 * Shows the message on the main thread, replacing one still on screen. Nothing is shown
	 * before the device application exists.
	 */
	public static void displayMessage(final String message) {
		if (KiwiGame.deviceApp == null) {
			return;
		}
		// The context is read on the calling thread, before the work is posted.
		final Context context = (Context) KiwiGame.deviceApp.getContextObject();
		// Android creates toasts on a thread with a Looper, so the work is posted to the main
		// looper.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (toast != null) {
					toast.cancel();
				}
				toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
				toast.show();
			}
		});
	}

	public static void disposeOnFinish() {
		if (toast != null) {
			toast.cancel();
		}
		// Cleared, so the next message does not cancel a toast that is already gone.
		toast = null;
	}
}
