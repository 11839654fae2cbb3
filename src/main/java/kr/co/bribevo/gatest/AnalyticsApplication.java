/*
 * Holds app-wide analytics state. The single Tracker is built on the first getTracker call, under
 * the object's lock, so concurrent callers share it. The ContainerHolder stays null until a caller
 * stores one with setContainerHolder.
 */
package kr.co.bribevo.gatest;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.tagmanager.ContainerHolder;

public class AnalyticsApplication extends Application {

    private Tracker mTracker;

    private ContainerHolder containerHolder;

    /**
     * get the app's one tracker
     */
    synchronized public Tracker getTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker("UA-XXXXXX-1");
        }
        return mTracker;
    }

    public ContainerHolder getContainerHolder() {
        return containerHolder;
    }

    public void setContainerHolder(ContainerHolder containerHolder) {
        this.containerHolder = containerHolder;
    }
}
