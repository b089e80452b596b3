/*
 * Guided task whose single target steps through UI widgets. A subclass names the first widget and
 * decides what to do when the next one is not visible. On each draw, activateNextWidget moves the
 * pointer, the narration and, for forced tasks, the input restriction onto that widget. Switching
 * only happens when the widget id changes, so the per-frame call costs little while the target
 * stays the same.
 */
package com.draviria.animaltown.guidedtask;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.RelativePosition;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.quests.GuidedTask;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;

abstract class WidgetSequenceTask extends Task {
	
	/**
	 * Compared by identity in setCurrentWidget to skip switching to the widget already in use.
	 */
	protected WidgetId currentWidgetId = null;
	
	protected Actor currentWidget;

	public WidgetSequenceTask(GuidedTask guidedTask, int quantity) {
		super(guidedTask, quantity);
	}
	
	@Override
	public boolean activate() {
		reset();
		return super.activate();
	}
	
	protected Group getPointerGroup() {
		return GuidedTaskGroup.mainGroup;
	};
	
	protected RelativePosition getPointerDirection() {
		return RelativePosition.RIGHTCENTER;
	};
	
	@Override
	protected GuidedTaskDirectedPointer getFreePointer() {
		return super.getFreePointer(getPointerGroup(), getPointerDirection());
	}
	
	@Override
	protected void activateNextWidget() {
		
		WidgetId nextWidgetId = getNextWidgetId();
		Actor nextWidget = getWidget(nextWidgetId);
		if(nextWidget!=null && Utility.ActorUtils.isVisible(nextWidget)){
			setCurrentWidget(nextWidget, nextWidgetId);
		}else{
			nextWidgetNotVisible();
		}
		
	}
	
	/**
	 * By default the sequence never moves past the first widget.
	 */
	protected WidgetId getNextWidgetId() {
		return getFirstWidgetId();
	}
	
	protected abstract WidgetId getFirstWidgetId();
	
	protected abstract void nextWidgetNotVisible();
	
	protected Actor getWidget(WidgetId widgetId){
		return KiwiGame.uiStage.getWidget(widgetId);
	}
	
	protected void setCurrentWidget(WidgetId widgetId){
		Actor nextWidget = getWidget(widgetId);
		if(nextWidget!=null)
			setCurrentWidget(nextWidget, widgetId);
	}
	
	/**
	 * The previous widget's pointer is removed and a new one added and attached, and the narration
	 * advances by one line per switch. For forced tasks, the previous widget's siblings are
	 * re-enabled and the new widget's siblings disabled, skipping PlaceableActors; a null previous
	 * widget toggles nothing.
	 */
	protected void setCurrentWidget(Actor newWidget, WidgetId widgetId){
		if(currentWidgetId == widgetId)
			return;
		currentWidgetId = widgetId;
		if(currentWidget!=null)
			remove(currentWidget);
		Actor previousWidget = currentWidget;
		currentWidget = newWidget;
		addPointer(currentWidget);
		attachPointer(currentWidget);
		updateNarrationContainer();
		if(guidedTask.isForced){
			if(!(previousWidget instanceof PlaceableActor)) {
				GuidedTaskGroup.toggleSibblings(previousWidget, true);
			}
			if(!(currentWidget instanceof PlaceableActor)) {
				GuidedTaskGroup.toggleSibblings(currentWidget, false);
			}
			GuidedTaskGroup.setTouchable(currentWidget, true, true);
		}
		GuidedTaskGroup.focus(currentWidget);;
	}
	
	protected void reset(){
		setCurrentWidget(getFirstWidgetId());
	}	

	
}
