/*
 * Persists a quest task row that points at a collectable and names a resource action, and serves
 * it to the quest system through IActivityTask. The stored type string is parsed once into the
 * enum and cached. The collectable is looked up again through AssetHelper by id on each read, so
 * the foreign field only needs its id filled. For a POSSESS action the starting count comes from
 * the user's current holding of that collectable; every other action starts from zero, and the
 * lifecycle callbacks do nothing.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;

@DatabaseTable(tableName = "collectable_activity_tasks")
public class CollectableActivityTask extends BaseDaoEnabled<CollectableActivityTask, Integer> implements IActivityTask<Collectable, ResourceActivityTaskType>{

    @DatabaseField(columnName = "type")
    private String type = ResourceActivityTaskType.EARN.name();
    
    /**
     * Not a database column; filled lazily from type by getType and reused afterwards.
     */
    private ResourceActivityTaskType collectableActivityTaskType = null;
    
    @DatabaseField(columnName = "collectable_activity_task_id", id = true)
    private int id; 

    @DatabaseField(columnName = "collectable_id", foreign = true)
    private Collectable collectable;

    public CollectableActivityTask() {
	// all persisted classes must define a no-arg constructor with at least
	// package visibility
    }

    public CollectableActivityTask(int id, Collectable collectable, String type) {
    	super();
    	this.id = id;
    	this.collectable = collectable;
    	if(type != null){
    		this.type = type;
    	}
    }

    /**
     * Normalizes case through Utility.toUpperCase before valueOf, since enum names are matched
     * exactly; a string naming no constant throws IllegalArgumentException on the first call.
     */
    private ResourceActivityTaskType getType(){
    	if(collectableActivityTaskType == null){
    		collectableActivityTaskType = ResourceActivityTaskType.valueOf(Utility.toUpperCase(type));
    	}
    	return collectableActivityTaskType;
    }
    
	private Collectable getCollectable() {
		// Only the id of the stored foreign object is used; the returned object comes from
		// AssetHelper, not from the field itself.
		return AssetHelper.getCollectableById(collectable.id);
	}
	
	@Override
	public Collectable getTarget() {
		return getCollectable();
	}


	@Override
	public ResourceActivityTaskType getAction() {
		return getType();
	}

	@Override
	public int getInitialQuantity(ActivityTaskType activityTaskType) {
		// For example, with POSSESS and the user holding 3 of this collectable, progress starts at
		// 3 rather than 0.
		switch(getType()){
			case POSSESS:
				return User.getCollectableCount(getCollectable().id);
			default:
				return 0;
		}
	}

	@Override
	public void activate(ActivityTaskType activityTaskType, int quantity,
			String extraInfo) {
	}
	
	@Override
	public void onComplete(ActivityTaskType activityTaskType) {
	}

	@Override
	public void onFinish(int quantity) {
	}
	
	@Override
	public String getTargetId() {
		return getTarget().id;
	}

	@Override
	public QuestTask.TaskMap<Collectable, ResourceActivityTaskType> getNewTaskMap() {
		return new QuestTask.TaskMap<Collectable, ResourceActivityTaskType>();
	}
}
