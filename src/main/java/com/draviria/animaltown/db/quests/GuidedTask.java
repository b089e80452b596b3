/*
 * Wraps another activity task, chosen by a type name and an index, and routes a guided step
 * through the on-screen guided task group. Target, action, initial quantity, task map and target
 * id all delegate to the wrapped task, which is resolved lazily and cached. Activation takes
 * effect once per instance. Some tasks are split into single-unit entries, and while the group
 * shows a focused task, new entries wait in a static queue with their quantities. onFinish reports
 * to the wrapped task and the group, then drains that queue until a focused task appears again.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.guidedtask.GuidedTaskGroup;
import com.draviria.animaltown.util.Utility;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

@DatabaseTable(tableName = "guided_tasks")
public class GuidedTask extends BaseDaoEnabled<GuidedTask, Integer> implements IActivityTask {
	/**
	 * Not a column; the enum parsed from activityTaskType on first use.
	 */
	private ActivityTaskType type;
	
	@DatabaseField(columnName = "guided_task_id", id = true)
	private int id;

	@DatabaseField(columnName = "activity_task_type")
	private String activityTaskType;
	
	@DatabaseField(columnName = "activity_task_index")
	private int activityTaskIndex;
	
	@DatabaseField(columnName = "description")
	private String description = "";
	
	@DatabaseField(columnName = "is_directed")
	public boolean isDirected = false;
	
	@DatabaseField(columnName = "is_forced")
	public boolean isForced = false;
	
	@DatabaseField(columnName = "is_focused")
	public boolean isFocused = false;

	@DatabaseField(columnName = "narrator_name")
	public String narratorName = Config.GUIDED_TASK_DEFAULT_NARRATOR_NAME;
	
	/**
	 * Resolved from the type and index on first use, then reused.
	 */
	private IActivityTask activityTask = null;
	
	private String[] descriptionList = null;
	
	/**
	 * Guards activate so repeat calls on the same instance add nothing.
	 */
	private boolean isActivated = false;
	
	private String extraInfo = "";
	
	/**
	 * Shared by all instances: tasks waiting for the focused task to clear, in arrival order;
	 * after a split the same task can appear several times.
	 */
	private static Queue<GuidedTask> pendingTasks = new LinkedList<GuidedTask>();
	/**
	 * Remaining quantity per waiting task; a later put replaces the value, so the split copies of
	 * one task share a single entry.
	 */
	private static Map<GuidedTask, Integer> pendingTaskQuantityMap = new HashMap<GuidedTask, Integer>();

	public GuidedTask() {
		// all persisted classes must define a no-arg constructor with at least package visibility
	}

	public GuidedTask(int id, String activityTaskType, int activityTaskIndex, String description, Boolean isDirected, Boolean isForced, Boolean isFocused, String narratorName) {
		super();
		this.id = id;
		this.activityTaskType = activityTaskType;
		this.activityTaskIndex = activityTaskIndex;
		this.description = description;
		if(isDirected != null) this.isDirected = isDirected;
		if(isForced != null) this.isForced = isForced;
		if(isFocused != null) this.isFocused = isFocused;
		if(narratorName != null) this.narratorName = narratorName;
	}
	
	public String[] getDescriptionList(){
		if(descriptionList == null && description != null){
			// String.split treats the splitter as a regular expression; the result is cached, and
			// it stays null when description is null.
			descriptionList = description.split(Config.QUEST_DESCRIPTION_SPLITTER);
		}
		return descriptionList;
	}
	
	public ActivityTaskType getActivityTaskType(){
		if(type == null){
			type = ActivityTaskType.valueOf(Utility.toUpperCase(activityTaskType));
		}
		return type;
	}
	
	public ActivityTaskType getBaseActivityTaskType(){
		return getActivityTaskType();
	}

	public IActivityTask getActivityTask() {
		if(activityTask == null){
			// The index is resolved by the enum constant, so it is read relative to this task's
			// type.
			activityTask = getActivityTaskType().getActivityTask(activityTaskIndex);
		}
		return activityTask;
	}

	@Override
	public Object getTarget() {
		return getActivityTask().getTarget();
	}

	@Override
	public Object getAction() {
		return getActivityTask().getAction();
	}

	@Override
	public int getInitialQuantity(ActivityTaskType activityTaskType) {
		// Ignores the argument and forwards this task's own type.
		return getActivityTask().getInitialQuantity(getActivityTaskType());
	}
	
	@Override
	public QuestTask.TaskMap getNewTaskMap() {
		return getActivityTask().getNewTaskMap();
	}

	private void addToGuidedTaskGroup(ActivityTaskType activityTaskType, int quantity){
		GuidedTaskGroup guidedTaskGroup = KiwiGame.uiStage.getGuidedTaskGroup();
    	// While a focused task is showing, the entry is queued instead of being activated and
    	// shown now.
    	if(guidedTaskGroup.hasFocusedTask()){
			pendingTasks.add(this);
			pendingTaskQuantityMap.put(this, quantity);
    	} else {
			getActivityTask().activate(getActivityTaskType(), quantity, extraInfo);
    		guidedTaskGroup.addTask(this, quantity);
    	}
	}
	
	private boolean splitTask(ActivityTaskType activityTaskType, int quantity){
		// A quantity of 1 or less is not split and returns false, so the caller adds it whole;
		// quantity 3 instead adds three entries of 1 each.
		if(quantity > 1){
			for(int k = 0; k < quantity; k++){
				addToGuidedTaskGroup(activityTaskType, 1);			
			}
			return true;
		}
		return false;
	}

	@Override
	public void activate(ActivityTaskType activityTaskType, int quantity, String extraInfo) {
		// A second call on the same instance returns without effect, even if the quantity differs.
		if(!isActivated){
			isActivated = true;
			switch(getActivityTaskType()){
				case ASSET_ACTIVITY: {
					Asset asset = ((Asset)getTarget());
					// Only asset tasks whose id contains the first border name, ignoring case, are
					// split.
					if(Utility.toLowerCase(asset.id).contains(Utility.toLowerCase(Config.FIRST_BORDER_NAME))){
						if(splitTask(activityTaskType, quantity)) return;
					}
				} break;
					
				case SPEED_UP: {
					if(splitTask(activityTaskType, quantity)) return;
				} break;
					
				// Other types fall through and are added with their full quantity.
				default:
			}
			addToGuidedTaskGroup(activityTaskType, quantity);
		}
	}
	
	@Override
	public void onComplete(ActivityTaskType activityTaskType) {
	}

	/**
	 * Drops every queued guided task and its quantity, so nothing pending carries over.
	 */
	public static void disposeOnFinish(){
		pendingTasks.clear();
		pendingTaskQuantityMap.clear();
	}
	
	@Override
	public void onFinish(int quantity) {
		// Completes when the task is not waiting or its remaining quantity is at most the finished
		// amount; for example, pending 3 and finished 1 only lowers the remainder to 2.
		if(!pendingTaskQuantityMap.containsKey(this) || pendingTaskQuantityMap.get(this) <= quantity){
			getActivityTask().onFinish(quantity);
			GuidedTaskGroup guidedTaskGroup = KiwiGame.uiStage.getGuidedTaskGroup();
			guidedTaskGroup.onFinish(this, quantity);
			
			// Removes one queued occurrence; the quantity entry is kept while other copies are
			// still queued.
			pendingTasks.remove(this);
			if(!pendingTasks.contains(this)){
				pendingTaskQuantityMap.remove(this);
			}
			// Re-adds queued tasks in order until one of them makes the group focused again.
			while(!pendingTasks.isEmpty() && !guidedTaskGroup.hasFocusedTask()){
				GuidedTask pendingTask = pendingTasks.poll();
				if(pendingTask != null && pendingTaskQuantityMap.containsKey(pendingTask)){
					// Copies still in the queue read the shared entry; the last copy removes it.
					Integer pendingQuantity = pendingTasks.contains(pendingTask) ? pendingTaskQuantityMap.get(pendingTask) : pendingTaskQuantityMap.remove(pendingTask);
					// GUIDED is passed as the type, which addToGuidedTaskGroup does not read.
					pendingTask.addToGuidedTaskGroup(ActivityTaskType.GUIDED, pendingQuantity);
				}
			}
		} else {
			pendingTaskQuantityMap.put(this, pendingTaskQuantityMap.get(this) - quantity);
		}
	}

	@Override
	public String getTargetId() {
		return getActivityTask().getTargetId();
	}
}
