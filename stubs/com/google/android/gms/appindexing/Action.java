/*
 * Stand-in for Google Play services' App Indexing Action: a typed, named action on a web URL and an
 * app URI; two actions with the same parts are equal.
 */
package com.google.android.gms.appindexing;

import android.net.Uri;

public final class Action {
    public static final String TYPE_VIEW = "http://schema.org/ViewAction";

    private final String description;

    private Action(String description) {
        this.description = description;
    }

    public static Action newAction(String type, String name, Uri webUrl, Uri appUri) {
        return new Action(type + " " + name + " " + webUrl + " " + appUri);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Action && description.equals(((Action) o).description);
    }

    @Override
    public int hashCode() {
        return description.hashCode();
    }

    @Override
    public String toString() {
        return description;
    }
}
