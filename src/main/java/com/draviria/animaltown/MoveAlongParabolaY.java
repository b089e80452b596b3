/*
 * Pooled scene2d action that moves an actor from its current position to a given end point, with x
 * advancing by the interpolated fraction of the duration and y following the slope of y = p0·x² +
 * p1·x. $$ takes an action from a shared pool, setTarget records the start point and must run
 * before act, act adds each frame's slope times x step to y, and finish returns the action to the
 * pool.
 */
package com.draviria.animaltown;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.AnimationAction;
import com.badlogic.gdx.scenes.scene2d.actions.ActionResetingPool;

public class MoveAlongParabolaY extends AnimationAction {
    private Vector2 firstPoint;
    private Vector2 lastPoint;
    private float currentX;
    private float currentY;
    private float previousX;
    private float totalDeltaX;
    private float deltaXForFrame;
    private float[] parameters;
    /**
     * The pool starts with room for 4 actions and keeps at most 100 free ones.
     */
    private static final ActionResetingPool<MoveAlongParabolaY> pool = new ActionResetingPool<MoveAlongParabolaY>(4, 100) {
        protected MoveAlongParabolaY newObject() {
            return new MoveAlongParabolaY();
        }
    };

    public static MoveAlongParabolaY $$(float finalX, float finalY, float[] parameters, float duration) {
        MoveAlongParabolaY action = pool.obtain();
        // New vectors on every obtain, so points from an earlier use of a pooled action do not
        // carry over.
        action.initialize();
        action.parameters = parameters;
        action.lastPoint.x = finalX;
        action.lastPoint.y = finalY;
        action.duration = duration;
        action.invDuration = 1.0F / duration;
        return action;
    }

    private void initialize() {
        this.firstPoint = new Vector2(0.0F, 0.0F);
        this.lastPoint = new Vector2(0.0F, 0.0F);
    }

    public void setTarget(Actor actor) {
        this.target = actor;
        this.firstPoint.x = this.target.x;
        this.firstPoint.y = this.target.y;
        this.taken = 0.0F;
        this.done = false;
        this.currentX = this.firstPoint.x;
        this.currentY = this.firstPoint.y;
        this.previousX = this.currentX;
        this.totalDeltaX = this.lastPoint.x - this.firstPoint.x;
    }

    public void act(float delta) {
        // createInterpolatedAlpha also marks the action done once the duration has elapsed.
        float alpha = this.createInterpolatedAlpha(delta);
        if (this.done) {
            this.target.x = this.lastPoint.x;
            this.target.y = this.lastPoint.y;
        } else {
            this.currentX = this.firstPoint.x + this.totalDeltaX * alpha;
            this.deltaXForFrame = this.currentX - this.previousX;
            this.previousX = this.currentX;
            this.target.x = this.currentX;
            // Adds dy = (2·p0·x + p1)·dx, with x already moved to the end of the frame. Example: p
            // = {0.01, -1}, x from 0 to 10 in one frame gives dy = 2·0.01·10·10 − 10 = −8, where
            // the curve gives −9; the done branch then sets the exact end point.
            this.target.y = this.currentY = this.currentY + 2.0F * this.parameters[0] * this.previousX * this.deltaXForFrame + this.parameters[1] * this.deltaXForFrame;
        }

    }

    public Action copy() {
        // The copy shares the same parameters array.
        MoveAlongParabolaY parabolicMove = $$(this.lastPoint.x, this.lastPoint.y, this.parameters, this.duration);
        if (this.interpolator != null) {
            parabolicMove.setInterpolator(this.interpolator.copy());
        }

        return parabolicMove;
    }

    public void finish() {
        super.finish();
        pool.free(this);
    }
}
