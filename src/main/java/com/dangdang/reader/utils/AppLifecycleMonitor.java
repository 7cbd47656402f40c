/*
 * Tracks live activities and whether the app is visible, once register has hooked it into the
 * Application's lifecycle callbacks. onActivityCreated and onActivityDestroyed keep a
 * creation-ordered list of live activities, so the last entry is the top. onActivityStarted and
 * onActivityStopped keep a running count of started activities. Observers hear of foreground when
 * the count rises from 0 to 1, and of background when it falls back to 0.
 */
package com.dangdang.reader.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the stack of live activities and tells observers when the app as a whole comes to the
 * foreground (first activity started) or goes to the background (last activity stopped).
 */
public class AppLifecycleMonitor implements Application.ActivityLifecycleCallbacks {

    public interface AppForegroundObserver {
        void onBecameForeground();

        void onBecameBackground();
    }

    /**
     * Created lazily under the class lock by getInstance; every caller shares this one list and
     * counter.
     */
    private static AppLifecycleMonitor instance;

    private final LinkedList<Activity> activities = new LinkedList<Activity>();
    private final List<AppForegroundObserver> observers = new ArrayList<AppForegroundObserver>();
    /**
     * Number of activities between onActivityStarted and onActivityStopped; switching between two
     * activities starts the new one before stopping the old, so the count stays above zero and no
     * background event fires.
     */
    private int startedCount = 0;

    public static synchronized AppLifecycleMonitor getInstance() {
        if (instance == null) {
            instance = new AppLifecycleMonitor();
        }
        return instance;
    }

    public void register(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    public void addForegroundObserver(AppForegroundObserver observer) {
        observers.add(observer);
    }

    /**
     * The activity created last that is still alive, or null when none is.
     */
    public Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.getLast();
    }

    /**
     * Drops the top entry without finishing it, so the one beneath becomes the top.
     */
    public Activity popTopActivity() {
        // The removed activity is not finished, and it stays out of the list even though it is
        // still alive; onActivityDestroyed later finds nothing to remove.
        return activities.isEmpty() ? null : activities.removeLast();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        if (startedCount == 1) {
            // The loop runs over a copy so an observer may add another observer during the
            // callback without breaking the iteration.
            for (AppForegroundObserver observer : new ArrayList<AppForegroundObserver>(observers)) {
                observer.onBecameForeground();
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
        if (startedCount == 0) {
            for (AppForegroundObserver observer : new ArrayList<AppForegroundObserver>(observers)) {
                observer.onBecameBackground();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Removes by identity, wherever the activity sits in the list, so activities destroyed out
        // of order are handled.
        activities.remove(activity);
    }
}
