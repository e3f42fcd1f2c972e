/*
 * Keeps a lazily created shared instance that counts app usage in SharedPreferences.
 * startTimeCount starts a Handler loop that runs once at once and then every minute, adding one to
 * LOGIN_COUNT in the preferences file named by statisticsVersion while an activity is running.
 * stopTimeCount ends the loop so it can be started again. The remaining methods read or write
 * LOGIN_COUNT and LOGIN_COUNT_VERSION in a preferences file whose name the caller passes as key.
 */
package com.norritia.english.support.app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Handler;
import android.text.TextUtils;

import com.norritia.english.GlobalApp;

public class OnlineStatisticsManager {
    public static final String LOGIN_COUNT = "loginCount";
    public static final String LOGIN_COUNT_VERSION = "loginCountVersion";

    private static OnlineStatisticsManager instance = null;
    /**
     * 1 * 60 * 1000 = 60,000 ms, the wait between ticks.
     */
    private static int MIN_INTERVAL = 1 * 60 * 1000;/*
                                                     * milliseconds
                                                     */
    private Handler handler;
    private Runnable ticker;
    /**
     * Name of the preferences file that persistence writes to; each tick reads it again, so a
     * later start call with a new value takes effect on the next tick.
     */
    public String statisticsVersion;

    public static OnlineStatisticsManager getInstance() {
        if (instance == null) {
            instance = new OnlineStatisticsManager();
        }
        return instance;
    }

    /**
     * A null or empty version does nothing; while the loop already runs, only the version is
     * replaced and no second ticker is posted.
     */
    public void startTimeCount(String _statisticsVersion) {
        if (!TextUtils.isEmpty(_statisticsVersion)) {
            statisticsVersion = _statisticsVersion;
            if (handler == null) {
                // Handler() binds to the calling thread's Looper, so this must be called on a
                // thread that has one.
                handler = new Handler();
                ticker = new Runnable() {
                    public void run() {
                        if (GlobalApp.getInstance().getCurrentRunningActivity() != null) {
                            persistence(GlobalApp
                                    .getInstance()
                                    .getCurrentRunningActivity());
                        }
                        // The ticker reschedules itself even when no activity is running, so the
                        // loop lasts until stopTimeCount.
                        handler.postDelayed(this, MIN_INTERVAL);
                    }
                };
                // Posting without delay makes the first count happen at once rather than after one
                // minute.
                handler.post(ticker);
            }
        }
    }

    /**
     * Reads, increments and commits: a stored 4 becomes 5, and a missing value becomes 1.
     */
    private void persistence(Context context) {
        /* Obtain handles to shared preferences for this app. */
        SharedPreferences mySharedPreferences = context.getSharedPreferences(
                statisticsVersion, Activity.MODE_PRIVATE);
        int loginCount = mySharedPreferences.getInt(LOGIN_COUNT, 0);
        /* Create a new editor from the preferences. */
        Editor editor = mySharedPreferences.edit();
        editor.putInt(LOGIN_COUNT, ++loginCount);
        editor.commit();
    }

    public void stopTimeCount() {
        if (handler != null) {
            handler.removeCallbacks(ticker);
        }
        // Clearing the handler lets a later startTimeCount build a fresh ticker.
        handler = null;
    }

    /**
     * Returns 0 when the file named by key has no count yet.
     */
    public int getLoginCount(String key) {
        SharedPreferences mySharedPreferences = GlobalApp.getInstance()
                .getActivity().getSharedPreferences(key, Activity.MODE_PRIVATE);
        return mySharedPreferences.getInt(LOGIN_COUNT, 0);
    }

    public int getLoginCountVersion(String key) {
        SharedPreferences mySharedPreferences = GlobalApp.getInstance()
                .getActivity().getSharedPreferences(key, Activity.MODE_PRIVATE);
        return mySharedPreferences.getInt(LOGIN_COUNT_VERSION, 0);
    }

    public void saveLoginCountVersion(String key, int version) {
        SharedPreferences mySharedPreferences = GlobalApp.getInstance()
                .getActivity().getSharedPreferences(key, Activity.MODE_PRIVATE);
        Editor editor = mySharedPreferences.edit();
        editor.putInt(LOGIN_COUNT_VERSION, version);
        editor.commit();
    }

    public void saveLoginCount(String key, int loginCount) {
        SharedPreferences mySharedPreferences = GlobalApp.getInstance()
                .getActivity().getSharedPreferences(key, Activity.MODE_PRIVATE);
        Editor editor = mySharedPreferences.edit();
        editor.putInt(LOGIN_COUNT, loginCount);
        editor.commit();
    }
}
