/*
 * Backs a quest task, loaded from widget_activity_tasks, whose target is a WidgetId and whose
 * action is a WidgetActivity. Both are stored as strings and turned into enum constants on first
 * use by upper-casing and valueOf, then cached. The lifecycle hooks do nothing, and the initial
 * quantity is always 0.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;

@DatabaseTable(tableName = "widget_activity_tasks")
public class WidgetActivityTask extends BaseDaoEnabled<WidgetActivityTask, Integer> implements IActivityTask<WidgetId, WidgetActivity> {

	@DatabaseField(id = true, columnName = "widget_activity_task_id")
	private int id;
	@DatabaseField(columnName = "widget_index")
	private String widgetIndex;
	@DatabaseField(columnName = "widget_activity")
	private String widgetActivity = WidgetActivity.CLICK.name();
	private WidgetId widgetId;
	private WidgetActivity activity;

	
	public WidgetActivityTask() {}
	
	public WidgetActivityTask(int id, String type, String action) {
		super();
		this.id = id;
		this.widgetIndex = type;
		if (action != null) {
			this.widgetActivity = action;
		}
	}

	public WidgetId getWidgetId() {
        if (widgetId == null) {
            // Upper-casing lets the column hold any case; a name matching no WidgetId constant
            // makes valueOf throw IllegalArgumentException, and nothing is cached then.
            widgetId = WidgetId.valueOf(Utility.toUpperCase(widgetIndex));
        }
        return widgetId;
    }

    public WidgetActivity getWidgetActivity() {
		if(activity==null)
			activity = WidgetActivity.valueOf(Utility.toUpperCase(widgetActivity));
		return activity;
	}
	
	@Override
	public WidgetId getTarget() {
		return getWidgetId();
	}

	@Override
	public WidgetActivity getAction() {
		return getWidgetActivity();
	}

	@Override
	public int getInitialQuantity(ActivityTaskType QuestTaskType) {
		return 0;
	}

	@Override
	public QuestTask.TaskMap<WidgetId, WidgetActivity> getNewTaskMap() {
		return new QuestTask.TaskMap<WidgetId, WidgetActivity>();
	}

	@Override
	public void activate(ActivityTaskType questTaskType, int questId, String formattedTime) {

	}

	@Override
	public void onFinish(int questId) {
		
	}

	@Override
	public void onComplete(ActivityTaskType questTaskType) {
		
	}

	@Override
	public String getTargetId() {
		// Gives the lower-cased constant name, so a widget_index stored in any case yields the
		// same id string.
		return Utility.toLowerCase(getTarget().name());
	}

}
