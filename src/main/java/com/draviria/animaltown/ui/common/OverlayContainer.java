/*
 * A Container whose table cell holds an expanding Group, so actors can be placed at fixed
 * coordinates on top of it instead of through table layout. Each constructor adds the group, which
 * add(actor, x, y) relies on.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.assets.UiAsset;

public class OverlayContainer extends Container {
	private Group group = new Group();

	public OverlayContainer() {
		addGroup();
	}

	public OverlayContainer(int width, int height ) {
		super(width, height);
		addGroup();
	}

	public OverlayContainer (int width, WidgetId name) {
		super(name);
		this.width = width;
		addGroup();
		setClickListener(this);
	}

	public OverlayContainer (UiAsset backgroundAsset, WidgetId name) {
		super(backgroundAsset, name);
		addGroup();
	}

	private void addGroup() {
		this.add(group).expand().fill();
	}

	/**
	 * x and y are in the group's coordinates; the returned value is the table's first cell, not a
	 * new cell for the actor.
	 */
	public Cell add (Actor actor, float x, float y) {
		group.addActor(actor);
		actor.x = x;
		actor.y = y;
		return (Cell) this.getAllCells().get(0);
	}
}
