/*
 * Maps an ORM row for a collectable item and implements IGameItem, so shop and inventory code can
 * treat it like any other game item. Changes to the player's quantity go through User. throwAround
 * and addToUserGameItem call User.updateCollectableCount, and reduceFromUserGameItem calls
 * User.reduceCollectableCount. Each texture getter builds a path from the lowercased id plus a
 * suffix and supplies a placeholder fallback. It then caches the resulting TextureAsset in its own
 * field. The on-demand social gift is derived lazily from the database gift. Identity rests on the
 * id alone through equals and hashCode.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.social.SocialGift;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.Doober;
import com.draviria.animaltown.ui.contract.IGameItem;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;

import java.util.Map;

@DatabaseTable(tableName ="collectables" )
public class Collectable extends BaseDaoEnabled<Collectable, String> implements IGameItem {
	/**
	 * isCollectable tests reward strings against this suffix; "resourcefoodcollectable" matches.
	 */
	public static final String COLLECTABLE_SUFFIX = "collectable";
	public static final String BLANK_COLLECTABLE = "blankcollectable";
	public static final String RESOURCE_BINOCULARS_COLLECTABLE = "expansionbinocularscollectable";
	/**
	 * Unlike the constants above, this field and exchangeResource are not final and can be
	 * reassigned.
	 */
	public static  String RESOURCE_FOOD_COLLECTABLE = "resourcefoodcollectable";
	public static  DbResource.Resource exchangeResource = DbResource.Resource.GOLD;
	@DatabaseField(columnName = "collectable_id", id = true) public String id;
	@DatabaseField  public String name;
	@DatabaseField public String description;
	@DatabaseField(columnName = "display_order") public int displayOrder;
	private GameAssetManager.TextureAsset dooberAsset = null;
	private GameAssetManager.TextureAsset specialItemAsset = null;
	private GameAssetManager.TextureAsset smallIcon = null;
	private GameAssetManager.TextureAsset medIcon = null;
    private GameAssetManager.TextureAsset largeIcon = null;
	private GameAssetManager.TextureAsset miniIcon = null;
	@DatabaseField public String imageZipMd5 = null;
	/**
	 * Returned as the purchase cost; the column is a double, although the package constructor
	 * accepts an int.
	 */
	@DatabaseField(columnName = "exchange_count") private double exchangeCount;
	/**
	 * 99 remains unless the row supplies another value.
	 */
	@DatabaseField(columnName = "max_count") public int maxCount = 99;
	// fallback images used when an item-specific image is missing
	private String defaultimagePathInventory =  Config.ASSET_FOLDER_SPECIAL_ITEMS + "/placeholder_market.png";
	/**
	 * When an item's own doober image is missing, the doober fallback is the food collectable's
	 * doober image.
	 */
	private String defaultimagePathDoobers = Config.ASSET_FOLDER_DOOBERS + "/resourcefoodcollectable_doober.png"; 
	private String defaultimagePathMedIcon = Config.ASSET_FOLDER_DOOBERS + "/placeholder_last.png";
	private String defaultimagePathSmallIcon = Config.ASSET_FOLDER_DOOBERS + "/placeholder_last_small.png";

	/**
	 * Filled only when an on-demand gift exists.
	 */
	private SocialGift receivableSocialGift = null;
	
	// dummy constructor for ORM
	public Collectable() {
		super();
	}
	
	/**
	 * Leaves displayOrder at 0 and maxCount at 99.
	 */
	Collectable(String id, String name, String description, int exchange_count) {
		super();
		this.id = id;
		this.name = name;
		this.description = description;
        this.exchangeCount = exchange_count;
	}
	
	/**
	 * Used by AssetStateRewardCollectable.getReward to resolve collectable rewards.
	 */
	public static Collectable findById(String collectableId) {
		return AssetHelper.getCollectableById(collectableId);
	}

	public Doober throwAround(TileActor tileActor, int quantity, Asset asset, String activity_type, int asset_level) {
		// The doober shows the count returned by User.updateCollectableCount, not the requested
		// quantity, and null is returned when that count is 0 or less; the last argument is false
		// here but true in addToUserGameItem.
		int actualQuantity = User.updateCollectableCount(this, quantity, null, null, asset.id, asset.getAssetCategory().id, activity_type, asset_level, false);
		return (actualQuantity > 0) ? Doober.getDoober(getDooberTextureAsset() ,this, actualQuantity) : null;
	}

    @Override
	public GameAssetManager.TextureAsset getDooberTextureAsset() {
		if(dooberAsset == null) {
			// An id "Honey" gives "<doober folder>/honey_doober.png"; the path is built only on
			// the first call.
			String imagePath = Config.ASSET_FOLDER_DOOBERS + "/" + Utility.toLowerCase(id) + "_doober.png";
			dooberAsset =   GameAssetManager.TextureAsset.get(imagePath, defaultimagePathDoobers, true);
		}
		return dooberAsset;
	}

	public GameAssetManager.TextureAsset getSmallCollectableIcon() {
		if(smallIcon == null) {
			String imagePath = Config.ASSET_FOLDER_DOOBERS + "/" + Utility.toLowerCase(id) + "_small.png";
			smallIcon =   GameAssetManager.TextureAsset.get(imagePath, defaultimagePathSmallIcon, true);
		}
		return smallIcon;
	}
    
    public UiAsset getHudAsset(UiAsset.UiAssetType uiAssetType) {
        String pageFilePath = "a-hud";
        // A name "Wood" yields "a-woodData", which the asset type turns into a file name; unlike
        // the textures, a new UiAsset is built on every call.
        String variableName = uiAssetType.getFileName("a-" + getName().toLowerCase() + "Data");
        UiAsset uiAsset = new UiAsset(pageFilePath, variableName);
        return uiAsset;
    }

	public GameAssetManager.TextureAsset getMedCollectableIcon() {
		if(medIcon == null) {
			String imagePath = Config.ASSET_FOLDER_DOOBERS + "/" + Utility.toLowerCase(id) + "_med.png";
			medIcon =   GameAssetManager.TextureAsset.get(imagePath, defaultimagePathMedIcon, true);
		}
		return medIcon;
	}

    public GameAssetManager.TextureAsset getLargeCollectableIcon() {
        if(largeIcon == null) {
            String imagePath = Config.ASSET_FOLDER_DOOBERS + "/" + Utility.toLowerCase(id) + "_lrg.png";
            // The large icon reuses the medium placeholder as its fallback, as the mini icon does.
            largeIcon =   GameAssetManager.TextureAsset.get(imagePath, defaultimagePathMedIcon, true);
        }
        return largeIcon;
    }

	public GameAssetManager.TextureAsset getMiniCollectableIcon() {
		if(miniIcon == null) {
			String imagePath = Config.ASSET_FOLDER_DOOBERS + "/" + Utility.toLowerCase(id) + "_mini.png";
			// Requests a 32 by 21 region at offset 0,0, scaled through Config.scale.
			miniIcon =   GameAssetManager.TextureAsset.get(imagePath, defaultimagePathMedIcon, 0, 0, Config.scale(32), Config.scale(21), true);
		}
		return miniIcon;
	}
	
	@Override
	public GameAssetManager.TextureAsset getSpecialItemAsset() {
        if(specialItemAsset == null) {
            String imagePath = Config.ASSET_FOLDER_SPECIAL_ITEMS + "/" + Utility.toLowerCase(id) + "_inventory.png";
            // The 256 by 256 size is passed unscaled, unlike the mini icon.
            specialItemAsset =   GameAssetManager.TextureAsset.get(imagePath, defaultimagePathInventory, 0, 0,
                    256, 256, true);
        }
        return specialItemAsset;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only the id is hashed, matching equals; a null id gives 31.
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

    public boolean isSocialReceivable() {
        return getSocialReceivableGift() != null;
    }

    public SocialGift getSocialReceivableGift(){
        // A gift that is missing or not visible ON_DEMAND is not cached, so the database lookup
        // repeats on each call, including through isSocialReceivable.
        if(receivableSocialGift == null) {
            SocialGift dbSocialGift = AssetHelper.SocialHelper.getSocialGift(this);
            if(dbSocialGift != null && dbSocialGift.isVisible(SocialGift.GiftVisibility.ON_DEMAND)) {
                // The gift takes this collectable's id and the database row's on-demand quantity.
                receivableSocialGift = new SocialGift(id, dbSocialGift.onDemandQuantity, SocialGift.SocialGiftType.COLLECTABLE);
            }
        }
        return receivableSocialGift;
    }

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// An exact class match is required, so a subclass instance never equals a Collectable.
		if (getClass() != obj.getClass())
			return false;
		Collectable other = (Collectable) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}
	
	public String getImageMd5() {
		return imageZipMd5 == null ? "" : imageZipMd5;
	}

    @Override
    public String getName() {
        return name;
    }

    @Override
    public GameItemType getGameItemType() {
        return GameItemType.COLLECTABLE;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public int getUserCurrentQuantity() {
        // Reads the player's count by id from User on each call.
        return User.getCollectableCount(this.id);
    }

	@Override
	public String getId() {
		return this.id;
	}

    @Override
    public double getPurchaseCost() {
        return exchangeCount;
    }

	@Override
	public Map<DbResource.Resource, Integer> addToUserGameItem(int quantity, Map<DbResource.Resource, Integer> resourcesDifference, JamPopup.JamPopupSource source, String asset_id, String asset_category_id,
            String asset_activity_name, int asset_level) {
		// The count returned here is ignored; the map passed in is handed to User and the same
		// reference is returned.
		User.updateCollectableCount(this, quantity, resourcesDifference, source, asset_id, asset_category_id, asset_activity_name, asset_level, true);
		return resourcesDifference;
	}

	public static boolean isCollectable(String reward) {
		// Safe on null; any string ending in "collectable", such as "blankcollectable", qualifies.
		return reward != null && reward.endsWith(Collectable.COLLECTABLE_SUFFIX);
	}

	@Override
	public Map<DbResource.Resource, Integer> reduceFromUserGameItem(int quantity, Map<DbResource.Resource, Integer> resourcesDifference, boolean updateServer) {
		try {
			// When the count would go negative, the exception is only printed, and the caller
			// receives resourcesDifference with no sign of the failure.
			User.reduceCollectableCount(Collectable.this, quantity, updateServer);
		} catch (User.NegativeCountException e) {
			e.printStackTrace();
		}
		return resourcesDifference;
	}
}
