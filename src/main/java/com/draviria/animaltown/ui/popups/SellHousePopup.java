/*
 * Sell popup for an asset that houses a helper; it replaces SellItemPopup's layout and words the
 * prompt around that helper. The overridden initializePopup runs inside the superclass
 * constructor. By then the inherited userAsset, skin and helperBusy already hold their values, and
 * the override fills in descLabel, helperBusy and titleLabel itself. If the helper cannot be
 * removed, the popup shows an okay button that only closes. Otherwise a composite sell button
 * shows the resale price, and its SELL_MAIN_BUTTON press is handled by the inherited click, which
 * performs the sale.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.actors.DraggableActor;
import com.draviria.animaltown.actors.HelperActor;
import com.draviria.animaltown.actors.HelperProducerActor;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.ui.common.CompositeButton;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.GameStack;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.Label3D;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;

public class SellHousePopup extends SellItemPopup implements IClickListener {

	private Helper helper;
	
	/**
	 * Both constructors only forward to SellItemPopup, which stores the arguments and then calls
	 * the initializePopup override below.
	 */
	public SellHousePopup(DraggableActor actor, Skin skin) {
		super(actor, skin);
	}
	
	public SellHousePopup(UserAsset userAsset, Skin skin, InventoryAssetItem inventoryAssetItem) {
		super(userAsset, skin, inventoryAssetItem);
	}
	
	@Override
	protected void initializePopup() {
		
		// The returned title stack is kept so the busy branch can later find the title label and
		// change its text.
		GameStack titleStack = initTitleAndCloseButton(UiText.SELL_HOUSE.getText(), Config.scale(318), (int) width, UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H, LabelStyleName.SELL_ITEM_TITLE);
		getCell(WidgetId.CLOSE_BUTTON.getName()).padRight(Config.scale(18)).padTop(Config.scale(7));
		// The close button's cell expands horizontally but not vertically.
		getCell(WidgetId.CLOSE_BUTTON).expand(true, false);
		
        // message Label
		getSellHouseMessage();
        // getSellHouseMessage must run first. It is the only place descLabel is created here, and
        // it also sets helperBusy, which the button section reads.
        descLabel.setWrap(true);
        descLabel.width = Config.scale(350);
        descLabel.setAlignment(1, 1);
        // Wrapped at 350 scaled units and centred. The negative top padding pulls the message 8
        // scaled units up toward the title.
        add(descLabel).top().padTop(Config.scale(-8)).center().expandX();

        // Background of the pop-up
        int announcementWidth = Config.scale(440);
        int announcementHeight = Config.scale(216);
        
        // A 440 by 216 panel at scaled (50, 70) holds the building picture and its name.
        Container announcementContainer = new Container(announcementWidth, announcementHeight);
        NinePatch ninePatchWindowBackGround = UiAsset.getNinePatchWindowBackGround();
        Image backGroundImage = new Image(ninePatchWindowBackGround);
        backGroundImage.width = Config.scale(440);
        backGroundImage.height = Config.scale(216);
        backGroundImage.x = 0;
        backGroundImage.y = 0;
        announcementContainer.addActor(backGroundImage);
        announcementContainer.x = Config.scale(50);
        announcementContainer.y = Config.scale(70);
        addActor(announcementContainer);

        //Store Texture
        GameAssetManager.TextureAsset marketTextureAsset = userAsset.getAsset().getMarketTextureAsset();
        userAsset.getAsset();
        GameAssetManager.TextureAsset defaultMarketAsset = Asset.getDefaultMarketAsset();
        // The image gets the asset's market texture, with the default market texture passed as the
        // alternative.
        TextureAssetImage marketAsset = new TextureAssetImage(marketTextureAsset, defaultMarketAsset, true);
		// Centres the picture horizontally on the background. With a background 440 wide and an
		// image 200 wide, both at scale 1, x = 220 - 100 = 120.
		marketAsset.x =  backGroundImage.scaleX * backGroundImage.width / 2 - marketAsset.scaleX * marketAsset.width / 2;
		marketAsset.y = 0;
        announcementContainer.addActor(marketAsset);
    
        //Store Texture Text
        String assetName = Utility.toCapitalizedFirstLetter(userAsset.getAsset().name);
				
        Label.LabelStyle style = KiwiGame.getSkin().getStyle(LabelStyleName.NEW_ANIMAL_HELPER_POPUP_DESC);
		Label assetlabel = new Label(assetName, style);
        // A top padding of -143 scaled units lifts the name label high inside the panel's table.
        announcementContainer.add(assetlabel).top().center().expandX().padLeft(Config.scale(0)).padTop(Config.scale(-143));
        
        // Bottom Buttons
        if (helperBusy) {
        	// helper busy case
        	titleLabel = (Label3D)titleStack.findActor(POPUP_TITLE);
        	// In the busy case the title becomes the helper-busy text and only an okay button is
        	// added. The inherited click treats that button's SELL_POPUP_OKAY_BUTTON id like
        	// close, so nothing is sold.
        	titleLabel.setText(UiText.HELPER_BUSY.getText());
        	Cell goButtonCell = addTextButton(UiAsset.BUTTON_SMALL_V2_H, UiAsset.BUTTON_SMALL_V2_D, WidgetId.SELL_POPUP_OKAY_BUTTON, UiText.OKAY.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.SELL_HOUSE_OKAY_BUTTON_TEXT)).expand().center().bottom().padBottom(Config.scale(19));
    		((Cell)((Button)goButtonCell.getWidget()).getCells().get(0)).padTop(Config.scale(-4));
        }
        else {
			// The arguments are gathered in the order CompositeButton's constructor takes them.
			// The main button id SELL_MAIN_BUTTON routes a press to the inherited sale logic.
			UiAsset buyButtonAsset = UiAsset.BUY_BUTTON_MEDIUM;
			UiAsset buyButtonPressedAsset = UiAsset.BUY_BUTTON_MEDIUM_H;
			LabelStyleName labelStyleName = LabelStyleName.BOLD_18_BLACK;
			UiAsset channelAsset = UiAsset.SILVER_COST_CHANNEL;
			UiAsset channelPressedAsset = UiAsset.SILVER_COST_CHANNEL_H;
			TextButtonStyleName textButtonStyleName = TextButtonStyleName.BOLD_14_WHITE;
			WidgetId mainButtonId = WidgetId.SELL_MAIN_BUTTON;
			WidgetId subButtonId = WidgetId.EVERYONE_BUSY_POPUP_SUB_BUTTON;
			// The price text is the resale value with a leading plus; for example, a resale value
			// of 120 shows as +120.
			String priceText = "+" + userAsset.getAsset().getResaleVaule();
			String sellText = UiText.SELL.getText();
			IClickListener listener = this;
			CompositeButton compositeBottomBuyButton = new CompositeButton(buyButtonAsset, buyButtonPressedAsset, labelStyleName, channelAsset, channelPressedAsset, textButtonStyleName, mainButtonId, subButtonId, priceText, sellText, listener);
			compositeBottomBuyButton.subButtonCell.padLeft(Config.scale(17)).padTop(Config.scale(5));
			Cell<CompositeButton> compositeButtonCell = add(compositeBottomBuyButton).expand().bottom().padBottom(Config.scale(19));
			compositeButtonCell.getWidget().getCell(WidgetId.EVERYONE_BUSY_POPUP_SUB_BUTTON).padLeft(0).padTop(Config.scale(7)).padRight(Config.scale(18));
			((Cell)((Button)compositeButtonCell.getWidget().getCell(WidgetId.SUB_BUTTON).getWidget()).getCells().get(0)).padLeft(Config.scale(20));
		}
	}
	
	/**
	 * Sets descLabel and helperBusy, starting from a plain sell question. It casts the associated
	 * actor to HelperProducerActor to reach the helper. If Helper.canRemove rejects that helper,
	 * the label says the helper is busy and helperBusy becomes true; otherwise the label warns
	 * that the helper will leave town. A missing helper actor is reported to the custom logger,
	 * and the method then carries on. Any exception, such as a failed cast, swaps in a generic
	 * question in the SELL_ITEM_DESC style from the stored skin, and helperBusy is not set.
	 */
	private void getSellHouseMessage(){
		try{
        	descLabel = new Label("Do you want to sell\n" + userAsset.getAsset().name.toUpperCase() + "?", KiwiGame.getSkin().getStyle(LabelStyleName.SELL_ITEM_SUB_TITLE));
        	HelperActor helperActor = ((HelperProducerActor)userAsset.associatedActor).getHelperProducerActor();
        	if (helperActor == null) {
        		KiwiGame.deviceApp.getCustomLogger().handleException(new Exception("Helper actor for helper producer asset:" + userAsset.id));
        	}
    		if (!Helper.canRemove(helperActor)) {
    			descLabel = new Label("You can't sell the " + userAsset.getAsset().name.toUpperCase() + " because \n" + ((HelperProducerActor)userAsset.associatedActor).getHelperProducerActor().getHelper().name + " is busy right now.", KiwiGame.getSkin().getStyle(LabelStyleName.SELL_ITEM_SUB_TITLE));
    			helperBusy = true;
    		} else {
    			descLabel = new Label("Are you sure you want to sell " + userAsset.getAsset().name.toUpperCase() + "?\n" + ((HelperProducerActor)userAsset.associatedActor).getHelperProducerActor().getHelper().name + " will have to leave town!", KiwiGame.getSkin().getStyle(LabelStyleName.SELL_ITEM_SUB_TITLE));
    		}
        } catch(Exception e){
        	// The stack trace is printed only when Config.DEBUG is set.
        	if (Config.DEBUG) {
        		e.printStackTrace();
        	}
        	descLabel = new Label("Do you want to sell?", skin.getStyle(LabelStyleName.SELL_ITEM_DESC.getName(), Label.LabelStyle.class));
        }
	}

}
