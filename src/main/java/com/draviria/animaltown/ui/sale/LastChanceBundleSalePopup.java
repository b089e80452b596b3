/*
 * A bundle sale popup built from the "last_chance_bundle_sale" definitions that stays open when
 * its countdown ends, because endTimer does nothing.
 */
package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;

public class LastChanceBundleSalePopup extends BundleSalePopup {
    public LastChanceBundleSalePopup(Plan _planBundle, long currentTime) {
        // Prefers "last_chance_bundle_sale_<plan name>" and falls back to the generic definition.
        this( WidgetId.LAST_CHANCE_BUNDLE_SALE_POPUP, PopupDefinition.queryByName(LAST_CHANCE_BUNDLE_SALE_POPUP_ID + "_" + _planBundle.name) == null
                ? PopupDefinition.queryByName(LAST_CHANCE_BUNDLE_SALE_POPUP_ID ) : PopupDefinition.queryByName(LAST_CHANCE_BUNDLE_SALE_POPUP_ID  + "_" + _planBundle.name),
                _planBundle, currentTime );
        // Marks this plan's last-chance popup as seen; BundleSalePopup.check reads this so the
        // popup is shown only once.
        User.userPreferences.put(BundleSalePopup.getLastChancePreferenceString(_planBundle), true);
    }

    public LastChanceBundleSalePopup(WidgetId _widgetId, PopupDefinition _popupDefinition, Plan _planBundle, long currentTime) {
        super(_widgetId, _popupDefinition, _planBundle, currentTime);
    }

    @Override
    public void endTimer() {
    }
}
