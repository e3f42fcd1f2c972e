/*
 * A static helper that vibrates the device for the given number of milliseconds through the system
 * vibrator service. The app needs the vibrate permission.
 */
package com.norritia.english.view.component;

import android.app.Activity;
import android.app.Service;
import android.os.Vibrator;

/**
 * 震动
 */
public class VibratorUtil {

	public static void vibrate(Activity activity, long milliseconds) {
		Vibrator vib = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
		vib.vibrate(milliseconds);
	}
}
