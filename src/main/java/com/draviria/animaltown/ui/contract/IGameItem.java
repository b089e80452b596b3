/*
 * Common view of anything the game can grant or charge, either a collectable or a resource:
 * callers read the user's current count, price, icons and text, and apply quantity changes that
 * work on and return resource-cost maps.
 */
package com.draviria.animaltown.ui.contract;

import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.popups.JamPopup;

import java.util.Map;

public interface IGameItem {

    /**
     * Tells callers which of the two kinds an item is.
     */
    enum GameItemType{
        COLLECTABLE, RESOURCE
    }

    int getUserCurrentQuantity();
    Map<DbResource.Resource, Integer> addToUserGameItem(int quantity, Map<DbResource.Resource, Integer> stateCost, JamPopup.JamPopupSource jamPopupSource,
                                                        String generatorAssetName, String assetName, String levelString, int assetLevel);
    Map<DbResource.Resource, Integer> reduceFromUserGameItem(int quantity,Map<DbResource.Resource, Integer> stateCost, boolean isConsuming);


    GameItemType getGameItemType();
    double getPurchaseCost();
    GameAssetManager.TextureAsset getDooberTextureAsset();
    GameAssetManager.TextureAsset getSpecialItemAsset();
    String getId();
    String getName();
    String getDescription();
}
