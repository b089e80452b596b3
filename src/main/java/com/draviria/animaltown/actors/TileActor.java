/*
 * Represents one cell of the isometric ground grid: each tile holds its grid coordinates, derives
 * its screen position from them, and records which placeable actor, if any, occupies it. Tiles
 * find their neighbours by name lookup in the parent group. Footprint checks and placement walk
 * those neighbours along +x and +y from an anchor tile. The static freeTiles list is shared state
 * kept in step by lock and unlock. It feeds random-tile picks and the ring search that looks
 * outward for a free footprint, while taps send a helper to the tile outside edit mode.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.BaseGroup;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Helper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TileActor extends BaseActor
{
	/**
	 * Tiles with no placed actor; the constructor's unlock call adds every new tile, lock removes
	 * it, and the contains checks keep it free of duplicates.
	 */
	public static List<TileActor> freeTiles = new ArrayList<TileActor>();
	public static Set<TileActor> helpersTiles = new HashSet<TileActor>();
	public String namePrefix;
	public PlaceableActor placedActor = null;
	/**
	 * Read by getPlaceableActor, which gives its first entry priority over placedActor;
	 * getActionActorsList hands out this same list object.
	 */
	private List<ActionActor> actionActorList = null;
	public int isoX = 0;
	public int isoY = 0;
	public boolean isTileVisitedInDiamondScan = false;
	public Label coordinate;

	public TileActor(TiledAsset tileAsset, int x, int y)
	{
		// The actor name encodes the grid position, which is what the neighbour getters search for
		// with findActor.
		super(BaseGroup.getTileName(x, y), tileAsset, null);
		this.isoX = x;
		this.isoY = y;
		// Screen position is computed against the initial map height, so it does not follow later
		// map resizes.
		Vector2 coords = TileActor.getMapCoordinatesFromIsoCoordinates(x, y, Config.getInitialMapSizeY(), new Vector2());
		this.x = coords.x;
		this.y = coords.y;
		this.touchable = true;
		coordinate = new Label("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_WHITE));
		actionActorList = new ArrayList<ActionActor>();
		unlock();
		coordinate.setText(isoX + " " + isoY);
	}

	public static TileActor getTileActorAt(int x, int y)
	{
		return KiwiGame.gameStage.baseTileGroup.getTileAt(x, y);
	}

	public static TileActor getTileActorAt(int x, int y, boolean create)
	{
		return KiwiGame.gameStage.baseTileGroup.getTileAt(x, y, create);
	}
	public static TileActor getTileActorAt(int x, int y, boolean create, TiledAsset tAsset)
	{
		return KiwiGame.gameStage.baseTileGroup.getTileAt(x, y, create, tAsset);
	}

	public boolean isAvailable(int gridX, int gridY)
	{
		return isAvailable(null, gridX, gridY);
	}

	public boolean isAvailable(PlaceableActor actor)
	{
		return isAvailable(actor, actor.getTilesX(), actor.getTilesY());
	}

	/**
	 * Walks a gridX by gridY block starting at this tile, stepping +y inside +x. For example, a
	 * 2x2 check from (5,5) visits (5,5), (5,6), (6,5) and (6,6). It fails as soon as a tile is
	 * missing or holds an actor other than the given one. With a null actor, any occupant fails
	 * the check, so an actor can re-test its own current footprint only through the overload that
	 * passes it.
	 */
	private boolean isAvailable(PlaceableActor actor, int gridX, int gridY)
	{
		boolean result = false;
		TileActor xTileActor = this;
		for (int x = 0; x < gridX; x++)
		{
			if (xTileActor != null)
			{
				TileActor xyTileActor = xTileActor;
				for (int y = 0; y < gridY; y++)
				{
					if (xyTileActor != null)
					{
						if (xyTileActor.placedActor != null)
						{
							/**
							 * if actor is not passed as an argument or placedActor is not actor, then it qualifies as not available.
							 */
							if (actor == null || xyTileActor.placedActor != actor)
							{
								return result;
							}
						}
						xyTileActor = xyTileActor.getNextTileActorOnYAxis();
					}
					else
					{
						return result;
					}
				}
				xTileActor = xTileActor.getNextTileActorOnXAxis();
			}
			else
			{
				return result;
			}
		}
		result = true;
		return result;
	}

	public boolean isWalkable()
	{
		// Either the tile is empty or its occupant is marked walkable.
		return isAvailable(1, 1) || (placedActor != null && placedActor.isWalkable());
	}

	public boolean hasPath()
	{
		return placedActor != null && placedActor.isPath();
	}

	public static TileActor getRandomFreeTile()
	{
		// Shuffles the shared list in place, so freeTiles order changes on every call; returns
		// null when no tile is free.
		Collections.shuffle(freeTiles);
		return (freeTiles.size() > 0 ? freeTiles.get(0) : null);
	}

	public static TileActor getRandomFreeTile(boolean includeRelativeActors)
	{
		TileActor tileActor = getRandomFreeTile();
		if (includeRelativeActors && tileActor == null)
			tileActor = getRandomRelativeActorTile();
		// The second draw reads the same freeTiles as the first.
		if (tileActor == null)
			tileActor = getRandomFreeTile();
		return tileActor;

	}

	public static TileActor getRandomRelativeActorTile()
	{
		Collections.shuffle(RelativeActor.getRelativeActorList());
		// Picks the base primary tile of a random relative actor, or null when there are none.
		return (RelativeActor.getRelativeActorList().size() > 0 ? RelativeActor.getRelativeActorList().get(0).getBasePrimaryTile() : null);
	}

	/**
	 * Does not check an existing occupant; the previous placedActor is simply replaced.
	 */
	public void lock(PlaceableActor actor)
	{
		if (TileActor.freeTiles.contains(this))
		{
			TileActor.freeTiles.remove(this);
		}
		placedActor = actor;
	}

	public void unlock()
	{
		if (!TileActor.freeTiles.contains(this))
		{
			TileActor.freeTiles.add(this);
		}
		placedActor = null;

	}

	public boolean hasSameAssetPlaced(TileActor tileActor)
	{
		return (placedActor == null || tileActor == null || tileActor.placedActor == null ? false : placedActor.userAsset
				.hasSameAsset(tileActor.placedActor.userAsset));
	}

	/**
	 * At the far map edge the anchor is moved back so the footprint ends on the edge tile. For
	 * example, a 3-tile-wide actor placed at MAP_END_X is retried from MAP_END_X - 2. The method
	 * returns false if that tile is missing.
	 */
	public boolean place(PlaceableActor actor)
	{
		boolean result = false;
		if (this.isoX == Config.MAP_END_X && actor.getTilesX() > 1)
		{
			TileActor prevTileOnXAxis = this.getPrevTileActorOnXAxis(actor.getTilesX() - 1);
			if (prevTileOnXAxis != null)
			{
				result = prevTileOnXAxis.place(actor);
			}
		}
		else if (this.isoY == Config.MAP_END_Y && actor.getTilesY() > 1)
		{
			TileActor prevTileOnYAxis = this.getPrevTileActorOnYAxis(actor.getTilesY() - 1);
			if (prevTileOnYAxis != null)
			{
				result = prevTileOnYAxis.place(actor);
			}

		}
		else
		{
			// Occupancy is not checked here, and every footprint tile must exist because each one
			// is dereferenced for lock.
			actor.clearBaseTiles();
			actor.setBasePrimaryTile(this);

			TileActor xTileActor = this;
			for (int x = 0; x < actor.getTilesX(); x++)
			{

				TileActor xyTileActor = xTileActor;

				for (int y = 0; y < actor.getTilesY(); y++)
				{
					xyTileActor.lock(actor);
					actor.allBaseTiles.add(xyTileActor);
					xyTileActor = xyTileActor.getNextTileActorOnYAxis();
				}
				xTileActor = xTileActor.getNextTileActorOnXAxis();
			}

			// Place the item on the tile
			move(actor);

			result = true;
		}
		return result;

	}

	public void move(PlaceableActor pActor)
	{
		// Centres the actor horizontally over this tile and aligns the bottoms. For example, with
		// a 64-wide tile and a 128-wide actor, actor.x = tile.x - 32.
		pActor.layout();
		pActor.x = x - (pActor.width / 2 - this.width / 2);
		pActor.y = y;
	}

	public TileActor getPrevTileActorOnXAxis(int numOfHops)
	{
		// Neighbour lookups return null when no tile with that grid name exists in the parent
		// group; the create variants below go through baseTileGroup instead.
		return (TileActor) parent.findActor(BaseGroup.getTileName(isoX - numOfHops, isoY));
	}

	public TileActor getPrevTileActorOnXAxis()
	{
		return getPrevTileActorOnXAxis(1);
	}

	public TileActor getNextTileActorOnXAxis(int numOfHops)
	{
		return (TileActor) parent.findActor(BaseGroup.getTileName(isoX + numOfHops, isoY));
	}

	public TileActor getNextTileActorOnXAxis()
	{
		return getNextTileActorOnXAxis(1);
	}

	public TileActor getNextTileActorOnXAxis(boolean create)
	{
		return getTileActorAt(isoX + 1, isoY, create);
	}

	public TileActor getPrevTileActorOnYAxis(int numOfHops)
	{
		return (TileActor) parent.findActor(BaseGroup.getTileName(isoX, (isoY - numOfHops)));
	}

	public TileActor getPrevTileActorOnYAxis()
	{
		return getPrevTileActorOnYAxis(1);
	}

	public TileActor getNextTileActorOnYAxis(int numOfHops)
	{
		return (TileActor) parent.findActor(BaseGroup.getTileName(isoX, (isoY + numOfHops)));
	}

	public TileActor getNextTileActorOnYAxis()
	{
		return getNextTileActorOnYAxis(1);
	}

	public TileActor getNextTileActorOnYAxis(boolean create)
	{
		return getTileActorAt(isoX, isoY + 1, create);
	}

	public TileActor getNextTileActorByHops(int numHopsX, int numHopsY)
	{
		return (TileActor) parent.findActor(BaseGroup.getTileName(isoX + numHopsX, isoY + numHopsY));
	}

	public static Vector2 getMapCoordinatesFromIsoCoordinates(int isorow, int isocol, int yTile, Vector2 mapCoords)
	{
		return getMapCoordinatesFromIsoCoordinatesIsoSize(isorow, isocol, yTile, 1, mapCoords);
	}

	public static Vector2 getMapCoordinatesFromIsoCoordinatesIsoSize(int isorow, int isocol, int yTile, int isoSize, Vector2 mapCoords)
	{
		int tile_width = TiledAsset.getTileWidth();
		int tile_height = TiledAsset.getTileHeight();
		// Integer arithmetic; the yTile * width / 2 term shifts x so that rows with isocol up to
		// yTile stay non-negative. For example, width 64, height 32, yTile 10, row 3, col 1,
		// isoSize 1 gives x = 320 + 64 - 32 = 352 and y = 16 * 4 = 64.
		mapCoords.x = (yTile * tile_width / 2 + tile_width / 2 * (isorow - isocol)) - tile_width / 2 * isoSize;
		mapCoords.y = tile_height / 2 * (isorow + isocol);
		return mapCoords;
	}

	public static TileActor getScreenCenterTileActor()
	{
		int x = Config.VIEWPORT_WIDTH / 2;
		int y = Config.VIEWPORT_HEIGHT / 2;
		Vector2 out = new Vector2();
		// Converts the viewport centre to stage space, then hit-tests only the tile group, so the
		// result is the tile under the screen centre or null.
		KiwiGame.gameStage.toStageCoordinates(x, y, out);
		TileActor tileActor = (TileActor) KiwiGame.gameStage.baseTileGroup.hit(out.x, out.y);
		return tileActor;
	}

	@Override
	public void tap(int count)
	{
		// Outside edit mode a tap dispatches the nearest free helper to this tile; in edit mode it
		// only clears the context actor.
		if(!KiwiGame.gameStage.editMode)
			Helper.actWithNearestFreeHelper(this);
		
		if (KiwiGame.gameStage.editMode)
		{
			KiwiGame.gameStage.removeContextActor();
		}
	}

	@Override
	public float distanceFrom(TileActor targetTile)
	{
		float x_d = targetTile.isoX - this.isoX;
		float y_d = targetTile.isoY - this.isoY;
		// Straight-line distance in grid units; for example, from (0,0) to (3,4) the result is 5.
		return (float) Math.sqrt(x_d * x_d + y_d * y_d);
	}

	@Override
	public void doHelperAction(HelperActor helper)
	{
		helper.walkToTarget(this);
	}

	@Override
	public void helperReached(HelperActor helper, Map<DbResource.Resource, Integer> resourcesDifference)
	{
	}

	@Override
	public String toString()
	{
		return "[Tile:: x:" + isoX + ", y:" + isoY + "]";
	}

	@Override
	public int hashCode()
	{
		// Hash and equality use only the grid coordinates, so freeTiles.contains and helpersTiles
		// treat two tiles at the same position as the same tile.
		final int prime = 31;
		int result = 1;
		result = prime * result + isoX;
		result = prime * result + isoY;
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof TileActor))
			return false;
		TileActor other = (TileActor) obj;
		if (isoX != other.isoX)
			return false;
		if (isoY != other.isoY)
			return false;
		return true;

	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha)
	{
		super.draw(batch, parentAlpha);
	}

	@Override
	public void delete()
	{
		this.remove();		
	}

	@Override
	public Actor hit(float x, float y)
	{
		Actor actor = super.hit(x, y);
		if (actor == null)
		{
			return null;
		}
		else if (isTransparent((int)x,(int)y)) {
			return null;
		}
		return actor;
	}
	
	/**
	 * Returns the tile itself when its footprint is free. Otherwise it scans the square ring of
	 * radius rad, then recurses with rad + 1. Past radius 10 it returns the starting tile even
	 * though that tile is occupied.
	 */
	public static TileActor findClosestFreeTileWithDimension( TileActor actor, int rad, int tilesX,int tilesY ){
		if(rad > 10)
			return actor;
		if(!actor.isAvailable(tilesX, tilesY)) {
		// Walk the square ring of the given radius around the actor
		int x = actor.isoX + rad;
		int y = actor.isoY + rad;
		TileActor tempActor = null;
		int i = 0;
		for (i = 0 ; i < rad*2 + 1; i++ ){
			tempActor = TileActor.getTileActorAt(x - i, y);
			if(tempActor != null){
				if(tempActor.isAvailable(tilesX, tilesY)){
					return tempActor;
				}
			}			
		}
		// Once the loop ends, i equals rad*2 + 1, so this moves x to the last column visited,
		// which is where the next edge starts.
		x = x - i + 1;
		for (i = 0 ; i < rad*2 + 1; i++ ){
			tempActor = TileActor.getTileActorAt(x, y-i);
			if(tempActor != null){
				if(tempActor.isAvailable(tilesX, tilesY)){
					return tempActor;
				}
			}			
		}
		y = y - i + 1;
		for (i = 0 ; i < rad*2 + 1; i++ ){
			tempActor = TileActor.getTileActorAt(x + i , y );
			if(tempActor != null){
				if(tempActor.isAvailable(tilesX, tilesY)){
					return tempActor;
				}
			}			
		}
		x = x + i - 1;
		for (i = 0 ; i < rad*2 + 1; i++ ){
			tempActor = TileActor.getTileActorAt(x, y + i);
			if(tempActor != null){
				if(tempActor.isAvailable(tilesX, tilesY)){
					return tempActor;
				}
			}			
		}
		y = y + i - 1;
		tempActor = findClosestFreeTileWithDimension( actor, rad + 1, tilesX,tilesY);
				return tempActor;
		}else
			return actor;
	}
	
	public static TileActor findClosestFreeTileOnScreenCenter(int tilesX,int tilesY){
		TileActor targetBaseTile = TileActor.getScreenCenterTileActor();
		if (targetBaseTile == null)
		{
			// When nothing lies under the screen centre, the default centre coordinates are used
			// and the camera is recentred.
			int centerCoordinates[] = Config.getDefaultGameCenterCoords();
			targetBaseTile = KiwiGame.gameStage.baseTileGroup.getTileAt(centerCoordinates[0], centerCoordinates[1]);
			KiwiGame.gameStage.centerGameScreen();
		}
		
		// Fall back to any free tile
		if (targetBaseTile == null)
		{
			targetBaseTile = TileActor.getRandomFreeTile();
		}
		
		// The ring search starts at radius 0 and runs only when some tile is free; the camera then
		// moves to whatever tile resulted, which may be null.
		if(targetBaseTile!=null && !freeTiles.isEmpty()){
			targetBaseTile = TileActor.findClosestFreeTileWithDimension(targetBaseTile, 0, tilesX, tilesY);
		}
		KiwiGame.gameStage.moveCameraToTileActor(targetBaseTile);
		return targetBaseTile;
	}
	
	public static void disposeOnFinish(){
		// The static collections outlive any one stage, so they are emptied explicitly.
		freeTiles.clear();
		helpersTiles.clear();
	}
	public PlaceableActor getPlaceableActor(ActionActor actionActor)
	{
		// A path occupant is passed over in favour of the first action actor; if there is none,
		// the result is null even though a path is placed.
		return (placedActor != null && !placedActor.isPath() ? placedActor : (!actionActorList.isEmpty() ? actionActorList.get(0) : null)); 
	}
	
	public PlaceableActor getPlaceableActor()
	{
		// Unlike the overload above, this prefers the first action actor and falls back to the
		// occupant, which may be a path.
		return (!actionActorList.isEmpty() ? actionActorList.get(0) : placedActor); 
	}
	public List<ActionActor> getActionActorsList() {
		// Returns the tile's own list object, so any change made through it affects this tile.
		return actionActorList; 
	}
	public static TileActor createTileActors(int baseIsoX, int baseIsoY, int sizeX, int sizeY, TiledAsset tAsset){
		for(int i = 0; i < sizeX; i++){
			for(int j = 0; j < sizeY; j++){
				// Creates each tile of the sizeX by sizeY block, then returns the block's base
				// tile through a lookup that does not create.
				TileActor.getTileActorAt(baseIsoX + i, baseIsoY + j, true, tAsset);
			}
		}
		return TileActor.getTileActorAt(baseIsoX, baseIsoY);		
	}
	public boolean makePlaceForSecondBorderForest()
	{	
		if(placedActor != null && placedActor.name.contains(Config.SECOND_BORDER_FOG_NAME))
		{
			// Only placedActor is cleared; the tile is not added back to freeTiles, and other
			// tiles of that actor's footprint keep their reference.
			KiwiGame.gameStage.removeActor(placedActor);
			placedActor = null;
			return true;				
		}
		return false;
	}
	public boolean makePlaceForSecondBorder()
	{	
		if(placedActor != null && placedActor.name.contains(Config.SECOND_BORDER_NAME))
		{
			KiwiGame.gameStage.removeActor(placedActor);
			placedActor = null;
			return true;				
		}
		return false;
	}
	public boolean isPlacedActorSecondBorder()
	{	
		// True for either border marker, matched as a substring of the occupant's name.
		if(placedActor != null && (placedActor.name.contains(Config.SECOND_BORDER_NAME) || placedActor.name.contains(Config.SECOND_BORDER_FOG_NAME)))
		{
			return true;				
		}
		return false;
	}
}
