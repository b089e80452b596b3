/*
 * Records one helper: its id, helper id and position, plus the id of the user asset it is assigned
 * to. An asset id of -1 marks the helper as free, and it is the default in every constructor
 * except the full one, which stores whatever value it is given.
 */
package com.draviria.animaltown.user;

public class UserAnimalHelper {

    public long id;
    public String helperId;
    public int xpos;
    public int ypos;
    public long userAssetId = FREE_HELPER_USER_ASSET_ID;
    private static final int FREE_HELPER_USER_ASSET_ID = -1;

    public UserAnimalHelper() {
    }

    public UserAnimalHelper(long id, String helperId, int xpos, int ypos, long userAssetId) {
        this.id = id;
        this.helperId = helperId;
        this.xpos = xpos;
        this.ypos = ypos;
        this.userAssetId = userAssetId;
    }

    public UserAnimalHelper(long _id) {
        id = _id;
    }

    /**
     * Stores only the asset's id, so a later isFree() returns false unless that id is -1.
     */
    public void assign(UserAsset userAsset) {
        this.userAssetId = userAsset.id;
    }

    public boolean isFree() {
        return userAssetId == FREE_HELPER_USER_ASSET_ID;
    }

    public void free() {
        userAssetId = FREE_HELPER_USER_ASSET_ID;
    }
}
