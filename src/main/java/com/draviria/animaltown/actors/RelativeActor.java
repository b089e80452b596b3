/*
 * Tile pieces that choose their sprite from which of their four neighbouring tiles hold the same
 * asset, so adjoining pieces form corners, junctions and straight runs. A static list tracks every
 * instance: construction adds to it, and delete or disposeOnFinish removes entries. focus records
 * the neighbours at the starting spot. unfocus then recomputes the dropped tile, those old
 * neighbours, and the neighbours at the new spot. Each recomputation goes through checkForCorner,
 * which maps neighbour occupancy to a RelativePosition and hands it to updateRelativePosition to
 * flip the sprite and assign a new asset.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.db.Asset.RelativePosition;
import com.draviria.animaltown.db.AssetState;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RelativeActor extends DraggableActor {

    /**
     * Holds each constructed instance until delete or disposeOnFinish removes it.
     */
    private static List<RelativeActor> relativeActorList = new ArrayList<RelativeActor>();

    private RelativePosition relativePosition = null;
    /**
     * The adjacent tiles before and after on both axes; as a set, a repeated tile or null is held
     * once.
     */
    private Set<TileActor> neighbourTiles = new HashSet<TileActor>();

    public RelativeActor(String actorName, TiledAsset initialStateTiledAsset, TiledAsset fallbackAsset,
            TileActor targetBaseTile, boolean isFlipped) {
        super(actorName, initialStateTiledAsset, fallbackAsset, targetBaseTile, isFlipped);
        this.relativePosition = RelativePosition.NONE;
        relativeActorList.add(this);
    }


    private void updateRelativePosition(RelativePosition relativePosition) {
        // NONE is always reapplied, even when unchanged; any other position is reapplied only when
        // it differs from the stored one.
        if (relativePosition != this.relativePosition || relativePosition == RelativePosition.NONE) {
            this.relativePosition = relativePosition;
            if (userAsset != null) {
                // Flips back first when flipped, so each branch below starts from the same
                // orientation.
                if (isFlipped)
                    flip();

                // TOP_LEFT reuses the BOTTOM_RIGHT art flipped, and ROTATED reuses the NONE art
                // flipped; other positions use their own art.
                if (this.relativePosition == RelativePosition.TOP_LEFT) {
                    if (!isFlipped)
                        flip();
                    setStateAsset(userAsset.getState(), RelativePosition.BOTTOM_RIGHT);
                } else if (this.relativePosition == RelativePosition.ROTATED) {
                    if (!isFlipped)
                        flip();
                    setStateAsset(userAsset.getState(), RelativePosition.NONE);
                } else {
                    setStateAsset(userAsset.getState(), relativePosition);
                }
            }
         }
    }

    private void setStateAsset(AssetState state, RelativePosition relativePosition) {
        // The sprite depends on the state, the position, the user asset's level and whether a
        // transition is running.
        setAsset(state.getTiledAsset(relativePosition, userAsset.getLevel(), null, isTransitioning));
    }

    public void checkForCorner() {
        checkForCorner(getBasePrimaryTile());
    }

    private static void checkForCorner(TileActor tileActor) {
        if (tileActor != null) {
            PlaceableActor actor = tileActor.placedActor;
            if (actor instanceof RelativeActor) {
                final RelativeActor oActor = (RelativeActor) actor;
                // Counts same-asset neighbours to the left, bottom, right and top. For example,
                // left and bottom occupied gives 2 and TOP_RIGHT, while three or four occupied
                // gives INTERSECTION.
                int occupancyIndex = 0;
                TileActor tile = null;
                tile = tileActor.getPrevTileActorOnXAxis();
                final boolean leftOccupied = tileActor.hasSameAssetPlaced(tile);
                if (leftOccupied)
                    occupancyIndex++;
                tile = tileActor.getPrevTileActorOnYAxis();
                final boolean bottomOccupied = tileActor.hasSameAssetPlaced(tile);
                if (bottomOccupied)
                    occupancyIndex++;
                tile = tileActor.getNextTileActorOnXAxis();
                final boolean rightOccupied = tileActor.hasSameAssetPlaced(tile);
                if (rightOccupied)
                    occupancyIndex++;
                tile = tileActor.getNextTileActorOnYAxis();
                final boolean topOccupied = tileActor.hasSameAssetPlaced(tile);
                if (topOccupied)
                    occupancyIndex++;

                // Order matters: three or more wins before the two-sided corner checks, which in
                // turn come before the straight-run cases.
                if (occupancyIndex >= 3) {
                    oActor.updateRelativePosition(RelativePosition.INTERSECTION);
                } else if (leftOccupied && bottomOccupied) {
                    oActor.updateRelativePosition(RelativePosition.TOP_RIGHT);
                } else if (leftOccupied && topOccupied) {
                    oActor.updateRelativePosition(RelativePosition.BOTTOM_RIGHT);
                } else if (rightOccupied && bottomOccupied) {
                    oActor.updateRelativePosition(RelativePosition.TOP_LEFT);
                } else if (rightOccupied && topOccupied) {
                    oActor.updateRelativePosition(RelativePosition.BOTTOM_LEFT);
                } else if (topOccupied || bottomOccupied) {
                    if (leftOccupied || rightOccupied) {
                        oActor.updateRelativePosition(RelativePosition.NONE);
                    } else {
                        oActor.updateRelativePosition(RelativePosition.ROTATED);
                    }
                } else {
                    oActor.updateRelativePosition(RelativePosition.NONE);
                }
            }
        }
    }

    private void addNeighbourTiles() {
        // Without a base tile nothing happens, and the previously recorded set stays as it was.
        if (getBasePrimaryTile() != null) {
            neighbourTiles.clear();
            neighbourTiles.add(getBasePrimaryTile().getNextTileActorOnXAxis());
            neighbourTiles.add(getBasePrimaryTile().getPrevTileActorOnXAxis());
            neighbourTiles.add(getBasePrimaryTile().getNextTileActorOnYAxis());
            neighbourTiles.add(getBasePrimaryTile().getPrevTileActorOnYAxis());
        }
    }

    @Override
    public void focus() {
        super.focus();
        // Reset so that, after the drop, any computed corner or junction counts as a change and
        // its sprite is applied.
        relativePosition = RelativePosition.NONE;
        neighbourTiles.clear();
        // Neighbours at the starting spot; unfocus uses them to reshape pieces this one is
        // leaving.
        addNeighbourTiles();
    }

    @Override
    public void unfocus() {
        // After placement, this tile is recomputed first, then the neighbours recorded at the
        // starting spot. Then the neighbour set is replaced with
        // the neighbours at the new spot, and each of them is recomputed as well.
        super.unfocus();
        if (getBasePrimaryTile() != null) {
	        checkForCorner(getBasePrimaryTile());
	        // These old neighbours may have lost this piece beside them, so their shapes are
	        // recomputed.
	        for (TileActor neighborTile : neighbourTiles) {
	            checkForCorner(neighborTile);
	        }
	        addNeighbourTiles();
	        for (TileActor neighborTile : neighbourTiles) {
	            checkForCorner(neighborTile);
	        }
        }
    }

    @Override
    public boolean touchDown(float x, float y, int pointer) {
        // Outside edit mode, path pieces return false and leave the touch unhandled.
        if (!KiwiGame.gameStage.editMode && isPath())
            return false;
        
        return super.touchDown(x, y, pointer);
    }

    @Override
    public void delete() {
        // Removed from the shared list before the parent delete runs.
        relativeActorList.remove(this);
        super.delete();
    }

    public static List<RelativeActor> getRelativeActorList() {
        // Returns the shared list itself, not a copy, so callers' changes affect the registry.
        return relativeActorList;
    }

    public static int getNumberOfRelativeActors() {
        return relativeActorList.size();
    }

    /**
     * Empties the shared list; instances created afterwards are tracked again from an empty list.
     */
    public static void disposeOnFinish() {
        relativeActorList.clear();
    }
}
