/*
 * Callback contract for widgets: click reports the id of the pressed widget, focus and unfocus
 * report focus changes.
 */
package com.draviria.animaltown.ui.common;

public interface IClickListener {
	public void click(WidgetId id);
	public void focus();
	public void unfocus();
}
