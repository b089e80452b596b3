/*
 * A tab that shows one image, whose texture is swapped among three market-tab assets of the
 * resource's location resource as the tab changes state, plus an optional upper-cased plural name
 * label. The constructor ends by calling activateContainer, so the tab starts with the DEACTIVATED
 * asset and labelStyle_d. deactivateContainer swaps in the ACTIVATED asset and labelStyle, and
 * fadeContainer swaps in the HIGHLIGHTED asset.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.util.Utility;

public class TabFriendContainer extends FriendContainer {
	Cell<TextureAssetImage> iconCell;
	/**
	 * This is null when the tab is built without text, and the state methods test it to choose
	 * between placing the icon at the left or centring it.
	 */
	public Cell<Label> text = null;
	WidgetId widgetId;
	DbResource.Resource locationResource;
	GameAssetManager.TextureAsset icon, icon_d, icon_h;
	Label.LabelStyle labelStyle, labelStyle_d;
	TextureAssetImage activeIcon;

	public TabFriendContainer(ContainerStyle style, DbResource.Resource resource, WidgetId id, boolean hasText, Label.LabelStyle labelStyle, Label.LabelStyle labelStyle_d) {
		super(style, id);
		this.widgetId = id;
		this.locationResource = resource.getLocationResource();
		this.icon = locationResource.getMarketTabAsset(UiAsset.UiAssetType.ACTIVATED);
		this.icon_d = locationResource.getMarketTabAsset(UiAsset.UiAssetType.DEACTIVATED);
		this.icon_h = locationResource.getMarketTabAsset(UiAsset.UiAssetType.HIGHLIGHTED);
		this.labelStyle = labelStyle;
		this.labelStyle_d = labelStyle_d;
		activeIcon = new TextureAssetImage(icon_d);
		add(activeIcon).expand().padTop(Config.scale(8));
		if (hasText) {
			text = add(new Label(Utility.toUpperCase(locationResource.getCamelNamePlural()), labelStyle_d)).top().center().padLeft(Config.scale(-20))
					.expandX().padTop(Config.scale(0));
		}
		activateContainer();
	}

	public void setIconImage(GameAssetManager.TextureAsset tempIcon) {
		activeIcon.setAsset(tempIcon);
	}

	@Override
	public void activateContainer() {
		super.activateContainer();
		setIconImage(icon_d);
		activeIcon.x = 0;
		// Centres a 64-unit scaled icon vertically and lifts it 2 units. For example, if
		// Config.scale returns its argument and height is 100, y is 18 + 2 = 20.
		activeIcon.y = ((height - Config.scale(64)) / 2) + Config.scale(2);
		if (text != null) {
			text.getWidget().setStyle(labelStyle_d);
		} else {
			// With no label, the icon is centred horizontally instead of sitting at x 0.
			activeIcon.x = (width - Config.scale(64)) / 2;
		}
	}

	@Override
	public void deactivateContainer() {
		super.deactivateContainer();
		setIconImage(icon);
		// Here the icon sits one pixel further left and two scaled units higher than in
		// activateContainer.
		activeIcon.x = -1;
		activeIcon.y = (((height - Config.scale(64)) / 2) + Config.scale(4));
		if (text != null) {
			text.getWidget().setStyle(labelStyle);
		} else {
			activeIcon.x = (width - Config.scale(64)) / 2;
		}

	}

	public void fadeContainer() {
		super.fadeContainer();
		// Only the texture changes; the position and label style stay as the last state method
		// left them.
		setIconImage(icon_h);
	}

	@Override
	public void click(Actor actor, float x, float y) {
		// The market is told this tab's id before the base class handles the click.
		KiwiGame.uiStage.market.click(widgetId);
		super.click(actor, x, y);
	}

}
