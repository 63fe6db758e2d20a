/*
 * Watches edits to a text field and queues event kind 2 with the new text, but only when that text
 * differs from the control's lastText.
 */
package com.solvelix.racetime;

import android.text.Editable;
import android.text.TextWatcher;

class TextChangeListener implements TextWatcher {
	final TextFieldUpdater updater;
	TextChangeListener(TextFieldUpdater updater) {
		this.updater = updater;
	}
	@Override
	public void afterTextChanged(Editable s) {
		String text = s == null ? "" : s.toString();
		// TextFieldUpdater sets lastText before writing to the field itself, so its own changes
		// match here and are not reported back to the game.
		if (!text.equals(updater.control.lastText)) {
			updater.control.lastText = text;
			NativeBridge.queueEvent(updater.control.id, 2, text);
		}
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}
}
