/*
 * Builds modal confirmation dialogs for chat relationship actions: sending a friend request,
 * accepting one, taking a user off the blacklist and deleting a conversation. Each dialog is
 * attached to the activity that GlobalApp reports as currently running and is non-cancelable, so
 * only its two buttons close it. On OK, the friend and blacklist dialogs show that activity's
 * loading indicator and pass the request to CacheChat. Their built-in callbacks toast on success
 * and hide the indicator in onComplete. The conversation dialog instead deletes through EMClient
 * and then notifies the caller.
 */
package com.norritia.english.view.chat.utils;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.norritia.english.GlobalApp;
import com.norritia.english.cache.GlobalRes;
import com.norritia.english.config.ConfigConstants;
import com.norritia.english.entity.ICacheCallback;
import com.norritia.english.entity.cache.CacheChat;
import com.norritia.english.manager.ICallback;
import com.norritia.english.support.utils.DensityUtils;
import com.norritia.english.view.AbstractAppActivity;

public class FriendsDialogBuilder {

	/**
	 * 描述：去添加好友.
	 *
	 * @param userId
	 * @param name
	 */
	public static void buildAddFriendApplyDialog(final Long userId,final String name){
		
		// The running activity must be an AbstractAppActivity, or this cast throws
		// ClassCastException. That same activity hosts the editor, its wrapper layout and the
		// dialog.
		AbstractAppActivity aty=(AbstractAppActivity)GlobalApp.getInstance().getCurrentRunningActivity();
		final EditText txt=new EditText(aty);
		txt.setBackgroundDrawable(null);
		txt.setHint("申请信息");
		// Prefills a greeting with the logged-in user's name taken from GlobalRes. A null anywhere
		// in this chain, such as login data not yet loaded, throws before any dialog appears.
		txt.setText("您好，我是"+GlobalRes.getInstance().getBeans().getLoginData().getInfoData().getName());
		txt.setHintTextColor(0xffeeeeee);
		txt.setTextColor(0xff000000);
		txt.setTextSize(16);
		// Moves the cursor to the end of the prefilled greeting, so the user's typing is appended
		// to it rather than inserted before it.
		txt.setSelection(txt.getText().toString().length());
		FrameLayout fl=new FrameLayout(aty);
		// Converts 20dp to pixels so the margin looks the same on any screen density. The bottom
		// padding is 0, which keeps the editor close to the buttons.
		int padding=DensityUtils.dip2px(aty, 20f);
		fl.setPadding(padding, padding, padding, 0);
		fl.addView(txt);
		// The dialog shows both the message and the editor. The editor's text is read only when OK
		// is pressed, so the user's edits are what gets sent.
		new AlertDialog.Builder(aty)
			.setTitle(R.string.versiontipTitle)
			.setView(fl)
			.setCancelable(false)
			.setMessage(name+"目前不是您的好友，好友之间才能聊天，您确定要加"+name+"为好友？")
			.setPositiveButton(R.string.versionOK, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface arg0, int arg1){
					((AbstractAppActivity)GlobalApp.getInstance().getCurrentRunningActivity()).showLoading();
                    // Sends the target userId together with the editor's current text as the
                    // application message.
                    CacheChat.getInstance().reqFriendAdd(userId,txt.getText().toString(), new ICacheCallback<ConfigConstants.FriendType>() {
                        @Override
                        public void onSuccess(ConfigConstants.FriendType friendType) {
                            Toast.makeText(GlobalApp.getInstance().getCurrentRunningActivity(), "申请成功", Toast.LENGTH_SHORT).show();
                        }

                        // Failures show nothing to the user. The loading indicator is hidden only
                        // in onComplete.
                        @Override
                        public void onError(ConfigConstants.FriendType friendType) {

                        }

                        @Override
                        public void onComplete(ConfigConstants.FriendType friendType) {
                            ((AbstractAppActivity)GlobalApp.getInstance().getCurrentRunningActivity()).hideLoading();
                        }
                    });
				}
			}).setNegativeButton(R.string.versionCancel, new DialogInterface.OnClickListener(){
				// The empty listener still lets the Cancel button dismiss the dialog, which is the
				// only way out because the dialog is non-cancelable.
				@Override
				public void onClick(DialogInterface arg0, int arg1){
				}
			}).show();
	
	}

	public static void buildAddFriendAcceptDialog(final Long userId,final String name){
		// Passes null so the default callback below is used, which toasts on success and hides the
		// loading indicator.
		buildAddFriendAcceptDialog(userId,name,null);
	}
	
    /**
     * 添加好友申请确认
     * @param userId
     * @param name
     */
    public static void buildAddFriendAcceptDialog(final Long userId,final String name, final ICacheCallback<ConfigConstants.FriendType> callback){
    	
    	// A null callback is replaced by a default that toasts the new friendship and hides the
    	// loading indicator in onComplete. A caller's callback replaces this default entirely, so
    	// it must hide the indicator that the OK click shows.
    	final ICacheCallback<ConfigConstants.FriendType> cb = callback == null ? new ICacheCallback<ConfigConstants.FriendType>() {
            @Override
            public void onSuccess(ConfigConstants.FriendType friendType) {
                Toast.makeText(GlobalApp.getInstance().getCurrentRunningActivity(), "您已和"+name+"成为好友", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(ConfigConstants.FriendType friendType) {

            }

            @Override
            public void onComplete(ConfigConstants.FriendType friendType) {
                ((AbstractAppActivity)GlobalApp.getInstance().getCurrentRunningActivity()).hideLoading();
            }
        } : callback;
    	
        // Unlike the request dialog, this one has no editor, because accepting sends only the
        // userId.
        new AlertDialog.Builder(GlobalApp.getInstance().getCurrentRunningActivity())
            .setTitle(R.string.versiontipTitle)
            .setCancelable(false)
            .setMessage(name+"目前不是您的好友，好友之间才能聊天，您确定要加"+name+"为好友？")
            .setPositiveButton(R.string.versionOK, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface arg0, int arg1){
                    ((AbstractAppActivity)GlobalApp.getInstance().getCurrentRunningActivity()).showLoading();
                    // Uses cb, the resolved callback, so the caller's callback or the default
                    // receives the outcome of the accept request.
                    CacheChat.getInstance().reqFriendAccept(userId, cb);
                }
            }).setNegativeButton(R.string.versionCancel, new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface arg0, int arg1){
                }
            }).show();
    }
	
    /**
     * 在黑名单中，是否要移除
     * @param userId
     * @param name
     */
    public static void buildInBlacklistWarnDialog(final Long userId,final String name){
        new AlertDialog.Builder(GlobalApp.getInstance().getCurrentRunningActivity())
            .setTitle(R.string.versiontipTitle)
            .setCancelable(false)
            .setMessage(name+"再您的黑名单中，是否要从您的黑名单中删除？")
            .setPositiveButton(R.string.versionOK, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface arg0, int arg1){
                    ((AbstractAppActivity)GlobalApp.getInstance().getCurrentRunningActivity()).showLoading();
                    // Asks CacheChat to remove userId from the blacklist. On success a toast names
                    // the user, and onComplete hides the indicator shown just before this call.
                    CacheChat.getInstance().reqBlacklistRemove(userId, new ICacheCallback<ConfigConstants.FriendType>() {
                        @Override
                        public void onSuccess(ConfigConstants.FriendType friendType) {
                            Toast.makeText(GlobalApp.getInstance().getCurrentRunningActivity(), name+"已从您的黑名单中移除", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onError(ConfigConstants.FriendType friendType) {

                        }

                        @Override
                        public void onComplete(ConfigConstants.FriendType friendType) {
                            ((AbstractAppActivity)GlobalApp.getInstance().getCurrentRunningActivity()).hideLoading();
                        }
                    });
                }
            }).setNegativeButton(R.string.versionCancel, new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface arg0, int arg1){
                }
            }).show();
    }
    
    /**
     * 删除会话
     * @param loginName
     * @param callback
     */
    public static void buildDeleteConversationDialog(final String loginName, final ICallback callback){
        new AlertDialog.Builder(GlobalApp.getInstance().getCurrentRunningActivity())
            .setTitle(R.string.versiontipTitle)
            .setCancelable(false)
            .setMessage("您确定要删除此会话？")
            .setPositiveButton(R.string.versionOK, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface arg0, int arg1){
                    // Deletes the conversation keyed by loginName. No loading indicator is shown
                    // for this step.
                    EMClient.getInstance().chatManager().deleteConversation(loginName, true);
                    // Runs right after the delete call. The callback is used without a null check,
                    // so callers must always pass one.
                    callback.onComplete();
                }
            }).setNegativeButton(R.string.versionCancel, new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface arg0, int arg1){
                }
            }).show();
    }
}
