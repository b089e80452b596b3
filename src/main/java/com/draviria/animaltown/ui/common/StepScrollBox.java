/*
 * Builds a vertical column of an up button, a step-scrolling pane and a down button, and passes
 * button clicks on to that pane. Callers add rows to the container returned by getScrollBox. The
 * pane calls back through the two visibility methods to hide or show the buttons at the ends of
 * the scroll range.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.assets.UiAsset;

public class StepScrollBox extends VerticalContainer implements IClickListener, StepScrollBoxExtensionInterface {

	private Button scrollUpButton;
	private StepScrollPane scrollPane;
	private Button scrollDownButton;
	private StepScrollListener listener;

	public StepScrollBox(WidgetId containerId, WidgetId scrollBoxId, int _width, int _height) {
		super(containerId);
		addImageButton(UiAsset.QUEST_SCROLL_UP_BUTTON, UiAsset.QUEST_SCROLL_UP_BUTTON, WidgetId.QUEST_SCROLL_UP_BUTTON).width(Config.scale(76))
				.height(Config.scale(35));
		// The buttons are read back from their cells by widget id name, so the visibility methods
		// act on the same instances that were added here.
		this.scrollUpButton = (Button) getCell(WidgetId.QUEST_SCROLL_UP_BUTTON.getName()).getWidget();
		VerticalContainer questBox = new VerticalContainer();
		scrollPane = new StepScrollPane(this, questBox, scrollBoxId.getName());
		register(scrollBoxId.getName(), scrollPane);
		add(scrollPane).prefWidth(_width).prefHeight(_height);
		// The width is set directly as well as through the preferred width, because
		// StepScrollPane.stepScrollDown reads this field.
		scrollPane.width = _width;
		addImageButton(UiAsset.QUEST_SCROLL_DOWN_BUTTON, UiAsset.QUEST_SCROLL_DOWN_BUTTON, WidgetId.QUEST_SCROLL_DOWN_BUTTON).width(Config.scale(76))
				.height(Config.scale(35));
		this.scrollDownButton = (Button) getCell(WidgetId.QUEST_SCROLL_DOWN_BUTTON.getName()).getWidget();
		this.listener = scrollPane;
		// Sends clicks from both buttons to click below.
		setListener(this);
	}

	public VerticalContainer getScrollBox() {
		return (VerticalContainer) scrollPane.getWidget();
	}

	@Override
	public void click(WidgetId widgetId) {
		// The down button calls stepScrollUp, which raises scroll Y, and the up button calls
		// stepScrollDown. Any other id is ignored.
		switch (widgetId) {
		case QUEST_SCROLL_DOWN_BUTTON:
			listener.stepScrollUp();
			break;
		case QUEST_SCROLL_UP_BUTTON:
			listener.stepScrollDown();
			break;
		}
	}

	@Override
	public void unfocus() {

	}

	@Override
	public void focus() {

	}

	@Override
	public void setScrollUpButtonVisibility(boolean isVisible) {
		// Turning off visibility also turns off touch, so a hidden button cannot still take
		// clicks.
		scrollUpButton.visible = isVisible;
		scrollUpButton.touchable = isVisible;
	}

	@Override
	public void setScrollDownButtonVisibility(boolean isVisible) {
		scrollDownButton.visible = isVisible;
		scrollDownButton.touchable = isVisible;
	}
}
