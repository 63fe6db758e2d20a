/*
 * Builds a Facebook game request limited to people who do not use the app yet, adds the message
 * and recipient only when they are given, and shows the request dialog on the game activity. All
 * of this happens in run(), on whichever thread runs it.
 */
package com.solvelix.racetime;

import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;

final class GameRequestTask
        implements Runnable {
    final String message;
    final String recipientId;

    GameRequestTask(String message, String recipientId) {
        this.message = message;
        this.recipientId = recipientId;
    }

    @Override
    public void run() {
        GameRequestContent.Builder builder = new GameRequestContent.Builder();
        builder.setFilters(GameRequestContent.Filters.APP_NON_USERS);
        // An empty string means "not set". Both fields must be non-null, because isEmpty is called
        // on them.
        if (!this.message.isEmpty()) {
            builder.setMessage(this.message);
        }
        if (!this.recipientId.isEmpty()) {
            builder.setTo(this.recipientId);
        }
        GameRequestContent content = builder.build();

        GameRequestDialog dialog = new GameRequestDialog(BBAndroidGame.getInstance().getActivity());
        // The callback goes on the shared callbackManager before show is called, so this dialog's
        // result reaches GameRequestCallback.
        dialog.registerCallback(FacebookBridge.callbackManager, new GameRequestCallback(this));
        GameRequestDialog.show(BBAndroidGame.getInstance().getActivity(), content);
    }
}
