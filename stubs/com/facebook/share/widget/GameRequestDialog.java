/*
 * Stand-in for the Facebook SDK's GameRequestDialog (the request service is not rebuilt): show starts
 * the request screen ("com.facebook.GAME_REQUEST", the host's part) for a result, whose "request" and
 * "to" extras are the request id and its recipients that the registered callback gets.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.List;

public class GameRequestDialog {
    public static final int REQUEST_CODE_GAME_REQUEST = 0xFB02;
    private final Activity activity;

    public GameRequestDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        callbackManager.register(REQUEST_CODE_GAME_REQUEST, callback, new CallbackManager.ResultReader<Result>() {
            @Override
            public Result read(Intent data) {
                return new Result(data.getStringExtra("request"), data.getStringArrayListExtra("to"));
            }
        });
    }

    public void show(GameRequestContent content) {
        Intent intent = new Intent("com.facebook.GAME_REQUEST")
                .putStringArrayListExtra("to", new ArrayList<>(content.getRecipients()))
                .putExtra("message", content.getMessage());
        activity.startActivityForResult(intent, REQUEST_CODE_GAME_REQUEST);
    }

    public static final class Result {
        private final String requestId;
        private final List<String> requestRecipients;

        Result(String requestId, List<String> requestRecipients) {
            this.requestId = requestId;
            this.requestRecipients = requestRecipients;
        }

        public String getRequestId() {
            return requestId;
        }

        public List<String> getRequestRecipients() {
            return requestRecipients;
        }
    }
}
