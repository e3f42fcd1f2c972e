/*
 * Shows a flash-learn word prompt: on creation it requests a word from the server, and when a
 * result arrives it may vibrate and then opens a word dialog. Cancelling that dialog closes the
 * activity, while its setting action opens a second dialog for stopping, starting or cancelling
 * flash learning. Cancelling the settings dialog sends the flash-learn values held in GlobalRes to
 * the server and closes the activity. Both dialogs live in fields and are created lazily, then
 * reused.
 */
package com.norritia.english.view.settings;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.norritia.english.cache.GlobalRes;
import com.norritia.english.config.ConfigConstants;
import com.norritia.english.entity.server.user.FlashLearnData;
import com.norritia.english.entity.server.user.UserWordResult;
import com.norritia.english.entity.server.user.WordDTO;
import com.norritia.english.network.settings.TaskReqFlashLearnSettings;
import com.norritia.english.network.user.TaskReqFlashLearn;
import com.norritia.english.support.service.BaseTask;
import com.norritia.english.view.component.DialogFlashLearn;
import com.norritia.english.view.component.DialogFlashLearnSetting;
import com.norritia.english.view.component.VibratorUtil;

public class AtyFlashLearn extends FragmentActivity implements
		View.OnClickListener {
	public static final int REQUEST_FLASHLEARN = 1200;
	private DialogFlashLearn flashLearn;
	private DialogFlashLearnSetting flashLearnSetting;
	private Context context;
	private FlashLearnData flashLearnData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_flashlearn);
		// The word request runs asynchronously, and refreshView receives its result; a null result
		// shows nothing beyond the bare layout.
		new TaskReqFlashLearn(0, new BaseTask.CallbackNoticeView<Void, UserWordResult>() {

			@Override
			public void refreshView(int what, UserWordResult result) {
				if(result!=null){
					initData(result.getDto());
				}
			}

			@Override
			public void onProgressUpdate(int what, Void[] values) {
			}
		});
	}

	private void initData(WordDTO dto) {
		// Vibrates for 100 ms only when the shock setting in the global beans equals Derail.on.
		if (GlobalRes.getInstance().getBeans().getFlashLearnShock() == ConfigConstants.Derail.on) {
			VibratorUtil.vibrate(this, 100);
		}
		// The word dialog is built only while neither dialog exists yet; its cancel callback ends
		// the activity and its setting callback opens the settings dialog.
		if (flashLearn == null && flashLearnSetting == null) {
			flashLearn = new DialogFlashLearn(
					new DialogFlashLearn.CallBackTipStudy() {

						@Override
						public void onCancel() {
							startService();
						}
						@Override
						public void onSetting() {
							showSetting();
						}
					},dto,0);
		}
		// The visibility check keeps a repeated result from showing the same dialog fragment a
		// second time.
		if (!flashLearn.isVisible()) {
			flashLearn.showDialog(getSupportFragmentManager());
		}
	}

	private void showSetting() {
		// Built once and then reused; its three callbacks map to stop, start and close, and stop
		// and start also show a toast naming the new state.
		if (flashLearnSetting == null) {
			flashLearnSetting = new DialogFlashLearnSetting(
					new DialogFlashLearnSetting.CallBackTipStudy() {

						@Override
						public void onStop() {
							stop();
							Toast.makeText(AtyFlashLearn.this,
									getString(R.string.closeFlashLearn),
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onStart() {
							start();
							Toast.makeText(AtyFlashLearn.this,
									getString(R.string.openFlashLearn),
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onCancel() {
							close();
						}
					},0);
		}
		if (!flashLearnSetting.isVisible()) {
			flashLearnSetting.showDialog(getSupportFragmentManager());
		}
	}

	private void startService() {
		// The dialog is dismissed and the field cleared before finish, so the dialog is not left
		// attached to the finishing activity.
		flashLearn.dismiss();
		flashLearn = null;
		start();
		finish();
	}

	private void start() {
	}

	private void stop() {
	}

	private void close() {
		// The current flash-learn, shock and frequency values go to the server as they are. Dismissing and
		// finishing below do not wait for the response.
		new TaskReqFlashLearnSettings(0,
				new BaseTask.CallbackNoticeView<Void, Boolean>() {

					@Override
					public void refreshView(int what, Boolean result) {
						if(result!=null && !result){
							
						}
					}

					@Override
					public void onProgressUpdate(int what, Void[] values) {
					}				
		
		},GlobalRes.getInstance().getBeans().getFlashLearn(),GlobalRes.getInstance().getBeans().getFlashLearnShock(),GlobalRes.getInstance().getBeans().getFlashLearnTime());
				// The word dialog is dismissed and the activity finished here, just as
				// startService does.
				flashLearn.dismiss();
				flashLearn = null;
				finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back button closes the activity without sending any settings.
		case R.id.btnBack:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Starts this activity from any context with a plain intent that carries no extras.
	 */
	public static void startAty(Context context) {
		Intent intent = new Intent(context, AtyFlashLearn.class);
		context.startActivity(intent);

	}
}
