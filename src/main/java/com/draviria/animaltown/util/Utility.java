/*
 * Static helpers used across the game: case changes and number formats with fixed locales,
 * decoding of "key:value|" text, value-based and reflective sorting, device and server clocks with
 * duration text, font-size fitting for labels, actor touch and visibility tests, coordinate
 * conversion, copying the game database file, and tile searches. The server clock combines session
 * values held by User with the device app's elapsed-time counter. All the tile searches share one
 * footprint test, ActorUtils.fits.
 */
package com.draviria.animaltown.util;

import android.content.Context;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.FixedStage;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.ActionActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.FileDbHelper;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.Label3D;
import com.draviria.animaltown.user.User;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Text, time, file and actor helpers shared by the game code.
 */
public class Utility {

	/**
	 * Smallest font size a fitted label may shrink to.
	 */
	private static final int MIN_OPTIMIZED_FONT_SIZE = 8;

	public static String toLowerCase(CharSequence text) {
		// Locale.ENGLISH keeps the result the same whatever the device language, since some
		// locales map letters differently.
		return text.toString().toLowerCase(Locale.ENGLISH);
	}

	public static String toUpperCase(CharSequence text) {
		return text.toString().toUpperCase(Locale.ENGLISH);
	}

	/**
	 * Upper-cases the first character only: "coins" gives "Coins".
	 */
	public static String toCapitalizedFirstLetter(String text) {
		if (text == null || text.length() == 0) {
			// Null and empty text come back unchanged.
			return text;
		}
		return toUpperCase(text.substring(0, 1)) + text.substring(1);
	}

	public static String addCommas(int value) {
		return addCommas(String.valueOf(value));
	}

	/**
	 * Puts thousands separators into a whole number: "1500" gives "1,500", "-1234567" gives
	 * "-1,234,567".
	 */
	public static String addCommas(String number) {
		String sign = "";
		// The text must be a plain integer with an optional leading minus. Any other character is
		// grouped as if it were a digit.
		String digits = number.trim();
		if (digits.startsWith("-")) {
			sign = "-";
			digits = digits.substring(1);
		}
		StringBuilder result = new StringBuilder();
		int count = 0;
		for (int i = digits.length() - 1; i >= 0; i--) {
			result.append(digits.charAt(i));
			// Digits are taken from the right, and a comma follows every third one unless it is
			// the leftmost digit. "500" gets none; "1500" builds "005,1", and the reverse gives
			// "1,500".
			if (++count % 3 == 0 && i > 0) {
				result.append(',');
			}
		}
		return sign + result.reverse().toString();
	}

	/**
	 * A price in dollars with two decimals, e.g. 4.99 gives "$4.99".
	 */
	public static String getFormattedCurrency(double amount) {
		// Locale.US fixes the dot as the decimal separator, and %.2f pads to two decimals: 3.5
		// gives "$3.50".
		return String.format(Locale.US, "$%.2f", amount);
	}

	/**
	 * Splits "a:1|b:2|" into a=1 and b=2, in order. Entries without a ":" are skipped.
	 */
	public static Map<String, String> decodeString(String encoded) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		// A null input gives an empty map, not null.
		if (encoded == null) {
			return map;
		}
		for (String entry : encoded.split("\\|")) {
			int separator = entry.indexOf(':');
			// separator > 0 also skips entries that start with ":", which would have an empty key.
			// The empty piece after a trailing "|" has no ":" and is skipped too. A repeated key
			// keeps its first position but takes the last value.
			if (separator > 0) {
				map.put(entry.substring(0, separator).trim(), entry.substring(separator + 1).trim());
			}
		}
		return map;
	}

	/**
	 * Entries ordered by value, smallest first; entries with equal values are all kept.
	 */
	public static <K, V extends Comparable<? super V>> Set<Map.Entry<K, V>> entriesSortedByValues(Map<K, V> map) {
		SortedSet<Map.Entry<K, V>> sortedEntries = new TreeSet<Map.Entry<K, V>>(new Comparator<Map.Entry<K, V>>() {
			@Override
			public int compare(Map.Entry<K, V> e1, Map.Entry<K, V> e2) {
				int result = e1.getValue().compareTo(e2.getValue());
				// Because equal values never compare as 0, tied entries stay separate set
				// elements. A newcomer tied with an existing entry sorts after it, so ties keep
				// the map's iteration order.
				return result != 0 ? result : 1;
			}
		});
		sortedEntries.addAll(map.entrySet());
		return sortedEntries;
	}

	/**
	 * A new list with the items ordered by the named field, which must hold Comparable values.
	 */
	public static <T> List<T> getSortedListByField(List<T> list, String fieldName) {
		// The input list is copied and never reordered.
		ArrayList<T> sorted = new ArrayList<T>(list);
		if (sorted.isEmpty()) {
			return sorted;
		}
		// The field is looked up once on the first item's class, so every item must be of that
		// class or a subclass of it.
		final Field field = findField(sorted.get(0).getClass(), fieldName);
		// Collections.sort is stable, so items with equal field values keep their input order.
		Collections.sort(sorted, new Comparator<T>() {
			@Override
			@SuppressWarnings("unchecked")
			public int compare(T o1, T o2) {
				try {
					Comparable<Object> v1 = (Comparable<Object>) field.get(o1);
					Object v2 = field.get(o2);
					if (v1 == null || v2 == null) {
						// Null values sort before all others, and two nulls count as equal.
						return v1 == null ? (v2 == null ? 0 : -1) : 1;
					}
					return v1.compareTo(v2);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		});
		return sorted;
	}

	private static Field findField(Class<?> type, String fieldName) {
		// The search walks from the class up through its superclasses, so inherited private fields
		// are found. setAccessible lets those private fields be read.
		for (Class<?> c = type; c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(fieldName);
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException ignore) {
			}
		}
		throw new IllegalArgumentException("No field " + fieldName + " in " + type.getName());
	}

	// ---------------------------------------------------------------- time

	public static long getCurrentEpochTimeMillis() {
		return System.currentTimeMillis();
	}

	/**
	 * Local clock in seconds.
	 */
	public static long getCurrentEpochTime() {
		// Integer division floors to whole seconds.
		return getCurrentEpochTimeMillis() / 1000;
	}

	/**
	 * Server clock in milliseconds: the server time the session started at plus the device time
	 * elapsed since. The local clock stands in until the session start is known.
	 */
	public static long getCurrentEpochTimeMillisOnServer() {
		long sessionStart = User.getSessionStartEpochTimeOnServer();
		long elapsedAtStart = User.getElapsedTimeAtSessionStart();
		// The device clock is used when market updates are off, when either session value is not
		// yet set (0 or less), or when there is no device app.
		if (!ServerConfig.UPDATE_MARKET || sessionStart <= 0 || elapsedAtStart <= 0 || KiwiGame.deviceApp == null) {
			return getCurrentEpochTimeMillis();
		}
		// sessionStart is in seconds and scaled to milliseconds, and the elapsed-time delta is
		// added as milliseconds. Example: start 1000 s, elapsed 5000 at start and 8000 now, giving
		// 1,000,000 + 3,000 = 1,003,000 ms.
		return sessionStart * 1000 + (KiwiGame.deviceApp.getElapsedTime() - elapsedAtStart);
	}

	/**
	 * Server clock in seconds.
	 */
	public static long getCurrentEpochTimeOnServer() {
		return getCurrentEpochTimeMillisOnServer() / 1000;
	}

	/**
	 * The two largest units of a duration in seconds: 90 gives "1m 30s", 5400 gives "1h 30m",
	 * 3600 gives "1h".
	 */
	public static String getTimer(int durationInSeconds) {
		// Negative durations count as 0.
		long seconds = Math.max(0, durationInSeconds);
		long[] values = {seconds / 86400, (seconds / 3600) % 24, (seconds / 60) % 60, seconds % 60};
		String[] units = {"d", "h", "m", "s"};
		int first = 0;
		// Leading zero units are skipped, but the scan stops at seconds, so 0 gives "0s".
		while (first < 3 && values[first] == 0) {
			first++;
		}
		String text = values[first] + units[first];
		// Only the unit right after the first is added, and only when it is nonzero. 86460 (one
		// day and one minute) gives "1d", because the hours are 0.
		if (first < 3 && values[first + 1] > 0) {
			text += " " + values[first + 1] + units[first + 1];
		}
		return text;
	}

	/**
	 * A duration in milliseconds as "HH:MM:SS"; 3725000 gives "01:02:05". Negative gives
	 * "00:00:00".
	 */
	public static String getTimeTextFromDuration(long durationInMillis) {
		// Hours are not wrapped at 24: 90000000 ms gives "25:00:00".
		long seconds = Math.max(0, durationInMillis / 1000);
		return String.format(Locale.ENGLISH, "%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
	}

	/**
	 * Shows a duration in seconds as two-digit hours, minutes and seconds in three labels.
	 */
	public static void updateTimer(long durationInSeconds, Label hourLabel, Label minuteLabel, Label secondLabel) {
		// As with getTimeTextFromDuration, hours are not wrapped, so 90000 fills the labels with
		// 25, 00 and 00.
		long seconds = Math.max(0, durationInSeconds);
		hourLabel.setText(String.format(Locale.ENGLISH, "%02d", seconds / 3600));
		minuteLabel.setText(String.format(Locale.ENGLISH, "%02d", (seconds / 60) % 60));
		secondLabel.setText(String.format(Locale.ENGLISH, "%02d", seconds % 60));
	}

	// ---------------------------------------------------------------- labels

	/**
	 * A label in the largest font size up to requiredSize whose text fits thresholdWidth and
	 * thresholdHeight; a threshold of 0 sets no limit.
	 */
	public static Label getOptimizedLabel(String name, String text, int requiredSize, CustomSkin.FontWeight weight, CustomSkin.FontColor color, int thresholdHeight, int thresholdWidth) {
		// Sizing runs on a throwaway label, and only the final size carries over to the returned
		// one.
		int size = getOptimizedFontSize(name, text, requiredSize, weight, color, thresholdHeight, thresholdWidth);
		return new Label(text, KiwiGame.getSkin().getLabelStyle(size, weight, color), name);
	}

	/**
	 * The raised-text version of getOptimizedLabel.
	 */
	public static Label3D getOptimizedLabel3D(String name, String text, int requiredSize, CustomSkin.FontWeight weight, CustomSkin.FontColor color, int thresholdHeight, int thresholdWidth) {
		int size = getOptimizedFontSize(name, text, requiredSize, weight, color, thresholdHeight, thresholdWidth);
		return new Label3D(text, KiwiGame.getSkin().getLabelStyle(size, weight, color), name);
	}

	private static int getOptimizedFontSize(String name, String text, int requiredSize, CustomSkin.FontWeight weight, CustomSkin.FontColor color, int thresholdHeight, int thresholdWidth) {
		CustomSkin skin = KiwiGame.getSkin();
		int size = requiredSize;
		Label label = new Label(text, skin.getLabelStyle(size, weight, color), name);
		// The size shrinks one point per step until the text fits both limits or reaches
		// MIN_OPTIMIZED_FONT_SIZE. That minimum is returned even if the text still does not fit. A
		// requiredSize at or below 8 is returned as is without measuring.
		while (size > MIN_OPTIMIZED_FONT_SIZE && !fits(label.getPrefWidth(), label.getPrefHeight(), thresholdWidth, thresholdHeight)) {
			size--;
			label.setStyle(skin.getLabelStyle(size, weight, color));
		}
		return size;
	}

	private static boolean fits(float width, float height, int thresholdWidth, int thresholdHeight) {
		// A threshold of 0 or less disables the limit in that dimension.
		return (thresholdWidth <= 0 || width <= thresholdWidth) && (thresholdHeight <= 0 || height <= thresholdHeight);
	}

	/**
	 * An actor takes touches only if it and every group above it are touchable and visible.
	 */
	public static boolean isActorTouchable(Actor actor) {
		if (actor == null) {
			return false;
		}
		// The walk follows parent links to the root, so a hidden or untouchable ancestor disables
		// the actor.
		for (Actor a = actor; a != null; a = a.parent) {
			if (!a.touchable || !a.visible) {
				return false;
			}
		}
		return true;
	}

	// ---------------------------------------------------------------- database copies

	/**
	 * Copies the live database to the app folder of the asset storage, for reading off the
	 * device. With keepCopies the copy is named after the current time instead of replacing the
	 * last one.
	 */
	public static void copyDataBaseDBToSDCard(boolean keepCopies) {
		// With no device app or asset storage, the method only logs.
		if (KiwiGame.deviceApp == null || Config.ASSET_STORAGE == null) {
			EventLogger.DATABASE.info("No device or storage to copy the database to");
			return;
		}
		// The device app's context object is cast to an Android Context, which gives the path of
		// the database file.
		Context context = (Context) KiwiGame.deviceApp.getContextObject();
		String source = context.getDatabasePath(FileDbHelper.NEW_GAME_DATABASE_NAME).getAbsolutePath();
		String target = Config.ASSET_STORAGE.packagePath + "/" + FileDbHelper.NEW_GAME_DATABASE_NAME
				+ (keepCopies ? "." + getCurrentEpochTimeMillis() : "");
		copyDataBaseAbsoluteToAbsolute(source, target);
	}

	public static void copyDataBaseDBToSDCard() {
		copyDataBaseDBToSDCard(false);
	}

	/**
	 * Copies a file between two absolute paths, creating the target's folder. A failure is
	 * logged and leaves no partial target behind.
	 */
	public static void copyDataBaseAbsoluteToAbsolute(String sourcePath, String targetPath) {
		File target = new File(targetPath);
		InputStream in = null;
		OutputStream out = null;
		try {
			// mkdirs creates any missing folders; a path without a parent folder skips this step.
			if (target.getParentFile() != null) {
				target.getParentFile().mkdirs();
			}
			in = new FileInputStream(sourcePath);
			out = new FileOutputStream(target);
			byte[] buffer = new byte[8192];
			int read;
			// read returns -1 at the end of the stream, which ends the loop.
			while ((read = in.read(buffer)) > 0) {
				out.write(buffer, 0, read);
			}
			out.flush();
		} catch (IOException e) {
			EventLogger.DATABASE.error("Unable to copy " + sourcePath + " to " + targetPath, e);
			// The output is closed before delete so the partial file can be removed. Setting out
			// to null stops finally from closing it again.
			close(out);
			out = null;
			target.delete();
		} finally {
			// close swallows IOException, so a failure closing one stream never skips closing the
			// other.
			close(in);
			close(out);
		}
	}

	private static void close(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException ignore) {
			}
		}
	}

	/**
	 * A message template with PLACEHOLDER_TEXT where one value goes.
	 */
	public static class PlaceholderMessage {
		public static final String PLACEHOLDER_TEXT = "#PLACEHOLDER#";
		private String message;

		public PlaceholderMessage(String template, String value) {
			// String.replace substitutes every occurrence of the placeholder, and the text is
			// built once, at construction.
			message = template.replace(PLACEHOLDER_TEXT, value);
		}

		public PlaceholderMessage(String template, int value) {
			this(template, String.valueOf(value));
		}

		@Override
		public String toString() {
			return message;
		}
	}

	/**
	 * Coordinates, visibility and free-tile searches for actors.
	 */
	public static class ActorUtils {

		/**
		 * An actor is visible when it and every group above it are visible.
		 */
		public static boolean isVisible(Actor actor) {
			// Visibility is checked up to the root. A null actor skips the loop and gives false
			// through the final check.
			for (Actor a = actor; a != null; a = a.parent) {
				if (!a.visible) {
					return false;
				}
			}
			return actor != null;
		}

		/**
		 * A point in the actor's own coordinates in the coordinates of the stage root, applying
		 * each actor's position and its scale around its origin.
		 */
		public static Vector2 toStageCoordinates(Actor actor, float x, float y) {
			Vector2 point = new Vector2(x, y);
			// Each step maps the point from a's space into its parent's as a.x + originX + (p -
			// originX) * scaleX. Example: x 10, originX 5, scaleX 2, point 1 gives 10 + 5 - 8 = 7.
			// The loop stops before the root, the actor without a parent, so the root's own
			// position and scale are not applied.
			for (Actor a = actor; a != null && a.parent != null; a = a.parent) {
				point.x = a.x + a.originX + (point.x - a.originX) * a.scaleX;
				point.y = a.y + a.originY + (point.y - a.originY) * a.scaleY;
			}
			return point;
		}

		/**
		 * Stage coordinates to screen pixels (y down), from where the stage puts two screen
		 * corners.
		 */
		public static Vector2 stageToScreenCoordinates(FixedStage stage, float x, float y) {
			int screenWidth = Gdx.graphics.getWidth();
			int screenHeight = Gdx.graphics.getHeight();
			Vector2 topLeft = new Vector2();
			Vector2 bottomRight = new Vector2();
			// Screen pixel (0,0) and (width, height) are mapped into stage space, and the point is
			// placed proportionally between them. Example: stage x from 0 to 800 on a 400-pixel
			// screen maps stage x 200 to pixel 100. Screen row 0 corresponds to topLeft, so the
			// result's y grows downward.
			stage.toStageCoordinates(0, 0, topLeft);
			stage.toStageCoordinates(screenWidth, screenHeight, bottomRight);
			return new Vector2((x - topLeft.x) / (bottomRight.x - topLeft.x) * screenWidth,
					(y - topLeft.y) / (bottomRight.y - topLeft.y) * screenHeight);
		}

		/**
		 * The first tile, scanning x then y over the inclusive window, where a tilesX by tilesY
		 * footprint fits: free tiles, or with walkable also tiles that can be walked on.
		 */
		public static TileActor scanForAvailableTile(int tilesX, int tilesY, int startX, int endX, int startY, int endY, boolean walkable) {
			// x is the outer loop, so the tile with the lowest x wins, and among those the lowest
			// y.
			for (int x = startX; x <= endX; x++) {
				for (int y = startY; y <= endY; y++) {
					TileActor tile = TileActor.getTileActorAt(x, y);
					// Coordinates with no tile are skipped.
					if (tile != null && fits(tile, tilesX, tilesY, walkable, null)) {
						return tile;
					}
				}
			}
			return null;
		}

		/**
		 * Adds every tile of the inclusive window whose footprint can be walked on.
		 */
		public static void scanForAvailableTiles(int tilesX, int tilesY, int startX, int endX, int startY, int endY, List<TileActor> tiles) {
			for (int x = startX; x <= endX; x++) {
				for (int y = startY; y <= endY; y++) {
					TileActor tile = TileActor.getTileActorAt(x, y);
					// The walkable test is always used here, with no actor.
					if (tile != null && fits(tile, tilesX, tilesY, true, null)) {
						tiles.add(tile);
					}
				}
			}
		}

		/**
		 * Tiles along row y from startX to endX, in either direction, where the actor can stand.
		 */
		public static List<TileActor> scanXForAvailableTile(int tilesX, int tilesY, int startX, int endX, int y, boolean walkable, ActionActor actor) {
			List<TileActor> tiles = new ArrayList<TileActor>();
			// step follows the direction of the scan, and the loop runs until one past endX, so
			// both ends are checked. startX equal to endX checks a single tile. Tiles are returned
			// in scan order.
			int step = endX >= startX ? 1 : -1;
			for (int x = startX; x != endX + step; x += step) {
				TileActor tile = TileActor.getTileActorAt(x, y);
				if (tile != null && fits(tile, tilesX, tilesY, walkable, actor)) {
					tiles.add(tile);
				}
			}
			return tiles;
		}

		/**
		 * Tiles along column x from startY to endY, in either direction, where the actor can stand.
		 */
		public static List<TileActor> scanYForAvailableTile(int tilesX, int tilesY, int x, int startY, int endY, boolean walkable, ActionActor actor) {
			List<TileActor> tiles = new ArrayList<TileActor>();
			// The same direction handling as the row scan, applied to y.
			int step = endY >= startY ? 1 : -1;
			for (int y = startY; y != endY + step; y += step) {
				TileActor tile = TileActor.getTileActorAt(x, y);
				if (tile != null && fits(tile, tilesX, tilesY, walkable, actor)) {
					tiles.add(tile);
				}
			}
			return tiles;
		}

		private static boolean fits(TileActor base, int tilesX, int tilesY, boolean walkable, ActionActor actor) {
			// Without walkable, the fit of the whole footprint is left to TileActor.isAvailable.
			if (!walkable) {
				return base.isAvailable(tilesX, tilesY);
			}
			// The footprint covers tilesX by tilesY tiles from the base toward larger isoX and
			// isoY, and a missing tile fails it. With an actor, its canPlaceOn decides in place of
			// isWalkable.
			for (int i = 0; i < tilesX; i++) {
				for (int j = 0; j < tilesY; j++) {
					TileActor tile = TileActor.getTileActorAt(base.isoX + i, base.isoY + j);
					if (tile == null || !(actor != null ? actor.canPlaceOn(tile) : tile.isWalkable())) {
						return false;
					}
				}
			}
			return true;
		}
	}
}
