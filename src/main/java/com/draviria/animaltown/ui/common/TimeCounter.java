/*
 * A label that counts down to an expiry epoch time in seconds, written as days, hours and minutes.
 * findTimerValues builds the text from the current time. act re-reads the server time and rebuilds
 * the text at most once a minute. On each rebuild, act tells the listener either to update or to
 * end.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.util.Utility;

public class TimeCounter extends Label {
	public TimeCounter(LabelStyle style, long _expiryTime, TimerListenter _listenter) {
		super("", style);
		// Sixty seconds are added to the given expiry, so the end test in act fires once the
		// expiry passed in has gone by.
		expiryTime = 1 * 60 + _expiryTime;
		currentEpochTime = Utility.getCurrentEpochTimeOnServer();
		listener = _listenter;
		findTimerValues();
		setText(currentTime);
	}

	public TimeCounter(LabelStyle style, long _expiryTime, TimerListenter _listenter, long currentEpochTime) {
		super("", style);
		expiryTime = 1 * 60 + _expiryTime;
		this.currentEpochTime = currentEpochTime;
		listener = _listenter;
		findTimerValues();
		setText(currentTime);
	}

	public TimeCounter(LabelStyle style, long _expiryTime, TimerListenter _listenter, boolean truncateSpace,
						boolean showMinutes, long currentEpochTime) {
		// findTimerValues runs inside the delegated constructor before these fields are set. The
		// first text therefore uses the default spacing and minute settings.
		this(style, _expiryTime, _listenter, currentEpochTime);
		this.truncateSpace = truncateSpace;
		this.showMinutes = showMinutes;
	}

	private long diffTime;
	private String currentTime;
	private long expiryTime;
	private TimerListenter listener;
	private int days, hours, mins, seconds;

	protected void findTimerValues() {
		diffTime = expiryTime - currentEpochTime;
		currentTime = "";
		// Worked example: a difference of 90061 seconds gives "1d 1hr 1m", or "1d1h1m" with
		// truncateSpace, and sets days, hours, mins and seconds to 1. Seconds never appear in the
		// text.
		if (diffTime / 86400 >= 1) {
			currentTime += (diffTime  / 86400) + (truncateSpace? "d": "d ");
			days = (int) diffTime / 86400;
			diffTime %= 86400;
			isDayAndHourPresent = true;
		} else {
			isDayAndHourPresent = false;
		}

		if (diffTime / 3600 >= 1) {
			currentTime += (diffTime / 3600) + (truncateSpace? "h": "hr ");
			hours = (int) diffTime / 3600;
			diffTime %= 3600;
			isDayAndHourPresent = isDayAndHourPresent;
		} else {
			isDayAndHourPresent = false;
		}

		// Once showMinutes is true it stays true. While it is false, minutes are still shown
		// whenever days or hours are missing.
		showMinutes = showMinutes || !isDayAndHourPresent;
		if (diffTime / 60 >= 1 && showMinutes) {
			currentTime += (diffTime / 60) + "m";
			mins = (int) diffTime / 60;
			diffTime %= 60;
		}
		if (diffTime > 0) {
			seconds = (int) diffTime;
		}
		// Restores the full difference so that act compares the total seconds left rather than the
		// leftover remainder.
		diffTime = expiryTime - currentEpochTime;
	}

	private long lastSetTime = 0;
	private long currentEpochTime = 0;
	private boolean truncateSpace = false;
	private boolean showMinutes = true;
	private boolean isDayAndHourPresent = false;

	public void act(float delta) {
		currentEpochTime = Utility.getCurrentEpochTimeOnServer();
		// lastSetTime starts at 0, so the first act call refreshes at once.
		if (currentEpochTime - lastSetTime > 1 * 60) { // Refresh at most once a minute.
			findTimerValues();
			setText(currentTime);
			lastSetTime = currentEpochTime;
			if (listener != null)
				if (diffTime < 60) // if the difference is less than a minute end the timer.
					listener.endTimer();
				else
					listener.notifyTimerUpdate();
		}
	}
}
