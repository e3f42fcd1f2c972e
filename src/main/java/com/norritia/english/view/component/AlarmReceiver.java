/*
 * A broadcast receiver with a public no-argument constructor, so the system can create it from the
 * manifest.
 */
package com.norritia.english.view.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {
     public AlarmReceiver() {
     }

    @Override
    public void onReceive(Context context, Intent intent) {

    }
}
