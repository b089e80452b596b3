/*
 * Stacks its children vertically: every add starts a new table row first, while the constructors
 * just pass through to Container.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.assets.UiAsset;

public class VerticalContainer extends Container{

    public VerticalContainer(){
        super();
    }

    public VerticalContainer(WidgetId widgetId){
        super(widgetId);
    }

    public VerticalContainer(int width, int height) {
        super(width, height);
    }

    public VerticalContainer(UiAsset backgroundAsset) {
        super(backgroundAsset);
    }

    public VerticalContainer(UiAsset backgroundAsset,WidgetId widgetId) {
        super(backgroundAsset,widgetId);
    }


    @Override
    public Cell add(Actor actor) {
        // Starting the row before adding gives each actor its own row, so later adds never share a
        // row.
        row();
        return (super.add(actor));
    }
}
