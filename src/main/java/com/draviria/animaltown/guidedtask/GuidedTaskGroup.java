/*
 * Keeps the shared list of guided tasks and drives them from the UI stage. addTask builds a Task
 * subclass for the guided task's activity type and activates it at once, or leaves it for act() to
 * activate later. While a popup is visible, or while the task's quest is visible and not yet seen,
 * activation waits. Each draw lets activated tasks advance their widget sequence and re-attaches
 * their pointers to the target actors, and camera pans re-attach them as well. onFinish feeds
 * progress into the tasks and drops the completed ones. The static helpers switch touchability
 * across the game stage and HUD so that forced tasks can limit input, and disposeOnFinish clears
 * all of this static state.
 */
package com.draviria.animaltown.guidedtask;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.PanListener;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.PlaceableActorWithoutStatus;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.quests.GuidedTask;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.ui.ContextMenu;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.ShopItem;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GuidedTaskNarrationContainer;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;

public class GuidedTaskGroup extends Group implements PanListener {

	/**
	 * Static so Task can parent its pointers without a reference to this group; only mainGroup
	 * becomes a child of this group in the constructor.
	 */
	public static Group mainGroup = new Group("MAIN_GROUP");
	public static Group hudGroup = new Group("HUD_GROUP");
	public static Group popupGroup = new Group("POPUP_GROUP");
	
	/**
	 * taskList holds both waiting and activated tasks; completedTaskList is polled in draw, where
	 * each entry reports its action to the quest system and then calls onFinish(1) on its guided
	 * task.
	 */
	static List<Task> taskList = new ArrayList<Task>();;	
	static Queue<Task> completedTaskList = new LinkedList<Task>();
	
	/**
	 * Guards activateGame and deactivateGame so that repeated calls do not re-toggle every actor;
	 * isHudActive follows it and can also be set on its own through setHudActive.
	 */
	private static boolean isGameActive = true;
	private static boolean isHudActive = true;
	
	public GuidedTaskNarrationContainer narrationContainer = null;
	
	/**
	 * KiwiGame.gameStage must already exist, because the group registers as its pan listener; the
	 * narration container starts hidden until a task's activation shows it.
	 */
	public GuidedTaskGroup(String name, CustomSkin skin) {
		super(name);
		
		this.addActor(mainGroup);
		
		narrationContainer = new GuidedTaskNarrationContainer(skin);
		this.addActor(narrationContainer);
		narrationContainer.deactivate();
		
		KiwiGame.gameStage.addPanListener(this);
	}
	
	/**
	 * Re-attaches every activated task's pointer to each of its target actors so the pointers
	 * follow actors that moved; draw, pan, focus and initialize all call it.
	 */
	static void refreshUi() {
		for (int i = 0; i < taskList.size(); i++){
			Task t = taskList.get(i);
			if (t.isActivated()){
				Set<Actor> actors = t.getAllActors();
				for (Actor actor: actors){
					taskList.get(i).attachPointer(actor);
				}
			}
		}
	}
	
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		if (taskList.isEmpty())
			return;
		
		// Widget sequence tasks get a chance each frame to move their pointer before the pointers
		// are re-attached below.
		for (int i = 0; i < taskList.size(); i++){
			Task t = taskList.get(i);
			if (t.isActivated()){
				t.activateNextWidget();
			}
		}
		
		for (int i = 0; i < completedTaskList.size(); i++) {
			Task completedTask = completedTaskList.poll();
			QuestTask.notifyAction(completedTask.guidedTask.getActivityTaskType(), completedTask.guidedTask.getTarget(), completedTask.guidedTask.getAction());
			completedTask.guidedTask.onFinish(1);
		}
		refreshUi();
		super.draw(batch, parentAlpha);
	}
	
	@Override
	public void act(float delta) {
		// Activation is deferred while any popup is visible; a task waits only while its quest is
		// visible and unseen, and a task with no active quest activates at once. The loop walks a
		// copy because it may remove tasks from taskList.
		if (!taskList.isEmpty() && PopupGroup.hasNoVisiblePopup()) {
			for (Task task : new ArrayList<Task>(taskList)) {
				if (task.isActivated()) {
					continue;
				}
				
				Quest guidedQuest = getQuestForTask(task);
				if (guidedQuest == null || !guidedQuest.isVisible() || guidedQuest.isSeen()) {
					if (!task.activate()) {
						// The loop walks a copy of the list, so a task whose activation fails can
						// be removed from taskList here.
						taskList.remove(task);
					}
				}
			}
		}
		super.act(delta);
	}
	
	/**
	 * activateGame runs first so that the focus calls that follow can re-apply the forced-task
	 * restrictions from a fully enabled state.
	 */
	public void initialize(){
		activateGame();
		for (Task t: taskList){
			t.focus();
		}
		refreshUi();
		
	}
	
	/**
	 * A non-stampable ASSET_STATE target with quantity above 1 is split by recursion; for example,
	 * quantity 3 gives three GuidedAssetStateTask objects, each with quantity 1.
	 */
	public void addTask(GuidedTask guidedTask, int quantity){
		Task task;
		switch (guidedTask.getActivityTaskType()) {
			case ASSET_STATE:
				Asset asset = (Asset)guidedTask.getTarget();
				if (asset.isStampable() || quantity==1) { 
					task = new GuidedAssetStateTask(guidedTask, quantity); 
				} else {
					// non-stampable assets get one task per unit
					for(int i=0; i<quantity; i++){
						addTask(guidedTask, 1);
					}
					return;
				}
				break;
			case SPEED_UP:
				task = new GuidedSpeedUpTask(guidedTask, quantity);
				break;
			case EXPANSION:
				task = new GuidedExpansionTask(guidedTask, quantity);
				break;
			
			case CONTRACT_ACTIVITY:
				task = new GuidedContractActivityTask(guidedTask, quantity);
				break;
                
			default:
				task = new Task(guidedTask, quantity);
		}
		Quest guidedQuest = getQuestForTask(task);
		
		// The task is queued for act() when a popup is open or its quest is still visible and
		// unseen; otherwise it activates now and is kept only if activate returns true.
		if (!PopupGroup.hasNoVisiblePopup() || (guidedQuest != null && guidedQuest.isVisible() && !guidedQuest.isSeen())) {
			taskList.add(task);
		} else {
			if (task.activate())
				taskList.add(task);
		}
	}
	
	public boolean hasFocusedTask() {
		for (Task activeTask: taskList) {
			if (activeTask.guidedTask.isFocused) {
				return true;
			}
		}
		return false;
	}
	
	public boolean isRonAndPamTaskActivated() {
		for (Task activeTask: taskList) {
			if (activeTask.guidedTask.getAction().equals("RON_PAM_WALK")) {
				return true;
			}
		}
		return false;
	}
	
	public boolean hasForcedTask() {
		for (Task activeTask: taskList) {
			if (activeTask.guidedTask.isForced) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Updates the tasks of the given guided task with the finished quantity and removes the completed ones.
	 * 
	 * @param guidedTask
	 * @param quantity
	 */
	public void onFinish(GuidedTask guidedTask, int quantity){
		// Completed tasks are collected first and removed after the loop, which avoids changing
		// taskList while iterating over it; every task sharing this guided task receives the same
		// quantity.
		List<Task> completedTasks = new ArrayList<Task>();
		if (!taskList.isEmpty()) {
			for (Task task :taskList){
				if(task.guidedTask.equals(guidedTask)){
					if(task.update(quantity)){
						completedTasks.add(task);
					}
				}
			}
			if (!completedTasks.isEmpty()){
				taskList.removeAll(completedTasks);
				if (taskList.isEmpty()) {
					narrationContainer.deactivate();
				}
			}
		}
	}
	
	public static boolean hasPendingTasks() {
		return !taskList.isEmpty();
	}
	
	/**
	 * Non-PlaceableActor arguments, null included, are ignored. Example: actor x 500, width 100,
	 * camera x 400, viewport width 800 gives an x offset of 500 - 400 + 160 + 50 = 310.
	 */
	static void  focus(Actor actor){
		if(actor instanceof PlaceableActor){
			PlaceableActor pActor = (PlaceableActor)actor;
			float offSetX = pActor.x - KiwiGame.gameStage.camera.position.x + Config.VIEWPORT_DEFAULT_WIDTH * .2f + pActor.width / 2f;
			float offSetY = pActor.y - KiwiGame.gameStage.camera.position.y + Config.VIEWPORT_DEFAULT_HEIGHT * .2f;
			KiwiGame.gameStage.panCamera((int)offSetX, (int)offSetY, Config.FUE_PAN_TIME);
			refreshUi();
		}
	}
	
	/**
	 * Restores touch on the game stage actors and the HUD and restarts the quest queue animation;
	 * it does nothing when the flag already says the game is active.
	 */
	public static void activateGame(){
		if(!isGameActive){
			setActiveStatus(KiwiGame.gameStage, true);
			setTouchable(KiwiGame.uiStage.activeModeHud, true, true);
			KiwiGame.uiStage.questQueueUI.restartAnimation();
			isGameActive = true;
			isHudActive = true;
		}
	}
	
	public static void deactivateGame(){
		if(isGameActive){
			setActiveStatus(KiwiGame.gameStage, false);
			setTouchable(KiwiGame.uiStage.activeModeHud, false, false);
			isGameActive = false;
			isHudActive = false;
		}
	}
	
	/**
	 * Setting the flag to true first makes deactivateGame run its toggling even when the flag
	 * already reads inactive.
	 */
	public static void forceDeactivateGame() {
		isGameActive = true;
		deactivateGame();
	}
	
	/**
	 * Only the direct children of each stage group are toggled; actors nested deeper keep their
	 * state.
	 */
	private static void setActiveStatus(Stage stage, boolean isActive) {
		 List<Group> groups =  stage.getGroups();
		 for (Group group : groups) {
			 List<Actor> actors =  group.getActors();
			 for(Actor actor : actors){
				 setTouchable(actor, isActive, isActive);
			 }
		 }
	}
	
	/**
	 * Sets touchable to parameter "toggle" for all children of parent except for the exception actor.
	 * If the exception actor is of ShopItem class, then calls the market's current 
	 * active pane toggle load.
	 * 
	 * @param exceptActor
	 * @param toggle
	 */
	protected static void toggleSibblings(Actor exceptActor, boolean toggle){
		// With a null actor or one that has no parent, nothing is toggled.
		if(exceptActor!=null){
			Group parent = exceptActor.parent;
			if(parent!=null){
				List<Actor> parentActors =  parent.getActors();
				for(Actor actor : parentActors){
					if(actor!=exceptActor){
						setTouchable(actor, toggle, toggle);
					}
				}
				if(exceptActor instanceof ShopItem){
					KiwiGame.uiStage.market.currentActivePane.toggleLoad(toggle);
				}
			}
		}
	}
	
	public static void togglePurchaseContextMenuButtons(WidgetId caller ,boolean toggle) {
		ContextMenu contextMenu = KiwiGame.uiStage.purchaseModeContextMenu;
		contextMenu.configureButton(caller, toggle);
	}
	
	/**
	 * On a PlaceableActor the third argument drives the speed-up transitions and isEnabled drives
	 * the other transitions. Its activity status is hidden only when both flags are false, and
	 * PlaceableActorWithoutStatus actors keep their status as it is.
	 */
	public static void setTouchable(Actor actor, boolean isEnabled, boolean disableSpeedUpTransitions){
		actor.touchable = isEnabled;
		if(actor instanceof PlaceableActor){
			PlaceableActor pActor = (PlaceableActor) actor;
			pActor.toggleSpeedUpTransitions(disableSpeedUpTransitions);
			pActor.setCanTransition(isEnabled);
			if(pActor.activityStatus!=null && !(pActor instanceof PlaceableActorWithoutStatus)){
				if(isEnabled || disableSpeedUpTransitions){
					pActor.activityStatus.activate();
				}else {
					pActor.activityStatus.deactivate();
				}
			}
		}
	}

	/**
	 * Sets the flag back to true without re-enabling any actors, then empties the three groups and
	 * both task lists.
	 */
	public static void disposeOnFinish() {
		isGameActive = true;
		mainGroup.clear();
		popupGroup.clear();
		hudGroup.clear();
		taskList.clear();
		completedTaskList.clear();
	}
	
	public static boolean isGameActive() {
		return isGameActive;
	}

	public static boolean isHudActive() {
		return isHudActive;
	}
	
	public static void setHudActive(boolean isActive) {
		isHudActive = isActive;
	}
	
	/**
	 * Matches by identity (==) between a quest task's activityTask and the task's guidedTask; the
	 * first matching active quest wins, and null means no active quest holds the task.
	 */
	private Quest getQuestForTask(Task task) {
		for (Quest quest : Quest.activeQuests) {
			for (QuestTask qTask : quest.getQuestTasks()) {
				if (qTask.activityTask == task.guidedTask)
					return quest;
			}
		}
		return null;
	}

	/**
	 * The camera moved, so pointers are re-attached to the actors' new screen positions.
	 */
	@Override
	public void pan(float deltaX, float deltaY) {
		refreshUi();
	}
	
	
}
