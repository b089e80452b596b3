/*
 * Builds a medium popup announcing a new citizen. It shows a title, a subtitle made of the
 * citizen's capitalized name followed by an information text, and a framed window holding the
 * citizen's large image. When a producer actor is given, the window also holds that actor's market
 * image and capitalized asset name. The constructor lays out the title and close button, adds the
 * subtitle cell, then builds the window through initAnnouncementWindow. The close button and the
 * OK button both stash the popup with false.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.Citizen;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;

public class NewCitizenPopup extends PopUp implements IClickListener {

    public NewCitizenPopup(Citizen helper, PlaceableActor helperProducerActor) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.NEW_ANIMAL_CITIZEN_POPUP);
        // The title's y is the popup height less 57 scaled units, which keeps it near the top
        // edge, and it spans the full popup width.
        initTitleAndCloseButton(UiText.NEW_ANIMAL_CITIZEN_ANNOUNCEMENT.getText(), (int)height - Config.scale(57), (int)width, UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H, LabelStyleName.NEW_ANIMAL_HELPER_POPUP_TITLE);
        getCell(WidgetId.CLOSE_BUTTON).padTop(Config.scale(10)).padRight(Config.scale(18));
        // Expands the close button's cell horizontally only, so it takes the spare width of its
        // row without stretching the row's height.
        getCell(WidgetId.CLOSE_BUTTON).expand(true, false);
        Label label = new Label(Utility.toCapitalizedFirstLetter(helper.getName()) + " " + UiText.NEW_ANIMAL_CITIZEN_INFORMATION.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NEW_ANIMAL_HELPER_POPUP_SUBTITLE));
        // The negative top padding pulls the subtitle up toward the title.
        add(label).top().padTop(Config.scale(-5));
        initAnnouncementWindow(helper, helperProducerActor);
    }



    private void initAnnouncementWindow(Citizen helper, PlaceableActor actor) {
        // The container and its nine-patch background share the same 440 by 216 scaled size, so
        // the background exactly fills the window.
        Container announcementContainer = new Container(Config.scale(440), Config.scale(216));
        Image backGroundImage = new Image(UiAsset.getNinePatchWindowBackGround());
        backGroundImage.width = Config.scale(440);
        backGroundImage.height = Config.scale(216);
        backGroundImage.x = 0;
        backGroundImage.y = 0;
        announcementContainer.addActor(backGroundImage);
        // Placed 50 right and 70 up (scaled) from the popup's origin, leaving room below for the
        // OK button.
        announcementContainer.x = Config.scale(50);
        announcementContainer.y = Config.scale(70);
        addActor(announcementContainer);
        // The path joins the quest-task asset folder, the citizen id and ".png"; for id 7 it is
        // the folder followed by "7.png".
        String imagePath = Config.ASSET_FOLDER_QUEST_TASKS + helper.id + ".png";
        // Requests the region starting at 0,0 and sized 256 by 256 scaled units, with
        // Config.HELPER_LOADING_IMAGE_LARGE passed alongside the path.
        GameAssetManager.TextureAsset helperImageAsset = GameAssetManager.TextureAsset.get(imagePath, Config.HELPER_LOADING_IMAGE_LARGE, 0, 0, Config.scale(256), Config.scale(256), false);
        TextureAssetImage helperImage = new TextureAssetImage(helperImageAsset);
        helperImage.x = 0;
        // The negative y lets the citizen image reach below the window's bottom edge.
        helperImage.y = Config.scale(-25);
        announcementContainer.addActor(helperImage);
        // With a null actor the window shows only the citizen image, with no market image or asset
        // name.
        if (actor != null) {
            Asset asset = actor.userAsset.getAsset();
            // The asset's market texture is paired with the default market asset.
            TextureAssetImage marketAsset = new TextureAssetImage(asset.getMarketTextureAsset(), Asset.getDefaultMarketAsset(), true);
            // At x 245 the market image sits in the right half of the 440-wide window.
            marketAsset.x = Config.scale(245);
            marketAsset.y = 0;
            announcementContainer.addActor(marketAsset);
            Label assetlabel = new Label(Utility.toCapitalizedFirstLetter(asset.name), KiwiGame.getSkin().getStyle(LabelStyleName.NEW_ANIMAL_HELPER_POPUP_DESC));
            // The negative top padding lifts the name toward the top of the window. The 220 left
            // padding centers it over the market image rather than the whole window.
            announcementContainer.add(assetlabel).top().padTop(Config.scale(-135)).center().expandX().padLeft(Config.scale(220));
        }
        // The widget id is what click switches on to close the popup.
        Cell<Button> button = addTextButton(UiAsset.BUTTON_SMALL_V2_H, UiAsset.BUTTON_SMALL_V2_D, WidgetId.NEW_ANIMAL_HELPER_POPUP_MAIN_BUTTON, UiText.OKAY.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.NEW_ANIMAL_HELPER_POPUP_CONFIRM_BUTTON));
        // Expanding the cell and aligning it to the bottom keeps the OK button at the popup's
        // lower edge, 18 scaled units above it.
        button.expand().bottom().padBottom(Config.scale(18));
        // The button's first cell, which holds its label, has its bottom and left padding set to
        // zero.
        button.getWidget().getCells().get(0).padBottom(Config.scale(0)).padLeft(Config.scale(0));
    }

    @Override
    public void click(WidgetId widgetId) {
        // The two ids fall through to the same stash call; any other id is ignored.
        switch (widgetId) {
            case CLOSE_BUTTON:
            case NEW_ANIMAL_HELPER_POPUP_MAIN_BUTTON:
                stash(false);
            break;
        }
    }

    @Override
    public void unfocus() {
    }

    @Override
    public void focus() {

    }

    /**
     * Registers no textures for preloading, unlike NewsPopUp, which lists its own.
     */
    @Override
    protected void pushRequiredTextureAssets() {
    }
}
