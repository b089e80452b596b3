/*
 * Text button whose label cell is replaced by a row holding a scaled icon followed by the button's
 * own label.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;

public class IconButton extends TextButton {
	private TextureAssetImage iconImage;

	public IconButton (String text, TextButtonStyle buttonStyle, String name, UiAsset iconAsset, float iconScaleX, float iconScaleY) {
		super(text, buttonStyle, name);
		iconImage = new TextureAssetImage(iconAsset);
		Container container = new Container();
		// Icon cell size is the image's native size times each scale factor, truncated to int; a
		// 40 wide icon at 0.5 gets 20.
		container.add(iconImage).padRight(10).size((int)(iconImage.width * iconScaleX), (int)(iconImage.height * iconScaleY)).padTop(2);
		container.add(getLabel()).padTop(-3);
		// The label is moved into the row, and the row then takes the cell the label used to fill.
		getLabelCell().setWidget(container);
	}
}
