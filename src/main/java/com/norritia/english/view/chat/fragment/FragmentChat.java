/*
 * Shows the chat conversation list. loadConversationList fills datas, the same list passed to
 * AdapterChat, with the SDK's conversations sorted newest first, and onRefresh reloads it and then
 * notifies the adapter. refresh() is called once when the view is built and again on each received
 * message. The connection callbacks swap a disconnected banner with the title. Search text goes to
 * the adapter's filter, a tap opens AtyChatMessage for that group or single chat, and a long press
 * offers a delete dialog whose completion removes the conversation and calls refreshAll().
 */
package com.norritia.english.view.chat.fragment;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.norritia.english.easemob.EMManager;
import com.norritia.english.entity.cache.CacheChat;
import com.norritia.english.manager.ICallback;
import com.norritia.english.support.utils.KeyboardUtils;
import com.norritia.english.view.chat.AtyChatMessage;
import com.norritia.english.view.chat.adapter.AdapterChat;
import com.norritia.english.view.chat.utils.FriendsDialogBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class FragmentChat extends BaseChatFragment implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {


    private ListView lv;

    protected EditText query;

    protected ImageButton clearSearch;

    /**
     * Backing list handed to the AdapterChat built in onCreateView; loadConversationList clears
     * and refills this same instance rather than replacing it, so the reference given to the
     * adapter stays the one being refilled.
     */
    private List<EMConversation> datas = new ArrayList<EMConversation>();

    private View llConnectionDisconnected;

    private View txtWinTitle;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The R.id.vp group is passed only to supply layout parameters; false leaves the view
        // unattached, because the framework attaches whatever onCreateView returns.
        mainView = inflater.inflate(R.layout.chat_fragment_messages, ((ViewGroup) getActivity().findViewById(R.id.vp)), false);

        llConnectionDisconnected = mainView.findViewById(R.id.llConnectionDisconnected);
        txtWinTitle = mainView.findViewById(R.id.txtWinTitle);

        mainView.findViewById(R.id.llBack).setOnClickListener(this);

        lv = (ListView) mainView.findViewById(R.id.lv);

        lv.setAdapter(new AdapterChat(getActivity(), datas));

        lv.setOnItemClickListener(this);

        // Long clicks are enabled explicitly so onItemLongClick below receives presses.
        lv.setLongClickable(true);

        lv.setOnItemLongClickListener(this);

        query = (EditText) mainView.findViewById(R.id.query);

        clearSearch = (ImageButton) mainView.findViewById(R.id.search_clear);
        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ((AdapterChat) lv.getAdapter()).getFilter().filter(s);
                clearSearch.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        clearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged above with an empty string, which resets
                // the filter and hides this button.
                query.getText().clear();
                KeyboardUtils.hideKeyboard(getActivity());
            }
        });

        lv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KeyboardUtils.hideKeyboard(getActivity());
                // Returning false leaves the touch unconsumed, so the list still scrolls and
                // delivers item clicks after the keyboard is hidden.
                return false;
            }
        });

        // Placed last, so lv, its adapter and the search views already exist when the refresh path
        // runs.
        refresh();

        return mainView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onRefresh() {
        // The reload must come before the notify call so the adapter redraws from the refilled
        // datas; when the client status is not success, datas is untouched and the notify only
        // redraws the old rows.
        loadConversationList();
        ((AdapterChat) lv.getAdapter()).notifyDataSetChanged();
    }

    @Override
    protected void onConnectionConnected() {
        // Connected state hides the disconnected banner and shows the title in its place;
        // onConnectionDisconnected below does the exact reverse.
        llConnectionDisconnected.setVisibility(View.INVISIBLE);
        txtWinTitle.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onConnectionDisconnected() {
        llConnectionDisconnected.setVisibility(View.VISIBLE);
        txtWinTitle.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onMessageReceived() {
        // A new message can change last-message times and unread state, so the whole list is
        // rebuilt and re-sorted.
        refresh();
    }

    @Override
    protected void onCmdMessageReceived() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llBack:
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // This list has no header views, so position indexes the adapter directly; a null item is
        // ignored.
        EMConversation conversation = ((AdapterChat) lv.getAdapter()).getItem(position);

        if(conversation != null){
            // 进入聊天页面
            Intent intent = new Intent(getActivity(), AtyChatMessage.class);

            // Group conversations pass their id as toGroupId and single chats pass theirs as
            // toUsersId; a conversation of any other type opens AtyChatMessage with neither extra
            // set.
            if (conversation.getType() == EMConversation.EMConversationType.GroupChat) {
                intent.putExtra("toGroupId",conversation.getUserName());
                intent.putExtra("chatType",AtyChatMessage.CHAT_TYPE_GROUP);
            } else if (conversation.getType() == EMConversation.EMConversationType.Chat){
                intent.putExtra("toUsersId",conversation.getUserName());
                intent.putExtra("chatType",AtyChatMessage.CHAT_TYPE_SINGLE);
            }

            startActivityForResult(intent, 10010);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        final EMConversation conversation = ((AdapterChat) lv.getAdapter()).getItem(position);

        // Returning false for a missing item leaves the long press unconsumed; the true returned
        // below consumes it, so the normal item click does not also fire.
        if(conversation == null){
            return false;
        }

        FriendsDialogBuilder.buildDeleteConversationDialog(conversation.getUserName(), new ICallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError() {

            }

            @Override
            public void onComplete() {
                // The conversation is deleted only in onComplete, because onSuccess and onError
                // are empty; refreshAll() then runs so the change is redrawn.
                EMClient.getInstance().chatManager().deleteConversation(conversation.getUserName(), true);
                refreshAll();
            }
        });



        return true;
    }


    protected void loadConversationList() {
        // Conversations are read only while the EMManager status is success; otherwise datas keeps
        // whatever it held before, which is empty on the first load.
        if(EMManager.status== EMManager.EmStatus.success) {
            datas.clear();
            // 获取所有会话，包括陌生人
            Map<String, EMConversation> conversations = EMClient.getInstance().chatManager().getAllConversations();
            // 过滤掉messages size为0的conversation
            /**
             * 如果在排序过程中有新消息收到，lastMsgTime会发生变化
             * 影响排序过程，Collection.sort会产生异常
             * 保证Conversation在Sort过程中最后一条消息的时间不变
             * 避免并发问题
             */
            List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
            // Iterates while holding the lock on the map returned by the SDK; this lock only
            // excludes other code that synchronizes on the same map object.
            synchronized (conversations) {
                for (EMConversation conversation : conversations.values()) {
                    if (conversation.getAllMessages().size() != 0) {
                        // A single chat whose user name is not in CacheChat's user map is marked
                        // read and left out of the list; group chats skip this check.
                        if(conversation.getType() == EMConversation.EMConversationType.Chat){
                            if(!CacheChat.getInstance().getAllUsersMap().containsKey(conversation.getUserName())){
                                conversation.markAllMessagesAsRead();
                                continue;
                            }
                        }
                        // The last-message time is captured once in the Pair, so the comparator
                        // sorts on a fixed key. For example, a conversation captured at 1000 stays
                        // keyed at 1000 even if a message arriving mid-sort moves its live time to
                        // 2000.
                        sortList.add(new Pair<Long, EMConversation>(conversation.getLastMessage().getMsgTime(), conversation));
                    }
                }
            }

            // A sort failure is only printed; datas is then filled from sortList in whatever order
            // the sort left it.
            try {
                sortConversationByLastChatTime(sortList);
            } catch (Exception e) {
                e.printStackTrace();
            }
            for (Pair<Long, EMConversation> sortItem : sortList) {
                datas.add(sortItem.second);
            }

        }
    }

    /**
     * 根据最后一条消息的时间排序
     *
     * @param conversationList
     */
    private void sortConversationByLastChatTime(List<Pair<Long, EMConversation>> conversationList) {
        Collections.sort(conversationList, new Comparator<Pair<Long, EMConversation>>() {
            @Override
            public int compare(Pair<Long, EMConversation> con1, Pair<Long, EMConversation> con2) {

                // Sorts in descending order. If con1 is 1000 and con2 is 3000, the result is 1, so
                // 3000 comes first and the newest conversation tops the list. Equal times return 0
                // and, because Collections.sort is stable, keep their map iteration order.
                if (con1.first.longValue() == con2.first.longValue()) {
                    return 0;
                } else if (con2.first > con1.first) {
                    return 1;
                } else {
                    return -1;
                }
            }

        });
    }

}
