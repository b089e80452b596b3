// Stand-in for libGDX 0.9 scene2d.ui Skin: reads a skin file's resources (regions of the skin texture, nine-patches, colours, fonts) and styles, and hands them out by name.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.GdxRuntimeException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The skin file is JSON:
 * <pre>
 * { "resources": {
 *     "com.badlogic.gdx.graphics.g2d.TextureRegion": { "name": { "x": 0, "y": 0, "width": 10, "height": 10 } },
 *     "com.badlogic.gdx.graphics.g2d.NinePatch": { "name": { "x": 0, "y": 0, "width": 30, "height": 30,
 *         "left": 10, "right": 10, "top": 10, "bottom": 10 } },
 *     "com.badlogic.gdx.graphics.Color": { "name": { "r": 1, "g": 1, "b": 1, "a": 1 } },
 *     "com.badlogic.gdx.graphics.g2d.BitmapFont": { "name": { "file": "name.fnt" } } },
 *   "styles": {
 *     "com.badlogic.gdx.scenes.scene2d.ui.Label$LabelStyle": { "name": { "font": "fontName", "fontColor": "colorName" } } } }
 * </pre>
 * Regions are in pixels of the skin texture, y down from its top. A nine-patch may also be an array of nine regions. A
 * font's file is next to the skin file and its page is the region named like the file without extension. A style
 * field given a string is the resource of the field's type with that name; a number sets a number field.
 */
public class Skin implements Disposable
{
	private final Texture texture;
	private final Map<Class<?>, Map<String, Object>> resources = new HashMap<Class<?>, Map<String, Object>>();
	private final Map<Class<?>, Map<String, Object>> styles = new HashMap<Class<?>, Map<String, Object>>();
	private final JSONObject styleData;

	public Skin(FileHandle skinFile, Texture texture)
	{
		this.texture = texture;
		try
		{
			JSONObject root = new JSONObject(skinFile.readString());
			JSONObject resourceData = root.optJSONObject("resources");
			styleData = root.has("styles") ? root.getJSONObject("styles") : new JSONObject();
			if (resourceData == null) return;
			readRegions(resourceData.optJSONObject(TextureRegion.class.getName()));
			readPatches(resourceData.optJSONObject(NinePatch.class.getName()));
			readColors(resourceData.optJSONObject(Color.class.getName()));
			readFonts(resourceData.optJSONObject(BitmapFont.class.getName()), skinFile);
		}
		catch (JSONException ex)
		{
			throw new GdxRuntimeException("Error reading skin file: " + skinFile, ex);
		}
	}

	private void put(Class<?> type, String name, Object resource)
	{
		Map<String, Object> named = resources.get(type);
		if (named == null)
		{
			named = new HashMap<String, Object>();
			resources.put(type, named);
		}
		named.put(name, resource);
	}

	private TextureRegion region(JSONObject data) throws JSONException
	{
		return new TextureRegion(texture, data.getInt("x"), data.getInt("y"), data.getInt("width"), data.getInt("height"));
	}

	private void readRegions(JSONObject data) throws JSONException
	{
		if (data == null) return;
		for (Iterator<String> names = data.keys(); names.hasNext();)
		{
			String name = names.next();
			put(TextureRegion.class, name, region(data.getJSONObject(name)));
		}
	}

	private void readPatches(JSONObject data) throws JSONException
	{
		if (data == null) return;
		for (Iterator<String> names = data.keys(); names.hasNext();)
		{
			String name = names.next();
			JSONArray patches = data.optJSONArray(name);
			if (patches != null)
			{
				TextureRegion[] regions = new TextureRegion[patches.length()];
				for (int i = 0; i < regions.length; i++)
					regions[i] = region(patches.getJSONObject(i));
				put(NinePatch.class, name, new NinePatch(regions));
			}
			else
			{
				JSONObject patch = data.getJSONObject(name);
				put(NinePatch.class, name, new NinePatch(region(patch), patch.optInt("left"), patch.optInt("right"),
					patch.optInt("top"), patch.optInt("bottom")));
			}
		}
	}

	private void readColors(JSONObject data) throws JSONException
	{
		if (data == null) return;
		for (Iterator<String> names = data.keys(); names.hasNext();)
		{
			String name = names.next();
			JSONObject color = data.getJSONObject(name);
			put(Color.class, name, new Color((float)color.getDouble("r"), (float)color.getDouble("g"),
				(float)color.getDouble("b"), (float)color.optDouble("a", 1)));
		}
	}

	private void readFonts(JSONObject data, FileHandle skinFile) throws JSONException
	{
		if (data == null) return;
		for (Iterator<String> names = data.keys(); names.hasNext();)
		{
			String name = names.next();
			FileHandle fontFile = skinFile.parent().child(data.getJSONObject(name).getString("file"));
			put(BitmapFont.class, name, new BitmapFont(fontFile, getRegion(fontFile.nameWithoutExtension()), false));
		}
	}

	/**
	 * @throws GdxRuntimeException when the skin has no such resource
	 */
	@SuppressWarnings("unchecked")
	public <T> T getResource(String name, Class<T> type)
	{
		Map<String, Object> named = resources.get(type);
		Object resource = named == null ? null : named.get(name);
		if (resource == null) throw new GdxRuntimeException("No " + type.getName() + " resource registered with name: " + name);
		return (T)resource;
	}

	public TextureRegion getRegion(String name)
	{
		return getResource(name, TextureRegion.class);
	}

	public Color getColor(String name)
	{
		return getResource(name, Color.class);
	}

	/**
	 * Builds the style from the skin file the first time it is asked for; later calls get the same instance.
	 * @throws GdxRuntimeException when the skin has no such style
	 */
	@SuppressWarnings("unchecked")
	public <T> T getStyle(String name, Class<T> type)
	{
		Map<String, Object> named = styles.get(type);
		if (named == null)
		{
			named = new HashMap<String, Object>();
			styles.put(type, named);
		}
		Object style = named.get(name);
		if (style == null)
		{
			style = readStyle(name, type);
			named.put(name, style);
		}
		return (T)style;
	}

	private Object readStyle(String name, Class<?> type)
	{
		JSONObject typeStyles = styleData.optJSONObject(type.getName());
		JSONObject fields = typeStyles == null ? null : typeStyles.optJSONObject(name);
		if (fields == null) throw new GdxRuntimeException("No " + type.getName() + " style registered with name: " + name);
		try
		{
			Object style = type.getConstructor().newInstance();
			for (Iterator<String> keys = fields.keys(); keys.hasNext();)
			{
				String key = keys.next();
				Field field = type.getField(key);
				Class<?> fieldType = field.getType();
				Object value = fields.get(key);
				if (fieldType == float.class) field.setFloat(style, ((Number)value).floatValue());
				else if (fieldType == int.class) field.setInt(style, ((Number)value).intValue());
				else if (fieldType == boolean.class) field.setBoolean(style, (Boolean)value);
				else if (fieldType == String.class) field.set(style, value);
				else field.set(style, getResource((String)value, fieldType));
			}
			return style;
		}
		catch (Exception ex)
		{
			throw new GdxRuntimeException("Error reading style " + name + " of " + type.getName(), ex);
		}
	}

	public void dispose()
	{
		texture.dispose();
		Map<String, Object> fonts = resources.get(BitmapFont.class);
		if (fonts == null) return;
		for (Object font : fonts.values())
			((BitmapFont)font).dispose();
	}
}
