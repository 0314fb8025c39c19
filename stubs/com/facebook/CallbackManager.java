/*
 * Stand-in for the Facebook SDK's CallbackManager: routes the result of a sign-in or request screen, by
 * its request code, to the callback last registered for that code. A result with an "error" extra ends
 * in onError, RESULT_OK in onSuccess with what the screen's reader makes of the result, any other in
 * onCancel.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class CallbackManager {
    private final Map<Integer, Registration<?>> registrations = new HashMap<>();

    /** Makes a screen's success result out of its reply. */
    public interface ResultReader<RESULT> {
        RESULT read(Intent data);
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public <RESULT> void register(int requestCode, FacebookCallback<RESULT> callback, ResultReader<RESULT> reader) {
        registrations.put(requestCode, new Registration<>(callback, reader));
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Registration<?> registration = registrations.get(requestCode);
        if (registration == null) {
            return false;
        }
        registration.deliver(resultCode, data);
        return true;
    }

    private static final class Registration<RESULT> {
        private final FacebookCallback<RESULT> callback;
        private final ResultReader<RESULT> reader;

        Registration(FacebookCallback<RESULT> callback, ResultReader<RESULT> reader) {
            this.callback = callback;
            this.reader = reader;
        }

        void deliver(int resultCode, Intent data) {
            String error = (data == null) ? null : data.getStringExtra("error");
            if (error != null) {
                callback.onError(new FacebookException(error));
            } else if (resultCode == Activity.RESULT_OK && data != null) {
                callback.onSuccess(reader.read(data));
            } else {
                callback.onCancel();
            }
        }
    }
}
