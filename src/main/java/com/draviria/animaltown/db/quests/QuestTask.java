/*
 * Represents one stored quest objective whose progress is driven by game events. activate resolves
 * the IActivityTask for the task type and index. If the current location does not support the
 * target, the task is finished at once. Otherwise it is registered in a static TaskMap for its
 * type, keyed by target and action, and any starting quantity is credited. notifyAction routes an
 * event to that map, which calls finish on each waiting task and drops the ones that become
 * complete; finish adds to currentQuantity, optionally reports to the server, refreshes the UI and
 * tells the quest once the requirement is met. The static map is shared by all tasks and is
 * emptied by disposeOnFinish.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.contract.Contractitem;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@DatabaseTable(tableName = "quest_tasks")
public class QuestTask extends BaseDaoEnabled<QuestTask, Integer> {

    @DatabaseField(columnName = "quest_task_id", id = true)
    private String id;

    @DatabaseField(columnName = "quest_id", foreign = true)
    private Quest quest;

    @DatabaseField(columnName = "activity_task_type")
    private String taskType;
    
    @DatabaseField
    private int version;

    @DatabaseField(columnName = "activity_task_index")
    public int taskActivity;

    // Icon Image to be used for the task. 
    @DatabaseField(columnName = "icon_image")
    private String iconImage;

    @DatabaseField(columnName = "required_quantity")
    public int requiredQuantity;

    /**
     * Not a stored column: progress lives only in memory and is rebuilt through activate and
     * setQuantityOnStartup.
     */
    public int currentQuantity;
    
    @DatabaseField(columnName = "link_to_market")
    public boolean linkToMarket;
    
    @DatabaseField(columnName = "skip_cost")
    private int skipCost;
    
    @DatabaseField(columnName = "display_order")
    private int displayOrder = 0;
    
    @DatabaseField(columnName = "extra_info")
    private String extraInfo = "";

    @DatabaseField(columnName = "front_description")
    public String frontDescription;
    
    @DatabaseField(columnName = "back_description")
    public String backDescription;
    
    public IQuestTaskUI questTaskUI;
    public IActivityTask activityTask;
    
    public QuestIconType questIconType = null;

    private boolean isActivated = false;

    /**
     * One TaskMap per activity type, shared across every QuestTask; maps are created on demand by
     * getTaskMap.
     */
    private static Map<ActivityTaskType, TaskMap> activityTaskMap = new HashMap<ActivityTaskType, TaskMap>();

    // Active tasks indexed by target, then by action
    public static class TaskMap<Target, Action> extends HashMap<Target, Map<Action, List<QuestTask>>> {

        /**
         * Creates the inner map and list when they are missing, so even a lookup through exists
         * leaves empty entries behind.
         */
        private List<QuestTask> getTaskList(QuestTask questTask) {
            IActivityTask<Target, Action> activityTask = questTask.activityTask;
            Target target = activityTask.getTarget();
            if (!containsKey(target)) {
                put(target, new HashMap<Action, List<QuestTask>>());
            }
            Map<Action, List<QuestTask>> targetTasks = get(target);
            Action action = activityTask.getAction();

            if (!targetTasks.containsKey(action)) {
                targetTasks.put(action, new ArrayList<QuestTask>());
            }
            return targetTasks.get(action);
        }

        public void add(QuestTask questTask) {
            List<QuestTask> taskList = getTaskList(questTask);
            // contains uses the id-based equals, so a second object with the same task id is not
            // added twice.
            if (!taskList.contains(questTask)) {
                taskList.add(questTask);
            }
        }

        public boolean exists(QuestTask questTask) {
            List<QuestTask> taskList = getTaskList(questTask);
            return taskList.contains(questTask);
        }

        private List<QuestTask> getTasks(Target target, Action action) {
            Map<Action, List<QuestTask>> targetTasks = get(target);
            List<QuestTask> tasks = null;
            if (targetTasks != null) {
                tasks = targetTasks.get(action);
            }
            return tasks;
        }

        /**
         * Loops over a copy because completed tasks are removed from the live list inside the
         * loop, which would otherwise throw ConcurrentModificationException; every task on that
         * target and action gets the full quantity.
         */
        public synchronized void finish(Target target, Action action, int quantity) {
            List<QuestTask> tasks = getTasks(target, action);
            if (tasks != null) {
                List<QuestTask> taskList = new ArrayList<QuestTask>(tasks);
                for (QuestTask task : taskList) {
                    if (task.finish(quantity)) {
                        tasks.remove(task);
                    }
                }
            }
        }

        public synchronized void finish(QuestTask questTask, int quantity, boolean sendNotificationToServer, boolean forceFinished, boolean isExpired) {
            IActivityTask<Target, Action> activityTask = questTask.activityTask;
            List<QuestTask> tasks = getTasks(activityTask.getTarget(), activityTask.getAction());
            // Short-circuit: when the target and action have no list, the task's own finish is not
            // run at all and no progress is recorded.
            if (tasks != null && questTask.finish(quantity, sendNotificationToServer, forceFinished, isExpired)) {
                tasks.remove(questTask);
            }
        }

        public void finish(QuestTask questTask, int quantity) {
            finish(questTask, quantity, true, false, false);
        }

        public void finish(QuestTask questTask, int quantity, boolean sendNotificationToServer) {
            finish(questTask, quantity, sendNotificationToServer, false, false);
        }

        public void forceFinish(QuestTask questTask, int quantity, boolean sendNotificationToServer) {
            finish(questTask, quantity, sendNotificationToServer, true, false);
        }
        
        public void forceFinish(QuestTask questTask, boolean sendNotificationToServer, boolean isExpired) {
            // Credits the full required quantity, so a task starting at 0 always reaches
            // completion; for example, 2 of 5 becomes 7 of 5.
            finish(questTask, questTask.requiredQuantity, sendNotificationToServer, true, isExpired);
        }
    }

    // for ormlite android
    public QuestTask() {
    }

    public QuestTask(String id, Quest quest, String activityType, int activityTaskIndex, int number, int skipCost, String frontDescription, String backDescription) {
        this.id = id;
        this.quest = quest;
        this.taskType = activityType;
        this.taskActivity = activityTaskIndex;
        this.requiredQuantity = number;
        this.frontDescription = frontDescription;
        this.backDescription = backDescription;
        this.skipCost = skipCost;
    }

    public String getId() {
        return id;
    }

    public String getQuestId() {
        return getQuest().id;
    }

    // Action Notify
    public static boolean notifyAction(ActivityTaskType activityTaskType, Object target, Object action) {
        return notifyAction(activityTaskType, target, action, 1);
    }

    /**
     * Returns true whenever a map exists for the type, even if no task matched the target and
     * action.
     */
    public static boolean notifyAction(ActivityTaskType activityTaskType, Object target, Object action, int quantity) {
        boolean finished = false;

        TaskMap taskMap = activityTaskMap.get(activityTaskType);
        if (taskMap != null) {
            taskMap.finish(target, action, quantity);
            finished = true;
        }
        return finished;
    }

    public ActivityTaskType getActivityTaskType() {
        // The stored string is upper-cased to match the enum; an unknown type throws
        // IllegalArgumentException.
        return ActivityTaskType.valueOf(Utility.toUpperCase(taskType));
    }

    /**
     * activityTask must already be set by activate. The first task of a type supplies the map
     * instance through getNewTaskMap.
     */
    private TaskMap getTaskMap() {
        ActivityTaskType activityTaskType = getActivityTaskType();
        if(activityTaskType == ActivityTaskType.GUIDED){
            // Guided tasks are filed under their base type, so events of that base type reach them
            // too.
            activityTaskType = ((GuidedTask) activityTask).getBaseActivityTaskType();
        }
        if (!activityTaskMap.containsKey(activityTaskType)) {
            activityTaskMap.put(activityTaskType, activityTask.getNewTaskMap());
        }
        return activityTaskMap.get(activityTaskType);
    }

    public void activate(boolean sendNotification) {
        EventLogger.QUESTS.info("Activating Quest Task : " + id);
        ActivityTaskType activityTaskType = getActivityTaskType();
        IActivityTask task = activityTaskType.getActivityTask(taskActivity);
        if (task != null) {
            this.activityTask = task;
            // Tasks with a required quantity of 0 or less skip the location check and always take
            // the registration path.
            if (requiredQuantity > 0 && !Config.CURRENT_LOCATION.isSupported(this.activityTask.getTargetId(), activityTaskType)) {
                // Target not supported at the current location: finish directly without registering in the task map
                int initialQuantity = activityTask.getInitialQuantity(getActivityTaskType());
                // Finished as forced and without a server report; the task is never placed in the
                // map, so later events do not reach it.
                finish(initialQuantity, false, true, false);
                isActivated = false;
            } else {
                TaskMap taskMap = getTaskMap();
                // Repeated activation of an already registered task does nothing, including
                // skipping the initial-quantity credit.
                if (!taskMap.exists(this)) {
                    activityTask.activate(getActivityTaskType(), requiredQuantity, extraInfo);
                    taskMap.add(this);

                    int initialQuantity = activityTask.getInitialQuantity(getActivityTaskType());

                    // Starting progress comes from the activity; for example, a POSSESS task
                    // needing 10 when the user holds 5 starts at 5. With no initial quantity, a
                    // zero requirement is credited 1 so that it completes immediately.
                    if (initialQuantity > 0) {
                        taskMap.finish(this, initialQuantity, sendNotification);
                    } else if (requiredQuantity <= 0 ) {
                        taskMap.finish(this, 1, sendNotification);
                    }
                    isActivated = true;
                }
            }
        }
    }

    public boolean isActivated() {
        return isActivated;
    }

    public void setQuantityOnStartup(int quantity) {
        setQuantityOnStartup(quantity, false);
    }

    /**
     * Restores saved progress as a forced finish. This check uses the single-argument isSupported,
     * unlike activate, and activityTask must already be set.
     */
    public void setQuantityOnStartup(int quantity, boolean sendNotificationToServer) {
        if (Config.CURRENT_LOCATION.isSupported(activityTask.getTargetId())) {
            getTaskMap().forceFinish(this, quantity, sendNotificationToServer);
        } else {
            finish(quantity, sendNotificationToServer, true, false);
        }
    }

    private void updateQuantity(int quantity, boolean sendNotificationToServer){
        // Adds to the running total rather than setting it, so the same quantity applied twice
        // counts twice.
        currentQuantity += quantity;
                
        if(sendNotificationToServer){
            ServerApi.takeAction(ServerAction.QUEST_TASK_UPDATE, this, null, null, 0, true);
        }
                
        if(questTaskUI != null){
            questTaskUI.updateTaskQuantity(currentQuantity);
        }
    }
            
    private boolean finish(int quantity) {
        return finish(quantity, true, false, false);
    }

    /**
     * Returns whether the task is complete so that TaskMap can drop it from its list.
     */
    private boolean finish(int quantity, boolean sendNotificationToServer, boolean forceFinished, boolean isExpired) {
        getQuest();
        // The quantity is added before the completion check so that isCompleted sees the new
        // total.
        updateQuantity(quantity, sendNotificationToServer);
        activityTask.onFinish(quantity);
        // The progress animation is skipped only for forced finishes of tasks with no requirement.
        if(!forceFinished || requiredQuantity > 0){
            getQuest().getQuestUI().showProgressAnimation();
        }
        if (isCompleted()) {
            activityTask.onComplete(getActivityTaskType());
            // The quest is told about completion on every finish call that leaves the task
            // complete, not only the first one.
            getQuest().notifyQuestTaskCompletion(this, isExpired);
        }
        return isCompleted();
    }

    public void finishOnStartUp() {
        forceFinishQuestTask(false, false);
    }
    
    public void forceFinishQuestTask(boolean sendNotificationToServer, boolean isExpired) {
        // Goes through the map so that the task is removed from its list once completed;
        // getTaskMap creates the map if it is missing.
        TaskMap taskMap = getTaskMap();
        if(taskMap != null)
            taskMap.forceFinish(this, sendNotificationToServer, isExpired);
    }

    public Quest getQuest() {
        // Resolves the quest by id through AssetHelper on each call instead of returning the
        // stored foreign object.
        return AssetHelper.getQuest(quest.id);
    }

    public boolean isCompleted() {
        // Any requirement of 0 or below counts as done; 3 of 5 is incomplete, 5 of 5 is complete.
        return (currentQuantity >= requiredQuantity || requiredQuantity <= 0);
    }

    public int getSkipCost() {
        // Skipping costs nothing once the task is complete or before it has been activated.
        return (isCompleted() || !isActivated()) ? 0 : skipCost;
    }

    public static enum QuestIconType {
        UNIQUE,
        ASSET,
        ASSET_CATEGORY,
        CONTRACT,
        IGAMEITEM,
        OTHER
    }
    
    /**
     * Picks the icon in this order: an explicit iconImage, then a choice by target type, then the
     * default icon with type OTHER when no path was found or the file is missing. This also sets
     * questIconType as a side effect.
     */
    public GameAssetManager.TextureAsset getQuestTaskIcon() {
        GameAssetManager.TextureAsset textureAsset;
        String imagePath = null;
        String defaultImagePath;

        if (iconImage != null && !iconImage.trim().equals("")) {
            imagePath = Config.QUEST_ICON_FOLDER + iconImage + ".png";
            questIconType = QuestIconType.UNIQUE;
        } else {
            if (activityTask.getTarget() instanceof Asset) {
                imagePath = ((Asset) activityTask.getTarget()).getMarketTextureAssetPath();
                questIconType = QuestIconType.ASSET;
            } else if (activityTask.getTarget() instanceof AssetCategory) {
                imagePath = Config.QUEST_ICON_FOLDER + "building_questtask_icon.png";
                questIconType = QuestIconType.ASSET_CATEGORY;
            } else if (activityTask.getTarget() instanceof Contractitem) {
                imagePath = Config.QUEST_ICON_FOLDER + "building_questtask_icon.png";
                questIconType = QuestIconType.CONTRACT;
            } else if (activityTask.getTarget() instanceof Collectable || activityTask.getTarget() instanceof DbResource.Resource) {
                imagePath = Config.QUEST_ICON_FOLDER + "building_questtask_icon.png";
                questIconType = QuestIconType.IGAMEITEM;
            } 
        }
        defaultImagePath = Config.QUEST_ICON_FOLDER + "building_questtask_icon.png";
        if (imagePath == null || !GameAssetManager.TextureAsset.exists(imagePath)) {
            imagePath = defaultImagePath;
            questIconType = QuestIconType.OTHER;
        }

        if (questIconType == QuestIconType.ASSET) {
            textureAsset = GameAssetManager.TextureAsset.get(imagePath, 0, 0, Config.MARKET_ITEM_IMAGE_WIDTH, Config.MARKET_ITEM_IMAGE_HEIGHT, false);
        } else if (questIconType == QuestIconType.CONTRACT) {
            // CONTRACT and IGAMEITEM icons come from the target objects themselves, not from the
            // image path chosen above.
            textureAsset = AssetHelper.getCraftitem(((Contractitem) activityTask.getTarget()).id).getContractTextureAsset();
        } else if(questIconType == QuestIconType.IGAMEITEM){
            try {
                // Tries the Collectable cast first; when the target is a Resource, the
                // ClassCastException falls through to the Resource branch.
                textureAsset = ((Collectable) activityTask.getTarget()).getDooberTextureAsset();
            } catch (Exception ex){
                textureAsset = ((DbResource.Resource) activityTask.getTarget()).getDooberTextureAsset();
            }
        } else {
            textureAsset = GameAssetManager.TextureAsset.get(imagePath, defaultImagePath, 0, 0, Config.scale(70), Config.scale(70), false);
        }

        return textureAsset;
    }

    public static void disposeOnFinish() {
        // Drops every registered task; tasks must be activated again before events reach them.
        activityTaskMap.clear();
    }

    @Override
    public int hashCode() {

        // Hash and equality depend on id alone, which is what TaskMap relies on for contains and
        // remove.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {

        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;

        QuestTask other = (QuestTask) obj;
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (!id.equals(other.id))
            return false;

        return true;
    }
}
