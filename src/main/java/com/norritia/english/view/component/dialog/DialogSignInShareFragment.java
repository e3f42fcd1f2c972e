/*
 * Shows a sign-in share prompt with a share button and a close button. Sharing reads the shared
 * login info and builds a title from the consecutive-day count and that day's reward. It then
 * sends a web-page share through ShareManager1 and calls onSubmit with the value given at
 * construction. Closing, a back press or an outside tap call onKeyBack, and the caller decides
 * whether to dismiss.
 */
package com.norritia.english.view.component.dialog;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.app.Dialog;
import android.content.DialogInterface;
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

import com.norritia.english.cache.GlobalRes;
import com.norritia.english.config.ConfigConstants;
import com.norritia.english.entity.server.user.InfoData;
import com.norritia.english.support.app.ShareContentWebPage;
import com.norritia.english.support.app.ShareManager1;

public class DialogSignInShareFragment extends DialogFragment1 implements OnClickListener{
	
	private CallBackDialogConfirm callback;
	/**
	 * Holds the value passed at construction; DialogContinuousCheckFragment passes the share score
	 * here. It is only handed back through onSubmit.
	 */
	private int position;
	private ImageView signInShare;
	private ImageView shareClose;
	
	/**
	 * Leaves callback null, so neither button does anything.
	 */
	public DialogSignInShareFragment(){
		
	}
	public DialogSignInShareFragment(CallBackDialogConfirm callback,int position){
		this.callback=callback;
		this.position=position;
		this.setCancelable(true);
		setStyle(DialogFragment1.STYLE_NO_TITLE,0);
	}
	public  DialogSignInShareFragment(CallBackDialogConfirm callback,int position,int theme){	
		this.callback=callback;
		this.position=position;
		this.setCancelable(true);
		setStyle(DialogFragment1.STYLE_NO_TITLE,theme);			
	}
	
	/**
	 * A second call while the fragment is already added is ignored. commitAllowingStateLoss lets
	 * the add succeed after state has been saved.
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
		View v=inflater.inflate(R.layout.dialog_sign_in_share, null);
		
		signInShare=(ImageView)v.findViewById(R.id.signInShare);
		signInShare.setOnClickListener(this);
		shareClose=(ImageView)v.findViewById(R.id.shareClose);
		shareClose.setOnClickListener(this);
		
		return v;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog=super.onCreateDialog(savedInstanceState);
		int gravity=Gravity.CENTER;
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
		// Full width with height wrapped to the layout, applied each time the dialog resumes.
		getDialog().getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void onClick(View v) {
		if(callback!=null){
			switch(v.getId()){
				case R.id.shareClose:
					callback.onKeyBack();
					break;
				// The share is sent before onSubmit, so the callback runs only after shareByWeixin
				// returns.
				case R.id.signInShare:
					shareSignInReward();
					callback.onSubmit(position);
					break;
			}
		}
		
	}
	private void shareSignInReward(){
		Long userNo=GlobalRes.getInstance().getBeans().getLoginData().getInfoData().getUserNo();
		InfoData info=GlobalRes.getInstance().getBeans().getLoginData().getInfoData();
		// The reward index is the day count capped at 7, minus one: 3 days picks entry 2, and 10
		// days picks entry 6. It relies on the seven-entry list that DialogContinuousCheckFragment
		// sets up.
		DialogContinuousCheckFragment.MyNameValuePair reward=info.getDailyRewards().get(Math.min(7, info.getContinuousLoginDayNum())-1);
		// XXX1 becomes the day count. XXX2 becomes the reward value followed by one of two unit
		// labels, chosen by whether the reward type is even.
		String title=ConfigConstants.SHARE_TITLE7.replace("XXX1", info.getContinuousLoginDayNum()+"").replace("XXX2", reward.getValue()+(reward.getName()%2==0?"积分":"金币"));
		// The link is SHARE_URL7 with the user number appended after a slash, so user 42 gives
		// SHARE_URL7 + "/42".
		ShareContentWebPage wxContent=new ShareContentWebPage(title,ConfigConstants.SHARE_CONTENT7,ConfigConstants.SHARE_URL7+"/"+userNo,ConfigConstants.SHARE_IMG7);
		ShareManager1.getInstance(getActivity()).shareByWeixin(wxContent, 1);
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
}
