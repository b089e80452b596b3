/*
 * Draws the same text twice, a back label and a front label, to give a shadowed look. Both sit in
 * one table row, and the front cell's negative left padding pulls it back over the back label
 * while top padding shifts it down. Every text or style change is applied to both labels and then
 * recomputes that padding, because the padding depends on the back label's width.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;

public class Label3D extends Table {
	/**
	 * Shadow offset in pixels on each axis; the padding below negates it.
	 */
	private static int DEFAULT_HORIZONTAL_SHIFT = -5;
	private static int DEFAULT_VERTICAL_SHIFT = -5;
	private Label frontLabel;
	private Label backLabel;
	Cell cell;
	
	public Label3D (String labelText, Label.LabelStyle frontLabelStyle, Label.LabelStyle backLabelStyle, String name) {
		super(name);
		this.frontLabel = new Label(labelText, frontLabelStyle);
		this.backLabel = new Label(labelText, backLabelStyle);
		this.backLabel.x = DEFAULT_HORIZONTAL_SHIFT;
		this.backLabel.y = DEFAULT_VERTICAL_SHIFT;
		this.add(backLabel);
		// Left padding is -(backWidth + 5); with a back width of 80 it is "-85", and top padding
		// is 5.
		cell = this.add(frontLabel).padLeft("" + ((int) backLabel.getPrefWidth() - DEFAULT_HORIZONTAL_SHIFT) * -1).padTop(DEFAULT_VERTICAL_SHIFT * -1);
	}

	public Label3D (String labelText, Label.LabelStyle labelStyle, String name) {
		super(name);
		this.frontLabel = new Label(labelText, labelStyle);
		this.backLabel = new Label(labelText, labelStyle);
		// Single-style variant: the back copy is tinted black to act as the shadow.
		this.backLabel.setColor(Color.BLACK);
		this.backLabel.x = DEFAULT_HORIZONTAL_SHIFT;
		this.backLabel.y = DEFAULT_VERTICAL_SHIFT;
		add(backLabel);
		cell = add(frontLabel).padLeft("" + ((int) backLabel.getPrefWidth() - DEFAULT_HORIZONTAL_SHIFT) * -1).padTop(DEFAULT_VERTICAL_SHIFT * -1);
	}
	
	public void setText(String text) {
		this.frontLabel.setText(text);
		this.backLabel.setText(text);
		updatePadding();
	}
	
	public void setStyle(Label.LabelStyle style) {
		this.frontLabel.setStyle(style);
		this.backLabel.setStyle(style);
		// One style is applied to both labels, so the back label is tinted black again here.
		this.backLabel.setColor(Color.BLACK);
		updatePadding();
	}
	
	/**
	 * Must follow any change to the back label's width, otherwise the front label no longer
	 * overlaps it; setText and setStyle both call it.
	 */
	public void updatePadding() {
		cell.padLeft("" + ((int) backLabel.getPrefWidth() - DEFAULT_HORIZONTAL_SHIFT) * -1).padTop(DEFAULT_VERTICAL_SHIFT * -1);
	}

	public Label getFrontlLabel() {
		return frontLabel;
	}
	
	public Label getBackLabel() {
		return backLabel;
	}

	public void setAlignment (int labelAlign, int lineAlign) {
		this.frontLabel.setAlignment(labelAlign, lineAlign);
		this.backLabel.setAlignment(labelAlign, lineAlign);

		//Position of the text within the widget.
		this.align(labelAlign);
	}
}
