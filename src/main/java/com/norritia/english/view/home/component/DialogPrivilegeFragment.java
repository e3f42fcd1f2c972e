package com.norritia.english.view.home.component;

import android.support.v4.app.DialogFragment1;

/**
 * 特权说明 (主界面只保留了它的字段)
 */
public class DialogPrivilegeFragment extends DialogFragment1 {
}
