// Stand-in for libGDX 0.9 scene2d.ui Button: a table with up/down/checked backgrounds whose click toggles its checked state and tells its ClickListener; draws nothing.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;

public class Button extends Table
{
	protected ButtonStyle style;
	protected boolean isChecked;

	public Button(ButtonStyle style, String name)
	{
		super(name);
		this.style = style;
		width = getPrefWidth();
		height = getPrefHeight();
	}

	public ButtonStyle getStyle()
	{
		return style;
	}

	public boolean isChecked()
	{
		return isChecked;
	}

	public void setChecked(boolean isChecked)
	{
		this.isChecked = isChecked;
	}

	/**
	 * A click toggles the checked state, then tells the listener.
	 */
	public void click(float x, float y)
	{
		isChecked = !isChecked;
		super.click(x, y);
	}

	public float getPrefWidth()
	{
		float width = super.getPrefWidth();
		return style != null && style.up != null ? Math.max(width, style.up.getTotalWidth()) : width;
	}

	public float getPrefHeight()
	{
		float height = super.getPrefHeight();
		return style != null && style.up != null ? Math.max(height, style.up.getTotalHeight()) : height;
	}

	/**
	 * The backgrounds of a button for each state, and how far its content shifts when pressed.
	 */
	public static class ButtonStyle
	{
		public NinePatch down;
		public NinePatch up;
		public NinePatch checked;
		public float pressedOffsetX;
		public float pressedOffsetY;
		public float unpressedOffsetX;
		public float unpressedOffsetY;

		public ButtonStyle()
		{
		}

		public ButtonStyle(NinePatch down, NinePatch up, NinePatch checked, float pressedOffsetX, float pressedOffsetY,
			float unpressedOffsetX, float unpressedOffsetY)
		{
			this.down = down;
			this.up = up;
			this.checked = checked;
			this.pressedOffsetX = pressedOffsetX;
			this.pressedOffsetY = pressedOffsetY;
			this.unpressedOffsetX = unpressedOffsetX;
			this.unpressedOffsetY = unpressedOffsetY;
		}
	}
}
