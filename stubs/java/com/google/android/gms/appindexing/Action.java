/*
 * Stand-in for Google's App Indexing Action (com.google.android.gms.appindexing), of which no
 * version is served in a form that builds here: a viewed page with its type, title and address.
 */
package com.google.android.gms.appindexing;

import android.net.Uri;

public final class Action {

    public static final String TYPE_VIEW = "http://schema.org/ViewAction";

    public final String type;
    public final String title;
    public final Uri url;

    private Action(String type, String title, Uri url) {
        this.type = type;
        this.title = title;
        this.url = url;
    }

    public static Action newAction(String type, String title, Uri url) {
        return new Action(type, title, url);
    }
}
