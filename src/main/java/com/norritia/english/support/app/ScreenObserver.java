/*
 * Reports screen on, screen off and user unlock events to one listener through a broadcast
 * receiver. requestScreenStateUpdate stores the context and listener, registers the receiver, then
 * tells the listener the current screen state at once. That state is read by calling
 * PowerManager.isScreenOn through reflection. stopScreenStateUpdate unregisters the receiver. A
 * static helper checks whether the keyguard is up.
 */
package com.norritia.english.support.app;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;
import android.util.Log;

import com.norritia.english.support.debug.DebugPrinter;

import java.lang.reflect.Method;

public class ScreenObserver {
    private static String TAG = "ScreenObserver";

    private ScreenBroadcastReceiver mScreenReceiver;
    private ScreenStateListener mScreenStateListener;

    /**
     * Static, so it is shared by all instances and looked up again by each constructor.
     */
    private static Method mReflectScreenState;
    private Context mContext;

    public ScreenObserver() {
        mScreenReceiver = new ScreenBroadcastReceiver();
        try {
            // If the lookup fails, the failure is only logged and the field keeps its earlier
            // value, possibly null.
            mReflectScreenState = PowerManager.class.getMethod("isScreenOn");
        } catch (Exception nsme) {
            Log.d(TAG, "API < 7," + nsme);
        }
    }

    /**
     * screen status listener
     */
    public interface ScreenStateListener {
        public void onUserPresent();

        public void onScreenOn();

        public void onScreenOff();
    }

    /**
     * screen status broadcast receiver
     */
    private class ScreenBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The listener is called with no null check, so this relies on
            // requestScreenStateUpdate having stored a non-null listener.
            if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                /* is screen on */
                mScreenStateListener.onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                /* is screen off */
                mScreenStateListener.onScreenOff();
            } else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
                /* is User unlock */
                mScreenStateListener.onUserPresent();
            }
        }

    }

    /**
     * Context and listener are stored first because both registration and the first state read use
     * them.
     */
    public void requestScreenStateUpdate(Context context,
            ScreenStateListener listener) {
        mContext = context;
        mScreenStateListener = listener;

        startScreenBroadcastReceiver();

        // The listener gets exactly one of onScreenOn or onScreenOff right away, before any
        // broadcast arrives.
        firstGetScreenState();
    }

    /**
     * first update screen state ,then you can update your activity's ui
     */
    private void firstGetScreenState() {
        PowerManager pm = (PowerManager) mContext
                .getSystemService(Context.POWER_SERVICE);
        if (isScreenOn(pm)) {
            if (mScreenStateListener != null) {
                mScreenStateListener.onScreenOn();
            }
        } else {
            if (mScreenStateListener != null) {
                mScreenStateListener.onScreenOff();
            }
        }
    }

    /**
     * stop screen state update,please call it in onDestroy()
     */
    public void stopScreenStateUpdate() {
        try {
            // Failures, including a call before requestScreenStateUpdate or a second unregister,
            // are caught and logged.
            mContext.unregisterReceiver(mScreenReceiver);
        } catch (Exception e) {
            DebugPrinter.e(e.getMessage());
        }
    }

    /**
     * start to screen state receiver
     */
    private void startScreenBroadcastReceiver() {
        // Registration errors are logged and swallowed, leaving the listener with only the first
        // state report.
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            mContext.registerReceiver(mScreenReceiver, filter);
        } catch (Exception e) {
            DebugPrinter.e(e.getMessage());
        }
    }

    /**
     * screen state
     */
    private static boolean isScreenOn(PowerManager pm) {
        boolean screenState = false;
        try {
            // Any failure, including a null method from a failed lookup, leaves false, so the
            // listener then hears onScreenOff.
            screenState = (Boolean) mReflectScreenState.invoke(pm);
        } catch (Exception e) {
        }
        return screenState;
    }

    /**
     * is phone locked
     */
    public final static boolean isScreenLocked(Context c) {
        KeyguardManager mKeyguardManager = (KeyguardManager) c
                .getSystemService(Context.KEYGUARD_SERVICE);

        // True while the keyguard restricts input, such as when the lock screen is shown.
        return mKeyguardManager.inKeyguardRestrictedInputMode();
    }
}
