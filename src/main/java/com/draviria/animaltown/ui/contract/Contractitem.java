/*
 * Maps one row of the contractitems table. A row holds a contract's output item and quantity, its
 * duration, up to three required items with quantities, and an optional contract image name.
 * getRequiredGameItems and getQuantity turn the three required slots into lookups. The texture
 * getters load images lazily and cache them, falling back from the contract image to the market
 * image.
 */
package com.draviria.animaltown.ui.contract;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.GameAssetManager.TextureAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;

import java.util.HashMap;
import java.util.Map;

@DatabaseTable(tableName = "contractitems")
public class Contractitem extends BaseDaoEnabled<Contractitem,String>{
	
	/**
	 * Equality and hashing use this key alone.
	 */
	@DatabaseField(columnName = "craftitem_id", foreign = false, id = true)
	public String id;

	@DatabaseField(columnName = "contractitem_name")
	public String contractitemName;

	@DatabaseField
	public String item;
	@DatabaseField(columnName = "quantity")
	public int quantity;
	@DatabaseField(columnName = "contract_duration")
	public int contractDuration;
	@DatabaseField
	public String item1;
	@DatabaseField(columnName = "item1_quantity")
	public int item1Quantity;
	
	/**
	 * The three required slots are independent; a null or empty name means the slot is unused.
	 */
	@DatabaseField(columnName = "req_item1")
	public String reqItem1;
	@DatabaseField(columnName = "req_item1_quantity")
	private int reqItem1Quantity;
	@DatabaseField(columnName = "req_item2")
	public String reqItem2;
	@DatabaseField(columnName = "req_item2_quantity")
	private int reqItem2Quantity;
	@DatabaseField(columnName = "req_item3")
	public String reqItem3;
	@DatabaseField(columnName = "req_item3_quantity")
	private int reqItem3Quantity;
	@DatabaseField(columnName = "contract_asset")
	private String contractAsset;  
	
	/**
	 * These texture fields are not table columns. They are caches filled on first use.
	 */
	public GameAssetManager.TextureAsset marketTextureAsset;

	private static GameAssetManager.TextureAsset defaultMarketTextureAsset;

	GameAssetManager.TextureAsset contractTextureAsset;

	public Contractitem() {
		super();
	}
	
	/**
	 * Slots are checked from 1 to 3 and the first one whose name matches wins. For example, with
	 * reqItem2 "silver" at 200 and no earlier match, the result is 200. A name in no slot gives 0.
	 */
	public int getQuantity(String requiredItem) {
		if (requiredItem.equals(reqItem1) ) {
			return reqItem1Quantity;
		} else if (requiredItem.equals(reqItem2)) {
			return reqItem2Quantity;
		} else if (requiredItem.equals(reqItem3)) {
			return reqItem3Quantity;
		}
		return 0;
	} 

	/**
	 * Each slot is resolved as a Collectable if its name is one, otherwise as a DbResource if the
	 * name is non-empty. Blank slots are left out, so the map holds between 0 and 3 entries.
	 */
	public Map<IGameItem, Integer> getRequiredGameItems() {
		Map<IGameItem, Integer> requiredItems = new HashMap<IGameItem, Integer>();
		if(Collectable.isCollectable(reqItem1)){
			requiredItems.put(Collectable.findById(reqItem1), reqItem1Quantity);
		}
		else if(reqItem1 != null && reqItem1.length() != 0){
			requiredItems.put(DbResource.findById(reqItem1), reqItem1Quantity);
		}
		if(Collectable.isCollectable(reqItem2)){
			requiredItems.put(Collectable.findById(reqItem2), reqItem2Quantity);
		}
		else if(reqItem2 != null && reqItem2.length() != 0){
			requiredItems.put(DbResource.findById(reqItem2), reqItem2Quantity);
		}
		if(Collectable.isCollectable(reqItem3)){
			requiredItems.put(Collectable.findById(reqItem3), reqItem3Quantity);
		}
		else if(reqItem3 != null && reqItem3.length() != 0){
			requiredItems.put(DbResource.findById(reqItem3), reqItem3Quantity);
		}
		
		return requiredItems;
	}
	
	/**
	 * A null id hashes to 31; any other id gives 31 plus the id's hash, in line with equals.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Contractitem other = (Contractitem) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}

	public Asset getAsset() {
		return AssetHelper.getAsset(this);
	}

	/**
	 * The first call fixes the cached texture, so a later call with a different subFolder still
	 * returns the first folder's image.
	 */
	public TextureAsset getMarketTextureAsset(String subFolder) {
		if (marketTextureAsset == null) {
			String imagePath = getMarketTextureAssetPath(subFolder);
			marketTextureAsset = TextureAsset.get(imagePath, 0, 0, Config.CONTRACT_MENU_IMAGE_WIDTH, Config.CONTRACT_MENU_IMAGE_HEIGHT, false);
		}
		return marketTextureAsset;
	}
	
	private String getMarketTextureAssetPath(String subFolder) {
		return subFolder + "/" + id + "_market.png";
	}

	public String getContractAsset() {
		return contractAsset;
	}

	/**
	 * contract_asset names a PNG in the contract folder. If that file does not exist, this falls
	 * back to the market image from the same folder.
	 */
	public TextureAsset getContractTextureAsset() {
		if (contractTextureAsset == null) {
			String assetPath = getContractTextureAssetPath();
			if (TextureAsset.exists(assetPath)) {
				contractTextureAsset = TextureAsset.get(assetPath, 0, 0, Config.CONTRACT_MENU_IMAGE_WIDTH, Config.CONTRACT_MENU_IMAGE_HEIGHT, false);
			} else {
				contractTextureAsset = getMarketTextureAsset(Config.ASSET_FOLDER_CONTRACT) ;
			}
		}
		return contractTextureAsset;
	}

	private String getContractTextureAssetPath() {
		return Config.ASSET_FOLDER_CONTRACT + "/" + contractAsset + ".png";
	}

	/**
	 * Static, so every contract item shares one lazily loaded default image.
	 */
	public static TextureAsset getDefaultMarketAsset() {
		if (defaultMarketTextureAsset == null) {
			defaultMarketTextureAsset = TextureAsset.get(Config.ASSET_FOLDER_CONTRACT + "/silverSmall.png", 0, 0, Config.CONTRACT_MENU_IMAGE_WIDTH, Config.CONTRACT_MENU_IMAGE_HEIGHT, false);
		}
		return defaultMarketTextureAsset;
	}
}
