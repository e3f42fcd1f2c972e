/*
 * Wraps the chat SDK in one process-wide instance that sets it up, logs in and out, and passes its
 * events on to the app. initEM must run first, in the main process, to start the SDK and build the
 * settings and emoji providers. A successful login loads local groups and conversations, registers
 * the connection, message and group listeners, and starts a background group fetch. SDK events
 * update the shared static status and are re-posted to the UI thread of the activity in front,
 * where they fan out to registered message listeners and bound IEMView screens. Friend-change
 * command messages are parsed from JSON into the chat cache before that fan-out.
 */
package com.norritia.english.easemob;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMGroupChangeListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.exceptions.HyphenateException;
import com.norritia.english.GlobalApp;
import com.norritia.english.easemob.emoj.EaseEmojicon;
import com.norritia.english.easemob.emoj.EaseEmojiconGroupEntity;
import com.norritia.english.easemob.emoj.EaseEmojiconInfoProvider;
import com.norritia.english.easemob.emoj.EmojiconExampleGroupDatas;
import com.norritia.english.entity.cache.CacheChat;
import com.norritia.english.entity.server.friend.FriendInfoDTO;
import com.norritia.english.manager.ICallback;
import com.norritia.english.support.utils.MyGsonBuilder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class EMManager {

	public final static boolean EM_ENABLE = true;
	public final static boolean DEBUG_MODE = false;

	/**
	 * Connection state shown to the user. toString returns the display text given to each
	 * constant, not its name, so callers can show a status directly.
	 */
	public static enum EmStatus {
		userRemoved("显示帐号已经被移除"),
		userLoginAnotherDevice("显示帐号在其他设备登陆"), 
		networkErr("当前网络不可用，请检查网络设置"), 
		networkConnecting("正在连接聊天服务器"), 
		success("success");

		private String type;

		private EmStatus(String type) {
			this.type = type;
		}

		public String toString() {
			return type;
		}
	};
	
	/**
	 * onCmdMessageReceived maps a command's action string to one of these with valueOf. The string
	 * must match a constant name exactly, including case, or that message is skipped.
	 */
	private static enum CMDMessageAction{
		friendsAdd,
		friendsRemove,
		friendsBlacklist,
		friendsBlacklistRemove,
		friendsApply
	}
	
	public static final int PAGE_SIZE = 20;

	private static final String PASSWORD = "<EM_PASSWORD>";
	/**
	 * Stays networkErr until login or the connection listener reports otherwise. It is static and
	 * written from SDK callbacks; getStatus only reads it.
	 */
	public static EmStatus status = EmStatus.networkErr;

	private static EMManager instance;
	
	/**
	 * Creates the instance on the first call. Later calls return the same object, so every caller
	 * shares one set of listener lists, bound views and sync flags.
	 */
	public static EMManager getInstance(){
		if (instance == null){
			instance = new EMManager();
		}
		return instance;
	}
	
	private EMManager(){
		
	}
	
	public EmStatus getStatus(){
		return status;
	}
	
	/**
	 * 环信的上下文
	 */
	private Context context;
	
	/**
	 * 环信的第一次外部配置，程序启动时调用
	 * @param app
	 * @param packageName
	 */
	public void initEM(Application app, String packageName){
	
		// Finds this process's name by pid. In any process whose name differs from packageName,
		// for example a ":service" subprocess, setup stops here and context stays null.
		String processAppName = getAppName(android.os.Process.myPid(), app);

		// 只在以包名为进程名的主进程中初始化SDK
		if (TextUtils.isEmpty(processAppName) || !processAppName.equalsIgnoreCase(packageName)) {
			Log.e("em", "enter the service process!");
			return;
		}
		
		// Kept for the string lookup when a group invitation notice is built.
		this.context = app;
		
		// 初始化SDK
		EMOptions options = new EMOptions();
		// set if accept the invitation automatically
		options.setAcceptInvitationAlways(false);
		
		EMClient.getInstance().init(app, options);
		// 调试模式
		EMClient.getInstance().setDebugMode(DEBUG_MODE);

		// Sets the same flag again, on the options object the client holds after init.
		EMClient.getInstance().getOptions().setAcceptInvitationAlways(false);
		
		initSettingsProvider();
		
		initEmojiProvider();
		
	}
	
	/**
	 * Scans the running processes for a matching pid and returns its name. It returns null when
	 * none matches, and null makes initEM stop.
	 */
	private String getAppName(int pid, Application app) {
		String processName = null;
		ActivityManager am = (ActivityManager) app
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		Iterator<ActivityManager.RunningAppProcessInfo> iterator = processes.iterator();
		while (iterator.hasNext()) {
			ActivityManager.RunningAppProcessInfo info = iterator.next();
			try {
				if (info.pid == pid) {
					processName = info.processName;
					return processName;
				}
			} catch (Exception e) {
				Log.d("Process", "Error>> :" + e.toString());
			}
		}
		return processName;
	}
	
	//=============================================
	//
	//
	//             环信设置
	//
	//
	public interface ChatSettingsProvider{
		
		boolean isMsgNotifyAllowed(EMMessage message);
		
		boolean isMsgSoundAllowed(EMMessage message);
		
		boolean isMsgVibrateAllowed(EMMessage message);
		
		boolean isSpeakerOpened();
	}
	private ChatSettingsProvider settingsProvider;
	public ChatSettingsProvider getSettingsProvider(){
		return settingsProvider;
	}
	/**
	 * Every query answers true, so notification, sound, vibration and speaker are on for every
	 * message.
	 */
	private void initSettingsProvider(){
		//聊天设置接口
		settingsProvider = new ChatSettingsProvider() {
			
			@Override
			public boolean isSpeakerOpened() {
				return true;
			}
			
			@Override
			public boolean isMsgVibrateAllowed(EMMessage message) {
				return true;
			}
			
			@Override
			public boolean isMsgSoundAllowed(EMMessage message) {
				return true;
			}
			
			@Override
			public boolean isMsgNotifyAllowed(EMMessage message) {
				return true;
			}

		};
	}
	
	//=============================================
	//
	//
	//             Emoji表情
	//
	//
	
	private EaseEmojiconInfoProvider emojiProvider;
	private void initEmojiProvider(){
		emojiProvider = new EaseEmojiconInfoProvider() {
			@Override
			public EaseEmojicon getEmojiconInfo(String emojiconIdentityCode) {
				EaseEmojiconGroupEntity data = EmojiconExampleGroupDatas.getData();
				for(EaseEmojicon emojicon : data.getEmojiconList()){
					if(emojicon.getIdentityCode().equals(emojiconIdentityCode)){
						return emojicon;
					}
				}
				return null;
			}

			@Override
			public Map<String, Object> getTextEmojiconMapping() {
				return null;
			}
		};
	}
	public EaseEmojiconInfoProvider getEmojiProvider(){
		return emojiProvider;
	}
	//=============================================
	//
	//
	//             环信登陆
	//
	//
	public void login(final String loginName, final ICallback cb) {
		//执行登录
			EMClient.getInstance().login(loginName, PASSWORD, new EMCallBack() {

				// Loads local data and adds listeners before starting the group fetch, and only
				// then sets status to success. cb is answered on the UI thread only if some
				// activity is in front at that moment; otherwise it is never called.
				@Override
				public void onSuccess() {

					// 加载聊天记录
					loadCaches();
					
					// 设置监听器
					addListener();
					
					// 异步获取已加入的群组
					EMManager.getInstance().asyncFetchGroupsFromServer(null);

					Log.d("main", "登陆聊天服务器成功！");
					status = EmStatus.success;
					
					if (cb != null) {
						final Activity activity = GlobalApp.getInstance().getCurrentRunningActivity();
						if (activity != null){
							activity.runOnUiThread(new Runnable(){
								
								@Override
								public void run(){
									cb.onComplete();
									cb.onSuccess();
									
								}
							});
						}
						
					}
				}

				@Override
				public void onProgress(int progress, String status) {
					// Any progress report marks the connection as connecting.
					EMManager.status = EmStatus.networkConnecting;
				}

				@Override
				public void onError(int code, String message) {
					// cb runs only if an activity is in front both when posting and when the
					// runnable runs; if the second check fails, cb is dropped.
					EMManager.status = EmStatus.networkErr;
					
					if (cb != null) {
						Activity activity = GlobalApp.getInstance().getCurrentRunningActivity();
						if (activity != null){
							activity.runOnUiThread(new Runnable(){
								
								@Override
								public void run(){
									Activity act = GlobalApp.getInstance().getCurrentRunningActivity();
									if ( act != null){
										cb.onComplete();
										cb.onError();
									}
								}
							});
						}
					}
				}
			});
		
	}
	
	public void logout(final ICallback cb) {

		// Unlike login, both outcomes are posted to the main looper rather than to an activity.
		EMClient.getInstance().logout(true, new EMCallBack() {
			@Override
			public void onSuccess() {
				
				// The caller is answered on the main thread even when no screen is in front
				if (cb != null) {
					new Handler(Looper.getMainLooper()).post(new Runnable(){
						@Override
						public void run(){
							cb.onComplete();
							cb.onSuccess();
							
						}
					});
				}
			}

			@Override
			public void onProgress(int progress, String status) {

			}

			// Shows a long toast before telling cb of the error. With a null cb, neither the toast
			// nor anything else happens.
			@Override
			public void onError(int code, String message) {
				if (cb != null) {
					new Handler(Looper.getMainLooper()).post(new Runnable(){
						
						@Override
						public void run(){
							Toast.makeText(GlobalApp.getInstance(), R.string.loginEMReset, Toast.LENGTH_LONG).show();
							cb.onComplete();
							cb.onError();
						}
					});
				}
			}
		});
	}
	/**
	 * Login calls this before adding listeners, so events that arrive afterwards find groups and
	 * conversations already loaded in the SDK.
	 */
	public void loadCaches() {
		EMClient.getInstance().groupManager().loadAllGroups();
		EMClient.getInstance().chatManager().loadAllConversations();
	}

	// One set of listeners, added again at each login: the chat SDK does not add a listener twice
	private final MyConnectionListener connectionListener = new MyConnectionListener();
	private final MyEMMessageListener emMessageListener = new MyEMMessageListener();
	private final MyGroupChangeListener groupChangeListener = new MyGroupChangeListener();

	/**
	 * Runs on every successful login.
	 */
	private void addListener(){
		// 添加 联系人、群聊、聊天 的监听器
		EMClient.getInstance().addConnectionListener(connectionListener);
		EMClient.getInstance().chatManager().addMessageListener(emMessageListener);
		EMClient.getInstance().groupManager().addGroupChangeListener(groupChangeListener);
	}
	
	
	
	
	//========================================
	//
	//
	//             环信聊天通道（多处监听，多处回调）
	//
	//
	private List<EMMessageListener> msgListeners = new ArrayList<EMMessageListener>();
	/**
	 * A plain list, so a listener added twice gets each event twice, and one remove drops only one
	 * copy. Listeners are called only from the UI-thread fan-outs below.
	 */
	public void addMsgListener(EMMessageListener listener){
		msgListeners.add(listener);
	}
	public void removeMsgListener(EMMessageListener listener){
		msgListeners.remove(listener);
	}
	
	/**
	 * A set, so binding a view twice keeps one entry and each status change refreshes it once.
	 */
	private HashSet<IEMView> bindingViews = new HashSet<IEMView>();
	public void bindView(IEMView v){
		if (!bindingViews.contains(v)){
			bindingViews.add(v);
		}
	}
	public void unbindView(IEMView v){
		if (bindingViews.contains(v)){
			bindingViews.remove(v);
		}
	}
	
	/**
	 * 获取除聊天室外的未读消息总数
	 * @return
	 */
	public int getUnreadMsgCountTotal() {
		// Total unread count minus the unread in chat rooms. For example, 12 unread overall with 5
		// in chat rooms gives 7.
		int unreadMsgCountTotal = 0;
		int chatroomUnreadMsgCount = 0;
		unreadMsgCountTotal = EMClient.getInstance().chatManager().getUnreadMsgsCount();
		for(EMConversation conversation:EMClient.getInstance().chatManager().getAllConversations().values()){
			if(conversation.getType() == EMConversation.EMConversationType.ChatRoom)
				chatroomUnreadMsgCount=chatroomUnreadMsgCount+conversation.getUnreadMsgCount();
		}
		return unreadMsgCountTotal-chatroomUnreadMsgCount;
	}
	
	/**
	 * Friend unread counts come from the app's own chat cache, not from the SDK.
	 */
	public int getFriendUnreadMsgCountTotal(){
		return CacheChat.getInstance().getFriendUnreadMsgCountTotal();
	}
	
	public void downloadFile(String remoteUrl, String localFilePath,Map<String, String> headers,EMCallBack callback){
		EMClient.getInstance().chatManager().downloadFile(remoteUrl, localFilePath, headers, callback);
	}

	/**
	 * Sends empty lists to every message listener, so each runs its receive path with no new
	 * messages. This runs on the caller's thread.
	 */
	public void refreshAll(){
		for(EMMessageListener listener : msgListeners){
			listener.onMessageReceived(new ArrayList<EMMessage>());
			listener.onCmdMessageReceived(new ArrayList<EMMessage>());
		}
	}
	
	//===============================
	//
	//
	//          环信内部类
	//
	//
	private class MyConnectionListener implements EMConnectionListener {
		/**
		 * Sets success and refreshes each bound view on the front activity's UI thread. With no
		 * activity in front, the status still changes but no view is told.
		 */
		@Override
		public void onConnected() {
			status = EmStatus.success;
			if (GlobalApp.getInstance().getCurrentRunningActivity() != null) {
				GlobalApp.getInstance().getCurrentRunningActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						for (IEMView v : bindingViews) {
							v.onRefreshEMServerStatus();
						}
					}
				});
			}
		}

		@Override
		public void onDisconnected(final int error) {
			
			// Any code other than the two handled ones is treated as a network failure.
			switch (error) {
				// 帐号已被移除
				case 207:
					status = EmStatus.userRemoved;
					break;
				// 帐号在其他设备登陆
				case 206:
					status = EmStatus.userLoginAnotherDevice;
					break;
				default:
					status = EmStatus.networkErr;
				break;
			}
			if (GlobalApp.getInstance().getCurrentRunningActivity() != null){
				GlobalApp.getInstance().getCurrentRunningActivity().runOnUiThread(new Runnable(){

					@Override
					public void run() {
						for (IEMView v : bindingViews) {
							v.onRefreshEMServerStatus();
						}
					}
				});
			}

		}
	}
	
	private class MyEMMessageListener implements EMMessageListener {

		@Override
		public void onMessageReceived(List<EMMessage> messages) {
			// Each message goes back to the SDK's updateMessage before the UI fan-out.
			for (EMMessage message : messages){
				EMClient.getInstance().chatManager().updateMessage(message);
			}
			
			// Messages reach msgListeners only when an activity is in front; otherwise this
			// listener passes them to no one. Exceptions thrown while posting are ignored.
			final Activity activity = GlobalApp.getInstance().getCurrentRunningActivity();
			if (activity != null) {
				try {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							for (EMMessageListener listener : msgListeners) {
								listener.onMessageReceived(messages);
							}
						}
					});
				} catch (Exception e) {
				}
			}
		}

		@Override
		public void onMessageReadAckReceived(List<EMMessage> messages) {
			final Activity activity = GlobalApp.getInstance().getCurrentRunningActivity();
			if (activity != null){
				try {
					activity.runOnUiThread(new Runnable(){

						@Override
						public void run() {
							for (EMMessageListener listener : msgListeners) {
								listener.onMessageReadAckReceived(messages);
							}
						}
					});
				} catch (Exception e) {
				}
			}
		}

		@Override
		public void onMessageDeliveryAckReceived(List<EMMessage> messages) {
			final Activity activity = GlobalApp.getInstance().getCurrentRunningActivity();
			if (activity != null){
				try {
					activity.runOnUiThread(new Runnable(){

						@Override
						public void run() {
							for (EMMessageListener listener : msgListeners) {
								listener.onMessageDeliveryAckReceived(messages);
							}
						}
					});
				} catch (Exception e) {
				}
			}
		}

		@Override
		public void onMessageChanged(EMMessage message, final Object change) {
			final Activity activity = GlobalApp.getInstance().getCurrentRunningActivity();
			if (activity != null){
				try {
					activity.runOnUiThread(new Runnable(){

						@Override
						public void run() {
							for (EMMessageListener listener : msgListeners) {
								listener.onMessageChanged(message, change);
							}
						}
					});
				} catch (Exception e) {
				}
			}
		}

		@Override
		public void onCmdMessageReceived(List<EMMessage> messages) {
			// The action string picks the branch. Each branch reads the JSON in the "data"
			// attribute into a FriendInfoDTO and adds it to the chat cache, and friendsApply also
			// marks it unread. A missing attribute or an unknown action is logged, that message is
			// skipped, and the remaining messages are still handled.
			for (EMMessage message : messages) {
        		// 短透传消息
                EMCmdMessageBody cmdBody = (EMCmdMessageBody) message.getBody();

                try {
                	CMDMessageAction action = CMDMessageAction.valueOf(cmdBody.action());
                	switch(action){
                		case friendsAdd:
                			FriendInfoDTO addDTO = MyGsonBuilder.build().fromJson(message.getStringAttribute("data"),FriendInfoDTO.class);
                        	CacheChat.getInstance().addCache(addDTO);
                        	break;
                		case friendsRemove:
                			FriendInfoDTO rmDTO = MyGsonBuilder.build().fromJson(message.getStringAttribute("data"),FriendInfoDTO.class);
                        	CacheChat.getInstance().addCache(rmDTO);
                        	break;
                		case friendsBlacklist:
                			FriendInfoDTO addBlackDTO = MyGsonBuilder.build().fromJson(message.getStringAttribute("data"),FriendInfoDTO.class);
                        	CacheChat.getInstance().addCache(addBlackDTO);
                        	break;
                		case friendsBlacklistRemove:
                			FriendInfoDTO rmBlackDTO = MyGsonBuilder.build().fromJson(message.getStringAttribute("data"),FriendInfoDTO.class);
                        	CacheChat.getInstance().addCache(rmBlackDTO);
                        	break;
                		case friendsApply:
                			FriendInfoDTO applyDTO = MyGsonBuilder.build().fromJson(message.getStringAttribute("data"),FriendInfoDTO.class);
                    		applyDTO.setUnread(true);
                        	CacheChat.getInstance().addCache(applyDTO);
                        	break;
                		default:
                			break;
                	}
				} catch (HyphenateException | IllegalArgumentException e) {
					e.printStackTrace();
				}
            }
			
			// The whole list, skipped messages included, is then forwarded to the listeners.
			final Activity activity = GlobalApp.getInstance().getCurrentRunningActivity();
			if (activity != null){
				try {
					activity.runOnUiThread(new Runnable(){

						@Override
						public void run() {
							for (EMMessageListener listener : msgListeners) {
								listener.onCmdMessageReceived(messages);
							}
						}
					});
				} catch (Exception e) {
				}
				System.out.println("onCmdMessageReceived success");
			}
		}
	}
	
	public class MyGroupChangeListener implements EMGroupChangeListener {

		@Override
		public void onInvitationReceived(String groupId, String groupName, String inviter, String reason) {
			// Builds a notice only when groupId is already in the local group list; for any other
			// group nothing happens.
			boolean hasGroup = false;
			for (EMGroup group : EMClient.getInstance().groupManager().getAllGroups()) {
				if (group.getGroupId().equals(groupId)) {
					hasGroup = true;
					break;
				}
			}
			if (!hasGroup)
				return;

			// Builds a text message from the inviter addressed to the group, with a random id,
			// then saves it and hands it to sendMessage.
			EMMessage msg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
			msg.setChatType(EMMessage.ChatType.GroupChat);
			msg.setFrom(inviter);
			msg.setTo(groupId);
			msg.setMsgId(UUID.randomUUID().toString());
			msg.addBody(new EMTextMessageBody(inviter + " " + context.getResources().getString(R.string.Invite_you_to_join_a_group_chat)));
			// 保存邀请消息
			EMClient.getInstance().chatManager().saveMessage(msg);
			EMClient.getInstance().chatManager().sendMessage(msg);

		}

		/**
		 * This and the other group events below only print or do nothing.
		 */
		@Override
		public void onInvitationAccpted(String groupId, String inviter, String reason) {
			System.out.println("test accept");
		}

		@Override
		public void onInvitationDeclined(String groupId, String invitee, String reason) {

		}

		@Override
		public void onUserRemoved(String groupId, String groupName) {
			
		}

		@Override
		public void onGroupDestroy(String groupId, String groupName) {
			
		}

		@Override
		public void onApplicationReceived(String groupId, String groupName, String applyer, String reason) {
			
		}

		@Override
		public void onApplicationAccept(String groupId, String groupName, String accepter) {
			System.out.println("test accept");
		}

		@Override
		public void onApplicationDeclined(String groupId, String groupName, String decliner, String reason) {
		}

		@Override
		public void onAutoAcceptInvitationFromGroup(String groupId, String inviter, String inviteMessage) {
			System.out.println("test accept group");
		}

	}

	//==================================
    //
    //
    //             群组相关
    //
    //
    private boolean isGroupsSyncedWithServer = false;  
    /**
     * isGroupsSyncedWithServer becomes true after a successful fetch and false after a failed one.
     * isSyncingGroupsWithServer is true while a fetch is running.
     */
    private boolean isSyncingGroupsWithServer = false;
    
    public boolean isGroupsSyncedWithServer() {  
        return isGroupsSyncedWithServer;  
    } 
    /**
     * 在新线程中从服务器获取已加入的群组
     */
    public synchronized void asyncFetchGroupsFromServer(final EMCallBack callback) {  
        // Because the method is synchronized, only one caller can find the flag false and set it.
        // A call made while a fetch is running returns at once, and its callback is never invoked.
        if(isSyncingGroupsWithServer){  
            return;  
        }  
  
        isSyncingGroupsWithServer = true;  
        // The fetch runs on a new thread, which clears the syncing flag on success or on
        // HyphenateException. The callback runs on that thread, not the UI thread.
        new Thread(){  
            @Override  
            public void run(){  
                try {  
                    EMClient.getInstance().groupManager().getJoinedGroupsFromServer(); 
                    isGroupsSyncedWithServer = true;  
                    isSyncingGroupsWithServer = false;  
  
                    if(callback != null){  
                        callback.onSuccess();
                    }
                    
                } catch (HyphenateException e) {  
                    isGroupsSyncedWithServer = false;  
                    isSyncingGroupsWithServer = false;  
  
                    if(callback != null){  
                        callback.onError(e.getErrorCode(), e.toString());  
                    }  
                }                 
            }  
        }.start();  
    }
}
