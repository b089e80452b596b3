/*
 * Maps the helpers table and keeps a static registry of the helper actors on the map. allHelpers
 * holds every actor created by initialize(), and assignedHelpers maps a busy helper to the actor
 * it is working on. A helper counts as free exactly when it is in allHelpers but not a key of
 * assignedHelpers. The usual cycle is actWithNearestFreeHelper picking and assigning the closest
 * free helper, helperReached handing the arrival to the target, and freeHelper returning the
 * helper to idle. Most state changes refresh the HUD helper display, and disposeOnFinish clears
 * both collections.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.ActionActor;
import com.draviria.animaltown.actors.HelperActor;
import com.draviria.animaltown.actors.HelperProducerActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.SpriteAsset;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.popups.BuyNewHelper;
import com.draviria.animaltown.ui.popups.EveryonebusyPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAnimalHelper;
import com.draviria.animaltown.user.UserAsset;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

@DatabaseTable(tableName = "helpers")
public class Helper extends BaseDaoEnabled<Helper, String> {
    public static String HELPER_ID = "helper_id";

    /**
     * Busy helper to its current target; a helper has at most one entry, and the put in
     * assignHelper replaces any previous target.
     */
    private static HashMap<HelperActor, PlaceableActor> assignedHelpers = new HashMap<HelperActor, PlaceableActor>();
    /**
     * Every helper actor created by initialize() until removeHelperActor or disposeOnFinish; a
     * HashSet, so iteration order is unspecified.
     */
    private static Set<HelperActor> allHelpers = new HashSet<HelperActor>();
    @DatabaseField(columnName = "num_tiles_x")
    public int numTilesX = 1;
    @DatabaseField(columnName = "num_tiles_y")
    public int numTilesY = 1;
    /**
     * Idle animation for this helper type, cached on the first initialize() that finds one.
     */
    private SpriteAsset idleAnimationAsset;
    @DatabaseField(columnName = "helper_id", id = true)
    public String id;

    @DatabaseField
    public String name;
    @DatabaseField(columnName = "min_level")
    public int minLevel;
    @DatabaseField
    public String imageZipMd5;

    private GameAssetManager.TextureAsset marketTextureAsset;

    public Helper() {
    }

    Helper(String id, String name, int minLevel, int numTilesX, int numTilesY) {
        super();
        this.id = id;
        this.name = name;
        this.minLevel = minLevel;
        this.numTilesX = numTilesX;
        this.numTilesY = numTilesY;
    }

    /**
     * Creates and places an actor for this helper type on targetBaseTile. With initialize false
     * the helper is new and gets a UserAnimalHelper with the next id; with initialize true it is
     * linked to a producer instead. When no idle animation exists it returns null and creates
     * nothing, though the HUD is still refreshed.
     */
    public HelperActor initialize(TileActor targetBaseTile, boolean initialize) {
        HelperActor helper = null;
        // Looked up only while still null, so a missing animation is looked up again on later
        // calls.
        if (idleAnimationAsset == null) {
            SpriteAnimation anim = SpriteAnimation.getAnimation(this, ActionActor.ActionType.valueOf(ActionActor.ActionActorState.IDLE));
            if (anim != null)
                idleAnimationAsset = anim.getAsset(false);
        }
        if (idleAnimationAsset != null) {
            helper = new HelperActor(this, idleAnimationAsset, SpriteAsset.getLoadingAsset(), targetBaseTile, false);
            helper.tilesX = numTilesX;
            helper.tilesY = numTilesY;
            KiwiGame.gameStage.addPlaceableActor(helper, true);
            allHelpers.add(helper);
            if (!initialize) {
                UserAnimalHelper userAnimalHelper = new UserAnimalHelper(User.getNextUserAssetOrHelperId());
                helper.setUserAnimalHelper(userAnimalHelper);
            } else {
                // Attach the helper to the first producer that has no helper yet
                List<AssetCitizen> assetCitizenList = AssetHelper.getAssetCitizen(this);
                if (assetCitizenList != null) {
                    UserAsset producerAsset = null;
                    for (AssetCitizen assetCitizen : assetCitizenList) {
                        // Scans the placed user assets of each citizen asset in list order. The
                        // inner break stops at the first producer without a helper, and the check
                        // below ends the outer loop, so at most one producer is linked.
                        List<UserAsset> uassetListTemp = UserAsset.getUserAssetsbyAssetId(assetCitizen.getAsset().id);
                        if (uassetListTemp != null && uassetListTemp.size() > 0) {
                            for (UserAsset uasset : uassetListTemp) {
                                if (uasset.associatedActor instanceof HelperProducerActor
                                        && ((HelperProducerActor)uasset.associatedActor).getHelperProducerActor() == null) {
                                    producerAsset = uasset;
                                    break;
                                }
                            }
                        }
                        if (producerAsset != null)
                            break;
                    }
                    // With no free producer the helper stays unlinked but remains registered.
                    if (producerAsset != null && producerAsset.associatedActor instanceof HelperProducerActor) {
                        ((HelperProducerActor)producerAsset.getAssociatedActor()).setHelperProducerActor(helper);
                    }
                }
            }
        }
        KiwiGame.uiStage.activeModeHud.updateHelper();
        return helper;
    }

    /**
     * If the helper is working on a placed target, that target's pending state change is cancelled
     * before the helper leaves allHelpers.
     */
    public static void removeHelperActor(HelperActor helper) {
        PlaceableActor targetActor = assignedHelpers.get(helper);
        if (targetActor != null && targetActor.getBasePrimaryTile() != null)
            targetActor.cancelStateTransition(null);
        allHelpers.remove(helper);
        KiwiGame.uiStage.activeModeHud.updateHelper();
    }

    /**
     * True only when the helper has no current target.
     */
    public static boolean canRemove(HelperActor helper) {
        return assignedHelpers.get(helper) == null;
    }

    /**
     * Returns the free helper closest to targetBaseTile, or null when every helper is busy or none
     * exist. distance -1 marks that no candidate has been measured yet. A free helper with no
     * tile, or a null target, is returned at once without comparing. Example: free helpers at
     * distances 5 and then 3 end with the second selected; on equal distances the first one
     * iterated wins.
     */
    public static HelperActor getNearestFreeHelper(TileActor targetBaseTile) {
        HelperActor selectedfreeHelper = null;
        float distance = -1;
        Iterator<HelperActor> itr = allHelpers.iterator();
        while (itr.hasNext()) {
            HelperActor freeHelper = itr.next();
            if (assignedHelpers.containsKey(freeHelper)) {
                continue;
            } else {
                if (freeHelper.getBasePrimaryTile() == null || targetBaseTile == null) {
                    selectedfreeHelper = freeHelper;
                    return selectedfreeHelper;
                } else {
                    float distanceB = targetBaseTile.distanceFrom(freeHelper.getBasePrimaryTile());
                    if (distance < 0 || distanceB < distance) {
                        selectedfreeHelper = freeHelper;
                        distance = distanceB;
                    }
                }
            }
        }
        return selectedfreeHelper;
    }

    /**
     * First unassigned helper in set order, ignoring position; null when all are busy.
     */
    public static HelperActor getFreeHelper() {
        HelperActor selectedfreeHelper = null;
        Iterator<HelperActor> itr = allHelpers.iterator();
        while (itr.hasNext()) {
            HelperActor freeHelper = itr.next();
            if (assignedHelpers.containsKey(freeHelper)) {
                continue;
            } else {
                selectedfreeHelper = freeHelper;
                return selectedfreeHelper;
            }
        }
        return selectedfreeHelper;
    }

    /**
     * Linear scan comparing targets by reference; null when no helper works on the given actor.
     */
    public static HelperActor getAssignedHelper(PlaceableActor targetBaseTile) {
        HelperActor assignedHelper = null;
        Iterator<Map.Entry<HelperActor, PlaceableActor>> entries = assignedHelpers.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<HelperActor, PlaceableActor> freeHelperEntry = entries.next();
            assignedHelper = freeHelperEntry.getKey();
            PlaceableActor pa = freeHelperEntry.getValue();
            if (pa == targetBaseTile) {
                return assignedHelper;
            }
        }
        return null;
    }

    /**
     * Records the pairing in three places: the registry, the actor's lastTargetActor and the
     * UserAnimalHelper's userAssetId. That last step reads targetActor.userAsset, so the target
     * needs a user asset and the helper a UserAnimalHelper.
     */
    public static void assignHelper(HelperActor helper, PlaceableActor targetActor) {
        assignedHelpers.put(helper, targetActor);
        helper.lastTargetActor = targetActor;
        helper.getUserAnimalHelper().userAssetId = targetActor.userAsset.id;
        KiwiGame.uiStage.activeModeHud.updateHelper();
    }

    /**
     * Sends the nearest free helper to the tile without calling assignHelper, so this path does
     * not record the helper as busy; does nothing when none is free.
     */
    public static void actWithNearestFreeHelper(TileActor targetBaseTile) {
        HelperActor freeHelper = getNearestFreeHelper(targetBaseTile);
        if (freeHelper != null) {
            targetBaseTile.doHelperAction(freeHelper);
        }
    }

    public static void actWithNearestFreeHelper(PlaceableActor targetActor) throws HelperUnavailableException {
        actWithNearestFreeHelper(targetActor, false);
    }

    /**
     * Acts only on a placed target whose user asset has a state. A target that already has a
     * helper is left alone, so repeated calls don't book a second one. Otherwise the nearest free
     * helper is assigned before the action starts, so getAssignedHelper already finds it during
     * the action; with none free, HelperUnavailableException is thrown.
     */
    public static void actWithNearestFreeHelper(PlaceableActor targetActor, boolean teleport) throws HelperUnavailableException {
        if (targetActor.getBasePrimaryTile() != null && targetActor.userAsset != null && targetActor.userAsset.getState() != null) {
            HelperActor freeHelper = getAssignedHelper(targetActor);
            if (freeHelper == null) {
                freeHelper = getNearestFreeHelper(targetActor.getBasePrimaryTile());
                if (freeHelper != null) {
                    assignHelper(freeHelper, targetActor);
                    targetActor.doHelperAction(freeHelper, teleport);
                } else {
                    throw new HelperUnavailableException();
                }
            }
        }
    }

    /**
     * True when any helper is free, since getNearestFreeHelper returns null only when none is.
     */
    public static boolean checkFreeHelper(TileActor targetBaseTile) {
        HelperActor freeHelper = getNearestFreeHelper(targetBaseTile);
        if (freeHelper != null) {
            return true;
        }
        return false;
    }

    /**
     * Arrival callback: an assigned helper hands control to its target, while a helper without a
     * target just goes idle.
     */
    public static void helperReached(HelperActor helper) {
        if (assignedHelpers.containsKey(helper)) {
            PlaceableActor targetActor = assignedHelpers.get(helper);
            targetActor.helperReached(helper, null);
        } else {
            helper.asyncSetState(ActionActor.ActionActorState.IDLE);
        }
    }

    /**
     * Undoes assignHelper: drops the entry, clears lastTargetActor and sets userAssetId to -1 as
     * the no-target value, then idles the actor and frees its UserAnimalHelper. Calling it on an
     * unassigned helper still resets all of these.
     */
    public static void freeHelper(HelperActor helper) {
        assignedHelpers.remove(helper);
        helper.lastTargetActor = null;
        helper.getUserAnimalHelper().userAssetId = -1;
        helper.asyncSetState(ActionActor.ActionActorState.IDLE);
        helper.getUserAnimalHelper().free();
        KiwiGame.uiStage.activeModeHud.updateHelper();
    }

    /**
     * No-op when no helper works on the given actor.
     */
    public static void freeAssignedHelper(PlaceableActor targetBaseTile) {
        HelperActor helperActor = getAssignedHelper(targetBaseTile);
        if (helperActor != null)
            freeHelper(helperActor);
    }

    /**
     * Offers the market's most expensive premium asset from the boundhelpers category as a
     * purchase; with none available, shows the plain busy popup instead.
     */
    public static void showHelperBusyPopup() {
        Asset expensiveAsset = KiwiGame.uiStage.market.getExpensivePremiumAsset(Config.AssetCategoryName.BOUNDHELPERS.name()
                .toLowerCase());
        if (expensiveAsset != null)
            PopupGroup.addPopUp(new BuyNewHelper(expensiveAsset));
        else
            PopupGroup.addPopUp(new EveryonebusyPopup());
    }

    /**
     * Empty string instead of null, so callers can compare or concatenate without a check.
     */
    public String getImageMd5() {
        return (imageZipMd5 == null ? "" : imageZipMd5);
    }

    /**
     * Loads boundhelpers/<id>_market.png with the default market image as fallback and caches it.
     * On an exception it returns null and leaves the cache empty, so the next call tries again.
     */
    public GameAssetManager.TextureAsset getMarketTextureAsset() {
        if (marketTextureAsset == null) {
            try {
                String path = "boundhelpers/" + id + "_market.png";
                marketTextureAsset = GameAssetManager.TextureAsset.get(path, Config.DEFAULT_MARKET_ITEM_IMAGE_PATH, 0, 0, Config.MARKET_ITEM_IMAGE_WIDTH,
                        Config.MARKET_ITEM_IMAGE_HEIGHT, false);
            } catch (Exception e) {
                return null;
            }
        }
        return marketTextureAsset;
    }

    public static int count() {
        return allHelpers.size();
    }

    public static void disposeOnFinish() {
        assignedHelpers.clear();
        allHelpers.clear();
    }

    /**
     * Returns the live set, not a copy; changes made through it alter the registry.
     */
    public static Set<HelperActor> getAllHelpers() {
        return allHelpers;
    }

    /**
     * Number of helpers that currently have a target in assignedHelpers.
     */
    public static int getBusyHelpersCount() {
        return assignedHelpers.size();
    }

    /**
     * Counts actors of this helper type by comparing each actor's helper id with this id.
     */
    public int countHelperActors() {
        int count = 0;
        for (HelperActor helperActor : allHelpers) {
            if (helperActor.getHelperId().equals(this.id))
                count++;
        }
        return count;
    }

    /**
     * Thrown by actWithNearestFreeHelper; the message appends the assignment map's toString,
     * showing which helper holds which target.
     */
    public static class HelperUnavailableException extends Exception {
        @Override
        public String getMessage() {
            return "No Helpers are free, Current Assignment" + assignedHelpers;
        }
    }

}
