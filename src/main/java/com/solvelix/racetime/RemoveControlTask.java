/*
 * Tears down a control's views. It marks the control removed and clears any focus request. Each of
 * the box, text, button, panel and edit views is then removed from the parent view, when one is
 * set, and its field is nulled. The edit field also gets its soft keyboard hidden first.
 */
package com.solvelix.racetime;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class RemoveControlTask implements Runnable {

	final NativeControl control;
	final Activity activity;

	RemoveControlTask(NativeControl control, Activity activity) {
		this.control = control; 
		this.activity = activity;
	}
	
	@Override
	public void run() {
		// Set first, so later ReenableFieldTask, ShowKeyboardTask and TextFieldUpdater runs and
		// the focus listener leave the control alone.
		control.removed = true;
		control.focusRequested = false;
		if (control.boxView != null) {
			if (control.parentView != null) {
				control.parentView.removeView(control.boxView);
			}
			control.boxView = null;
		}
		if (control.textView != null) {
			if (control.parentView != null) {
				control.parentView.removeView(control.textView);
			}
			control.textView = null;
		}
		if (control.buttonView != null) {
			if (control.parentView != null) {
				control.parentView.removeView(control.buttonView);
			}
			control.buttonView = null;
		}
		if (control.panelView != null) {
			if (control.parentView != null) {
				control.parentView.removeView(control.panelView);
			}
			control.panelView = null;
		}
		// The keyboard is hidden before the field is removed, while the view is still attached and
		// can supply a window token.
		if (control.editText != null) {
			InputMethodManager m = (InputMethodManager)
				activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			m.hideSoftInputFromWindow(control.editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			if (control.parentView != null) {
				control.parentView.removeView(control.editText);
			}
			control.editText = null;
		}
	}
}
