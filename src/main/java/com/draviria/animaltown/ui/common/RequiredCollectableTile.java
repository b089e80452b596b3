/*
 * Shows one collectable that a popup requires, as a tile with two faces. The front gives the icon,
 * the name, and either the owned/required count with a gold button or a complete stamp; the back
 * gives the description. Tapping the tile plays a lift-and-squash animation whose completion
 * callback swaps the faces and plays the motion in reverse. Buying with gold grants the missing
 * count through User, refreshes the front, and asks the parent popup to re-check its main button.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.MoveBy;
import com.badlogic.gdx.scenes.scene2d.actions.Parallel;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleTo;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.AssetStateCollectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;

import java.util.Map;

public class RequiredCollectableTile extends Group implements IClickListener, OnActionCompleted {

    private static String itemTilePath = "ui/backgrounds/";
    private static String itemTileName = "itemtile_small.png";

    Container front;
    Container back;
    Action moveAction;
    /**
     * True while the back face is the attached one.
     */
    boolean flipped = false;
    /**
     * Right-hand part of the front face; placeCompleteStamp clears and refills it once the count
     * is met.
     */
    VerticalContainer toggleVerticalContainer = new VerticalContainer();
    public AssetStateCollectable assetStateCollectable;
    Label valueLabel;
    PopUp parentPopUp;
    PlaceableActor actor;
    /**
     * Forwarded to updateCollectableCount and JamPopup.show.
     */
    JamPopup.JamPopupSource jamPopupSource;

    public RequiredCollectableTile(AssetStateCollectable assetStateCollectable, PopUp parentPopUp, PlaceableActor activeActor, JamPopup.JamPopupSource jamPopupSource) {
        this.assetStateCollectable = assetStateCollectable;
        this.parentPopUp = parentPopUp;
        this.actor = activeActor;
        this.jamPopupSource = jamPopupSource;
        front = new Container(getItemTile(),WidgetId.REQUIRED_COLLECTABLE_TILE);
        back = new Container(getItemTile(),WidgetId.REQUIRED_COLLECTABLE_TILE);
        initializeFrontView(front);
        initializeBackView(back);
        back.setListener(this);
        front.setListener(this);
        addActor(front);

    }

    @Override
    public void unfocus() {

    }

    @Override
    public void focus() {

    }

    private void initializeFrontView(Container front) {
        Image iconImage = new TextureAssetImage(assetStateCollectable.getCollectable().getSpecialItemAsset());
        iconImage.scaleY = 0.55f;
        iconImage.scaleX = 0.55f;
        iconImage.x = 0;
        iconImage.y = -40;
        front.addActor(iconImage);

        Label frontDescLabel = new Label(getFrontDescription(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_CUSTOM_BROWN));
        frontDescLabel.setWrap(true);
        frontDescLabel.setAlignment(8, 8);
        front.add(frontDescLabel).expand().center().padBottom(40).padLeft(100).left().minWidth(290);

        // The count label is created only on this branch, so valueLabel stays null for a tile that
        // starts complete.
        if (!isCountSufficient()) {
            valueLabel = new Label((getCurrentQuantity() + "/" + getRequiredQuantity()), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_CUSTOM_BLACK));
            valueLabel.setAlignment(1);
            if(getSkipCost()>0) {
                toggleVerticalContainer.add(valueLabel).expand().top();
                VerticalButtonView verticalButtonView = new VerticalButtonView(UiAsset.RESOURCE_COST_BUTTON, UiAsset.GOLD_INSERT_SMALL, getSkipCost() + "", this, KiwiGame.getSkin(), WidgetId.GOLD_BUY_BUTTON);
                verticalButtonView.setListener(this);
                toggleVerticalContainer.add(verticalButtonView).expand().padBottom(18);
            } else{
                toggleVerticalContainer.add(valueLabel).center().expand().padBottom(40).padRight(20);
            }
        } else {
            Image image = new TextureAssetImage(UiAsset.COMPLETE_STAMP);
            toggleVerticalContainer.clear();
            image.x = -70;
            image.y = -20;
            toggleVerticalContainer.addActor(image);
        }
        front.add(toggleVerticalContainer).expand().right().padRight(100);
    }

    private void initializeBackView(Container back) {
        Image iconImage = new TextureAssetImage(assetStateCollectable.getCollectable().getSpecialItemAsset());
        iconImage.scaleY = 0.55f;
        iconImage.scaleX = 0.55f;
        iconImage.x = -10;
        iconImage.y = -40;
        back.addActor(iconImage);

        Label nameLabel = new Label(getBackDescription(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_CUSTOM_BROWN));
        nameLabel.setWrap(true);
        nameLabel.setAlignment(8);
        back.add(nameLabel).expand().top().padLeft(75).padTop(4).left().minWidth(350);
    }

    /**
     * Swaps which face container is attached; both faces are built once in the constructor and
     * reused.
     */
    public void flip() {
        if (flipped) {
            removeActor(back);
            addActor(front);
        } else {
            removeActor(front);
            addActor(back);
        }

        flipped = !flipped;
    }

    /**
     * Builds a fresh 512 by 90 region of the small item tile image at the origin on each call, so
     * the front and the back each get their own asset object.
     */
    private UiAsset getItemTile() {
        String itemTileFullPath = itemTilePath + itemTileName;
        UiAsset itemTile = new UiAsset(itemTileFullPath, 0, 0, 512, 90, false);
        return itemTile;
    }

    public boolean isCountSufficient() {
        return getCurrentQuantity() >= getRequiredQuantity();
    }

    private void placeCompleteStamp() {
        Image image = new TextureAssetImage(UiAsset.COMPLETE_STAMP.getAsset());
        toggleVerticalContainer.clear();
        image.x = -70;
        image.y = -20;
        toggleVerticalContainer.addActor(image);
    }

    /**
     * First half of a flip: lifts the tile 55 units and squashes its height to 0.01 over 0.15
     * seconds, after which completed finishes the flip.
     */
    public void animate(String questTaskName) {
        moveAction = Parallel.$(MoveBy.$(0, 55, 0.15f), ScaleTo.$(1,0.01f,0.15f));
        moveAction.setCompletionListener(this);
        action(moveAction);
    }

    /**
     * Runs when the first half ends: swaps the faces while the tile is flat, then drops it back 55
     * units and restores full height. The second action gets no listener, so this runs once per
     * flip.
     */
    @Override
    public void completed(com.badlogic.gdx.scenes.scene2d.Action action) {
        flip();
        moveAction = Parallel.$(MoveBy.$(0, -55, 0.15f), ScaleTo.$(1,1,0.15f));
        action(moveAction);
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case REQUIRED_COLLECTABLE_TILE: {
                // A new flip starts only when the actions iterator yields nothing, so taps made
                // during a running animation are ignored.
                actions.iter();
                if ((moveAction = actions.next()) == null) {
                    animate(name);
                }
                break;
            }
            case GOLD_BUY_BUTTON: {
                // With enough gold, the missing items are bought at once; otherwise a JamPopup
                // opens for the gold skip cost.
                if (User.getResourceCount(DbResource.Resource.GOLD) >= getSkipCost()) {
                    onBuyGold();
                } else {
                    JamPopup.show(actor.userAsset.getAsset(), DbResource.Resource.GOLD, getSkipCost(), jamPopupSource, "", "");
                }
                break;
            }
            default:
                break;
        }

    }

    /**
     * Missing count times the collectable's purchase cost, rounded; the max keeps the cost at 1 or
     * more whenever anything is missing, and it is 0 once enough are owned. For example, needing
     * 5, owning 2, at cost 4 gives 3 × 4 = 12.
     */
    public int getSkipCost() {
        return getRequiredQuantity() > getCurrentQuantity() ? Math.max(1, (int) Math.round((getRequiredQuantity() - getCurrentQuantity()) * assetStateCollectable.getCollectable().getPurchaseCost())) : 0;
    }

    /**
     * The gold debit is written into the map before the collectable count changes, because
     * getSkipCost drops to 0 once the missing items are granted. The same map goes to
     * updateCollectableCount and then to updateResourceCount.
     */
    public void onBuyGold() {
        Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
        resourcesDifference.put(DbResource.Resource.GOLD, -getSkipCost());
        if(getRequiredQuantity() > getCurrentQuantity()) {
            User.updateCollectableCount(assetStateCollectable.getCollectable(), getRequiredQuantity() - getCurrentQuantity(), resourcesDifference,
                    jamPopupSource, actor.userAsset.getAsset().id, actor.userAsset.getAsset().getAssetCategory().id, actor.userAsset.getAssetStateActivityName(), actor.userAsset.getLevel(), true);
        }
        User.updateResourceCount(resourcesDifference);
        updateValue(getRequiredQuantity() - getCurrentQuantity());
        // Lets the parent popup re-check its main button now that this requirement may be met.
        parentPopUp.checkAndToggleMainButton();
    }

    /**
     * Read from User on every call, so the count text, skip cost and sufficiency follow the
     * current inventory.
     */
    public int getCurrentQuantity() {
        return User.getCollectableCount(assetStateCollectable.getCollectableId());
    }

    public int getRequiredQuantity() {
        return assetStateCollectable.quantity;
    }

    private String getBackDescription() {
        return assetStateCollectable.getCollectable().description;
    }

    private String getFrontDescription() {
        return assetStateCollectable.getCollectable().getName();
    }

    /**
     * Refreshes from the current counts: the complete stamp once the requirement is met, otherwise
     * new count text in valueLabel.
     */
    public void updateValue(int diff){
        if (isCountSufficient()) {
            placeCompleteStamp();
        } else {
            valueLabel.setText(getCurrentQuantity() + " / " + getRequiredQuantity());
        }
    }
}
