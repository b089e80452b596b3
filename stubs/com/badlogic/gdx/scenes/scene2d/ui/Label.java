// Stand-in for libGDX 0.9 scene2d.ui Label: text in a font, sized from the font's measure of it (wrapped to its width when wrap is on); draws nothing.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

public class Label extends Widget
{
	private LabelStyle style;
	private CharSequence text;
	private final Color fontColor = new Color(1, 1, 1, 1);
	private boolean wrap;
	/**
	 * Nothing reads labelAlign or lineAlign in this stub, whereas libGDX's Label uses them to
	 * place its text when it lays out.
	 */
	private int labelAlign = 8;
	private int lineAlign = 8;

	public Label(CharSequence text, LabelStyle style)
	{
		this(text, style, null);
	}

	public Label(CharSequence text, LabelStyle style, String name)
	{
		super(name);
		this.text = text == null ? "" : text;
		setStyle(style);
		width = getPrefWidth();
		height = getPrefHeight();
	}

	/**
	 * Also sets the text colour to the style's font colour.
	 */
	public void setStyle(LabelStyle style)
	{
		this.style = style;
		if (style.fontColor != null) fontColor.set(style.fontColor);
		invalidateHierarchy();
	}

	public void setText(CharSequence text)
	{
		this.text = text == null ? "" : text;
		invalidateHierarchy();
	}

	public CharSequence getText()
	{
		return text;
	}

	/**
	 * Wrapped text breaks into lines at the label's width, and its preferred height follows.
	 */
	public void setWrap(boolean wrap)
	{
		this.wrap = wrap;
		invalidateHierarchy();
	}

	/**
	 * @param align where the text sits in the label and how its lines line up: 1 centre, 2 top, 4 bottom, 8 left, 16
	 *           right
	 */
	public void setAlignment(int align)
	{
		setAlignment(align, align);
	}

	/**
	 * @param labelAlign where the block of text sits in the label
	 * @param lineAlign how the lines line up with each other
	 */
	public void setAlignment(int labelAlign, int lineAlign)
	{
		this.labelAlign = labelAlign;
		this.lineAlign = lineAlign;
		invalidate();
	}

	/**
	 * Sets the colour the text is drawn in.
	 */
	public void setColor(Color color)
	{
		fontColor.set(color);
	}

	public float getPrefWidth()
	{
		BitmapFont font = style.font;
		if (font == null) return 0;
		if (wrap && width > 0) return font.getWrappedBounds(text, width).width;
		return font.getMultiLineBounds(text).width;
	}

	public float getPrefHeight()
	{
		BitmapFont font = style.font;
		if (font == null) return 0;
		if (wrap && width > 0) return font.getWrappedBounds(text, width).height;
		return font.getMultiLineBounds(text).height;
	}

	/**
	 * The font and font colour of a label.
	 */
	public static class LabelStyle
	{
		public BitmapFont font;
		public Color fontColor;

		public LabelStyle()
		{
		}

		public LabelStyle(BitmapFont font, Color fontColor)
		{
			this.font = font;
			this.fontColor = fontColor;
		}
	}
}
