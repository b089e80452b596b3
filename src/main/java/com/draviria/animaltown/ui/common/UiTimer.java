package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.util.Utility;

import java.util.TimerTask;

/**
 * Countdown shown as three two-digit labels, refreshed once a second by a task on the shared game
 * timer.
 */
public class UiTimer extends Container
{

    int hours;
    int mins;
    int seconds;
    Label hoursLabel;
    Label minsLabel;
    Label secondsLabel;

    public TimerTask task;
    Label.LabelStyle timerLabelStyle;

    public UiTimer(UiAsset background,int hoursGap, int minGap, long expiryTime, Label.LabelStyle labelStyle)
    {
        super(background);
        timerLabelStyle = labelStyle;
        findTimerValues(expiryTime);
        constructTimerTable(hoursGap, minGap);
    }

    private void findTimerValues(long expiryTime)
    {
        // Remaining time is counted in seconds, so expiryTime must be in the same epoch unit as
        // Utility.getCurrentEpochTime(); a past expiry clamps to 00:00:00.
        long diffTime = expiryTime - Utility.getCurrentEpochTime();
        if(diffTime<0) diffTime = 0;
        hours  = (int) diffTime/3600;
        // Example: 3725 seconds left gives hours 1, mins 2, seconds 5.
        mins = (int)(diffTime/60) % 60;
        seconds = (int) diffTime%60;
    }

    private void constructTimerTable(int hoursGap, int minGap)
    {
        hoursLabel = new Label(String.format("%02d",hours),timerLabelStyle);
        hoursLabel.setAlignment(1);
        minsLabel = new Label(String.format("%02d",mins),timerLabelStyle);
        minsLabel.setAlignment(1);

        secondsLabel = new Label(String.format("%02d",seconds),timerLabelStyle);
        secondsLabel.setAlignment(1);

        add(hoursLabel);
        add(minsLabel).padLeft(25).padRight(25);
        add(secondsLabel);

        // Updates the labels once a second
        task = new TimerTask()
        {
            @Override
            public void run()
            {
                // The labels are drawn on the render thread, so the update is handed on to it.
                Gdx.app.postRunnable(new Runnable()
                {
                    public void run()
                    {
                        try
                        {
                            updateTimerText();
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });
            }
        };
        // The first tick comes one second after construction, then every second; the task runs on
        // the timer's thread and the update on the render thread.
        KiwiGame.getTimerObject().schedule(task, 1000, 1000);
    }

    private void updateTimerText()
    {
        // A timer built at zero stops itself on the first tick without touching the labels.
        if(hours != 0 || mins != 0 || seconds != 0)
        {
            seconds--;
            // Seconds wraps to 59 once it goes below zero, taking a minute, and minutes take an
            // hour the same way; 00:00:00 stops the task on the next tick. Each label is set once,
            // after the wrap.
            if(seconds<0)
            {
                mins--;
                seconds = 59;
                if(mins<0)
                {
                    hours--;
                    mins = 59;
                    hoursLabel.setText(String.format("%02d",hours));

                    // Hours never go below zero, as the countdown stops at 00:00:00.
                    if(hours < 0)
                    {
                        task.cancel();
                        KiwiGame.getTimerObject().purge();
                    }
                }
                minsLabel.setText(String.format("%02d",mins));
            }
            secondsLabel.setText(String.format("%02d",seconds));
        }
        else
        {
            task.cancel();
            KiwiGame.getTimerObject().purge();
        }
    }
}
