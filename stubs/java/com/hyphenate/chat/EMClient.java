// Stand-in for the Hyphenate (Easemob) chat SDK 3.1.x, whose served build needs native libraries that cannot
// load here: the client. Login, conversations and messages, unread counts, groups and the listeners work in
// memory on EMHub (the chat service's in-process stand-in); calls answer at once, on the caller's thread.
package com.hyphenate.chat;

import android.content.Context;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMClient {
    private static EMClient instance;

    private EMOptions options = new EMOptions();
    private volatile String currentUser;
    private EMChatManager chatManager = new EMChatManager(this);
    private EMGroupManager groupManager = new EMGroupManager(this);
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<EMConnectionListener>();

    public static synchronized EMClient getInstance() {
        if (instance == null) {
            instance = new EMClient();
        }
        return instance;
    }

    /** A fresh start of the SDK: no user, no listeners, an empty local store. */
    public void init(Context context, EMOptions options) {
        this.options = options;
        currentUser = null;
        chatManager = new EMChatManager(this);
        groupManager = new EMGroupManager(this);
        connectionListeners.clear();
        EMHub.reset();
    }

    public void setDebugMode(boolean debugMode) {
    }

    public EMOptions getOptions() {
        return options;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public boolean isConnected() {
        return currentUser != null;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (!connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    /**
     * Logs the user in (any account name, a non-empty password); then the command messages that came while the
     * user was away are handed to the listeners.
     */
    public void login(String username, String password, EMCallBack callback) {
        if (TextUtils.isEmpty(username)) {
            callback.onError(EMHub.INVALID_USER_NAME, "invalid user name");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            callback.onError(EMHub.INVALID_PASSWORD, "invalid password");
            return;
        }
        currentUser = username;
        callback.onSuccess();
        for (EMConnectionListener l : connectionListeners) {
            l.onConnected();
        }
        List<EMMessage> cmds = EMHub.takeOfflineCmds(username);
        if (!cmds.isEmpty()) {
            chatManager.notifyReceived(cmds, true);
        }
    }

    /**
     * unbindToken is ignored and logout succeeds at once; Hyphenate's SDK logs out with the server
     * in the background.
     */
    public void logout(boolean unbindToken, EMCallBack callback) {
        currentUser = null;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** Hands a command message to the listeners when its recipient is logged in here. */
    boolean deliverCmd(EMMessage m) {
        if (currentUser == null || !currentUser.equals(m.getTo())) {
            return false;
        }
        List<EMMessage> list = new ArrayList<EMMessage>();
        list.add(m);
        chatManager.notifyReceived(list, true);
        return true;
    }
}
