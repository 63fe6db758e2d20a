package com.solvelix.racetime;

/**
 * Lets the player close the dialog ShowMessageRunnable is showing (back key or a touch outside).
 */
final class DismissableMessageRunnable implements Runnable {
    @Override
    public void run() {
        if (ShowMessageRunnable.dialog != null) {
            ShowMessageRunnable.dialog.setCancelable(true);
            ShowMessageRunnable.dialog.setCanceledOnTouchOutside(true);
        }
    }
}
