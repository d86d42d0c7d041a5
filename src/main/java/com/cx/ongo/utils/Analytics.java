package com.cx.ongo.utils;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The app's analytics events. The analytics service itself is not part of this build: events are
 * queued with their properties and written to the log when flushed.
 */
public class Analytics {

    private static Analytics instance;
    private final List<String> events = new ArrayList<String>();

    public static synchronized Analytics getInstance(Context context) {
        if (instance == null) {
            instance = new Analytics();
        }
        return instance;
    }

    public synchronized void eventCreate(String name, HashMap<String, String> properties) {
        events.add(properties == null ? name : name + " " + properties);
    }

    public synchronized void flushMixPanel() {
        for (String event : events) {
            Log.i("Analytics", event);
        }
        events.clear();
    }
}
