// Stand-in for the XS speech engine (com.xs.SingEngine): no served package does its work (native speech
// scoring). The app only creates it on the home screen and keeps it in the session.
package com.xs;

import android.content.Context;

public class SingEngine {

	private SingEngine() {
	}

	public static SingEngine newInstance(Context context) {
		return new SingEngine();
	}
}
