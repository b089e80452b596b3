/*
 * Shows a "no capacity" popup when a collectable limit is reached, with either an upgrade button
 * or an okay button depending on the warehouse's level and state. The constructor stores the
 * collectable and the shouldUpgrade flag, registers the popup as its own click listener and then
 * builds the bottom button in initializeContent. initTitle replaces the base title with a fixed
 * headline and a subtitle label, and initializeContent rewrites that subtitle for whichever case
 * it picks. Every button click handled here closes the popup: the close button with stash(true),
 * the others with stash().
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.actors.UpgradeableActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.GameStack;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;

public class CollectableLimitReachedPopup extends GenericNoCapacityPopup {

    /**
     * Supplies the level needed for the next upgrade, whether a next level exists and the current
     * asset state; initializeContent reads all three.
     */
    private UpgradeableActor warehouseActor;
    private Label subtitleLabel;
    /**
     * Final choice between the upgrade layout and the okay layout; it is set only inside
     * initializeContent.
     */
    boolean isUpgradeButton = false;
    boolean shouldUpgrade = false;
    private Asset currentAsset = null;
    private Collectable collectable;




    public CollectableLimitReachedPopup(Collectable collectable, boolean shouldUpgrade) {

        super(WidgetId.COLLEC_LIMIT_REACHED_POPUP, UiText.CRAFT_LIMIT_REACHED.getText(), UiAsset.WAREHOUSE, UiText.BUY_BUTTON_TEXT.getText());
        this.collectable = collectable;
        this.shouldUpgrade = shouldUpgrade;
        // The listener has to be registered before initializeContent adds its buttons so their
        // clicks reach click(WidgetId).
        setListener(this);
        initializeContent();
    }

    @Override
    public void initializeContent() {
        // initializeContent writes to subtitleLabel, which is assigned only in initTitle, so
        // initTitle must have run before this method.
        getCell(WidgetId.CLOSE_BUTTON).padTop(Config.scale(10)).padRight(Config.scale(25));

        int minLevelRequired = warehouseActor.getNextLevelForUpgrade();

        // The upgrade layout needs the player's XP level to be at least the next upgrade's
        // required level.
        if(minLevelRequired <= User.getLevel(DbResource.Resource.XP))
            isUpgradeButton = true;

        // Even with a high enough level, a false shouldUpgrade forces the okay layout.
        if(!shouldUpgrade)
            isUpgradeButton = false;

        if (isUpgradeButton) {

            // If the warehouse is already in an upgrade state, the subtitle says so and only an
            // okay button is offered.
            if (warehouseActor.userAsset.getState().state.toLowerCase().contains(AssetState.UPGRADE_STATE_NAME)) {
                subtitleLabel.setText(UiText.NO_CAPACITY_IN_UPGRADE_MSG.getText());
                addTextButton(UiAsset.BUTTON_SMALL, UiAsset.BUTTON_SMALL_D, WidgetId.NO_CAPACITY_OKAY_BUTTON, UiText.OKAY.getText(),
                        KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_BLACK)).expand().bottom().padBottom(Config.scale(22)).height(Config.scale(50));
            }
            else if(warehouseActor.isNextLevelExist()){
                // The upgrade button uses the CRAFT_LIMIT_REACHED_POPUP id, which click handles by
                // stashing the popup.
                addTextButton(UiAsset.BUTTON_MID, UiAsset.BUTTON_MID_D, WidgetId.CRAFT_LIMIT_REACHED_POPUP, UiText.UPGRADE.getText(),
                        KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_BLACK)).expand().bottom().padBottom(Config.scale(22)).height(Config.scale(50));
            }else{
                // With no next level there is nothing to buy, so a plain image drawn from the
                // disabled texture stands in for the button.
                addTextImage(UiAsset.BUTTON_MID_D, UiText.UPGRADE.getText(),
                        KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_BLACK)).expand().bottom().padBottom(Config.scale(22)).height(Config.scale(50));
            }
        } else {

            // Example: a required level of 12 and a player level of 10 give prefix + "12" +
            // suffix. The other branch is reached when the level is high enough but shouldUpgrade
            // is false.
            if(minLevelRequired > User.getLevel(DbResource.Resource.XP)){
                subtitleLabel.setText(UiText.NO_CAPACITY_OKAY_MSG_PREFIX.getText() + minLevelRequired + UiText.NO_CAPACITY_OKAY_MSG_SUFFIX.getText());
            }else{
                subtitleLabel.setText(UiText.NO_CAPACITY_OKAY_MSG.getText());
            }
            addTextButton(UiAsset.BUTTON_SMALL, UiAsset.BUTTON_SMALL_D, WidgetId.NO_CAPACITY_OKAY_BUTTON, UiText.OKAY.getText(),
                    KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_BLACK)).expand().bottom().padBottom(Config.scale(22)).height(Config.scale(50));
        }
    }

    @Override
    protected GameStack initTitle(String titleText, int titleHeight, int stackWidth, LabelStyleName labelStyleName) {
        // The titleText and labelStyleName arguments are ignored; the headline is always the
        // NO_CAPACITY text.
        GameStack titleStack = new GameStack(WidgetId.TITLE_STACK, stackWidth, 0);
        Table titleBox = new Table();
        titleBox.add(new Label(UiText.NO_CAPACITY.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_WHITE))).padTop(Config.scale(-5)).padBottom(Config.scale(-10));
        titleBox.row();
        // The default subtitle is the upgrade message, and initializeContent replaces it in every
        // case except the plain upgrade button.
        subtitleLabel = new Label(UiText.NO_CAPACITY_UPGRADE_MSG.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE));
        subtitleLabel.setAlignment(1, 1);
        titleBox.add(subtitleLabel).center();
        titleStack.addActor(titleBox);
        // titleHeight is used as the vertical position of the title stack.
        titleStack.y = titleHeight;
        addActor(titleStack);
        return titleStack;
    }

    @Override
    public void click(WidgetId widgetId) {

        switch (widgetId) {
            case NO_CAPACITY_OKAY_BUTTON:
                stash();
                break;
            case CRAFT_LIMIT_REACHED_POPUP:
                stash();

                break;
            case CLOSE_BUTTON:
                stash(true);
                break;
        }
    }
    

}
