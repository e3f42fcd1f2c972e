/*
 * Application object kept as a static singleton. onCreate sets the singleton and initialises app
 * info, disk paths and the chat manager. It also holds activity references: one set through
 * setActivity, the currently running one, and a list maintained through addStackActivity and
 * removeStackActivity.
 */
package com.norritia.english;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.norritia.english.cache.CacheDisk;
import com.norritia.english.easemob.EMManager;
import com.norritia.english.support.app.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口, 保存当前运行的界面和界面栈
 */
public class GlobalApp extends Application {

	private static GlobalApp instance;

	private Activity activity;

	private Activity currentRunningActivity;

	/**
	 * A plain ArrayList that is not synchronized. Duplicates are allowed, and remove takes out
	 * only the first match.
	 */
	private final List<Activity> stackActivities = new ArrayList<Activity>();

	public static GlobalApp getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before the init calls, so getInstance is non-null from this point on.
		instance = this;
		AppInfo.init(this);
		CacheDisk.init(this);
		EMManager.getInstance().initEM(this, getPackageName());
	}

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public Activity getCurrentRunningActivity() {
		return currentRunningActivity;
	}

	public void setCurrentRunningActivity(Activity activity) {
		this.currentRunningActivity = activity;
	}

	public void addStackActivity(Activity activity) {
		stackActivities.add(activity);
	}

	public void removeStackActivity(Activity activity) {
		stackActivities.remove(activity);
	}

	public List<Activity> getStackActivities() {
		// Returns the live list, not a copy.
		return stackActivities;
	}

	/**
	 * 可在后台线程调用
	 */
	public void showErrMsg(final String msg) {
		// Posts to the main looper so the toast is created on the UI thread, whichever thread
		// calls this.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(GlobalApp.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
