/*
 * Maps an ORM row for a citizen type and keeps a static registry from each citizen to its live
 * CitizenActor instances. initialize builds an actor from the citizen's celebrate animation,
 * places it on the game stage and registers it. remove unregisters an actor and drops the entry
 * once its set is empty, so isUnlocked reports whether any actor is live. count totals all live
 * actors, and disposeOnFinish empties the registry. equals and hashCode use only the id, which
 * keeps map keys stable across separately loaded objects. The producer asset and the market
 * texture are looked up lazily and cached on the instance.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.ActionActor;
import com.draviria.animaltown.actors.CitizenActor;
import com.draviria.animaltown.actors.CitizenProducerActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.SpriteAsset;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.UserAsset;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@DatabaseTable(tableName = "citizens")
public class Citizen extends BaseDaoEnabled<Citizen, String>{
    
    /**
     * Shared by all instances; because keys compare by id, two Citizen objects loaded for the same
     * id share one entry.
     */
    private static Map<Citizen, Set<CitizenActor>> allCitizens = new HashMap<Citizen, Set<CitizenActor>>();
    /**
     * Returns the citizen linked to the asset through its AssetCitizen entry, or null when the
     * asset has none.
     */
    public static Citizen getCitizen(Asset asset) {
        AssetCitizen entry = AssetHelper.getAssetCitizen(asset);
        if(entry != null) {
            return entry.getCitizen();
        }
        return null;
    }
    public @DatabaseField(columnName = "citizen_id", id = true) String id;
    @DatabaseField private String name;
    @DatabaseField(columnName = "num_tiles_x") public int numTilesX = 1;
    @DatabaseField(columnName = "num_tiles_y") public int numTilesY = 1;
    @DatabaseField     int version;
    @DatabaseField public String imageZipMd5;
    private Asset producerAsset;
    private GameAssetManager.TextureAsset marketTextureAsset;
    public Asset getProducerAsset() {
        // Cached only once found; if nothing matches it stays null and the search repeats on each
        // call.
        if(producerAsset == null) {
            List<AssetCitizen> assets = AssetHelper.getAssetCitizens(this);
            for (AssetCitizen assetCitizen : assets) {
                for (Config.AssetCategoryName citizenProducerAssetCategoryName : Config.CITIZEN_PRODUCER_CATEGORY) {
                    if( assetCitizen.getAsset().getAssetCategory().equals(citizenProducerAssetCategoryName)) {
                        producerAsset = assetCitizen.getAsset();
                        // This break leaves only the category loop, so a later matching asset in
                        // the outer list replaces an earlier one; the last match wins.
                        break;
                    }
                }
            }
        }
        return producerAsset;
    }

    public String getName()
    {
        return name;
    }

    /**
     * Returns null rather than an empty set when no asset is linked; the HashSet merges actors
     * shared between assets.
     */
    public Set<PlaceableActor> getAllAssociatedActors(){
        List<AssetCitizen> assetCitizenList = AssetHelper.getAssetCitizens(this);
        Set<PlaceableActor> placeableActors = null;
        if(assetCitizenList != null && !assetCitizenList.isEmpty()) {
            placeableActors = new HashSet<PlaceableActor>();
            for (AssetCitizen assetCitizen : assetCitizenList) {
                placeableActors.addAll(UserAsset.getActors(assetCitizen.getAsset(), false));
            }
        }
        return placeableActors;
    }

    public void remove(CitizenActor citizenActor){
        if(allCitizens.containsKey(this)){
            allCitizens.get(this).remove(citizenActor);
            // Removing the emptied set keeps isUnlocked and count in step with the actors that are
            // still live.
            if(allCitizens.get(this).isEmpty())
                allCitizens.remove(this);
        }
    }

    /**
     * Sums actors across citizens; sets of 2 and 3 give 5.
     */
    public static int count(){
        int count = 0;
        for(Citizen citizen : allCitizens.keySet()){
            count += allCitizens.get(citizen).size();
        }
        return count;
    }


    public boolean isUnlocked() {
        return allCitizens.containsKey(this);
    }

    /**
     * When no celebrate animation exists it returns null and registers nothing; otherwise the
     * actor takes this citizen's tile size before it joins the stage and the registry.
     */
    public CitizenActor initialize(CitizenProducerActor slaver, TileActor tileActor){
        SpriteAnimation sp = SpriteAnimation.getAnimation(this, ActionActor.ActionType.ACTIVITY_CELEBRATE);
        CitizenActor citizen = null;
        if(sp != null){
            citizen = new CitizenActor(this, sp.getAsset(false), SpriteAsset.getLoadingAsset(), tileActor, slaver, false);
            citizen.tilesX = this.numTilesX;
            citizen.tilesY = this.numTilesY;
            KiwiGame.gameStage.addPlaceableActor(citizen, true);
            // The set is created with the first actor for this citizen.
            if(!allCitizens.containsKey(this)) {
                allCitizens.put(this, new HashSet<CitizenActor>());
            }
            allCitizens.get(this).add(citizen);
        }

        return citizen;
    }
    
    public GameAssetManager.TextureAsset getMarketTextureAsset() {
        if(marketTextureAsset==null){
            // An id of "cow" gives "citizens/cow_market.png", and the configured default image is
            // passed as fallback.
            String imagePath = "citizens" + "/" + id + "_market.png";
            marketTextureAsset = GameAssetManager.TextureAsset.get(imagePath, Config.DEFAULT_MARKET_ITEM_IMAGE_PATH, 0, 0,
                    Config.MARKET_ITEM_IMAGE_WIDTH, Config.MARKET_ITEM_IMAGE_HEIGHT, false);
        }   
        return marketTextureAsset;
    }
    
    public GameAssetManager.TextureAsset getProducerAssetMarketTextureAsset() {
        // Requires getProducerAsset to find a producer, since its result is dereferenced directly.
        return getProducerAsset().getMarketTextureAsset();
    }
    
    public String getImageMd5() {
        // Empty string instead of null, so callers can compare without a null check.
        return imageZipMd5 == null ? "" : imageZipMd5;
    }
    
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Only the id is hashed, matching equals; a null id gives 31 * 1 + 0 = 31.
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // instanceof lets a subclass instance with the same id compare equal.
        if (!(obj instanceof Citizen))
            return false;
        Citizen other = (Citizen) obj;
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (!id.equals(other.id))
            return false;
        return true;
    }

    public static void disposeOnFinish(){
        // Afterwards isUnlocked is false for every citizen and count returns 0.
        allCitizens.clear();
    }

    public static Map getAllCitizens() {
        // Returns the live registry map itself as a raw type, so changes made by a caller alter
        // the registry.
        return allCitizens;
    }

}
