/*
 * Hides the soft keyboard for a control's edit field and briefly locks the field. The field is
 * disabled, made unclickable and unfocusable, and a ReenableFieldTask restores it 250 ms later.
 */
package com.solvelix.racetime;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class HideKeyboardTask implements Runnable {

	final NativeControl control;
	final Activity activity;

	HideKeyboardTask(NativeControl control, Activity activity) {
		this.control = control;
		this.activity = activity;
	}

	@Override
	public void run() {
		// Cleared even when the field is gone, so a pending focus request cannot reopen the
		// keyboard later in TextFieldUpdater.
		control.focusRequested = false;
		if (control.removed || control.editText == null) {
			return;
		}
		InputMethodManager m = (InputMethodManager)
				activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		m.hideSoftInputFromWindow(control.editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		control.editText.setEnabled(false);
		control.editText.setClickable(false);
		control.editText.setFocusable(false);
		control.editText.postDelayed(new ReenableFieldTask(this), 250);
	}
}
