/*
 * Gives a control's edit field focus and shows the soft keyboard, but only while a focus request
 * is still pending.
 */
package com.solvelix.racetime;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class ShowKeyboardTask implements Runnable {
	final NativeControl control;
	final Activity activity;

	ShowKeyboardTask(NativeControl control, Activity activity) {
	  this.control = control;
	  this.activity = activity;
	}

	@Override
		public void run() {
			if (control.removed) {
				return;
			}

			// If the field does not exist yet but TextFieldUpdater has deferred it, the request is
			// stored in focusRequested, and TextFieldUpdater serves it once it creates the field.
			if (control.editText != null) {
				if (control.focusRequested && control.editText.requestFocus()) {
					InputMethodManager m = (InputMethodManager)
					  activity.getSystemService(Context.INPUT_METHOD_SERVICE);
					m.showSoftInput(control.editText, InputMethodManager.SHOW_IMPLICIT);
				}
			} else if (control.pendingFocus) {
				control.focusRequested = true;
			}
		}
	
}
