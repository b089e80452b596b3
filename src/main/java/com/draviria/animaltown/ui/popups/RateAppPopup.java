/*
 * Rate-the-app prompt: a small popup with a description label and announcer art, shown on level-up
 * according to a start level and a recurring interval taken from asset data. Closing it or tapping
 * yes both stash it and log an event with the user's XP level. The yes path also stores a
 * preference flag that suppresses all later prompts, then asks the intent sender to open the
 * rating.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.events.EventManager;

public class RateAppPopup extends GenericSmallPopUp {
    public RateAppPopup() {
        super(WidgetId.RATE_APP_POPUP, UiText.RATE_APP_POPUP_TITLE.getText(),
                UiAsset.RATE_APP_ANNOUNCER, "GO", UiAsset.BUTTON_SMALL_V2, UiAsset.BUTTON_SMALL_V2_H);
        initializeContent();
    }

    /**
     * Called from the constructor after the superclass has built the base layout, so the
     * close-button cell, announcement and character already exist here.
     */
    @Override
    public void initializeContent() {
        // For close button
        getCell(WidgetId.CLOSE_BUTTON).padTop(Config.scale(8)).padRight(Config.scale(21));

        Label label = new Label(UiText.RATE_APP_POPUP_DESC.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
        label.setAlignment(1, 1);
        label.setWrap(true);
        label.x = Config.scale(26);
        label.y = Config.scale(95);
        announcement.add(label);

        character.x = Config.scale(-15);
        character.y = Config.scale(65);
    }

    @Override
    public void click(WidgetId clickedWidget)
    {
        // For any widget other than close or yes, the label stays empty and the event is still
        // logged.
        String clickLabel = "";

        switch (clickedWidget)
        {
            case CLOSE_BUTTON:
                stash(false);
                clickLabel += "no";
            break;

            case YES_BUTTON:
                stash(false);
                // The flag is stored before the rating is opened, so showRateAppPopUp skips every
                // later level even if the rating flow never returns.
                User.setPreference("kiwi_rated_app_007", true);
                KiwiGame.intentSender.rateApp();
                clickLabel += "yes";
            break;
        }
        EventManager.logRateAppEvent(User.getLevel(DbResource.Resource.XP), clickLabel);
    }

    public static void showRateAppPopUp(int newLevel){
        int FIRST_RATE_POPUP_SHOWN_ON_LEVEL = AssetHelper.getRatePopupStartLevel();
        int RATE_POPUP_NEXT_LEVEL_INTERVAL = AssetHelper.getRatePopupRecurringLevel();
        // Example with start level 10 and interval 5: levels 10, 15 and 20 show the popup, 12 does
        // not, and anything below 10 never does. The interval must not be zero, because % by zero
        // throws.
        if(newLevel >= FIRST_RATE_POPUP_SHOWN_ON_LEVEL && (newLevel - FIRST_RATE_POPUP_SHOWN_ON_LEVEL) % RATE_POPUP_NEXT_LEVEL_INTERVAL == 0 && !User.getBooleanPreference("kiwi_rated_app_007")){
            get();
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    public static RateAppPopup get(){
        return get(RateAppPopup.class, WidgetId.RATE_APP_POPUP);
    }
}
