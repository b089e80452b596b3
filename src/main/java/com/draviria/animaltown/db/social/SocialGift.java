/*
 * Maps a row of social_gifts: a gift that is either a resource or a collectable, named by name and
 * given in quantity units. The type column is parsed once into SocialGiftType, and that choice
 * steers every lookup. getMarketAsset, getDescription and getName resolve the named item through
 * DbResource or Collectable and cache the result, credit adds the quantity to the player's counts,
 * and getResourceDiff reports it as a resource change. isVisible compares the visibility column
 * with the context asking.
 */
package com.draviria.animaltown.db.social;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.Log.Log;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.social.data.SocialUser;

import java.util.HashMap;
import java.util.Map;

@DatabaseTable(tableName = "social_gifts")
public class SocialGift extends BaseDaoEnabled<SocialGift, Integer>{

    public enum SocialGiftType {
        RESOURCE,
        COLLECTABLE;
        /**
         * Lower-case form written to the type column; getSocialGiftType upper-cases it back before
         * valueOf.
         */
        public String getName() {
            return Utility.toLowerCase(this.name());
        }
    }
    
    public enum GiftVisibility {
        SOCIAL_GIFT,
        ON_DEMAND,
        ALL;
        
        /**
         * Upper-cases first, so a stored "on_demand" parses to ON_DEMAND; an unmatched name makes
         * valueOf throw.
         */
        public static GiftVisibility getValue(String name) {
            return GiftVisibility.valueOf(Utility.toUpperCase(name));           
        }
    }
    
    @DatabaseField(columnName = "social_gift_id", id = true)
    public int id;

    @DatabaseField
    public String name;
    
    @DatabaseField
    public int quantity = 1 ;
    
    @DatabaseField
    public String type;
    
    @DatabaseField
    public String visibility;
    
    @DatabaseField(columnName = "on_demand_quantity")
    public int onDemandQuantity;
    
    
    /**
     * Not a database column; every constructor chains to the no-arg one, which fills it from
     * AssetHelper.SocialHelper.
     */
    public int expiryTime = 0;
    
    private SocialGiftType socialGiftType;   
    private String readableName;
    private String description;
    private GameAssetManager.TextureAsset marketAsset; 
    
    public SocialGift(){
        this.expiryTime = AssetHelper.SocialHelper.getRequestExpiryTime(); 
    }
    
    public SocialGift(String name, int quantity, String type){
        this();
        this.name = name;
        this.quantity = quantity;
        this.type = type;
    }

    public SocialGift(String name, int quantity, SocialGiftType type){
        // Also presets socialGiftType, so getSocialGiftType need not parse the string just stored.
        this(name , quantity ,type.getName());
        this.socialGiftType = type;
    }
    
    public SocialGiftType getSocialGiftType(){
        if(socialGiftType == null)
            this.socialGiftType = SocialGiftType.valueOf(Utility.toUpperCase(this.type));
        return socialGiftType;
    }
    
    public GameAssetManager.TextureAsset getMarketAsset(){
       if(marketAsset == null){
           switch (getSocialGiftType()) {
               case RESOURCE:{
                   // Resource names are looked up lower-cased, while collectable names are passed
                   // as stored.
                   DbResource.Resource res = DbResource.findByResourceId(Utility.toLowerCase(this.name));
                   // The resource's asset depends on quantity, but the result is cached, so a
                   // later change to quantity keeps the first asset.
                   marketAsset = res.getMarketAsset(this.quantity);
               }break;
               case COLLECTABLE:{
                   Collectable col = Collectable.findById(this.name);
                   marketAsset = col.getSpecialItemAsset();
               }break;
           }
       }
       return marketAsset;
    }
    
    public void credit(){
        switch (getSocialGiftType()) {
            case RESOURCE:{
                DbResource.Resource res = DbResource.findByResourceId(Utility.toLowerCase(this.name));
                User.updateResourceCount(res, this.quantity);
            }break;
            case COLLECTABLE:{
                Collectable col = Collectable.findById(this.name);
                User.updateCollectableCount(col, this.quantity, null, null, null, null, null, -1, true);
            }break;
        } 
        
        // Increments giftsAccepted on each profile in User.socialProfiles, whichever gift type was
        // credited.
        for( SocialUser myUser : User.socialProfiles.values()){
            Log.d("Social User", myUser.toString());
            myUser.giftsAccepted++;
        }
       
    }
    
    public String getDescription(){
        if(this.description == null){
            // Builds quantity, a space and the upper-cased item name; for example, quantity 5 and
            // item name "coin" give "5 COIN".
            this.description =this.quantity +" ";
            switch (getSocialGiftType()) {
                case RESOURCE:{
                    DbResource.Resource res = DbResource.findByResourceId(Utility.toLowerCase(this.name));
                    this.description += Utility.toUpperCase(res.getName());
                }break;
                case COLLECTABLE:{
                    Collectable col = Collectable.findById(this.name);
                    this.description += Utility.toUpperCase(col.getName()); 
                }break;
            } 
        }
        return description;
    }    
    
    public String getName(){
        if(this.readableName == null){
            switch (getSocialGiftType()) {
                case RESOURCE:{
                    DbResource.Resource res = DbResource.findByResourceId(Utility.toLowerCase(this.name));
                    // Lower-cased here, unlike getDescription, which upper-cases the same name.
                    this.readableName = Utility.toLowerCase(res.getName());
                }break;
                case COLLECTABLE:{
                    Collectable col = Collectable.findById(this.name);
                    this.readableName = Utility.toLowerCase(col.getName());
                }break;
            } 
        }
        return this.readableName;
    } 
    
    public Map<DbResource.Resource, Integer> getResourceDiff(){
        // Stays null for COLLECTABLE gifts, so callers get null rather than an empty map; a
        // resource gift of 3 yields a one-entry map of that resource to 3.
        Map<DbResource.Resource, Integer> res = null;
        switch (getSocialGiftType()) {
            case RESOURCE:{
                DbResource.Resource res1 = DbResource.findByResourceId(Utility.toLowerCase(this.name));
                res = new HashMap<DbResource.Resource, Integer>();
                res.put(res1, this.quantity);
            }break;
        }         
        return res;
    }
    
    public boolean isVisible(GiftVisibility gVisibility){
        // ALL matches any requested visibility; otherwise the names must match, so a stored
        // "on_demand" passes for ON_DEMAND but not for SOCIAL_GIFT.
        return (GiftVisibility.getValue(this.visibility).equals(GiftVisibility.ALL)) || GiftVisibility.getValue(this.visibility).equals(gVisibility);
    }
}
