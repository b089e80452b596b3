// Stand-in for libGDX 0.9 BitmapFont: reads an AngelCode .fnt text file and measures text with its glyphs; drawing draws nothing.
package com.badlogic.gdx.graphics.g2d;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.GdxRuntimeException;

public class BitmapFont implements Disposable
{
	private static final char[] xChars = { 'x', 'e', 'a', 'o', 'n', 's', 'r', 'c', 'u', 'm', 'v', 'w', 'z' };
	private static final char[] capChars = { 'M', 'N', 'B', 'D', 'C', 'E', 'F', 'K', 'A', 'G', 'H', 'I', 'J', 'L', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z' };

	public enum HAlignment
	{
		LEFT, CENTER, RIGHT
	}

	public static class TextBounds
	{
		public float width;
		public float height;

		public TextBounds()
		{
		}

		public TextBounds(TextBounds bounds)
		{
			set(bounds);
		}

		public void set(TextBounds bounds)
		{
			width = bounds.width;
			height = bounds.height;
		}
	}

	public static class Glyph
	{
		public int id;
		public int srcX, srcY, width, height;
		public int xoffset, yoffset, xadvance;
		Map<Character, Integer> kerning;

		public int getKerning(char ch)
		{
			if (kerning == null) return 0;
			Integer amount = kerning.get(ch);
			return amount == null ? 0 : amount;
		}
	}

	/** The font metrics and glyphs from the .fnt file; the scale is kept here, so fonts sharing data share it. */
	public static class BitmapFontData
	{
		public String imagePath;
		public FileHandle fontFile;
		public boolean flipped;
		public float lineHeight;
		public float capHeight = 1;
		public float ascent;
		public float descent;
		public float down;
		public float scaleX = 1, scaleY = 1;
		public float spaceWidth;
		public float xHeight = 1;
		final Map<Character, Glyph> glyphs = new HashMap<Character, Glyph>();

		/** Metrics of a font with no glyphs, for the default font. */
		BitmapFontData(float lineHeight, boolean flip)
		{
			this.flipped = flip;
			this.lineHeight = lineHeight;
			this.capHeight = lineHeight * 2 / 3;
			this.ascent = lineHeight - capHeight;
			this.down = flip ? lineHeight : -lineHeight;
		}

		public BitmapFontData(FileHandle fontFile, boolean flip)
		{
			this.fontFile = fontFile;
			this.flipped = flip;
			try
			{
				BufferedReader reader = new BufferedReader(new InputStreamReader(fontFile.read(), "UTF-8"), 512);
				try
				{
					parse(reader, flip);
				}
				finally
				{
					reader.close();
				}
			}
			catch (Exception ex)
			{
				throw new GdxRuntimeException("Error loading font file: " + fontFile, ex);
			}
		}

		private static Map<String, String> fields(String line)
		{
			Map<String, String> map = new HashMap<String, String>();
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\w+)=(\"[^\"]*\"|\\S*)").matcher(line);
			while (m.find())
			{
				String value = m.group(2);
				if (value.startsWith("\"")) value = value.substring(1, value.length() - 1);
				map.put(m.group(1), value);
			}
			return map;
		}

		private static int intOf(Map<String, String> map, String key)
		{
			String value = map.get(key);
			return value == null || value.length() == 0 ? 0 : Integer.parseInt(value);
		}

		private void parse(BufferedReader reader, boolean flip) throws java.io.IOException
		{
			int baseLine = 0;
			float descent = 0;
			boolean hasCommon = false;
			String line;
			while ((line = reader.readLine()) != null)
			{
				line = line.trim();
				Map<String, String> f = fields(line);
				if (line.startsWith("common "))
				{
					lineHeight = intOf(f, "lineHeight");
					baseLine = intOf(f, "base");
					hasCommon = true;
				}
				else if (line.startsWith("page "))
				{
					String file = f.get("file");
					if (file != null) imagePath = fontFile.parent().child(file).path().replace('\\', '/');
				}
				else if (line.startsWith("char "))
				{
					Glyph glyph = new Glyph();
					glyph.id = intOf(f, "id");
					glyph.srcX = intOf(f, "x");
					glyph.srcY = intOf(f, "y");
					glyph.width = intOf(f, "width");
					glyph.height = intOf(f, "height");
					glyph.xoffset = intOf(f, "xoffset");
					int yoffset = intOf(f, "yoffset");
					glyph.yoffset = flip ? yoffset : -(glyph.height + yoffset);
					glyph.xadvance = intOf(f, "xadvance");
					if (glyph.id <= Character.MAX_VALUE) glyphs.put((char)glyph.id, glyph);
					if (glyph.width > 0 && glyph.height > 0) descent = Math.min(baseLine + glyph.yoffset, descent);
				}
				else if (line.startsWith("kerning "))
				{
					int first = intOf(f, "first");
					int second = intOf(f, "second");
					Glyph glyph = first <= Character.MAX_VALUE ? glyphs.get((char)first) : null;
					if (glyph != null && second <= Character.MAX_VALUE)
					{
						if (glyph.kerning == null) glyph.kerning = new HashMap<Character, Integer>();
						glyph.kerning.put((char)second, intOf(f, "amount"));
					}
				}
			}
			if (!hasCommon) throw new GdxRuntimeException("Invalid font file, no common line: " + fontFile);

			Glyph spaceGlyph = glyphs.get(' ');
			if (spaceGlyph == null)
			{
				spaceGlyph = new Glyph();
				Glyph l = glyphs.get('l');
				spaceGlyph.xadvance = l != null ? l.xadvance : (glyphs.isEmpty() ? 0 : glyphs.values().iterator().next().xadvance);
				glyphs.put(' ', spaceGlyph);
			}
			spaceWidth = spaceGlyph.width + spaceGlyph.xadvance;

			Glyph xGlyph = null;
			for (char c : xChars)
				if ((xGlyph = glyphs.get(c)) != null) break;
			if (xGlyph == null) xGlyph = anyGlyph();
			xHeight = xGlyph != null ? xGlyph.height : 1;

			Glyph capGlyph = null;
			for (char c : capChars)
				if ((capGlyph = glyphs.get(c)) != null) break;
			if (capGlyph == null)
			{
				for (Glyph glyph : glyphs.values())
					if (glyph.height != 0 && glyph.width != 0) capHeight = Math.max(capHeight, glyph.height);
			}
			else capHeight = capGlyph.height;

			this.descent = descent;
			ascent = baseLine - capHeight;
			down = -lineHeight;
			if (flip)
			{
				ascent = -ascent;
				down = -down;
			}
		}

		private Glyph anyGlyph()
		{
			for (Glyph glyph : glyphs.values())
				if (glyph.width > 0 && glyph.height > 0) return glyph;
			return null;
		}

		public Glyph getGlyph(char ch)
		{
			return glyphs.get(ch);
		}

		public String getImagePath()
		{
			return imagePath;
		}
	}

	final BitmapFontData data;
	TextureRegion region;
	private final Color color = new Color(1, 1, 1, 1);
	private final TextBounds textBounds = new TextBounds();

	/** The default font; it has metrics but no glyph file here, so text measures zero wide. */
	public BitmapFont()
	{
		this(new BitmapFontData(15, false), null, false);
	}

	public BitmapFont(BitmapFontData data, TextureRegion region, boolean integer)
	{
		this.data = data;
		this.region = region;
	}

	public BitmapFont(FileHandle fontFile, TextureRegion region, boolean flip)
	{
		this(new BitmapFontData(fontFile, flip), region, true);
	}

	public BitmapFont(FileHandle fontFile, boolean flip)
	{
		this(new BitmapFontData(fontFile, flip), null, true);
	}

	public BitmapFontData getData()
	{
		return data;
	}

	public TextureRegion getRegion()
	{
		return region;
	}

	public TextBounds draw(SpriteBatch spriteBatch, CharSequence str, float x, float y)
	{
		return getBounds(str);
	}

	public TextBounds drawMultiLine(SpriteBatch spriteBatch, CharSequence str, float x, float y)
	{
		return getMultiLineBounds(str);
	}

	public TextBounds drawMultiLine(SpriteBatch spriteBatch, CharSequence str, float x, float y, float alignmentWidth, HAlignment alignment)
	{
		return getMultiLineBounds(str);
	}

	public TextBounds drawWrapped(SpriteBatch spriteBatch, CharSequence str, float x, float y, float wrapWidth)
	{
		return getWrappedBounds(str, wrapWidth);
	}

	public TextBounds drawWrapped(SpriteBatch spriteBatch, CharSequence str, float x, float y, float wrapWidth, HAlignment alignment)
	{
		return getWrappedBounds(str, wrapWidth);
	}

	public TextBounds getBounds(CharSequence str)
	{
		return getBounds(str, 0, str.length());
	}

	/** Width of the characters from start to end (exclusive) and the cap height; the result is shared. */
	public TextBounds getBounds(CharSequence str, int start, int end)
	{
		textBounds.width = width(str, start, end);
		textBounds.height = data.capHeight;
		return textBounds;
	}

	private float width(CharSequence str, int start, int end)
	{
		int width = 0;
		Glyph lastGlyph = null;
		while (start < end)
		{
			lastGlyph = data.getGlyph(str.charAt(start++));
			if (lastGlyph != null)
			{
				width = lastGlyph.xadvance;
				break;
			}
		}
		while (start < end)
		{
			char ch = str.charAt(start++);
			Glyph g = data.getGlyph(ch);
			if (g != null)
			{
				width += lastGlyph.getKerning(ch);
				lastGlyph = g;
				width += g.xadvance;
			}
		}
		return width * data.scaleX;
	}

	/** Bounds of text with newlines: the widest line, and cap height plus a line height per further line. */
	public TextBounds getMultiLineBounds(CharSequence str)
	{
		int start = 0;
		float maxWidth = 0;
		int numLines = 0;
		int length = str.length();
		while (start < length)
		{
			int lineEnd = indexOf(str, '\n', start);
			maxWidth = Math.max(maxWidth, width(str, start, lineEnd));
			start = lineEnd + 1;
			numLines++;
		}
		textBounds.width = maxWidth;
		textBounds.height = data.capHeight + (numLines - 1) * data.lineHeight;
		return textBounds;
	}

	/** Bounds of text wrapped at whitespace to lines no wider than wrapWidth. */
	public TextBounds getWrappedBounds(CharSequence str, float wrapWidth)
	{
		if (wrapWidth <= 0) wrapWidth = Integer.MAX_VALUE;
		int start = 0;
		int numLines = 0;
		int length = str.length();
		float maxWidth = 0;
		while (start < length)
		{
			int newLine = indexOf(str, '\n', start);
			while (start < newLine)
			{
				if (!isWhitespace(str.charAt(start))) break;
				start++;
			}
			int lineEnd = start + computeVisibleGlyphs(str, start, newLine, wrapWidth);
			int nextStart = lineEnd + 1;
			if (lineEnd < newLine)
			{
				// Find the last whitespace before the cut and break there.
				while (lineEnd > start)
				{
					if (isWhitespace(str.charAt(lineEnd))) break;
					lineEnd--;
				}
				if (lineEnd == start)
				{
					if (nextStart > start + 1) nextStart--;
					lineEnd = nextStart;
				}
				else
				{
					nextStart = lineEnd;
					while (lineEnd > start)
					{
						if (!isWhitespace(str.charAt(lineEnd - 1))) break;
						lineEnd--;
					}
				}
			}
			if (lineEnd > start) maxWidth = Math.max(maxWidth, width(str, start, lineEnd));
			start = nextStart;
			numLines++;
		}
		textBounds.width = maxWidth;
		textBounds.height = data.capHeight + (numLines - 1) * data.lineHeight;
		return textBounds;
	}

	/** How many characters from start fit within availableWidth. */
	public int computeVisibleGlyphs(CharSequence str, int start, int end, float availableWidth)
	{
		int index = start;
		float width = 0;
		Glyph lastGlyph = null;
		for (; index < end; index++)
		{
			char ch = str.charAt(index);
			Glyph g = data.getGlyph(ch);
			if (g != null)
			{
				if (lastGlyph != null) width += lastGlyph.getKerning(ch) * data.scaleX;
				lastGlyph = g;
				float advance = g.xadvance * data.scaleX;
				if (width + advance > availableWidth) break;
				width += advance;
			}
		}
		return index - start;
	}

	private static int indexOf(CharSequence text, char ch, int start)
	{
		int n = text.length();
		for (; start < n; start++)
			if (text.charAt(start) == ch) return start;
		return n;
	}

	private static boolean isWhitespace(char c)
	{
		return c == '\n' || c == '\r' || c == '\t' || c == ' ';
	}

	public void setColor(Color color)
	{
		this.color.set(color);
	}

	public void setColor(float r, float g, float b, float a)
	{
		color.set(r, g, b, a);
	}

	public Color getColor()
	{
		return color;
	}

	public void setScale(float scaleX, float scaleY)
	{
		BitmapFontData data = this.data;
		float x = scaleX / data.scaleX;
		float y = scaleY / data.scaleY;
		data.lineHeight = data.lineHeight * y;
		data.spaceWidth = data.spaceWidth * x;
		data.xHeight = data.xHeight * y;
		data.capHeight = data.capHeight * y;
		data.ascent = data.ascent * y;
		data.descent = data.descent * y;
		data.down = data.down * y;
		data.scaleX = scaleX;
		data.scaleY = scaleY;
	}

	public void setScale(float scale)
	{
		setScale(scale, scale);
	}

	public float getScaleX()
	{
		return data.scaleX;
	}

	public float getScaleY()
	{
		return data.scaleY;
	}

	public float getLineHeight()
	{
		return data.lineHeight;
	}

	public float getSpaceWidth()
	{
		return data.spaceWidth;
	}

	public float getXHeight()
	{
		return data.xHeight;
	}

	public float getCapHeight()
	{
		return data.capHeight;
	}

	public float getAscent()
	{
		return data.ascent;
	}

	public float getDescent()
	{
		return data.descent;
	}

	public boolean isFlipped()
	{
		return data.flipped;
	}

	public void dispose()
	{
	}
}
