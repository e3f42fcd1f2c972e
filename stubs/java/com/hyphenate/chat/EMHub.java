// Stand-in for the Hyphenate (Easemob) chat service itself (its servers and each device's local store), in memory
// and in-process: the conversations of every user, the groups, and the command messages waiting for a user who is
// not logged in. The app's server stand-in creates the groups and sends the command messages through it.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMHub {
    public static final int GENERAL_ERROR = 1;
    public static final int INVALID_USER_NAME = 101;
    public static final int INVALID_PASSWORD = 102;
    public static final int USER_NOT_LOGIN = 201;
    public static final int ATTRIBUTE_NOT_FOUND = 500;

    private static final Map<String, Map<String, EMConversation>> conversations = new HashMap<String, Map<String, EMConversation>>();
    private static final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();
    private static final Map<String, List<EMMessage>> offlineCmds = new HashMap<String, List<EMMessage>>();

    /** Forgets every message (a new install); the groups stay, as they live on the service. */
    public static synchronized void reset() {
        conversations.clear();
        offlineCmds.clear();
    }

    public static synchronized void createGroup(String groupId, String groupName, String owner, List<String> members) {
        groups.put(groupId, new EMGroup(groupId, groupName, owner, members));
    }

    static synchronized List<EMGroup> groupsOf(String user) {
        List<EMGroup> list = new ArrayList<EMGroup>();
        for (EMGroup g : groups.values()) {
            if (g.getMembers().contains(user)) {
                list.add(g);
            }
        }
        return list;
    }

    static synchronized EMGroup group(String groupId) {
        return groups.get(groupId);
    }

    /** The conversations of a user (created on first use). */
    static synchronized Map<String, EMConversation> conversationsOf(String user) {
        Map<String, EMConversation> map = conversations.get(user);
        if (map == null) {
            map = Collections.synchronizedMap(new LinkedHashMap<String, EMConversation>());
            conversations.put(user, map);
        }
        return map;
    }

    static synchronized EMConversation conversation(String user, String id, EMConversation.EMConversationType type, boolean create) {
        Map<String, EMConversation> map = conversationsOf(user);
        EMConversation c = map.get(id);
        if (c == null && create) {
            c = new EMConversation(id, type);
            map.put(id, c);
        }
        return c;
    }

    /** Puts a sent message into the conversations of its recipients; returns the copies for each one. */
    static synchronized Map<String, EMMessage> deliver(EMMessage m) {
        List<String> recipients = new ArrayList<String>();
        if (m.getChatType() == EMMessage.ChatType.Chat) {
            recipients.add(m.getTo());
        } else {
            EMGroup g = groups.get(m.getTo());
            if (g != null) {
                recipients.addAll(g.getMembers());
            }
        }
        Map<String, EMMessage> copies = new LinkedHashMap<String, EMMessage>();
        for (String r : recipients) {
            if (r == null || r.equals(m.getFrom())) {
                continue;
            }
            EMMessage copy = m.receivedCopy(r);
            conversation(r, copy.conversationId(r), EMConversation.typeOf(m.getChatType()), true).add(copy);
            copies.put(r, copy);
        }
        return copies;
    }

    /**
     * Sends a command (transparent) message with string attributes to a user: at once when that user is the one
     * logged in here, else when the user next logs in.
     */
    public static void sendCmd(String from, String to, String action, Map<String, String> attributes) {
        EMMessage m = EMMessage.createReceiveMessage(EMMessage.Type.CMD);
        m.setFrom(from);
        m.setTo(to);
        m.addBody(new EMCmdMessageBody(action));
        for (Map.Entry<String, String> e : attributes.entrySet()) {
            m.setAttribute(e.getKey(), e.getValue());
        }
        if (!EMClient.getInstance().deliverCmd(m)) {
            synchronized (EMHub.class) {
                List<EMMessage> list = offlineCmds.get(to);
                if (list == null) {
                    list = new ArrayList<EMMessage>();
                    offlineCmds.put(to, list);
                }
                list.add(m);
            }
        }
    }

    static synchronized List<EMMessage> takeOfflineCmds(String user) {
        List<EMMessage> list = offlineCmds.remove(user);
        return list == null ? new ArrayList<EMMessage>() : list;
    }
}
