/*
 * A scene2d group of isometric base tiles that finds tiles by name. A tile's name is the prefix
 * plus its iso coordinates, and names are cached in a static two-level map, so the string for each
 * coordinate is built only once and is shared by every group. The getTileAt overloads look a tile
 * up by that name and, when asked to infer, create a missing tile and add it to the game stage's
 * base tile group.
 */
package com.draviria.animaltown;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.IntMap;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.assets.TiledAsset;

/**
 * Group with base tile related convenience functions.
 */
public class BaseGroup extends Group {
    /**
     * Keyed by isoX, then isoY; the map is static and nothing here clears it, so it gains one
     * entry for each distinct coordinate requested.
     */
    private static IntMap<IntMap<String>> tileNameMap = new IntMap<IntMap<String>>();
    private static String TILE_NAME_PREFIX = "basetile";

    public BaseGroup(String name) {
        super(name);
    }

    public static String getTileName(int isoX, int isoY) {
        if (!tileNameMap.containsKey(isoX))
            tileNameMap.put(isoX, new IntMap<String>());
        IntMap<String> isoXMap = tileNameMap.get(isoX);
        if (!isoXMap.containsKey(isoY))
            isoXMap.put(isoY, TILE_NAME_PREFIX + isoX + "-" + isoY);
        return isoXMap.get(isoY);
    }

    public TileActor getTileAt(int isoX, int isoY) {
        return (TileActor) this.findActor(getTileName(isoX, isoY));
    }

    public TileActor getTileAt(int isoX, int isoY, boolean infer) {
        TileActor tileActor = (TileActor) findActor(getTileName(isoX, isoY));
        if (tileActor == null && infer) {
            tileActor = new TileActor(TiledAsset.BASE_BORDER_TILE, isoX, isoY);
            // The new tile goes into the stage's base tile group rather than into this group, so a
            // later lookup here finds it only when this group is that one.
            KiwiGame.gameStage.baseTileGroup.addActor(tileActor);
        }
        return tileActor;
    }

    public TileActor getTileAt(int isoX, int isoY, boolean infer, TiledAsset tAsset) {
        TileActor tileActor = (TileActor) findActor(getTileName(isoX, isoY));
        if (tileActor == null && infer) {
            tileActor = new TileActor(tAsset, isoX, isoY);
            KiwiGame.gameStage.baseTileGroup.addActor(tileActor);
        }
        return tileActor;
    }

    /**
     * Base tiles do not act, so the children are not updated per frame.
     */
    @Override
    public void act(float delta) {
    }
}
