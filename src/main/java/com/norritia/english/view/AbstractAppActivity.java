/*
 * Base activity that registers each screen with GlobalApp, tracks which screen is in the
 * foreground, and hosts one loading dialog plus back-key handling. onCreate runs initData and then
 * initRequestData so subclasses can build views before starting requests. Loading calls on an
 * instance that was never started are forwarded to the running activity's dialog.
 */
package com.norritia.english.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.norritia.english.GlobalApp;
import com.norritia.english.ILoading;
import com.norritia.english.cache.CacheBeans;
import com.norritia.english.cache.GlobalRes;
import com.norritia.english.entity.CacheModule;
import com.norritia.english.receiver.IPushMsgNotice;
import com.norritia.english.view.component.dialog.DialogLoadingFragment;

/**
 * 所有界面的基类: 注册到 GlobalApp, 加载框, 返回键
 */
public abstract class AbstractAppActivity extends FragmentActivity implements ILoading,
		DialogLoadingFragment.ICallbackDialog, IPushMsgNotice {

	/**
	 * Shared by all screens, including MenuActivity. When switching screens, the next screen's
	 * onResume sets the running activity before the previous screen's onStop checks it, so the
	 * flag stays true. It turns false only when onStop finds no running activity, as when the app
	 * goes to the background.
	 */
	public static boolean isActive = true;

	private DialogLoadingFragment loadingDialog;

	/**
	 * True between onResume and onPause. showLoading uses it to decide whether the dialog's
	 * fragments must be resumed at once.
	 */
	private boolean isRunning = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GlobalApp.getInstance().setActivity(this);
		GlobalApp.getInstance().addStackActivity(this);
		initData();
		initRequestData();
	}

	protected void initData() {
	}

	protected void initRequestData() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		isRunning = true;
		isActive = true;
		GlobalApp.getInstance().setCurrentRunningActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		isRunning = false;
		// Clears only if this is still the registered activity, so a screen that already resumed
		// is not wiped.
		if (GlobalApp.getInstance().getCurrentRunningActivity() == this) {
			GlobalApp.getInstance().setCurrentRunningActivity(null);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (GlobalApp.getInstance().getCurrentRunningActivity() == null) {
			isActive = false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		GlobalApp.getInstance().removeStackActivity(this);
	}

	public CacheBeans getBeans() {
		return GlobalRes.getInstance().getBeans();
	}

	protected static <T extends CacheModule> T getCacheData(Class<T> cls) {
		return getCacheDataOpen(cls);
	}

	@SuppressWarnings("unchecked")
	public static <T extends CacheModule> T getCacheDataOpen(Class<T> cls) {
		try {
			// Calls a public static no-argument getInstance on the class. Any failure is rethrown
			// with the class name as the message.
			return (T) cls.getMethod("getInstance").invoke(null);
		} catch (Exception e) {
			throw new IllegalArgumentException(cls.getName(), e);
		}
	}

	@Override
	public void notice() {
	}

	/**
	 * 未启动的界面 (直接 new 出来的) 把加载框交给当前运行的界面
	 */
	private AbstractAppActivity loadingHost() {
		// A base context exists once the system has attached the activity; an instance created
		// with new has none.
		if (getBaseContext() != null) {
			return this;
		}
		Activity current = GlobalApp.getInstance().getCurrentRunningActivity();
		return current instanceof AbstractAppActivity ? (AbstractAppActivity) current : null;
	}

	public void showLoading() {
		showLoading(null, false);
	}

	public void showLoading(boolean cancelable) {
		showLoading(null, cancelable);
	}

	public void showLoading(String loadingInfo) {
		showLoading(loadingInfo, false);
	}

	public void showLoading(String loadingInfo, boolean cancelable) {
		AbstractAppActivity host = loadingHost();
		if (host == null) {
			return;
		}
		if (host != this) {
			host.showLoading(loadingInfo, cancelable);
			return;
		}
		if (loadingDialog == null) {
			// The dialog keeps the text and cancelable flag of the call that created it. Later
			// calls reuse it until hideLoading drops the reference, after which the next call
			// builds a new one.
			loadingDialog = new DialogLoadingFragment(loadingInfo, cancelable, this);
		}
		if (!loadingDialog.isVisible() && !loadingDialog.isAdded()) {
			loadingDialog.showDialog(getSupportFragmentManager());
			if (isRunning) {
				loadingDialog.onResumeFragments();
			}
		}
	}

	public void hideLoading() {
		AbstractAppActivity host = loadingHost();
		if (host != null && host != this) {
			host.hideLoading();
			return;
		}
		if (loadingDialog != null) {
			loadingDialog.hideDialog();
			loadingDialog = null;
		}
	}

	public boolean isLoading() {
		return loadingDialog != null && loadingDialog.isAdded() && loadingDialog.isVisible();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first closes a cancelable dialog and is consumed. Otherwise subclasses get
			// onBack before the default handling.
			if (loadingDialog != null && loadingDialog.isAdded() && loadingDialog.isCancelable()) {
				hideLoading();
				return true;
			}
			if (onBack()) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * @return true 表示已处理返回键
	 */
	public boolean onBack() {
		return false;
	}
}
