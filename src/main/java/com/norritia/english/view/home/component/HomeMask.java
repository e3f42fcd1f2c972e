/*
 * Adds nothing to View beyond a constructor that takes only a Context.
 */
package com.norritia.english.view.home.component;

import android.content.Context;
import android.view.View;

/**
 * 主界面的引导遮罩 (主界面只保留了它的字段)
 */
public class HomeMask extends View {

	public HomeMask(Context context) {
		super(context);
	}
}
