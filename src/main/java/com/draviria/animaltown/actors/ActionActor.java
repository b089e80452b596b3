/*
 * Base for characters that walk tile by tile across the isometric map and switch between timed
 * activities. A caller starts a walk with walkToTarget; subclasses supply the path through
 * resetPath and getNextTile. Each act call then moves the actor a speed-scaled step along a fixed
 * angle until isTargetReached reports an overshoot, and targetTileReached either commits the tile
 * or plans the next leg. State changes may be deferred through asyncSetState, which parks the
 * wanted state behind TRANSITIONING until the next act. Sprites per action are resolved lazily and
 * cached by action name.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.MoveTo;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.FPS;
import com.draviria.animaltown.IsometricRenderer;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.SpriteAsset;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.db.SpriteAnimation;
import com.draviria.animaltown.util.Utility;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;

import java.util.HashMap;
import java.util.Map;

public abstract class ActionActor extends PlaceableActor{
	

/**
 * The four isometric headings; right-facing ones are drawn with the left-facing sprite flipped.
 */
public enum WalkDirection {
		
		UPRIGHT, UPLEFT, DOWNRIGHT, DOWNLEFT
};
	
/**
 * Keys used to look up and cache a sprite per action; getName, not name(), is the cache key.
 */
public enum ActionType {
	
	WALK, WALK_UPLEFT, WALK_DOWNLEFT, WALK_UPRIGHT, WALK_DOWNRIGHT, ACTIVITY_CELEBRATE, ACTIVITY, ACTIVITY_MISC;
	
	/**
	 * Per-constant display name, lowercased; setSuffix overwrites it on the shared constant, so it
	 * is state held by the enum itself.
	 */
	private String name = Utility.toLowerCase(name());
	
	/**
	 * Maps a heading to its walk action, falling back to plain WALK for any heading not listed.
	 */
	public static ActionType valueOf(WalkDirection walkDirection) {
		
		switch(walkDirection) {
			case UPLEFT: return WALK_UPLEFT;
			case DOWNLEFT: return WALK_DOWNLEFT;
			case UPRIGHT: return WALK_UPRIGHT;
			case DOWNRIGHT: return WALK_DOWNRIGHT;
		}
		return WALK;
	}
	
	/**
	 * The type parameter hides the enum of the same name, so any object is accepted; its
	 * lowercased toString becomes the suffix on ACTIVITY, e.g. a state IDLE yields the name
	 * "activity_idle".
	 */
	public static <ActionActorState>ActionType valueOf(ActionActorState actionActorState) {
		
		return ACTIVITY.setSuffix(Utility.toLowerCase(actionActorState.toString()));
	}

	public String getName() {
		
		return name;
	}
	
	/**
	 * Mutates the shared constant and returns it, so every later getName on that constant returns
	 * the last suffix set until another call replaces it.
	 */
	public ActionType setSuffix(String suffix) {
		
		name = Utility.toLowerCase(name() + "_" + suffix);
		return this;
	}
};
	
public enum ActionActorState {
	
	TRANSITIONING(), WALKING(), PAUSED(), RESUMED(), CELEBRATING(), WAVING(), IDLE(), REACHED(), BUSY();
}; 

/**
 * States that force a reorder of the stage's asset list under the old isometric implementation;
 * see setState.
 */
private static ActionActorState[] requireIsometricReordering = {
	ActionActorState.IDLE
};

/**
 * Number of rings scanned outward from the base tile when the actor cannot stand where it is.
 */
private static int SCAN_RADIUS = 6;

/**
 * Footprint of the actor in tiles, used when scanning for a free spot.
 */
public int tilesX = 1, tilesY = 1;


protected ActionActorState currentState;
/**
 * State to apply on the next act call while currentState is TRANSITIONING.
 */
private ActionActorState asyncState;

/**
 * targetPos is where the current leg ends; curPos is the position stepped each frame, kept apart
 * from x and y, which MoveTo updates.
 */
private Vector2 targetPos = new Vector2(), curPos = new Vector2();

protected TileActor lastBasePrimaryTile = null;

protected TileActor nextTile = null, targetTile = null;


/**
 * Heading of the current leg in degrees, normalised to 0 up to but not including 360.
 */
private float angle = 0;

protected abstract SpriteAnimation getSpriteAnimation(ActionType action);


public FPS fps = null;

private Map<String, SpriteAsset> actionAssetMap = new HashMap<String, SpriteAsset>();

/**
 * Timed-action bookkeeping in milliseconds; zero in either field means no timeout is running.
 */
private long currentActionStartEpochTime = 0, currentActionTime = 0;

public SpriteAsset defaultAsset;

/**
 * Places the actor right away, so the base tile given here may be swapped for a nearby free one.
 */
public ActionActor(String name, SpriteAsset asset, SpriteAsset debugAsset, TileActor baseTile, boolean flip) {
	
	super(name, asset, debugAsset, null, flip);
	this.defaultAsset = asset;
	touchable = false;
	
	curPos.x = x;
	curPos.y = y;
	
	fps = new FPS();

	setBasePrimaryTile(baseTile);
	
	placeAroundBasePrimaryTile();
}

@Override 
public int getTilesX(){
	return tilesX;
}

@Override 
public int getTilesY(){
	return tilesY;
}

@Override
public void pause() {
	
	setState(ActionActorState.PAUSED);
	super.pause();
	visible = false;
}

/**
 * Re-places the actor and drops nextTile, so any later path is planned from the base tile rather
 * than a tile it was walking toward.
 */
@Override
public void resume() {
	
	visible = true;
	placeAroundBasePrimaryTile();
	nextTile = null;
	setState(ActionActorState.RESUMED);
	super.resume();
}

@Override
protected void placeAroundBasePrimaryTile() {
	
	if(getBasePrimaryTile() == null) {
		
		super.setBasePrimaryTile(TileActor.getRandomFreeTile(true));
	}
	
	if(!canPlaceOn(getBasePrimaryTile())) {
		
		TileActor baseTile = null;
		for(int scale = 0; getBasePrimaryTile() != null && scale < SCAN_RADIUS; scale++) {
			
			baseTile = Utility.ActorUtils.scanForAvailableTile(getTilesX(), getTilesY(), getBasePrimaryTile().isoX - 1 - scale, getBasePrimaryTile().isoX + getTilesX() + scale, getBasePrimaryTile().isoY - 1 - scale, getBasePrimaryTile().isoY + getTilesY() + scale, false);
			if (baseTile != null) {
				setBasePrimaryTile(baseTile);
				break;
			}
		}
		if (baseTile != null) {
			setBasePrimaryTile(baseTile);
		} else {
			setBasePrimaryTile(TileActor.getRandomFreeTile(true));
		}
	}
	
	// A random free tile may be null, in which case the actor is left unplaced.
	if(getBasePrimaryTile() != null) {
		
		placeOn(getBasePrimaryTile());
	}
}

@Override
public boolean canPlaceOn(TileActor tileActor) {
	
	boolean isPlaceable = true;
	// A null tile is reported to the crash logger and treated as not placeable instead of
	// throwing.
	if(tileActor == null) {
		isPlaceable = false;
		AndroidCustomLogger.getInstance().log(new StringBuilder().append("Null Pointer Exception in ActionActor with name = ").append(name).toString());
		AndroidCustomLogger.getInstance().handleException(new NullPointerException("Can place on Crash"), LogEventType.INCONSISTENT_DATA_ERROR);
	} else {
		isPlaceable = tileActor.isWalkable();
	}
	return isPlaceable;
}

/**
 * Moves the actor onto the tile and records it as the last committed base tile.
 */
protected void placeOn(TileActor tileActor) {
	
	if(tileActor != null) {
		
		tileActor.move(this);
		lastBasePrimaryTile = setBasePrimaryTile(tileActor);
	}
}

/**
 * Resolves once per action name and caches the result, fallbacks included. An action without an
 * animation borrows the ACTIVITY_MISC asset, and ACTIVITY_MISC without one uses the loading asset.
 */
protected SpriteAsset getAsset(ActionType action) {
	
	String name = action.getName();
	if(!actionAssetMap.containsKey(name)) {
		
		SpriteAnimation spriteAnimation = getSpriteAnimation(action);
		SpriteAsset asset = null;
		if(spriteAnimation == null) {
			if(action != ActionType.ACTIVITY_MISC) {
				asset = getAsset(ActionType.ACTIVITY_MISC);
			} else {
				asset = SpriteAsset.getLoadingAsset();
			}
		} 
		
		if(asset == null){ 
			asset = spriteAnimation.getAsset(false);
		}
		
		actionAssetMap.put(name, asset);
		
		// Walk sprites, whether found or borrowed, are marked with setAsInDisposableAsset.
		switch(action) {
			
			case WALK_DOWNLEFT:
			case WALK_DOWNRIGHT:
			case WALK_UPRIGHT:
			case WALK_UPLEFT:
			case WALK:
				
				asset.setAsInDisposableAsset();
				break;
		}
	}
	return actionAssetMap.get(name);
}

public SpriteAsset getAsset(WalkDirection walkDirection) {
	
	return getAsset(ActionType.valueOf(walkDirection));
}

private static boolean requireIsometricReordering(ActionActorState state) {
	
	for(ActionActorState reorderState : requireIsometricReordering) {
		
		if(state == reorderState) return true;
	}
	return false;
}

/**
 * Every state change clears the action timer, so a timed action must be started with setActionTime
 * after its state is set.
 */
protected void setState(ActionActorState state) {
	
	//reorder if isometric reordering is to be performed
	
	if(!Config.USER_NEW_ISOMETRIC_IMPLEMENTATION){
		if(requireIsometricReordering(state)) {
			KiwiGame.gameStage.reOrderAssetList();
		}
	}
	
	currentActionStartEpochTime = 0;
	currentActionTime = 0;
	
	currentState = state;
}

/**
 * Setting TRANSITIONING itself is ignored, since act would then apply it as the pending state.
 */
public void asyncSetState(ActionActorState state) {
	
	if(state != ActionActorState.TRANSITIONING) {
		
		asyncState = state;
		setState(ActionActorState.TRANSITIONING);
	}
}

private boolean isTransitioning() {
	
	return currentState == ActionActorState.TRANSITIONING;
}

/**
 * UPRIGHT and DOWNRIGHT reuse the UPLEFT and DOWNLEFT sprites flipped; the left headings unflip if
 * needed, so the flip flag always matches the heading.
 */
protected void setWalkDirectionAsset(WalkDirection direction) {

	switch(direction) {
		case UPRIGHT: 
			setAsset(getAsset(WalkDirection.UPLEFT)); 
			if(!isFlipped) flip(); 
			break;
		case DOWNRIGHT: 
			setAsset(getAsset(WalkDirection.DOWNLEFT)); 
			if(!isFlipped) flip(); 
			break;
		default: 
			setAsset(getAsset(direction)); 
			if(isFlipped) flip(); 
			break;
	}
}

protected float getWalkSpeed() {
	
	return Config.HELPER_WALK_SPEED;
}

/**
 * Step length is walk speed divided by the measured frame rate, so speed is per second: at speed
 * 60 and 30 fps each frame moves 2 units along the heading.
 */
protected void walkToNextTile() {
	
	if(!isTargetReached()) {
		
		float fpsV = fps.getFps();
		
		if(fpsV < 5) {
			//skip movement when FPS is very low
			return;
		}
		
		curPos.x = curPos.x + (getWalkSpeed() / fpsV) * MathUtils.cosDeg(angle);
		curPos.y = curPos.y + (getWalkSpeed() / fpsV) * MathUtils.sinDeg(angle);
		
		action(MoveTo.$(curPos.x, curPos.y, 0.01f));
		
		// Heading is picked by quadrant, e.g. 135 degrees is UPLEFT and 300 degrees DOWNRIGHT.
		WalkDirection direction = WalkDirection.DOWNRIGHT;
		
		if (angle < 90 && angle >= 0) direction = WalkDirection.UPRIGHT;
		if (angle < 180 && angle >= 90) direction = WalkDirection.UPLEFT;
		if (angle < 270 && angle >= 180) direction = WalkDirection.DOWNLEFT;
		if (angle < 360 && angle >= 270) direction = WalkDirection.DOWNRIGHT;
		
		setWalkDirectionAsset(direction);
	} else {
		
		targetTileReached();
	}
}

/**
 * Order matters: an expired timed action falls back to the default state first, then a pending
 * asynchronous state wins, then walking runs for whatever state results.
 */
@Override
public void act(float delta) {
	
	fps.log();
	
	//end action if current action time is exceeded
	if(currentActionStartEpochTime > 0 && currentActionTime > 0 && System.currentTimeMillis() - currentActionStartEpochTime > currentActionTime) {
		
		setState(getDefaultState());
	}

	if(isTransitioning()) {
		
		setState(asyncState);
	}
	
	if(isWalking()) {
		
		// Hit-tests the base tile group at the actor's horizontal centre, half a tile above its
		// bottom, to find the tile under its feet and update the base tile and depth order while
		// walking.
		Actor tile = KiwiGame.gameStage.baseTileGroup.hit(x + width/2, y + TiledAsset.getTileHeight()/2);
		
		
		if(tile != null) {
			
			TileActor baseTile = (TileActor)tile;
			if(getBasePrimaryTile() != baseTile && baseTile.isWalkable()) {
				
				setBasePrimaryTile(baseTile);
				IsometricRenderer.updateZOrderForActionActor(this, 3, true);
			}
		}
		walkToNextTile();
	}
	
	super.act(delta);
}

protected void setActionTime(long actionTime) {
	
	currentActionStartEpochTime = System.currentTimeMillis();
	currentActionTime = actionTime;
}

protected ActionActorState getDefaultState() {
	
	return ActionActorState.IDLE;
}

/**
 * Compares the bearing to the leg's end with the heading of the leg; while the end lies ahead they
 * match, and once the actor passes it the bearing swings round. Walking at 45 degrees gives a
 * bearing of 45 before the end, a difference of 0, and about 225 after it, a difference of 180,
 * which exceeds 27 and counts as reached.
 */
protected boolean isTargetReached() {
	
	float tempAngle = ((float)Math.atan2(targetPos.y - curPos.y, targetPos.x - curPos.x)) * MathUtils.radiansToDegrees;
	
	if(tempAngle < 0) tempAngle += 360;
	
	return Float.compare(Math.abs(tempAngle - angle), 27) > 0 ? true : false;
}

protected boolean isWalking() {
	
	return currentState == ActionActorState.WALKING;
}

protected abstract TileActor getNextTile();

protected abstract void nextTileUnavailable();

protected abstract boolean canMoveToNextTile(TileActor tileActor);

protected abstract void destinationReached();

protected abstract void resetPath(TileActor source, TileActor target);

/**
 * Commits the leg just finished. A walkable tile becomes the base tile and may end the trip. A
 * tile blocked in the meantime is dropped and the route is planned again from the current base
 * tile toward the same target.
 */
protected void targetTileReached() {
	
	if(nextTile != null) {
		if(nextTile.isWalkable()) {
			placeOn(nextTile);
			if(getBasePrimaryTile() == targetTile) {
				
				destinationReached();
				return;
			}
		} else {
			System.out.println("Jordan Obstruction after helper reached a tile");
			nextTile = null;
			checkAndSetTarget(targetTile);
			return;
		}
	}
	computeNextTileAngle();
}

/**
 * Plans from the tile being walked toward, or the base tile if there is none, and reports the
 * destination at once when that tile already is the target. Returns true only when a first leg
 * could be set up.
 */
protected boolean checkAndSetTarget(TileActor tileActor) {
	
	targetTile = tileActor;
	boolean targetReached = false;
	if(nextTile == null) nextTile = getBasePrimaryTile();
	
	if(nextTile != targetTile) {
		resetPath(nextTile, targetTile);
		targetReached = computeNextTileAngle();
	} else {
		
		destinationReached();
	}
	return targetReached;
}

public void walkToTarget(TileActor targetTargetTile) {
	
	if(checkAndSetTarget(targetTargetTile)) {
		
		setState(ActionActorState.WALKING);
	}
}

/**
 * Asks the subclass for the next tile. If moving there is allowed, it aims at that tile shifted by
 * the actor's offset from its base tile, so the actor keeps the same offset on every tile it
 * passes. Returns false when nextTileUnavailable was called instead.
 */
protected boolean computeNextTileAngle() {
	
	nextTile = getNextTile();
	
	boolean targetReached = false;

	if(!canMoveToNextTile(nextTile)) {
		
		nextTileUnavailable();
	} else {
		
		targetPos.x = Math.abs(x - getBasePrimaryTile().x) + nextTile.x;
		targetPos.y = Math.abs(y - getBasePrimaryTile().y) + nextTile.y;

		
		curPos.x = x;
		curPos.y = y;

		
		angle = ((float)Math.atan2(targetPos.y - curPos.y, targetPos.x - curPos.x)) * MathUtils.radiansToDegrees;
		angle = angle < 0 ? angle + 360 : angle;
		targetReached = true;
	}
	return targetReached;
}

}
