/*
 * Border tiles that the player taps to grow the playable area, grouped by the nested TileGroup
 * into aligned 2x2 tile blocks. A first tap selects a border actor, and a static field keeps only
 * one selected at a time. A second tap starts its state transition, and the expansion cost is
 * deducted only when a free helper is near. fade() locks and dims the whole block. When the last
 * state is reached, expandGameArea removes every actor in the block and turns surrounding
 * second-border actors into border actors. It then reports the added and deleted lists either
 * through UserExpansion or to the server, depending on Config.USE_USER_EXPANSION.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.actions.FadeIn;
import com.badlogic.gdx.scenes.scene2d.actions.FadeTo;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.ExpansionHandler;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserExpansion;
import com.draviria.backend.ServerAction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BorderActor extends PlaceableActorWithoutStatus {
	/**
	 * Offsets added to iso coordinates before the modulo test in TileGroup.initializeMemberTiles,
	 * so they decide which tiles start a 2x2 block; with 1, blocks start on odd coordinates (5 and
	 * 6 share base 5).
	 */
	public static int gameAreaStartX = 1;
	public static int gameAreaStartY = 1;

	/**
	 * Number of rings checked by spiralSearchTileActors in findNearestBorderActor.
	 */
	private static int SPIRAL_ORDER = 3;

	/**
	 * Cached block this actor belongs to, built lazily by getTileGroup or assigned by
	 * TileGroup.initializeMemberActors.
	 */
	private TileGroup tileGroup = null;
	/**
	 * Both lists are recreated at the start of each expandGameArea call; addedInExpansion is
	 * filled by TileGroup.addBorderActor through inExpansionBorderActor, so it must exist before
	 * initializeNeighbourTiles runs.
	 */
	public List<BorderActor> deletedInExpansion;
	public List<BorderActor> addedInExpansion;

	/**
	 * Side flags passed to UserAssetRenderer.addSecondBorderNeighbours, one bit each.
	 */
	public final static int TOP = 1;
	public final static int RIGHT = 2;
	public final static int BOTTOM = 4;
	public final static int LEFT = 8;

	/**
	 * Corner values are ORs of two sides: TOPLEFT 9 = TOP 1 | LEFT 8, TOPRIGHT 3 = 1 | 2,
	 * BOTTOMLEFT 12 = 4 | 8, BOTTOMRIGHT 6 = 4 | 2.
	 */
	public final static int TOPLEFT = 9;
	public final static int TOPRIGHT = 3;
	public final static int BOTTOMLEFT = 12;
	public final static int BOTTOMRIGHT = 6;
	public final static int NONE = 0;

	public static List<AssetState> firstBorderAssetStates;

	public BorderActor(String name, TiledAsset asset, TiledAsset fallbackAsset,
			TileActor baseTile, boolean isFlipped) {
		super(name, asset, fallbackAsset, baseTile, isFlipped);
	}

	@Override
	public void cancelStateTransition(Map<DbResource.Resource, Integer> reverted) {
		super.cancelStateTransition(reverted);
		disableLastSelectedExpansion();
		tileGroup.setUnLockedForExpansion();

		Map<DbResource.Resource, Integer> revertedResources = userAsset.getAsset()
				.getResourcesDifferenceForRefund();
		User.updateResourceCount(revertedResources);
	}

	@Override
	public void afterStateTransition(AssetState fromState, AssetState toState,
			Map<DbResource.Resource, Integer> reward, int rewardLevel) {

		if (toState == null) {// last state
			expandGameArea(fromState);
			// expandGameArea queued the cleared block's base tile through
			// UserAssetRenderer.addToBaseTiles; the coordinates go to the stage and the shared
			// list is cleared so the next expansion starts empty.
			KiwiGame.gameStage.addBaseTileCoords(UserAssetRenderer.baseTileCoords);
			UserAssetRenderer.baseTileCoords.clear();
			KiwiGame.gameStage.reOrderAssetList();
		}
	}

	/**
	 * Builds a new group when none is cached or clearGroup is true, and marks this actor as the
	 * one driving that group's expansion; without a base primary tile the cached group, possibly
	 * null, is returned unchanged.
	 */
	private TileGroup getTileGroup(boolean clearGroup) {
		if ((tileGroup == null || clearGroup)) {
			if (getBasePrimaryTile() != null) {
				tileGroup = new TileGroup(getBasePrimaryTile());
				tileGroup.setInExpansionBorderActor(this);
			}
		}
		return tileGroup;
	}

	public void setTileGroup(TileGroup tileGroup) {
		this.tileGroup = tileGroup;
	}

	/**
	 * False when no group can be built or the block holds fewer than GROUPSIZE border actors.
	 */
	public boolean isExpandable() {
		TileGroup tileGroup = getTileGroup(false);
		if (tileGroup != null && tileGroup.isExpandable)
			return true;
		return false;
	}

	@Override
	public boolean canTransition() {
		return isExpandable();
	}

	/**
	 * The one selected border actor, shared by all instances; a second tap on it starts the
	 * expansion.
	 */
	public static BorderActor selectedForExpansion;

	/**
	 * Deactivates the previous selection's callout unless its block is already locked for removal,
	 * then clears the field.
	 */
	public static void disableLastSelectedExpansion() {
		if (selectedForExpansion != null) {
			selectedForExpansion.deselectForExpansion();
		}
		selectedForExpansion = null;
	}

	/**
	 * The previous selection is deactivated before this actor shows its callout, so only one stays
	 * selected.
	 */
	private void selectForExpansion() {
		if (selectedForExpansion != null) {
			selectedForExpansion.deselectForExpansion();
		}
		super.initializeStateTransitions(false);
		this.activityStatus.activate();
		selectedForExpansion = this;
	}

	private void deselectForExpansion() {
		if (!this.isBeingRemovedInExpansion) {
			this.activityStatus.deactivate();
		}
	}

	@Override
	public void delete() {
		// Clears the shared selection so it does not keep pointing at this deleted actor.
		if(BorderActor.selectedForExpansion == this){
			BorderActor.selectedForExpansion = null;
		}
		super.delete();
	}
	
	@Override
	public boolean touchDown(float x, float y, int pointer) {
		return super.touchDown(x, y, pointer);
	}

	@Override
	public void tap(int count) {
		// Taps do nothing in edit mode.
		if (!KiwiGame.gameStage.editMode) {
			// A dimmed member of a locked block forwards the tap to the border actor driving that
			// block's expansion, so every tile of the block acts as one.
			if (this.isBeingRemovedInExpansion) {
				BorderActor tapped = getTileGroup(false).inExpansionBorderActor;

				if (this != tapped) {
					Gdx.app.debug(this.getClass().getSimpleName(),
							"Tapped on some other border actor in the group : "
									+ this);
					tapped.tap(count);
					return;
				}
			}
			DbResource.Resource lackingResource = userAsset.getAsset()
					.getLackingResource();
			int required = userAsset.getAsset().getResourceQuantity(
					lackingResource);;
			// A missing resource opens JamPopup with the asset's required quantity of it instead
			// of selecting or expanding.
			if (lackingResource != null) {
				JamPopup.show(userAsset.getAsset(), 
						lackingResource, required,
						JamPopup.JamPopupSource.EXPANSION, "", "");
			} else {
				if (this.isExpandable()) {
					if (!this.isBeingRemovedInExpansion) {
						// The first tap selects and returns; a second tap on the already selected
						// actor falls through to start the expansion.
						if (selectedForExpansion != this) {
							selectForExpansion();
							return;
						} else {
							// Actually expanding.
							if(Helper.getNearestFreeHelper(getBasePrimaryTile()) != null){
								Map<DbResource.Resource, Integer> expansionCost = userAsset
										.getAsset()
										.getResourcesDifferenceForCost();
								User.updateResourceCount(expansionCost);
							}
							// Rebuild the group so its members and expandability match the current
							// tiles before the transition starts.
							tileGroup = getTileGroup(true);
							tileGroup.setInExpansionBorderActor(this);
							initializeStateTransitions();
						}
					}
					// Also reached by the locked actor that drives its block's expansion, which
					// skips the selection step.
					super.tap(count);
				}
			}
		}
	}
	
	@Override
	protected void onActivityStatusCalloutClick() {
		// Clicking the status callout acts as a single tap.
		tap(1);
	}

	/**
	 * Runs once the expansion's last state is reached: collects the construction reward, clears
	 * the block, converts surrounding second-border actors and reports the change, with cost
	 * difference and reward combined into one map.
	 */
	private void expandGameArea(AssetState from) {
		deletedInExpansion = new ArrayList<BorderActor>();
		addedInExpansion = new ArrayList<BorderActor>();

		Map<DbResource.Resource, Integer> constructionReward = doDoobersWork(from, 1);

		// In user-expansion mode the result is reported before the block is cleared, so
		// addedInExpansion and deletedInExpansion are still empty here.
		if (Config.USE_USER_EXPANSION) {
			Map<DbResource.Resource, Integer> newResourceMap = User
					.getNewResourceDifferenceMap();
			Map<DbResource.Resource, Integer> difference = userAsset
					.getAsset()
					.getResourcesDifferenceForCost(newResourceMap);

			Map<DbResource.Resource, Integer> finalResourceMap = User
					.combineResourceDifferenceMaps(difference,
							constructionReward);
			UserExpansion.afterExpansion(tileGroup, finalResourceMap, this);
		}

		tileGroup = getTileGroup(false);
		tileGroup.setInExpansionBorderActor(this);
		if (tileGroup != null) {
			// Every actor on the four member tiles is removed from the stage; only BorderActor
			// ones are recorded as deleted.
			for (TileActor t : tileGroup.members) {
				PlaceableActor p = t.placedActor;
				if (p instanceof BorderActor) {
					deletedInExpansion.add((BorderActor) p);
				}

				if (p != null) {
					KiwiGame.gameStage.removeActor(p);
				}
				if(t == tileGroup.basePrimaryTile){
					UserAssetRenderer.addToBaseTiles(new Integer[]{t.isoX, t.isoY});
				}
			}
			// Must run after the lists are created and inExpansionBorderActor is set, since each
			// converted neighbour is appended to addedInExpansion.
			tileGroup.initializeNeighbourTiles();
		}

		// Without user expansion the server call comes after the block is cleared, so it carries
		// the filled added and deleted lists.
		if (!Config.USE_USER_EXPANSION) {
			Map<DbResource.Resource, Integer> newResourceMap = User
					.getNewResourceDifferenceMap();
			Map<DbResource.Resource, Integer> difference = userAsset
					.getAsset()
					.getResourcesDifferenceForCost(newResourceMap);

			Map<DbResource.Resource, Integer> finalResourceMap = User
					.combineResourceDifferenceMaps(
							difference, constructionReward);
			ServerApi.takeAction(ServerAction.EXPANSION, this,
					addedInExpansion, deletedInExpansion,finalResourceMap,
					true);
		}
		// Sending absolute resources, turned off by setLockedForExpansion, is turned back on; the
		// asset list is reordered here only if ExpansionHandler reports no actor was added.
		boolean actorAdded = ExpansionHandler.afterExpansion(tileGroup.basePrimaryTile);
		ServerApi.enableSendingAbsResources();
		if(!actorAdded){
			KiwiGame.gameStage.reOrderAssetList();
		}
		
		if (Config.USE_USER_EXPANSION && Config.DEBUG_USER_EXPANSION) {
			UserExpansion.debugThings();
		}
	}

	@Override
	public void fade() {
		// fade and fadeIn act on the whole block: fade dims and locks every member, fadeIn makes
		// them touchable again without clearing their removal flag.
		getTileGroup(false).setLockedForExpansion();
	}

	@Override
	public void fadeIn() {
		getTileGroup(false).setTouchableTrue();
	}

	/**
	 * Returns the first expandable border actor not locked for removal in search order; otherwise
	 * the last border actor seen, which may not be expandable, or null if none is in range. Ring 1
	 * comes before ring 2, and in each ring the axis tiles come before the diagonals.
	 */
	public static BorderActor findNearestBorderActor(
			PlaceableActor secondBorderActor) {
		int x = secondBorderActor.getBasePrimaryTile().isoX;
		int y = secondBorderActor.getBasePrimaryTile().isoY;
		List<TileActor> tileActors = spiralSearchTileActors(x, y, SPIRAL_ORDER);
		BorderActor borderActorExpandable = null;
		for (TileActor tileActor : tileActors) {

			if (tileActor != null
					&& tileActor.placedActor instanceof BorderActor) {
				borderActorExpandable = (BorderActor) tileActor.placedActor;
				if (borderActorExpandable.isExpandable() && !borderActorExpandable.isBeingRemovedInExpansion)
					return borderActorExpandable;
			}
		}
		return borderActorExpandable;
	}

	/**
	 * Collects only the eight axis and diagonal tiles at each distance, so order 3 yields 24
	 * entries, not every tile of the 7x7 square; findNearestBorderActor skips null entries.
	 */
	private static List<TileActor> spiralSearchTileActors(int x, int y,
			int spiralOrder) {
		List<TileActor> tileActorList = new ArrayList<TileActor>();
		for (int i = 1; i <= spiralOrder; i++) {
			tileActorList.add(TileActor.getTileActorAt(x + i, y));
			tileActorList.add(TileActor.getTileActorAt(x, y + i));
			tileActorList.add(TileActor.getTileActorAt(x - i, y));
			tileActorList.add(TileActor.getTileActorAt(x, y - i));
			tileActorList.add(TileActor.getTileActorAt(x + i, y + i));
			tileActorList.add(TileActor.getTileActorAt(x + i, y - i));
			tileActorList.add(TileActor.getTileActorAt(x - i, y - i));
			tileActorList.add(TileActor.getTileActorAt(x - i, y + i));
		}
		return tileActorList;
	}

	/**
	 * A 2x2 block of base tiles aligned by GROUPSIZE and the game area offsets;
	 * inExpansionBorderActor is the actor whose expansion clears the block and collects the actors
	 * added around it.
	 */
	public static class TileGroup {
		public static final int GROUPSIZE = 2;
		public TileActor basePrimaryTile;
		public boolean isExpandable = true;

		private BorderActor inExpansionBorderActor;

		public TileActor currentTile;

		/**
		 * For base (5,5) the left corner is (5,7) and the right corner (7,5); the neighbour
		 * lookups are offsets from these.
		 */
		public int leftCornerIsoX;
		public int leftCornerIsoY;

		public int rightCornerIsoX;
		public int rightCornerIsoY;

		public List<TileActor> members;

		/**
		 * Members are found before the corners because setCornerIsoCoordinates reads
		 * basePrimaryTile.
		 */
		public TileGroup(TileActor tileActor) {
			this.currentTile = tileActor;
			initializeMemberTiles();
			setCornerIsoCoordinates();
		}

		public void setInExpansionBorderActor(BorderActor b) {
			Gdx.app.debug(this.getClass().getSimpleName(),
					"Setting the target expansion border actor : " + b);
			inExpansionBorderActor = b;
		}

		/**
		 * Aligns the tile down to the block start: with offset 1, isoX 5 gives (5+1)%2 == 0 so
		 * base 5, and isoX 6 gives 7%2 == 1 so base 5; the members are base, +y, +x and +x+y.
		 */
		private void initializeMemberTiles() {
			members = new ArrayList<TileActor>();

			int baseIsoX;
			if (((currentTile.isoX + gameAreaStartX) % GROUPSIZE) == 0) {
				baseIsoX = currentTile.isoX;
			} else {
				baseIsoX = currentTile.isoX - 1;
			}

			int baseIsoY;
			if (((currentTile.isoY + gameAreaStartY) % GROUPSIZE) == 0) {
				baseIsoY = currentTile.isoY;
			} else {
				baseIsoY = currentTile.isoY - 1;
			}

			basePrimaryTile = KiwiGame.gameStage.baseTileGroup.getTileAt(
					baseIsoX, baseIsoY, true);
			members.add(basePrimaryTile);
			members.add(KiwiGame.gameStage.baseTileGroup.getTileAt(baseIsoX,
					baseIsoY + 1, true));
			members.add(KiwiGame.gameStage.baseTileGroup.getTileAt(
					baseIsoX + 1, baseIsoY, true));
			members.add(KiwiGame.gameStage.baseTileGroup.getTileAt(
					baseIsoX + 1, baseIsoY + 1, true));

			initializeMemberActors();
		}

		/**
		 * Links each member BorderActor and SecondBorderActor to this group; the block is
		 * expandable only with at least GROUPSIZE border actors among its four tiles.
		 */
		public void initializeMemberActors() {
			PlaceableActor p;
			int numberOfBorderActorsInGroup = 0;
			for (TileActor t : members) {
				p = t.placedActor;
				if (p instanceof BorderActor) {
					((BorderActor) p).setTileGroup(this);
					numberOfBorderActorsInGroup++;
				} else if (p instanceof SecondBorderActor) {
					((SecondBorderActor) p).setTileGroup(this);
				}
			}
			if (numberOfBorderActorsInGroup >= (GROUPSIZE)) {
				isExpandable = true;
			} else {
				isExpandable = false;
			}
		}

		public void setTouchableTrue() {
			for (TileActor t : members) {
				if (t.placedActor != null) {
					t.placedActor.touchable = true;
				}
			}
		}

		/**
		 * Sending absolute resources stays off until setUnLockedForExpansion or expandGameArea
		 * turns it back on.
		 */
		public void setLockedForExpansion() {
			for (TileActor t : members) {
				if (t.placedActor != null) {
					t.placedActor.action(FadeTo.$(.5f, .05f));
					t.placedActor.touchable = false;
					t.placedActor.isBeingRemovedInExpansion = true;
				}
			}
			ServerApi.disableSendingAbsResources();
		}
		
		public void setUnLockedForExpansion() {
			for (TileActor t : members) {
				if (t.placedActor != null) {
					t.placedActor.action(FadeIn.$(.05f));
					t.placedActor.isBeingRemovedInExpansion = false;
				}
			}
			ServerApi.enableSendingAbsResources();
		}

		private void setCornerIsoCoordinates() {
			this.leftCornerIsoX = basePrimaryTile.isoX;
			this.rightCornerIsoX = basePrimaryTile.isoX + GROUPSIZE;

			this.leftCornerIsoY = basePrimaryTile.isoY + GROUPSIZE;
			this.rightCornerIsoY = basePrimaryTile.isoY;
		}

		/**
		 * For base (5,5) this visits the twelve tiles around the block: top (5,7),(6,7), left
		 * (4,6),(4,5), right (7,5),(7,6), bottom (6,4),(5,4), and corners (4,7),(7,7),(7,4),(4,4),
		 * each with its side flag.
		 */
		public void initializeNeighbourTiles() {
			TileActor neighbour;

			// TOP
			neighbour = KiwiGame.gameStage.baseTileGroup.getTileAt(
					leftCornerIsoX, leftCornerIsoY, false);
			removeSecondBorderActor(neighbour, TOP);

			neighbour = KiwiGame.gameStage.baseTileGroup.getTileAt(
					leftCornerIsoX + 1, leftCornerIsoY, false);
			removeSecondBorderActor(neighbour, TOP);

			// LEFT
			neighbour = KiwiGame.gameStage.baseTileGroup.getTileAt(
					leftCornerIsoX - 1, leftCornerIsoY - 1, false);
			removeSecondBorderActor(neighbour, LEFT);

			neighbour = KiwiGame.gameStage.baseTileGroup.getTileAt(
					leftCornerIsoX - 1, leftCornerIsoY - 2, false);
			removeSecondBorderActor(neighbour, LEFT);

			// RIGHT
			neighbour = KiwiGame.gameStage.baseTileGroup.getTileAt(
					rightCornerIsoX, rightCornerIsoY, false);
			removeSecondBorderActor(neighbour, RIGHT);

			neighbour = KiwiGame.gameStage.baseTileGroup.getTileAt(
					rightCornerIsoX, rightCornerIsoY + 1, false);
			removeSecondBorderActor(neighbour, RIGHT);

			// BOTTOM
			neighbour = KiwiGame.gameStage.baseTileGroup.getTileAt(
					rightCornerIsoX - 1, rightCornerIsoY - 1, false);
			removeSecondBorderActor(neighbour, BOTTOM);

			neighbour = KiwiGame.gameStage.baseTileGroup.getTileAt(
					rightCornerIsoX - 2, rightCornerIsoY - 1, false);
			removeSecondBorderActor(neighbour, BOTTOM);

			// corners
			neighbour = KiwiGame.gameStage.baseTileGroup.getTileAt(
					leftCornerIsoX - 1, leftCornerIsoY, false);
			removeSecondBorderActor(neighbour, TOPLEFT);

			neighbour = KiwiGame.gameStage.baseTileGroup.getTileAt(
					leftCornerIsoX + 2, leftCornerIsoY, false);
			removeSecondBorderActor(neighbour, TOPRIGHT);

			neighbour = KiwiGame.gameStage.baseTileGroup.getTileAt(
					rightCornerIsoX, rightCornerIsoY - 1, false);
			removeSecondBorderActor(neighbour, BOTTOMRIGHT);

			neighbour = KiwiGame.gameStage.baseTileGroup.getTileAt(
					rightCornerIsoX - 3, rightCornerIsoY - 1, false);
			removeSecondBorderActor(neighbour, BOTTOMLEFT);
		}

		/**
		 * The same eight side tiles as initializeNeighbourTiles, two per side, interleaved by k.
		 */
		public List<TileActor> getEdgeNeigbourTileActors() {
			List<TileActor> edges = new ArrayList<TileActor>();
			for (int k = 0; k < GROUPSIZE; k++) {
				edges.add(KiwiGame.gameStage.baseTileGroup.getTileAt(
						leftCornerIsoX + k, leftCornerIsoY, false));
				edges.add(KiwiGame.gameStage.baseTileGroup.getTileAt(
						leftCornerIsoX - 1, leftCornerIsoY - (k + 1), false));
				edges.add(KiwiGame.gameStage.baseTileGroup.getTileAt(
						rightCornerIsoX, rightCornerIsoY + k, false));
				edges.add(KiwiGame.gameStage.baseTileGroup.getTileAt(
						rightCornerIsoX - (k + 1), rightCornerIsoY - 1, false));
			}
			return edges;
		}

		/**
		 * The four corner tiles, in the order top-left, top-right, bottom-right, bottom-left.
		 */
		public List<TileActor> getCornerNeigbourTileActors() {
			List<TileActor> corners = new ArrayList<TileActor>();

			corners.add(KiwiGame.gameStage.baseTileGroup.getTileAt(
					leftCornerIsoX - 1, leftCornerIsoY, false));
			corners.add(KiwiGame.gameStage.baseTileGroup.getTileAt(
					leftCornerIsoX + 2, leftCornerIsoY, false));

			corners.add(KiwiGame.gameStage.baseTileGroup.getTileAt(
					rightCornerIsoX, rightCornerIsoY - 1, false));
			corners.add(KiwiGame.gameStage.baseTileGroup.getTileAt(
					rightCornerIsoX - 3, rightCornerIsoY - 1, false));
			return corners;
		}

		/**
		 * Only a SecondBorderActor is replaced, by a new BorderActor; if it was locked in another
		 * pending expansion, the new actor keeps the dimming, lock, removal flag and the old
		 * actor's group.
		 */
		private void removeSecondBorderActor(TileActor tileActor, int pos) {
			if (tileActor != null && tileActor.placedActor != null) {
				boolean setLocked = false;
				if (tileActor.isPlacedActorSecondBorder()) {
					TileGroup tGroup = null;
					if (tileActor.placedActor.isBeingRemovedInExpansion) {
						setLocked = true;
						tGroup = ((SecondBorderActor) tileActor.placedActor)
								.getTileGroup();
					}

					KiwiGame.gameStage.removeActor(tileActor.placedActor);
					BorderActor borderActor = addBorderActor(tileActor, pos);

					if (setLocked) {
						borderActor.action(FadeTo.$(.5f, .05f));
						borderActor.touchable = false;
						borderActor.isBeingRemovedInExpansion = true;
						borderActor.setTileGroup(tGroup);
					}
				}
			}
		}

		/**
		 * Needs inExpansionBorderActor and its addedInExpansion list set; the new actor is
		 * recorded there and its second-border neighbours are added for the given side.
		 */
		private BorderActor addBorderActor(TileActor targetTile, int pos) {
			BorderActor borderActor = UserAssetRenderer
					.createBorderAsset(targetTile);

			inExpansionBorderActor.addedInExpansion.add(borderActor);
			UserAssetRenderer.addSecondBorderNeighbours(
					borderActor, pos, true);
			return borderActor;
		}
	}

	@Override
	public void completeStateTransitionAtGameStart() {
		// Restoring a transition at game start charges the expansion cost to the user's resource
		// count before the base class proceeds.
		Map<DbResource.Resource, Integer> expansionCost = userAsset.getAsset()
				.getResourcesDifferenceForCost();
		User.updateResourceCount(expansionCost);
		super.completeStateTransitionAtGameStart();
	}

	@Override
	public void startStateTransitionAtGameStart() {
		Map<DbResource.Resource, Integer> expansionCost = userAsset.getAsset()
				.getResourcesDifferenceForCost();
		User.updateResourceCount(expansionCost);
		super.startStateTransitionAtGameStart();
	}

	/**
	 * Base-class server events are skipped in user-expansion mode, where expandGameArea reports
	 * through UserExpansion.afterExpansion.
	 */
	@Override
	public void sendActvityStartEventToServer(
			Map<DbResource.Resource, Integer> resourcesOnStartTransition) {
		if(!Config.USE_USER_EXPANSION)
			super.sendActvityStartEventToServer(resourcesOnStartTransition);
	}

	@Override
	protected void syncStateChange(AssetState toState,
			Map<DbResource.Resource, Integer> constructionReward) {
		if(!Config.USE_USER_EXPANSION)
			super.syncStateChange(toState, constructionReward);
	}

	@Override
	protected void sendCancelActivityEventToServer(
			Map<DbResource.Resource, Integer> constructionReward) {
		if(!Config.USE_USER_EXPANSION)
			super.sendCancelActivityEventToServer(constructionReward);
	}

	@Override
	protected void sendHelperActorEventToServer(HelperActor helper) {
		if(!Config.USE_USER_EXPANSION)
			super.sendHelperActorEventToServer(helper);
	}

	public static void disposeOnFinish() {
		firstBorderAssetStates = null;
	}
}
