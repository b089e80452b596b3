/*
 * Builds fonts and text styles from a small set of parent bitmap fonts, scaling them to any
 * requested size. A font name "weight_size" is split into weight and size, which map to the
 * nearest parent font at or above that size. Font data is parsed once per parent and size into
 * static maps and shared by each BitmapFont built from it. disposeOnFinish empties those caches.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.util.Utility;

import java.util.HashMap;
import java.util.Map;

public class CustomSkin extends Skin {
	/**
	 * Parsed font data, keyed by parent font name and then by requested size.
	 */
	private static Map<String, Map<Float, BitmapFont.BitmapFontData>> bitmapFontData = new HashMap<>();
	private static Map<String, String> fontFileMap = new HashMap<>();
	
	/**
	 * The cast applies to RES_SCALE alone, so a fractional scale is truncated before multiplying;
	 * a scale of 1 gives sizes 14, 18, 24 and 52.
	 */
	private static float VERY_SMALL_BITMAP_FONT_SIZE = (int) Config.RES_SCALE * 14;
	private static float SMALL_BITMAP_FONT_SIZE = (int) Config.RES_SCALE * 18;
	private static float LARGE_BITMAP_FONT_SIZE = (int) Config.RES_SCALE * 24;
	private static float VERY_LARGE_BITMAP_FONT_SIZE = (int) Config.RES_SCALE * 52;
	
	public CustomSkin(FileHandle skinFile, FileHandle textureFile) {
		super(skinFile, new Texture(textureFile, Config.DEFAULT_TEXTURE_FORMAT, false));
	}
	
	@Override
	public <T> T getResource(String name, Class<T> type) {
		T t;
		
		if(type == BitmapFont.class) {
			// Expects names like "bold_32": part 0 is the weight, part 1 an integer size. Other
			// shapes throw on parsing or in valueOf.
			String[] fontData = name.split("_");
			int requiredSize = Integer.parseInt(fontData[1]);
			FontWeight weight = FontWeight.valueOf(Utility.toUpperCase(fontData[0]));
			t = (T) getScaledFont(requiredSize, weight);
		}
		else
			t = super.getResource(name, type);
		
		return t;
	}
	
	public Label.LabelStyle getStyle(LabelStyleName labelStyleName) {
		return getStyle(labelStyleName.getName(), Label.LabelStyle.class);
	}

	public TextButton.TextButtonStyle getStyle(TextButtonStyleName textButtonStyleName) {
		return getStyle(textButtonStyleName.getName(), TextButton.TextButtonStyle.class);
	}
	
	public Label.LabelStyle getLabelStyle(int requiredSize, FontWeight weight, FontColor color) {
		BitmapFont font = getScaledFont(requiredSize, weight);
		return new Label.LabelStyle(font, getColor(color));
	}
	
	public TextButton.TextButtonStyle getTextButtonStyle(int requiredSize, FontWeight weight, FontColor color) {
		TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
		final BitmapFont scaledFont = getScaledFont(requiredSize, weight);
		style.font = scaledFont;
		final Color color2 = getColor(color);
		style.fontColor = color2;
		return style;
	}
	
	private Color getColor(FontColor color) {
		// Looks up the skin color named after the enum constant in lowercase, for example
		// "custombrown".
		return super.getColor(Utility.toLowerCase(color.name()));
	}
	
	private static String getParentFontName(FontWeight weight, float requiredSize) {
		return Utility.toLowerCase(weight.name()) + "-" + (int)getParentFontSize(requiredSize);
	}

	/**
	 * Picks the smallest parent size not below the request. With a scale of 1, a request of 20
	 * gives 24, and anything above 24 gives 52.
	 */
	private static float getParentFontSize(float requiredSize) {
		return requiredSize <= VERY_SMALL_BITMAP_FONT_SIZE
			? VERY_SMALL_BITMAP_FONT_SIZE
				: requiredSize <= SMALL_BITMAP_FONT_SIZE
				? SMALL_BITMAP_FONT_SIZE
					: requiredSize <= LARGE_BITMAP_FONT_SIZE
					? LARGE_BITMAP_FONT_SIZE
						: VERY_LARGE_BITMAP_FONT_SIZE;
	}
	
	public static void addParentFont(String parentFontName) {
		// Path is "skin_higres/<name>.fnt" in high resolution and "skin/<name>.fnt" otherwise.
		String fontFilePath = "skin" + (Config.HIGH_RESOLUTION? "_higres/": "/") + parentFontName + ".fnt";
		// Replaces any existing size map for this parent with an empty one.
		bitmapFontData.put(parentFontName, new HashMap<Float, BitmapFont.BitmapFontData>());
		fontFileMap.put(parentFontName, fontFilePath);
	}
	
	/**
	 * @param requiredSize	Scaled to support higher resolution, no need to scale again.
	 */
	private BitmapFont getScaledFont(float requiredSize, FontWeight weight) {
		// For BOLD at size 20 with a scale of 1, this gives "bold-24".
		String parentFontName = getParentFontName(weight, requiredSize);
		if(!bitmapFontData.containsKey(parentFontName))
			addParentFont(parentFontName);
		
		Map<Float, BitmapFont.BitmapFontData> dataMap = bitmapFontData.get(parentFontName);
		
		boolean scaleFont = false;
		
		// Data is parsed only the first time a parent and size pair is seen; later calls reuse it.
		if(!dataMap.containsKey(requiredSize)) {
			Gdx.app.debug(getClass().getName(), "Creating data for font : " + parentFontName + " Size : " + requiredSize);
			BitmapFont.BitmapFontData data = new BitmapFont.BitmapFontData(Gdx.files.internal(fontFileMap.get(parentFontName)), false);
			dataMap.put(requiredSize, data);
			// Scaling is applied only on the call that creates the data for this size. For
			// example, 20 on a 24 parent gives a scale of about 0.833.
			if(requiredSize != getParentFontSize(requiredSize))
				scaleFont = true;
			else
				scaleFont = false;
		}
		// Each call returns a new BitmapFont object, even when its data comes from the cache.
		BitmapFont newFont = new BitmapFont(dataMap.get(requiredSize), getRegion(parentFontName.replace("_", "-")), false);
		
		if(scaleFont)
			newFont.setScale(requiredSize / getParentFontSize(requiredSize));
		
		return newFont;
	}
	
	public static void disposeOnFinish() {
		fontFileMap.clear();
		bitmapFontData.clear();
	}
	
	public enum FontWeight {
		BOLD, NORMAL
	}
	
	public enum FontColor {
		CUSTOMBROWN, BLACK, WHITE
	}
}
