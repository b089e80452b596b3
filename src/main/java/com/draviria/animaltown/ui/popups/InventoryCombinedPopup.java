/*
 * Shows a full-screen popup with two tabs, one for the player's collectables and one for inventory
 * slots; the boolean collectableVisible picks which tab is built. Switching tabs clears the whole
 * popup and calls initLayout again, which builds the title, the resource bar, the tab buttons, the
 * scroll frame and the item tiles, in that order. The order matters because initScrollPane adds
 * optionButtons, and initializeContents sizes the scroll pane from paneBg and places it in
 * scrollPaneBg. The resource bar and the slot counters are static, so every instance shares them
 * until disposeOnFinish resets them.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.GameScrollPane;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.Label3D;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.ScrollTable;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;

import java.util.Iterator;
import java.util.Map;

public class InventoryCombinedPopup extends PopUp implements IClickListener, ScrollTable {
    /**
     * Shared by all instances and by every rebuild; while it is null the next build creates a new
     * bar, and otherwise the existing one is re-added.
     */
    public static Container resourceBar = null;
    /**
     * Nothing in this class changes the count except disposeOnFinish; InventoryItemPopup subtracts
     * it from the purchased slot count to decide whether a free slot remains.
     */
    public static int occupiedSlotCount = 0;
    /**
     * Gold cost of the first plan named slot_refill_new, read again every time a popup is
     * constructed.
     */
    public static int inevntorySlotCost = 0;
    private GameScrollPane itemScrollPane;

    Table items;
    Image paneBg;
    Label3D titleLabel;
    Container scrollPaneBg = null;
    Container buttonAndScroll = null;
    VerticalContainer optionButtons = null;

    Cell<Button> inventoryButton = null;
    Cell<Button> collectableButton = null;

    Cell<Container> title = null;
    /**
     * Minimum number of inventory tiles shown, even when the player has bought fewer slots.
     */
    int inventorySlotsCount = 10;
    boolean collectableVisible;

    public InventoryCombinedPopup(boolean collectableVisible) {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.INVENTORY_COMBINED_POPUP);
        this.collectableVisible = collectableVisible;
        initLayout();
        // Assumes at least one plan has this name, because get(0) throws on an empty list.
        inevntorySlotCost = ((Plan) AssetHelper.getPlansWithName("slot_refill_new").get(0)).getCostGold();
    }

    public void initLayout() {
        // This local variable hides the title field, so the field stays null; only the returned
        // cell is used, to pad its first cell, which holds the title label.
        Cell<Container> title = initTitleAndCloseButton("COLLECTABLES", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_45_WHITE), this, UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H);
        ((Cell) title.getWidget().getCells().get(0)).padTop(Config.scale(-5)).padLeft(Config.scale(40));
        createOrUpdateResourceBar();

        // optionButtons has to exist before initOptionButtons fills it and before initScrollPane
        // adds it as an actor.
        optionButtons = new VerticalContainer();
        initOptionButtons();

        initButtonAndScrollPane();
        initializeContents();
    }

    @Override
    protected void setTitle(String title) {
        // Does nothing until initTitleAndCloseButton has created the label.
        if (titleLabel != null) titleLabel.setText(title);

    }

    @Override
    protected Cell<Container> initTitleAndCloseButton(String labelText, Label.LabelStyle style, IClickListener closeListener, UiAsset closeButton, UiAsset closeButton_h) {

        Container titleAndCloseTable = new Container();
        titleAndCloseTable.setListener(closeListener);
        titleLabel = new Label3D(labelText, style, POPUP_TITLE);
        titleAndCloseTable.add(titleLabel).expand().padBottom(Config.scale(-25));

        Cell<Button> closeButtonCell = titleAndCloseTable.addImageButton(closeButton, closeButton_h, WidgetId.CLOSE_BUTTON);
        closeButtonCell.right().padRight(Config.scale(5)).padTop(Config.scale(7) + 4);

        // The title row is added to the popup itself, so it becomes the popup's first row above
        // the resource bar.
        Cell<Container> title = add(titleAndCloseTable).expand().fillX().top();
        return title;
    }

    public void initOptionButtons() {

        // Cleared first so that repeated calls do not stack duplicate tabs.
        optionButtons.clear();
        if (collectableVisible) {
            collectableButton = optionButtons.addTextButton(UiAsset.SHOP_TAB_RESOURES, WidgetId.INVENTORY_SPECIAL_ITEMS_BUTTON,
                    "COLLECTABLES", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_16_BLACK)).left().padTop(Config.scale(40));
            inventoryButton = optionButtons.addTextButton(UiAsset.SHOP_TAB_RESOURES_D, WidgetId.INVENTORY_STORAGE_BUTTON,
                    "INVENTORY", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_14_BLACK)).left().padTop(Config.scale(10));
            // The active tab uses the SHOP_TAB_RESOURES texture and a larger font, and it is made
            // untouchable so that clicking it again does nothing; the inactive tab uses the _D
            // texture.
            collectableButton.getWidget().touchable = false;
            setTitle("COLLECTABLES");
        } else {
            collectableButton = optionButtons.addTextButton(UiAsset.SHOP_TAB_RESOURES_D, WidgetId.INVENTORY_SPECIAL_ITEMS_BUTTON,
                    "COLLECTABLES", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_14_BLACK)).align(1).left().padTop(Config.scale(40));
            inventoryButton = optionButtons.addTextButton(UiAsset.SHOP_TAB_RESOURES, WidgetId.INVENTORY_STORAGE_BUTTON,
                    "INVENTORY", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_BLACK)).align(1).left().padTop(Config.scale(10));
            inventoryButton.getWidget().touchable = false;
            setTitle("INVENTORY");
        }
        optionButtons.setListener(this);
        // The tab column is placed at fixed coordinates because it is added to buttonAndScroll as
        // a free actor, not as a table cell.
        optionButtons.x = Config.scale(100);
        optionButtons.y = Config.scale(260);
    }

    private void createOrUpdateResourceBar() {
        // On the first build Shop.initResourceBar sets up the bar and its cell is then found by
        // widget name; later builds follow clear(), so the same container has to be added again
        // and refreshed.
        if (resourceBar == null) {
            resourceBar = new Container(WidgetId.RESOURCE_BAR);
            Shop.initResourceBar(this, resourceBar);
            getCell(WidgetId.RESOURCE_BAR.getName()).top().padTop(10);
        } else {
            add(resourceBar).top().padTop(10);
            Shop.updateResources(resourceBar);
        }
    }

    public void initScrollPane() {
        scrollPaneBg = new VerticalContainer();
        paneBg = new Image(UiAsset.getNinePatchWindowBackGround());
        paneBg.width = Config.scale(751);
        paneBg.height = Config.scale(315);
        paneBg.scaleX = 0.8f;
        buttonAndScroll.add(scrollPaneBg).padLeft(Config.scale(160));
        // Centres the background using its unscaled width, although it is later drawn at scaleX
        // 0.8, and shifts it 8 scaled units to the right.
        paneBg.x = (width - paneBg.width) / 2 + Config.scale(8);
        paneBg.y = Config.scale(17);
        scrollPaneBg.addActor(paneBg);

        buttonAndScroll.addActor(optionButtons);
        add(buttonAndScroll).left();
    }

    public void initButtonAndScrollPane() {
        buttonAndScroll = new Container();
        buttonAndScroll.width = width;
        initScrollPane();
    }

    public void initializeContents() {
        items = new Table();
        initializeItemsTable(items);
        itemScrollPane = new GameScrollPane(items, this, UiAsset.SHOP_ITEM_TILE.getWidth());
        // The width follows the 0.8 horizontal scale of the background, less a 10-unit margin;
        // with a scale of 1, 751 × 0.8 − 10 gives 590.8, and prefWidth below truncates this to
        // 590.
        itemScrollPane.width = paneBg.width * 0.8f - Config.scale(10);
        Cell<GameScrollPane<Container>> paneCell = scrollPaneBg.add(itemScrollPane).top().left().padTop(Config.scale(-10)).padLeft(Config.scale(35));
        // Only horizontal scrolling is enabled; vertical scrolling is disabled.
        itemScrollPane.setScrollingDisabled(false, true);
        paneCell.prefHeight(Config.scale(345));
        paneCell.prefWidth((int) itemScrollPane.width);
        // left alignment
        items.align(8);
    }

    @Override
    public void initializeItemsTable(Object obj) {
        // Tiles are added one after another in a single table row; only the first tile gets a left
        // padding of 10, and every tile has a −2 right padding so neighbouring tiles overlap
        // slightly.
        Table items = (Table) obj;
        if (collectableVisible) {
            Map<String, Integer> collectables = User.getCollectables();
            Iterator it = collectables.entrySet().iterator();
            int k = 0;
            while (it.hasNext()) {
                Map.Entry pair = (Map.Entry) it.next();
                // Collectables with a zero count are skipped, and so are ids with no Collectable
                // record, ids with a negative displayOrder, and ids beginning with "inventory",
                // such as the slot counter itself.
                if ((Integer) pair.getValue() != 0) {
                    Collectable temp = Collectable.findById((String) pair.getKey());
                    String test = temp != null ? temp.id : null;
                    if (temp != null && temp.displayOrder >= 0 && !test.startsWith("inventory")) {
                        GameAssetManager.TextureAsset asset = temp.getDooberTextureAsset();
                        InventoryCollectableItem entry = new InventoryCollectableItem(temp, asset, (Integer) pair.getValue());
                        if (k == 0) {
                            items.add(entry).padRight(Config.scale(-2)).padLeft(Config.scale(10));
                            k++;
                        } else {
                            items.add(entry).padRight(Config.scale(-2));
                        }
                    }
                }
            }
        } else {
            int i = 0;
            int lockedCount = 0;
            // The number of slots shown is the larger of the minimum and the slots bought: with 3
            // bought it is 10, and with 14 bought it is 14.
            int maxSlotCount = Math.max(inventorySlotsCount, User.getCollectableCount("inventorycollectable"));

            for (Asset asset : UserAsset.getAllAssetInInventory()) {
                InventoryAssetItem entry = new InventoryAssetItem(asset, false, this);
                if (i == 0) {
                    items.add(entry).padRight(Config.scale(-2)).padLeft(Config.scale(10));
                } else {
                    items.add(entry).padRight(Config.scale(-2));
                }
                i++;
                // An asset that appears several times in the inventory gets one extra tile for
                // each further user asset, so a list of 3 produces 3 tiles, and i counts them all
                // as occupied.
                if (UserAsset.getInventoryUserAssetList(asset).size() > 1) {
                    for (int k = 1; k < UserAsset.getInventoryUserAssetList(asset).size(); k++) {
                        entry = new InventoryAssetItem(asset, false, this);
                        items.add(entry).padRight(Config.scale(-2));
                        i++;
                    }
                }
            }
            // The loop fills the row up to maxSlotCount. Indexes below the purchased count become
            // open empty tiles and the rest become locked tiles; with 4 items, 6 bought and a
            // maximum of 10, indexes 4–5 are open and indexes 6–9 are locked, so lockedCount is 4.
            while (i < maxSlotCount) {
                InventoryAssetItem entry;
                if (i < User.getCollectableCount("inventorycollectable")) {
                    entry = new InventoryAssetItem(null, true, this);
                } else {
                    entry = new InventoryAssetItem(null, false, this);
                    lockedCount++;
                }
                if (i == 0) {
                    items.add(entry).padRight(Config.scale(-2)).padLeft(Config.scale(10));
                } else {
                    items.add(entry).padRight(Config.scale(-2));
                }
                i++;
            }
            // If every shown slot has been bought, one extra tile of the locked kind is appended,
            // so the row always ends with at least one of them.
            if (lockedCount == 0) {
                InventoryAssetItem entry = new InventoryAssetItem(null, false, this);
                items.add(entry).padRight(Config.scale(-2));
            }
        }
    }

    /**
     * Always switches to the inventory tab, whichever tab was showing before.
     */
    public void refreshInventoryView() {
        clear();
        collectableVisible = false;
        initLayout();
        setTitle("INVENTORY");
    }

    @Override
    protected void pushRequiredTextureAssets() {
        setRequiredAsset(UiAsset.SHOP_ITEM_TILE.getAsset(), UiAsset.SPECIAL_ITEM_BG.getAsset(), UiAsset.AMOUNT_DISPLAY_BOX.getAsset(), UiAsset.SHOP_TAB_RESOURES.getAsset());
    }

    @Override
    public void click(WidgetId widgetId) {

        switch (widgetId) {
            case CLOSE_BUTTON:
                // Closing the popup also ends inventory mode on the game stage.
                stash(true);
                KiwiGame.gameStage.stopInventoryMode();
                break;
            case INVENTORY_SPECIAL_ITEMS_BUTTON:
                // The rebuild happens only when the tab actually changes.
                if (collectableVisible == false) {
                    clear();
                    collectableVisible = true;
                    initLayout();
                    setTitle("COLLECTABLES");
                }
                break;
            case INVENTORY_STORAGE_BUTTON:
                if (collectableVisible) {
                    clear();
                    collectableVisible = false;
                    initLayout();
                    setTitle("INVENTORY");
                }
                break;
            default:
                // Any other widget id ends inventory mode without stashing the popup.
                KiwiGame.gameStage.stopInventoryMode();
                break;
        }
    }

    public static void updateResourcesBar() {
        Shop.updateResources(resourceBar);
    }

    public static void disposeOnFinish() {
        // Clearing and nulling the bar makes the next popup build a fresh one.
        if (resourceBar != null) {
            resourceBar.clear();
            resourceBar = null;
        }
        occupiedSlotCount = 0;
    }
}
