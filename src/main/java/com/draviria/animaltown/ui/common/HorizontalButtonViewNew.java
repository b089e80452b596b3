/*
 * Builds a wide button with a currency badge on the left, which holds a value label, and a main
 * text label on the right. Clicks go to the listener passed in. The public cells let callers
 * change padding or alignment after construction. During a click, the highlight background is
 * shown only while the superclass click handling runs.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;

public class HorizontalButtonViewNew extends Container {

	public static final int GOLD = 0;
	public static final int SILVER = 1;
	
	Container currencyContainer = null;
	UiAsset bgAsset;
	UiAsset bgAsset_h;
	Skin skin;

	Label totalValueLabel;
	public Cell<Label> valueLabelCell;
	public Cell<Container> currencyContainerCell;

	Label mainButtonLabel;
	public Cell<Label> mainButtonLabelCell;

	public HorizontalButtonViewNew(UiAsset asset, UiAsset assetH, WidgetId id, String totalValue, String mainButtonString, IClickListener listener, int type) {
		super(UiAsset.BUTTON_XLARGE, id);
		this.bgAsset = asset;
		this.bgAsset_h = assetH;
		this.skin = KiwiGame.getSkin();

		// type must be GOLD or SILVER; any other value leaves currencyContainer null, and adding
		// the value label to it below then throws a NullPointerException.
		if(type == GOLD) {
			currencyContainer = new Container(UiAsset.COST_DISPLAY_GOLD);
		}
		else if(type == SILVER) {
			currencyContainer = new Container(UiAsset.COST_DISPLAY_SILVER);
		}
		LabelStyle valueLabelStyle = skin.getStyle(LabelStyleName.BUTTON_VIEW_VALUE.getName(), LabelStyle.class);
		totalValueLabel = new Label(totalValue, valueLabelStyle);
		valueLabelCell = currencyContainer.add(totalValueLabel).center().expand().padLeft(25);
		// The badge is the first cell in this row and the main label the second, so the badge sits
		// left of the text.
		currencyContainerCell = this.add(currencyContainer).left().padLeft(6).padBottom(7);

		LabelStyle mainButtonLabelStyle = skin.getStyle(LabelStyleName.BUTTON_VIEW_TEXT.getName(), LabelStyle.class);
		mainButtonLabel = new Label(mainButtonString, mainButtonLabelStyle, WidgetId.LABEL_NAME.getName());
		mainButtonLabelCell = this.add(mainButtonLabel).expand().padBottom(8).padRight(10);
		setListener(listener);
	}

	public void updateTotalValueLabel(String newStr) {
		totalValueLabel.setText(newStr);
	}

	public void updateMainButtonLabel(String newStr) {
		mainButtonLabel.setText(newStr);
	}


	/**
	 * Ignoring the cell drops it from layout so the badge takes no space, and remove detaches the
	 * badge actor; updateTotalValueLabel still changes the detached label's text but nothing
	 * shows.
	 */
	public void hideCurrencyContainer() {
		currencyContainerCell.ignore();
		currencyContainer.remove();
	}

	@Override
	public void click(Actor actor, float x, float y) {
		// setBackground is called with bgAsset afterwards, so the button ends on bgAsset even if
		// that differs from the BUTTON_XLARGE background given to super.
		setBackground(bgAsset_h);
		super.click(actor, x, y);
		setBackground(bgAsset);
	}
}
