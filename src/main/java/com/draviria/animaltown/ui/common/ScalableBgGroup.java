/*
 * Shows a background image scaled by the given factors and sizes the group to the scaled image.
 * The Container returned by getContainer matches that area, and because it is added after the
 * image, anything laid out in it draws over the background.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;

public class ScalableBgGroup extends Group {

    private TextureAssetImage backGround;
    private Container container;

    public ScalableBgGroup(UiAsset backgroundAsset, WidgetId widgetId, float _scaleX, float _scaleY) {
        super(widgetId.getName());
        backGround = new TextureAssetImage(backgroundAsset);
        addActor(backGround);
        backGround.scaleX = _scaleX;
        backGround.scaleY = _scaleY;
        width = backGround.width * _scaleX;
        height = backGround.height * _scaleY;

        container = new Container((int) this.width, (int) this.height);
        addActor(container);
    }

    public Container getContainer(){
        return container;
    }

}
