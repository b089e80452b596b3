// Stand-in for libGDX 0.9 Array: a growable ordered array with a public size.
package com.badlogic.gdx.utils;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class Array<T> implements Iterable<T>
{
	private T[] items;
	public int size;

	@SuppressWarnings("unchecked")
	public Array()
	{
		items = (T[])new Object[16];
	}

	public Array(Array<? extends T> array)
	{
		this();
		addAll(array);
	}

	public void add(T value)
	{
		// Grows to double the size, at least 8 slots; libGDX Array grows by 1.75 times instead, so
		// capacities differ but contents match.
		if (size == items.length) items = java.util.Arrays.copyOf(items, Math.max(8, size * 2));
		items[size++] = value;
	}

	private void addAll(Array<? extends T> array)
	{
		for (int i = 0; i < array.size; i++)
			add(array.items[i]);
	}

	public T get(int index)
	{
		if (index >= size) throw new IndexOutOfBoundsException(String.valueOf(index));
		return items[index];
	}

	public void clear()
	{
		for (int i = 0; i < size; i++)
			items[i] = null;
		size = 0;
	}

	public Iterator<T> iterator()
	{
		return new Iterator<T>()
		{
			int index;

			public boolean hasNext()
			{
				return index < size;
			}

			public T next()
			{
				if (index >= size) throw new NoSuchElementException();
				return items[index++];
			}
		};
	}
}
