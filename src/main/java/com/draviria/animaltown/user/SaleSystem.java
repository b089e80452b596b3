/*
 * Decides whether timed sales are running and triggers the sale pop-up checks at most once per
 * game session. check() runs the four pop-up checks the first time all of its conditions hold: the
 * default location, no forced guided task, and an XP level above 2. After that, checkedAtGameStart
 * blocks further runs until disposeOnFinish clears it. Each sale window compares server epoch time
 * against its start and end parameters, with the start included and the end excluded.
 */
package com.draviria.animaltown.user;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.sale.BaseResourceSalePopUp;
import com.draviria.animaltown.ui.sale.BaseSalePopUp;
import com.draviria.animaltown.ui.sale.BundleSalePopup;
import com.draviria.animaltown.ui.sale.TapjoySalePopup;
import com.draviria.animaltown.util.Utility;

import java.util.List;

public class SaleSystem {
    /**
     * Set once the pop-up checks have run; cleared only by disposeOnFinish.
     */
    private static boolean checkedAtGameStart = false;

    public static void check() {
        // The XP level must be 3 or higher.
        if (!checkedAtGameStart && Config.CURRENT_LOCATION == GameLocation.DEFAULT && !KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask() && User.currentLevelMap.get(DbResource.Resource.XP).level > 2) {
            BaseSalePopUp.check();
            BaseResourceSalePopUp.check();
            BundleSalePopup.check(false);
            TapjoySalePopup.check();
            checkedAtGameStart = true;
        }
    }

    public static boolean isResourceSaleOn() {
        long currentEpochTime = Utility.getCurrentEpochTimeOnServer();
        // With start 100 and end 200, times 100 through 199 count as on and 200 counts as off.
        if ((currentEpochTime - GameParameter.resourceSaleStartTime) >= 0 && (currentEpochTime - GameParameter.resourceSaleEndTime) < 0) {
            PlanItem item = PlanItem.getBestDiscountedItem();
            // A null item still counts as a sale; only an item whose salePercentage is 0 turns the
            // sale off.
            if (item == null || item.salePercentage != 0)
                return true;
        }
        return false;
    }

    public static boolean isAssetSaleOn() {
        long currentEpochTime = Utility.getCurrentEpochTimeOnServer();
        if ((currentEpochTime - GameParameter.saleStartTime) >= 0 && (currentEpochTime - GameParameter.saleEndTime) < 0) {
            List<Asset> saleAssets = BaseSalePopUp.getAllValidSaleAssets();
            // A null list still counts as a sale; only an empty list turns the sale off.
            if (saleAssets == null || saleAssets.size() != 0)
                return true;
        }
        return false;
    }

    public static boolean isTapjoySaleOn() {
        long currentEpochTime = Utility.getCurrentEpochTimeOnServer();
        if ((currentEpochTime - GameParameter.tapjoySaleStartTime) >= 0 && (currentEpochTime - GameParameter.tapjoySaleEndTime) < 0)
            return true;
        return false;
    }

    /**
     * Clears the flag so that the next session's check() can run the pop-up checks again.
     */
    public static void disposeOnFinish() {
        checkedAtGameStart = false;
    }


}
