/*
 * A pickup sprite that flies from where it spawned to a HUD button and then credits a resource or
 * collectable to the user. The factory methods build it, attach it to the UI doober group and the
 * pan listeners, and set its landing point from a HUD cell. When a Sequence action finishes away
 * from that point it becomes RESTING and pulses. A tap while resting, or the timeout in act,
 * launches a parabolic flight that shows the credit text and an animation. When the move ends at
 * the landing point, completed plays a sound and trash applies the credit and removes the actor.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.Forever;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleTo;
import com.badlogic.gdx.scenes.scene2d.actions.Sequence;
import com.badlogic.gdx.utils.Scaling;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.MoveAlongParabolaY;
import com.draviria.animaltown.PanListener;
import com.draviria.animaltown.SymmetricParabolaAlongY;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.quests.GameEventTask;
import com.draviria.animaltown.sound.SoundConfig;
import com.draviria.animaltown.sound.SoundManager;
import com.draviria.animaltown.ui.ActiveModeHud;
import com.draviria.animaltown.ui.animation.SpriteAnimator;
import com.draviria.animaltown.ui.animation.UiAnimationAsset;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;

public class Doober extends TextureAssetImage implements OnActionCompleted, PanListener {

    public enum DooberState {
        POPPING_UP, RESTING, DISAPPEARING
    }

    /**
     * Each constructor path sets only one of resourceType and collectableType; trash credits
     * whichever one is non-null.
     */
    DbResource.Resource          resourceType     = null;
    Collectable                  collectableType;
    /**
     * Null until a flight starts (DISAPPEARING) or a Sequence completes (RESTING); POPPING_UP is
     * never assigned in this class.
     */
    public DooberState           currentState;

    /**
     * Creation time used by the auto-collect timeout. A value of 0 means no timeout is pending.
     * Long.MAX_VALUE, set while hidden, makes the elapsed time negative so the timeout cannot
     * fire.
     */
    private long startTimer;
    /**
     * Elapsed time saved by deActivate so that reActivate can shift startTimer back by the same
     * amount.
     */
    private long timeLapsed;

    Vector2		  terminationPoint;
    int resourceOrCollectableQuantity;

    /**
     * Shared constructor: the actor is on the stage and follows panning as soon as it is built,
     * and its timeout clock starts here.
     */
    private Doober(GameAssetManager.TextureAsset asset, String id, int quantity) {
        super(asset, null, false, Scaling.stretch, 1, id);
        collectableType = null;
        startTimer = 0;
        timeLapsed = 0;
        currentState = null;
        this.touchable = true;
        this.visible = true;
        terminationPoint = new Vector2(0, 0);
        resourceOrCollectableQuantity = quantity;
        setCreationTime();
        resourceType = null;
        KiwiGame.uiStage.getDooberGroup().addActor(this);
        KiwiGame.gameStage.addPanListener(this);
    }

    private Doober(GameAssetManager.TextureAsset asset, Collectable collectable, int quantity) {
        // The name is the DOOBER widget id with the collectable id as suffix; completed later
        // splits the name on ':' and reads the second part as the collectable id.
        this(asset, WidgetId.DOOBER.setSuffix(collectable.id).getName(), quantity);
        this.collectableType = collectable;
    }

    private Doober(GameAssetManager.TextureAsset asset, DbResource.Resource res, int quantity) {
        this(asset, WidgetId.DOOBER.setSuffix(res.getName()).getName(), quantity);
        resourceType = res;
    }

    public static Doober getDoober(GameAssetManager.TextureAsset asset, DbResource.Resource res, int quantity) {
        Doober doober = new Doober(asset, res, quantity);
        Cell cell = KiwiGame.uiStage.activeModeHud.getCellByWidgetId(ActiveModeHud.getResourceButton(res));
        // The landing x is the cell's widget x minus its left padding parsed as an integer, with
        // null padding counted as 0; e.g. widget x 300 and padding "10" give 290.
        doober.terminationPoint.x = cell.getWidgetX() - Integer.parseInt(cell.getPadLeft() == null ? "0" : cell.getPadLeft());
        // Resource doobers land at y 20; collectable doobers land at Config.scale(58).
        doober.terminationPoint.y = 20;
        return doober;
    }

    public static Doober getDoober(GameAssetManager.TextureAsset asset, Collectable collectable, int quantity) {
        Doober doobers = new Doober(asset, collectable, quantity);
        doobers.collectableType = collectable;

        Cell cell = KiwiGame.uiStage.activeModeHud.getCellByWidgetId(WidgetId.HUD_MARKET_BUTTON);
        doobers.terminationPoint.x = cell.getWidgetX() - Integer.parseInt(cell.getPadLeft() == null ? "0" : cell.getPadLeft());
        doobers.terminationPoint.y = Config.scale(58);
        return doobers;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Fires once the elapsed time reaches ceil(DOOBER_VELOCITY + 2*DOOBER_SCALE_TIME) +
        // DOOBER_DISAPPEAR_TIMEOUT; e.g. velocity 1.5 and scale time 0.2 give ceil(1.9) = 2, plus
        // the timeout.
        if(startTimer!=0 && (Utility.getCurrentEpochTime()-startTimer)>=(Math.ceil(Config.DOOBER_VELOCITY + 2*Config.DOOBER_SCALE_TIME) + Config.DOOBER_DISAPPEAR_TIMEOUT)){
            // In edit mode the clock restarts instead, so auto-collection is put off until edit
            // mode ends.
            if (!KiwiGame.gameStage.editMode) {
                KiwiGame.uiStage.activeModeHud.slideUp();
                // The path is built from the landing point and the current position.
                SymmetricParabolaAlongY disAppearPath = new SymmetricParabolaAlongY(terminationPoint, new Vector2(x, y));
                currentState = DooberState.DISAPPEARING;
                moveAlongParabola(terminationPoint.x, terminationPoint.y, disAppearPath.getParams(), Config.DOOBER_VELOCITY);
                // Clearing the timer stops act from launching the flight a second time.
                resetCreationTime();
            } else {
                startTimer = Utility.getCurrentEpochTime();
            }
        }
    }

    @Override
    public boolean touchDown(float x, float y, int pointer) {
        // Claiming every touch keeps it from actors below and makes this actor receive the
        // matching touchUp.
        return true;
    }

    @Override
    public void touchUp(float x, float y, int pointer) {
        // Only a resting doober reacts, so taps during pop-up or flight cannot launch it twice.
        if(currentState == DooberState.RESTING) {
            currentState = DooberState.DISAPPEARING;
            SymmetricParabolaAlongY disAppearPath = new SymmetricParabolaAlongY(terminationPoint, new Vector2(this.x, this.y));
            moveAlongParabola(terminationPoint.x, terminationPoint.y, disAppearPath.getParams(), Config.DOOBER_VELOCITY);
            resetCreationTime();
        }
    }

    public void moveAlongParabola(float finalX, float finalY, float[] params, float duration){
        // The credit text and animation appear at launch; the user's count changes only later, in
        // trash, when the flight lands.
        if(currentState == DooberState.DISAPPEARING){
            notifyUserAboutResourceOrCollectableCredit();
            SpriteAnimator anime = new SpriteAnimator(name, UiAnimationAsset.DOOBER_ANIME, false);
            anime.x = x - 54;
            anime.y = y;
            anime.touchable = false;

            KiwiGame.uiStage.getNonOverlayGroup().addActor(anime);
        }
        // Registering this as the completion listener is what routes the end of the move to
        // completed.
        action(MoveAlongParabolaY.$$(finalX, finalY, params, duration).setCompletionListener(this));
    }

    /**
     * Applies the credit before detaching, so the user's count is updated by the time the actor
     * leaves the stage.
     */
    public void trash() {
        if (resourceType != null) {
            User.updateResourceCount(resourceType, resourceOrCollectableQuantity);
        }
        if (collectableType != null) {
            User.addCollectableCount(collectableType, resourceOrCollectableQuantity);
        }
        KiwiGame.gameStage.removePanListener(this);
        this.remove();
    }

    private void setCreationTime() {
        startTimer = Utility.getCurrentEpochTime();
    }

    private void resetCreationTime() { startTimer = 0; }

    private void notifyUserAboutResourceOrCollectableCredit() {

        if (resourceType != null) {
            // The label style comes from the location's base resource; e.g. quantity 5 and
            // resource name coins give "+ 5 COINS".
            FloatingText resourceCredit = new FloatingText(KiwiGame.getSkin(), Config.CURRENT_LOCATION.getBaseResource(resourceType).getAbsoluteName(), "+ " + resourceOrCollectableQuantity + " " + Utility.toUpperCase(resourceType.getName()), 0);
            // The text starts at the doober's centre.
            resourceCredit.x = x + width / 2;
            resourceCredit.y = y + height / 2;
            KiwiGame.uiStage.getNonOverlayGroup().addActor(resourceCredit);
            resourceCredit.startAnimation();
        }

        if (collectableType != null) {
            // Collectables always use the "specialitems" label style.
            FloatingText collectableCredit = new FloatingText(KiwiGame.getSkin(), "specialitems", "+ " + resourceOrCollectableQuantity + " " + Utility.toUpperCase(collectableType.getName()), 0);
            collectableCredit.x = x + width / 2;
            collectableCredit.y = y + height / 2;
            KiwiGame.uiStage.getNonOverlayGroup().addActor(collectableCredit);
            collectableCredit.startAnimation();
        }
    }

    @Override
    public void completed(Action action) {

        Vector2 destination = terminationPoint;
        // Exact float equality with the landing point separates the end of the flight from other
        // completed actions.
        if(x == destination.x && y == destination.y) {

            // Doober will disappear only after this line
            SoundManager.play(SoundConfig.SoundName.DOOBER_COLLECT);
            // trash runs first so that currentQuantity below already includes this doober's
            // credit.
            trash();

            // Only names containing ':' are reported, as "id:newCount".
            if (name.split(":").length>1){
                String collectableId = name.split(":")[1];
                int currentQuantity = User.getCollectableCount(collectableId);
                System.out.println("Doober dropped "+collectableId+":"+currentQuantity);
                GameEventTask.notifyAction(collectableId+":"+currentQuantity);
            }
        }
        else if (action instanceof Sequence) {
            currentState = DooberState.RESTING;
            this.action(animateHeartBeat());
        }
    }

    private static Action animateHeartBeat() {
        // The loop squeezes to the idle scale, returns to DOOBER_SCALE, squeezes again at half
        // speed, returns again, and then holds for IDLE_DOOBER_WAIT_TIME.
        Action action = Forever.$(Sequence.$(
                ScaleTo.$(Config.IDLE_DOOBER_SCALEX, Config.IDLE_DOOBER_SCALEY, Config.IDLE_DOOBER_SCALE_TIME),
                ScaleTo.$(Config.DOOBER_SCALE, Config.DOOBER_SCALE, Config.DOOBER_SCALE_TIME),
                ScaleTo.$(Config.IDLE_DOOBER_SCALEX, Config.IDLE_DOOBER_SCALEY, 2*Config.DOOBER_SCALE_TIME),
                ScaleTo.$(Config.DOOBER_SCALE, Config.DOOBER_SCALE, Config.DOOBER_SCALE_TIME),
                ScaleTo.$(Config.DOOBER_SCALE, Config.DOOBER_SCALE, Config.IDLE_DOOBER_WAIT_TIME)));
        return action;
    }

    public void deActivate() {
        // The visible guard stops a second call from overwriting timeLapsed with a value computed
        // from Long.MAX_VALUE.
        if(visible){
            this.visible = false;
            this.touchable = false;
            timeLapsed = Utility.getCurrentEpochTime()-startTimer;
            startTimer = Long.MAX_VALUE;
        }
    }

    public void reActivate() {
        this.visible = true;
        this.touchable = true;
        // E.g. hidden when 3 units had elapsed, the doober gets startTimer = now - 3, so the
        // timeout resumes where it stopped.
        startTimer = Utility.getCurrentEpochTime()-timeLapsed;
    }

    @Override
    public void pan(float distanceX, float distanceY) {
        // distanceY is applied with inverted sign, unlike distanceX.
        x += distanceX;
        y -= distanceY;
    }
}
