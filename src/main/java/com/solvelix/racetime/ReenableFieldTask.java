/*
 * Undoes the lock applied by HideKeyboardTask and restores clickability and focus; the field is
 * enabled again only if the control has not been marked disabled in the meantime.
 */
package com.solvelix.racetime;

class ReenableFieldTask implements Runnable {
	final HideKeyboardTask task;

	ReenableFieldTask(HideKeyboardTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		if (task.control.removed) {
			return;
		}
		if (!task.control.disabled) {
			task.control.editText.setEnabled(true);
		}
		task.control.editText.setClickable(true);
		task.control.editText.setFocusable(true);
		task.control.editText.setFocusableInTouchMode(true);
	}
}
