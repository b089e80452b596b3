/*
 * Shows a small "Limit Exceeded" popup when the gift limit has been reached. The static
 * checkAndGet asks SocialGiftList whether the maximum has been reached. If it has, it shows this
 * popup; if not, it counts one more gift. The caller learns from the result whether to stop.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericSmallPopUp;

public class SocialMaxGiftedPopUp extends GenericSmallPopUp {
    public SocialMaxGiftedPopUp() {
        super(WidgetId.MAX_GIFTS_POPUP, "Limit Exceeded", UiAsset.RATE_APP_ANNOUNCER, "OK");
        initializeContent();
    }

    @Override
    public void initializeContent() {
        getCell(WidgetId.CLOSE_BUTTON).padTop(10).padRight(18);

        Label promptLabel = new Label(UiText.MAX_GIFTS_DESC.getText(), KiwiGame.getSkin().getStyle
                (LabelStyleName.RATE_APP_POPUP_DESC));

        promptLabel.setAlignment(1, 1);
        promptLabel.setWrap(true);
        announcement.add(promptLabel).minWidth(260).padLeft(23).center().expandY().padBottom(15);
    }

    /**
     * Returns true when the popup was shown and the gift must not go ahead. On false, the gift has
     * already been counted, so callers should not increment it again.
     */
    public static boolean checkAndGet() {
        boolean result;
        if (SocialGiftList.isMaxGiftsReached()) {
            get(SocialMaxGiftedPopUp.class, WidgetId.MAX_GIFTS_POPUP);
            result = true;
        } else {
            // The count is advanced at check time, so each call that returns false uses up one
            // gift slot.
            SocialGiftList.incrementGiftsCount();
            result = false;
        }

        return result;
    }
}
