/*
 * A border piece with no activity status that stores an integer asset type and a tile group set
 * from outside. It also turns a scan-side code into an orientation name. That code is a sum of
 * side flags, and combinations not listed fall back to a default name. A private helper adds a fog
 * tile two columns left of the border start, for pieces on that column in even rows inside the
 * map's vertical range.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.assets.TiledAsset;

public class SecondBorderActor extends PlaceableActorWithoutStatus {

    /**
     * Zero unless the seven-argument constructor sets it.
     */
    private int assetType = 0;

    public SecondBorderActor(String name, TiledAsset initialStateTiledAsset, TiledAsset fallbackAsset,
            TileActor targetBaseTile, boolean isFlipped) {
        super(name, initialStateTiledAsset, fallbackAsset, targetBaseTile, isFlipped);
    }

    public SecondBorderActor(String name, TiledAsset initialStateTiledAsset, TiledAsset fallbackAsset,
            TileActor targetBaseTile, boolean isFlipped, boolean isTransition, int assetType) {
        super(name, initialStateTiledAsset, fallbackAsset, targetBaseTile, isFlipped);
        this.assetType = assetType;
    }

    public int getTilesX(){
        return super.getTilesX();
    }
    public int getAssetType(){
        return assetType;
    }
    
    private void checkAndAddSeaFogBorder() {
        // Requires the piece on column BORDER_START_ISOX and an even isoY with MAP_START_Y <= isoY
        // < MAP_END_Y; for example, with those conditions met at isoY 4, a fog tile is created at
        // column BORDER_START_ISOX - 2, row 4.
        if (getBasePrimaryTile().isoX == Config.BORDER_START_ISOX && getBasePrimaryTile().isoY % 2 == 0 &&
                getBasePrimaryTile().isoY < Config.MAP_END_Y && getBasePrimaryTile().isoY >= Config.MAP_START_Y) {
            FinalBorderActor.create(Config.BORDER_START_ISOX - 2, getBasePrimaryTile().isoY, FinalBorderActor.TileCategory.FOG_TILE);
        }
    }
    /**
     * Stored only; set and read by other code through the accessors below.
     */
    private BorderActor.TileGroup tileGroup;
    public void setTileGroup(BorderActor.TileGroup tileGroup) {this.tileGroup = tileGroup;}
    public BorderActor.TileGroup getTileGroup() {
        return tileGroup;
    }
    /**
     * Codes add up side flags top=1, right=2, bottom=4, left=8, so 9 = 1 + 8 yields "topleft".
     * Values with no case, such as 0, 5 (top plus bottom) or 10 (right plus left), return
     * "default".
     */
    public static String getOrientation(int scanSide) {
        String str = "default";
        switch (scanSide) {
            case 1://top
                str = "top";
                break;
            case 2://right
                str = "right";
                break;
            case 3://topright
                str = "topright";
                break;
            case 4://bottom
                str = "bottom";
                break;
            case 6://bottomRight
                str = "bottomright";
                break;
            case 8://left
                str = "left";
                break;
            case 9://topleft
                str = "topleft";
                break;
            case 12: //bottomleft
                str = "bottomleft";
                break;

        }
        return str;
    }
}
