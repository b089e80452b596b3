/*
 * Maps rows of the asset_costs table, each naming how many units of one resource an asset costs.
 * Instances are loaded through ORMLite, and the foreign asset and resource may hold only their ids
 * until they are reloaded. getCostAfterAnyDiscount fills in the asset before it reads the sale
 * discount.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.SaleSystem;

import java.sql.SQLException;

@DatabaseTable(tableName = "asset_costs")
public class AssetCost extends BaseDaoEnabled<AssetCost, Integer> {
    @DatabaseField(columnName = "asset_cost_id", id = true)
    public int id;

    @DatabaseField
    public int quantity;

    @DatabaseField(foreign = true)
    private DbResource resource;

    @DatabaseField(foreign = true)
    private Asset asset;

    public AssetCost() {
        // needed by ormlite
    }

    public AssetCost(int id, Asset asset, DbResource resource, int quantity) {
        this.id = id;
        this.asset = asset;
        this.resource = resource;
        this.quantity = quantity;
    }

    public DbResource.Resource getResource() {
        // The foreign field may carry only its id, so it is replaced with the full row that
        // AssetHelper returns for that id.
        this.resource = AssetHelper.getDbResource(this.resource.id);
        return DbResource.findByResourceId(this.resource.id);
    }
    
    public int getCostAfterAnyDiscount() {
       if (this.asset == null) {
            try {
                // Reloads this row so that the foreign asset is set; if that fails, the plain
                // quantity is returned.
                this.refresh();
            } catch (SQLException e) {
                e.printStackTrace();
                return quantity;
            }
        }
        // A null name means only the asset's id was loaded, so the full asset is fetched before
        // its discount is read.
        if (this.asset.name == null) {
            this.asset = AssetHelper.getAsset(this.asset.id);
        }
        // Integer arithmetic truncates: quantity 200 with discount 25 gives 150, and quantity 3
        // with discount 50 gives 1.
        return (SaleSystem.isAssetSaleOn() && this.asset.saleDiscount > 0) ? this.quantity * (100 - this.asset.saleDiscount) / 100 : this.quantity;
    }

}
