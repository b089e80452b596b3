// Stand-in for libGDX 0.9 Input: touch state and the InputProcessor that receives events.
package com.badlogic.gdx;

public interface Input
{
	/** Key codes; they are Android's key codes. */
	public static class Keys
	{
		public static final int HOME = 3;
		public static final int BACK = 4;
		public static final int UP = 19;
		public static final int DOWN = 20;
		public static final int R = 46;
		public static final int S = 47;
		public static final int DEL = 67;
		public static final int MENU = 82;
		public static final int CONTROL_LEFT = 129;
	}

	public static class Buttons
	{
		public static final int LEFT = 0;
	}

	public boolean isTouched(int pointer);

	public void setInputProcessor(InputProcessor processor);

	public InputProcessor getInputProcessor();
}
