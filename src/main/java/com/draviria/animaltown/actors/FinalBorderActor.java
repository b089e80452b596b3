/*
 * Builds the sea border at the map's edge out of 2x2 tile actors: beach blocks in a column at
 * FINAL_BORDER_START_ISOX - 1, plain sea blocks filling toward lower isoX, and fog blocks above,
 * below and beyond them. createSea drives the layout. It calls addSeaBlock for each beach row and
 * then createSeaFog, and addSeaBlock asks each block to spawn its row children through
 * createChildrenAlongX. create is the factory behind all of these: it picks a lazily loaded,
 * statically cached texture for the category and either makes and stages a new actor or returns
 * the one already on the tile. The caches are shared by every instance and dropped by
 * disposeOnFinish, and beach and fog actors may carry a looping animation drawn over the base
 * image.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Scaling;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.PackedAsset;
import com.draviria.animaltown.assets.SpriteAsset;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.db.SpriteAnimation;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.User;

public class FinalBorderActor extends PlaceableActor {

    /**
     * One cached beach texture per border position index, filled on first use; the index from the
     * position model must be below SECOND_BORDER_IMAGE_COUNT.
     */
    private static PackedAsset[] secondFinalBorderAssets;
    private static TiledAsset waterTile;
    private static TiledAsset fogWaterTile;
    /**
     * Stays null for sea tiles and for fog tiles on the start column, so draw and act skip it
     * there.
     */
    protected TextureAssetImage animationImage;
    private TileCategory type;

    public FinalBorderActor(String name, TiledAsset asset, TiledAsset fallbackAsset, TileActor baseTile, boolean flipped, TileCategory type) {
        super(name, asset, fallbackAsset, baseTile, flipped);
        this.type = type;
        // Border blocks ignore touch input.
        this.touchable = false;
    }

    public enum TileCategory {
        BEACH_TILE,
        SEA_TILE,
        FOG_TILE
    }

    public static FinalBorderActor create(int baseIsoX, int baseIsoY, TileCategory type) {
        // Makes sure the 2x2 block of tile actors at the base position exists before its
        // placedActor is inspected below.
        TileActor tActor = TileActor.createTileActors(baseIsoX, baseIsoY, 2, 2, TiledAsset.WATER_BORDER_TILE);
        TiledAsset tAsset;
        String name = Config.FINAL_BORDER_NAME;
        if(type == TileCategory.BEACH_TILE) {
            if(secondFinalBorderAssets == null) {
                secondFinalBorderAssets = new PackedAsset[Config.SECOND_BORDER_IMAGE_COUNT];
            }
            // The index picks both the cache slot and the frame name: index 0 loads
            // FINAL_BORDER_NAME + "0001", index 9 loads FINAL_BORDER_NAME + "00010".
            int index = User.finalBorderActorPositionModel.getIndexForPosition(baseIsoX, baseIsoY);
            if(secondFinalBorderAssets[index] == null) {
                // The path uses the location prefix current at first load; a later location is
                // only used after disposeOnFinish clears the cache.
                String filePath = Config.BGS_FOLDER + Config.CURRENT_LOCATION.getPrefix() + Config.BORDER_SPRITE_ASSET_NAME;
                secondFinalBorderAssets[index] = PackedAsset.getTiledAsset(filePath, Config.FINAL_BORDER_NAME + "000" + (index+1), 2, 2);
            }
            tAsset = secondFinalBorderAssets[index];
        } else if(type == TileCategory.SEA_TILE) {
            if(waterTile == null) {
                String filePath = Config.BGS_FOLDER + Config.CURRENT_LOCATION.getPrefix() + Config.BORDER_SPRITE_ASSET_NAME;
                waterTile = PackedAsset.getTiledAsset(filePath, Config.FINAL_WATER_TILE_NAME, 2, 2);
            }
            tAsset = waterTile;
        } else { // FOG_TILE
            if(fogWaterTile == null) {
                String filePath = Config.BGS_FOLDER + Config.CURRENT_LOCATION.getPrefix() + Config.BORDER_SPRITE_ASSET_NAME;
                fogWaterTile = PackedAsset.getTiledAsset(filePath, Config.FINAL_WATER_TILE_NAME + "-fog", 2, 2);
            }
            tAsset = fogWaterTile;
            // Fog actors get their own name, which decides below where the new actor is added.
            name = Config.FINAL_BORDER_FOG_NAME;
        }

        FinalBorderActor actor;
        // An empty tile gets a fresh actor, while a tile already holding a border actor is reused,
        // so repeated calls for one position return the same actor.
        if (tActor.placedActor == null) {
            actor = get(name, tActor, tAsset, type);
            // fog actors go to the overlay group, the rest are registered as placeable actors
            if(name.contains(Config.FINAL_BORDER_NAME))
                KiwiGame.gameStage.addPlaceableActor(actor, false);
            else
                KiwiGame.gameStage.overlayGroup.addActor(actor);
        } else if(!(tActor.placedActor instanceof FinalBorderActor)) {
            // Any other kind of actor on the tile means the map is inconsistent, so this fails at
            // once.
            throw new IllegalStateException("FinalBorderActor needs to be present at location : " + baseIsoX + "-" + baseIsoY);
        } else {
            actor = (FinalBorderActor) tActor.placedActor;
        }

        return actor;
    }

    public void createChildrenAlongX() {

        // Children default to plain sea, which covers both beach and sea parents; only fog parents
        // spawn fog.
        TileCategory childType = TileCategory.SEA_TILE;
        switch (type) {
            case BEACH_TILE:
                childType = TileCategory.SEA_TILE;
                break;
            case FOG_TILE:
                childType = TileCategory.FOG_TILE;
                break;
        }
        // Steps two tiles at a time toward lower isoX, one 2x2 block per step, down to -3
        // inclusive; e.g. a parent at isoX 3 creates children at 1, -1 and -3, and a parent at
        // isoX -3 creates none.
        for (int i = getBasePrimaryTile().isoX - 2; i >= -3; i -= 2) {
            create(i, getBasePrimaryTile().isoY, childType);
        }
    }

    public void clearChildrenAlongX() {
        // Visits exactly the positions createChildrenAlongX fills, removing each staged actor and
        // freeing the tile slot so create can place a new one there.
        for (int i = getBasePrimaryTile().isoX - 2; i >= -3; i -= 2) {
            TileActor tActor = TileActor.getTileActorAt(i, getBasePrimaryTile().isoY, false);
            if (tActor != null && tActor.placedActor != null) {
                KiwiGame.gameStage.removeActor(tActor.placedActor);
                tActor.placedActor = null;
            }
        }
    }

	/**
	 * With the caches cleared, the next create reloads textures from whatever location is then
	 * current.
	 */
	public static void disposeOnFinish() {
        secondFinalBorderAssets = null;
        waterTile = null;
        fogWaterTile = null;
	}

    private static FinalBorderActor get(String name, TileActor baseTile, TiledAsset asset, TileCategory type) {
        FinalBorderActor finalBorderActor = new FinalBorderActor(name, asset, asset, baseTile, false, type);
        return finalBorderActor;
    }

    public static boolean isFinalBorderExist(TileActor tActor) {
        // Uses the same name test as create, which routes actors with this name into the placeable
        // actors.
        return tActor.placedActor != null && tActor.getPlaceableActor().name.contains(Config.FINAL_BORDER_NAME);
    }

    public static void createSea(int topIsoY, int bottomIsoY) {
        // A beach block every second row, starting just below topIsoY and going down to
        // bottomIsoY; e.g. top 10 and bottom 4 give rows 9, 7 and 5.
        for (int i = topIsoY - 1; i >= bottomIsoY; i -= 2) {
            addSeaBlock(Config.FINAL_BORDER_START_ISOX, i, TileCategory.BEACH_TILE, true);
        }
        createSeaFog(topIsoY, bottomIsoY);
    }

    public static void addSeaBlock(int isoX, int isoY, TileCategory type, boolean force) {
        // The requested isoX only gates the call; the block itself is always placed at
        // FINAL_BORDER_START_ISOX - 1.
        if (isoX <= Config.FINAL_BORDER_START_ISOX) {
            int i = Config.FINAL_BORDER_START_ISOX - 1;
            TileActor tileActor = TileActor.createTileActors(i, isoY, 2, 2, TiledAsset.WATER_BORDER_TILE);
            // Forcing removes an existing actor whose name differs from the beach name, such as a
            // fog block, along with its row children, so a beach block can take its place.
            if (force) {
                if (tileActor.placedActor != null && !tileActor.placedActor.name.equals(Config.FINAL_BORDER_NAME)) {
                    ((FinalBorderActor) tileActor.placedActor).clearChildrenAlongX();
                    KiwiGame.gameStage.removeActor(tileActor.placedActor);
                    tileActor.placedActor = null;
                }
            }
            if (tileActor.placedActor == null) {
                create(i, isoY, type);
            }
            // Runs for new and existing blocks alike; create reuses any child already present, so
            // repeated calls do not stack actors.
            if (tileActor.placedActor instanceof FinalBorderActor) {
                ((FinalBorderActor) tileActor.placedActor).createChildrenAlongX();
            }
        }
    }

    public static void createSeaFog(int topIsoY, int bottomIsoY) {
        // Fog column at isoX -5 spans one row above topIsoY to two below bottomIsoY; e.g. top 10
        // and bottom 4 give rows 11, 9, 7, 5 and 3.
        for (int i = topIsoY + 1; i >= bottomIsoY - 2; i -= 2) {
            create(-5, i, TileCategory.FOG_TILE);
        }
        // Not forced, so these fog rows cap the beach column only where no block already stands.
        addSeaBlock(Config.FINAL_BORDER_START_ISOX, topIsoY + 1, TileCategory.FOG_TILE, false);
        addSeaBlock(Config.FINAL_BORDER_START_ISOX, bottomIsoY - 2, TileCategory.FOG_TILE, false);
    }

    public void initializeAnimations() {
        // Plain sea blocks stay static.
        if(type != TileCategory.SEA_TILE) {
            SpriteAnimation spriteAnimation = null;
            switch (type) {
                case BEACH_TILE:
                    spriteAnimation = AssetHelper.getSpriteAnimation(SpriteAnimation.SpriteAnimationType.ASSET, "finalborder-sea-waves", "");
                    spriteAnimation.spritePath = Config.FINAL_BORDER_WAVES_ANIMATION_LOC;
                    break;
                case FOG_TILE:
                    // Fog blocks on the beach column get no animation; only fog blocks at other
                    // isoX values animate.
                    if (getBasePrimaryTile().isoX != Config.FINAL_BORDER_START_ISOX - 1) {
                        spriteAnimation = AssetHelper.getSpriteAnimation(SpriteAnimation.SpriteAnimationType.ASSET, "finalborder-sea-fog", "");
                        spriteAnimation.spritePath = Config.FINAL_BORDER_FOG_ANIMATION_LOC;
                    } else {
                        return;
                    }
                    break;
            }
            if(spriteAnimation != null) {
                SpriteAsset spriteAsset = spriteAnimation.getAsset(true);
                animationImage = new TextureAssetImage(spriteAsset, null, true, Scaling.none, 4, name + " : " + spriteAnimation.getActivity());
                if(type == TileCategory.FOG_TILE) {
                    // Moves each fog animation forward by a random time below 4 so that
                    // neighbouring fog blocks are out of phase.
                    animationImage.act(4 * (float) Math.random());
                }
            }
        }
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        if(animationImage != null) {
            // The overlay follows the actor's current position every frame and is drawn between
            // the base image and the activity status.
            animationImage.x = this.x;
            animationImage.y = this.y;
            animationImage.draw(batch, parentAlpha);
        }

        super.drawActivityStatus(batch, parentAlpha);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if(animationImage != null) {
            animationImage.act(delta);
        }
    }

}
