package com.solvelix.racetime;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Shows MessageDialog's current title, body and footer as a system dialog on the UI thread,
 * replacing the one shown before. The dialog cannot be closed unless DismissableMessageRunnable
 * follows.
 */
final class ShowMessageRunnable implements Runnable {
    static AlertDialog dialog;

    @Override
    public void run() {
        Activity activity = BBAndroidGame.getInstance().getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        String text = MessageDialog.body;
        if (MessageDialog.footer.length() != 0) {
            text = text.length() != 0 ? text + "\n\n" + MessageDialog.footer : MessageDialog.footer;
        }
        dialog = new AlertDialog.Builder(activity)
                .setTitle(MessageDialog.title)
                .setMessage(text)
                .setCancelable(false)
                .create();
        dialog.show();
    }
}
