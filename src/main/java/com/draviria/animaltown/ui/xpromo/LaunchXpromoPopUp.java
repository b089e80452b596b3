/*
 * Shows the offer for a promoted game: announcer art, offer text, reward image, game logo, and a
 * button whose label depends on whether the game is installed. A click on either button reports
 * the choice to the cross-promotion server along with the user's id, email, device id, XP level
 * and payer flag, then stashes the pop-up. The install button also opens the game's package or its
 * install link. The static helpers set up the CrossPromoGame library with the user's details and
 * ask it for a promoted game when the player reaches a new level.
 */
package com.draviria.animaltown.ui.xpromo;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Level;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;
import com.draviria.util.CrossPromoGame;
import com.bradetro.promotion.XpromoServerApi;
import com.bradetro.promotion.XpromoUtil;

import java.util.HashMap;

public class LaunchXpromoPopUp extends BaseXpromoPopUp {
    public LaunchXpromoPopUp(CrossPromoGame game) {
        super(game, game.popupTitle, WidgetId.XPROMO_NEW_GAME_POPUP);
    }

    @Override
    protected void initializeContent() {
        GameAssetManager.TextureAsset assetAnnouncer = GameAssetManager.TextureAsset.get(XpromoUtil.getXpromoSubFolder() + "/" + game.announcerImage, 0, 0, 512, 512, false);

        TextureAssetImage announcer = new TextureAssetImage(assetAnnouncer);
        announcer.x = 28;
        // Added to the pop-up rather than to content, at raw pixel offsets; the negative y lets
        // the art reach below the pop-up's bottom edge.
        announcer.y = -125.0f;
        this.addActor(announcer);


        String desc = game.offerText;


        Label descLabel = new Label(desc, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE));
        // Centres the text inside the label.
        descLabel.setAlignment(1, 1);
        content.add(descLabel).top().expandX().padTop(5);

        TextureAssetImage axeImage = new TextureAssetImage(
                GameAssetManager.TextureAsset.get(XpromoUtil.getXpromoSubFolder() + "/" + game.resourceImage, true));
        axeImage.x = 370;
        axeImage.y = 220;
        content.addActor(axeImage);

        GameAssetManager.TextureAsset asset = GameAssetManager.TextureAsset.get(XpromoUtil.getXpromoSubFolder() + "/" + game.gameNameImage, 0, 0, 421, 161, false);

        TextureAssetImage gameImage = new TextureAssetImage(asset);
        // Centres the logo horizontally in the panel; for example, a 421-wide image in a 532-wide
        // panel gives x = (532 - 421) / 2 = 55.5.
        gameImage.x = (content.width - gameImage.width) / 2;
        gameImage.y = 69;
        content.addActor(gameImage);

        String buttonText;
        // Only the UNINSTALLED state shows INSTALL; every other state shows GO.
        if (game.gameState == CrossPromoGame.XpromoGameState.UNINSTALLED) {
            buttonText = "INSTALL";
        } else {
            buttonText = "GO";
        }
        Cell<Button> button = content.addTextButton(UiAsset.BUTTON_MID, UiAsset.BUTTON_MID_H, WidgetId.XPROMO_INSTALL_BUTTON, buttonText, KiwiGame.getSkin().getStyle(TextButtonStyleName.XPROMO_BUTTON));
        // Pins the button to the bottom of the panel by letting its cell take the remaining
        // vertical space.
        button.bottom().expandY().padBottom(12).padLeft(10);
        ((Cell) button.getWidget().getCells().get(0)).padBottom(5);
    }

    @Override
    public void click(WidgetId widgetId) {
        // Reads the payer flag from preferences, defaulting to 0 when it is absent; a value that
        // is not numeric makes parseInt throw.
        int payer_flag = User.getPreference("kiwi_payer_flag_007") == null ? 0 : Integer.parseInt(User.getPreference("kiwi_payer_flag_007"));
        switch (widgetId) {
            case CLOSE_BUTTON:
                // Reports false for a close, where the install branch reports true; the source
                // update is then sent after the pop-up is stashed.
                XpromoServerApi.xpromoAfterPopupShown(Config.GAME_ID, game, User.getUserId(), User.userPreferences.getPrimaryEmail(), User.userPreferences.getDeviceId(), User.getLevel(DbResource.Resource.XP), payer_flag, "en", false, ServerConfig.isQA());
                stash(true);
                updateSourceInfo();
                break;
            case XPROMO_INSTALL_BUTTON:
                // Reports true before stashing; the source update is sent inside launchXpromoGame.
                XpromoServerApi.xpromoAfterPopupShown(Config.GAME_ID, game, User.getUserId(), User.userPreferences.getPrimaryEmail(), User.userPreferences.getDeviceId(), User.getLevel(DbResource.Resource.XP), payer_flag, "en", true, ServerConfig.isQA());
                stash(false);
                launchXpromoGame();

        }
    }

    private void launchXpromoGame() {
        updateSourceInfo();
        // Only INSTALLED opens the package directly; any other state, UNINSTALLED included, opens
        // the install link.
        if (game.gameState == CrossPromoGame.XpromoGameState.INSTALLED)
            KiwiGame.intentSender.launchPackage(game.packageName);
        else
            KiwiGame.intentSender.launchUri(game.installLink);
    }

    /**
     * Sends an XPROMO_SOURCE_UPDATE action carrying the user's email and device id together with
     * the game's id, action and encoded rewards.
     */
    private void updateSourceInfo() {
        String email = User.userPreferences.getPrimaryEmail();
        String deviceId = User.userPreferences.getDeviceId();
        ServerApi.takeAction(ServerAction.XPROMO_SOURCE_UPDATE, email, deviceId, game.id, game.action, game.encodedRewards);
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    public static void initializeCrossPromo() {
        // Each entry is keyed by the key name that XpromoUtil supplies, so the library can look up
        // user id, email and device id.
        HashMap<String, String> userDetails = new HashMap<String, String>();
        userDetails.put(XpromoUtil.getXpromoUserIdKey(), User.getUserId());
        userDetails.put(XpromoUtil.getXpromoEmailIdKey(), User.userPreferences.getPrimaryEmail());
        userDetails.put(XpromoUtil.getXpromoDeviceIdKey(), User.userPreferences.getDeviceId());

        CrossPromoGame.initialize(User.userPreferences, KiwiGame.deviceApp.getContextObject(), Config.GAME_ID, "en", KiwiGame.uiStage, ServerConfig.isQA(), userDetails, ServerConfig.SERVER_BASE_URL);
    }

    public static void processXPromoCampaign(Level newLevel) {
        // Passes the number of the level just reached so the library can check whether a campaign
        // applies to it.
        CrossPromoGame.checkAndgetXPromoGame(newLevel.level, KiwiGame.deviceApp.getContextObject(), true);
    }
}
