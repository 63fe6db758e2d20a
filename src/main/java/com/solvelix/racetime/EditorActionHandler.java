package com.solvelix.racetime;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class EditorActionHandler implements TextView.OnEditorActionListener {
	final TextFieldUpdater updater;

	EditorActionHandler(TextFieldUpdater updater) {
		this.updater = updater;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId,	KeyEvent event) {
		boolean handled = true;
		// A null event means the action came from the soft keyboard's action button.
		if (event == null)
		{
			// No key press here, check for various lose focus / done all-types
			if ((actionId == EditorInfo.IME_ACTION_DONE) ||  (actionId == EditorInfo.IME_ACTION_GO) ||
				(actionId == EditorInfo.IME_ACTION_SEND)   ||  (actionId == EditorInfo.IME_ACTION_SEARCH) ||
				(actionId == EditorInfo.IME_ACTION_NEXT))
			{
				// do nothing for now
			} else {
				handled = false;
				return handled;
			}
		} else {
			// Key press here
			if (actionId == EditorInfo.IME_NULL)
			{
				// do nothing for now
			} else {
				handled = false;
				return handled;
			}
			
			// Hardware keys report only on key down; the release is consumed without an event.
			if (event.getAction() != KeyEvent.ACTION_DOWN)
			{
				return handled;
			}		 
		}
		
		// Get latest text
		updater.control.lastText = v.getText().toString();
		
		NativeBridge.queueEvent(updater.control.id, 3, updater.control.lastText);
		return handled;
	}
}
