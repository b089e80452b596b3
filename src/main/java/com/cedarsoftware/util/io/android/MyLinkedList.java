/*
 * LinkedList implementing MyDeque; push appends at the tail, unlike LinkedList.push, which inserts
 * at the head.
 */
package com.cedarsoftware.util.io.android;

import java.util.LinkedList;

public class MyLinkedList<E> extends LinkedList<E> implements MyDeque<E>
{
	public MyLinkedList()
    {
        super();
    }

    @Override
    public void push(E element)
    {
        addLast(element);
    }
}
