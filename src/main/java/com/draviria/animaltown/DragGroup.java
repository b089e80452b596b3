package com.draviria.animaltown;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import java.util.Comparator;

/**
 * Group with the option to arrange children via Comparator<Actor> and improved coordinate transforms.
 */
public class DragGroup extends Group {

    Rectangle camRect = new Rectangle();

    public DragGroup(String name) {
        super(name);
        touchable = true;
        super.setCullingArea(camRect);
    }

    /** reinserts the specified actor among the children at the position given by the comparator */
    public void sortChild(Actor actor, Comparator<Actor> comp) {
        // The actor is removed first so it cannot be compared with itself and is never held twice.
        children.remove(actor);

        // An actor ranked before the first child goes to the front; otherwise it is inserted between
        // the first neighbouring pair that brackets it, and with no such pair, or fewer than two
        // children, it goes to the end.
        if (!children.isEmpty() && comp.compare(actor, children.get(0)) < 0) {
            children.add(0, actor);
            return;
        }
        for (int i = 0; i < children.size() - 1; i++) {
            Actor a = children.get(i);
            Actor b = children.get(i + 1);
            if (comp.compare(a, actor) <= 0 && comp.compare(actor, b) <= 0) {
                children.add(i + 1, actor);
                return;
            }
        }

        children.add(actor);
    }

    public void setCulling(OrthographicCamera camera) {
        // Culling area is the visible world rectangle: viewport scaled by zoom, centred on the
        // camera, e.g. 800x480 at zoom 2 gives 1600x960.
        camRect.set(camera.position.x - (camera.zoom * camera.viewportWidth) / 2F,
                camera.position.y - (camera.zoom * camera.viewportHeight) / 2F,
                camera.zoom * camera.viewportWidth, camera.zoom * camera.viewportHeight);
    }

    /**
     * Converts root coordinates to the local coordinates of the given actor by applying the child transforms of all
     * its ancestors, starting at the root.
     *
     * @param actor the actor whose local coordinates are wanted
     * @param point passed in as root coordinates and modified to coordinates relative to actor
     */
    @Override
    public void toLocalCoordinates(Actor actor, Vector2 point) {
        // The recursion stops above the root, so the transforms apply from the root down to the
        // actor.
        if (actor == null) {
            return;
        }

        // Ancestors are converted first; reversing the order would apply the child transforms in
        // the wrong sequence.
        toLocalCoordinates(actor.parent, point);
        Group.toChildCoordinates(actor, point.x, point.y, point);
    }

    /**
     * Converts root coordinates to the local coordinates of this group.
     *
     * @param point passed in as root coordinates and modified to coordinates relative to this group
     */
    @Override
    public void toLocalCoordinates(Vector2 point) {
        toLocalCoordinates(this, point);
    }
}
