/*
 * Maps a row of the plans table to a purchasable bundle and handles what happens when it is
 * bought. Its items are loaded lazily through AssetHelper and cached on the instance. Sale windows
 * come either from a fixed expiry time or from a per-user duration counted from when the bundle
 * sale was seen. A confirmed store purchase enters through the static onPlanPurchaseSuccess, which
 * finds the plan by product id, reports it to the server and credits resource items. It then hands
 * asset items to assetPlansPurchase, which places them in the inventory and may raise the
 * inventory slot count.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.popups.InventoryCombinedPopup;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.SaleAssetBuyPopup;
import com.draviria.animaltown.ui.sale.BundleSalePopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;
import com.draviria.util.Utilities;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@DatabaseTable(tableName = "plans")
public class Plan extends BaseDaoEnabled<Plan, Integer> {

    /**
     * 86400, so the sale times compared against it are in seconds; expirySaleDuration is
     * multiplied by 60 in getExpirySaleTime, so it counts minutes.
     */
    public static final long ONE_DAY = 24 * 3600;

    public enum SaleStatus {
        INACTIVE,
        ACTIVE,
        PURCHASED,
        EXPIRED
    }

    /**
     * Kept only in memory because it has no DatabaseField, so every plan loaded from the table
     * starts INACTIVE until setSaleStatus is called.
     */
    private SaleStatus saleStatus = SaleStatus.INACTIVE;

    @DatabaseField(columnName = "plan_id", id = true)
    public int id;
    @DatabaseField
    public int version;
    @DatabaseField
    public String name;
    @DatabaseField
    public String description;
    @DatabaseField
    private double cost;
    @DatabaseField(columnName = "cost_gold")
    private int costGold;
    @DatabaseField(columnName = "cost_cheer")
    private int costCheer;
    @DatabaseField(columnName = "cost_silver")
    private int costSilver;
    @DatabaseField(columnName = "display_order")
    public int displayOrder;
    @DatabaseField(columnName = "product_identification_number")
    public String productIdentificationNumber;
    @DatabaseField(columnName = "is_for_payer")
    public boolean isForPayer;

    /**
     * A positive value replaces cost in getActualCost; zero or less means no discount applies.
     */
    @DatabaseField(columnName = "discount_cost")
    private double discountCost;
    @DatabaseField(columnName = "min_level")
    public int minLevel;
    @DatabaseField(columnName = "start_sale_time")
    public long startSaleTime;
    /**
     * The fixed sale end, used when expirySaleDuration is not positive; getSalePlans keeps the
     * plan listed for one extra day past it.
     */
    @DatabaseField(columnName = "expiry_sale_time")
    private long expirySaleTime;
    /**
     * Counted in minutes. When positive, expiry becomes a per-user countdown and getSalePlans
     * keeps the plan whatever expirySaleTime holds.
     */
    @DatabaseField(columnName = "expiry_sale_duration")
    public long expirySaleDuration;
    @DatabaseField(columnName = "plan_type")
    public String planType;

    /**
     * Filled on the first getPlanItems call and not persisted.
     */
    private List<PlanItem> planItems;

    Plan(int id, String name, String description, double cost, int costGold, String productIdentificationNumber) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.cost = cost;
        this.costGold = costGold;
        this.productIdentificationNumber = productIdentificationNumber;
    }

    public Plan() {

    }

    public void setSaleStatus(SaleStatus status) {
        this.saleStatus = status;
    }

    public SaleStatus getSaleStatus() {
        return saleStatus;
    }

    /**
     * Loads the items once per instance, so changes to plan_items made later are not seen by a
     * plan that is already loaded.
     */
    public List<PlanItem> getPlanItems() {
        if (planItems == null) {
            planItems = AssetHelper.getPlanItemFC(this);
        }
        return planItems;
    }

    /**
     * Returns the quantity of the first item whose resource id matches the resource's absolute
     * name, ignoring case. The quantity includes any sale bonus from PlanItem.getQuantity. Returns
     * 0 when no item matches.
     */
    public int getResourceQuantity(DbResource.Resource resource) {
        for (PlanItem item : getPlanItems()) {
            if (item.getDBResource().id.equalsIgnoreCase(resource.getAbsoluteName())) {
                return item.getQuantity();
            }
        }
        return 0;
    }

    /**
     * Same lookup, but by exact, case-sensitive match of the DbResource id.
     */
    public int getResourceQuantity(DbResource resource) {
        for (PlanItem item : getPlanItems()) {
            if (item.getDBResource().id.equals(resource.id)) {
                return item.getQuantity();
            }
        }
        return 0;
    }

    @Override
    public String toString() {
        return "[Plan: name: " + name + ", desc: " + description + ", cost: " + cost + "productIdentificationNumber =" + productIdentificationNumber + " ]";
    }

    /**
     * A plan is on sale once startSaleTime has been reached, provided either a per-user duration
     * is set or now is before expirySaleTime plus one day. Example: with expirySaleTime 1000, now
     * 80000 and duration 0, 1000+86400=87400 > 80000, so the plan is included.
     */
    public static List<Plan> getSalePlans(long currentTime) {
        List<Plan> plans = AssetHelper.getPlans();
        List<Plan> salePlans = new ArrayList<>();
        for (Plan plan : plans) {
            if (plan.startSaleTime <= currentTime && (plan.getExpirySaleTimeADayAfter() > currentTime || plan.expirySaleDuration > 0)) {
                salePlans.add(plan);
            }
        }
        return salePlans;
    }


    /**
     * With a duration, the end is the stored time the bundle sale was seen plus the duration in
     * minutes; seen at 5000 with duration 30 gives 5000+1800=6800. Until a seen time is stored,
     * the current server time is used, so the result moves with the clock.
     */
    public long getExpirySaleTime() {

        if (expirySaleDuration > 0) {
            long bundleSaleSeenTime = Long.parseLong(User.userPreferences.getString(BundleSalePopup.getPreferenceString(this), "0"));
            if(bundleSaleSeenTime == 0)
                bundleSaleSeenTime = Utility.getCurrentEpochTimeOnServer();

            return bundleSaleSeenTime + (expirySaleDuration*60);
        } else {
            return expirySaleTime;
        }
    }

    private long getExpirySaleTimeADayAfter() {
        return expirySaleTime + ONE_DAY;
    }

    /**
     * Returns the exclusive Plan whose item has the highest quantity not above the given resource count,
     * or the first exclusive plan if none qualifies.
     */
    public static Plan getNearestFloorPlan(DbResource resource, int resourceCount) {
        // Exclusive plans are matched by name: the exclusive_ prefix followed by the lowercased
        // resource id.
        String planName = "exclusive_"+Utility.toLowerCase(resource.id);
        List<Plan> plans = new ArrayList<>();

        try {
            QueryBuilder<Plan, Integer> qb = AssetHelper.getPlanDao().queryBuilder();
            qb.where().eq("name", planName);
            plans = qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        PlanItem nearestFloorPlanItem = null;
        for(Plan plan : plans) {
            List<PlanItem> planItems = plan.getPlanItems();
            for(PlanItem planItem : planItems) {
                // Compares base quantities, ignoring sale bonuses, and keeps the largest that is
                // not above resourceCount. Items of 100, 500 and 1000 with a count of 700 pick
                // 500; on a tie the first one seen is kept.
                if(planItem.getOriginalQuantity() <= resourceCount) {
                    if(nearestFloorPlanItem == null) {
                        nearestFloorPlanItem = planItem;
                    }
                    else {
                        if(nearestFloorPlanItem.getOriginalQuantity() < planItem.getOriginalQuantity()) {
                            nearestFloorPlanItem = planItem;
                        }
                    }
                }
            }
        }

        // When no item fits, for example when the count is below every quantity, the first item of
        // the first plan returned by the query is used.
        if(nearestFloorPlanItem == null) {
            nearestFloorPlanItem = plans.get(0).getPlanItems().get(0);
        }

        return nearestFloorPlanItem.getPlan();
    }

    @Override
    public int hashCode() {
        // Derived from id alone, matching equals.
        return id + 31;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires the exact same class, so a subclass instance never equals a Plan with the same
        // id.
        if (getClass() != obj.getClass())
            return false;
        Plan other = (Plan) obj;
        if (id != other.id)
            return false;
        return true;
    }

    /**
     * Acts only when containsNotResouceItem is true; resource items are skipped here because the
     * caller credits them. updatePlanItem decides whether local user state (resources and slot
     * count) changes. The server actions are sent either way, with online passed through.
     */
    public void assetPlansPurchase(boolean containsNotResouceItem, boolean updatePlanItem, boolean online) {
        if (containsNotResouceItem) {
            List<PlanItem> planitems = getPlanItems();
            int addInventoryCount = 0;
            for (PlanItem planitem : planitems) {
                Object item = planitem.getItem();
                if (item instanceof Asset) {
                    Asset temp = (Asset) item;
                    // When no free inventory slot is left and the user has no inventory entry for
                    // this asset, one extra slot is counted. This is counted once per plan item,
                    // not once per unit of quantity.
                    if ((User.getCollectableCount("inventorycollectable") - InventoryCombinedPopup.occupiedSlotCount) <= 0
                            && UserAsset.getInventoryUserAssetList(temp) == null) {
                        addInventoryCount++;
                    }
                    // Each unit becomes its own UserAsset in the asset's first state, placed in
                    // the inventory with its own reward map. The count comes from getQuantity, so
                    // it includes any sale bonus.
                    for (int i = 0; i < planitem.getQuantity(); i++) {
                        Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
                        UserAsset newUserAsset = new UserAsset(temp.getFirstState(), 0, 0);
                        newUserAsset.isInventoryItem = true;
                        newUserAsset.addUserAssetToInventory();
                        Collection<AssetStateReward> rewards = newUserAsset.getState().getAllRewards(1);
                        if (rewards != null) {
                            Iterator<AssetStateReward> reward = rewards.iterator();
                            while (reward.hasNext()) {
                                AssetStateReward reward_temp = reward.next();
                                // Map.put replaces the value, so a later reward for the same
                                // resource overwrites an earlier one instead of adding to it.
                                resourcesDifference.put(reward_temp.getResource(), reward_temp.quantity);
                            }
                        }
                        if (updatePlanItem && resourcesDifference.size() > 0) {
                            User.updateResourceCount(resourcesDifference);
                        }
                        ServerApi.takeAction(ServerAction.ADD_SALE_ASSET, newUserAsset, resourcesDifference, online);
                    }
                }
            }
            // The slot raise happens only if the user already has an inventorycollectable entry;
            // for example, 20 slots plus 2 extra gives 22.
            if (addInventoryCount > 0 && User.getCollectables().containsKey("inventorycollectable")) {
                int newCount = User.getCollectableCount("inventorycollectable") + addInventoryCount;
                if (updatePlanItem) {
                    User.getCollectables().put("inventorycollectable", newCount);
                }
                ServerApi.takeAction(ServerAction.COLLECTABLE_UPDATE, "inventorycollectable", addInventoryCount, newCount, null, online, JamPopup.JamPopupSource.INVENTORY_COLLECTABLE, null, "inventory", null, -1);
            }
        }
    }

    /**
     * Marks the user as a payer and grants asset items. Unlike the static overload, it neither
     * credits resource items nor sends PURCHASE_PLAN.
     */
    public void onPlanPurchaseSuccess(boolean containsNotResouceItem) {
        Utilities.setIsPayer(User.userPreferences);
        User.setPreference("kiwi_payer_flag_007", "1");
        assetPlansPurchase(containsNotResouceItem, true, false);
        if (containsNotResouceItem && KiwiGame.uiStage != null) {
            PopupGroup.addPopUp(new SaleAssetBuyPopup(this));
        }
    }

    /**
     * Entry point for a confirmed store purchase, identified by product id. Null inputs are
     * replaced so that logging and payload parsing still work. An unknown product is logged as
     * PLAN_PURCHASE_ERROR and nothing is granted.
     */
    public static void onPlanPurchaseSuccess(String planId, String orderId, String developerPayload) {
        planId = planId == null ? "-1" : planId;
        developerPayload = developerPayload == null ? "" : developerPayload;

        boolean containsAssetItem = false;
        Plan plan = AssetHelper.getPlansWithProductId(planId);
        if (plan == null) {
            AndroidCustomLogger.getInstance().log("Plan purchase successful with no plan id. Tx details: productId=" + planId + ", orderId=" + orderId + ", developerPayload=" + developerPayload);
            AndroidCustomLogger.getInstance().handleException(new NullPointerException("PLan is null"), LogEventType.PLAN_PURCHASE_ERROR);
        } else {
            int size = plan.getPlanItems().size();
            PlanItem[] planItems = plan.getPlanItems().toArray(new PlanItem[size]);
            if (KiwiGame.analyticsTracker != null) {
                KiwiGame.analyticsTracker.trackInappPurchase(orderId, plan.name, plan.name + "_" + plan.id, plan.getActualCost());
            }
            Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
            // Sorts the items: resources go into one difference map that is credited in a single
            // step, and any other item only sets containsAssetItem for assetPlansPurchase.
            for (int i = 0; i < size; i++) {
                Object item = planItems[i].getItem();
                if (item instanceof DbResource) {
                    resourcesDifference.put(planItems[i].getDBResource().getResource(), planItems[i].getQuantity());
                } else {
                    containsAssetItem = true;
                }
            }
            // Payer analytics fire only while the preference still reads 0, which is the user's
            // first purchase, because the flag is set to 1 right after.
            if (User.getPreference("kiwi_payer_flag_007", "0").equals("0") && KiwiGame.analyticsTracker != null) {
                KiwiGame.analyticsTracker.trackPayerFlag();
            }
            User.setPreference("kiwi_payer_flag_007", "1");
            // The limit of -1 keeps trailing empty fields, so a,b,, yields four fields. Any
            // payload that does not split into exactly four fields is replaced with four empty
            // strings.
            String[] devPayload = developerPayload.split(",", -1);
            if (devPayload.length != 4) {
                devPayload = new String[]{"", "", "", ""};
            }
            // The server receives the purchase and its resource delta before the delta is applied
            // to the local user.
            ServerApi.takeAction(ServerAction.PURCHASE_PLAN, plan, orderId, devPayload[0], devPayload[1], devPayload[2], devPayload[3], resourcesDifference, true);
            User.updateResourceCount(resourcesDifference);
            Utilities.setIsPayer(User.userPreferences);
            User.setPreference("kiwi_payer_flag_007", "1");
            plan.assetPlansPurchase(containsAssetItem, true, false);
            if (containsAssetItem && KiwiGame.uiStage != null) {
                PopupGroup.addPopUp(new SaleAssetBuyPopup(plan));
            }
        }
    }

    public double getActualCost() {
        // For example, cost 4.99 with discountCost 2.99 returns 2.99, while discountCost 0 returns
        // 4.99.
        return discountCost > 0 ? discountCost : cost;
    }

    public double getDiscountCost() {
        return discountCost;
    }

    public double getOriginalCost() {
        return cost;
    }

    public int getCostGold() {
        return costGold;
    }

    public int getCostSilver() {
        return costSilver;
    }

    public String getPlanType() {
        return planType;
    }

	public int getCostCheer() {
		return costCheer;
	}
}
