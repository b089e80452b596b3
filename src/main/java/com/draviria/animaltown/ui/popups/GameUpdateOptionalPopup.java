/*
 * Shows an optional-update prompt with a title and close button, a framed description panel, a
 * character image and an UPDATE button, all laid out in the constructor. The popup handles its own
 * clicks. Closing clears KiwiGame.isUpdateAvailable, while UPDATE opens the app package through
 * KiwiGame.intentSender. Either choice is then logged through EventManager with the player's XP
 * level, both version strings and a yes or no action.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.events.EventManager;

public class GameUpdateOptionalPopup  extends PopUp implements IClickListener {
    Label promptLabel;
    /**
     * These version strings are set only by the two-argument constructor and are read only by the
     * event log. The no-argument constructor leaves both null, so its clicks log null versions.
     */
    String cVersion = null;
    String fVersion = null;

    /**
     * Lays out with fixed pixel offsets, whereas the no-argument constructor passes the same
     * numbers through Config.scale.
     */
    public GameUpdateOptionalPopup(String currentVersion, String appVersion) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.GAME_UPDATE_POPUP_OPTIONAL);
        this.cVersion = currentVersion;
        this.fVersion = appVersion;
        // The title sits 62 units below the top, using the height already set by the superclass
        // constructor, so this call must come after super.
        initTitleAndCloseButton(UiText.GAME_UPDATE_OPTONAL_TITLE.getText(), (int) height - 62, (int) width, UiAsset.CLOSE_BUTTON_SMALL,
                UiAsset.CLOSE_BUTTON_SMALL_H, LabelStyleName.GAME_UPDATE_POPUP_OPTIONAL_TITLE);
        getCell(WidgetId.CLOSE_BUTTON).padTop(10).padRight(18);

        // The panel is a 305 by 221 container whose first child is a nine-patch background of the
        // same size, so the label added later draws over it.
        Container announcement = new Container(305,221);
        Image backGroundImage = new Image(UiAsset.getNinePatchWindowBackGround());
        backGroundImage.width = 305;
        backGroundImage.height = 221;

        announcement.addActor(backGroundImage);
        announcement.x = 194;
        announcement.y = 80;
        addActor(announcement);
        promptLabel = new Label(UiText.GAME_UPDATE_OPTIONAL_DESC.getText(),KiwiGame.getSkin().getStyle(LabelStyleName.GAME_UPDATE_POPUP_OPTIONAL_DESC));
        // Both arguments are 1, the libGDX centre alignment value, applied to the text block and
        // to each line.
        promptLabel.setAlignment(1, 1);
        announcement.add(promptLabel).center().expand().padBottom(15);

        TextureAssetImage placeHolder = new TextureAssetImage(UiAsset.ABANDON_TASK_ANNOUNCER);
        placeHolder.scaleY = 0.8f;
        placeHolder.scaleX = 0.8f;
        placeHolder.x = 9;
        placeHolder.y = 63;
        addActor(placeHolder);

        // The button is registered under the popup's own widget id, so pressing it reaches click
        // as GAME_UPDATE_POPUP_OPTIONAL.
        Cell<Button> nextButtonCell = addTextButton(
                UiAsset.BUTTON_MID,
                UiAsset.BUTTON_MID_H,
                WidgetId.GAME_UPDATE_POPUP_OPTIONAL, "UPDATE",
                KiwiGame.getSkin().getStyle(TextButtonStyleName.GAME_UPDATE_OPTIONAL_POPUP_BUTTON));

        nextButtonCell.expand().bottom().right().padRight(110).padBottom(22);
        ((Cell) (((TextButton) (nextButtonCell.getWidget())).getCells().get(0))).padBottom(7).padRight(7);
        // Makes this popup its own click handler, so both the close and UPDATE buttons reach
        // click.
        setListener(this);
    }

    public GameUpdateOptionalPopup() {

        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.GAME_UPDATE_POPUP_OPTIONAL);
        initTitleAndCloseButton(UiText.GAME_UPDATE_OPTONAL_TITLE.getText(), (int) height - Config.scale(62), (int) width, UiAsset.CLOSE_BUTTON_SMALL,
                UiAsset.CLOSE_BUTTON_SMALL_H, LabelStyleName.GAME_UPDATE_POPUP_OPTIONAL_TITLE);
        getCell(WidgetId.CLOSE_BUTTON).padTop(10).padRight(Config.scale(18));

        Container announcement = new Container(Config.scale(305),Config.scale(221));
        Image backGroundImage = new Image(UiAsset.getNinePatchWindowBackGround());
        backGroundImage.width = Config.scale(305);
        backGroundImage.height = Config.scale(221);

        announcement.addActor(backGroundImage);
        announcement.x = Config.scale(194);
        announcement.y = Config.scale(80);
        addActor(announcement);
        promptLabel = new Label(UiText.GAME_UPDATE_OPTIONAL_DESC.getText(),KiwiGame.getSkin().getStyle(LabelStyleName.GAME_UPDATE_POPUP_OPTIONAL_DESC));
        promptLabel.setAlignment(1, 1);
        announcement.add(promptLabel).center().expand().padBottom(Config.scale(15));

        TextureAssetImage placeHolder = new TextureAssetImage(UiAsset.ABANDON_TASK_ANNOUNCER);
        placeHolder.scaleY = 0.8f;
        placeHolder.scaleX = 0.8f;
        placeHolder.x = Config.scale(9);
        placeHolder.y = Config.scale(63);
        addActor(placeHolder);

        Cell<Button> nextButtonCell = addTextButton(
                UiAsset.BUTTON_MID,
                UiAsset.BUTTON_MID_H,
                WidgetId.GAME_UPDATE_POPUP_OPTIONAL, "UPDATE",
                KiwiGame.getSkin().getStyle(TextButtonStyleName.GAME_UPDATE_OPTIONAL_POPUP_BUTTON));

        nextButtonCell.expand().bottom().right().padRight(Config.scale(110)).padBottom(Config.scale(22));
        ((Cell) (((TextButton) (nextButtonCell.getWidget())).getCells().get(0))).padBottom(Config.scale(7)).padRight(Config.scale(7));
        setListener(this);

    }

    @Override
    protected void pushRequiredTextureAssets() {

    }

    @Override
    public void click(WidgetId widgetId) {
        // Stays empty for any other widget id, and the event is still logged with that empty
        // action.
        String action ="";
        switch (widgetId) {
            case CLOSE_BUTTON:
                stash(true);
                // Clears the shared KiwiGame flag before logging; the UPDATE branch leaves it as
                // it was.
                KiwiGame.isUpdateAvailable = false;
                action=action+"no";
                break;
            case GAME_UPDATE_POPUP_OPTIONAL:
                stash(false);
                // Passes the configured package name to the platform intent sender.
                KiwiGame.intentSender.goToGame(Config.APP_PACKAGE_NAME);
                action=action+"yes";
                break;
        }
        // Runs after either branch. Integer.parseInt throws NumberFormatException if the stored
        // preference is null or not a decimal integer, and by then the popup has already been
        // stashed.
        EventManager.logRecommendedUpdateEvent(User.getLevel(DbResource.Resource.XP), fVersion, cVersion, action,Integer.parseInt(User.getPreference("kiwi_payer_flag_007")));


    }

}
