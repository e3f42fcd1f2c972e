// Stand-in for the Hyphenate (Easemob) chat SDK 3.1.x: the chat manager of the logged-in user, on EMHub.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private final EMClient client;
    final List<EMMessageListener> listeners = new CopyOnWriteArrayList<EMMessageListener>();

    EMChatManager(EMClient client) {
        this.client = client;
    }

    private String user() {
        return client.getCurrentUser();
    }

    public void addMessageListener(EMMessageListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    public void loadAllConversations() {
        // kept in memory by EMHub: nothing to load
    }

    public Map<String, EMConversation> getAllConversations() {
        if (user() == null) {
            return Collections.synchronizedMap(new HashMap<String, EMConversation>());
        }
        return EMHub.conversationsOf(user());
    }

    public EMConversation getConversation(String id) {
        return user() == null ? null : EMHub.conversation(user(), id, null, false);
    }

    public EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        return user() == null ? null : EMHub.conversation(user(), id, type, createIfNotExists);
    }

    public int getUnreadMsgsCount() {
        int n = 0;
        Map<String, EMConversation> all = getAllConversations();
        synchronized (all) {
            for (EMConversation c : all.values()) {
                n += c.getUnreadMsgCount();
            }
        }
        return n;
    }

    public void markAllConversationsAsRead() {
        Map<String, EMConversation> all = getAllConversations();
        synchronized (all) {
            for (EMConversation c : all.values()) {
                c.markAllMessagesAsRead();
            }
        }
    }

    /** Sends the message: it joins the sender's conversation and is delivered to the recipients. */
    public void sendMessage(EMMessage msg) {
        // Unlike the real asynchronous send, onProgress is never called. When a user is logged in,
        // the message is stored and delivered before onSuccess. With no user, it fails with
        // USER_NOT_LOGIN.
        if (user() == null) {
            msg.setStatus(EMMessage.Status.FAIL);
            if (msg.getCallback() != null) {
                msg.getCallback().onError(EMHub.USER_NOT_LOGIN, "not logged in");
            }
            return;
        }
        if (msg.getFrom() == null) {
            msg.setFrom(user());
        }
        msg.setStatus(EMMessage.Status.SUCCESS);
        EMHub.conversation(user(), msg.conversationId(user()), EMConversation.typeOf(msg.getChatType()), true).add(msg);
        EMHub.deliver(msg);
        if (msg.getCallback() != null) {
            msg.getCallback().onSuccess();
        }
    }

    /** Saves a message into the logged-in user's store without sending it. */
    public void saveMessage(EMMessage msg) {
        if (user() != null) {
            EMHub.conversation(user(), msg.conversationId(user()), EMConversation.typeOf(msg.getChatType()), true).add(msg);
        }
    }

    public boolean updateMessage(EMMessage msg) {
        if (user() == null) {
            return false;
        }
        EMConversation c = EMHub.conversation(user(), msg.conversationId(user()), EMConversation.typeOf(msg.getChatType()), false);
        if (c == null || c.getMessage(msg.getMsgId(), false) == null) {
            return false;
        }
        c.add(msg);
        return true;
    }

    public boolean deleteConversation(String username, boolean deleteMessages) {
        // The deleteMessages flag is ignored here: the conversation and its messages are removed
        // together, while the real SDK keeps the messages when the flag is false.
        return user() != null && getAllConversations().remove(username) != null;
    }

    public void downloadFile(String remoteUrl, String localFilePath, Map<String, String> headers, EMCallBack callback) {
        // the stand-in keeps no files: nothing can be downloaded
        if (callback != null) {
            callback.onError(EMHub.GENERAL_ERROR, "file not found: " + remoteUrl);
        }
    }

    /** Hands received messages to the listeners. */
    void notifyReceived(List<EMMessage> messages, boolean cmd) {
        for (EMMessageListener l : new ArrayList<EMMessageListener>(listeners)) {
            if (cmd) {
                l.onCmdMessageReceived(messages);
            } else {
                l.onMessageReceived(messages);
            }
        }
    }
}
