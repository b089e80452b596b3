/*
 * Maps rows of the resources table to in-game resource items and supplies display names and asset
 * handles for each resource kind. A DbResource row is keyed by its string id, and getResource
 * upper-cases that id to find the matching Resource constant. The enum builds most asset handles
 * on first use and caches them. Where an asset depends on the current location, it asks
 * Config.CURRENT_LOCATION whether the constant is its own base resource: base resources load from
 * fixed packs, others from the location's pack file. The static disposeOnFinish clears these
 * caches so they are resolved again later. The add and reduce methods do not touch user state;
 * they only write a signed quantity into the caller's difference map.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.assets.GameAssetManager.TextureAsset;
import com.draviria.animaltown.assets.PackedAsset;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.AssetDimensions;
import com.draviria.animaltown.ui.contract.IGameItem;
import com.draviria.animaltown.ui.popups.JamPopup.JamPopupSource;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@DatabaseTable(tableName = "resources")
public class DbResource extends BaseDaoEnabled<DbResource, String> implements IGameItem{
	
	/**
	 * Primary key; getResource and findByResourceId upper-case it and pass it to Resource.valueOf,
	 * so it must match a constant name ignoring case or valueOf throws IllegalArgumentException.
	 */
	@DatabaseField(columnName="resource_id", id=true)
	public String id;
	
	@DatabaseField
	private String name;
	
	@DatabaseField
	private String description;
	
	@DatabaseField
	public int version;
	
	/**
	 * Not a column; getResource fills it on the first call from id.
	 */
	private Resource resource;

	/**
	 * Constants given two strings use them as name and description. GOLD and XP use the no-arg
	 * constructor, so both strings become the lower-cased constant name, e.g. "gold".
	 */
	public enum Resource {
		SILVER("Silver" , "Silver"),
		GOLD,
		CRYSTAL("crystal" , "Crystals"),
		BINOCULARS("binoculars" , "Binoculars"),
		XP,
		HAPPINESS("coolness", "Coolness");
	
		private String name;
		private String description;
		
		/**
		 * Both links are resolved from the current location on first access and reset by
		 * disposeOnFinish, so they follow a location change only after disposal.
		 */
		private Resource baseResource;
		private Resource locationResource;
		private List<Plan> plans;
		private UiAsset shopHeaderAsset;
		private UiAsset shopHeaderIcon;
		private TextureAsset dooberAsset = null;
		private AssetDimensions dimensions = null;
		private TextureAsset marketRewardIcon = null;
		private TextureAsset largeResourceIcon = null;
		/**
		 * Market sprite cache keyed by the requested quantity; each distinct quantity adds one
		 * entry until disposeOnFinish clears it.
		 */
		private Map<Integer, TextureAsset> resourceLimitAssets = new HashMap<>();
		
	
		private Resource(String name, String description){
			this.name = name;
			this.description = description;
		}
		
		private Resource(){
			// name() is already set while an enum constructor runs, so getAbsoluteName works here:
			// XP gets "xp" for both fields.
			this.name = getAbsoluteName();
			this.description = name;
		}
		
		public Resource getLocationResource(){
			if(locationResource == null)
				locationResource = Config.CURRENT_LOCATION.getLocationResource(this);
			return locationResource;
		}
	
		public Resource getBaseResource(){
			if(baseResource == null)
				baseResource = Config.CURRENT_LOCATION.getBaseResource(this);
			
			return baseResource;
		}
		
		public String getPlanName(){
			// E.g. CRYSTAL gives "exclusive_crystal", the key used to fetch its exclusive plan
			// list from Shop.
			return "exclusive_" + getAbsoluteName();
		}
		
		/**
		 * Picks a sprite tier from the index of the first plan whose quantity of this resource
		 * reaches the requested amount. If no plan does, the index equals the list size. Example:
		 * plans granting 10, 50 and 200 crystals with quantity 60 give index 2 and sprite
		 * "2-crystal". Quantity 500 gives index 3.
		 */
		public TextureAsset getMarketAsset(int quantity){
			if(!resourceLimitAssets.containsKey(quantity)){
				if(plans == null)
					plans = Shop.getExclusivePlanList(getPlanName());
				
				int index=0;
				for( Plan plan : plans){
					if(plan.getResourceQuantity(this) >= quantity)
						break;
					++index;
				}
				// Caps the tier at 4, so only sprite names "0-" through "4-" are ever requested.
				if(index > 4)
						index=4; 
				if(isBaseResource()){
						resourceLimitAssets.put(quantity, PackedAsset.get("resource", index + "-" + getAbsoluteName()));
					}else{
						resourceLimitAssets.put(quantity, PackedAsset.get(Config.CURRENT_LOCATION.getPackFileName(), index + "-" + getAbsoluteName()));
					}
					
			}
			return resourceLimitAssets.get(quantity);
			
		}
		
		public String getAbsoluteName(){
		    return Utility.toLowerCase(name());	
		}
		
		public String getName(){
			// Lower-cased description, e.g. CRYSTAL gives "crystals" and HAPPINESS gives
			// "coolness".
			return description != null ? Utility.toLowerCase(description) : getAbsoluteName();
		}
		
		public String getCamelName(){
			// Capitalises only the first letter of name, e.g. HAPPINESS gives "Coolness" and GOLD
			// gives "Gold".
			return name != null ? Utility.toUpperCase(name.substring(0,1)) + Utility.toLowerCase(name.substring(1)) : getAbsoluteName();
		}
		
		public String getCamelNamePlural(){
			// Returns description with its case kept, e.g. "Crystals".
			return description != null ? description : getAbsoluteName();
		}
		
		private boolean isBaseResource(){
			// True when the current location maps this constant to itself as its base resource.
			return this == getBaseResource();
		}
		
		public UiAsset getShopHeaderAsset(){
			if(shopHeaderAsset == null){
				if(isBaseResource()){
					// Base resources use the shared shop pack, e.g. SILVER gives
					// "shop-silverdisplay". Others use the same sprite name inside the location's
					// pack.
					shopHeaderAsset = new UiAsset("category_shop", "shop-"+ getAbsoluteName() + "display");
				}else{
					shopHeaderAsset = new UiAsset(Config.CURRENT_LOCATION.getPackFileName(), "shop-"+ getAbsoluteName() + "display");
				}
			}
			return shopHeaderAsset;	
		}
		
		public UiAsset getShopHeaderIcon(){
			if(shopHeaderIcon == null){
				shopHeaderIcon = new UiAsset("category_shop", getAbsoluteName() + "-head");	
			}
			return shopHeaderIcon;	
		}
		
		public UiAsset getHudAsset(UiAsset.UiAssetType uiAssetType){
			String packName;
			if(isBaseResource()){
				packName = "a-hud";
			}else{
				packName = Config.CURRENT_LOCATION.getPackFileName();
			}
			// uiAssetType turns the base name "a-<name>Data" into the file name; the pack is
			// "a-hud" only for base resources.
			String fileName = uiAssetType.getFileName("a-" + getAbsoluteName() + "Data");
			return new UiAsset(packName, fileName);
		}
		
		public PackedAsset getMarketTabAsset(UiAsset.UiAssetType uiAssetType){
			String packName;
			if(isBaseResource()){
				packName = "resources_shop";
			}else{
				packName = Config.CURRENT_LOCATION.getPackFileName();
			}
			String fileName = uiAssetType.getFileName(getAbsoluteName()+"-button-large");
			return PackedAsset.get(packName, fileName);
		}
		
		public TextureAsset getDooberTextureAsset(){
			if(dooberAsset == null){
				String activeUrl = Config.ASSET_FOLDER_DOOBERS  + "/" + Utility.toLowerCase(name()) + "_last_new.png";
				String fallbackUrl = Config.ASSET_FOLDER_DOOBERS  + "/placeholder_last.png";
				// Points at the resource's own doober image and falls back to a placeholder image,
				// sized to 128 units scaled by Config.scale.
				dooberAsset = TextureAsset.get(activeUrl, fallbackUrl, 0, 0, Config.scale(128), Config.scale(128), true);
			}
			return dooberAsset;	
		}
		
		public TextureAsset getLargeResourceIcon(){
			if(largeResourceIcon == null){
				String activeUrl = Config.ASSET_FOLDER_RESOURCES + "/" + Utility.toLowerCase(name()) + "_button_large_new.png";
				// Width and height come from getIconDimensions, so the resource needs an entry in
				// Config.RESOURCE_ICON_DIMENSIONS.
				largeResourceIcon = TextureAsset.get(activeUrl, 0, 0, getIconDimensions().width, getIconDimensions().height, false);
			}
			return largeResourceIcon;
		}
		
		public AssetDimensions getIconDimensions(){
			if(dimensions == null){
				dimensions = Config.RESOURCE_ICON_DIMENSIONS.get(this);
			}
			return dimensions;	
		}
		
		public TextureAsset getMarketRewardIcon(){
			if(marketRewardIcon == null){
				marketRewardIcon = PackedAsset.get("category_shop", "shop-"+Utility.toLowerCase(name())+"-small");
			}
			return marketRewardIcon;	
		}
		
		
		/*
		 * Drops cached assets and the cached location/base resources of all resources.
		 */
		
		private void disposeOnFinish(){
			marketRewardIcon = null;
			dooberAsset = null;
			shopHeaderAsset = null;
			plans = null;
			resourceLimitAssets.clear();
			for(Resource resource : Resource.values()){
				resource.locationResource = null;
				resource.baseResource = null;
			}
		}
		
	}

	/**
	 * Package-private constructor that sets all three text fields.
	 */
	DbResource(String id, String name, String description) {
		this.id = id;
		this.name = name;
		this.description = description;
	}

	/**
	 * No-arg constructor used when ORMLite builds rows read from the table.
	 */
	public DbResource(){
		
	}
	
	public Resource getResource(){
		if(resource == null)
			resource = Resource.valueOf(Utility.toUpperCase(id));
		return resource;
	}
	
	public static DbResource findById(String resourceId){
		// Looks the row up through AssetHelper. findByResourceId below goes straight to the enum
		// without touching the database.
		return AssetHelper.getDbResource(resourceId);
	}
	
	public static Resource findByResourceId(String resourceId){
		return Resource.valueOf(Utility.toUpperCase(resourceId));
	}

	public static void disposeOnFinish(){
		// Clears the asset and location caches of every constant.
		for(Resource resource : Resource.values()){
			resource.disposeOnFinish();
		}
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public TextureAsset getDooberTextureAsset() {
		return getResource().getDooberTextureAsset();
	}

	@Override
	public TextureAsset getSpecialItemAsset() {
		return null;
	}

	@Override
	public GameItemType getGameItemType() {
		return IGameItem.GameItemType.RESOURCE;
	}

	@Override
	public int getUserCurrentQuantity() {
		// Reads the user's live count for the mapped enum constant.
		return User.getResourceCount(getResource());
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public double getPurchaseCost() {
		// Every resource reports a fixed cost of 1.
		return 1;
	}

	@Override
	public Map<Resource, Integer> addToUserGameItem(int quantity, Map<Resource, Integer> resourcesDifference, JamPopupSource source, String asset_id, String asset_category_id, String activity_type, int asset_level) {
		// put replaces any entry already stored for this resource instead of adding to it:
		// {GOLD:5} with quantity 3 becomes {GOLD:3}. The source and asset arguments are ignored,
		// and the same map is returned.
		resourcesDifference.put(getResource(), quantity);
		return resourcesDifference;
	}

	@Override
	public Map<Resource, Integer> reduceFromUserGameItem(int quantity, Map<Resource, Integer> resourcesDifference, boolean syncServer) {
		// Stores the quantity negated, e.g. 20 becomes -20, with the same overwrite rule as
		// addToUserGameItem.
		resourcesDifference.put(getResource(), -quantity);
		return resourcesDifference;
	}

	
}
