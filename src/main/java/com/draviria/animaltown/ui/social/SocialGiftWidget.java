/*
 * Draws one gift tile for the gift grid: a title from the gift's description, the gift's market
 * image, and a SEND button. The button's SOCIAL_SEND_GIFT_BUTTON id is what the gift list reacts
 * to, and the list gets this tile so it can read the target gift.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.social.SocialGift;
import com.draviria.animaltown.ui.common.WidgetId;

public class SocialGiftWidget extends SocialWidget.SocialContentWidget<SocialGift> {
    public SocialGiftWidget(SocialGift target) {
        super(UiAsset.SHOP_ITEM_TILE, target, WidgetId.SOCIAL_GIFT_TILE);
    }

	@Override
	protected void initializeLayout() {
        Label title = new Label(target.getDescription(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_CUSTOM_BROWN));
        add(title).expandX().padTop(10);
        switch (target.getSocialGiftType()) {
            case RESOURCE:
                // Resource images go into a layout cell under the title and are centred by
                // expandX.
                add(new TextureAssetImage(target.getMarketAsset())).expandX().padTop(20);
                break;
            case COLLECTABLE:
                TextureAssetImage tImage = new TextureAssetImage(target.getMarketAsset());
                // Collectable images are added as a free actor at a fixed offset, outside the
                // table layout, so the cells do not move them. Gift types other than RESOURCE and
                // COLLECTABLE get no image.
                this.addActor(tImage);
                tImage.y = -10;
                tImage.x = 5;
                break;
        }
        addTextButton(UiAsset.SOCIAL_TILE_BUTTON, UiAsset.SOCIAL_TILE_BUTTON_H, WidgetId.SOCIAL_SEND_GIFT_BUTTON,
                "SEND", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE)).expand().bottom().padBottom(30);
	}
}
