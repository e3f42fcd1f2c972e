/*
 * Contract for an adapter to get custom chat rows, how many row types exist, and each message's
 * type.
 */
package com.norritia.english.view.chat.widget.row;

import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;

public interface CustomChatRowProvider {
    ChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter);

    int getCustomChatRowTypeCount();

    int getCustomChatRowType(EMMessage message);
}
