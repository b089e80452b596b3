/*
 * Maps a row of plan_items, which links a plan to one resource or asset with a base quantity. The
 * item is resolved by id through AssetHelper according to item_type. The quantity a user receives
 * can be raised by the item's sale percentage while a resource sale runs.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.SaleSystem;
import com.draviria.animaltown.util.Utility;

import java.sql.SQLException;
import java.util.List;

@DatabaseTable(tableName = "plan_items")
public class PlanItem extends BaseDaoEnabled<PlanItem, Integer> {

    public static String SALE_COLUMN = "sale_percentage";
    private enum ItemType {
        RESOURCE,
        ASSET;

        /**
         * Overloads equals rather than overriding it. It is true only when the stored string
         * equals the lowercased constant name, so item_type must be stored in lowercase.
         */
        public boolean equals(String object) {
            return Utility.toLowerCase(this.name()).equals(object);
        }
    }

    @DatabaseField(columnName = "plan_item_id", id = true)
    public int id;
    @DatabaseField
    public int version;
    
    @DatabaseField(columnName = "plan_id", foreign = true)
    private Plan plan;
    @DatabaseField(columnName = "item_type")
    public String itemType;
    @DatabaseField(columnName = "item_id")
    public String itemId;
    @DatabaseField
    private int quantity;
    @DatabaseField(columnName = "sale_percentage")
    public int salePercentage = 0;
    
    public PlanItem() {

    }

    PlanItem(int id, Plan bplan, String itemType, String itemId, int quan) {
        this.id = id;
        this.plan = bplan;
        this.itemType = itemType;
        this.itemId = itemId;
        this.quantity = quan;
    }

    @Override
    public String toString() {
        return "[PlanItem: plan_id:" + plan.id + ", item_id: " + itemId + ", quantity: " + quantity + " ]";
    }
    
    public DbResource getDBResource() {
        return (ItemType.RESOURCE.equals(itemType)) ? (DbResource) getItem() : null;
    }

    public Asset getAsset() {
        return (ItemType.ASSET.equals(itemType)) ? (Asset) getItem() : null;
    }

    /**
     * Looks the item up again on every call, and returns null when item_type is neither resource
     * nor asset.
     */
    public Object getItem() {
        return (ItemType.RESOURCE.equals(itemType)) ? (AssetHelper.getDbResource(itemId)) : ((ItemType.ASSET.equals(itemType)) ? AssetHelper.getAsset(itemId) : null);
    }

    public int getQuantity() {
        // Adds the bonus with integer math: 50 at 20% gives 50+1000/100=60, and 7 at 15% gives
        // 7+105/100=8.
        if(SaleSystem.isResourceSaleOn() && salePercentage > 0) {
            return quantity + (quantity*salePercentage/100);
        }
        return quantity;
    }

    /**
     * Sorts all items by sale_percentage, highest first, and returns the first one. Returns null
     * when the table is empty or the query fails.
     */
    public static PlanItem getBestDiscountedItem() {

        try {
            QueryBuilder<PlanItem, Integer> queryBuilder = AssetHelper.getPlanItemDao().queryBuilder();
            queryBuilder.orderBy(SALE_COLUMN, false);

            List<PlanItem> resultsList = queryBuilder.query();

            if(resultsList != null && resultsList.size() > 0) {
                return resultsList.get(0);
            }
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }
        return null;
    }

    /**
     * The base quantity without any sale bonus.
     */
    public int getOriginalQuantity() {
        return quantity;
    }

    public Plan getPlan() {
        return plan;
    }


}
