// Stand-in for libGDX 0.9 scene2d.ui ImageButton: a button holding an image in its one cell; draws nothing.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class ImageButton extends Button
{
	private final Image image;

	public ImageButton(NinePatch up)
	{
		this(up, null, null);
	}

	public ImageButton(NinePatch up, NinePatch down)
	{
		this(up, down, null);
	}

	public ImageButton(NinePatch up, NinePatch down, NinePatch checked)
	{
		this(new ImageButtonStyle(down, up, checked, 0, 0, 0, 0, null, null, null), null);
	}

	public ImageButton(TextureRegion up)
	{
		this(up, null, null);
	}

	public ImageButton(TextureRegion up, TextureRegion down)
	{
		this(up, down, null);
	}

	public ImageButton(TextureRegion up, TextureRegion down, TextureRegion checked)
	{
		this(new ImageButtonStyle(null, null, null, 0, 0, 0, 0, up, down, checked), null);
	}

	/**
	 * Uses the skin's "default" image button style.
	 */
	public ImageButton(Skin skin)
	{
		this(skin.getStyle("default", ImageButtonStyle.class), null);
	}

	public ImageButton(ImageButtonStyle style)
	{
		this(style, null);
	}

	public ImageButton(ImageButtonStyle style, String name)
	{
		super(style, name);
		// The image keeps showing imageUp in this stub, whereas libGDX's ImageButton swaps in
		// imageDown or imageChecked as the button is pressed or checked.
		image = new Image(style.imageUp);
		add(image);
		width = getPrefWidth();
		height = getPrefHeight();
	}

	/**
	 * A button style with the image shown for each state.
	 */
	public static class ImageButtonStyle extends ButtonStyle
	{
		public TextureRegion imageUp;
		public TextureRegion imageDown;
		public TextureRegion imageChecked;

		public ImageButtonStyle()
		{
		}

		public ImageButtonStyle(NinePatch down, NinePatch up, NinePatch checked, float pressedOffsetX, float pressedOffsetY,
			float unpressedOffsetX, float unpressedOffsetY, TextureRegion imageUp, TextureRegion imageDown,
			TextureRegion imageChecked)
		{
			super(down, up, checked, pressedOffsetX, pressedOffsetY, unpressedOffsetX, unpressedOffsetY);
			this.imageUp = imageUp;
			this.imageDown = imageDown;
			this.imageChecked = imageChecked;
		}
	}
}
