/*
 * Manages the single popup layer on the UI stage: it decides whether a popup is shown now, waits
 * in a priority queue or is kept aside as hidden, and it dims the screen behind whatever is on
 * top. checkAndActivatePopUp admits a popup when isPopUpAddable allows it. deactivatePopUp takes a
 * popup down and then either shows the next queued popup or hides the whole layer. schedulePopUp
 * and checkScheduledPopUps delay a popup until a set time. All state lives in the singleton, which
 * getInstance creates lazily and disposeOnFinish drops.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.FadeTo;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PopupGroup extends Group {

    /**
     * Kept sorted by ascending priority value by addPopUpToWaitQ, so the head taken by
     * activateWaitQPopup has the lowest value; equal values keep their arrival order.
     */
    private List<PopUp> waitQ = new LinkedList<PopUp>();
    /**
     * Popups deactivated without removal are kept here so findPopUp can still return them;
     * checkAndActivatePopUp takes them out again when it shows them.
     */
    private List<PopUp> invisiblePopUpList = new LinkedList<PopUp>();
    /**
     * Synchronized because scheduling may happen off the render thread; iteration in
     * checkScheduledPopUps holds the map's lock.
     */
    private Map<PopUp, Long> scheduledPopUps = Collections.synchronizedMap(new HashMap<PopUp, Long>());
    private static PopupGroup instance = null;
    /**
     * Cap on shown popups plus queued popups combined, checked in isPopUpAddable.
     */
    private static final int GAME_MAX_POPUPS = 5;

    /**
     * Holds the faded backdrop table plus one iGroup per shown popup; getVisiblePopupCount
     * subtracts one child for the backdrop.
     */
    private VisiblePopupGroup visiblePopupGroup = new VisiblePopupGroup(WidgetId.VISIBLE_POPUP_GROUP.getName());
    /**
     * Dimming layer kept under the top popup. While this table is visible, touchDown returns true,
     * so taps never reach what lies beneath; drags are handed on only while it is hidden.
     */
    private Table fadedTable =
            new Table(WidgetId.FADED_POPUP_GROUP.getName()) {
                @Override
                public boolean touchDown(float x, float y, int pointer) {
                    return visible;
                }

                @Override
                public void touchDragged(float x, float y, int pointer) {
                    if (!visible    ) {
                        super.touchDragged(x, y, pointer);
                    }
                }
            };

    private PopupGroup() {
        // Brings the backdrop to half opacity over 0.05 seconds.
        fadedTable.action(FadeTo.$(0.5f, 0.05f));
        fadedTable.width = Config.UI_VIEWPORT_WIDTH;
        fadedTable.height =
                Config.UI_VIEWPORT_HEIGHT;
        fadedTable.add(new TextureAssetImage(UiAsset.FADED_BG)).expand().fill();
        addActor(visiblePopupGroup);
        // KiwiGame.uiStage is dereferenced here, so the first getInstance call needs the UI stage
        // to exist already.
        KiwiGame.uiStage.addActor(this);
    }

    /**
     * Builds the singleton and starts it hidden and untouchable.
     */
    public static void initialize() {
        PopupGroup popupGroup = PopupGroup.getInstance();
        popupGroup.deactivate();
    }

    /**
     * After disposeOnFinish, the next call builds a fresh group and attaches it to the current
     * uiStage.
     */
    public static synchronized PopupGroup getInstance() {
        if (instance == null) {
            instance = new PopupGroup();
        }
        return instance;
    }

    /**
     * Nothing happens unless the popup agrees to display and its own activate succeeds; only then
     * are its textures queued and its initial images set.
     */
    public static void addPopUp(PopUp popUp) {
        if (popUp.whetherDisplay()) {
            if (popUp.activate()) {
                popUp.pushRequiredTextureAssets();
                popUp.setAllInitialRequiredImages();
            }
        }
    }

    /**
     * Matches by name, searching shown popups first, then hidden ones, then the wait queue;
     * returns null if nothing matches.
     */
    public static PopUp findPopUp(WidgetId widgetId) {
        String name = widgetId.getName();
        PopUp actor = (PopUp) PopupGroup.getInstance().visiblePopupGroup.findActor(name);
        if (actor == null) {
            for (PopUp popup : PopupGroup.getInstance().invisiblePopUpList) {
                if (popup.name.equals(name)) {
                    actor = popup;
                    break;
                }
            }
            if (actor == null) {
                for (PopUp popup : PopupGroup.getInstance().waitQ) {
                    if (popup.name.equals(name)) {
                        actor = popup;
                        break;
                    }
                }
            }
        }
        return actor;
    }

    public static void stashVisiblePopUps(){
        List<Group> groups = PopupGroup.getInstance().visiblePopupGroup.getGroups();
        // Each pass reads one child's groups and stashes the popups among them.
        for(int i=0;i<groups.size();i++){
            List<Group> front = groups.get(i).getGroups();
            for(Group group:front){
                if(group instanceof PopUp){
                    PopUp popUp = (PopUp) group;
                    popUp.stash();
                }
            }
        }

    }

    /**
     * The name check runs first, so an already shown popup never reaches isPopUpAddable, which can
     * queue a popup as a side effect. A false result may therefore mean the popup is now waiting
     * in waitQ.
     */
    public boolean checkAndActivatePopUp(PopUp popup) {
        boolean popupAdded = false;
        String name = popup.name;
        if ((visiblePopupGroup.findActor(name) == null) && isPopUpAddable(popup)) {
            invisiblePopUpList.remove(popup);
            visiblePopupGroup.addActor(popup);
            popupAdded = true;
        }
        return popupAdded;
    }

    public void activate() {
        touchable = true;
        visible = true;
        if (KiwiGame.uiStage != null && KiwiGame.uiStage.activeModeHud!=null) {
            KiwiGame.uiStage.activeModeHud.slideDown();
        }
    }

    /**
     * In edit mode the HUD is left where it is.
     */
    public void deactivate() {
        touchable = false;
        visible = false;
        if (KiwiGame.gameStage != null && !KiwiGame.gameStage.editMode && KiwiGame.uiStage.activeModeHud!=null) {
            KiwiGame.uiStage.activeModeHud.slideUp();
        }
    }

    /**
     * Removes the head of the queue and calls its own activate; nothing is released while edit
     * mode is on.
     */
    public boolean activateWaitQPopup() {
        boolean waitQPopupActivated = false;
        if ((waitQ.size() > 0) && (!KiwiGame.gameStage.editMode)) {
            waitQ.remove(0).activate();
            waitQPopupActivated = true;
        }
        return waitQPopupActivated;
    }

    /**
     * With remove false, the popup is remembered for findPopUp. A popup that is not shown is only
     * dropped from the queue. A shown popup is detached; if no popups remain, the next queued
     * popup is activated, or the whole layer is hidden when none can be.
     */
    public void deactivatePopUp(PopUp popUp, boolean remove) {
        if (!remove && !invisiblePopUpList.contains(popUp)) {
            invisiblePopUpList.add(popUp);
        }
        if (visiblePopupGroup.findActor(popUp.name) == null) {
            waitQ.remove(popUp);
        } else {
            visiblePopupGroup.removeActor(popUp);
            if (hasNoVisiblePopup()) {
                if (!activateWaitQPopup()) {
                    deactivate();
                }
            } else {
                Gdx.app.debug(getClass().getSimpleName(), "has active popups, no deactivation...");
                for (Actor actor : visiblePopupGroup.getActors()) {
                    Gdx.app.debug(getClass().getSimpleName(), "has active popup : " + actor);
                }
                Gdx.app.debug(getClass().getSimpleName(), "Current Target Popup : " + popUp);
            }
        }
    }

    /**
     * The checks run in order: capacity, helper celebration, edit mode, then override. Example
     * when the layer is full and the queue holds priorities [1, 3]: a newcomer of priority 2
     * evicts the 3 and leaves the queue as [1, 2]. A newcomer of priority 3 or more is refused and
     * is not queued.
     */
    private boolean isPopUpAddable(PopUp popUp) {
        boolean popupAddable = true;
        if (getVisiblePopupCount() + waitQ.size() >= this.GAME_MAX_POPUPS) {
            if (waitQ.size() > 0) {
                if (popUp.getPriority() < waitQ.get(waitQ.size() - 1).getPriority()) {
                    waitQ.remove(waitQ.size() - 1);
                    addPopUpToWaitQ(popUp);
                    return false;
                }
            }
            popupAddable = false;
        } else if (KiwiGame.gameStage != null && KiwiGame.gameStage.helperInCelebrationAnimation) {
            addPopUpToWaitQ(popUp);
            popupAddable = false;
        } else if (KiwiGame.gameStage != null && KiwiGame.gameStage.editMode) {
            if (!popUp.isUnblocked()) {
                addPopUpToWaitQ(popUp);
                popupAddable = false;
            }
        } else if (!popUp.canOverride() && hasVisiblePopup()) {
            addPopUpToWaitQ(popUp);
            popupAddable = false;
        }
        return popupAddable;
    }

    /**
     * Counts children minus the backdrop; for example, the backdrop plus two iGroups gives 2.
     */
    private int getVisiblePopupCount() {
        return visiblePopupGroup.getActors().size() > 0 ? visiblePopupGroup.getActors().size() - 1 : 0;
    }

    private boolean hasVisiblePopup() {
        return (getVisiblePopupCount() > 0);
    }

    /**
     * Inserts before the first entry with a strictly greater priority value, or at the end; for
     * example, [1, 2, 4] plus a new 2 becomes [1, 2, 2, 4], with the newcomer after the old 2.
     */
    public void addPopUpToWaitQ(PopUp popUp) {
        boolean isAdded = false;
        int i = 0;
        for (i = 0; i < waitQ.size(); i++) {
            if (waitQ.get(i).getPriority() > popUp.getPriority()) {
                waitQ.add(i, popUp);
                isAdded = true;
                break;
            }
        }
        if (isAdded == false) {
            waitQ.add(i, popUp);
        }
    }

    public static void disposeOnFinish() {
        // On finish the stages are disposed first and uiStage is already gone.
        if (KiwiGame.uiStage != null)
            KiwiGame.uiStage.removeActor(instance);
        instance = null;
    }

    public static boolean hasNoVisiblePopup() {
        // Returns false rather than true when no instance exists, for example after
        // disposeOnFinish.
        return (instance != null && !instance.hasVisiblePopup());
    }

    /**
     * The time is an absolute wall-clock moment in milliseconds; scheduling the same popup again
     * replaces its time.
     */
    public void schedulePopUp(PopUp popUp, Long time) {
        scheduledPopUps.put(popUp, time);
    }

    /**
     * Due popups are shown only when this method runs. A popup due at now + 3000 is added on the
     * first call made strictly more than 3 seconds later. addPopUp runs while the map's lock is
     * held. Removal waits until after the loop, because removing from the map during iteration of
     * its key set would throw ConcurrentModificationException.
     */
    public void checkScheduledPopUps() {
        if (!scheduledPopUps.isEmpty()) {
            Long currentTime = System.currentTimeMillis();
            List<PopUp> scheduledPopUpsToRemove = new ArrayList<PopUp>();
            synchronized (scheduledPopUps) {
            for (Iterator<PopUp> iterator = scheduledPopUps.keySet().iterator(); iterator.hasNext(); ) {
                PopUp popUp = iterator.next();
                if (this.scheduledPopUps.get(popUp) < currentTime) {
                    addPopUp(popUp);
                    scheduledPopUpsToRemove.add(popUp);
                }
            }
            }
            for (Iterator<PopUp> iterator = scheduledPopUpsToRemove.iterator(); iterator.hasNext(); ) {
                PopUp popUp = iterator.next();
                scheduledPopUps.remove(popUp);
            }
        }
    }

    /**
     * True tells the caller that the foreground popup consumed the back press.
     */
    public boolean onBackPressed() {
        PopUp popup = getForegroundPopup();
        if (popup != null) {
            popup.onBackPressed();
            return true;
        }
        return false;
    }

    /**
     * The top child of visiblePopupGroup is the newest popup's iGroup, and the PopUp is taken as
     * that group's first child. At least two children are required, since one of them is the
     * backdrop.
     */
    private PopUp getForegroundPopup() {
        if (hasVisiblePopup()) {
            List<Actor> popups = visiblePopupGroup.getActors();
            if (popups.size() >= 2) {
                Actor popupIGroup = popups.get(popups.size() - 1);
                if (popupIGroup instanceof Group) {
                    List<Actor> children = ((Group) popupIGroup).getActors();
                    if (children != null && children.size() > 0) {
                        Actor popup = children.get(0);
                        if (popup instanceof PopUp) {
                            return (PopUp) popup;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Swaps each PopUp for its iGroup on the way in and on the way out, and keeps the backdrop
     * just beneath the topmost remaining child.
     */
    private class VisiblePopupGroup extends Group {
        public VisiblePopupGroup(String name) {
            super(name);
        }

        /**
         * Non-popup actors, including the backdrop re-added just below, go straight to the base
         * group.
         */
        public void addActor(Actor actor) {
            if (actor instanceof PopUp) {
                addActor(fadedTable);
                super.addActor(((PopUp) actor).iGroup);
            } else {
                super.addActor(actor);
            }
        }

        /**
         * After the iGroup is detached, the backdrop is reinserted one place below the top; for
         * example, remaining children [A, B] become [A, backdrop, B]. When nothing is left, the
         * backdrop stays out.
         */
        public void removeActor(Actor actor) {
            if (actor instanceof PopUp) {
                super.removeActor(((PopUp) actor).iGroup);
                removeActor(fadedTable);
                List<Actor> popUps = visiblePopupGroup.getActors();
                if (popUps.size() != 0) {
                    addActorAt(popUps.size() - 1, fadedTable);
                }
            } else {
                super.removeActor(actor);
            }
        }
    }
}
