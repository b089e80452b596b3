/*
 * Full-screen social popup with a left column of four tabs (inbox, gifts, visit, invite) beside a
 * content panel, with a bottom strip underneath. Each TabContainer owns one SocialContent.
 * Activating a tab sets the title, clears both panels, optionally refreshes the content, and then
 * places the content and its bottom-strip controls. ContainerGroup ties the four tabs together,
 * and activating the popup clicks the first tab so that the inbox appears first. Row widgets
 * report clicks up to their SocialContent, which records the clicked target and forwards the id to
 * its listener.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.ContainerGroup;
import com.draviria.animaltown.ui.common.FriendContainer;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.OverlayContainer;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;

public class SocialWidget extends PopUp {

	/**
	 * Shared by every tab; each activation clears it and refills it with that tab's content.
	 */
	private Container contentContainer;
	private Container bottomContainer;
	/**
	 * The tab currently shown. Clicking it again does not re-run activate.
	 */
	private TabContainer lastSelectedTab;
	ContainerGroup leftMenuGroup;

    /**
     * Opens the Facebook invite view if a Facebook session is active, and otherwise the Facebook
     * connect view.
     */
    public static void showFbDialogue() {
        if(SocialNetwork.isLoggedIn(SocialNetworkName.FACEBOOK))
            new SocialInviteFriendsNewsWidget(SocialNetworkName.FACEBOOK).activate();
        else
            new SocialConnectWidget(SocialNetworkName.FACEBOOK).activate();
    }

	public SocialWidget() {
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.SOCIAL_WIDGET);
		initializeLayout();
	}

	@Override
	public boolean activate() {
		// Index 0 is the inbox tab, given the order in which the tabs are passed to
		// ContainerGroup.
		FriendContainer firstContainer = leftMenuGroup.containerList.get(0);
		firstContainer.click(firstContainer, 0, 0);//TODO sending dummy coordinates...
		return super.activate();
	}

	private void initializeLayout() {
		initTitleAndCloseButton("", UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H).expand(true, false);
		OverlayContainer mainContainer = new OverlayContainer();

		contentContainer = new Container(598, 323);// TODO hard coded values

		Image backGroundImage = new Image(UiAsset.getNinePatchWindowBackGround());
		backGroundImage.width = 598;
		backGroundImage.height = 323;
		contentContainer.addActor(backGroundImage);
		
		// The content panel starts 8 px to the right of a tab's width, so the tab column fits on
		// its left.
		int contentContainerX = UiAsset.SHOP_TAB_RESOURES_D.getWidth() + 8;
		mainContainer.add(contentContainer, contentContainerX, 0).padRight(20);

		VerticalContainer leftContainer = initializeLeftMenu();
		mainContainer.add(leftContainer, 0, 5);
		
		//TODO ui improvement hacks, revisit
		mainContainer.size(contentContainerX+598,323);
		add(mainContainer).expand().top();
		
		bottomContainer = new Container();
		add(bottomContainer).fill().pad(10);
	}

	private VerticalContainer initializeLeftMenu() {
		// The height is four tab heights, one for each tab added below.
		VerticalContainer leftMenu = new VerticalContainer(UiAsset.SHOP_TAB_RESOURES.getWidth(), UiAsset.SHOP_TAB_RESOURES_D.getHeight() * 4);

		FriendContainer.ContainerStyle style = new FriendContainer.ContainerStyle(UiAsset.SHOP_TAB_RESOURES_D, UiAsset.SHOP_TAB_RESOURES_H, UiAsset.SHOP_TAB_RESOURES);
		TabContainer inbox = new TabContainer(style, WidgetId.SOCIAL_INBOX, UiAsset.SOCIAL_ICON_INBOX, UiAsset.SOCIAL_ICON_INBOX_D, "INBOX", new SocialRequestList());
		leftMenu.add(inbox).align(Integer.valueOf(8));
		TabContainer gifts = new TabContainer(style, WidgetId.SOCIAL_GIFTS, UiAsset.SOCIAL_ICON_GIFTS, UiAsset.SOCIAL_ICON_GIFTS_D, "GIFT NEIGHBORS", new SocialGiftList());
		leftMenu.add(gifts).align(Integer.valueOf(8));
		TabContainer friends = new TabContainer(style, WidgetId.SOCIAL_FRIENDS, UiAsset.SOCIAL_ICON_FRIENDS, UiAsset.SOCIAL_ICON_FRIENDS_D, "VISIT NEIGHBORS", new SocialNeighborList());
		leftMenu.add(friends).align(Integer.valueOf(8));
		// Passing false means the invite content is built once and is not rebuilt each time the
		// tab is opened.
		TabContainer invites = new TabContainer(style, WidgetId.SOCIAL_INVITES, UiAsset.SOCIAL_ICON_INVITE, UiAsset.SOCIAL_ICON_INVITE_D, "INVITE", new SocialNetworkList(true), false);
		leftMenu.add(invites).align(Integer.valueOf(8));
		leftMenuGroup = new ContainerGroup(inbox, gifts, friends, invites);
		return leftMenu;
	}

	@Override
	protected void pushRequiredTextureAssets() {

	}

	private class TabContainer extends FriendContainer {
		private UiAsset iconUpAsset;
		private UiAsset iconDownAsset;
		private SocialContent contentObj;
		private String title;
		private Container imageContainer;
		private boolean refresh = true;

		public TabContainer(FriendContainer.ContainerStyle style, WidgetId widgetId, UiAsset iconUpAsset, UiAsset iconDownAsset, String title, SocialContent contentObj, boolean refresh) {
			super(style, widgetId);
			this.iconUpAsset = iconUpAsset;
			this.iconDownAsset = iconDownAsset;
			this.contentObj = contentObj;
			this.title = title;
			this.refresh = refresh;
			initializeLayout();
		}
		
		public TabContainer(FriendContainer.ContainerStyle style, WidgetId widgetId, UiAsset iconUpAsset, UiAsset iconDownAsset, String title, SocialContent contentObj) {
			this(style, widgetId, iconUpAsset, iconDownAsset, title, contentObj, true);
		}

		@Override
		public void click(Actor actor, float x, float y) {
			// Reselecting the current tab skips activate, so its content is not cleared or
			// rebuilt, but super.click still runs.
			if (this != lastSelectedTab)
				activate();
			super.click(actor, x, y);
		}

		@Override
		public boolean activate() {
			SocialWidget.this.setTitle(title);
			contentContainer.clear();
			bottomContainer.clear();
			// With null content, both panels stay empty and lastSelectedTab is left unchanged.
			if (contentObj != null) {
				if(refresh)
					contentObj.refresh();
				lastSelectedTab = this;
				contentContainer.add(contentObj).expand().padLeft(20).padRight(20).left();
				contentObj.addContentToBottomContainer(bottomContainer);
			}
			return super.activate();
		}

		private void initializeLayout() {
			// The icon starts in its down state, and activateContainer and deactivateContainer
			// swap it. Because it is not touchable, clicks fall through to the tab.
			imageContainer = new Container(iconDownAsset);
			imageContainer.touchable = false;
			add(imageContainer).expand();
		}

		@Override
		public void deactivateContainer() {
			imageContainer.setBackground(iconUpAsset);
			super.deactivateContainer();
		}

		@Override
		public void activateContainer() {
			imageContainer.setBackground(iconDownAsset);
			super.activateContainer();
		}
	}

	// this class represents exact tab layout
	public static abstract class SocialContent<Target> extends Container {
		public Target lastSelectedTarget;

		/**
		 * The subclass's initializeLayout runs from this constructor, before the subclass's own
		 * field initializers and constructor body, so it must not rely on them.
		 */
		protected SocialContent() {
			initializeLayout();
		}

		protected abstract void initializeLayout();

		protected void addContentToBottomContainer(Container bottomContainer) {
		}

		/**
		 * Rows must be added through this method, because SocialContentWidget.click dereferences
		 * parentWidget.
		 */
		protected Cell addToContainer(SocialContentWidget childWidget, Table parentContainer) {
			childWidget.parentWidget = this;
			return parentContainer.add(childWidget);
		}

		/**
		 * Discards every child and rebuilds from scratch, so it reflects the current data each
		 * time it is called.
		 */
		protected void refresh() {
			clear();
			initializeLayout();
		}

		/**
		 * The target is stored before the listener is notified, so the listener can read
		 * lastSelectedTarget.
		 */
		protected void click(WidgetId widgetId, Target target) {
			lastSelectedTarget = target;
			if (getListener() != null)
				getListener().click(widgetId);
		}
	}

	public static abstract class SocialContentWidget<Target> extends VerticalContainer implements IClickListener {
		protected SocialContent parentWidget;
		protected Target target;
		protected WidgetId lastClickedWidgetId;

		/**
		 * The target is assigned before initializeLayout because subclass layouts read it, such as
		 * SocialRequestWidget's description text. The row registers itself as its own listener
		 * afterwards.
		 */
		public SocialContentWidget(UiAsset bgAsset, Target target, WidgetId widgetId) {
			super(bgAsset, widgetId);
			this.target = target;
			initializeLayout();
			setListener(this);
		}

		protected abstract void initializeLayout();

		@Override
		public void click(WidgetId widgetId) {
			lastClickedWidgetId = widgetId;
			parentWidget.click(widgetId, this);
		}

		@Override
		public void focus() {
		}

		@Override
		public void unfocus() {
		}
	}
}
