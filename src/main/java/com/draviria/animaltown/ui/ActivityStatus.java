/*
 * Shows a status bubble above a placeable actor. It switches between two faces: a tappable callout
 * (optionally showing how many regenerations remain) and a countdown panel with a progress bar and
 * hh:mm:ss labels. initializeTimer switches to the countdown, and updateTimer then advances it.
 * showCallout switches back to the callout with an activity-specific icon. attach positions the
 * bubble over the actor. Child actors only act while the associated actor is being drawn.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.actors.BoundHelperActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.OverlayContainer;
import com.draviria.animaltown.ui.common.ProgressBar;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;

import java.util.HashMap;
import java.util.Map;

public class ActivityStatus extends Container {
	
	public Container		calloutContainer;
	public OverlayContainer	progressBarContainer;
	
	
	private static String	DEFAULT_ACTIVITY_NAME		= "default";
	
	/**
	 * Static cache of callout textures keyed by activity id plus suffix, shared by every instance,
	 * so each key's texture is looked up from the activity only once.
	 */
	private static Map<String, GameAssetManager.TextureAsset>	calloutButtonStyleMap	    = new HashMap<String, GameAssetManager.TextureAsset>();
	
	/**
	 * Minimum gap in milliseconds between countdown text refreshes, so the labels change at most
	 * once per second of elapsed time.
	 */
	private static int						TIMER_UPDATE_INTERVAL			    = 1000;
	
	private PlaceableActor associatedPlaceableActor;
	
	private Label							textLabel;
	private ProgressBar						progressBar;
	private Label	countDownHourLabel, countDownMinLabel, countDownSecLabel;
	
	/**
	 * Set by initializeTimer and read by updateTimer to work out the seconds remaining.
	 */
	float totalDurationInMillis		= 0;
	/**
	 * Elapsed time at the last label refresh; reset to 0 when a new timer starts.
	 */
	int lastTimerUpdateTime		= 0;
	private GameAssetManager.TextureAsset				 currentCalloutAsset				= null;
	
	private Label regenerateCountLabel;
	
	
	public ActivityStatus(Skin skin, PlaceableActor actor) {
		super(WidgetId.ACTIVITY_STATUS);
        associatedPlaceableActor = actor;
		calloutContainer = new Container(UiAsset.CALLOUT_BG, WidgetId.ACTIVITY_STATUS_CALLOUT_BUTTON);
        // The count label exists only for assets with a positive regenerate limit, so
        // setCountVisibility and setRegenerateCount are only valid for such actors.
        if(actor.userAsset.getAsset().maxRegenerateCount > 0) {
            Group calloutGroup = new Group();
            // Shows regenerations left: for example, a max of 3 with 1 already used shows "2".
            regenerateCountLabel = new Label("" + (actor.userAsset.getAsset().maxRegenerateCount - actor.userAsset.regenerateCount), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_CUSTOM_BROWN));
            regenerateCountLabel.x = calloutContainer.width / 2 - Config.scale(20);
            regenerateCountLabel.y = Config.scale(30);
            calloutGroup.width = calloutContainer.width;
            calloutGroup.height = calloutContainer.height;
            calloutGroup.addActor(regenerateCountLabel);
            calloutContainer.add(calloutGroup).center().padTop(Config.scale(2));
        }
		// Registers the default callout texture under the "default" key each time an instance is
		// built.
		calloutButtonStyleMap.put(DEFAULT_ACTIVITY_NAME, UiAsset.CALLOUT_DEFAULT.getAsset());
		// Taps on the callout, and on the progress bar below, are forwarded to the owning actor.
		calloutContainer.setTapListener(actor);

		
		progressBarContainer = new OverlayContainer(UiAsset.TIMER_BG.getWidth(), WidgetId.ACTIVITY_STATUS_PROGRESS_BAR);
		debug();

		Label.LabelStyle countDownTitleLabelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.ACTIVITY_STATUS_COUNTDOWN_TITLE_LABEL);
		Label.LabelStyle countDownLabelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.ACTIVITY_STATUS_COUNTDOWN_LABEL);
		textLabel = new Label("READY IN:", countDownTitleLabelStyle);
		
		progressBar = new ProgressBar(UiAsset.TIMER_BG, UiAsset.PROGRESSBAR_ACTIVITY_VALUE, UiAsset.PROGRESSBAR_ACTIVITY_VALUE_CURVED_LEFT, UiAsset.PROGRESSBAR_ACTIVITY_VALUE_CURVED_RIGHT);
		progressBar.x = Config.scale(-53);
		progressBar.y = Config.scale(10);
		progressBarContainer.addActor(progressBar);
		progressBar.addTopPad(Config.scale(5));
		progressBar.addPad(Config.scale(5), Config.scale(5), 0, 0);
		// Usable bar length is the timer background minus both curved end caps and a scaled 10,
		// which equals the two scaled 5 pads added just above.
		progressBar.updateTotalChunk(UiAsset.TIMER_BG.getWidth() - UiAsset.PROGRESSBAR_ACTIVITY_VALUE_CURVED_LEFT.getWidth() - UiAsset.PROGRESSBAR_ACTIVITY_VALUE_CURVED_RIGHT.getWidth() - Config.scale(10));

		Container countDownContainer = new Container(UiAsset.TIMER_BG.getWidth(),UiAsset.TIMER_BG.getHeight());

		countDownHourLabel = new Label("00", countDownLabelStyle);
		countDownContainer.add(countDownHourLabel);
		countDownContainer.add(new Label(":", countDownLabelStyle));
		countDownMinLabel = new Label("00", countDownLabelStyle);
		countDownContainer.add(countDownMinLabel);
		countDownContainer.add(new Label(":", countDownLabelStyle));
		countDownSecLabel = new Label("00", countDownLabelStyle);
		countDownContainer.add(countDownSecLabel);

        countDownContainer.center().debug();
		// Uses this widget's position at construction time and the same -53 horizontal offset as
		// the progress bar, so the digits sit over the bar.
		countDownContainer.x = x - Config.scale(53);
		countDownContainer.y = y + Config.scale(19);

		progressBarContainer.addActor(countDownContainer);
		progressBarContainer.setTapListener(actor);
	}
	
	/**
	 * Replaces this table's content with one face, takes on that face's size, and toggles
	 * activation so only the shown face is active.
	 */
	private void shuffle(Container toShowContainer, Container toHideContainer) {
		clear();
		add(toShowContainer);
		width = toShowContainer.width;
		height = toShowContainer.height;
		toShowContainer.activate();
		toHideContainer.deactivate();
		invalidateHierarchy();
	}
	
	public void initializeTimer(float totalDurationInMillis) {
		this.totalDurationInMillis = totalDurationInMillis;
		// Resetting this means the first label refresh happens once one full interval has elapsed.
		lastTimerUpdateTime = 0;
		Utility.updateTimer((long)(totalDurationInMillis / 1000),
                countDownHourLabel, countDownMinLabel, countDownSecLabel);
        // The bar runs from 0 to the total duration, so elapsed milliseconds passed to updateTimer
        // map directly onto it.
        progressBar.initialize(0, (int)totalDurationInMillis);
		shuffle(progressBarContainer, calloutContainer);
	}
	
	public void updateTimer(int elapsedTimeInMillis) {
		// Skipped entirely while hidden, so neither the bar nor the digits advance then.
		if(visible) {
			progressBar.updateProgress(elapsedTimeInMillis);
			if((elapsedTimeInMillis - lastTimerUpdateTime) >= TIMER_UPDATE_INTERVAL) {
				lastTimerUpdateTime = elapsedTimeInMillis;
				// Whole seconds elapsed. For example, a total of 90000 with 3500 elapsed gives 3,
				// so (90000 − 3000) / 1000 = 87 seconds are shown.
				int secIntervals = (elapsedTimeInMillis / 1000);
				Utility.updateTimer((long) (totalDurationInMillis - (secIntervals * 1000)) / 1000L,
						countDownHourLabel, countDownMinLabel, countDownSecLabel);
			}
		}
	}

    public void setCountVisibility(boolean visibility) {
        regenerateCountLabel.visible = visibility;
    }
    
    public void setRegenerateCount(int count) {
        regenerateCountLabel.setText("" + count);
    }
	
	public void showCallout(Activity activity, String subString) {
		// Releases the previous callout asset before requiring the new one; on the first call the
		// previous asset is still null.
		unsetRequiredAsset(currentCalloutAsset);

		// Looks in the shared cache first and asks the activity for the icon only on a miss.
		currentCalloutAsset = calloutButtonStyleMap.get(activity.id + subString);
		if(currentCalloutAsset == null) {
			currentCalloutAsset = activity.getActionIconTextureAsset(subString);

			calloutButtonStyleMap.put(activity.id + subString, currentCalloutAsset);
		}
		setRequiredAsset(currentCalloutAsset);

        shuffle(calloutContainer, progressBarContainer);
		// The background is set after the swap, once the callout container is the content again.
		calloutContainer.setBackground(new UiAsset(currentCalloutAsset));
	}
	
	public void attach(PlaceableActor actor) {
		// Centers horizontally: an actor 200 wide with a bubble 100 wide puts the bubble 50 in
		// from the actor's left.
		x = actor.x + (actor.width - width) / 2;
		// Border actors, matched by either border name, get the bubble at two thirds of their
		// height, capped at the maximum attach height. For example, a height of 90 with a cap of
		// 120 gives an offset of 60.
		if (actor.name.contains(Config.SECOND_BORDER_NAME) || actor.name.contains(Config.FIRST_BORDER_NAME))
		{
			y = actor.y +  (actor.height *2/3 <= Config.CONTAINER_ATTACH_MAX_HEIGHT ? actor.height * 2/3 : Config.CONTAINER_ATTACH_MAX_HEIGHT);
		}else
		{
			y = actor.y +  (actor.height <= Config.CONTAINER_ATTACH_MAX_HEIGHT ? actor.height : Config.CONTAINER_ATTACH_MAX_HEIGHT);
		}
        // Overrides the height chosen above for matching helper actors, lifting the bubble 35
        // above the actor's top while keeping the same cap.
        if (actor instanceof BoundHelperActor && actor.userAsset.getAsset().id.contains("finn")) {
            y = actor.y + (actor.height + 35 <= Config.CONTAINER_ATTACH_MAX_HEIGHT ? actor.height + 35 : Config.CONTAINER_ATTACH_MAX_HEIGHT);
        }
	}

	public Container getProgressBarContainer() {
		return progressBarContainer;
	}
    @Override
    public void act(float delta) {
        // Skips child actions and animations while the owning actor is not being drawn.
        if(associatedPlaceableActor.beingDrawn) {
            super.act(delta);
        }
    }
}
