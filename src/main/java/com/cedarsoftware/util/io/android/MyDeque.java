/*
 * Minimal deque contract: add or remove at both ends, push, size, emptiness and clearing.
 */
package com.cedarsoftware.util.io.android;

public interface MyDeque<E>
{
    public void addFirst(E element);

	public E removeFirst();

	public E removeLast();

	public int size();
	
	public boolean isEmpty();
	
	public void push(E element);

	public void clear();
}
