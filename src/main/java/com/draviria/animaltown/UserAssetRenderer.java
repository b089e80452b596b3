package com.draviria.animaltown;

import com.badlogic.gdx.Gdx;
import com.draviria.animaltown.actors.BorderActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.RelativeActor;
import com.draviria.animaltown.actors.SecondBorderActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.assets.PackedAsset;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.user.UserExpansion;
import com.draviria.backend.ServerAction;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UserAssetRenderer{
    
    /**
     * Lazily created single instance. disposeOnFinish sets it back to null, so the next
     * getUserAssetRenderInstance call starts with empty instance lists and zero bounds.
     */
    private static UserAssetRenderer userAssetRenderer;
    /**
     * Base-tile coordinates grouped by the bucket index that User.baseTilesPositionModel gives
     * each coordinate. They are filled while tiles are created, handed to the game stage at the
     * end of initialize and then cleared.
     */
    public static HashMap<Integer, ArrayList<Integer[]>> baseTileCoords			= new HashMap<Integer, ArrayList<Integer[]>>();
    /**
     * Maps each user asset id to the fresh copy that placeUserAsset built and placed.
     * disposeAfterInitialize empties it and sets it to null.
     */
    public static Map<Long, UserAsset> userAssetIdMap = new HashMap<Long, UserAsset>();
    /**
     * Cache of tiled images for second-border actors, keyed by orientation string, each list
     * holding one slot per border image index. It is created lazily in createSecondBorderActor and
     * dropped by disposeOnFinish.
     */
    private static Map<String, ArrayList<TiledAsset>> secondBorderAssets;
    /**
     * Set to true by initialize; nothing in this class sets it back.
     */
    public static boolean initialRender	= false;
    /**
     * Set by the bounded checkInconsistentData overload when it removes a border, then read and
     * reset by addSecondBorderAssets_IncludingCorner.
     */
    public static boolean foundInConsistency = false;
    /**
     * Border actors that the consistency checks and second-border placement iterate.
     * placeUserAsset fills it with border-type actors, and addFirstBorder fills it in the older
     * path.
     */
    private List<BorderActor> borderActorList = new ArrayList<BorderActor>();
    private List<RelativeActor> relativeActorList = new ArrayList<RelativeActor>();
    /**
     * Map bounds in iso tiles. They start at 0 and updateMinMaxPosition only widens them, so in
     * the position-map path the range always covers 0.
     */
    private int minIsoX = 0;
    private int minIsoY = 0;
    private int maxIsoX = 0;
    private int maxIsoY = 0;

    private UserAssetRenderer(){}
    
    /**
     * Every actor returned by placeUserAsset, kept so the repair steps can re-seat multi-tile
     * actors after borders are removed.
     */
    private List<PlaceableActor> tempPlaceableActors = new ArrayList<PlaceableActor>();
    
    public static UserAssetRenderer getUserAssetRenderInstance()
    {
        if(userAssetRenderer == null)
            userAssetRenderer = new UserAssetRenderer();
        
        return userAssetRenderer;
    }
    
    public void initialize() {
        // Fresh maps on each run, so ids and coordinates from an earlier render are not mixed in.
        baseTileCoords		= new HashMap<Integer, ArrayList<Integer[]>>();
        userAssetIdMap = new HashMap<Long, UserAsset>();
        initialRender		= true;

        if(ServerConfig.UPDATE_MARKET) {
	        // This writes the global Config flag, not a local one, so expansion handling stays off
	        // wherever that flag is read later.
	        if(User.userDataWrapper.userExpansions == null || User.userDataWrapper.userExpansions.length == 0)
	            Config.USE_USER_EXPANSION = false;
	        
	        if(Config.USE_USER_EXPANSION)
	        {
	        	if(User.userDataWrapper.userExpansions == null || User.userDataWrapper.userExpansions.length == 0)
	        	{
	        	    populateUserAssetPositionMap();
	        	    UserExpansion.generateUserExpansionPointsFromBorderAssets();
	        	}
	        	else
	        	{
	        		// append the first border assets after the user assets
	        		List<UserAsset> borderAssetList = UserExpansion.getFirstBorderUserAssets();
	        		// Builds a new array of the stored assets followed by the first-border assets.
	        		// For example, 40 stored assets and 4 borders give 44 slots: indexes 0 to 39
	        		// are copied, and indexes 40 to 43 take borderAssetList entries 0 to 3.
	        		int userAssetsNoBorderLength = User.userDataWrapper.userAssets.length;
	    			UserAsset[] userAssets = new UserAsset[userAssetsNoBorderLength + borderAssetList.size()];
	    			int k = 0;
	    			for(; k < userAssetsNoBorderLength; k++){
	    				userAssets[k] = User.userDataWrapper.userAssets[k];
	    			}
	    			for(; k < userAssetsNoBorderLength + borderAssetList.size(); k++){
	    				userAssets[k] = borderAssetList.get(k-userAssetsNoBorderLength);
	    			}
	    			User.userDataWrapper.userAssets = userAssets;
	        	}
	        	
	        	//Update border as well
	        	if(User.userDataWrapper.userExpansions != null && User.userDataWrapper.userExpansions.length != 0)
    				populateUserAssetPositionMap();//to update border info
	        }
	        else
				populateUserAssetPositionMap();
	        
	        // Borders and tiles come first. The row scan only collects non-border assets, and
	        // placeFirstPriorityAssets places them once every row is done.
	        createTileActorsAndPlaceBorderAssets();
            placeFirstPriorityAssets();
        }
        else {
            // Older path. addFirstBorder sets the bounds that createTileActors reads, so these
            // calls must stay in this order.
            addFirstBorder();
            createTileActors();
            createFirstAssets();
        }
        afterAssetPlacement();
        KiwiGame.gameStage.addBaseTileCoords(baseTileCoords);
        // The static map is emptied after the hand-off, so a later render starts empty.
        baseTileCoords.clear();
    }
    
    @Deprecated
    private void createTileActors(){
        // Rows run top to bottom and columns left to right, inset two tiles from each bound. For
        // example, bounds 0..10 give x from 2 to 8 and y from 8 down to 2.
        for (int k = maxIsoY-2; k >= minIsoY+2; k--) {
            for (int j = minIsoX+2 ; j <= maxIsoX-2; j++) {
                TileActor tileActor	= TileActor.getTileActorAt(j, k, true);
                if (Config.BASETILE_ISO_SIZE == 1 ) {
                    addToBaseTiles(new Integer[] {j,k});
                    continue;
                }
                // Both 1 and -1 are tested because Java's % keeps the sign of the dividend: -3 % 2
                // is -1. So every tile with odd x and odd y is kept, including negative ones.
                if ((tileActor.isoX%2 == 1 || tileActor.isoX%2 == -1)
                        && (tileActor.isoY%2 == 1  || tileActor.isoY%2 == -1)){
                    addToBaseTiles(new Integer[] {j,k});
                }
            }
        }
    }
    
    @Deprecated
    public void createFirstAssets() {
        // Places a fixed starter set, each with a fixed id and tile: a bear cub, two pumpkins in
        // their last state, large rocks, and a tent and a cafe in their first state that
        // HAPPYHARVEST accepts as its next activity.
        UserAsset tent = null;
        UserAsset cafe = null;
        UserAsset rockdebris = null;
        UserAsset bunny = null;
        try{
            // Add bunny bear cub
            Asset bunnyAsset = AssetHelper.getAsset("bearcub");
            // The l suffix makes the id a long literal, 233 here.
            bunny = new UserAsset(233l, bunnyAsset.getFirstState(), 2, 2);

            Asset crop = AssetHelper.getAsset("pumpkin");

            UserAsset fertilizer = new UserAsset(251l, crop.getLastState(), 3, 5);
            // The two crops are placed at once, while the other assets wait until every lookup in
            // this block has finished.
            fertilizer.place();
            fertilizer.associatedActor.initializeStateTransitions();

            UserAsset fertilizer1 = new UserAsset(252l, crop.getLastState(), 3, 6);
            fertilizer1.place();
            fertilizer1.associatedActor.initializeStateTransitions();

            // Walks the tent's states in query order and keeps the first one that HAPPYHARVEST
            // accepts as its next activity. If none qualifies, tent stays null.
            List<AssetState> states = AssetHelper.getAssetStateDao().queryForEq("asset_id", "tent");
            Iterator<AssetState> iterator = states.iterator();
            while(iterator.hasNext()){
                AssetState state = iterator.next();
                if(Activity.findActivity(Config.ActivityName.HAPPYHARVEST).isNextActivity(state)){
                    tent = new UserAsset(237l, state, 7, 4);
                    break;
                }
            }

            // Same first-match scan for the cafe's states.
            iterator = AssetHelper.getAssetStateDao().queryForEq("asset_id", "cafe").iterator();
            while(iterator.hasNext()){
                AssetState state = iterator.next();
                if(Activity.findActivity(Config.ActivityName.HAPPYHARVEST).isNextActivity(state)){
                    cafe = new UserAsset(238l, state, 7, 7);
                    break;
                }
            }

            Asset rockdebrisAsset = AssetHelper.getAsset("rocks_large");
            rockdebris = new UserAsset(239l, rockdebrisAsset.getFirstState(), 6, 6);
        }
        catch(SQLException exp)
        {
            // On a database error, the stack trace is printed and the method goes on to the
            // placements below.
            exp.printStackTrace();
        }

        bunny.place();
        bunny.associatedActor.initializeStateTransitions();

        tent.place();
        tent.associatedActor.initializeStateTransitions();

        cafe.place();
        cafe.associatedActor.initializeStateTransitions();

        rockdebris.place();
        rockdebris.associatedActor.initializeStateTransitions();
    }

    private void afterAssetPlacement()
    {
        // Runs first, so the free-tile search below sees the board after border repair and after
        // the second-border ring is added.
        addSecondBorderAssets_IncludingCorner();
        //place those which have same location
        for (UserAsset sameLocationUserAsset: sameLocationAssets) {
            TileActor availableTile = null;
            for (TileActor tileActor: TileActor.freeTiles) {
                if (tileActor.isAvailable(sameLocationUserAsset.getNumTilesX(), sameLocationUserAsset.getNumTilesY())) {
                    availableTile = tileActor;
                    break;
                }
            }

            if(availableTile != null) {
                sameLocationUserAsset.xpos = availableTile.isoX;
                sameLocationUserAsset.ypos = availableTile.isoY;
                PlaceableActor placedActor = placeUserAsset(sameLocationUserAsset);
                if (placedActor != null) {
                    KiwiGame.gameStage.repositionedActors.add(placedActor);
                }
            }
            // The sync runs once per displaced asset, inside the loop, even when nothing was
            // placed.
            KiwiGame.gameStage.syncRepositionedActors();
        }
        //place auto generate assets
        for(UserAsset autoGenerateAsset: leastPriorityAssets) {
            TileActor tileActor = TileActor.getTileActorAt(autoGenerateAsset.xpos, autoGenerateAsset.ypos);
            if(tileActor!= null && tileActor.isAvailable(autoGenerateAsset.getAsset().numTilesX, autoGenerateAsset.getAsset().numTilesY)) {
                placeUserAsset(autoGenerateAsset);
            } else {
                Gdx.app.log(getClass().getSimpleName(), "Unable to place asset, ignoring : " + autoGenerateAsset.id + ", " + autoGenerateAsset.getAsset().id);
            }
        }

        // Runs last, so each relative actor sees all of its neighbours already placed.
        setRelativeActorsOrientation();
    }

    @Deprecated
    public void addFirstBorder() {
        // Lays a rectangular ring of random border assets from (0,0) to (MAP_END_X-2,
        // MAP_END_Y-2). The top and bottom rows cover the full width, and the side columns use
        // startY+1 to endY-1 so the corners are not placed twice. For example, with both ends at
        // 10 the ring spans 0..8 and holds 9+9+7+7 = 32 borders.
        int startX	= 0;
        int startY	= 0;
        
        int endX	= Config.MAP_END_X - 2;
        int endY	= Config.MAP_END_Y - 2;

        // up and down
        for (int j = startX; j <= endX; j++) {
            borderActorList.add(createBorderAsset(KiwiGame.gameStage.baseTileGroup.getTileAt(j, startY, true)));
            borderActorList.add(createBorderAsset(KiwiGame.gameStage.baseTileGroup.getTileAt(j, endY, true)));
        }

        // left and right
        for (int j = startY+1; j < endY; j++) {
            borderActorList.add(createBorderAsset(KiwiGame.gameStage.baseTileGroup.getTileAt(startX, j, true)));
            borderActorList.add(createBorderAsset(KiwiGame.gameStage.baseTileGroup.getTileAt(endX, j, true)));
        }
        // Bounds are copied from Config after the ring is laid, and createTileActors then insets
        // them by two.
        minIsoX = Config.MAP_START_X;
        minIsoY = Config.MAP_START_Y;
        maxIsoX	= Config.MAP_END_X;
        maxIsoY = Config.MAP_END_Y;
    }

    private void setRelativeActorsOrientation() {
        // Each relative actor works out its corner shape from the actors around it, so this needs
        // placement to be finished.
        for (RelativeActor actor : relativeActorList) {
            actor.checkForCorner();
        }
    }

    /**
     * Reads the current singleton's map through the static field directly, so an instance must
     * already exist.
     */
    public static Map<Long, UserAsset> getUserAssetPoisitionMap() {
        return userAssetRenderer.userAssetPositionMap;
    }
    /**
     * Position key to the one asset that owns that tile: a first-border asset if one claims it,
     * otherwise the first asset read there.
     */
    private Map<Long, UserAsset> userAssetPositionMap = new HashMap<Long, UserAsset>();
    /**
     * Assets that collided with another asset on the same tile. afterAssetPlacement later puts
     * them on any free tile that fits.
     */
    private List<UserAsset> sameLocationAssets = new ArrayList<UserAsset>();
    private List<UserAsset> leastPriorityAssets = new ArrayList<UserAsset>();

    private boolean isLeastPriorityAsset(UserAsset uAsset){
        return uAsset.getAsset().isAutoGeneratedAsset();
    }

    private void populateUserAssetPositionMap() {
        if(Config.ENABLE_LOCAL_STORE_USER_DATA){
            // Cleared so the list is rebuilt from this pass when local storage is on.
            User.userData.otherLocationUserAssets.clear();
        }
        for(UserAsset userAsset: User.userDataWrapper.userAssets) {
            Asset asset = userAsset.getAsset();
            // An asset with no definition is logged as inconsistent data and skipped entirely.
            if(asset == null) {
	        	KiwiGame.deviceApp.getCustomLogger().log(userAsset.toString());
				KiwiGame.deviceApp.getCustomLogger().handleException(new Exception("Inconsistent Data"), LogEventType.INCONSISTENT_DATA_ERROR);
            }
            else {
                // Assets for another location are recorded in otherLocationUserAssets. Only the
                // inventory items among them go on to the steps below.
                if(!Config.CURRENT_LOCATION.isSupported(asset)){
                    User.userData.otherLocationUserAssets.add(userAsset);
                    if(!userAsset.isInventoryItem){
                        continue;
                    }
                }
                // position key combining both coordinates
                long coordinate = userAsset.xpos * 2147483647l + userAsset.ypos;
                if(isLeastPriorityAsset(userAsset)){
                    leastPriorityAssets.add(userAsset);
                }
                else if(userAsset.isInventoryItem) {
                    // Inventory items are not put on the map. A copy with the same fields is made,
                    // removed, and added to the inventory.
                    UserAsset newAsset = new UserAsset(userAsset.id, userAsset.getState(), userAsset.xpos, userAsset.ypos, userAsset.getStateStartTime(), userAsset.getActivityStartTime(), userAsset.flipStatus, userAsset.happiness, userAsset.isInventoryItem, userAsset.regenerateCount, userAsset.maxRegenerateCount, userAsset.level, userAsset.craftitem);
                    newAsset.remove();
                    newAsset.addUserAssetToInventory();
                }
                else
                {
                    UserAsset sameLocationAsset = userAssetPositionMap.get(coordinate);

                    // On a collision, a first-border newcomer always takes the tile, and the
                    // earlier owner moves to sameLocationAssets; any other newcomer goes there
                    // itself. For example, a tree and then a border at one key leaves the border
                    // in the map and the tree in the list. A second border on a border's tile
                    // displaces the first one.
                    if (sameLocationAsset != null) {
                        UserAsset toBePlacedInSameLocationAsset = null;
                        if(userAsset.getAsset().isFirstBorder()) {
                            // swap move border ahead to concerned tile
                            userAssetPositionMap.remove(coordinate);
                            userAssetPositionMap.put(coordinate, userAsset);
                            updateMinMaxPosition(userAsset);
                            toBePlacedInSameLocationAsset = sameLocationAsset;
                        } else {
                            toBePlacedInSameLocationAsset = userAsset;
                        }
                        sameLocationAssets.add(toBePlacedInSameLocationAsset);
                    } else {
                        userAssetPositionMap.put(coordinate, userAsset);
                        updateMinMaxPosition(userAsset);
                    }
                }
            }
        }
    }

    private void updateMinMaxPosition(UserAsset userAsset) {
        // Assets with no definition leave the bounds unchanged. After each call the Config map
        // bounds are overwritten with these fields, so the two always match.
        if(userAsset.getAsset() != null) {
            if(userAsset.xpos < minIsoX) {
                minIsoX = userAsset.xpos;
            }
            if(userAsset.xpos > maxIsoX) {
                maxIsoX = userAsset.xpos;
            }
            if(userAsset.ypos < minIsoY) {
                minIsoY = userAsset.ypos;
            }
            if(userAsset.ypos > maxIsoY) {
                maxIsoY = userAsset.ypos;
            }
            Config.MAP_START_X = minIsoX;
            Config.MAP_START_Y = minIsoY;
            Config.MAP_END_X   = maxIsoX;
            Config.MAP_END_Y   = maxIsoY;
        }

    }

    public UserAsset getUserAssetAtPosition(int isoX, int isoY) {
        // Uses the same key formula as populateUserAssetPositionMap and returns null when no asset
        // owns the tile.
        long coordinate = isoX * 2147483647l + isoY;
        return userAssetPositionMap.get(coordinate);
    }

    private void createTileActorsAndPlaceBorderAssets() {
        // positiveX walks right from minIsoX while negativeX walks left from maxIsoX, so each row
        // is scanned from both ends toward the middle. The inner loop breaks once the two cross.
        // On odd widths, both walkers reach the middle column, which is handled only once.
        int positiveX = minIsoX - 1;
        int negativeX = maxIsoX + 1;
        // Each row starts with both creation flags false, and a flag flips each time its walker
        // crosses a first-border asset, so tiles are created only between borders. For example, in
        // a row from 0 to 4 with borders at 0 and 4: step one places both borders and turns both
        // flags on, step two creates tiles 1 and 3, step three creates tile 2 once, and step four
        // breaks.
        for (int k = maxIsoY; k >= minIsoY; k--) {
            for (int j = minIsoX; j <= maxIsoX; j++) {
                positiveX++;
                negativeX--;
                if(positiveX > negativeX) {
                    break;
                }
                // The flag is read before this position's asset can flip it, so this scan does not
                // create the border's own tile; only the tiles after it.
                if(createTileActorsPositiveX) {
                    TileActor tileActor = TileActor.getTileActorAt(positiveX, k, true);
                    checkAddToBaseTiles(tileActor);
                }
                if(createTileActorsNegativeX && !(positiveX == negativeX && createTileActorsPositiveX)) {
                    TileActor tileActor = TileActor.getTileActorAt(negativeX, k, true);
                    checkAddToBaseTiles(tileActor);
                }

                // Non-border assets are only collected here and are placed after every row, in
                // placeFirstPriorityAssets.
                UserAsset userAssetPostiveX = getUserAssetAtPosition(positiveX, k);
                if(userAssetPostiveX != null) {
                    if(userAssetPostiveX.getAsset().isFirstBorder()) {
                        createTileActorsPositiveX = !createTileActorsPositiveX;
                        placeUserAsset(userAssetPostiveX);
                    } else {
                        firstPriorityAssets.add(userAssetPostiveX);
                    }
                }

                // At the middle column, the asset is looked up only once, from the positive side.
                UserAsset userAssetNegativeX = positiveX != negativeX ? getUserAssetAtPosition(negativeX, k) : null;
                if(userAssetNegativeX != null) {
                    if(userAssetNegativeX.getAsset().isFirstBorder()) {
                        createTileActorsNegativeX = !createTileActorsNegativeX;
                        placeUserAsset(userAssetNegativeX);
                    } else {
                        firstPriorityAssets.add(userAssetNegativeX);
                    }
                }
            }
            // Reset for each row, so border state does not carry into the next row.
            createTileActorsPositiveX = false;
            createTileActorsNegativeX = false;
            positiveX = minIsoX - 1;
            negativeX = maxIsoX + 1;
        }
    }

    private PlaceableActor placeUserAsset(UserAsset uasset) {
        // Places a fresh copy built from every stored field, not the original object, and that
        // copy is what userAssetIdMap holds. Border actors go to borderActorList and relative
        // actors to relativeActorList. A null result still goes into tempPlaceableActors, whose
        // readers skip nulls, but into neither typed list.
        UserAsset newAsset = new UserAsset(uasset.id, uasset.getState(), uasset.xpos, uasset.ypos, uasset.getStateStartTime(), uasset.getActivityStartTime(), uasset.flipStatus, uasset.happiness, uasset.isInventoryItem, uasset.regenerateCount, uasset.maxRegenerateCount, uasset.level, uasset.craftitem);
        EventLogger.INIT_USER_DATA.debug("Adding Asset : " + newAsset);
        UserAssetRenderer.userAssetIdMap.put(newAsset.id, newAsset);
        PlaceableActor actor = newAsset.place();
        tempPlaceableActors.add(actor);
        if(actor instanceof BorderActor) {
            borderActorList.add((BorderActor)actor);
        } else if(actor instanceof RelativeActor) {
            relativeActorList.add((RelativeActor)actor);
        }

        return actor;
    }

    /**
     * Non-border assets found during the row scan, kept in scan order.
     */
    private List<UserAsset> firstPriorityAssets = new ArrayList<UserAsset>();
    /**
     * Row-scan flags: true while the walker from that side is past an odd number of borders and
     * should create tiles.
     */
    private boolean createTileActorsPositiveX = false;
    private boolean createTileActorsNegativeX = false;
    private void placeFirstPriorityAssets() {
        for(UserAsset userAsset : firstPriorityAssets) {
            placeUserAsset(userAsset);
        }
    }

    private void checkInconsistentData() {
        // Used when Config.RESET_USER_THICKET is false. Each border with fewer than two border
        // neighbours is removed from the stage. Then its row is walked left and right from the
        // removed tile, adding each walked tile to the base tiles, until a border actor is met.
        // The flag declared below is local and leaves the static foundInConsistency untouched.
        if(ServerConfig.CHECK_INCONSTENT_DATA) {
            boolean foundInConsistency = false;
            List<BorderActor> borderActorsToBeDeleted = new ArrayList<BorderActor>();
            for (BorderActor thicket : borderActorList) {
                if (thicket != null && thicket.getBasePrimaryTile() != null) {

                    int isoX = thicket.getBasePrimaryTile().isoX;
                    int isoY = thicket.getBasePrimaryTile().isoY;

                    if (checkSingleBorderActor(thicket)) {
                        foundInConsistency = true;
                        TileActor baseTileActor = thicket.getBasePrimaryTile();
                        borderActorsToBeDeleted.add(thicket);
                        List<TileActor> neighbourTileActors = getNeighbourTiles(thicket);
                        KiwiGame.gameStage.removeActor(thicket);
                        for (TileActor tileActor : neighbourTileActors) {
                            if (tileActor != null && tileActor.getPlaceableActor() instanceof BorderActor) {
                                BorderActor neighbourBorderActor = (BorderActor) tileActor.placedActor;
                                if (checkSingleBorderActor(neighbourBorderActor)) {
                                    // This overload has no depth limit; each tile walk below stops
                                    // after 100 steps. It is used only when
                                    // Config.RESET_USER_THICKET is false.
                                    checkInconsistentData();
                                }
                            }
                        }
                        // The leftward walk starts one tile left of the removed border. The check
                        // loopCount < 100 stops it after at most 99 steps when no border is met.
                        isoX = isoX - 1;
                        TileActor tileActor = TileActor.getTileActorAt(isoX, isoY, true);
                        int loopCount = 0;
                        while (!(tileActor.placedActor instanceof BorderActor) && ++loopCount < 100) {
                            isoX = tileActor.isoX - 1;
                            checkAddToBaseTiles(tileActor);
                            tileActor = TileActor.getTileActorAt(isoX, isoY, true);
                        }

                        isoX = baseTileActor.isoX;
                        isoY = baseTileActor.isoY;

                        // The rightward walk starts one tile right of the removed border and has
                        // its own step count.
                        tileActor = TileActor.getTileActorAt(isoX + 1, isoY, true);
                        loopCount = 0;
                        while (!(tileActor.placedActor instanceof BorderActor) && ++loopCount < 100) {
                            isoX = tileActor.isoX + 1;
                            checkAddToBaseTiles(tileActor);
                            tileActor = TileActor.getTileActorAt(isoX, isoY, true);
                        }
                    }
                }
            }
            // Ten or more removals are reported as a border error, but the repair still goes
            // ahead.
            if(borderActorsToBeDeleted.size() >= 10) {
                AndroidCustomLogger.getInstance().handleException(new Exception("Border data inconsistent"), LogEventType.INCONSISTENT_BORDER_ERROR);
            }
            if (foundInConsistency) {
                // After removals, each multi-tile actor tries to re-seat on the tile at its stored
                // position. Those that cannot are moved to any free tile, and every re-seated
                // actor has its dependency map updated.
                List<PlaceableActor> misplacedActors = new ArrayList<PlaceableActor>();
                for(PlaceableActor userActor: tempPlaceableActors) {
                    if (userActor != null && (userActor.getTilesX() > 1 || userActor.getTilesY() > 1)) {
                        TileActor baseTile = TileActor.getTileActorAt(userActor.userAsset.xpos, userActor.userAsset.ypos, true);
                        boolean isPlaced = userActor.initializeBasePrimaryTile(baseTile, true);
                        if(!isPlaced) {
                            misplacedActors.add(userActor);
                        } else {
                            IsometricRenderer.updateDependencyMap(userActor, 2, true);
                        }
                    }
                }
                for(PlaceableActor userActor: misplacedActors) {
                    userActor.placeOnFreeTile();
                    IsometricRenderer.updateDependencyMap(userActor, 2, true);
                }
            }
        }
    }

    /**
     * Returns true when the border is past repair here: there are no border actors at all, more
     * than 2 borders are queued for deletion, or the tile walks exceed 100 steps in all. The
     * caller treats true as a reason to reset the user's expansion and exit.
     */
    private boolean checkInconsistentData(List<BorderActor> borderActorsToBeDeleted, boolean resetExpansion) {
        if(ServerConfig.CHECK_INCONSTENT_DATA) {
            // An empty border list counts as unrecoverable; a null list skips this test.
            if(borderActorList != null && borderActorList.size() == 0){
                return true;
            }
            // The first call passes null and gets a new list, while recursive calls share the same
            // list. Removals therefore add up across levels: the third removal makes the size 3,
            // and the next size check returns true.
            if(borderActorsToBeDeleted == null) {
                borderActorsToBeDeleted = new ArrayList<BorderActor>();
            } else if(borderActorsToBeDeleted.size() > 2){ // more than 2 borders to delete is not handled here
                return true;
            }
            int loopCount = 0;

            for (BorderActor thicket : borderActorList) {
                if (thicket != null && thicket.getBasePrimaryTile() != null) {

                    int isoX = thicket.getBasePrimaryTile().isoX;
                    int isoY = thicket.getBasePrimaryTile().isoY;

                    if (checkSingleBorderActor(thicket)) {
                        // Sets the static flag, which the caller reads to decide whether to
                        // re-seat actors.
                        foundInConsistency = true;
                        TileActor baseTileActor = thicket.getBasePrimaryTile();
                        borderActorsToBeDeleted.add(thicket);
                        List<TileActor> neighbourTileActors = getNeighbourTiles(thicket);
                        KiwiGame.gameStage.removeActor(thicket);
                        for (TileActor tileActor : neighbourTileActors) {
                            if (tileActor != null && tileActor.getPlaceableActor() instanceof BorderActor) {
                                BorderActor neighbourBorderActor = (BorderActor) tileActor.placedActor;
                                if (checkSingleBorderActor(neighbourBorderActor)) {
                                    // A recursive call shares the deletion list but starts its own
                                    // loopCount, so each level of recursion gets a separate
                                    // 100-step budget.
                                    if (checkInconsistentData(borderActorsToBeDeleted, resetExpansion)) {
                                        return true;
                                    }
                                }
                            }
                        }
                        isoX = isoX - 1;
                        TileActor tileActor = TileActor.getTileActorAt(isoX, isoY, true);
                        while (!(tileActor.placedActor instanceof BorderActor)) {
                            // loopCount is shared across every border in this call; it bounds both
                            // the leftward walk and the rightward walk below.
                            if(++loopCount >= 100 || borderActorsToBeDeleted.size() > 2){
                                return true;
                            }
                            isoX = tileActor.isoX - 1;
                            checkAddToBaseTiles(tileActor);
                            tileActor = TileActor.getTileActorAt(isoX, isoY, true);
                        }

                        isoX = baseTileActor.isoX;
                        isoY = baseTileActor.isoY;

                        tileActor = TileActor.getTileActorAt(isoX + 1, isoY, true);
                        while (!(tileActor.placedActor instanceof BorderActor)) {
                            if(++loopCount >= 100 || borderActorsToBeDeleted.size() > 2){
                                return true;
                            }
                            isoX = tileActor.isoX + 1;
                            checkAddToBaseTiles(tileActor);
                            tileActor = TileActor.getTileActorAt(isoX, isoY, true);
                        }
                    }
                }
            }
        }
        return false;
    }

    private boolean checkSingleBorderActor(BorderActor thicket) {
        // A border counts as a dead end when fewer than two of its four side neighbours hold
        // border actors. For example, a border with one border to its left and empty tiles
        // elsewhere counts 1 and returns true, while a segment in a straight run counts 2 and
        // returns false.
        int numberOfBorderActorNeighbours = 0;
        List<TileActor> neighbourTileActors = getNeighbourTiles(thicket);
        for (TileActor tileActor : neighbourTileActors) {
            if (tileActor != null && tileActor.getPlaceableActor() instanceof BorderActor) {
                numberOfBorderActorNeighbours++;
            }
        }
        if (numberOfBorderActorNeighbours < 2) { // dead end of the border
            return true;
        }
        return false;
    }

    private List<TileActor> getNeighbourTiles(BorderActor thicket) {
        // Returns the four side tiles in the order right, up, left, down. Lookups pass false and
        // entries can be null, which every caller checks.
        int isoX = thicket.getBasePrimaryTile().isoX;
        int isoY = thicket.getBasePrimaryTile().isoY;

        List<TileActor> neighbourTileActors = new ArrayList<TileActor>();
        neighbourTileActors.add(TileActor.getTileActorAt(isoX + 1, isoY, false));
        neighbourTileActors.add(TileActor.getTileActorAt(isoX, isoY + 1, false));
        neighbourTileActors.add(TileActor.getTileActorAt(isoX - 1, isoY, false));
        neighbourTileActors.add(TileActor.getTileActorAt(isoX, isoY - 1, false));
        return neighbourTileActors;
    }

    private void addSecondBorderAssets_IncludingCorner(){

    	// Picks a border repair path, then gives each border with an open side or corner its ring
    	// of second-border and fog actors.
    	if(ServerConfig.CHECK_INCONSTENT_DATA) {
        	// With RESET_USER_THICKET on, the bounded check decides. True asks the server to reset
        	// the user's expansion and starts the exit thread, and no actors are re-seated.
        	if(Config.RESET_USER_THICKET){
        		foundInConsistency = false;
        		boolean resetUserExpansion = checkInconsistentData(null, false);
                if(resetUserExpansion)
                {
                    ServerApi.takeResetExpansionAction(ServerAction.RESET_USER_EXPANSION, true, null);
                    KiwiGame.startExitThread();
				}else
        		if(foundInConsistency){
                	// Re-seats actors as the older path does, except that
                	// initializeBasePrimaryTile gets false here. An actor still without a base
                	// tile after placeOnFreeTile is logged instead of being added to the
                	// dependency map.
                	List<PlaceableActor> misplacedActors = new ArrayList<PlaceableActor>();
                	for(PlaceableActor userActor: tempPlaceableActors) {
						if (userActor != null && (userActor.getTilesX() > 1 || userActor.getTilesY() > 1)) {
		            		TileActor baseTile = TileActor.getTileActorAt(userActor.userAsset.xpos, userActor.userAsset.ypos, true);
		            		boolean isPlaced = userActor.initializeBasePrimaryTile(baseTile, false);
            				if(!isPlaced) {
	                    		misplacedActors.add(userActor);
            				} else {
		            			IsometricRenderer.updateDependencyMap(userActor, 2, true);
							}
						}
					}
	            	for(PlaceableActor userActor: misplacedActors) 
	            	{
	            		userActor.placeOnFreeTile();
	            		if(userActor.getBasePrimaryTile() == null) {
	            		    AndroidCustomLogger.getInstance().handleException(new Exception("Insistent data for user asset: " + userActor.userAsset.id + " asset_id" + userActor.userAsset.getAsset().id), LogEventType.INCONSISTENT_DATA_ERROR);
	            		} else {
            			    IsometricRenderer.updateDependencyMap(userActor, 2, true);
	            		}
	            	}
	            	// Reset so a later call starts clean.
	            	foundInConsistency = false;
        		}
        	}else {
                checkInconsistentData();
            }
        }

        // Runs whatever the check decided, even after an exit was started. Second borders placed
        // for earlier borders change the side strings of later ones, so list order affects the
        // result.
        for (BorderActor thicket : borderActorList) {
            int borderSide = getBorderSide(getBorderString(thicket));
            if (borderSide != 0) {
                addSecondBorderNeighbours(thicket, borderSide, true);
            }
        }
    }

    private static void checkAddToBaseTiles(TileActor tileActor) {
        // Applies the same odd-coordinate filter as createTileActors to a single tile.
        if (Config.BASETILE_ISO_SIZE == 1) {
            addToBaseTiles(new Integer[]{tileActor.isoX ,tileActor.isoY});
            return;
        }
        if ((tileActor.isoX % 2 == 1 || tileActor.isoX % 2 == -1)
                && (tileActor.isoY % 2 == 1 || tileActor.isoY % 2 == -1)) {
            addToBaseTiles(new Integer[]{tileActor.isoX ,tileActor.isoY});
        }
    }

    public static void addToBaseTiles(Integer[] baseTileCoord) {
        // Appends to the list for the coordinate's bucket index and creates that list on first
        // use. The put only matters for a new list, since an existing one is already stored.
        int index = User.baseTilesPositionModel.getIndexForPositionWithPercentage(baseTileCoord[0], baseTileCoord[1]);
        ArrayList<Integer[]> list = baseTileCoords.get(index);
		if (list == null){
			list = new ArrayList<Integer[]>();
		}
		list.add(baseTileCoord);
		baseTileCoords.put(index, list);
	}

    public static String getBorderString(BorderActor borderActor) {
        // Builds a string of the sides whose neighbouring tile is missing or holds a second-border
        // actor. Sides are always added in the order T, R, B, L, so an open top-left gives "TL".
        // An empty string means no open side, and null means the actor has no base tile.
        TileActor basePrimaryTile	= borderActor.getBasePrimaryTile();
        if(basePrimaryTile == null){
            return null;
        }
        StringBuffer borderString = new StringBuffer();

        TileActor tileActor	= basePrimaryTile.getNextTileActorOnYAxis();
        if(tileActor == null) {
            borderString.append("T");
        }
        else if(tileActor.placedActor != null && tileActor.placedActor.name.contains(Config.SECOND_BORDER_NAME)){
            borderString.append("T");
        }

        tileActor = basePrimaryTile.getNextTileActorOnXAxis();
        if(tileActor == null) {
            borderString.append("R");
        }
        else if(tileActor.placedActor != null && tileActor.placedActor.name.contains(Config.SECOND_BORDER_NAME)){
            borderString.append("R");
        }

        tileActor = basePrimaryTile.getPrevTileActorOnYAxis();
        if(tileActor == null) {
            borderString.append("B");
        }
        else if(tileActor.placedActor != null && tileActor.placedActor.name.contains(Config.SECOND_BORDER_NAME)){
            borderString.append("B");
        }

        tileActor = basePrimaryTile.getPrevTileActorOnXAxis();
        if(tileActor == null) {
            borderString.append("L");
        }
        else if(tileActor.placedActor != null && tileActor.placedActor.name.contains(Config.SECOND_BORDER_NAME)){
            borderString.append("L");
        }

        return borderString.toString();
    }

    public static int getBorderSide(String borderString) {
        // Turns a side string into a bit mask with T=1, R=2, B=4, L=8. Only single sides and the
        // four corners are recognised, in either letter order; for example, "TR" gives 1+2 = 3.
        // Anything else, including null, empty, "TB" or three letters, gives 0.
        int borderSide = 0;
        if(borderString != null){
            if(borderString.equals("T"))	borderSide	= 1;
            else if(borderString.equals("R"))	borderSide	= 2;
            else if(borderString.equals("B"))	borderSide	= 4;
            else if(borderString.equals("L"))	borderSide	= 8;
            else if(borderString.equals("LT") || borderString.equals("TL"))	borderSide	= 9;
            else if(borderString.equals("RT") || borderString.equals("TR"))	borderSide	= 3;
            else if(borderString.equals("RB") || borderString.equals("BR"))	borderSide	= 6;
            else if(borderString.equals("LB") || borderString.equals("BL"))	borderSide	= 12;
        }
        return borderSide;
    }

    public static void addSecondBorderNeighbours(BorderActor borderActor, int scanSide, boolean updateBoundaries) {

        // For an edge side, fills two tiles outward from the border: the near one with a
        // second-border actor and the far one with a fog tile. For a corner, fills three near
        // tiles (both edges and the diagonal) and five far tiles, with the outer corner using the
        // corner mask. For example, mask 3 at (5,5) fills (5,6), (6,5) and (6,6), then far tiles
        // (7,5), (5,7), (7,6), (6,7) and (7,7).
        int isoX			= borderActor.getBasePrimaryTile().isoX;
        int isoY			= borderActor.getBasePrimaryTile().isoY;

        if(updateBoundaries){
            // Widens the map bounds before placing, so the new tiles fall inside them.
            updateMapBoundryCoordinates(borderActor);
        }

        switch (scanSide) {
            case 1:
                addSecondBorderAssets(isoX, isoY+1, isoX, isoY+2, true, scanSide);
                break;
            case 2:
                addSecondBorderAssets(isoX+1, isoY, isoX+2, isoY, true, scanSide);
                break;
            case 3:
                // Corner cases pass false so addSecondBorderAssets skips its own far tile; the
                // five create2xSecondBorder calls below make the far tiles with fixed directions.
                addSecondBorderAssets(isoX, isoY+1, isoX, isoY+2, false, scanSide);
                addSecondBorderAssets(isoX+1, isoY, isoX+2, isoY, false, scanSide);
                addSecondBorderAssets(isoX+1, isoY+1, isoX+1, isoY+2, false, scanSide);
                create2xSecondBorder(isoX+2, isoY, 2);
                create2xSecondBorder(isoX, isoY+2, 1);
                create2xSecondBorder(isoX+2, isoY+1, 2);
                create2xSecondBorder(isoX+1, isoY+2, 1);
                create2xSecondBorder(isoX+2, isoY+2, scanSide);
                break;
            case 4:
                addSecondBorderAssets(isoX, isoY-1, isoX, isoY-2, true, scanSide);
                break;
            case 6:
                addSecondBorderAssets(isoX, isoY-1, isoX, isoY-2, false, scanSide);
                addSecondBorderAssets(isoX+1, isoY, isoX+2, isoY, false, scanSide);
                addSecondBorderAssets(isoX+1, isoY-1, isoX+1, isoY-2, false, scanSide);
                create2xSecondBorder(isoX+2, isoY, 2);
                create2xSecondBorder(isoX, isoY-2, 4);
                create2xSecondBorder(isoX+2, isoY-1, 2);
                create2xSecondBorder(isoX+1, isoY-2, 4);
                create2xSecondBorder(isoX+2, isoY-2, scanSide);
                break;
            case 8:
                addSecondBorderAssets(isoX-1, isoY, isoX-2, isoY, true, scanSide);
                break;
            case 9:
                addSecondBorderAssets(isoX, isoY+1, isoX, isoY+2, false, scanSide);
                addSecondBorderAssets(isoX-1, isoY, isoX-2, isoY, false, scanSide);
                addSecondBorderAssets(isoX-1, isoY+1, isoX-1, isoY+2, false, scanSide);
                create2xSecondBorder(isoX-2, isoY, 8);
                create2xSecondBorder(isoX, isoY+2, 1);
                create2xSecondBorder(isoX-2, isoY+1, 8);
                create2xSecondBorder(isoX-1, isoY+2, 1);
                create2xSecondBorder(isoX-2, isoY+2, scanSide);
                break;
            case 12:
                addSecondBorderAssets(isoX, isoY-1, isoX, isoY-2, false, scanSide);
                addSecondBorderAssets(isoX-1, isoY, isoX-2, isoY, false, scanSide);
                addSecondBorderAssets(isoX-1, isoY-1, isoX-1, isoY-2, false, scanSide);
                create2xSecondBorder(isoX-2, isoY, 8);
                create2xSecondBorder(isoX, isoY-2, 4);
                create2xSecondBorder(isoX-2, isoY-1, 8);
                create2xSecondBorder(isoX-1, isoY-2, 4);
                create2xSecondBorder(isoX-2, isoY-2, scanSide);
                break;
            default: break;
        }
    }

    public static void updateMapBoundryCoordinates(BorderActor borderActor) {
        // Each bound moves by exactly two when the border tile plus or minus two passes it,
        // however far past it is. For example, MAP_START_X 0 and a border at x=1 give -1 < 0, so
        // MAP_START_X becomes -2.
        if(borderActor.getBasePrimaryTile().isoX-2 < Config.MAP_START_X){
            Config.MAP_START_X -= 2;
        }
        if(borderActor.getBasePrimaryTile().isoY-2 < Config.MAP_START_Y){
            Config.MAP_START_Y -= 2;
        }
        if(borderActor.getBasePrimaryTile().isoX+2 > Config.MAP_END_X){
            Config.MAP_END_X += 2;
        }
        if(borderActor.getBasePrimaryTile().isoY+2 > Config.MAP_END_Y){
            Config.MAP_END_Y += 2;
        }
    }

    public static void addSecondBorderAssets(int isoX1, int isoY1, int isoX2, int isoY2, boolean createSecondBorder, int scanSide) {
        // The near tile is filled only if it does not exist yet or makePlaceForSecondBorderForest
        // returns true for it. A free near tile gets a second-border actor, and when
        // createSecondBorder is true the far tile gets a fog tile. If the near tile already holds
        // a second border, the far tile is filled only when it is empty.
        TileActor tileActor = KiwiGame.gameStage.baseTileGroup.getTileAt(isoX1, isoY1);
        if(tileActor == null || tileActor.makePlaceForSecondBorderForest()) {
            tileActor = KiwiGame.gameStage.baseTileGroup.getTileAt(isoX1, isoY1, true);
            // if tile is free
            if(tileActor.placedActor == null) {
                createSecondBorderActor(tileActor, scanSide);
                if(createSecondBorder) {
                    create2xSecondBorder(isoX2, isoY2, scanSide);
                }
            }
            else if(createSecondBorder && tileActor.placedActor.name.contains(Config.SECOND_BORDER_NAME)){
                if(KiwiGame.gameStage.baseTileGroup.getTileAt(isoX2, isoY2, true).placedActor == null){
                    create2xSecondBorder(isoX2, isoY2, scanSide);
                }
            }
        }
    }


    public static BorderActor createBorderAsset (TileActor targetBaseTile) {
        // Picks a random border asset by shuffling the list that getBorderAssets returns, in
        // place, and taking its first entry. An empty list makes get(0) throw.
        List<Asset> borderAssets = AssetHelper.getBorderAssets();
        Collections.shuffle(borderAssets);
        BorderActor thicketActor = borderAssets.get(0).place(targetBaseTile, BorderActor.class);
        return thicketActor;
    }

    public static PlaceableActor createSecondBorderActor(TileActor targetBaseTile, int scanSide){

        // Images are cached per orientation and per bucket index from
        // User.secondBorderActorPositionModel. The list is pre-filled with nulls so set(index)
        // works, which needs an index below Config.SECOND_BORDER_IMAGE_COUNT. The actor gets asset
        // type 0, which refreshSecondBorderActor leaves alone, and its four neighbours are
        // refreshed after it is added.
        String orientation	= SecondBorderActor.getOrientation(scanSide);

        if(secondBorderAssets == null) {
            secondBorderAssets = new HashMap<String, ArrayList<TiledAsset>>();
        }

        int index = User.secondBorderActorPositionModel.getIndexForPosition(targetBaseTile.isoX, targetBaseTile.isoY);
        if(secondBorderAssets.get(orientation) == null)
        {
            ArrayList<TiledAsset> lst = new ArrayList<TiledAsset>(Config.SECOND_BORDER_IMAGE_COUNT);
            for(int i = 0; i < Config.SECOND_BORDER_IMAGE_COUNT; i++) {
                lst.add(null);
            }
            secondBorderAssets.put(orientation, lst);
        }

        if(secondBorderAssets.get(orientation).get(index) == null) {
            String filePath = Config.BGS_FOLDER + Config.CURRENT_LOCATION.getPrefix() + Config.BORDER_SPRITE_ASSET_NAME;
            secondBorderAssets.get(orientation).set(index, PackedAsset.getTiledAsset(filePath, Config.FIRST_FOREST_NAME + "-" + index, 1, 1));
        }

        SecondBorderActor forestActor = new SecondBorderActor(Config.SECOND_BORDER_NAME, secondBorderAssets.get(orientation).get(index), null, targetBaseTile, false, false, 0);
        KiwiGame.gameStage.addPlaceableActor(forestActor, false);
        scanSides(targetBaseTile);
        return forestActor;
    }

    private static void scanSides(TileActor tileActor) {
        refreshSecondBorderActor(tileActor.getNextTileActorOnYAxis());
        refreshSecondBorderActor(tileActor.getNextTileActorOnXAxis());
        refreshSecondBorderActor(tileActor.getPrevTileActorOnXAxis());
        refreshSecondBorderActor(tileActor.getPrevTileActorOnYAxis());
    }

    public static void create2xSecondBorder(int isoX, int isoY, int scanSide){
        // Acts only where no tile exists yet. It creates the tile and a fog actor whose image name
        // carries the orientation and frame 0, stores scanSide as its type, and refreshes the
        // neighbours; existing tiles are left untouched.
        TileActor tileActor = KiwiGame.gameStage.baseTileGroup.getTileAt(isoX, isoY);
        if(tileActor == null) {
            tileActor = KiwiGame.gameStage.baseTileGroup.getTileAt(isoX, isoY, true);
            String orientation	= SecondBorderActor.getOrientation(scanSide);
            String filePath = Config.BGS_FOLDER + Config.CURRENT_LOCATION.getPrefix() + Config.BORDER_SPRITE_ASSET_NAME;
            SecondBorderActor fogActor	= new SecondBorderActor(Config.SECOND_BORDER_NAME, PackedAsset.getTiledAsset(filePath, Config.SECOND_BORDER_NAME + "-" + orientation + "-" + 0, 1, 1), null, tileActor, false, true, scanSide);
            KiwiGame.gameStage.addPlaceableActor(fogActor, false);
            scanSides(tileActor);
        }
    }

    public static void refreshSecondBorderActor(TileActor tileActor){

        // Recomputes the mask of empty side neighbours with the same weights as getBorderSide, and
        // replaces the actor with a fog actor for the new mask if it differs from the stored type.
        // For example, a tile typed 3 whose bottom and left are filled becomes type 2 once its top
        // is filled. It does not refresh its own neighbours, so a change spreads only one tile.
        if(tileActor == null || tileActor.placedActor == null || !tileActor.placedActor.name.contains(Config.SECOND_BORDER_NAME)) {
            return;
        }

        int currentScanSide = ((SecondBorderActor)tileActor.placedActor).getAssetType();

        // Type 0 marks the forest actors from createSecondBorderActor, which keep their image.
        if(currentScanSide == 0) {
            return;
        }

        TileActor topTileActor = tileActor.getNextTileActorOnYAxis();
        int blankTileAtTop = topTileActor == null || topTileActor.placedActor == null ? 1 : 0;

        TileActor bottomTileActor = tileActor.getPrevTileActorOnYAxis();
        int blankTileAtBottom = bottomTileActor == null || bottomTileActor.placedActor == null ? 1 : 0;

        TileActor leftTileActor = tileActor.getPrevTileActorOnXAxis();
        int blankTileAtLeft = leftTileActor == null || leftTileActor.placedActor == null ? 1 : 0;

        TileActor rightTileActor = tileActor.getNextTileActorOnXAxis();
        int blankTileAtRight = rightTileActor == null || rightTileActor.placedActor == null ? 1 : 0;

        int scanSide = blankTileAtRight * 2 + blankTileAtTop + blankTileAtBottom * 4 + blankTileAtLeft * 8;

        if(scanSide != currentScanSide) {
            tileActor.makePlaceForSecondBorder();
            String orientation	= SecondBorderActor.getOrientation(scanSide);
            String filePath = Config.BGS_FOLDER + Config.CURRENT_LOCATION.getPrefix() + Config.BORDER_SPRITE_ASSET_NAME;
            SecondBorderActor fogActor	= new SecondBorderActor(Config.SECOND_BORDER_NAME, PackedAsset.getTiledAsset(filePath, Config.SECOND_BORDER_NAME + "-" + orientation + "-" + 0, 1, 1), null, tileActor, false, true, scanSide);
            KiwiGame.gameStage.addPlaceableActor(fogActor, false);
        }

    }
    public static void disposeAfterInitialize() {
        // Must run only after every placeUserAsset call, since those write to this map; afterwards
        // the static field is null.
        userAssetIdMap.clear();
        userAssetIdMap = null;
    }

    public static void disposeOnFinish() {
        // Drops the image cache and the singleton. baseTileCoords is emptied but kept, while
        // userAssetIdMap is left as it is.
        secondBorderAssets = null;
        baseTileCoords.clear();
        userAssetRenderer = null;
    }
}
