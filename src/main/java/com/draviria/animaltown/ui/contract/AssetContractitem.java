/*
 * Maps one row of the asset_contractitems table, linking a contract item to an asset along with
 * the asset level and player level that gate it. The getters load the two foreign references fully
 * before returning them.
 */
package com.draviria.animaltown.ui.contract;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.support.AssetHelper;

import java.sql.SQLException;

@DatabaseTable(tableName = "asset_contractitems")
public class AssetContractitem extends BaseDaoEnabled<AssetContractitem, Integer>{
	public static final String LEVEL_COLUMN = "level";
	public static final String ASSET_LEVEL_COLUMN = "asset_level";
	
	@DatabaseField(columnName = "asset_contractitem_id", foreign = false, id = true)
	public int id;

	@DatabaseField(columnName = "contractitem_id", foreign = true)
	private Contractitem contractitem;
	
	@DatabaseField(columnName = "asset_id", foreign = true) 
	private Asset asset;
	
	@DatabaseField(columnName = LEVEL_COLUMN)
	private int level;
	
	@DatabaseField(columnName = ASSET_LEVEL_COLUMN)
	private int assetLevel;

	/**
	 * The foreign contractitem starts out holding only its key, so a null item is read as "not
	 * loaded yet" and triggers a refresh. If that throws, the DAO is set from AssetHelper and the
	 * refresh is tried once more. If it still fails, the object comes back unloaded.
	 */
	public Contractitem getContractitem() {
		if (contractitem.item == null) {
			try {
				contractitem.refresh();
			} catch (SQLException e) {
				e.printStackTrace();
				contractitem.setDao(AssetHelper.getContractitemDao());
				try {
					contractitem.refresh();
				} catch (SQLException e2) {
					e2.printStackTrace();
				}
			}
		}
		
		return contractitem;
	}
	
	/**
	 * Only the key of the foreign asset is used; the full Asset is looked up through AssetHelper.
	 */
	public Asset getAsset() {
		return AssetHelper.getAsset(asset.id);
	}

	public int getAssetLevel() {
		return assetLevel;
	}
	
	public int getLevel() {
		return level;
	}

}
