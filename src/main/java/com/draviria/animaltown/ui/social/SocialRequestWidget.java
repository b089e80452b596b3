/*
 * One inbox row for a pending neighbor request or gift, with a text description, an accept button
 * and a decline button. A click first passes through SocialContentWidget.click, which records
 * lastClickedWidgetId and notifies the parent list. The row then calls
 * KiwiNetwork.respondToRequest with itself as the listener. On success, the recorded id decides
 * whether afterRequestSuccess reports an accept or a decline, and the row is marked for removal.
 * onError does nothing, so the row stays as it was.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.social.SocialGift;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.social.KiwiNetwork;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.social.SocialNetworkEmptyResponseListener;
import com.draviria.social.data.PendingSocialGift;
import com.draviria.social.data.PendingSocialRequest;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.social.data.SocialUser;

public class SocialRequestWidget extends SocialWidget.SocialContentWidget<PendingSocialRequest> implements SocialNetworkEmptyResponseListener {

	private Container buttonsContainer;

	public SocialRequestWidget(PendingSocialRequest target) {
		super(UiAsset.BACKGROUND_TILE_ITEM, target, WidgetId.SOCIAL_REQUEST_WIDGET);
	}

	@Override
	public void click(WidgetId widgetId) {
		// Runs first so that lastClickedWidgetId is set before the network call, because onSuccess
		// reads it to tell accept from decline.
		super.click(widgetId);
		switch (widgetId) {
			case SOCIAL_ACCEPT_REQUEST_BUTTON:
				// Only accepting a gift is blocked, and only when SocialMaxAcceptedPopUp.get()
				// returns true; neighbor requests and declines always go through.
				if(target instanceof PendingSocialGift && SocialMaxAcceptedPopUp.get())
					return;
				KiwiNetwork.respondToRequest(target, this, true);
				break;
			case SOCIAL_DECLINE_REQUEST_BUTTON:
				KiwiNetwork.respondToRequest(target, this, false);
				break;
		}
	}
	
	/**
	 * Returns true as soon as any social profile's giftsAccepted has reached the limit. For
	 * example, with a limit of 5 and profiles at 2 and 5, the result is true; with no profiles at
	 * all, it is false.
	 */
	public static <T> boolean isMaxAcceptsReached(){
		for(SocialUser myUser : User.socialProfiles.values()){
			if(myUser.giftsAccepted >= AssetHelper.SocialHelper.getMaxAccepts()){
				return true;
			}
		}
		return false;
	}
	
	private String getRequestDesc(){
		// Targets that are neither a SocialNeighbor nor a PendingSocialGift fall through to the
		// generic text at the end.
		if(target instanceof SocialNeighbor){
			SocialNeighbor neighbor = (SocialNeighbor)target;
			return neighbor.networkUserName + " wants to be your neighbor!";
		}else if(target instanceof PendingSocialGift){
			PendingSocialGift pendingSocialGift = (PendingSocialGift)target;
			// A SocialGift is built only to obtain the display name. For example, a quantity of 3
			// gives "<user> sent you 3 <name>!".
			SocialGift socialGift = new SocialGift(pendingSocialGift.name, pendingSocialGift.quantity, pendingSocialGift.type);
			SocialNeighbor neighbor = target.getRequestingNeighbor();
			return neighbor.networkUserName + " sent you " + socialGift.quantity + " " + socialGift.getName() + "!";
		}
		return "You have a request";
	}
	
	private String getButtonDesc(){
		if(target instanceof PendingSocialGift){
			PendingSocialGift pendingSocialGift = (PendingSocialGift)target;
			// Only a gift in INITIATED status gets the "ACCEPT & SEND" label; every other case
			// reads "ACCEPT".
			if(pendingSocialGift.getStatus() == PendingSocialGift.PendingSocialGiftStatus.INITIATED){
				return "ACCEPT & SEND";
			}
		}
		return "ACCEPT";
	}

	@Override
	protected void initializeLayout() {
		Container innerContainer = new Container();

		Label descLabel = new Label(getRequestDesc(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_CUSTOM_BROWN));
		descLabel.setWrap(true);
		descLabel.setAlignment(1, 1);
		// The description wraps within half the tile background's width, so long names flow onto
		// extra lines.
		innerContainer.add(descLabel).width(UiAsset.BACKGROUND_TILE_ITEM.getWidth()/2);
		
		buttonsContainer = new Container();
		buttonsContainer.addTextButton(UiAsset.SOCIAL_TILE_BUTTON_LONG, UiAsset.SOCIAL_TILE_BUTTON_LONG_H, WidgetId.SOCIAL_ACCEPT_REQUEST_BUTTON, 
				getButtonDesc(), 
				KiwiGame.getSkin().getTextButtonStyle(14, CustomSkin.FontWeight.BOLD, CustomSkin.FontColor.CUSTOMBROWN)).pad(10);
		// Makes the accept and decline buttons report to this row's click method.
		buttonsContainer.setListener(this);
		
		buttonsContainer.addImageButton(UiAsset.CLOSE_BUTTON_WITHOUT_BG, UiAsset.CLOSE_BUTTON_WITHOUT_BG_H, WidgetId.SOCIAL_DECLINE_REQUEST_BUTTON);
		
		innerContainer.add(buttonsContainer);
		add(innerContainer).expand().fill().padBottom(10);
	}

	
	@Override
	public void onSuccess(Boolean responseObj) {
		// If lastClickedWidgetId is neither button, nothing is reported, but the row is still
		// marked for removal.
		switch(lastClickedWidgetId){
		case SOCIAL_ACCEPT_REQUEST_BUTTON:
			KiwiNetwork.afterRequestSuccess(target, true);
			break;
		case SOCIAL_DECLINE_REQUEST_BUTTON:	
			KiwiNetwork.afterRequestSuccess(target, false);
			break;
		}
		markToRemove(true);
	}

	@Override
	public void onError() {
	}
}
