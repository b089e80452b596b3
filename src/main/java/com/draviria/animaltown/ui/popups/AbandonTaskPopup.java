/*
 * Shows a confirmation dialog for abandoning a placed actor's task and, on confirmation, cancels
 * that actor's state transition. The constructor lays out a title with a close button, a window
 * panel holding a wrapped prompt, an announcer image and a confirm button. click routes the close
 * and confirm widget ids. The actor passed in is kept for the popup's life and is read both by
 * click and by getActiveActor.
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
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;

public class AbandonTaskPopup extends PopUp {

    private PlaceableActor activeActor = null;

    public AbandonTaskPopup(PlaceableActor activeActor) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.ABANDON_TASK_POPUP);

        this.activeActor = activeActor;

        // The title row sits 63 scaled units below the popup's top edge and spans its full width;
        // the close button cell is then padded so the small close button sits inside the corner.
        initTitleAndCloseButton(UiText.ABANDON_TASK_TITLE.getText(), (int) this.height - Config.scale(63), (int) this.width, UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H, LabelStyleName.BOLD_24_WHITE);
        this.getCell(WidgetId.CLOSE_BUTTON).padTop(Config.scale(10)).padRight(Config.scale(18));

        Image backGroundImage = new Image(UiAsset.getNinePatchWindowBackGround());

        backGroundImage.width = Config.scale(310);
        backGroundImage.height = Config.scale(210);
        backGroundImage.x = Config.scale(183);
        backGroundImage.y = Config.scale(87);
        addActor(backGroundImage);

        Container announcement = new Container();

        // The container shares the panel's origin, so the label offsets below are measured from
        // the panel's lower left corner.
        announcement.x = Config.scale(183);
        announcement.y = Config.scale(87);
        addActor(announcement);

        Label promptLabel = new Label(UiText.ABANDON_TASK_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.ABANDON_TASK_POPUP_DESC));

        // 1 = centered alignment
        promptLabel.setAlignment(1, 1);
        promptLabel.setWrap(true);
        promptLabel.x = Config.scale(27);
        promptLabel.y = Config.scale(50);
        announcement.addActor(promptLabel);

        // This image is added to the popup itself rather than to the container, so its offsets are
        // from the popup's corner, and it is drawn at 80% size.
        Image placeHolder = new TextureAssetImage(UiAsset.ABANDON_TASK_ANNOUNCER);
        placeHolder.scaleY = 0.8f;
        placeHolder.scaleX = 0.8f;
        placeHolder.x = Config.scale(7);
        placeHolder.y = Config.scale(76);
        this.addActor(placeHolder);

        Cell<Button> nextButtonCell = this.addTextButton(UiAsset.BUTTON_XMED, UiAsset.BUTTON_XMED_H, WidgetId.ABANDON_TASK_POPUP_FINISH, UiText.ABANDON_TASK_CONFIRM_BUTTON_TEXT.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.ABANDON_TASK_POPUP_BUTTON)).expand().bottom().right().padRight(Config.scale(94)).padBottom(Config.scale(25));
        // Pads the first cell inside the button, which shifts its text up and left within the
        // button art.
        nextButtonCell.getWidget().getCells().get(0).padBottom(Config.scale(5)).padRight(Config.scale(7));
    }

    @Override
    public void click(WidgetId widgetId) {

        switch (widgetId) {
            case CLOSE_BUTTON:
                // Close passes true to stash, while the confirm path below passes false.
                this.stash(true);
                break;
            case ABANDON_TASK_POPUP_FINISH:
                // Confirmation acts only when the actor still has a base primary tile; otherwise
                // nothing happens and the popup stays open.
                if (activeActor.getBasePrimaryTile() != null) {
                    activeActor.cancelStateTransition(null);
                    this.stash(false);
                }
                break;
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {

    }

    public PlaceableActor getActiveActor() {
        return activeActor;
    }
}
