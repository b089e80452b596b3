/*
 * Reads named public String fields of one object by reflection and turns their date text into
 * epoch seconds. The constructor resolves each name to a Field once. getValue reads the field's
 * current text on every call, reparses only when that text differs from the text last parsed for
 * the key, and caches the result.
 */
package com.draviria.animaltown.util;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads date fields of an object, stored as "yyyy-MM-dd kk:mm:ss" text in the device time zone,
 * as epoch seconds. A field is read when asked for, so values loaded after construction count;
 * an empty or unreadable date gives 0.
 */
public class StringToEpochMap {
	private static final String DATE_FORMAT = "yyyy-MM-dd kk:mm:ss";
	private Object owner;
	private Map<String, Field> fields = new HashMap<String, Field>();
	private Map<String, String> parsedText = new HashMap<String, String>();
	private Map<String, Long> values = new HashMap<String, Long>();

	/**
	 * Each key is the name of a String field of the owner.
	 */
	public StringToEpochMap(Object owner, String... fieldNames) {
		this.owner = owner;
		for (String fieldName : fieldNames) {
			try {
				// getField finds only public fields, declared or inherited, so a missing or
				// non-public name fails construction rather than the first read.
				Field field = owner.getClass().getField(fieldName);
				fields.put(fieldName, field);
			} catch (NoSuchFieldException e) {
				throw new IllegalArgumentException("No field " + fieldName + " in " + owner.getClass().getName(), e);
			}
		}
	}

	public long getValue(String key) {
		Field field = fields.get(key);
		if (field == null) {
			throw new IllegalArgumentException("Unknown time field " + key);
		}
		String text;
		try {
			// The cast throws ClassCastException when the field holds something other than a
			// String.
			text = (String) field.get(owner);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		// Parsed again only when the stored text changed.
		if (!values.containsKey(key) || !equal(text, parsedText.get(key))) {
			parsedText.put(key, text);
			values.put(key, parse(text));
		}
		return values.get(key);
	}

	private static long parse(String text) {
		if (text == null || text.trim().length() == 0) {
			return 0;
		}
		try {
			// A new SimpleDateFormat is built per call in the default time zone, with apostrophes
			// stripped and the text trimmed first. Dividing by 1000 drops the milliseconds.
			return new SimpleDateFormat(DATE_FORMAT).parse(text.replaceAll("'", "").trim()).getTime() / 1000;
		} catch (ParseException e) {
			return 0;
		}
	}

	private static boolean equal(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
