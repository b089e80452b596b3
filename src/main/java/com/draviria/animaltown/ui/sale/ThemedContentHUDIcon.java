/*
 * Declares a container that is also a click listener and holds a public liveBundle. click, focus
 * and unfocus are all empty, so input on it does nothing.
 */
package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.db.ContentBundle;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.WidgetId;

public class ThemedContentHUDIcon  extends Container implements IClickListener {

    public ContentBundle liveBundle;
    @Override
    public void click(WidgetId widgetId) {

    }

    @Override
    public void unfocus() {

    }

    @Override
    public void focus() {

    }
}
