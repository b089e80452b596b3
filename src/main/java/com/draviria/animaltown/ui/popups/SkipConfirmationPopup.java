/*
 * Shows a confirmation popup with a title, a description, an icon and a bottom row holding a gold
 * icon, the gold cost and a confirm button. Confirming checks the player's gold against the cost.
 * With enough gold it passes the click to the caller's listener and closes; otherwise it opens
 * JamPopup for gold and stays open. The close case calls stash(true) without notifying the
 * listener.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;

public class SkipConfirmationPopup extends PopUp implements IClickListener{

    /**
     * The caller's handler, run only after the gold check passes.
     */
    IClickListener mainButtonClickListener;
    Skin skin;
    /**
     * The gold cost, shown in the row label and compared with the player's gold on confirm.
     */
    int value;

    public  SkipConfirmationPopup(UiAsset uiAssetBG, String titleString, String descriptionString, UiAsset icon, int value, String buttonString, IClickListener mainButtonClickListener, WidgetId widgetId, Skin skin) {
        super(uiAssetBG, widgetId);
        this.mainButtonClickListener = mainButtonClickListener;
        this.skin = skin;
        this.value = value;

        Label.LabelStyle style = skin.getStyle(Config.SKIN_POPUP_TITLE, Label.LabelStyle.class);
        Label.LabelStyle descriptionLabelStyle = skin.getStyle(Config.SKIN_POPUP_DESCRIPTION, Label.LabelStyle.class);
        Label.LabelStyle valueLabelStyle = skin.getStyle(Config.SKIN_MARKET_ITEM_LOCKED_LEVEL_NAME, Label.LabelStyle.class);
        TextButton.TextButtonStyle sellButtonStyle = skin.getStyle(Config.SKIN_POPUP_SELL_BUTTON, TextButton.TextButtonStyle.class);

        initTitleAndCloseButton(titleString);

        Label descLabel  = new Label(descriptionString, descriptionLabelStyle);
        add(descLabel).expand().top().padTop(Config.scale(15));

        Image itemImage = new TextureAssetImage(icon.getAsset());
        add(itemImage);

        Container horizontalContainer = new Container(UiAsset.BUTTON_LARGE);
        // The cost row is pushed to the bottom right, below the description and the icon.
        add(horizontalContainer).expand().bottom().right().padBottom(Config.scale(50)).padRight(Config.scale(30));

        Image goldImage = new TextureAssetImage(UiAsset.GOLD_ICON_SINGLE_BAR.getAsset());
        horizontalContainer.add(goldImage);

        // For a cost of 5, this label reads " X 5".
        Label ValueLabel  = new Label(" X " + value, valueLabelStyle);
        horizontalContainer.add(ValueLabel);

        Cell<Button> mainButtonCell = horizontalContainer.addTextButton(UiAsset.BUTTON_LARGE, WidgetId.POPUP_SKIP_CONFIRMATION_MAIN_BUTTON, buttonString, sellButtonStyle);
        mainButtonCell.expand().right().padRight(Config.scale(18));
        mainButtonCell.getWidget().padBottom(Config.scale(5));

        // Clicks from the cost row, including the confirm button, are routed to this popup's click
        // method.
        horizontalContainer.setListener(this);

    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case CLOSE_BUTTON:
                stash(true);
                break;
            case POPUP_SKIP_CONFIRMATION_MAIN_BUTTON:
                // Equal gold is enough: with a cost of 5, a player holding 5 gold proceeds, while
                // one holding 4 gets JamPopup with GOLD and 5, and this popup stays open.
                if (User.getResourceCount(DbResource.Resource.GOLD) < value) {
                    JamPopup.show(null, DbResource.Resource.GOLD, value, JamPopup.JamPopupSource.OTHERS, "", "");
                } else {
                    // The listener receives POPUP_SKIP_CONFIRMATION_MAIN_BUTTON, which lets a
                    // listener shared with other widgets tell this confirmation apart.
                    mainButtonClickListener.click(widgetId);
                    stash(false);
                }
                break;
        }
    }

    @Override
    public void unfocus() {

    }

    @Override
    public void focus() {

    }

    @Override
    protected void pushRequiredTextureAssets() {

    }
}
