/*
 * Stores a quest row through ORMLite and runs the quest's life cycle: activation, task tracking,
 * completion with rewards, and unlocking the quests that depend on it. Static collections hold
 * state that all quests share: active quests, conditional (pre-activated) quests, initialized
 * quests whose prerequisites are still being counted, and quests whose outro or completion is
 * deferred. activate moves a quest into the active list, fills pendingQuestTasks and activates
 * each task; notifyQuestTaskCompletion calls questCompleted once that set empties. questCompleted
 * grants rewards, reports to the server and sets dependents' statuses through the shared
 * initialized map, which activateDependentQuest then acts on. A quest is special when any of its
 * three special times is positive, and those times decide a special dependent's status.
 */
package com.draviria.animaltown.db.quests;

import com.badlogic.gdx.Gdx;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.GameAssetManager.TextureAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.ContentBundle;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.guidedtask.GuidedTaskGroup;
import com.draviria.animaltown.ui.quest.QuestUI;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.StringToEpochMap;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@DatabaseTable(tableName = "quests")
public class Quest extends BaseDaoEnabled<Quest, String> {

    /**
     * Shared comparator that orders by priority, lowest first.
     */
    public static final QuestComparator questComparator = new QuestComparator();
    public static final String ACTUAL_START_TIME = "actualStartTime";
    public static final String USER_END_TIME = "userEndTime";
    public static final String USER_START_TIME = "userStartTime";
    /**
     * The static collections below are shared by every quest and are emptied together only by
     * disposeOnFinish.
     */
    public static List<Quest> activeQuests = new ArrayList<Quest>();
    public static List<Quest> conditionalActiveQuests = new ArrayList<Quest>();
    /**
     * Keyed by quest id, so that each completed prerequisite increments the counter on the same
     * dependent instance rather than on a freshly loaded copy.
     */
    private static Map<String, Quest> initializedQuests = new HashMap<String, Quest>();
    /**
     * Each value is the System.currentTimeMillis time at which the outro was deferred.
     */
    public static Map<Quest, Long> pendingOutroQuests = new HashMap<Quest, Long>();
    public static List<Quest> pendingCompletionQuests = new ArrayList<Quest>();
    /**
     * -1 means the game parameter has not been read yet; getDeltaEndTime caches it here on first
     * use.
     */
    public static long globalLeQuestDeltaEndTime = -1l;

    /**
     * Not a database column, so it exists only in memory and starts as NONINITIALIZED for every
     * loaded row.
     */
    private QuestStatus status = QuestStatus.NONINITIALIZED;
    @DatabaseField(columnName = "quest_id", id = true)
    public String id;

    @DatabaseField
    public String name;

    @DatabaseField(dataType = DataType.LONG_STRING)
    public String description;

    @DatabaseField(columnName = "visible")
    private boolean visible;

    @DatabaseField
    private int priority;

    @DatabaseField(columnName = "quest_icon")
    private String questIcon;

    @DatabaseField(columnName = "quest_announcer")
    private String questAnnouncer;

    @DatabaseField(columnName = "quest_outro_announcer")
    private String questOutroAnnouncer;

    @DatabaseField(columnName = "actual_start_time")
    public String actualStartTime = null;

    @DatabaseField(columnName = "user_start_time")
    public String userStartTime = null;

    @DatabaseField(columnName = "user_end_time")
    public String userEndTime = null;

    @DatabaseField(columnName = "delta_end_time")
    private int deltaEndTime = 0;

    @DatabaseField(columnName = "special_description")
    public String specialDescription = "";

    @DatabaseField(columnName = "special_gold_cost")
    public String specialGoldCost = "";

    @DatabaseField(columnName = "quest_complete_text")
    public String questCompleteText;

    @DatabaseField(columnName = "finished_description", dataType = DataType.LONG_STRING)
    public String finishedDescription;

    @DatabaseField(columnName = "subtitle")
    public String subtitle;

    @DatabaseField(columnName = "bundle_id")
    public String bundleid;
    @ForeignCollectionField(eager = false)
    public Collection<QuestDialog> questDialogs;
    /**
     * Loaded lazily and reloaded while empty.
     */
    private List<String> dependsOnQuestIdList;
    private int numberOfDependsOnQuestCompleted = 0;
    public long actualExpiryTime = 0l;
    private List<QuestTask> questTasks;
    private List<QuestReward> rewards;
    private List<QuestSpecialReward> specialRewards;
    /**
     * Tasks not yet finished in the current activation; once this set is empty,
     * notifyQuestTaskCompletion completes the quest.
     */
    private Set<QuestTask> pendingQuestTasks = new HashSet<QuestTask>();
    private TextureAsset iconAsset;
    private TextureAsset announcerAsset;
    private List<Quest> dependentQuestList;
    private IQuestUI questUI;
    /**
     * Turns the three string time columns into epoch values, looked up by field name.
     */
    private StringToEpochMap specialTimesMap;

    /**
     * Builds only the special-time map; questUI is created later by getQuestUI.
     */
    public Quest() {
        specialTimesMap = new StringToEpochMap(this, ACTUAL_START_TIME, USER_START_TIME, USER_END_TIME);
    }


    /**
     * The outro announcer is copied from the intro announcer, and dependency ids are loaded
     * immediately instead of lazily.
     */
    public Quest(String id,
                 String name,
                 String description,
                 boolean isVisible,
                 int priority,
                 String questIcon,
                 String questAnnouncer) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.visible = isVisible;
        this.priority = priority;
        this.questIcon = questIcon;
        this.questAnnouncer = questAnnouncer;
        questOutroAnnouncer = questAnnouncer;
        dependsOnQuestIdList = AssetHelper.getDependsOnQuests(this.id);
        questUI = new QuestUI(this, KiwiGame.getSkin());
    }


    public void showIntro() {
        getQuestUI().showQuestIntroPopup();
    }

    public IQuestUI getQuestUI() {
        if (questUI == null) {
            questUI = new QuestUI(this, KiwiGame.getSkin());
        }
        return questUI;
    }


    public int getPriority() {
        return priority;
    }

    public QuestStatus getStatus() {
        return status;
    }

    /**
     * When sendNotification is true, the new status is reported to the server as
     * QUEST_UPDATE_STATE.
     */
    public void setStatus(QuestStatus qStatus, boolean sendNotification) {
        status = qStatus;
        if (sendNotification) {
            ServerApi.takeAction(ServerAction.QUEST_UPDATE_STATE, this, 0L, true);
        }
    }

    public void setNumberOfDependsOnQuestCompleted(int count) {
        numberOfDependsOnQuestCompleted = count;
    }

    public int getNumDependsOnQuestCompleted() {
        return numberOfDependsOnQuestCompleted;
    }

    /**
     * Loaded once and cached, so later changes to the stored tasks are not seen after the first
     * call.
     */
    public List<QuestTask> getQuestTasks() {
        if (questTasks == null) {
            questTasks = AssetHelper.getQuestTaskFC(this);
        }
        return questTasks;
    }

    public List<QuestReward> getRewards() {
        if (rewards == null) {
            rewards = AssetHelper.getQuestRewardFC(this);
        }
        return rewards;
    }

    public List<QuestSpecialReward> getSpecialRewards() {
        if (specialRewards == null) {
            specialRewards = AssetHelper.getQuestSpecialRewardFC(this);
        }
        return specialRewards;
    }

    public String getQuestAnnouncer() {
        return questAnnouncer;
    }

    public String getQuestOutroAnnouncer() {
        return questOutroAnnouncer;
    }

    /**
     * The path is the icon folder plus questIcon plus ".png", with a default texture as fallback,
     * scaled to icon size; the result is cached.
     */
    public TextureAsset getIconAsset() {
        if (iconAsset == null) {
            String imagePath = Config.QUEST_ICON_FOLDER + questIcon + ".png";
            iconAsset = TextureAsset.get(imagePath, Config.QUEST_ICON_DEFAULT, 0, 0, Config.scale(Config.QUEST_ICON_IMAGE_WIDTH), Config.scale(Config.QUEST_ICON_IMAGE_HEIGHT), false);
        }
        return iconAsset;
    }

    public TextureAsset getAnnouncerIconAsset() {
        if (announcerAsset == null) {
            String imagePath = Config.QUEST_ICON_FOLDER + getQuestAnnouncer() + ".png";
            announcerAsset = TextureAsset.get(imagePath, Config.QUEST_ANNOUNCER_DEFAULT, 0, 0, Config.scale(Config.QUEST_ICON_IMAGE_WIDTH), Config.scale(Config.QUEST_ICON_IMAGE_HEIGHT), false);
        }
        return announcerAsset;
    }

    /**
     * questCompleted's own COMPLETED check stops repeat calls while the set stays empty.
     */
    public void notifyQuestTaskCompletion(QuestTask questTask, boolean isExpired) {
        pendingQuestTasks.remove(questTask);
        if (pendingQuestTasks.isEmpty()) {
            questCompleted(isExpired);
        }
    }

    public List<String> getDependsOnQuestIdList() {
        // An empty list counts as not loaded, so a quest with no dependencies asks AssetHelper
        // again on every call.
        if (dependsOnQuestIdList == null || dependsOnQuestIdList.size() == 0) {
            dependsOnQuestIdList = AssetHelper.getDependsOnQuests(this.id);
        }
        return dependsOnQuestIdList;
    }

    public int getDependsOnQuestCount() {
        return getDependsOnQuestIdList() != null ? getDependsOnQuestIdList().size() : 0;
    }

    private boolean hasGuidedTasks() {
        for (QuestTask task : getQuestTasks()) {
            if (task.getActivityTaskType() == ActivityTaskType.GUIDED)
                return true;
        }
        return false;
    }

    public void activate() {
        activate(true);
    }

    /**
     * Removal from the conditional list comes first, so a pre-activated quest moves to active;
     * addToActiveQuest returns false for an already active quest, which makes a repeated
     * activation do nothing.
     */
    public void activate(boolean sendNotification) {
        EventLogger.QUESTS.info("Activating Quest : " + this.id);
        removeFromConditionalQuest(this);
        boolean success = addToActiveQuest(this);
        if (success) {
            // Invisible quests announce themselves with the intro popup; visible ones only refresh
            // the queue UI further down.
            if (!isVisible()) {
                showIntro();
            }
            if (getQuestTasks() != null && !getQuestTasks().isEmpty()) {
                pendingQuestTasks.addAll(getQuestTasks());
            } else {
                // A quest with no tasks completes at once, before its empty task loop runs.
                questCompleted(false);
            }
            activateQuestTasks(sendNotification);
            if (isVisible()) {
                getQuestUI().populateQuestQueueUI();
            }
            // Once active, the quest no longer needs prerequisite counting.
            removeFromInitializedQuest(id);
        }
    }

    public void activateQuestTasks(boolean sendNotification) {
        for (QuestTask questTask : getQuestTasks()) {
            questTask.activate(sendNotification);
        }
    }

    /**
     * Acts on the statuses left by setStatusForDependentQuests; PRE_ACTIVATED refreshes this
     * quest's HUD entry, and any other status, such as INITIALIZED or PRE_ACTUAL_START, is
     * ignored.
     */
    public void activateDependentQuest() {
        for (Quest dependentQuest : getDependentQuestsList()) {
            switch (dependentQuest.status) {
                case PRE_ACTIVATED:
                    showHudIconIfAny();
                    break;
                case ACTIVATED:
                case FORCE_ACTIVATED:
                    dependentQuest.activate();
                    break;
                case ACTUAL_EXPIRED:
                    dependentQuest.questCompleted(true);
                    break;
            }
        }
    }

    public void showHudIconIfAny() {
        if (isVisible()) {
            getQuestUI().populateQuestQueueUI();
        }
    }

    public boolean isNextQuestGuided() {
        for (Quest dependentQuest : getDependentQuestsList()) {
            if (dependentQuest.hasGuidedTasks()) {
                return true;
            }
        }
        return false;
    }

    public boolean isSeen() {
        return User.getSeenQuests().contains(id);
    }

    /**
     * Returns early when the status is COMPLETED, USER_EXPIRED or READY_FOR_ACTUAL_EXPIRY. A
     * visible quest the user has not yet seen is parked in pendingCompletionQuests and stays
     * active until this is called again.
     */
    public synchronized void questCompleted(boolean isExpired) {
        if (QuestStatus.COMPLETED == status) {
            com.badlogic.gdx.Gdx.app.debug(getClass().getName(), "Quest was already completed !!!!!. Being called two times");
            return;
        }

        if (getStatus().equals(QuestStatus.USER_EXPIRED) || getStatus().equals(QuestStatus.READY_FOR_ACTUAL_EXPIRY)) {
            return;
        }
        Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
        if (isVisible() && !isSeen()) {
            addToPendingCompletionQuests(this);
            return;
        } else {
            removeFromActiveQuests(this);
            if (isVisible()) {
                getQuestUI().populateQuestQueueUI();
            }

            // On expiry no dependents are unlocked and no rewards are paid; the status becomes
            // ACTUAL_EXPIRED and the server receives an empty dependent list.
            if (!isExpired) {
                setStatusForDependentQuests();
                // For an invisible guided quest while a quest popup is showing, the outro is
                // deferred with a timestamp and the guided game is force-deactivated instead of
                // showing the popup now.
                if (getQuestUI().hasQuestPopuup(false) && !this.visible && hasGuidedTasks()) {
                    addToPendingOutroQuests(this);
                    GuidedTaskGroup.forceDeactivateGame();
                } else {
                    getQuestUI().showQuestOutroPopup();
                }
                // Set after dependents and the outro are handled but before rewards, so a
                // reentrant call returns early from here on.
                status = QuestStatus.COMPLETED;
                for (QuestReward reward : getRewards()) {

                    // Only positive quantities enter the difference map that goes to the server
                    // and then to the user's resources.
                    if (reward.quantity > 0) {
                        resourcesDifference.put(reward.getResource(), reward.quantity);
                    }
                }
                for (QuestSpecialReward specialReward : getSpecialRewards()) {
                    // Only collectable special rewards are paid here, with the item type matched
                    // case-insensitively; the server gets the new total, for example 3 held plus 2
                    // rewarded gives 5.
                    if (specialReward.quantity > 0 && Utility.toLowerCase(specialReward.itemType).equals("collectable")) {
                        int availableCollectable = User.getCollectableCount(specialReward.itemId);
                        int rewardedQuantity = specialReward.quantity;
                        if (rewardedQuantity > 0) {
                            User.addCollectableCount(Collectable.findById(specialReward.itemId), rewardedQuantity);
                            ServerApi.takeAction(ServerAction.COLLECTABLE_UPDATE, specialReward.itemId, rewardedQuantity, availableCollectable + rewardedQuantity, null, true, null, null, null, null, -1);
                        }
                    }
                }

                // The server update is sent before the local resource counts change.
                ServerApi.takeAction(ServerAction.QUEST_UPDATE, this, getDependentQuestsList(), resourcesDifference, true);
                KiwiGame.tapjoyInstance.displayTapjoyFeatureWall(this.id);
                User.updateResourceCount(resourcesDifference);
            } else {
                status = QuestStatus.ACTUAL_EXPIRED;
                ServerApi.takeAction(ServerAction.QUEST_UPDATE, this, new ArrayList<Quest>(), resourcesDifference, true);
            }
        }
    }

    private static void addToPendingOutroQuests(Quest quest) {
        pendingOutroQuests.put(quest, System.currentTimeMillis());
    }

    private static void addToPendingCompletionQuests(Quest quest) {
        pendingCompletionQuests.add(quest);
    }

    private List<Quest> getDependentQuestsList() {
        if (dependentQuestList == null) {
            dependentQuestList = AssetHelper.getDependentQuests(id);
        }
        return dependentQuestList;
    }

    /**
     * Each completion adds one to every dependent's prerequisite count; for example, a dependent
     * with two prerequisites stays INITIALIZED at a count of 1 and becomes eligible at 2 >= 2.
     */
    private void setStatusForDependentQuests() {
        for (Quest dependentQuest : getDependentQuestsList()) {
            Quest quest = initializedQuests.get(dependentQuest.id);
            if (quest == null) {
                initializedQuests.put(dependentQuest.id, dependentQuest);
                quest = dependentQuest;
            }
            quest.numberOfDependsOnQuestCompleted++;
            long currentEpochTime = Utility.getCurrentEpochTimeOnServer();
            if (quest.numberOfDependsOnQuestCompleted >= quest.getDependsOnQuestIdList().size()) {
                // Special dependents are checked in order: inherit FORCE_ACTIVATED from this
                // quest; before the actual start they become PRE_ACTUAL_START and stay in the
                // initialized map; before the user start they become PRE_ACTIVATED and join the
                // conditional list; at or after the user end they become ACTUAL_EXPIRED and leave
                // the map. Any other case falls through to ACTIVATED.
                if (quest.isSpecialQuest()) {
                    if (this.getStatus().equals(QuestStatus.FORCE_ACTIVATED)) {
                        quest.status = QuestStatus.FORCE_ACTIVATED;
                        continue;
                    }
                    if (currentEpochTime - quest.getSpecialTime(ACTUAL_START_TIME) < 0) {
                        quest.status = QuestStatus.PRE_ACTUAL_START;
                        addToInitializedQuest(quest);
                        continue;
                    }
                    if (currentEpochTime - quest.getSpecialTime(USER_START_TIME) < 0) {
                        quest.status = QuestStatus.PRE_ACTIVATED;
                        addToConditionalQuest(quest);
                        continue;
                    }
                    if (currentEpochTime - quest.getSpecialTime(USER_END_TIME) >= 0) {
                        quest.status = QuestStatus.ACTUAL_EXPIRED;
                        removeFromInitializedQuest(quest.id);
                        continue;
                    }
                }
                quest.status = QuestStatus.ACTIVATED;
            } else {
                quest.status = QuestStatus.INITIALIZED;
            }
        }
    }

    public void forceComplete(boolean isExpired) {
        for (QuestTask task : getQuestTasks()) {
            task.forceFinishQuestTask(true, isExpired);
        }
    }

    public boolean isVisible() {
        return visible;
    }

    @Deprecated
    public static void activateInitialQuests() {
        List<Quest> initialQuests = AssetHelper.getFirstQuests();
        for (Quest quest : initialQuests) {
            quest.activate();
        }
    }

    public static void removeFromActiveQuests(Quest quest) {
        activeQuests.remove(quest);
    }

    /**
     * contains relies on the id-based equals, so two instances with the same id count as one.
     */
    public static boolean addToActiveQuest(Quest quest) {
        boolean added = false;
        if (!activeQuests.contains(quest)) {
            activeQuests.add(quest);
            added = true;
        }
        return added;
    }

    /**
     * The HUD icon is refreshed only when the quest is newly added.
     */
    public static boolean addToConditionalQuest(Quest quest) {
        boolean added = false;
        if (!conditionalActiveQuests.contains(quest)) {
            conditionalActiveQuests.add(quest);
            quest.showHudIconIfAny();
            added = true;
        }
        return added;
    }

    public static void removeFromConditionalQuest(Quest quest) {
        conditionalActiveQuests.remove(quest);
    }

    public static void addToInitializedQuest(Quest quest) {
        initializedQuests.put(quest.id, quest);
    }

    public static void removeFromInitializedQuest(String questId) {
        initializedQuests.remove(questId);
    }

    public static void disposeOnFinish() {
        activeQuests.clear();
        conditionalActiveQuests.clear();
        initializedQuests.clear();
        pendingOutroQuests.clear();
        pendingCompletionQuests.clear();
    }

    /**
     * Hash and equality depend only on id, so quests loaded separately match in lists and maps; a
     * null id hashes to 31 * 1 + 0 = 31.
     */
    @Override
    public int hashCode() {

        final int prime = 31;
        int result = 1;
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        Quest other = (Quest) obj;
        if (id == null) {
            if (other.id != null) {
                return false;
            }
        } else if (!id.equals(other.id)) {
            return false;
        }
        return true;
    }

    /**
     * False for non-special quests; true once the server time reaches the user start time.
     */
    public boolean isStartedIfSpecialQuest() {
        if (this.isSpecialQuest()) {
            long currentEpochTime = Utility.getCurrentEpochTimeOnServer();
            if (currentEpochTime >= this.getSpecialTime(USER_START_TIME)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Special when any one of the three times is positive.
     */
    public boolean isSpecialQuest() {
        return getSpecialTime(ACTUAL_START_TIME) > 0 || getSpecialTime(USER_START_TIME) > 0 || getSpecialTime(USER_END_TIME) > 0;
    }

    public String getQuestType() {
        return isSpecialQuest() ? "le" : "normal";
    }

    /**
     * The id is split on "_" and the second part must be exactly "01": "spring_01_a" gives true,
     * while "spring_1" gives false.
     */
    public boolean isFirstSpecialQuest() {
        if (isSpecialQuest()) {
            String[] splited;
            splited = this.id.split("_");
            if (splited != null && splited.length >= 2 && splited[1].equals("01")) {
                return true;
            }
        }
        return false;
    }

    public boolean hasSpecialIntroPopUp() {
        PopupDefinition def = AssetHelper.getInstance(PopupDefinition.class, id);
        if (def != null) {
            return true;
        } else
            return false;
    }

    /**
     * The cast holds because the field is always built as a HashMap; the live map is returned, not
     * a copy.
     */
    public static HashMap<String, Quest> getInitializedQuestMap(){
        return (HashMap<String, Quest>)initializedQuests;
    }

    public long getSpecialTime(String key) {

        return specialTimesMap.getValue(key);

    }

    /**
     * A per-quest value is multiplied by 3600, so 2 gives 7200. Otherwise the global parameter is
     * read once and cached, a parse failure caches 0, and the global value is returned as is.
     */
    public long getDeltaEndTime() {
        long deltaTime;
        if (deltaEndTime != 0) {
            deltaTime = deltaEndTime * 60 * 60;
        } else if (globalLeQuestDeltaEndTime != -1l) {
            deltaTime = globalLeQuestDeltaEndTime;
        } else {
            try {
                globalLeQuestDeltaEndTime = (long) Integer.parseInt(GameParameter.GameParam.GLOBAL_LE_QUESTS_DELTA_END_TIME.getValue());

            } catch (Exception e) {
                e.printStackTrace();
                globalLeQuestDeltaEndTime = 0l;
            }
            deltaTime = globalLeQuestDeltaEndTime;
        }
        return deltaTime;
    }

    /**
     * Checks every task's own completion flag; an empty task list counts as all completed.
     */
    public void checkAndComplete() {
        List<QuestTask> questTasks = this.getQuestTasks();
        boolean allCompleted = true;
        for (QuestTask questTask : questTasks) {
            if (!questTask.isCompleted()) allCompleted = false;
        }
        if (allCompleted) {
            this.questCompleted(false);
        }
    }

    /**
     * Matches are collected first because questCompleted removes quests from activeQuests, which
     * would otherwise modify the list while it is being iterated.
     */
    public static void onBundleExpire(ContentBundle bundle) {
        List<Quest> expiredQuests = new ArrayList<Quest>();
        for (Quest activeQuest : activeQuests) {
            if(activeQuest.bundleid != null && activeQuest.bundleid.equals(bundle.id)){
                expiredQuests.add(activeQuest);
            }
        }
        for(Quest expiredQuest : expiredQuests){
            expiredQuest.questCompleted(true);
        }
    }
    
    public boolean isEpicArtifactQuest() {
        return false;
    }
    
    /**
     * True only for a non-null, non-empty bundle id.
     */
    public boolean isBundledQuest() {
        return bundleid != null && !bundleid.equals("");
    }
}
