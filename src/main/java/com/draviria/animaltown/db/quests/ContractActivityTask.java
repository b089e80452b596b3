/*
 * Persists a quest task tied to a contract item with a START or COMPLETE action, exposing it
 * through IActivityTask. Unlike the collectable variant, the target is the foreign field as
 * loaded, not looked up again. Its id is passed through Utility.toLowerCase before being returned
 * as the target id. Initial quantity is always zero, and activation only prints the task to
 * standard output.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.ui.contract.Contractitem;
import com.draviria.animaltown.util.Utility;

@DatabaseTable(tableName = "contract_activity_tasks")
public class ContractActivityTask extends BaseDaoEnabled<ContractActivityTask, Integer> implements IActivityTask<Contractitem, ContractActivityTaskType>{

	@DatabaseField
	private int version;
	@DatabaseField(columnName = "type")
	private String type = ContractActivityTaskType.START.name();
    
   /**
    * Not a column; a cache of the parsed type, set on the first getType call.
    */
   private ContractActivityTaskType  contractActivityTaskType = null;
    
    @DatabaseField(columnName = "contract_activity_task_id", id = true)
    private int id; 

    @DatabaseField(columnName = "type_id", foreign = true)
    private Contractitem contractitem;

	public ContractActivityTask() { }

    public ContractActivityTask(int id, Contractitem contractitem, String type) {
    	super();
    	this.id = id;
    	this.contractitem = contractitem;
    	if(type != null){
    		this.type = type;
    	}
    }

    /**
     * Normalizes case before valueOf so the stored spelling's case does not matter; an unknown
     * name throws IllegalArgumentException.
     */
    private ContractActivityTaskType getType(){
    	if(contractActivityTaskType == null){
    		contractActivityTaskType = ContractActivityTaskType.valueOf(Utility.toUpperCase(type));
    	}
    	return contractActivityTaskType;
    }
	
	@Override
	public Contractitem getTarget() {
		return contractitem;
	}

	@Override
	public ContractActivityTaskType getAction() {
		return getType();
	}

	@Override
	public int getInitialQuantity(ActivityTaskType activityTaskType) {
            return 0;
         
	}

	@Override
	public void activate(ActivityTaskType guided, int quantity,
			String extraInfo) {
    		System.out.println(this);
	}
	
	@Override
	public void onComplete(ActivityTaskType activityTaskType) {
	}

	@Override
	public void onFinish(int quantity) {
	}
	
	@Override
	public String getTargetId() {
		return Utility.toLowerCase(getTarget().id);
	}

	@Override
	public QuestTask.TaskMap<Contractitem, ContractActivityTaskType> getNewTaskMap() {
		return new QuestTask.TaskMap<Contractitem, ContractActivityTaskType>();
	}
}
