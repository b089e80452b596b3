/*
 * Shows a small "Limit Exceeded" popup with a wrapped description when the social accept limit has
 * been reached. The static get is the entry point: it checks
 * SocialRequestWidget.isMaxAcceptsReached and shows this popup when the limit is hit. Otherwise it
 * raises the accept count on every stored social profile. Its boolean result tells the caller
 * whether the action was blocked.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.Log.Log;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericSmallPopUp;
import com.draviria.animaltown.user.User;
import com.draviria.social.data.SocialUser;

public class SocialMaxAcceptedPopUp extends GenericSmallPopUp {
    public SocialMaxAcceptedPopUp() {
        super(WidgetId.MAX_ACCEPTS_POPUP, "Limit Exceeded", UiAsset.RATE_APP_ANNOUNCER, "OK");
        initializeContent();
    }

    @Override
    public void initializeContent() {
        // Moves the inherited close button's cell inward so it sits inside this popup's artwork.
        getCell(WidgetId.CLOSE_BUTTON).padTop(10).padRight(18);

        Label promptLabel = new Label(UiText.MAX_ACCEPTS_DESC.getText(), KiwiGame.getSkin().getStyle
                (LabelStyleName.RATE_APP_POPUP_DESC));

        promptLabel.setAlignment(1, 1);
        promptLabel.setWrap(true);
        // A wrapping label needs a real width to break lines against, so the cell is given a
        // minimum of 260 and takes the spare vertical space.
        announcement.add(promptLabel).minWidth(260).padLeft(23).center().expandY().padBottom(15);
    }

    /**
     * True means the limit blocked the action and the popup was shown. False means the caller may
     * proceed, and the counters have already been advanced.
     */
    public static <T> boolean get() {
        boolean result;
        if (SocialRequestWidget.isMaxAcceptsReached()) {
            get(SocialMaxAcceptedPopUp.class, WidgetId.MAX_ACCEPTS_POPUP);
            result = true;
        } else {
            // Every profile in User.socialProfiles is raised by one, not just a single sender.
            for (SocialUser myUser : User.socialProfiles.values()){
                Log.d("Social User", myUser.toString());
                myUser.giftsAccepted++;
            }
            result = false;
        }
        return result;
    }
}
