/*
 * Runs one citizen sprite that wanders the tile grid on its own. Entering WALKING calls
 * getNextTile and sets the result as the movement target. When the inherited movement code reports
 * the destination reached while still walking, the state is set to WALKING again, so each arrival
 * chains into the next step. getNextTile either continues a straight run in a random direction or
 * jumps to a random free tile beside the current one. While drawn, act counts down a random
 * activity time and forces WALKING again when it runs out.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.IsometricRenderer;
import com.draviria.animaltown.assets.SpriteAsset;
import com.draviria.animaltown.db.Citizen;
import com.draviria.animaltown.db.SpriteAnimation;
import com.draviria.animaltown.util.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class CitizenActor extends ActionActor {

    /**
     * Shared by all citizens and seeded from the clock, so wandering differs between runs.
     */
    private static Random random = new Random(System.currentTimeMillis());
    /**
     * Cached enum values, so a direction can be picked by random index.
     */
    private static WalkDirection[] walkDirections = WalkDirection.values();

    private Citizen citizen = null;
    /**
     * Time left before act forces WALKING again; starting at 0, the countdown goes negative on the
     * second drawn frame.
     */
    private float currentActivityDuration = 0;
    private List<TileActor> freeTiles = new ArrayList<TileActor>();
    /**
     * Steps left in the current straight run; 0 means no run is active.
     */
    private int walkSpan = 0;
    private WalkDirection currentDirection;

    public CitizenActor(Citizen citizen,
            SpriteAsset defaultAsset, SpriteAsset fallbackAsset,
            TileActor baseTile, CitizenProducerActor parentActor, boolean flipped) {
        // The starting tile comes from the producer's base primary tile.
        super(citizen.getName(), defaultAsset, fallbackAsset, parentActor.getBasePrimaryTile(), flipped);
        this.citizen = citizen;
    }
    

    @Override
    public void delete(){
        // Detaches this actor from its citizen record before the inherited deletion runs.
        citizen.remove(this);
        super.delete();
    }

    @Override
    protected ActionActorState getDefaultState() {
        return ActionActorState.WALKING;
    }

    @Override
    protected float getWalkSpeed() {
        return Config.CITIZEN_WALK_SPEED;
    }

    @Override
    protected SpriteAnimation getSpriteAnimation(ActionType actionType) {
        return SpriteAnimation.getAnimation(citizen, actionType);
    }

    @Override
    protected void resetPath(TileActor startTile, TileActor endTile) {

    }

    @Override
    protected void setState(ActionActorState newState) {
        super.setState(newState);
        // Switches on the state the superclass just stored.
        switch (currentState) {

            case CELEBRATING:
                setActionTime(Config.CITIZEN_WAVING_TIME);
                setAsset(SpriteAnimation.getAnimation(citizen, ActionType.ACTIVITY_CELEBRATE).getAsset(false));
                IsometricRenderer.updateZOrderForActionActor(this, 3, true);
                break;

            case WALKING:
                checkAndSetTarget(getNextTile());
                break;

            case RESUMED:
                // RESUMED goes straight back to the default state, which is WALKING, so a fresh
                // target is chosen.
                setState(getDefaultState());
                break;
        }
    }

    @Override
    public void act(float delta) {
        // Off-screen citizens only log fps, so their timers and movement stay frozen.
        if (!beingDrawn) {
            fps.log();
        } else {
            if (currentActivityDuration < 0) {
                setState(ActionActorState.WALKING);
                // nextInt(10) + 10 gives a new duration from 10 to 19.
                currentActivityDuration = random.nextInt(10) + 10;
                setActionTime(0);
            } else {
                // Math.abs keeps the countdown falling even if delta is negative.
                currentActivityDuration -= Math.abs(delta);
            }

            super.act(delta);
        }
    }

    @Override
    protected TileActor getNextTile() {
        // With no run active, a coin flip may start a six-step straight run in a random direction;
        // otherwise the tile scan below is used.
        if (walkSpan == 0) {
            boolean goStraight = random.nextBoolean();
            if (goStraight) {
                walkSpan = 6;
                currentDirection = walkDirections[random.nextInt(walkDirections.length)];
            }
        } 
        

        TileActor nextTile = null;
        if (walkSpan > 0) {
            switch (currentDirection) {
                case UPLEFT:
                    nextTile = getBasePrimaryTile().getNextTileActorOnYAxis();
                    break;
                case UPRIGHT:
                    nextTile = getBasePrimaryTile().getNextTileActorOnXAxis();
                    break;
                case DOWNRIGHT:
                    nextTile = getBasePrimaryTile().getPrevTileActorOnYAxis();
                    break;
                case DOWNLEFT:
                    nextTile = getBasePrimaryTile().getPrevTileActorOnXAxis();
                    break;
            }

            // A step is used up only on a walkable neighbour; a missing or blocked one ends the
            // run, and the code falls through to the scan.
            if (nextTile != null && nextTile.isWalkable()) {
                walkSpan--;
                return nextTile;
            } else {
                walkSpan = 0;
            }
        }

        freeTiles.clear();
        // The window runs from one tile before the base tile to one past the citizen's footprint
        // on each axis; for example, isoX 5 with numTilesX 1 scans x from 4 to 6.
        Utility.ActorUtils.scanForAvailableTiles(citizen.numTilesX, citizen.numTilesY, 
                getBasePrimaryTile().isoX - 1, getBasePrimaryTile().isoX + citizen.numTilesX,
                getBasePrimaryTile().isoY - 1, getBasePrimaryTile().isoY + citizen.numTilesY,
                freeTiles);

        // Shuffling makes the first entry a random free tile; an empty list yields null.
        Collections.shuffle(freeTiles, random);
        nextTile = freeTiles.isEmpty() ? null : freeTiles.get(0);

        return nextTile;
    }

    @Override
    protected boolean canMoveToNextTile(TileActor nextTile) {
        // A null target blocks the move, so the citizen stays put.
        return nextTile != null;
    }

    @Override
    protected void nextTileUnavailable() {

    }

    @Override
    protected void destinationReached() {
        // Re-entering WALKING picks the next tile and keeps the citizen moving.
        if (isWalking()) {
            asyncSetState(ActionActorState.WALKING);
        }
    }
}
