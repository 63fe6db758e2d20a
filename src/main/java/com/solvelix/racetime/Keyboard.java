package com.solvelix.racetime;

/**
 * The soft keyboard for text entry: show and hide go to the runtime (which opens or closes the
 * Android input method over the game view); readChar takes the next typed character from the
 * input queue, 0 when none is waiting. Special keys: 8 backspace, 127 delete, 13 enter, 27
 * escape, 65571 end, 65572 home, 65573 left, 65574 up, 65575 right, 65576 down.
 */
class Keyboard
{
	public static int show()
	{
		AppRuntime.getInstance().setActive(true);
		return 0;
	}

	public static int hide()
	{
		AppRuntime runtime = AppRuntime.getInstance();
		if (runtime != null)
		{
			runtime.setActive(false);
		}
		return 0;
	}

	public static int readChar()
	{
		return Input.queue != null ? Input.queue.nextCommand() : 0;
	}
}
