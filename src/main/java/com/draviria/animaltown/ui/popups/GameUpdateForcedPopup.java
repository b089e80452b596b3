/*
 * Builds a medium popup that forces a game update: a title, a framed box with the description
 * text, a scaled-down announcer picture and an UPDATE button. Both constructors build the same
 * layout. The no-argument one uses raw pixel values, while the two-argument one passes each
 * through Config.scale and also stores the two version strings. Pressing UPDATE reaches click,
 * which stashes the popup, calls the intent sender's goToGame with the app package name and logs a
 * forced-update event with the player's XP level, both versions and a preference value.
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

public class GameUpdateForcedPopup extends PopUp implements IClickListener {
    /**
     * Both version fields stay null under the no-argument constructor and reach the log event as
     * null; only the two-argument constructor sets them.
     */
    String cVersion = null;
    String fVersion = null;
    Label promptLabel;

    public GameUpdateForcedPopup() {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.GAME_UPDATE_POPUP_FORCED);
        initTitleContainer(UiText.GAME_UPDATE_FORCED_TITLE.getText(), LabelStyleName.GAME_UPDATE_POPUP_FORCED_TITLE);
        // Sizes and positions here are not passed through Config.scale: the box is 305 by 221 at
        // (194, 80), unlike the scaled copy in the other constructor.
        Container announcement = new Container(305, 221);
        Image backGroundImage = new com.badlogic.gdx.scenes.scene2d.ui.Image(UiAsset.getNinePatchWindowBackGround());
        backGroundImage.width = 305;
        backGroundImage.height = 221;
        announcement.addActor(backGroundImage);
        announcement.x = 194;
        announcement.y = 80;
        addActor(announcement);
        promptLabel = new Label(UiText.GAME_UPDATE_FORCED_DESC.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.GAME_UPDATE_POPUP_FORCED_DESC));
        // Flag 1 is libGDX's center alignment, used here for both arguments.
        promptLabel.setAlignment(1, 1);
        announcement.add(promptLabel).center().expand().padBottom(15);
        Image announcerImage = new TextureAssetImage(UiAsset.ABANDON_TASK_ANNOUNCER.getAsset());
        // Shrinks the announcer to 80 percent on both axes; its x and y are relative to the popup,
        // not the box.
        announcerImage.scaleY = .8f;
        announcerImage.scaleX = .8f;
        announcerImage.x = 12;
        announcerImage.y = 63;
        addActor(announcerImage);
        // The button is a cell of the popup's own table, pushed to the bottom-right with 110 of
        // right and 22 of bottom padding. The cast then reaches the button's first inner cell and
        // pads it by 7 on the bottom and right.
        Cell<Button> nextButtonCell = addTextButton(UiAsset.BUTTON_MID, UiAsset.BUTTON_MID_H, WidgetId.GAME_UPDATE_POPUP_FORCED,"UPDATE", KiwiGame.getSkin().getStyle(TextButtonStyleName.GAME_UPDATE_FORCED_POPUP_BUTTON));
        nextButtonCell.expand().bottom().right().padRight(110).padBottom(22);
        ((TextButton)nextButtonCell.getWidget()).getCells().get(0).padBottom(7).padRight(7);
        // Makes this popup the listener that receives the UPDATE press in click.
        setListener(this);
    }

    /**
     * Same layout as the no-argument constructor with every size, offset and pad scaled. For
     * example, the box is scale(305) by scale(221) at scale(194), scale(80).
     */
    public GameUpdateForcedPopup(String cVersion, String fVersion) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.GAME_UPDATE_POPUP_FORCED);
        this.cVersion = cVersion;
        this.fVersion = fVersion;
        initTitleContainer(UiText.GAME_UPDATE_FORCED_TITLE.getText(), LabelStyleName.GAME_UPDATE_POPUP_FORCED_TITLE);
        Container announcement = new Container(Config.scale(305), Config.scale(221));
        Image backGroundImage = new com.badlogic.gdx.scenes.scene2d.ui.Image(UiAsset.getNinePatchWindowBackGround());
        backGroundImage.width = Config.scale(305);
        backGroundImage.height = Config.scale(221);
        announcement.addActor(backGroundImage);
        announcement.x = Config.scale(194);
        announcement.y = Config.scale(80);
        addActor(announcement);
        promptLabel = new Label(UiText.GAME_UPDATE_FORCED_DESC.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.GAME_UPDATE_POPUP_FORCED_DESC));
        promptLabel.setAlignment(1, 1);
        announcement.add(promptLabel).center().expand().padBottom(Config.scale(15));
        TextureAssetImage announcerImage = new TextureAssetImage(UiAsset.ABANDON_TASK_ANNOUNCER.getAsset());
        announcerImage.scaleY = .8f;
        announcerImage.scaleX = .8f;
        announcerImage.x = Config.scale(12);
        announcerImage.y = Config.scale(63);
        addActor(announcerImage);
        Cell<Button> nextButtonCell = addTextButton(UiAsset.BUTTON_MID, UiAsset.BUTTON_MID_H, WidgetId.GAME_UPDATE_POPUP_FORCED,"UPDATE", KiwiGame.getSkin().getStyle(TextButtonStyleName.GAME_UPDATE_FORCED_POPUP_BUTTON));
        nextButtonCell.expand().bottom().right().padRight(Config.scale(110)).padBottom(Config.scale(22));
        ((TextButton)nextButtonCell.getWidget()).getCells().get(0).padBottom(Config.scale(7)).padRight(Config.scale(7));
        setListener(this);
    }


    /**
     * Adds the title as a label in its own container, filling the popup's width at the top with
     * scale(10) of padding. Both constructors call it before adding the button, so the title cell
     * comes first in the table.
     */
    private void initTitleContainer(String labelText, LabelStyleName labelStyleName) {
        Container titleAndCloseTable = new Container();
        titleAndCloseTable.addLabel(labelText, KiwiGame.getSkin().getStyle(labelStyleName)).expand().center();
        add(titleAndCloseTable).expand().fillX().top().padTop(Config.scale(10));
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case GAME_UPDATE_POPUP_FORCED:
                stash(true);
                KiwiGame.intentSender.goToGame(Config.APP_PACKAGE_NAME);
                // The event is logged after stash and goToGame have run, so if the preference is
                // not an integer string, Integer.parseInt throws NumberFormatException only after
                // those two steps. The versions go in as fVersion then cVersion, the reverse of
                // the constructor's parameter order.
                EventManager.logForceUpdateEvent(User.getLevel(DbResource.Resource.XP), fVersion,cVersion,Integer.parseInt(User.getPreference("kiwi_payer_flag_007")));
                break;
            default:
                break;
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {

    }
}
