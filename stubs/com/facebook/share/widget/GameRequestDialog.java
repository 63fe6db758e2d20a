/*
 * Stand-in for com.facebook.share.widget.GameRequestDialog of the Facebook Android SDK (see
 * com.facebook.FacebookStandIn). There is no dialog: showing a request records it in the stand-in and
 * reports it sent (to the given recipient, or to none) to the callback registered by the last dialog.
 */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookStandIn;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.List;

public class GameRequestDialog {
    private static FacebookCallback<Result> callback;
    private static int requestCount;

    public GameRequestDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        GameRequestDialog.callback = callback;
    }

    public static void show(Activity activity, final GameRequestContent content) {
        // Unlike the SDK, whose static show opens a new dialog with no callback, this reports to
        // whatever callback the last registered dialog stored in the static field.
        final FacebookCallback<Result> target = callback;
        FacebookStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (AccessToken.getCurrentAccessToken() == null) {
                    if (target != null) {
                        target.onError(new FacebookException("not signed in"));
                    }
                    return;
                }
                FacebookStandIn.recordGameRequest(content.getTo(), content.getMessage());
                List<String> to = new ArrayList<String>();
                if (content.getTo().length() != 0) {
                    to.add(content.getTo());
                }
                requestCount++;
                if (target != null) {
                    target.onSuccess(new Result("standin-request-" + requestCount, to));
                }
            }
        });
    }

    public static final class Result {
        private final String requestId;
        private final List<String> recipients;

        Result(String requestId, List<String> recipients) {
            this.requestId = requestId;
            this.recipients = recipients;
        }

        public String getRequestId() {
            return requestId;
        }

        public List<String> getRequestRecipients() {
            return recipients;
        }
    }
}
