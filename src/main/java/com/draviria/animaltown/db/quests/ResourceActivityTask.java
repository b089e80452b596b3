/*
 * Stores a task definition that pairs a resource with an action type, EARN by default, and acts as
 * the IActivityTask for resource quests. The target is the resource, reloaded through AssetHelper,
 * and the action is the parsed type, so its TaskMap groups tasks by resource and then by type.
 * Only POSSESS gives a starting quantity, taken from the user's current count. The completion,
 * finish and activation hooks do nothing.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;

@DatabaseTable(tableName = "resource_activity_tasks")
public class ResourceActivityTask extends BaseDaoEnabled<ResourceActivityTask, Integer> implements IActivityTask<DbResource.Resource, ResourceActivityTaskType> {

    @DatabaseField(columnName = "resource_activity_task_id", id = true)
    private int id;

    @DatabaseField(columnName = "resource_id", foreign = true)
    private DbResource resource;

    @DatabaseField(columnName = "type")
    private String type = ResourceActivityTaskType.EARN.name();

    @DatabaseField
    private int version;
    
    private ResourceActivityTaskType resourceActivityTaskType = null;
    
    public ResourceActivityTask() {
    }

    public ResourceActivityTask(int id, DbResource resource, String type) {
        this.id = id;
        this.resource = resource;
        // A null type keeps the EARN default instead of storing null.
        if (type != null) {
            this.type = type;
        }

    }

    /**
     * Parsed once and cached, so a later change to type has no effect; an unknown value throws
     * IllegalArgumentException.
     */
    private ResourceActivityTaskType getType() {
        if(resourceActivityTaskType == null)
            this.resourceActivityTaskType = ResourceActivityTaskType.valueOf(Utility.toUpperCase(type));
        return resourceActivityTaskType;
    }

    public DbResource.Resource getResource() {
        // Reloads the referenced row by id on every call before returning its Resource.
        this.resource = AssetHelper.getDbResource(resource.id);
        return this.resource.getResource();
    }

    @Override
    public DbResource.Resource getTarget() {
        return getResource();
    }

    @Override
    public ResourceActivityTaskType getAction() {
        return getType();
    }

    @Override
    public int getInitialQuantity(ActivityTaskType activityTaskType) {
        // POSSESS starts from what the user already holds; for example, holding 7 means activate
        // credits 7 at once. Other types start at 0 and count only later events.
        switch (getType()){
            case POSSESS:
                return User.getResourceCount(getResource());
            default:
                return 0;
        }
    }

    @Override
    public void onComplete(ActivityTaskType activityTaskType) {
    }

    @Override
    public void onFinish(int quantity) {
    }

    @Override
    public QuestTask.TaskMap<DbResource.Resource, ResourceActivityTaskType> getNewTaskMap() {
        return new QuestTask.TaskMap<DbResource.Resource, ResourceActivityTaskType>();
    }

    @Override
    public void activate(ActivityTaskType activityTaskType, int requiredQuantity, String extraInfo) {
    }

    @Override
    public String getTargetId() {
        // Lowercased name() of the target resource, used by the location support checks in
        // QuestTask.
        return Utility.toLowerCase(getTarget().name());
    }



}
