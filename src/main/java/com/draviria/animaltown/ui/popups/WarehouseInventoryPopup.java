/*
 * Builds a fullscreen warehouse popup that shows the player's collectables in a horizontally
 * scrolling row and offers an upgrade for the warehouse actor it was opened from. The constructor
 * reads the slot cost and the actor's upgrade state, then initLayout builds the title, the
 * background pane, the item table and the upgrade controls in that order, because the item pane is
 * sized from the background image made just before it. Button clicks come back through click,
 * which closes the popup, opens an upgrade popup or ends inventory mode on the game stage. The
 * static resource bar and counters are shared by every instance, and disposeOnFinish resets them.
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
import com.draviria.animaltown.actors.DraggableActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.GameScrollPane;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.Label3D;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.ScrollTable;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;

import java.util.ArrayList;

public class WarehouseInventoryPopup extends PopUp implements IClickListener, ScrollTable
{
	/**
	 * Static, so one bar outlives each popup instance until disposeOnFinish clears it.
	 */
	public static Container resourceBar							                = null;
	public static int occupiedSlotCount								              = 0;
	public static int inevntorySlotCost								              = 0;

	private GameScrollPane itemScrollPane;
	Table items;
	Image paneBg;

	Container scrollPaneBg											                    = null;
  Container buttonAndScroll										                  = null;

	Cell<Button> inventoryButton									                  = null;
  Cell<Button> collectableButton									                = null;
	Cell<Container> title											                      = null;

	int	inventorySlotsCount											                = 10;
	
	private DraggableActor upgradableActor				                    = null;
  private AssetState upgradeState		                                = null;

  public WarehouseInventoryPopup(PlaceableActor actor)
  {
    super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.INVENTORY_COMBINED_POPUP);
    // Every new popup overwrites this shared static with the gold cost of the first plan returned
    // for that name.
    inevntorySlotCost = ((Plan) AssetHelper.getPlansWithName("slot_refill_new").get(0)).getCostGold();
    // The cast fails with a ClassCastException if the given PlaceableActor is not a
    // DraggableActor.
    this.upgradableActor = (DraggableActor) actor;
    upgradeState = this.upgradableActor.userAsset.getAsset().getUpgradeState();
    initLayout();
  }

  public void initLayout()
  {
   ((Cell<Container>) initTitleAndCloseButton("WAREHOUSE (LEVEL "+this.upgradableActor.userAsset.level+")", KiwiGame.getSkin().getStyle(
   					LabelStyleName.BOLD_45_WHITE),  UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H)
   					.getWidget().getCells().get(0)).padTop(Config.scale(-5)).padLeft(Config.scale(40));
   // Must run before initializeContents, which reads paneBg and scrollPaneBg created here.
   initButtonAndScrollPane();
   this.initializeContents();
   addUpgradeButton();
  }


  private void addUpgradeButton()
  {
    //showing upgradeButton
    if(this.upgradableActor.isNextLevelExist())
    {
    // A next level that exists but has not matured gets a disabled-looking button with the DOOBER
    // id, so clicking it falls to the default branch of click.
    if (this.upgradableActor.isNextLevelMatured())
    {
      addImageButton(UiAsset.UPGRADE_BUTTON,
          UiAsset.UPGRADE_BUTTON_H, WidgetId.UPGRADE_BUTTON).align(4).align(16).padBottom(Config.scale(20)).padRight(
          Config.scale(27));
    }
    else
    {
      addImageButton(UiAsset.UPGRADE_BUTTON_D,
          UiAsset.UPGRADE_BUTTON_D, WidgetId.DOOBER).align(4).align(16).padBottom(Config.scale(20)).padRight(
          Config.scale(27));
    }
    Label upgradeButtonLabel = new Label(
        UiText.WAREHOUSE_UPGRADE_BUTTON_TEXT.getText(),KiwiGame.getSkin().getStyle(
        LabelStyleName.BOLD_20_BLACK));
    upgradeButtonLabel.x = Config.scale(645);
    upgradeButtonLabel.y = Config.scale(28);
    this.addActor(upgradeButtonLabel);

    //show upgrade text
    Label upgradeText = new Label(
        UiText.UPGRADE_TEXT_PREFIX.getText()+this.upgradableActor.getNextLevelForUpgrade()+
            UiText.UPGRADE_TEXT_SUFFIX.getText(),
        KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE));
    upgradeText.setAlignment(1, 1);
    upgradeText.width = this.width;
    upgradeText.x = 0;
    upgradeText.y = Config.scale(26);
    // The hint naming the required level is added only when that level is above the player's XP
    // level. For example, a required level of 12 with the player at 10 shows it, while a required
    // level of 10 with the player at 10 does not.
    if (this.upgradableActor.getNextLevelForUpgrade() > User.getLevel(DbResource.Resource.XP))
    {
        this.addActor(upgradeText);
    }
    }
  }

  @Override
  protected Cell<Container> initTitleAndCloseButton(String labelText, Label.LabelStyle style, IClickListener closeListener, UiAsset closeButton, UiAsset closeButton_h)
  {
    // The close listener is set on the container, so the close button built inside it reports
    // CLOSE_BUTTON to that listener.
    Container titleAndCloseTable                                       = new Container();
    titleAndCloseTable.setListener(closeListener);

    Label3D titleLabel                                                 = new Label3D(labelText, style, POPUP_TITLE);
    titleAndCloseTable.add(titleLabel).expand();

    Cell<Button> closeButtonCell                                       = titleAndCloseTable.addImageButton(closeButton, closeButton_h, WidgetId.CLOSE_BUTTON);
    closeButtonCell.right().padRight(0).padTop(Config.scale(4));

    // Adds the title row to this popup and returns its cell so callers can adjust padding.
    Cell<Container> title                                              = add(titleAndCloseTable).expandX().fillX().top();
    return title;
  }




  /**
   * The first call builds the shared bar through Shop and positions its cell by widget name. Later
   * calls re-add the existing bar to this popup and only refresh its values.
   */
  private void createOrUpdateResourceBar()
  {
    if (resourceBar == null)
    {
      resourceBar                                                      = new Container(WidgetId.RESOURCE_BAR);
      Shop.initResourceBar(this, resourceBar);
      this.getCell(WidgetId.RESOURCE_BAR.getName()).bottom().padBottom(Config.scale(301));
    }
    else
    {
      this.add(resourceBar).bottom().padBottom(Config.scale(301));
      Shop.updateResources(resourceBar);
    }
  }



  public void initScrollPane()
	{
		// This field is typed as Container but holds a VerticalContainer.
		scrollPaneBg = new VerticalContainer();
		paneBg = new Image(UiAsset.getNinePatchWindowBackGround());
		paneBg.width                            	                                    = Config.scale(751);
    paneBg.height                            	                                    = Config.scale(315);
    paneBg.scaleX                            	                                    = .98f;
    // buttonAndScroll must already exist, so this method is reached through
    // initButtonAndScrollPane, which creates it first.
    buttonAndScroll.add(scrollPaneBg);
    // Centres the background horizontally, then shifts it right by a scaled 8. For example, a
    // popup 800 wide and a background 751 wide give (800 - 751) / 2 = 24.5, plus the scaled 8.
    paneBg.x = (this.width - paneBg.width)/2 + Config.scale(8);
    paneBg.y = Config.scale(10);
		scrollPaneBg.addActor(paneBg);

		this.add(buttonAndScroll).expand().left().top();
	}
	
	public void initButtonAndScrollPane()
	{
		buttonAndScroll = new Container();
		buttonAndScroll.width = this.width;
		initScrollPane();
	}

	@SuppressWarnings("unchecked")
  public void initializeContents()
	{

		 items = new Table();
		 initializeItemsTable(items);
     // The tile width passed here comes from the shop tile asset that each item entry is drawn on.
     itemScrollPane = new GameScrollPane(items, this, UiAsset.SHOP_ITEM_TILE.getWidth());
     itemScrollPane.width = paneBg.width - Config.scale(25);
     Cell<GameScrollPane<Container>> paneCell = scrollPaneBg.add(itemScrollPane).left().padLeft(Config.scale(35));
     // Horizontal scrolling stays enabled and vertical scrolling is disabled, so the items scroll
     // as a single row.
     itemScrollPane.setScrollingDisabled(false, true);
     paneCell.prefHeight(Config.scale(335));

     // The cast to int drops any fraction of the scaled width.
     paneCell.prefWidth((int) itemScrollPane.width);
     items.align(1);
	}

	@Override
  public void initializeItemsTable(Object obj)
	{
		Table items                                                              = (Table) obj;
		// Sorts every collectable by its displayOrder field before filtering, so entries appear in
		// that order.
		ArrayList<Collectable> collectables                                   	   = (ArrayList<Collectable>) Utility.getSortedListByField((ArrayList<Collectable>)AssetHelper.getAllCollectable(), "displayOrder");
		
		// Used only as a first-entry flag. It goes from 0 to 1 once and is never incremented
		// again.
		int k 																	                                   =0;

		for(Collectable collectable : collectables)
		{
		  String collectableId                                                   = collectable.id;
			// Only ids ending in "collectable" get a tile. For example, ids a_collectable, b_tool
			// and c_collectable give two entries, and only a_collectable gets the extra left
			// padding.
			if(collectableId.endsWith("collectable"))
			{
			  GameAssetManager.TextureAsset asset                                    = collectable.getDooberTextureAsset();
        InventoryCollectableItem entry                                         = new InventoryCollectableItem(collectable, asset, User.getCollectableCount(collectableId));
				if(k == 0) 
				{
				  items.add(entry).padRight(Config.scale(-2)).padLeft(Config.scale(10));
					k++;
				}
				else
				{
				  items.add(entry).padRight(Config.scale(-2));
				}
			}
		}
	}
		
	public void refreshInventoryView()
	{
		// clear removes every child and cell, so initLayout rebuilds the whole popup, including a
		// title showing the actor's current level.
		this.clear();
		this.initLayout();
	}
	
	@Override
  protected void pushRequiredTextureAssets()
	{
		setRequiredAsset(UiAsset.SHOP_ITEM_TILE.getAsset(),UiAsset.SPECIAL_ITEM_BG.getAsset(),
		    UiAsset.AMOUNT_DISPLAY_BOX.getAsset(),UiAsset.SHOP_TAB_RESOURES.getAsset());
	}
		
	@Override
  public void click(WidgetId widgetId)
	{
		switch(widgetId)
		{
            case CLOSE_BUTTON:
                // Closing stashes the popup and also leaves inventory mode on the game stage.
                this.stash(true);
                KiwiGame.gameStage.stopInventoryMode();
                break;
            case UPGRADE_BUTTON:
                // Passes this popup as the first argument and the same warehouse actor to the
                // upgrade popup.
                PopupGroup.addPopUp(new WarehouseUpgradePopup(this, this.upgradableActor));
                break;
            case UPGRADE_CONFIRM_BUTTON:
                this.stash();
                KiwiGame.gameStage.stopInventoryMode();
            // Any other id, including the DOOBER id of the disabled upgrade button, ends up here
            // and only stops inventory mode.
            default:
                KiwiGame.gameStage.stopInventoryMode();
                break;
		}
	}

	/**
	 * Refreshes the shared bar without any null check of its own, so the result depends on how
	 * Shop.updateResources handles a bar that was never built or was disposed.
	 */
	public static void updateResourcesBar()
  {
    Shop.updateResources(resourceBar);
  }
  
  public static void disposeOnFinish()
  {
      if(resourceBar != null)
      {
          resourceBar.clear();
          // Setting the bar to null makes the next createOrUpdateResourceBar build a fresh one
          // instead of reusing the cleared bar.
          resourceBar                                   = null;
      }
      occupiedSlotCount                                 = 0;
  }
}
