/*
 * Stand-in for com.facebook.share.model.GameRequestContent of the Facebook Android SDK (see
 * com.facebook.FacebookStandIn) and its Builder.
 */
package com.facebook.share.model;

public final class GameRequestContent {
    public enum Filters {
        APP_USERS,
        APP_NON_USERS
    }

    private final String message;
    private final String to;
    private final Filters filters;

    GameRequestContent(Builder builder) {
        this.message = builder.message;
        this.to = builder.to;
        this.filters = builder.filters;
    }

    public String getMessage() {
        return message;
    }

    public String getTo() {
        return to;
    }

    public static class Builder {
        /**
         * Message and recipient start as empty strings here, where the SDK builder leaves unset
         * fields null.
         */
        String message = "";
        String to = "";
        Filters filters;

        public Builder setFilters(Filters filters) {
            this.filters = filters;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setTo(String to) {
            this.to = to;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(this);
        }
    }
}
