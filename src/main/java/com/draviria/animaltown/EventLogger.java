/*
 * Named log tags that send messages to libGDX's application logger when one exists and to the Log
 * class otherwise. A constant may list parent tags, and getName builds and caches a tag string
 * made from GENERAL, the parents and the constant's own name. trace logs an error together with a
 * new exception, so the output shows the caller's stack.
 */
package com.draviria.animaltown;

import com.badlogic.gdx.Gdx;
import com.draviria.Log.Log;

/**
 * <h1> Event Logger </h1>
 * <p>
 * EventLogger has been added to logically name different log statements
 * Usage is similar to {@link com.badlogic.gdx.Gdx#app}
 */
public enum EventLogger {
    GENERAL,
    GAME_START,
    DEVICE_APP,
    KIWI_GAME,
    /**
     * Its tag becomes "GENERAL|GAME_START|INIT_USER_DATA".
     */
    INIT_USER_DATA(GAME_START),
    DATABASE,
    INIT_DATABASE(GAME_START),
    LIFECYCLE(KIWI_GAME),
    SERVER_CALL,
    PREFERENCES,
    DOWNLOADS,
    ASSETS,
    QUESTS,;

    private String combinedName;
    private EventLogger[] includedLogTags;

    EventLogger(EventLogger... includedLogTags) {
        this.includedLogTags = includedLogTags;
    }

    public void trace(String msg) {
        try {
            // The exception's stack trace records where trace was called from, and error logs that
            // trace together with the message.
            throw new TraceException();
        } catch (TraceException ex) {
            this.error(msg, ex);
        }
    }

    public void debug(String logMsg) {
        // Only this overload checks Config.DEBUG; the overload that takes an exception logs
        // whatever the flag is.
        if (Config.DEBUG)
            if (Gdx.app != null) {
                Gdx.app.debug(getName(), logMsg);
            } else {
                Log.d(getName(), logMsg);
            }
    }

    public void info(String logMsg) {
        if (Gdx.app != null) {
            Gdx.app.log(getName(), logMsg);
        } else {
            Log.i(getName(), logMsg);
        }
    }

    public void error(String logMsg, Throwable e) {
        if (Gdx.app != null) {
            Gdx.app.error(getName(), logMsg, e);
        } else {
            // The fallback Log.e accepts only an Exception, so without Gdx.app a Throwable that is
            // not an Exception, such as an Error, is not logged.
            if (e instanceof Exception) {
                Log.e(getName(), logMsg, (Exception) e);
            }
        }
    }

    public void debug(String logMsg, Exception e) {
        if (Gdx.app != null) {
            Gdx.app.debug(getName(), logMsg, e);
        } else {
            Log.d(getName(), logMsg, e);
        }
    }

    public String getName() {
        // Built on the first call and cached in the shared enum constant. With no parents the
        // varargs array is empty rather than null, e.g. QUESTS gives "GENERAL|QUESTS" and GENERAL
        // gives "GENERAL|GENERAL".
        if (combinedName == null) {
            combinedName = "";
            if (includedLogTags != null) {
                for (int i = 0; i < includedLogTags.length; i++) {
                    combinedName += includedLogTags[i].name() + "|";
                }
                combinedName += this.name();
            } else {
                combinedName = this.name();
            }
            combinedName = GENERAL.name() + "|" + combinedName;
        }
        return combinedName;
    }

    private static class TraceException extends RuntimeException {
    }
}
