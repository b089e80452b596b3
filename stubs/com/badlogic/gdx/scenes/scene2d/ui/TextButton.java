// Stand-in for libGDX 0.9 scene2d.ui TextButton: a button holding a label in its one cell; draws nothing.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.esotericsoftware.tablelayout.Cell;

public class TextButton extends Button
{
	private final Label label;
	private final Cell labelCell;

	public TextButton(String text, TextButtonStyle style, String name)
	{
		super(style, name);
		// The label keeps fontColor in this stub, whereas libGDX's TextButton changes it to
		// downFontColor or checkedFontColor as the button is pressed or checked.
		label = new Label(text, new Label.LabelStyle(style.font, style.fontColor));
		label.setAlignment(1);
		labelCell = add(label).expand().fill();
		width = getPrefWidth();
		height = getPrefHeight();
	}

	public Label getLabel()
	{
		return label;
	}

	public Cell getLabelCell()
	{
		return labelCell;
	}

	public void setText(String text)
	{
		label.setText(text);
	}

	/**
	 * A button style with the font and the font colours of the label for each state.
	 */
	public static class TextButtonStyle extends ButtonStyle
	{
		public BitmapFont font;
		public Color fontColor;
		public Color downFontColor;
		public Color checkedFontColor;

		public TextButtonStyle()
		{
		}

		public TextButtonStyle(NinePatch down, NinePatch up, NinePatch checked, float pressedOffsetX, float pressedOffsetY,
			float unpressedOffsetX, float unpressedOffsetY, BitmapFont font, Color fontColor, Color downFontColor,
			Color checkedFontColor)
		{
			super(down, up, checked, pressedOffsetX, pressedOffsetY, unpressedOffsetX, unpressedOffsetY);
			this.font = font;
			this.fontColor = fontColor;
			this.downFontColor = downFontColor;
			this.checkedFontColor = checkedFontColor;
		}
	}
}
