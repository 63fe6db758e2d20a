package com.solvelix.racetime;

import com.facebook.share.widget.GameRequestDialog;

import java.util.List;

/**
 * Reports the outcome of a game request dialog (GameRequestTask) to FacebookBridge: the request id and
 * its recipients with code 0, no recipients with code 0 on cancel, code 1 and the error text on error.
 */
final class GameRequestCallback implements com.facebook.FacebookCallback<GameRequestDialog.Result> {
    final GameRequestTask task;

    GameRequestCallback(GameRequestTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess(GameRequestDialog.Result result) {
        List<String> to = result.getRequestRecipients();
        String[] recipients = to != null ? to.toArray(new String[0]) : new String[0];
        String requestId = result.getRequestId() != null ? result.getRequestId() : "";
        FacebookBridge.onShareResult(requestId, recipients, 0, "", true);
    }

    @Override
    public void onCancel() {
        FacebookBridge.onShareResult("", new String[0], 0, "", true);
    }

    @Override
    public void onError(com.facebook.FacebookException error) {
        FacebookBridge.onShareResult("", new String[0], 1, error.toString(), true);
    }
}
