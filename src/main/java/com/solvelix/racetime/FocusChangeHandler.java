/*
 * Queues event kind 1 when a text field gains focus and kind 5 when it loses focus, carrying its
 * last known text; removed controls report nothing.
 */
package com.solvelix.racetime;

import android.view.View;

class FocusChangeHandler implements View.OnFocusChangeListener {
	final TextFieldUpdater updater;
	FocusChangeHandler(TextFieldUpdater updater) {
		this.updater = updater;
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!updater.control.removed) {
			NativeBridge.queueEvent(updater.control.id, hasFocus ? 1 : 5, updater.control.lastText);
		}
	}

}
