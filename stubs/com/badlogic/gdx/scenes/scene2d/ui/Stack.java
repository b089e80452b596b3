// Stand-in for libGDX 0.9 scene2d.ui Stack: a widget group laying every child over the others at its full size.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;

public class Stack extends WidgetGroup
{
	public Stack()
	{
		this(null);
	}

	public Stack(String name)
	{
		super(name);
	}

	public void layout()
	{
		for (int i = 0; i < children.size(); i++)
		{
			Actor child = children.get(i);
			child.x = 0;
			child.y = 0;
			child.width = width;
			child.height = height;
			if (child instanceof Layout) ((Layout)child).validate();
		}
	}

	public float getPrefWidth()
	{
		float width = 0;
		for (int i = 0; i < children.size(); i++)
		{
			Actor child = children.get(i);
			width = Math.max(width, child instanceof Layout ? ((Layout)child).getPrefWidth() : child.width);
		}
		return width;
	}

	public float getPrefHeight()
	{
		float height = 0;
		for (int i = 0; i < children.size(); i++)
		{
			Actor child = children.get(i);
			height = Math.max(height, child instanceof Layout ? ((Layout)child).getPrefHeight() : child.height);
		}
		return height;
	}
}
