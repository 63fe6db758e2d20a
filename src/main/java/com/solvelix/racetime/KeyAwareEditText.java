/*
 * EditText subclass that keeps its updater so that key handling can queue events under the linked
 * control's id.
 */
package com.solvelix.racetime;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.EditText;

class KeyAwareEditText extends EditText {
	final TextFieldUpdater updater;
	KeyAwareEditText(TextFieldUpdater updater, Context context) {
		super(context);
		this.updater = updater;
	}

	/** Traps the back button so that it can be managed by the game */
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		boolean result;
		// Both down and up are consumed, so the input method never acts on back; only the up
		// queues event kind 4, giving the game one event per press.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_UP)
				NativeBridge.queueEvent(updater.control.id, 4, "");
			result = true;
		} else {
			result = super.onKeyPreIme(keyCode, event);
		}
		return result;
	}		
}
