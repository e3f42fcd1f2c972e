// Stand-in for the Hyphenate (Easemob) chat SDK 3.1.x: the group manager of the logged-in user, on EMHub.
package com.hyphenate.chat;

import com.hyphenate.EMGroupChangeListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMGroupManager {
    private final EMClient client;
    final List<EMGroupChangeListener> listeners = new CopyOnWriteArrayList<EMGroupChangeListener>();

    EMGroupManager(EMClient client) {
        this.client = client;
    }

    public void addGroupChangeListener(EMGroupChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeGroupChangeListener(EMGroupChangeListener listener) {
        listeners.remove(listener);
    }

    public void loadAllGroups() {
        // kept in memory by EMHub: nothing to load
    }

    /** The groups that the logged-in user is a member of. */
    public List<EMGroup> getAllGroups() {
        String user = client.getCurrentUser();
        return user == null ? new ArrayList<EMGroup>() : EMHub.groupsOf(user);
    }

    /**
     * No server call is made here, unlike the real SDK, which fetches the joined groups over the
     * network.
     */
    public List<EMGroup> getJoinedGroupsFromServer() throws HyphenateException {
        if (client.getCurrentUser() == null) {
            throw new HyphenateException(EMHub.USER_NOT_LOGIN, "not logged in");
        }
        return getAllGroups();
    }

    public EMGroup getGroup(String groupId) {
        EMGroup g = EMHub.group(groupId);
        return g != null && g.getMembers().contains(client.getCurrentUser()) ? g : null;
    }
}
