/*
 * Base for screens with a sliding side menu. It repeats AbstractAppActivity's GlobalApp
 * registration and foreground tracking, and wires the menu's speech switch, message entry and
 * class entry. It also shows an unread-message count, refreshed on each resume and on push
 * notices. Once the menu is set up, onCreate calls initData and then initClassData.
 */
package com.norritia.english.view;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.norritia.english.GlobalApp;
import com.norritia.english.ILoading;
import com.norritia.english.cache.CacheBeans;
import com.norritia.english.cache.GlobalRes;
import com.norritia.english.entity.cache.CacheChat;
import com.norritia.english.receiver.IPushMsgNotice;
import com.norritia.english.view.chat.AtyChat;
import com.norritia.english.view.component.dialog.DialogLoadingFragment;
import com.norritia.english.view.group.AtyClassRecommend;

/**
 * 带侧滑菜单的主界面基类: 语音开关, 消息, 班级
 */
public abstract class MenuActivity extends SlidingFragmentActivity implements ILoading, IPushMsgNotice,
		DialogLoadingFragment.ICallbackDialog {

	private DialogLoadingFragment loadingDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GlobalApp.getInstance().setActivity(this);
		GlobalApp.getInstance().addStackActivity(this);
		setBehindContentView(R.layout.menu_home);
		// The menu opens to two thirds of the screen width, for example 720 px on a 1080 px wide
		// screen.
		getSlidingMenu().setBehindWidth(getResources().getDisplayMetrics().widthPixels * 2 / 3);
		// The switch is wired only when the subclass itself implements the listener, and that
		// subclass then receives the change events.
		if (this instanceof CompoundButton.OnCheckedChangeListener) {
			CompoundButton switchSpeech = (CompoundButton) findViewById(R.id.switchSpeech);
			// checked means speech off
			switchSpeech.setChecked(!getBeans().isSpeechEnabled());
			// The initial state is set before the listener is attached, so restoring it does not
			// fire a change event.
			switchSpeech.setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener) this);
		}
		findViewById(R.id.menuMsg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AtyChat.startAty(MenuActivity.this);
			}
		});
		findViewById(R.id.menuClass).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intoClass();
			}
		});
		initData();
		initClassData();
	}

	protected void initData() {
	}

	/**
	 * 班级数据可用后刷新界面
	 */
	protected void initClassData() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Sets the shared flag, but this class never clears it.
		AbstractAppActivity.isActive = true;
		GlobalApp.getInstance().setCurrentRunningActivity(this);
		notice();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (GlobalApp.getInstance().getCurrentRunningActivity() == this) {
			GlobalApp.getInstance().setCurrentRunningActivity(null);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		GlobalApp.getInstance().removeStackActivity(this);
	}

	/**
	 * 菜单中的未读消息数
	 */
	@Override
	public void notice() {
		int count = CacheChat.getInstance().getAllMsgCountTotal();
		TextView txtCount = (TextView) findViewById(R.id.txtMsgCount);
		txtCount.setText(String.valueOf(count));
		// GONE removes the badge from the layout when nothing is unread.
		txtCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * 进入班级
	 */
	protected void intoClass() {
		AtyClassRecommend.startAty(this);
	}

	/**
	 * Disabling stops the menu from being dragged open by touch.
	 */
	public void setTouchEnabled(boolean enabled) {
		getSlidingMenu().setSlidingEnabled(enabled);
	}

	public void showContent(boolean animate) {
		getSlidingMenu().showContent(animate);
	}

	public CacheBeans getBeans() {
		return GlobalRes.getInstance().getBeans();
	}

	public void showLoading() {
		showLoading(null);
	}

	public void showLoading(String loadingInfo) {
		// While a dialog exists, further calls are ignored even with different text. This dialog
		// is never cancelable.
		if (loadingDialog == null) {
			loadingDialog = new DialogLoadingFragment(loadingInfo, false, this);
			loadingDialog.showDialog(getSupportFragmentManager());
		}
	}

	public void hideLoading() {
		if (loadingDialog != null) {
			loadingDialog.hideDialog();
			loadingDialog = null;
		}
	}

	public boolean isLoading() {
		return loadingDialog != null && loadingDialog.isAdded() && loadingDialog.isVisible();
	}
}
