/*
 * Stand-in for the Facebook SDK's GameRequestContent: who a game request goes to and its message.
 */
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

public final class GameRequestContent {
    private final List<String> recipients;
    private final String message;

    private GameRequestContent(Builder builder) {
        recipients = builder.recipients;
        message = builder.message;
    }

    public List<String> getRecipients() {
        return recipients;
    }

    public String getMessage() {
        return message;
    }

    public static class Builder {
        private List<String> recipients = new ArrayList<>();
        private String message;

        public Builder setRecipients(List<String> recipients) {
            this.recipients = new ArrayList<>(recipients);
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(this);
        }
    }
}
