/*
 * Base class for centred game popups: a constructor loads the shared skin styles, and setting a
 * background centres the popup in the UI viewport and moves it into a group whose origin is the
 * popup's centre. Title helpers build either a table row or an absolutely placed stack holding the
 * title, plus a close button whose clicks reach click. activate asks PopupGroup for permission,
 * and the first act after the popup becomes drawable runs the one-time open effects. Close, back
 * and stash paths all end in deactivate(true), and some of them log analytics events; priority and
 * override flags come from PopUpMetaData through the widget id.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Repeat;
import com.badlogic.gdx.scenes.scene2d.actions.RotateBy;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleTo;
import com.badlogic.gdx.scenes.scene2d.actions.Sequence;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.sound.SoundManager;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.events.EventManager;

public abstract class PopUp extends VerticalContainer implements IClickListener {
	
    /**
     * Passed as the third Label3D argument of every title label built in this class; it is static
     * and not final, so a reassignment affects all popups.
     */
    public static String   POPUP_TITLE    = "titleName";
	protected TextButton.TextButtonStyle     buttonStyle;
	
	protected CustomSkin  skin;
	protected Label.LabelStyle  smallIntegerLabelStyle;

    private Label3D         titleLabel;
    protected Label.LabelStyle      titleLabelStyle;
    /**
     * After a setBackground call this group owns the popup, so the popup's x and y become offsets
     * inside it and the open animation runs on the group.
     */
    Group                 iGroup          = new Group();
    /**
     * Set only in initializeIGroup, so a popup built without a background never plays the open
     * animation.
     */
    private boolean       playAnimation   = false;

	/**
	 * Unlike the size-based constructor, this one also registers the popup as its own click
	 * listener.
	 */
	public PopUp(UiAsset uiAssetBG, WidgetId widgetId) {
		this(widgetId);
		setBackground(uiAssetBG);
		setClickListener(this);
	}
	
	public PopUp(int width, int height, WidgetId widgetId) {
		this(widgetId);
		setBackground(width, height);
	}

	/**
	 * Styles are loaded before any title helper can run; no background is set here, so iGroup
	 * stays empty.
	 */
	public PopUp(WidgetId widgetId) {
		super(widgetId);
		initializeDefaultLayout();
		setListener(this);
	}


    // Wraps this popup in a group centred on it, so the open animation scales around the centre.
    private void initializeIGroup() {
        iGroup.addActor(this);
        iGroup.x = x+width/2;
        iGroup.y = y+height/2;
        // Example: a 400x300 popup at (200,100) puts the group at (400,250) and the popup at
        // (-200,-150), so its visual position is unchanged.
        x = -width/2;
        y = -height/2;
        // Only popups wider than the medium background but narrower than the viewport animate, so
        // full-width popups open without the bounce.
        if((width > UiAsset.BACKGROUND_MEDIUM.getWidth()) && width<Config.UI_VIEWPORT_WIDTH)
            playAnimation = true;
    }

    public void setBackground(UiAsset backgroundAsset) {
        super.setBackground(backgroundAsset);
        // setPosition must run first, because the group centre is derived from the x and y it
        // computes.
        setPosition();
        initializeIGroup();
    }

	protected void setBackground(int width, int height) {
        this.width = width;
        this.height = height;
        setPosition();
        initializeIGroup();
    }
	
	private void initializeDefaultLayout() {
		skin = KiwiGame.getSkin();
		titleLabelStyle = skin.getStyle(LabelStyleName.POPUP_TITLE.getName(), Label.LabelStyle.class);
		buttonStyle = skin.getStyle(Config.SKIN_POPUP_BUTTON, TextButton.TextButtonStyle.class);
		smallIntegerLabelStyle = skin.getStyle(Config.SKIN_SMALL_INTEGER_DESCRIPTION, Label.LabelStyle.class);

	}

    protected Cell<Container> initTitleAndCloseButton(String labelText) {
        return initTitleAndCloseButton(labelText,titleLabelStyle,this, UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H);
    }

    protected Cell<Container> initTitleAndCloseButton(String labelText, UiAsset closeButton, UiAsset closeButton_h) {
        return initTitleAndCloseButton(labelText,titleLabelStyle,this, closeButton, closeButton_h);
    }

    protected Cell<Container> initTitleAndCloseButton(String labelText, Label.LabelStyle titleStyle, UiAsset closeButton, UiAsset closeButton_h) {
        return initTitleAndCloseButton(labelText, titleStyle, this, closeButton, closeButton_h);
    }


    protected Cell<Container> initTitleAndCloseButton(String titleText, String popUpDesc, UiAsset closeButton, UiAsset closeButton_h) {
        return initTitleAndCloseButton(titleText, popUpDesc, this, closeButton, closeButton_h);
    }
    
    protected void setTitle(String title){
    	if(titleLabel != null) {
    		titleLabel.setText(title);
    	}
    }

    /**
     * Overwrites the titleLabel field, so setTitle only updates the label from the latest call;
     * the row is added to this container expanded, filled horizontally and pinned to the top.
     */
    protected Cell<Container> initTitleAndCloseButton(String labelText, Label.LabelStyle style, IClickListener closeListener, UiAsset closeButton, UiAsset closeButton_h) {
        Container titleAndCloseTable = new Container();
        titleAndCloseTable.setListener(closeListener);

        titleLabel = new Label3D(labelText, style, POPUP_TITLE);
        titleAndCloseTable.add(titleLabel).expand();
        Cell<Button> closeButtonCell = titleAndCloseTable.addImageButton(closeButton, closeButton_h, WidgetId.CLOSE_BUTTON);
        closeButtonCell.right().padRight(Config.scale(10)).padTop(Config.scale(4));
        Cell<Container> title = add(titleAndCloseTable).expand().fillX().top();
        return title;
    }

    /**
     * The title always uses titleLabelStyle, and the second line is a description label in the
     * bold 16 black style under it.
     */
    protected Cell<Container> initTitleAndCloseButton(String labelText, String popUpText, IClickListener closeListener, UiAsset closeButton, UiAsset closeButton_h) {
        Container titleAndCloseTable = new Container();
        titleAndCloseTable.setListener(closeListener);

        Table titleBox = new Table();
        titleLabel = new Label3D(labelText, titleLabelStyle, POPUP_TITLE);
        titleBox.add(titleLabel).expand();
        titleBox.row();
        Label announcement = new Label(popUpText, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_CUSTOM_BLACK.getName(), Label.LabelStyle.class));
        titleBox.add(announcement).expand();
        titleAndCloseTable.add(titleBox).expand();
        Cell<Button> closeButtonCell = titleAndCloseTable.addImageButton(closeButton, closeButton_h, WidgetId.CLOSE_BUTTON);
        closeButtonCell.right().padRight(Config.scale(7));
        Cell<Container> title = add(titleAndCloseTable).expand().fillX().top();
        return title;
    }

    protected GameStack initTitleAndCloseButton(String titleText, int titleHeight, int stackWidth, UiAsset
            closeButton, UiAsset closeButton_h, LabelStyleName labelStyleName) {
        GameStack titleStack = initTitle(titleText, titleHeight, stackWidth, labelStyleName);
        addImageButton(closeButton, closeButton_h, WidgetId.CLOSE_BUTTON).top().right().expand().padRight(Config.scale(10)).padTop(Config.scale(10));
        return titleStack;
    }

    /**
     * The label here is a local that shadows the field, so setTitle has no effect on it; the stack
     * is placed by its y value through addActor rather than by table layout.
     */
    protected GameStack initTitle(String titleText, int titleHeight, int stackWidth, LabelStyleName labelStyleName) {
        GameStack titleStack = new GameStack(WidgetId.TITLE_STACK,stackWidth,0);
        Label3D titleLabel = new Label3D(titleText, KiwiGame.getSkin().getStyle(labelStyleName), POPUP_TITLE);
        titleLabel.setAlignment(4, 1);
        titleStack.addActor(titleLabel);
        titleStack.y = titleHeight;
        addActor(titleStack);
        return titleStack;
    }

    protected GameStack initTitleAndCloseButton(String titleText, int titleHeight, int stackWidth, UiAsset
            closeButton, UiAsset closeButton_h, int requiredSize, CustomSkin.FontWeight weight, CustomSkin.FontColor color, int thresholdHeight, int thresholdWidth) {

        GameStack titleStack = initTitle(titleText, titleHeight, stackWidth, requiredSize, weight, color,thresholdHeight, thresholdWidth);
        addImageButton(closeButton, closeButton_h, WidgetId.CLOSE_BUTTON).top().right().expand().padRight(Config.scale(20)).padTop(Config.scale(12));
        return titleStack;
    }

    protected GameStack initTitle(String titleText, int titleHeight, int stackWidth, int requiredSize, CustomSkin.FontWeight weight, CustomSkin.FontColor color, int thresholdHeight, int thresholdWidth) {
        GameStack titleStack = new GameStack(WidgetId.TITLE_STACK,stackWidth,0);
        Label3D titleLabel = Utility.getOptimizedLabel3D(null, titleText, Config.scale(requiredSize), weight, color, Config.scale(thresholdHeight), Config.scale(thresholdWidth));
        Label tempLabel=new Label(titleText,KiwiGame.getSkin().getLabelStyle(requiredSize, weight, color));
        titleLabel.setAlignment(4, 1);
        titleStack.addActor(titleLabel);
        // tempLabel measures the title at the full requested size, and half the height difference
        // keeps the fitted label centred where a full-size one would sit; for example, heights 40
        // and 30 give y = titleHeight + 5.
        titleStack.y = titleHeight + (tempLabel.getPrefHeight()-titleLabel.getPrefHeight())/2;
        if(Config.HIGH_RESOLUTION)
        	titleStack.y += 30;
        addActor(titleStack);
        
        return titleStack;
    }

    /**
     * Returns the inner table rather than the stack; the stack is placed by y, while the close
     * button goes through this container's own layout.
     */
    protected Table initTitleDescAndCloseButton(String title, String subTitle, LabelStyleName titleStyle, LabelStyleName subTitleStyle, int height, int padSubtitleBelowTitle, int stackWidth, UiAsset closeButton, UiAsset closeButton_h) {
        GameStack titleStack = new GameStack();
        titleStack.width = stackWidth;
        titleStack.y = height;
        Table titleTable = new Table();
        Label3D titleLabel = new Label3D(title, KiwiGame.getSkin().getStyle(titleStyle), POPUP_TITLE);
        titleLabel.setAlignment(4, 1);
        titleTable.add(titleLabel);
        titleTable.row();
        Label titleDesc = new Label(subTitle, KiwiGame.getSkin().getStyle(subTitleStyle));
        titleDesc.setAlignment(4, 1);
        titleTable.add(titleDesc).padTop(padSubtitleBelowTitle);
        titleStack.addActor(titleTable);
        addActor(titleStack);
        addImageButton(closeButton, closeButton_h, WidgetId.CLOSE_BUTTON).top().right().expand().padRight(Config.scale(20)).padTop(Config.scale(10));
        return titleTable;
    }

	protected void setPosition() {
		// Example: a 400x300 popup in an 800x480 viewport lands at (200, 90).
		x = (Config.UI_VIEWPORT_WIDTH - width)/2;
		y = (Config.UI_VIEWPORT_HEIGHT - height)/2;
	}

	@Override
	public void deactivate() {
		// The default path passes kill as false; only the stash variants pass true.
		deactivate(false);
	}

	public void deactivate(boolean kill){
		super.deactivate();
		PopupGroup.getInstance().deactivatePopUp(this, kill);
	}

	boolean firstDraw = true;

	@Override
	public boolean activate() {

		// If PopupGroup refuses, super.activate is skipped and false is returned; on success
		// firstDraw is reset so the next drawable act repeats the first-show effects.
		if(PopupGroup.getInstance().checkAndActivatePopUp(this)) {
			firstDraw = true;
			boolean activate = super.activate();
			String eventSource = Utility.toLowerCase(popupWidgetName());
			
			// A shown event is logged only when the lowercased widget name appears in the
			// configured list; a null list logs nothing.
			if (GameParameter.genericPopupActivatedEvents != null && GameParameter.genericPopupActivatedEvents.contains(eventSource)) {
				EventManager.logGenericPopupEvent(Config.GENERIC_POPUP_SHOWN_EVENT, User.getLevel(DbResource.Resource.XP), eventSource, "shown", null);
			}
			
			return activate;
		}
		else
			return false;
	}

    /**
     * A deferred close request that the next act call consumes after super.act has run.
     */
    public boolean isMarkedToStash = false;
    
	@Override
	public void act(float delta) {
		super.act(delta);

		// The first-show work waits until the popup is drawable, and clearing firstDraw keeps it
		// from running again on every frame.
		if(firstDraw && isDrawable()) {
			if(playAnimation)
			showOpenAnimation();
			PopupGroup.getInstance().activate();
			SoundManager.play(this);
			firstDraw = false;
		}

        if(isMarkedToStash) {
            isMarkedToStash = false;
            // Passes false, so a deferred stash never logs a close event.
            stash(false);
        }
	}

    private void showOpenAnimation() {
        // Overshoots to 1.04 over 0.15s, dips to 0.96 over 0.05s, then settles at 1 over 0.05s,
        // which is 0.25s in total.
        iGroup.action(Sequence.$(ScaleTo.$(1.04f, 1.04f, .15f), ScaleTo.$(.96f, .96f, .05f), ScaleTo.$(1f, 1f, .05f)));
    }

    @Override
	public void click(WidgetId widgetId) {
		// Only the close button is handled here, as a user close that may log an event; every
		// other id is ignored.
		switch (widgetId) {
		case CLOSE_BUTTON:
			stash(true);
			break;
		default:
			break;
		}
	}

	@Override
	public void unfocus() {}

	@Override
	public void focus() {}

    public void markToStash() {
        isMarkedToStash = true;
    }

	public void onBackPressed() {
		// When a close button exists, the back press goes through click, so any close handling
		// there and its event logging apply; otherwise the popup stashes without logging.
		Actor closeButton = KiwiGame.uiStage.getWidget(this, WidgetId.CLOSE_BUTTON);
		if(closeButton != null) {
			click(WidgetId.CLOSE_BUTTON);
		}
		else
			stash(false);
	}

	public String popupWidgetName() {
		return widgetId.name();
	}

    public void stash(boolean closeAction) {
        // Deactivation with kill happens before the optional close event, which is logged only for
        // user closes whose lowercased name appears in the configured list.
        deactivate(true);
		if(closeAction) {
			String eventSource = Utility.toLowerCase(popupWidgetName());
			if (GameParameter.genericPopupCloseEvents != null	&& GameParameter.genericPopupCloseEvents.contains(eventSource)) {
				EventManager.logGenericPopupEvent(Config.GENERIC_POPUP_CLOSE_EVENT, User.getLevel(DbResource.Resource.XP), eventSource, "close", null);
			}
		}
    }
	/**
	 * Same as stash(false): it deactivates with kill and logs no event.
	 */
	public void stash() {
        deactivate(true);
	}

	public int getPriority() {
		// Falls back to PopUpMetaData's default when no constant matches the widget id name.
		return PopUpMetaData.getPriority(widgetId);
	}
	
	public boolean canOverride(){
		return PopUpMetaData.getCanOverride(widgetId);
	}
	
	public boolean isUnblocked() {
		// Compares the actor's name, not widgetId, against the names of nine specific widget ids.
		if(this.name.equals(WidgetId.JAM_POPUP.getName()) || this.name.equals(WidgetId.GAME_EXIT_POPUP.getName()) || 
				this.name.equals(WidgetId.SELL_ITEM_POPUP.getName()) || this.name.equals(WidgetId.SELL_WARNING_POPUP.getName()) || 
				this.name.equals(WidgetId.MOVE_ITEM_POPUP.getName()) || this.name.equals(WidgetId.SHOP_POPUP.getName()) || 
				this.name.equals(WidgetId.REFILL_POPUP.getName()) || this.name.equals(WidgetId.SELL_WAREHOUSE_POPUP.getName()) ||
				this.name.equals(WidgetId.INVENTORY_BUY_POPUP.getName()))
				return true;
		else
			return false;
	}
	
	
	protected abstract void pushRequiredTextureAssets();

	/**
	 * The flare is offset by half its size so that it spins around the group origin at (x, y);
	 * FLARE is registered as a required asset of the container.
	 */
	public static void addRotatingImage(Container container, float scale, float x, float y) {
        Group flareGroup = new Group();
        Image flare = new TextureAssetImage(UiAsset.FLARE);
        flare.x = -UiAsset.FLARE.getWidth()/2;
        flare.y = -UiAsset.FLARE.getHeight()/2;
        flareGroup.addActor(flare);
        container.setRequiredAsset(UiAsset.FLARE.getAsset());

		flareGroup.x = x;
		flareGroup.y = y;
		flareGroup.scaleY = scale;
		flareGroup.scaleX = scale;

		container.addActor(flareGroup);
        // Rotates by -75 degrees per second, repeated 1,000,000,000 times, which is about 31.7
        // years, so the spin runs for as long as the flare exists.
        flareGroup.action(Repeat.$(RotateBy.$(-75, 1f), 1000000000));
    }

	protected boolean whetherDisplay() {
		return true;
	}

    public GameAssetManager.TextureAsset getAnnouncer(String announcerImage) {
    	// Example: "fox.png" resolves under ANNOUNCERS_PATH, while "mino.png" maps to the quest
    	// tasks folder, which is also the fallback path passed to TextureAsset.get along with a
    	// 256x512 scaled region.
    	String imagePath = Config.ANNOUNCERS_PATH + announcerImage;
        String defaultImagePath = Config.ASSET_FOLDER_QUEST_TASKS + "mino.png";
        if (announcerImage.equals("mino.png")) {
        	imagePath = defaultImagePath;
        }
        return GameAssetManager.TextureAsset.get(imagePath, defaultImagePath, 0, 0, Config.scale(256), Config.scale(512), false);
    }
    
    /**
     * Does nothing in this base class.
     */
    public void checkAndToggleMainButton(){
    	
    }
}
