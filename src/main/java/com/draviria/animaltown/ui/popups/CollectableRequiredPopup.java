/*
 * Lists the collectables an asset action needs and lets the player buy any missing ones with gold
 * before completing the action. checkAndShowCollectableRequiredPopup adds up the required
 * quantities for each collectable and queues the popup only when some entry exceeds the player's
 * stock. initializePopup builds one CollectableItemView per collectable, then a main button whose
 * gold figure is the sum of every item's shortfall cost. Each item view can buy its own shortfall.
 * After a purchase it re-reads the stock, stamps itself complete and asks the popup to re-evaluate
 * the main button. The main button's label text decides what a click does: "buy all" buys every
 * item, and "complete" closes the popup and forwards the parent widget id to the listener.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetStateCollectable;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.CompositeButton;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalButtonView;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.social.SocialRequestCollectablesPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectableRequiredPopup extends PopUp implements IClickListener {

    protected CompositeButton mainButton;
    /**
     * The static initializer creates this once, so every instance shares the same floating
     * dialogue; touchDown only moves it.
     */
    public static VerticalContainer collectableDescription;
    protected List<CollectableItemView> collectableItemsViewList;
    Asset asset;
    Skin skin;
    boolean isAssetRequired;
    IClickListener iClickListener;
    /**
     * Maps each collectable to the total quantity required; the keys drive the rows and the values
     * the counts.
     */
    Map<Collectable, Integer> collectableRequireMap;
    int level;
    WidgetId parentWidgetId;

    static {
        // Created when the class loads, before any popup is built.
        collectableDescription = new VerticalContainer(UiAsset.FLOATING_DIALOGUE, WidgetId.EXTRA_INFO_POPUP);
    }

    /**
     * All fields are assigned before initializePopup runs, because it reads parentWidgetId and
     * collectableRequireMap, and the item views read skin and level.
     */
    public CollectableRequiredPopup(IClickListener iClickListener, WidgetId parentWidgetId, Asset asset, int asset_level, Skin skin, Map<Collectable, Integer> collectableRequireMap, int level, boolean isAssetRequired) {

        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.GENERATOR_COLLECTABLE_POPUP);
        collectableItemsViewList = new ArrayList<CollectableItemView>();
        this.asset = asset;
        this.skin = skin;
        this.isAssetRequired = isAssetRequired;
        this.iClickListener = iClickListener;
        this.collectableRequireMap = collectableRequireMap;
        this.level = level;
        this.parentWidgetId = parentWidgetId;

        initializePopup();
    }

    public CollectableRequiredPopup(IClickListener iClickListener, WidgetId parentWidgetId, Asset asset, Skin skin, Map<Collectable, Integer> collectableRequireMap, int level, boolean isAssetRequired) {

        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.GENERATOR_COLLECTABLE_POPUP);
        collectableItemsViewList = new ArrayList<CollectableItemView>();
        this.asset = asset;
        this.skin = skin;
        this.isAssetRequired = isAssetRequired;
        this.iClickListener = iClickListener;
        this.collectableRequireMap = collectableRequireMap;
        this.level = -1;
        this.parentWidgetId = parentWidgetId;

        initializePopup();
    }

    /**
     * Returns true only when the popup was queued, so the caller can hold back its action until
     * the items are present. A null or empty list returns false and shows nothing.
     */
    public static boolean checkAndShowCollectableRequiredPopup(List<AssetStateCollectable> ascList, IClickListener iClickListener, WidgetId parentWidgetId, Asset asset, int level, boolean isAssetRequired) {

        boolean showCollectablePopUp = false;

        if (ascList != null && ascList.size() != 0) {
            KiwiGame.getSkin();
            Map<Collectable, Integer> collectableCostMap = new HashMap<Collectable, Integer>();
            for (AssetStateCollectable asc : ascList) {
                Collectable collectable = asc.getCollectable();
                // Several entries for the same collectable are summed. For example, entries of 2
                // and 3 for one collectable store 5.
                if (collectableCostMap.containsKey(collectable))
                    collectableCostMap.put(collectable, collectableCostMap.get(collectable) + asc.quantity);
                else
                    collectableCostMap.put(collectable, asc.quantity);
                // The shortfall test compares each entry's own quantity with the player's count,
                // not the summed total.
                if (asc.quantity > User.getCollectableCount(collectable.id))
                    showCollectablePopUp = true;
            }
            if (showCollectablePopUp)
                PopupGroup.addPopUp(new CollectableRequiredPopup(iClickListener, parentWidgetId, asset, KiwiGame.getSkin(), collectableCostMap, level, isAssetRequired));
        }
        return showCollectablePopUp;
    }

    protected void initializePopup() {

        String titleText = UiText.COLLECTABLE_REQUIREMENT_POPUP_TITLE.getText();
        final WidgetId parentWidgetId = this.parentWidgetId;
        final WidgetId widgetId = this.widgetId;
        // The expand-town flow gets its own title, and click also treats EXPAND_BUTTON specially
        // after a buy-all.
        if(parentWidgetId.equals(WidgetId.EXPAND_BUTTON))
            titleText = UiText.EXPAND_TOWN.getText();

        initTitleAndCloseButton(titleText, Config.scale(325), (int) width, UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H, LabelStyleName.BOLD_24_WHITE);
        getCell(WidgetId.CLOSE_BUTTON).padTop(Config.scale(8)).padRight(Config.scale(22));

        VerticalContainer vContainer = new VerticalContainer(Config.scale(437), Config.scale(233));
        final Image backGroundImage = new Image(UiAsset.getNinePatchWindowBackGround());
        backGroundImage.width = Config.scale(437);
        backGroundImage.height = Config.scale(233);
        vContainer.addActor(backGroundImage);
        // Centers the list panel horizontally inside the popup, then shifts it left by scale(6).
        vContainer.x = (width - vContainer.width) / 2 - Config.scale(6);
        vContainer.y = Config.scale(82);
        addActor(vContainer);

        // The item views must exist before the main button is built, because getTotalValue reads
        // collectableItemsViewList to produce the button's gold figure.
        showCollectableItemsView(vContainer);
        // The button starts in "buy all" mode with the comma-formatted total gold. click compares
        // this label text against COMPLETE_ASSET_POPUP_BUY_ALL to choose its action.
        mainButton = new CompositeButton(UiAsset.BUTTON_XLARGE, UiAsset.BUTTON_XLARGE_H, LabelStyleName.BOLD_18_BLACK, UiAsset.GOLD_INSERT, UiAsset.GOLD_INSERT_H, TextButtonStyleName.COMPLETE_ASSET_SUB_BUTTON_LABEL, WidgetId.COMPLETE_ASSET_BUTTON, WidgetId.LABEL_NAME, Utility.addCommas(getTotalValue()), UiText.COMPLETE_ASSET_POPUP_BUY_ALL.getText(), this);
        mainButton.setListener(this);
        mainButton.getCell(WidgetId.SUB_BUTTON.getName()).padLeft(Config.scale(9)).padBottom(Config.scale(-4));
        mainButton.getSubButtonLabelCell().padLeft(Config.scale(40)).padTop(Config.scale(-8));
        mainButton.getCell(WidgetId.LABEL_NAME.getName()).center().expand().padRight(Config.scale(30)).padBottom(Config.scale(2));

        add(mainButton).expand().bottom().padBottom(Config.scale(23)).padRight(Config.scale(8)).expand();
        // Runs after mainButton exists, because it may clear and relabel it.
        checkAndToggleCompleteButton();
    }

    /**
     * There are three outcomes. If nothing is missing, the button becomes an enabled "complete"
     * button. If something is missing and one missing item has no gold price, it becomes a
     * disabled "complete" button. Otherwise the "buy all" button is left as it is.
     */
    public void checkAndToggleCompleteButton() {
        if (isAllRequiredItemsExist()) {
            mainButton.clear();
            String buttonLabel = UiText.COMPLETE_ASSET_POPUP_COMPLETE.getText();
            mainButton.addLabel(buttonLabel, KiwiGame.getSkin().getStyle(LabelStyleName.BUTTON_VIEW_TEXT), WidgetId.LABEL_NAME).padBottom(Config.scale(3)).center().expand().padRight(Config.scale(1));
            enableMainButton();
        } else if (!canBuyAllItems()) {
            mainButton.clear();
            mainButton.addLabel(UiText.COMPLETE_ASSET_POPUP_COMPLETE.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BUTTON_VIEW_TEXT), WidgetId.LABEL_NAME).padBottom(Config.scale(7)).center().expand().padRight(Config.scale(6));
            disableMainButton();
        }
    }

    private boolean canBuyAllItems() {
        boolean result = true;
        for (CollectableItemView itemView : collectableItemsViewList) {
            // requiredGold stays 0 for an item whose purchase cost is not positive, so any such
            // missing item blocks buying everything.
            if (itemView.countDifference > 0 && itemView.requiredGold <= 0) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * True when no item is still short, including when the list is empty.
     */
    private boolean isAllRequiredItemsExist() {
        boolean result = true;
        for (CollectableItemView itemView : collectableItemsViewList) {
            if (itemView.countDifference > 0) {
                result = false;
                break;
            }
        }
        return result;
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

    protected void enableMainButton() {
        mainButton.touchable = true;
    }

    /**
     * Swaps in the disabled background as well as blocking touches; enableMainButton only restores
     * touchability.
     */
    protected void disableMainButton() {
        mainButton.touchable = false;
        mainButton.setBackground(UiAsset.BUTTON_XLARGE_D);
    }

    /**
     * Only items still short count. An item bought earlier keeps its requiredGold but drops out
     * because its countDifference is no longer positive. Example: shortfalls costing 12 and 5 plus
     * one satisfied item give 17.
     */
    protected int getTotalValue() {
        int total = 0;
        for (CollectableItemView itemView : collectableItemsViewList) {
            // Items with no gold price add 0 here.
            if (itemView.countDifference > 0)
                total += itemView.requiredGold;
        }
        return total;
    }

    private void showCollectableItemsView(Container vContainer) {
        Table items = new Table();
        final FlickScrollPane itemPane = new FlickScrollPane(items);
        int i = 0;
        // Rows are ordered by the collectables' displayOrder field rather than by map order, which
        // a HashMap does not keep stable.
        List<Collectable> colList = Utility.getSortedListByField(new ArrayList<Collectable>(collectableRequireMap.keySet()), "displayOrder");
        for (Collectable collectable : colList) {
            int requireQuantity = collectableRequireMap.get(collectable);
            CollectableItemView itemView = new CollectableItemView(collectable, requireQuantity, this, colList.size());
            collectableItemsViewList.add(itemView);
            items.add(itemView).top();
            items.row();
            i++;
        }
        items.padLeft(Config.scale(15)).align(2);
        // The visible height is about three item tiles minus scale(20); more rows scroll.
        vContainer.add(itemPane).prefHeight(UiAsset.BACKGROUND_TILE_ITEM_SMALL.getHeight() * 3 - Config.scale(20));
        // Disables horizontal scrolling and keeps vertical scrolling.
        itemPane.setScrollingDisabled(true, false);
    }

    @Override
    public boolean touchDown(float x, float y, int pointer) {
        // Before normal touch handling, moves the shared description dialogue so it is centered on
        // the touch x and sits just below the popup's top edge.
        collectableDescription.x = (x - UiAsset.FLOATING_DIALOGUE.getWidth() / 2);
        collectableDescription.y = height - UiAsset.FLOATING_DIALOGUE.getHeight() - 10;
        return super.touchDown(x, y, pointer);
    }

    @Override
    public void click(WidgetId widgetId) {

        switch (widgetId) {
            case CLOSE_BUTTON:
                stash(true);
                break;
            case COMPLETE_ASSET_BUTTON:
                // In "buy all" mode the label equals the buy-all text. Once
                // checkAndToggleCompleteButton has relabeled the button "complete", clicks fall
                // through to the close-and-forward path below.
                if (((Label) mainButton.getCell(WidgetId.LABEL_NAME.getName()).getWidget()).getText().equals(UiText.COMPLETE_ASSET_POPUP_BUY_ALL.getText())) {
                    // When the player cannot afford the whole total, the gold prompt opens instead
                    // and nothing is bought.
                    if (User.getResourceCount(DbResource.Resource.GOLD) < getTotalValue()) {
                        JamPopup.show(asset, DbResource.Resource.GOLD, getTotalValue(), JamPopup.JamPopupSource.COMPLETE_ASSET, "", "");
                        break;
                    }
                    // buy every item; stop at the first purchase that fails
                    boolean allBought = true;
                    for (CollectableItemView itemView : collectableItemsViewList) {
                        if (!itemView.onSufficientResource()) {
                            allBought = false;
                            break;
                        }
                    }
                    // Only the expand flow closes and forwards right after buying. Otherwise the
                    // popup stays open, and the item views' updates have already turned the button
                    // into "complete" for a second press.
                    if (allBought && parentWidgetId.equals(WidgetId.EXPAND_BUTTON)) {
                        stash();
                        if (iClickListener != null && parentWidgetId != null)
                            iClickListener.click(parentWidgetId);
                    }
                    break;
                }
                // In "complete" mode the popup closes and re-sends the parent's widget id so the
                // listener retries its action now that the items are present.
                stash();
                if (iClickListener != null && parentWidgetId != null)
                    iClickListener.click(parentWidgetId);
                break;
        }
    }

    /**
     * One row of the list: icon, name, description, then either a count with an optional gold buy
     * button, or a complete stamp when nothing is missing.
     */
    protected class CollectableItemView extends Container implements IClickListener {

        Collectable collectable;
        int requiredCount;
        int currentCount;
        /**
         * requiredCount minus currentCount; a positive value is the number still missing.
         */
        int countDifference;
        Label valueLabel;
        Container toggleVerticalContainer = new VerticalContainer();
        /**
         * Gold to buy the shortfall. It stays 0 when nothing is missing or the collectable has no
         * positive purchase cost.
         */
        int requiredGold = 0;
        int totalItemView = 0;
        CollectableRequiredPopup parentPopup;


        public CollectableItemView(Collectable collectable, int requireQuantity, CollectableRequiredPopup collectableRequiredPopup, int totalItemView) {

            super(UiAsset.BACKGROUND_TILE_ITEM_SMALL);
            this.setClickListener(this);
            this.parentPopup = collectableRequiredPopup;
            this.collectable = collectable;
            this.requiredCount = requireQuantity;
            this.totalItemView = totalItemView;
            // The count is read once here and refreshed only by updateView after a purchase.
            currentCount = User.getCollectableCount(this.collectable.id);
            countDifference = requiredCount - currentCount;
            initializeView(this.collectable.getDooberTextureAsset());
        }


        private void initializeView(GameAssetManager.TextureAsset asset) {
            Image iconImage = new TextureAssetImage(asset);
            iconImage.scaleY = 0.35f;
            iconImage.scaleX = 0.35f;
            iconImage.x = Config.scale(20);
            iconImage.y = Config.scale(20);
            addActor(iconImage);
            Label.LabelStyle labelStyle = skin.getStyle(LabelStyleName.BOLD_18_BLACK.getName(), Label.LabelStyle.class);
            TextButton.TextButtonStyle style = skin.getStyle(Config.SKIN_POPUP_SELL_BUTTON, TextButton.TextButtonStyle.class);
            Label.LabelStyle valueLabelStyle = skin.getStyle(LabelStyleName.BOLD_18_BLACK.getName(), Label.LabelStyle.class);

            VerticalContainer info = new VerticalContainer();
            String name = collectable.name;
            String desc = collectable.description;

            Label nameLabel = new Label(name, labelStyle);
            Label descLabel = new Label(desc, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_14_BLACK));
            descLabel.setWrap(true);

            info.add(nameLabel).left().expand().top();
            info.add(descLabel).width(Config.scale(245)).padTop(Config.scale(-7));
            add(info).top().left().padLeft(Config.scale(75));

            Collectable collectable = this.collectable;

            // A missing item shows "owned/required", for example "2/5".
            if (countDifference > 0) {
                valueLabel = new Label(currentCount + "" + "/" + requiredCount + "", valueLabelStyle);
                Container buttonsContainer = new Container();

                if (collectable.getPurchaseCost() > 0) {
                    // Example: a cost of 3 and a shortfall of 4 give 12. The floor of 1 applies
                    // only when the product rounds down to 0.
                    requiredGold = Math.max(1, (int) Math.round(collectable.getPurchaseCost() * countDifference));

                    toggleVerticalContainer.add(valueLabel).top().padTop(Config.scale(13)).padRight(Config.scale(2));

                    VerticalButtonView verticalButtonView = new VerticalButtonView(UiAsset.RESOURCE_COST_WIDER_BUTTON, UiAsset.GOLD_INSERT_WIDER_SMALL, UiAsset.GOLD_INSERT_WIDER_SMALL_H, requiredGold + "", this, parentPopup.skin, WidgetId.GOLD_BUY_BUTTON);
                    buttonsContainer.add(verticalButtonView).padTop(Config.scale(-5));
                } else {
                    // Without a gold price there is no buy button, so the count label is shifted
                    // right to fill the space.
                    toggleVerticalContainer.add(valueLabel).top().padTop(Config.scale(13)).right().padRight(Config.scale(-30));
                }

                buttonsContainer.setListener(this);
                toggleVerticalContainer.add(buttonsContainer);
            } else {
                Image image = new TextureAssetImage(UiAsset.COMPLETE_STAMP.getAsset());
                toggleVerticalContainer.clear();
                toggleVerticalContainer.add(image).padTop(Config.scale(20));
            }

            // The column is as wide as the stamp plus scale(20), so swapping in the stamp later
            // keeps the row layout.
            add(toggleVerticalContainer).padTop(Config.scale(-15)).padRight(Config.scale(30)).width(UiAsset.COMPLETE_STAMP.getWidth() + Config.scale(20));

        }

        /**
         * Replaces the count and buy button with the stamp. updateView calls it after every
         * purchase through this view.
         */
        private void placeCompleteStamp() {
            Image image = new TextureAssetImage(UiAsset.COMPLETE_STAMP.getAsset());
            this.toggleVerticalContainer.clear();
            this.toggleVerticalContainer.add(image).padTop(Config.scale(20)).padLeft(Config.scale(5));
        }

        @Override
        public void click(WidgetId widgetId) {

            switch (widgetId) {
                case GOLD_BUY_BUTTON:
                    // Recomputed from the current shortfall before charging, rather than reusing
                    // the value from construction.
                    requiredGold = Math.max(1, (int) Math.round(collectable.getPurchaseCost() * countDifference));
                    // If gold is short, the gold prompt opens for exactly this item's cost and
                    // nothing changes here.
                    if (User.getResourceCount(DbResource.Resource.GOLD) < requiredGold) {
                        JamPopup.show(parentPopup.asset, DbResource.Resource.GOLD, requiredGold, JamPopup.JamPopupSource.COMPLETE_ASSET, "", "");
                    } else
                        onSufficientResource();
                    break;
                // Opens a social request popup for this collectable.
                case SOCIAL_ASK_FRIEND_BUTTON:
                    SocialRequestCollectablesPopup popup = new SocialRequestCollectablesPopup(collectable);
                    popup.activate();
                    break;
            }
        }

        /**
         * After a purchase this refreshes the row's count from User, pushes the new total to the
         * main button, stamps the row and lets the popup re-evaluate the main button's mode.
         */
        private void updateView() {
            currentCount = User.getCollectableCount(collectable.id);
            countDifference = requiredCount - currentCount;
            // getTotalValue now skips this item if its countDifference is no longer positive.
            mainButton.updateValueLabel("" + getTotalValue());
            placeCompleteStamp();
            parentPopup.checkAndToggleCompleteButton();
        }

        @Override
        public void unfocus() {
        }

        @Override
        public void focus() {
        }

        /**
         * Builds a resource delta charging requiredGold and passes it, along with the shortfall
         * quantity, to User.updateCollectableCount, then applies the same delta through
         * updateResourceCount. It returns true on every path shown.
         */
        public boolean onSufficientResource() {
            Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
            // The delta is negative, so the gold is deducted.
            resourcesDifference.put(DbResource.Resource.GOLD, -requiredGold);
            User.updateCollectableCount(collectable, countDifference, resourcesDifference, JamPopup.JamPopupSource.COMPLETE_ASSET, parentPopup.asset.id, parentPopup.asset.getAssetCategory().id, null, level, true);
            User.updateResourceCount(resourcesDifference);
            updateView();
            // valueLabel is null for an item that needed nothing at construction. The displayed
            // owned count is capped at the required count; for example, owning 7 of 5 shows "5/5".
            if (valueLabel != null) {
                if (currentCount > requiredCount)
                    valueLabel.setText(requiredCount + "" + "/" + requiredCount + "");

                else
                    valueLabel.setText(currentCount + "" + "/" + requiredCount + "");
            }
            return true;

        }
    }
}
