// Stand-in for libGDX 0.9 Pool: hands out freed objects again, making new ones with newObject when none is free.
package com.badlogic.gdx.utils;

import java.util.ArrayList;

public abstract class Pool<T>
{
	private final int max;
	private final ArrayList<T> freeObjects;

	public Pool(int initialCapacity, int max)
	{
		freeObjects = new ArrayList<T>(initialCapacity);
		this.max = max;
	}

	protected abstract T newObject();

	public T obtain()
	{
		return freeObjects.isEmpty() ? newObject() : freeObjects.remove(freeObjects.size() - 1);
	}

	/** Keeps the object for a later obtain, up to max objects. */
	public void free(T object)
	{
		if (object == null) throw new IllegalArgumentException("object cannot be null.");
		if (freeObjects.size() < max) freeObjects.add(object);
	}
}
