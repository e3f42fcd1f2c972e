/*
 * Writes a message to the Android error log under the tag "english".
 */
package com.norritia.english.support.debug;

import android.util.Log;

public class DebugPrinter {

	public static void e(String msg) {
		Log.e("english", msg);
	}
}
