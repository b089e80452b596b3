/*
 * Draggable actor type with a public lastValidTile field; it otherwise inherits all DraggableActor
 * behaviour unchanged.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.assets.TiledAsset;

public class ExpansionActor extends DraggableActor {

    public TileActor lastValidTile;

    public ExpansionActor(String name, TiledAsset asset, TiledAsset fallbackAsset, TileActor primaryTile, boolean flipped) {
        super(name, asset, fallbackAsset, primaryTile, flipped);
    }
}
