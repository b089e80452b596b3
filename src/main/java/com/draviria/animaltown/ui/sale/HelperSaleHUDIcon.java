/*
 * A container that is registered as a click listener but ignores clicks, focus and unfocus, and
 * builds no content.
 */
package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.WidgetId;

public class HelperSaleHUDIcon extends Container implements IClickListener {
    public HelperSaleHUDIcon() {
    }

    @Override
    public void click(WidgetId widgetId) {
    }

    @Override
    public void focus() {
    }

    @Override
    public void unfocus() {
    }
}
