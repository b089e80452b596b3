/*
 * Moves a helper character to placeable actors and plays the helper's part in their activities.
 * moveTo and teleportTo read the target's current activity, then findTargetTile picks a free tile
 * beside the target by scanning growing rings around it, recording whether the helper must flip on
 * arrival. Walking follows the PathFinder tile by tile, and on arrival or when blocked the actor
 * enters REACHED and reports to Helper. Once RESUMED is set, control passes to the target's
 * doHelperAction, and startActivity swaps in the activity sprite and applies the stored facing.
 * Throughout, each tile's list of action actors is kept in step with where the helper stands.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.Gdx;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.IsometricRenderer;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.PathFinder;
import com.draviria.animaltown.assets.SpriteAsset;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.SpriteAnimation;
import com.draviria.animaltown.user.UserAnimalHelper;
import com.draviria.animaltown.util.Utility;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HelperActor extends ActionActor {

    /**
     * Supplies the name, the tile footprint used by the side scans and the animations.
     */
    private Helper helper = null;
    /**
     * Acted on when the state becomes RESUMED; if it is null or has no base tile, the helper is
     * freed instead.
     */
    public PlaceableActor lastTargetActor;
    /**
     * Shared by the tile search and by walking, so each setStartAndGoal call replaces the route
     * the other last set.
     */
    private PathFinder pathFinder = null;
    private float walkSpeed = Config.HELPER_WALK_SPEED;
    private UserAnimalHelper userAnimalHelper;
    /**
     * Facing wanted at the target, taken from the chosen tile's map value and applied in
     * startActivity.
     */
    private boolean flipWhenReached = false;

    public HelperActor(Helper helper, SpriteAsset defaultAsset, SpriteAsset fallbackAsset, TileActor baseTile, boolean flipped) {
        super(helper.name, defaultAsset, fallbackAsset, baseTile, flipped);
        this.helper = helper;
        pathFinder = new PathFinder();
        asyncSetState(ActionActorState.IDLE);
    }

    @Override
    public TileActor setBasePrimaryTile(TileActor basePrimaryTile) {
        // Removes the actor from the old tile's action list and, when a new tile is given, adds it
        // there, so each list shows exactly who stands on that tile; canMoveToNextTile and
        // findTargetTile rely on this.
        if(basePrimaryTile == null) {
            TileActor previousBasePrimaryTile = getBasePrimaryTile();
            if(previousBasePrimaryTile != null) {
                previousBasePrimaryTile.getActionActorsList().remove(this);
            }
            super.setBasePrimaryTile(null);
        } else {
            TileActor previousBasePrimaryTile = getBasePrimaryTile();
            if(previousBasePrimaryTile != null) {
                previousBasePrimaryTile.getActionActorsList().remove(this);
            }

            super.setBasePrimaryTile(basePrimaryTile);
            basePrimaryTile.getActionActorsList().add(this);
        }

        return basePrimaryTile;
    }

    @Override
    protected void setState(ActionActorState state) {
        super.setState(state);
        // Switches on the state super has just applied; REACHED, RESUMED and BUSY keep or set
        // their own sprite, and every other state falls back to the default asset.
        switch (super.currentState) {
            case REACHED:
                Helper.helperReached(this);
                break;
            case RESUMED:
                // A missing target, or one no longer on the map, ends the job: the helper goes
                // back to IDLE and is released to Helper.
                if (lastTargetActor == null || lastTargetActor.getBasePrimaryTile() == null) {
                    setState(ActionActorState.IDLE);
                    Gdx.app.debug(getClass().toString(), this.name + " is free. There is no actor to act upon");
                    Helper.freeHelper(this);
                    return;
                }
                lastTargetActor.doHelperAction(this);
                break;
            case CELEBRATING: {
                SpriteAsset activityAsset = this.getAsset(ActionActor.ActionType.ACTIVITY_CELEBRATE);
                setAsset(activityAsset);
                break;
            }
            default:
                setAsset(defaultAsset);
                break;
        }
    }

    public void celebrate() {
        // Visibility is forced before switching to the celebrate sprite.
        visible = true;
        setState(ActionActorState.CELEBRATING);
    }

    @Override
    protected float getWalkSpeed() {
        return walkSpeed;
    }

    /**
     * Read through getWalkSpeed, so a new value applies wherever the walking logic next asks for
     * it.
     */
    public void setWalkSpeed(float walkSpeed) {
        this.walkSpeed = walkSpeed;
    }

    @Override
    protected SpriteAnimation getSpriteAnimation(ActionType actionType) {
        return SpriteAnimation.getAnimation(helper, actionType);
    }

    @Override
    protected TileActor getNextTile() {
        // Each step asks the finder for the tile after the current one on the route last set by
        // resetPath or setStartAndGoal.
        return pathFinder.getNextTile(getBasePrimaryTile());
    }

    @Override
    protected void destinationReached() {
        asyncSetState(ActionActorState.REACHED);

        KiwiGame.gameStage.onRonAndPamWalkingCompleted();
    }

    @Override
    protected void nextTileUnavailable() {
        // A blocked path is treated like arrival: the helper stops where it is and reports
        // REACHED.
        destinationReached();
    }

    @Override
    protected void resetPath(TileActor initialTile, TileActor toBeCameTile) {
        pathFinder.setStartAndGoal(initialTile, toBeCameTile);
    }

    public Helper getHelper() {
        return helper;
    }

    public void setUserAnimalHelper(UserAnimalHelper userAnimalHelper) {
        this.userAnimalHelper = userAnimalHelper;
    }

    public UserAnimalHelper getUserAnimalHelper() {
        return userAnimalHelper;
    }

    @Override
    protected boolean canMoveToNextTile(TileActor tile) {
        // A tile can be entered if it is walkable, except for the goal tile while any action actor
        // already stands on it, so a helper does not walk onto a target tile someone else
        // occupies.
        return (tile != null && tile.isWalkable() && !(tile == targetTile && !tile.getActionActorsList().isEmpty()));
    }

    public void startActivity(Activity activity) {
        if (activity != null) {
            SpriteAsset activityAsset = this.getAsset(ActionType.ACTIVITY.setSuffix(activity.helperAction));
            if (activityAsset != null) {
                // BUSY takes the default branch of setState, which resets the sprite, so the
                // activity asset must be set after it.
                setState(ActionActorState.BUSY);
                setAsset(activityAsset);
                // Flips only when the current facing differs from flipWhenReached, an exclusive-or
                // of the two.
                if ((flipWhenReached && !isFlipped) || (!flipWhenReached && isFlipped)) {
                    flip();
                }
            } else {
                // With no asset for this action the helper goes idle; a null activity leaves the
                // state unchanged.
                setState(ActionActorState.IDLE);
            }
        }
    }

    /**
     * Back-left side: the row just past the target's far Y edge, widened by rad at both ends; e.g.
     * a 2x2 target at (10,10) with rad 0 scans y 12, x 10 to 11. Tiles found here map to true, so
     * the helper flips on arrival.
     */
    private void backLeft(int isoX, int isoY, int tilesX, int tilesY, int rad, Map<TileActor, Boolean> tilesPrioritiesMap) {
        int y = isoY + tilesY + rad;
        int x = isoX - rad;
        int endX = x + tilesX - 1 + (2 * rad);
        List<TileActor> tileActorsByPriority = Utility.ActorUtils.scanXForAvailableTile(helper.numTilesX, helper.numTilesY, x, endX, y, true, this);
        for (TileActor tileActor : tileActorsByPriority) {
            tilesPrioritiesMap.put(tileActor, true);
        }
    }

    /**
     * Back-right side: the column just past the far X edge, widened by rad; for the same 2x2
     * target and rad 0 it scans x 12, y 10 to 11, and its tiles map to false.
     */
    private void backRight(int isoX, int isoY, int tilesX, int tilesY, int rad, Map<TileActor, Boolean> tilesPrioritiesMap) {
        int x = isoX + tilesX + rad;
        int y = isoY - rad;
        int endY = y + tilesY - 1 + (2 * rad);
        List<TileActor> tileActorsByPriority = Utility.ActorUtils.scanYForAvailableTile(helper.numTilesX, helper.numTilesY, x, y, endY, true, this);
        for (TileActor tileActor : tileActorsByPriority) {
            tilesPrioritiesMap.put(tileActor, false);
        }
    }

    /**
     * Front-left side: the column one step below the target's isoX, scanned from high to low y;
     * for the 2x2 target at (10,10) and rad 0 it runs at x 9 from y 12 down to 10, and its tiles
     * map to true.
     */
    private void frontLeft(int isoX, int isoY, int tilesX, int tilesY, int rad, Map<TileActor, Boolean> tilesPrioritiesMap) {
        int y = isoY + tilesY + rad;
        int x = isoX - (rad + 1);
        int endY = y - tilesY - (2 * rad);
        List<TileActor> tileActorsByPriority = Utility.ActorUtils.scanYForAvailableTile(helper.numTilesX, helper.numTilesY, x, y, endY, true, this);
        for (TileActor tileActor : tileActorsByPriority) {
            tilesPrioritiesMap.put(tileActor, true);
        }
    }

    /**
     * Front-right side: the row one step below the target's isoY, scanned from high to low x; for
     * the 2x2 target at (10,10) and rad 0 it runs at y 9 from x 12 down to 9, and its tiles map to
     * false.
     */
    private void frontRight(int isoX, int isoY, int tilesX, int tilesY, int rad, Map<TileActor, Boolean> tilesPrioritiesMap) {
        int x = isoX + tilesX + rad;
        int y = isoY - (rad + 1);
        int endX = x - (rad + 1) * 2 - tilesX + 1;
        List<TileActor> tileActorsByPriority = Utility.ActorUtils.scanXForAvailableTile(helper.numTilesX, helper.numTilesY, x, endX, y, true, this);
        for (TileActor tileActor : tileActorsByPriority) {
            tilesPrioritiesMap.put(tileActor, false);
        }
    }

    private Map<TileActor, Boolean> findActualTargetTile(int isoX, int isoY, int tilesX, int tilesY, int rad, Map<TileActor, Boolean> tilesPrioritiesMap, boolean isPositionFlipped) {

        // The caller passes a LinkedHashMap, so the call order sets priority; a tile found twice
        // keeps its first position but takes the later flip value.
        if (isPositionFlipped) {
            //Decreasing priority
            backLeft(isoX, isoY, tilesX, tilesY, rad, tilesPrioritiesMap);
            backRight(isoX, isoY, tilesX, tilesY, rad, tilesPrioritiesMap);
            frontLeft(isoX, isoY, tilesX, tilesY, rad, tilesPrioritiesMap);
            frontRight(isoX, isoY, tilesX, tilesY, rad, tilesPrioritiesMap);

        } else {
            backRight(isoX, isoY, tilesX, tilesY, rad, tilesPrioritiesMap);
            backLeft(isoX, isoY, tilesX, tilesY, rad, tilesPrioritiesMap);
            frontRight(isoX, isoY, tilesX, tilesY, rad, tilesPrioritiesMap);
            frontLeft(isoX, isoY, tilesX, tilesY, rad, tilesPrioritiesMap);
        }
        // Last resort is the single corner beyond both far edges, e.g. (12,12) for the 2x2 target
        // at (10,10) with rad 0; only its first hit is added.
        int x = isoX + tilesX + rad;
        int y = isoY + tilesY + rad;
        List<TileActor> tileActorsByPriority = Utility.ActorUtils.scanXForAvailableTile(helper.numTilesX, helper.numTilesY, x, x, y, true, this);
        if (!tileActorsByPriority.isEmpty()) {
            tilesPrioritiesMap.put(tileActorsByPriority.get(0), true);
        }
        return tilesPrioritiesMap;
    }

    private TileActor findActualTargetTile(PlaceableActor targetActor, Activity.HelperPosition helperPosition) {

        TileActor tempActor = null;
        boolean found = false;
        int isoX = targetActor.getBasePrimaryTile().isoX;
        int isoY = targetActor.getBasePrimaryTile().isoY;
        int topIsoX = isoX + targetActor.getTilesX();
        int topIsoY = isoY + targetActor.getTilesY();
        int curIsoX = getBasePrimaryTile().isoX;
        int curIsoY = getBasePrimaryTile().isoY;
        boolean isPositionFlipped = false;

        // The sign of the 2D cross product between the target's diagonal, from base corner to
        // opposite corner, and the vector to the helper shows which side of that diagonal the
        // helper is on. For a 2x2 target at (10,10), a helper at (10,20) gives 10*2 - 2*0 = 20 >
        // 0, so it is flipped and left sides are tried first; a helper at (20,10) gives 0*2 - 2*10
        // = -20, so it is not.
        if (((curIsoY - isoY) * (topIsoX - isoX) - (topIsoY - isoY) * (curIsoX - isoX)) > 0) {
            isPositionFlipped = true;
        }

        //--Find the free tile---//
        if (!found && TileActor.freeTiles.size() > 0) {
            Map<TileActor, Boolean> tileActorsList = new LinkedHashMap<TileActor, Boolean>();
            int rad = 0;
            // The ring grows from rad 0 to at most rad 4 and stops at the first ring that yields
            // any candidate.
            while (rad < 5 && tileActorsList.isEmpty()) {
                tileActorsList = findActualTargetTile(isoX, isoY, targetActor.getTilesX(), targetActor.getTilesY(), rad, tileActorsList, isPositionFlipped);
                rad++;
            }
            if (tileActorsList != null) {
                // Candidates are tried in priority order. The first that has a path, or that is
                // the helper's own tile, wins, and its map value becomes the arrival facing;
                // pathFinder keeps the start and goal of the last candidate tried.
                for (TileActor tempTile : tileActorsList.keySet()) {
                    pathFinder.setStartAndGoal(getBasePrimaryTile(), tempTile);
                    if (pathFinder.getFinalPathLength() > 0 || tempTile == getBasePrimaryTile()) {
                        tempActor = tempTile;
                        found = true;
                        flipWhenReached = tileActorsList.get(tempTile);
                        break;
                    }
                }
            }
        }
        // With no free tiles, no candidate or no reachable candidate, the helper acts from its
        // current tile.
        if (!found) {
            tempActor = getBasePrimaryTile();
        }

        return tempActor;
    }

    public void teleportTo(PlaceableActor targetActor) {

        // Does nothing when the target's current state has no activity.
        Activity activity = targetActor.userAsset.getState().getActivity();
        if (activity != null) {
            Activity.HelperPosition position = activity.getHelperPosition();
            teleportTo(targetActor, position);
        }
    }

    public void teleportTo(PlaceableActor targetActor, Activity.HelperPosition helperPosition) {

        Gdx.app.debug(getClass().toString(), "Helper " + name + " is requested to teleport to " + targetActor.name + " at pos (" + targetActor.getBasePrimaryTile().isoX + "," + targetActor.getBasePrimaryTile().isoY + ")");
        TileActor tile = findTargetTile(targetActor, helperPosition);
        if (tile != null) {
            Gdx.app.debug(getClass().toString(), "Helper " + name + " has decided to teleport to (" + tile.isoX + "," + tile.isoY + ")");
            teleportToTarget(tile);
        } else {
            Gdx.app.debug(getClass().toString(), "Helper " + name + "cannot teleport. Acting on " + targetActor.name + " from wherever it was standing.");
            teleportToTarget(getBasePrimaryTile());
        }
    }

    public void teleportToTarget(TileActor targetTile) {
        setBasePrimaryTile(targetTile);
        // Refreshes the actor's z-order for its new tile, since no walking step happened to do it.
        IsometricRenderer.updateZOrderForActionActor(this, 3, true);
    }

    public void moveTo(PlaceableActor targetActor) {

        Activity activity = targetActor.userAsset.getState().getActivity();
        if (activity != null) {
            Activity.HelperPosition position = activity.getHelperPosition();
            moveTo(targetActor, position);
        }
    }

    public void moveTo(PlaceableActor targetActor, Activity.HelperPosition helperPosition) {
        Gdx.app.debug(getClass().toString(), "Helper " + name + " is requested to move to " + targetActor.name + " at pos (" + targetActor.getBasePrimaryTile().isoX + "," + targetActor.getBasePrimaryTile().isoY + ")");
        TileActor tile = findTargetTile(targetActor, helperPosition);
        if (tile != null) {
            Gdx.app.debug(getClass().toString(), "Helper " + name + " has decided to move to (" + tile.isoX + "," + tile.isoY + ")");
            walkToTarget(tile);
        } else {
            Gdx.app.debug(getClass().toString(), "Helper " + name + "cannot move. Acting on " + targetActor.name + " from wherever it was standing.");
            walkToTarget(getBasePrimaryTile());
        }
    }

    private TileActor findTargetTile(PlaceableActor targetActor, Activity.HelperPosition helperPosition) {

        // Re-added right after the search, so the tile bookkeeping is unchanged once this returns;
        // the helper must already stand on a tile.
        getBasePrimaryTile().getActionActorsList().remove(this);    //To avoid scanning the same tile
        TileActor tile = findActualTargetTile(targetActor, helperPosition);
        getBasePrimaryTile().getActionActorsList().add(this);

        return tile;
    }

    public String getHelperId() {
        return helper != null ? helper.id : null;
    }
}
