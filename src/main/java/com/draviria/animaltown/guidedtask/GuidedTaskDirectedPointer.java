/*
 * Shows an arrow image that points at a widget and moves back and forth in a loop. The constructor
 * sizes the container to the arrow texture and sets, per direction, the arrow's rotation, a
 * horizontal offset and an endless animation. attach then places the container against a target
 * actor, applies the offset, and starts the animation when the target changes.
 */
package com.draviria.animaltown.guidedtask;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Forever;
import com.badlogic.gdx.scenes.scene2d.actions.MoveBy;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleTo;
import com.badlogic.gdx.scenes.scene2d.actions.Sequence;
import com.draviria.animaltown.RelativePosition;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.Container;

class GuidedTaskDirectedPointer extends Container {
    /**
     * Duration of each of the four animation steps, so one loop lasts one second.
     */
    private static final float ARROW_ANIMATION_TIME = 0.25f;
    private Actor currentActor;
    private Action animationAction;
    private Actor pointerImage;
    private RelativePosition position = null;
    /**
     * Added to x after each attach; equal to the container width for the top and bottom arrows,
     * zero otherwise.
     */
    private float xOffset = 0f;

    public GuidedTaskDirectedPointer(RelativePosition position) {
        super(UiAsset.GUIDED_TASK_DIRECTED_POINTER.getWidth(), UiAsset.GUIDED_TASK_DIRECTED_POINTER.getHeight());
        pointerImage = new TextureAssetImage(UiAsset.GUIDED_TASK_DIRECTED_POINTER.getAsset());
        add(pointerImage);
        setPosition(position);
    }

    private void setPosition(RelativePosition newPosition) {
        this.position = newPosition;
        // Each loop scales the arrow to 0.6 horizontally and back, then moves it 50 units along
        // its axis and back. Directions not listed set no rotation and leave animationAction null.
        switch (position) {
            case TOPCENTER:
                pointerImage.rotation = 90f;
                xOffset = width;
                animationAction = Forever.$(Sequence.$(ScaleTo.$(0.6f, 1, ARROW_ANIMATION_TIME), ScaleTo.$(1, 1, ARROW_ANIMATION_TIME), MoveBy.$(0, 50, ARROW_ANIMATION_TIME), MoveBy.$(0, -50, ARROW_ANIMATION_TIME)));
                break;
            case BOTTOMCENTER:
                pointerImage.rotation = 270f;
                xOffset = width;
                animationAction = Forever.$(Sequence.$(ScaleTo.$(0.6f, 1, ARROW_ANIMATION_TIME), ScaleTo.$(1, 1, ARROW_ANIMATION_TIME), MoveBy.$(0, -50, ARROW_ANIMATION_TIME), MoveBy.$(0, 50, ARROW_ANIMATION_TIME)));
                break;
            case RIGHTCENTER:
                animationAction = Forever.$(Sequence.$(ScaleTo.$(0.6f, 1, ARROW_ANIMATION_TIME), ScaleTo.$(1, 1, ARROW_ANIMATION_TIME), MoveBy.$(50, 0, ARROW_ANIMATION_TIME), MoveBy.$(-50, 0, ARROW_ANIMATION_TIME)));
                break;
            case CENTER:
                animationAction = Forever.$(Sequence.$(ScaleTo.$(0.6f, 1, ARROW_ANIMATION_TIME), ScaleTo.$(1, 1, ARROW_ANIMATION_TIME), MoveBy.$(50, 0, ARROW_ANIMATION_TIME), MoveBy.$(-50, 0, ARROW_ANIMATION_TIME)));
                break;
        }
    }

    public void attach(Actor parent) {
        // Restart the animation only when pointing at a different actor
        if (currentActor != parent) {
            pointerImage.action(animationAction);
            currentActor = parent;
        }
        // The container does the positioning, and the offset is added on top afterwards.
        attach(parent, position);
        x += xOffset;
    }
}
