/*
 * Shows a full-width sign-in dialog with a counter of consecutive days and a list of seven daily
 * rewards, both read from the logged-in user's shared info. The sign-in button stays active only
 * when DateUtils.isOverADay reports the last sign-in time. Tapping it sends a sign-in request. On
 * success the counter and list refresh, the caller's onSubmit runs, and a share-result request
 * follows; if that request returns true, the share dialog opens. Data is read from the global
 * login data and written back to it, and closing the dialog in any way is reported through
 * onKeyBack.
 */
package com.norritia.english.view.component.dialog;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.DialogFragment1;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norritia.english.cache.GlobalRes;
import com.norritia.english.entity.server.user.InfoData;
import com.norritia.english.network.account.TaskReqSignIn;
import com.norritia.english.network.share.TaskReqShareResult;
import com.norritia.english.support.service.BaseTask;
import com.norritia.english.support.utils.DateUtils;
import com.norritia.english.view.menu.AtyAccountCenterNew;
import com.norritia.english.view.menu.adapter.AdapterSignInDays;

import java.util.ArrayList;
import java.util.List;

public class DialogContinuousCheckFragment extends DialogFragment1 implements OnClickListener{
	
	/**
	 * Receiver of back and submit events. When it is null, onClick ignores every tap, including
	 * sign-in.
	 */
	private CallBackDialogConfirm callback;
	private ListView days;
	private TextView comboDay;
	private ImageView signIn;
	private ImageView btnBack;
	private AdapterSignInDays adapter;
	/**
	 * Consecutive-day count read when the view is built, capped at 6 while today's sign-in is
	 * still open. This is the value later passed to onSubmit.
	 */
	private int position;
	
	/**
	 * Leaves callback null and the default style, so taps on either button do nothing.
	 */
	public DialogContinuousCheckFragment(){
		
	}
	/**
	 * With theme 0 the window keeps CENTER gravity in onCreateDialog.
	 */
	public DialogContinuousCheckFragment(CallBackDialogConfirm callback){
		this.callback=callback;
		this.setCancelable(true);
		setStyle(DialogFragment1.STYLE_NO_FRAME,0);
	}
	
	public  DialogContinuousCheckFragment(CallBackDialogConfirm callback,int theme){	
		this.callback=callback;
		this.setCancelable(true);
		setStyle(DialogFragment1.STYLE_NO_FRAME,theme);			
	}
	
	/**
	 * The add is skipped if the fragment is already added, so repeated calls don't stack copies.
	 * commitAllowingStateLoss lets the add go through even after the activity has saved its state.
	 */
	public void showDialog(FragmentManager fragmentManager){
		if(!isAdded()){
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.add(this, "dialog");
			ft.commitAllowingStateLoss();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// This full-screen size is replaced in onResume by full width and wrapped height.
		getDialog().getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);			
		View v=inflater.inflate(R.layout.dialog_continuous_check, null);
		comboDay=(TextView)v.findViewById(R.id.comboDay);
		days=(ListView)v.findViewById(R.id.days);
		signIn=(ImageView)v.findViewById(R.id.signIn);
		signIn.setOnClickListener(this);
		btnBack=(ImageView)v.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		
		InfoData info=GlobalRes.getInstance().getBeans().getLoginData().getInfoData();
		position=info.getContinuousLoginDayNum();
		comboDay.setText(position+"");
		// Only an open sign-in keeps the button live. For example, with 9 consecutive days and no
		// sign-in today, position becomes 6 while the counter still shows 9.
		if(DateUtils.isOverADay(info.getLastSignInTime())){
			signIn.setImageResource(R.drawable.icon_sign_in);
			signIn.setOnClickListener(this);
			position=Math.min(position, 6);
		}else{
			signIn.setImageResource(R.drawable.icon_signed_in);
			signIn.setOnClickListener(null);	
		}
		
		List<MyNameValuePair> names=info.getDailyRewards();
		// A reward list that is missing or not exactly seven long is replaced in the shared info
		// by defaults. Entry i gets type i%2 and value 50*i, so entry 3 is type 1 with value 150.
		if(names==null||names.size()!=7){
			List<MyNameValuePair> defaultRewards=new ArrayList<MyNameValuePair>();
			for(int i=0;i<7;i++){
				defaultRewards.add(new MyNameValuePair(i%2, 50*i));
			}
			info.setDailyRewards(defaultRewards);
		}
		
		// The adapter outlives view rebuilds. A later build only moves its position instead of
		// appending the rewards a second time.
		if(adapter==null){
			adapter=new AdapterSignInDays(getActivity(),position);
			adapter.getDatas().addAll(info.getDailyRewards());
		}else{
			adapter.refreshItemView(position);
		}		
		days.setAdapter(adapter);
		
		return v;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog=super.onCreateDialog(savedInstanceState);
		int gravity=Gravity.CENTER;
		// The two sliding themes move the window to the top or bottom edge; any other theme stays
		// centered. Each case is combined with LEFT.
		if(getTheme() == R.style.DialogTopToBottomTheme){
			gravity = Gravity.TOP;
		}else if(getTheme() == R.style.DialogBottomToTopTheme){
			gravity = Gravity.BOTTOM;
		}
		dialog.getWindow().setGravity(gravity | Gravity.LEFT);
		return dialog;
	}

	@Override
	public void onResume() {
		super.onResume();
		getDialog().getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void onClick(View v) {
		if(callback!=null){
			switch(v.getId()){
				case R.id.btnBack:
					callback.onKeyBack();
					break;
				case R.id.signIn:
					// Unhooking the listener blocks repeat taps while the request is pending. The
					// failure branch below puts it back.
					signIn.setOnClickListener(null);
					((AtyAccountCenterNew)getActivity()).showLoading();
					new TaskReqSignIn(0, new BaseTask.CallbackNoticeView<Void,Boolean>(){
						@Override
						public void refreshView(int tag, Boolean result) {
							if(getActivity()!=null){
								((AtyAccountCenterNew)getActivity()).hideLoading();
							}
							// Runs only if the screen still exists and sign-in succeeded. The new
							// count comes from the shared info after the request and is capped at
							// 7 for the adapter, so 9 days shows 9 on the counter and passes 7 to
							// the list.
							if(getActivity()!=null&&result){
								int index=GlobalRes.getInstance().getBeans().getLoginData().getInfoData().getContinuousLoginDayNum();
								int signedDays=Math.min(index, 7);
								comboDay.setText(index+"");
								adapter.refreshItemView(signedDays);
								signIn.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_signed_in));
								// Passes the position captured in onCreateView, not the refreshed
								// count.
								callback.onSubmit(position);
								
								// The screen is kept: the dialog may be closed before the reply comes.
								final AtyAccountCenterNew aty=(AtyAccountCenterNew)getActivity();
								aty.showLoading();
								new TaskReqShareResult(0, new BaseTask.CallbackNoticeView<Void,Boolean>(){
									@Override
									public void refreshView(int tag, Boolean result) {
										aty.hideLoading();
										// The share dialog opens only when the share request
										// returns true and the screen still exists. The loading
										// indicator on the kept screen is hidden either way.
										if(getActivity()!=null&&result!=null&&result==true){
											showShareDialog(GlobalRes.getInstance().getBeans().getShareResult().getShareScore());
										}
									}
									@Override
									public void onProgressUpdate(int tag, Void[] values) {
									}
								});
							}else{
								// A failed request, or a screen that is gone, re-enables the
								// button so sign-in can be tried again.
								signIn.setOnClickListener(DialogContinuousCheckFragment.this);
							}
						}
						@Override
						public void onProgressUpdate(int tag, Void[] values) {
						}
					});
					break;
			}
		}
		
	}
	private DialogSignInShareFragment dialogSignInShareFragment;
	/**
	 * Builds the share dialog once and reuses it afterwards. Both of its callbacks only dismiss
	 * it, and the score becomes its position value.
	 */
	private void showShareDialog(int score){
		if(dialogSignInShareFragment==null){
			dialogSignInShareFragment=new DialogSignInShareFragment(new DialogSignInShareFragment.CallBackDialogConfirm(){
				@Override
				public void onSubmit(int position) {
					dialogSignInShareFragment.dismiss();
				}
				@Override
				public void onKeyBack() {
					dialogSignInShareFragment.dismiss();
				}
			},score);
		}
		dialogSignInShareFragment.showDialog(getFragmentManager());
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		if(callback!=null){
			callback.onKeyBack();
		}
	}
	
	public interface CallBackDialogConfirm{
		void onSubmit(int position);
		void onKeyBack();
	}
	
	/**
	 * Reward entry. getName returns the type, whose parity DialogSignInShareFragment uses to pick
	 * a unit label, and getValue returns the amount. Because it is an inner class, each instance
	 * is tied to the fragment that built it.
	 */
	public class MyNameValuePair{
		private Integer type;
		private Integer val;
		
		MyNameValuePair(Integer t,Integer v){
			type=t;
			val=v;
		}
		
		public Integer getName(){
			return type;
		}
		public Integer getValue(){
			return val;
		}
	}
}
