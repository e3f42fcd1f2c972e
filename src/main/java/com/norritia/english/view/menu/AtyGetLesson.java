/*
 * Lets the user redeem a lesson code: the get button sends the typed text through
 * TaskReqGetLesson. On success the shop cache is asked to reload obtained lessons, the field is
 * cleared, the activity finishes and a success dialog is shown; on failure only the field is
 * cleared. The screen is started for a result with REQUEST_INVITE.
 */
package com.norritia.english.view.menu;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.norritia.english.entity.ICacheCallback;
import com.norritia.english.entity.cache.CacheShop;
import com.norritia.english.network.user.TaskReqGetLesson;
import com.norritia.english.support.service.BaseTask;
import com.norritia.english.view.AbstractAppActivity;
import com.norritia.english.view.component.dialog.DialogAlertFragment;

/**
 * 兑换课程码的界面
 */
public class AtyGetLesson extends AbstractAppActivity implements
        View.OnClickListener,TextWatcher {

	/**
	 * Request code used by startAty, so the caller can match results from this screen.
	 */
	public final static int REQUEST_INVITE = 1091;

	private ImageButton btnBack;
	private EditText inputCode;
	private DialogAlertFragment successDialog;
	
	/**
	 * One callback serves every success dialog; both exits dismiss it and clear the field, so
	 * showSuccessDialog can build a fresh one.
	 */
	private DialogAlertFragment.CallBackDialogConfirm successDialogCallback = new DialogAlertFragment.CallBackDialogConfirm() {
		@Override
		public void onSubmit(int position) {
			successDialog.dismiss();
			successDialog = null;
		}

		@Override
		public void onKeyBack() {
			successDialog.dismiss();
			successDialog = null;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initData() {
		super.initData();
		

		setContentView(R.layout.aty_getlesson);

		this.btnBack = (ImageButton) this.findViewById(R.id.btnBack);
		this.btnBack.setOnClickListener(this);
		
		this.inputCode = (EditText)this.findViewById(R.id.inputCode);
		
		this.findViewById(R.id.get_btn).setOnClickListener(this);
		
		inputCode.addTextChangedListener(this);

	}

	@Override
	protected void initRequestData() {
		super.initRequestData();
	}

	@Override
	@SuppressLint("NewApi")
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.get_btn:
			
			// No length or format check is made here; the typed text, empty or not, goes straight
			// to the task.
			if(inputCode.getText() != null){
				getLesson();
			}
			
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}
	
	private void getLesson(){
		new TaskReqGetLesson(0, new BaseTask.CallbackNoticeView<Void, Boolean>() {

			@Override
			public void refreshView(int tag, Boolean result) {
				if(result != null && result){
					// On success the steps run in this order: reload the obtained-lesson cache,
					// clear the field, finish the activity, then show the dialog.
					requestLessonData();
					inputCode.setText("");
					finish();
					showSuccessDialog();
				}else{
					inputCode.setText("");
				}
			}

			@Override
			public void onProgressUpdate(int tag, Void[] values) {
				
			}
		}, inputCode.getText().toString());
	}
	
	private void requestLessonData(){
		showLoading();
		// Only onComplete acts: it hides the loading indicator shown just above, and the success
		// and error callbacks add nothing.
		getCacheData(CacheShop.class).reqObtainLesson(new ICacheCallback<Void>() {

			@Override
			public void onSuccess(Void type) {

			}

			@Override
			public void onError(Void type) {

			}

			@Override
			public void onComplete(Void type) {
				hideLoading();
			}
		});
	}
	
	private void showSuccessDialog(){
		successDialog = new DialogAlertFragment(successDialogCallback, "恭喜您兑换成功", "", 0);
		successDialog.showDialog(getSupportFragmentManager());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 启动该页面
	 * 
	 * @param context
	 */
	public static void startAty(Activity context) {
		// Launching for a result lets the caller match this screen by REQUEST_INVITE.
		Intent i = new Intent(context, AtyGetLesson.class);
		context.startActivityForResult(i, REQUEST_INVITE);
	}
}
