/*
 * Builds the inbox tab's scrollable list. It shows a heading and then one SocialRequestWidget per
 * pending neighbor request, followed by a second heading and one row per pending gift. When either
 * collection is empty, a placeholder label takes the place of its rows. Each row is attached
 * through addToContainer so that its clicks reach this list. Any removal from the container
 * triggers the inherited refresh, which clears the list and rebuilds it from
 * PendingSocialNeighbor.all and PendingSocialGift.all.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.social.data.PendingSocialGift;
import com.draviria.social.data.PendingSocialNeighbor;
import com.draviria.social.data.PendingSocialRequest;

public class SocialRequestList extends SocialWidget.SocialContent<SocialRequestWidget> {

	@Override
	protected void initializeLayout() {
		// Inside the anonymous container below, this would mean the container, so the list is
		// captured here for the refresh call.
		final SocialRequestList list = this;
		VerticalContainer requestContainer = new VerticalContainer(){
			@Override
			public void removeActor(Actor actor) {
				// The override does not call super, so the actor is never removed directly; the
				// whole list is rebuilt instead, and a row disappears only if its request is no
				// longer in the pending collections.
				list.refresh();
			}
		};
		Label neighborReqLabel = new Label("NEIGHBOR REQUESTS", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_WHITE));
		requestContainer.add(neighborReqLabel).expand();
		
		if(PendingSocialNeighbor.all.isEmpty()){
			Label noNeighborRequests = new Label("(No New Neighbor Requests)", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE));//TODO hardcoded;
			requestContainer.add(noNeighborRequests).expand();
		}else{
			for(PendingSocialRequest req : PendingSocialNeighbor.all){
				addToContainer(new SocialRequestWidget(req), requestContainer);
			}
		}
		
		Label giftReqLabel = new Label("GIFTS FOR YOU", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_WHITE));
		Cell<Label> giftReqLabelCell = requestContainer.add(giftReqLabel).expand();
		
		if(PendingSocialGift.all.isEmpty()){
			// The extra 30 px of top padding on the gift heading is applied only when there are no
			// gifts.
			giftReqLabelCell.padTop(30);
			Label noNeighborRequests = new Label("(No New Gifts)", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE));//TODO hardcoded;
			requestContainer.add(noNeighborRequests).expand();
		}else{
			for(PendingSocialRequest req : PendingSocialGift.all){
				addToContainer(new SocialRequestWidget(req), requestContainer);
			}
		}		
		
		FlickScrollPane scrollPane = new FlickScrollPane(requestContainer);
		// pad(20) sets all four sides, and the calls after it override three of them, leaving top
		// 12, bottom 12, left 25 and right 20.
		add(scrollPane).expand().fill().pad(20).padBottom(12).padTop(12).padLeft(25);
	}
}
