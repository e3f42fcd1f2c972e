/*
 * Puts text on the system clipboard as a plain-text clip labelled "text", using the global
 * application context.
 */
package com.norritia.english.support.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.norritia.english.GlobalApp;

/**
 * 复制到系统剪贴板
 */
public class ClipboardUtils {

	public static void copy(String text) {
		ClipboardManager cm = (ClipboardManager) GlobalApp.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setPrimaryClip(ClipData.newPlainText("text", text));
	}
}
