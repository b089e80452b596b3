// Stand-in for libGDX 0.9 BitmapFont: reads an AngelCode .fnt text file and measures text with its glyphs; drawing draws nothing.
package com.badlogic.gdx.graphics.g2d;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.GdxRuntimeException;

public class BitmapFont implements Disposable
{
	private static final char[] capChars = { 'M', 'N', 'B', 'D', 'C', 'E', 'F', 'K', 'A', 'G', 'H', 'I', 'J', 'L', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z' };
	private static final Pattern FIELD = Pattern.compile("(\\w+)=(\"[^\"]*\"|\\S*)");

	public static class TextBounds
	{
		public float width;
		public float height;
	}

	static class Glyph
	{
		int width, height, xadvance;
		Map<Character, Integer> kerning;

		int getKerning(char ch)
		{
			if (kerning == null) return 0;
			Integer amount = kerning.get(ch);
			return amount == null ? 0 : amount;
		}
	}

	/** The line height, cap height and glyphs of a .fnt file; the scale is kept here, so fonts sharing data share it. */
	public static class BitmapFontData
	{
		float lineHeight;
		float capHeight = 1;
		float scaleX = 1, scaleY = 1;
		final Map<Character, Glyph> glyphs = new HashMap<Character, Glyph>();

		/** Metrics of a font without glyphs, for the default font. */
		BitmapFontData(float lineHeight)
		{
			this.lineHeight = lineHeight;
			this.capHeight = lineHeight * 2 / 3;
		}

		/**
		 * flip is ignored in this stub; libGDX uses it to flip the glyphs for a y-down coordinate
		 * system.
		 */
		public BitmapFontData(FileHandle fontFile, boolean flip)
		{
			try
			{
				BufferedReader reader = new BufferedReader(new InputStreamReader(fontFile.read(), "UTF-8"), 512);
				try
				{
					parse(reader);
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

		private static int intOf(Map<String, String> map, String key)
		{
			String value = map.get(key);
			return value == null || value.length() == 0 ? 0 : Integer.parseInt(value);
		}

		/** Reads the "common", "char" and "kerning" lines. */
		private void parse(BufferedReader reader) throws java.io.IOException
		{
			boolean hasCommon = false;
			String line;
			while ((line = reader.readLine()) != null)
			{
				line = line.trim();
				Map<String, String> f = new HashMap<String, String>();
				Matcher m = FIELD.matcher(line);
				while (m.find())
					f.put(m.group(1), m.group(2).replace("\"", ""));
				if (line.startsWith("common "))
				{
					lineHeight = intOf(f, "lineHeight");
					hasCommon = true;
				}
				else if (line.startsWith("char "))
				{
					int id = intOf(f, "id");
					Glyph glyph = new Glyph();
					glyph.width = intOf(f, "width");
					glyph.height = intOf(f, "height");
					glyph.xadvance = intOf(f, "xadvance");
					if (id <= Character.MAX_VALUE) glyphs.put((char)id, glyph);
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
			if (!hasCommon) throw new GdxRuntimeException("Invalid font file, no common line");

			// A missing space is as wide as 'l'.
			if (!glyphs.containsKey(' '))
			{
				Glyph space = new Glyph();
				Glyph l = glyphs.get('l');
				space.xadvance = l != null ? l.xadvance : 0;
				glyphs.put(' ', space);
			}
			Glyph capGlyph = null;
			for (char c : capChars)
				if ((capGlyph = glyphs.get(c)) != null) break;
			if (capGlyph != null) capHeight = capGlyph.height;
			else for (Glyph glyph : glyphs.values())
				if (glyph.height != 0 && glyph.width != 0) capHeight = Math.max(capHeight, glyph.height);
		}
	}

	final BitmapFontData data;
	private final Color color = new Color(1, 1, 1, 1);
	private final TextBounds textBounds = new TextBounds();

	/** The default font; it has metrics but no glyph file here, so text measures zero wide. */
	public BitmapFont()
	{
		// libGDX loads its bundled 15-pixel font here, while this stub builds metrics with no
		// glyphs, so every text measures zero wide.
		this(new BitmapFontData(15), null, false);
	}

	/**
	 * region and integer are ignored here, unlike libGDX, which takes the glyph images from the
	 * region (or from the image named in the font file when it is null) and uses integer to round
	 * draw positions.
	 */
	public BitmapFont(BitmapFontData data, TextureRegion region, boolean integer)
	{
		this.data = data;
	}

	public BitmapFont(FileHandle fontFile, TextureRegion region, boolean flip)
	{
		this(new BitmapFontData(fontFile, flip), region, true);
	}

	/**
	 * Draws nothing, unlike libGDX, which renders the glyphs with the batch; only the returned
	 * bounds are computed.
	 */
	public TextBounds draw(SpriteBatch spriteBatch, CharSequence str, float x, float y)
	{
		textBounds.width = width(str, 0, str.length());
		textBounds.height = data.capHeight;
		return textBounds;
	}

	/** Sum of the advances and kerning of the characters from start to end (exclusive), scaled. */
	private float width(CharSequence str, int start, int end)
	{
		int width = 0;
		Glyph lastGlyph = null;
		while (start < end)
		{
			lastGlyph = data.glyphs.get(str.charAt(start++));
			if (lastGlyph != null)
			{
				width = lastGlyph.xadvance;
				break;
			}
		}
		while (start < end)
		{
			char ch = str.charAt(start++);
			Glyph g = data.glyphs.get(ch);
			if (g != null)
			{
				width += lastGlyph.getKerning(ch);
				lastGlyph = g;
				width += g.xadvance;
			}
		}
		return width * data.scaleX;
	}

	/** Bounds of text with newlines: the widest line, and cap height plus a line height per further line; the result is shared. */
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
		textBounds.height = data.capHeight + Math.max(0, numLines - 1) * data.lineHeight;
		return textBounds;
	}

	/** Bounds of text wrapped at whitespace to lines no wider than wrapWidth; the result is shared. */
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
			while (start < newLine && isWhitespace(str.charAt(start)))
				start++;
			int lineEnd = start + visibleGlyphs(str, start, newLine, wrapWidth);
			int nextStart = lineEnd + 1;
			if (lineEnd < newLine)
			{
				// Break at the last whitespace before the cut, or inside the word if it has none.
				while (lineEnd > start && !isWhitespace(str.charAt(lineEnd)))
					lineEnd--;
				if (lineEnd == start)
				{
					if (nextStart > start + 1) nextStart--;
					lineEnd = nextStart;
				}
				else
				{
					nextStart = lineEnd;
					while (lineEnd > start && isWhitespace(str.charAt(lineEnd - 1)))
						lineEnd--;
				}
			}
			if (lineEnd > start) maxWidth = Math.max(maxWidth, width(str, start, lineEnd));
			start = nextStart;
			numLines++;
		}
		textBounds.width = maxWidth;
		textBounds.height = data.capHeight + Math.max(0, numLines - 1) * data.lineHeight;
		return textBounds;
	}

	/** How many characters from start fit within availableWidth. */
	private int visibleGlyphs(CharSequence str, int start, int end, float availableWidth)
	{
		int index = start;
		float width = 0;
		Glyph lastGlyph = null;
		for (; index < end; index++)
		{
			char ch = str.charAt(index);
			Glyph g = data.glyphs.get(ch);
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

	/** Scales the font's data (and so every font sharing it). */
	public void setScale(float scale)
	{
		float y = scale / data.scaleY;
		data.lineHeight *= y;
		data.capHeight *= y;
		data.scaleX = scale;
		data.scaleY = scale;
	}

	/**
	 * Empty in this stub; libGDX disposes the font's texture here.
	 */
	public void dispose()
	{
	}
}
