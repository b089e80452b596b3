/*
 * Builds the general sale popup from the PopupDefinition named by SALE_POPUP_ID and adds it to
 * PopupGroup. BaseSalePopUp receives the fixed widget id and the definition, and this class only
 * supplies them.
 */
package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;

/**
 * The asset sale popup with the title and text of the general sale definition.
 */
public class GeneralSalePopUp extends BaseSalePopUp {
    /**
     * The key that addGeneralSalePopUp looks up; it is read at call time.
     */
    public static String SALE_POPUP_ID = "sale";

    public GeneralSalePopUp(PopupDefinition _popupDefinition) {
        // Every instance uses the same SALE_POPUP widget id.
        super(WidgetId.SALE_POPUP, _popupDefinition);
    }

    /**
     * Does nothing when no "sale" definition exists.
     */
    public static void addGeneralSalePopUp() {
        PopupDefinition popupDef = AssetHelper.getInstance(PopupDefinition.class, SALE_POPUP_ID);
        if (popupDef != null) {
            PopUp generalSalePopUp = new GeneralSalePopUp(popupDef);
            PopupGroup.addPopUp(generalSalePopUp);
        }
    }
}
