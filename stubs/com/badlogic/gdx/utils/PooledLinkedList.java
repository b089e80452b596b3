// Stand-in for libGDX 0.9 PooledLinkedList: a linked list walked with iter()/next() that can remove the current item.
package com.badlogic.gdx.utils;

public class PooledLinkedList<T>
{
	static final class Item<T>
	{
		T payload;
		Item<T> next;
		Item<T> prev;
	}

	private Item<T> head;
	private Item<T> tail;
	private Item<T> iter;
	private Item<T> curr;
	private int size;

	/**
	 * maxPoolSize is ignored in this stub, which makes a new list item on every add; libGDX pools
	 * freed items up to that many.
	 */
	public PooledLinkedList(int maxPoolSize)
	{
	}

	public void add(T object)
	{
		Item<T> item = new Item<T>();
		item.payload = object;
		if (head == null)
		{
			head = tail = item;
		}
		else
		{
			item.prev = tail;
			tail.next = item;
			tail = item;
		}
		size++;
	}

	/** Starts iterating from the head. */
	public void iter()
	{
		iter = head;
	}

	/** Returns the next item, or null at the end. */
	public T next()
	{
		if (iter == null) return null;
		T payload = iter.payload;
		curr = iter;
		iter = iter.next;
		return payload;
	}

	/** Removes the item that next() last returned. */
	public void remove()
	{
		if (curr == null) return;
		size--;
		Item<T> c = curr;
		if (c.prev == null) head = c.next;
		else c.prev.next = c.next;
		if (c.next == null) tail = c.prev;
		else c.next.prev = c.prev;
		curr = null;
	}

	public int size()
	{
		return size;
	}

	public void clear()
	{
		head = tail = iter = curr = null;
		size = 0;
	}
}
