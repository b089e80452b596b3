// Stand-in for libGDX 0.9 AndroidInput: touches and keys on the game view are queued and handed to the InputProcessor on the frame loop (y down).
package com.badlogic.gdx.backends.android;

import java.util.ArrayList;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;

public class AndroidInput implements Input, OnKeyListener, OnTouchListener
{
	static final int MAX_POINTERS = 20;

	static class KeyEventRecord
	{
		static final int KEY_DOWN = 0;
		static final int KEY_UP = 1;
		static final int KEY_TYPED = 2;
		int type;
		int keyCode;
		char keyChar;
	}

	static class TouchEventRecord
	{
		static final int TOUCH_DOWN = 0;
		static final int TOUCH_UP = 1;
		static final int TOUCH_DRAGGED = 2;
		int type;
		int x;
		int y;
		int pointer;
	}

	final AndroidApplication app;
	final boolean[] touched = new boolean[MAX_POINTERS];
	final ArrayList<KeyEventRecord> keyEvents = new ArrayList<KeyEventRecord>();
	final ArrayList<TouchEventRecord> touchEvents = new ArrayList<TouchEventRecord>();
	private InputProcessor processor;

	public AndroidInput(AndroidApplication activity, View view, AndroidApplicationConfiguration config)
	{
		this.app = activity;
		view.setOnKeyListener(this);
		view.setOnTouchListener(this);
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.requestFocus();
	}

	public synchronized boolean isTouched(int pointer)
	{
		return pointer >= 0 && pointer < MAX_POINTERS && touched[pointer];
	}

	public synchronized void setInputProcessor(InputProcessor processor)
	{
		this.processor = processor;
	}

	public synchronized InputProcessor getInputProcessor()
	{
		return processor;
	}

	/** Hands the queued events to the processor; called by the frame loop before render. */
	void processEvents()
	{
		ArrayList<KeyEventRecord> keys;
		ArrayList<TouchEventRecord> touches;
		InputProcessor processor;
		synchronized (this)
		{
			keys = new ArrayList<KeyEventRecord>(keyEvents);
			touches = new ArrayList<TouchEventRecord>(touchEvents);
			keyEvents.clear();
			touchEvents.clear();
			processor = this.processor;
		}
		if (processor == null) return;
		for (KeyEventRecord e : keys)
		{
			switch (e.type)
			{
			case KeyEventRecord.KEY_DOWN:
				processor.keyDown(e.keyCode);
				break;
			case KeyEventRecord.KEY_UP:
				processor.keyUp(e.keyCode);
				break;
			case KeyEventRecord.KEY_TYPED:
				processor.keyTyped(e.keyChar);
				break;
			}
		}
		for (TouchEventRecord e : touches)
		{
			switch (e.type)
			{
			case TouchEventRecord.TOUCH_DOWN:
				processor.touchDown(e.x, e.y, e.pointer, Buttons.LEFT);
				break;
			case TouchEventRecord.TOUCH_UP:
				processor.touchUp(e.x, e.y, e.pointer, Buttons.LEFT);
				break;
			case TouchEventRecord.TOUCH_DRAGGED:
				processor.touchDragged(e.x, e.y, e.pointer);
				break;
			}
		}
	}

	public boolean onTouch(View view, MotionEvent event)
	{
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		synchronized (this)
		{
			switch (action)
			{
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				postTouch(TouchEventRecord.TOUCH_DOWN, event, pointerIndex, true);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
				postTouch(TouchEventRecord.TOUCH_UP, event, pointerIndex, false);
				break;
			case MotionEvent.ACTION_MOVE:
				for (int i = 0; i < event.getPointerCount(); i++)
					postTouch(TouchEventRecord.TOUCH_DRAGGED, event, i, true);
				break;
			}
		}
		return true;
	}

	private void postTouch(int type, MotionEvent event, int pointerIndex, boolean down)
	{
		int pointer = event.getPointerId(pointerIndex);
		if (pointer < 0 || pointer >= MAX_POINTERS) return;
		TouchEventRecord e = new TouchEventRecord();
		e.type = type;
		e.x = (int)event.getX(pointerIndex);
		e.y = (int)event.getY(pointerIndex);
		e.pointer = pointer;
		touchEvents.add(e);
		touched[pointer] = down;
	}

	public boolean onKey(View v, int keyCode, KeyEvent e)
	{
		synchronized (this)
		{
			char character = (char)e.getUnicodeChar();
			if (keyCode == KeyEvent.KEYCODE_DEL) character = 8;
			switch (e.getAction())
			{
			case KeyEvent.ACTION_DOWN:
				postKey(KeyEventRecord.KEY_DOWN, keyCode, character);
				break;
			case KeyEvent.ACTION_UP:
				postKey(KeyEventRecord.KEY_UP, keyCode, character);
				postKey(KeyEventRecord.KEY_TYPED, 0, character);
				break;
			}
		}
		return false;
	}

	private void postKey(int type, int keyCode, char character)
	{
		KeyEventRecord e = new KeyEventRecord();
		e.type = type;
		e.keyCode = keyCode;
		e.keyChar = character;
		keyEvents.add(e);
	}
}
