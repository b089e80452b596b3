/*
 * Reuses the general sale popup definition under a "LAST CHANCE!" title.
 */
package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;

public class LastChanceSalePopUp extends BaseSalePopUp {
    public LastChanceSalePopUp(PopupDefinition _popupDefinition) {
        super(WidgetId.SALE_POPUP, _popupDefinition);
        setTitle("LAST CHANCE!");
    }

    public static void addLastChanceSalePopUp() {
        // Looks up the definition by GeneralSalePopUp's sale id and queues the popup only when it
        // exists; otherwise nothing is shown.
        PopupDefinition popupDef = AssetHelper.getInstance(PopupDefinition.class, GeneralSalePopUp.SALE_POPUP_ID);
        if (popupDef != null) {
            PopUp lastChancePopUp = new LastChanceSalePopUp(popupDef);
            PopupGroup.addPopUp(lastChancePopUp);
        }
    }
}
