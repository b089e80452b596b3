/*
 * A container that swaps its background with touch state. touchDown shows the down background if
 * the touch was accepted, touchUp restores the up background, and click switches to the deactive
 * background and turns off touch. A lock stops activateContainer from restoring it, while
 * deactivateContainer ignores the lock.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.animaltown.assets.UiAsset;

/**
 * Container whose background follows its up, down and deactivated states.
 */
public class FriendContainer extends Container {
    private ContainerStyle style;
    /**
     * While locked, activateContainer does nothing, so neither touchUp nor an external call can
     * restore the up background or re-enable touch.
     */
    private boolean isLocked = false;
    public ContainerGroup containerGroup;

    public FriendContainer(ContainerStyle style, WidgetId widgetId) {
       super(style.up, widgetId);
       this.style = style;
    }

    public ContainerStyle getStyle() {
        return style;
    }

    public void activateContainer() {
        if (!isLocked) {
            setBackground(style.up);
            touchable = true;
        }
    }

    public void deactivateContainer() {
        setBackground(style.deactive);
        touchable = false;
    }

    public void fadeContainer() {
        setBackground(style.down);
    }

    @Override
    public void click(Actor widget, float x, float y) {
        super.click(widget, x, y);
        // After a click the container stays deactive and untouchable until activateContainer is
        // called while unlocked; invalidate asks for a relayout.
        deactivateContainer();
        invalidate();
    }

    @Override
    public boolean touchDown(float x, float y, int pointer) {
        boolean isTouched = super.touchDown(x, y, pointer);
        // The down background appears only if the base container accepted the touch.
        if (isTouched) {
            fadeContainer();
        }
        return isTouched;
    }

    @Override
    public void touchUp(float x, float y, int pointer) {
        activateContainer();
        super.touchUp(x, y, pointer);
    }

    public void setLock(boolean isLocked) {
        this.isLocked = isLocked;
    }

    public static class ContainerStyle {
        public UiAsset down, up, deactive;

        /**
         * The no-argument constructor leaves all three backgrounds null.
         */
        public ContainerStyle() {
        }

        public ContainerStyle(UiAsset up, UiAsset down, UiAsset deactive) {
            this.down = down;
            this.up = up;
            this.deactive = deactive;
        }
    }
}
