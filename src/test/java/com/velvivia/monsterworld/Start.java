/*
 * Lets a person play the game from a terminal. main runs the play test through JUnitCore, so the
 * @RunWith runner sets up Robolectric before any Android call, then prints each failure's trace
 * and exits with status 0 on success or 1 on failure. play launches one host, optionally as a
 * returning player at a chosen level, then loops over standard input, acting on each command and
 * printing the screen again after it. The host is finished only when input ends.
 */
package com.velvivia.monsterworld;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

import android.view.KeyEvent;

/**
 * The start: launches AndroidGame under Robolectric with the server stand-in, runs frames until the town is
 * loaded and prints what a player would see; then reads `tap X Y`, `drag X Y X2 Y2`, `back`, `menu`, `wait MS` from
 * standard input.
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
	public static void main(String[] args)
	{
		// Calling play directly would bypass the Robolectric runner, so the test is run through
		// JUnitCore.
		Result result = JUnitCore.runClasses(Start.class);
		for (Failure failure : result.getFailures())
			System.out.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void play() throws Exception
	{
		GameHost host = new GameHost();
		// Unlike the tests' hosts, this one runs services.
		host.runsServices = true;
		// -Dstart.level=N: a returning player past the tutorial, at level N, as the server keeps them
		String level = System.getProperty("start.level");
		// Sets userLevels to "1," plus the level; for example, -Dstart.level=5 gives "1,5".
		// Without the property, launch starts a new player.
		if (level != null) GameHost.returningPlayer("1000").put("userLevels", "1," + level);
		host.launch();
		// Waits up to 120000 ms (2 minutes) and goes on to read commands even when the town did
		// not load.
		boolean loaded = host.runUntilLoaded(120000);
		System.out.println(loaded ? "town loaded" : "town not loaded");
		System.out.println(host.describe());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null)
		{
			// Trims, then splits on runs of whitespace. An empty line gives one empty word and
			// gets the usage line.
			String[] words = line.trim().split("\\s+");
			// Each command must have its exact word count, or it falls through to the usage line.
			// A number that does not parse throws NumberFormatException, which ends play and fails
			// the run.
			if (words[0].equals("tap") && words.length == 3)
				host.tap(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
			else if (words[0].equals("drag") && words.length == 5)
				host.swipe(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]), Integer.parseInt(words[4]));
			else if (words[0].equals("back"))
				host.key(KeyEvent.KEYCODE_BACK);
			else if (words[0].equals("menu"))
				host.key(KeyEvent.KEYCODE_MENU);
			else if (words[0].equals("wait") && words.length == 2)
				host.run(Long.parseLong(words[1]));
			else
			{
				System.out.println("? tap X Y | drag X Y X2 Y2 | back | menu | wait MS");
				// An unknown command skips the echo and the screen description.
				continue;
			}
			System.out.println("> " + line.trim());
			System.out.println(host.describe());
		}
		host.finish();
	}
}
