/*
 * Shows the friend contacts screen: a ChatContactList widget fed from contactList, with two header
 * rows above it for friend applications and course groups. getContactList rebuilds contactList
 * from CacheChat's user map, keeping only entries of the friend type and ordering them by initial
 * letter, then by name. setUpView calls getContactList before initializing the widget, and
 * onRefresh calls it before the widget's refresh. Search text is forwarded to the widget's filter,
 * row taps open a single chat by login name, and command messages trigger refresh(). The
 * application header shows an unread badge while CacheChat reports unread applications, and
 * tapping it clears that count.
 */
package com.norritia.english.view.chat.fragment;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;

import com.norritia.english.config.ConfigConstants;
import com.norritia.english.easemob.EMManager;
import com.norritia.english.easemob.utils.EaseCommonUtils;
import com.norritia.english.entity.cache.CacheChat;
import com.norritia.english.entity.local.LocalFriends;
import com.norritia.english.support.utils.KeyboardUtils;
import com.norritia.english.view.chat.AtyChatGroups;
import com.norritia.english.view.chat.AtyChatMessage;
import com.norritia.english.view.chat.AtyChatNewFriends;
import com.norritia.english.view.chat.AtyChatSearchUser;
import com.norritia.english.view.chat.widget.ChatContactItemView;
import com.norritia.english.view.chat.widget.ChatContactList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class FragmentChatContacts extends BaseChatFragment implements View.OnClickListener {

    protected List<LocalFriends> contactList;

    protected ChatContactList contactListLayout;

    protected EditText query;

    protected ImageButton clearSearch;

    protected boolean hidden;

    protected Handler handler = new Handler();

    private ChatContactItemView applicationItem;

    private ChatContactItemView groupItem;

    protected FrameLayout contentContainer;

    protected ListView listView;

    protected LocalFriends toBeProcessUser;

    protected String toBeProcessUsername;

    private View llConnectionDisconnected;

    private View txtWinTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated against the given container only for layout parameters; false lets the
        // framework attach the returned view itself.
        mainView=inflater.inflate(R.layout.chat_fragment_contacts, container, false);

        llConnectionDisconnected = mainView.findViewById(R.id.llConnectionDisconnected);
        txtWinTitle = mainView.findViewById(R.id.txtWinTitle);

        mainView.findViewById(R.id.llBack).setOnClickListener(this);
        mainView.findViewById(R.id.imgAddUser).setOnClickListener(this);

        // 添加上面两个item
        HeaderItemClickListener clickListener = new HeaderItemClickListener();
        // The header rows come from their own layout, inflated with no parent because
        // addHeaderView below attaches it to the list.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.chat_header_contacts, null);
        applicationItem = (ChatContactItemView) headerView.findViewById(R.id.application_item);
        applicationItem.setOnClickListener(clickListener);
        // Both header badges start hidden; only the application badge is shown again, by setUpView
        // and onRefresh when unread applications exist.
        applicationItem.hideUnreadMsg();
        groupItem = (ChatContactItemView) headerView.findViewById(R.id.group_item);
        groupItem.setOnClickListener(clickListener);
        groupItem.hideUnreadMsg();

        groupItem.setTextName("课程组");

        contentContainer = (FrameLayout) mainView.findViewById(R.id.content_container);

        contactListLayout = (ChatContactList) mainView.findViewById(R.id.contact_list);
        listView = contactListLayout.getListView();
        // Adding a header shifts list positions by one: position 0 is now the header row, so a
        // list position no longer matches an index into contactList.
        listView.addHeaderView(headerView);

        query = (EditText) mainView.findViewById(R.id.query);
        clearSearch = (ImageButton) mainView.findViewById(R.id.search_clear);

        setUpView();
        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    protected void setUpView() {
        // contactList is created here, before getContactList fills it and before init hands it to
        // the widget; onRefresh and getContactList later rely on this same instance existing.
        contactList = new ArrayList<>();
        getContactList();
        contactListLayout.init(contactList);

        // 进入聊天页面
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // getItemAtPosition accounts for the header, and the header row added without data
                // yields null, which the check below skips.
                LocalFriends user = (LocalFriends) listView.getItemAtPosition(position);
                if (user != null) {
                    AtyChatMessage.startAty(getActivity(),user.getLoginName());
                }
            }
        });

        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering is delegated to the widget on every change; an empty string also hides
                // the clear button.
                contactListLayout.filter(s);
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
                // Clearing fires onTextChanged with empty text, which resets the widget's filter
                // and hides this button.
                query.getText().clear();
                KeyboardUtils.hideKeyboard(getActivity());
            }
        });

        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KeyboardUtils.hideKeyboard(getActivity());
                // Returns false so the list still scrolls and handles taps after the keyboard is
                // hidden.
                return false;
            }
        });

        // Called after setup, so the unread badge on the application row shows as soon as the tab
        // opens when there are unread applications.
        if (CacheChat.getInstance().getFriendUnreadMsgCountTotal() > 0) applicationItem.showUnreadMsg();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        // Refills contactList, then redraws the widget and shows the application badge again if
        // there are unread applications.
        getContactList();
        contactListLayout.refresh();
        if (CacheChat.getInstance().getFriendUnreadMsgCountTotal() > 0) applicationItem.showUnreadMsg();
    }

    protected void getContactList() {
        // Nothing is rebuilt unless the EMManager status is success, so contactList then keeps its
        // previous contents; a null user map leaves it cleared and empty.
        if(EMManager.status == EMManager.EmStatus.success) {
            contactList.clear();

            if (CacheChat.getInstance().getAllUsersMap() != null) {

                // Iteration holds the lock on the cache's user map, which only excludes code that
                // synchronizes on the same map object.
                synchronized (CacheChat.getInstance().getAllUsersMap()) {
                    for (Map.Entry<String, LocalFriends> entry : CacheChat.getInstance().getAllUsersMap().entrySet()) {
                        LocalFriends user = entry.getValue();
                        // user.getType() is used as an index into FriendType.values(), so it must
                        // be a valid ordinal; any other value throws
                        // ArrayIndexOutOfBoundsException. Only friends are kept, and each gets
                        // setUserInitialLetter called before being added, ahead of the comparator
                        // that reads getInitialLetter.
                        switch (ConfigConstants.FriendType.values()[user.getType()]) {

                            case friend:
                                // 设置环信号初始拼音字母
                                EaseCommonUtils.setUserInitialLetter(user);
                                contactList.add(user);
                                break;
                            default:
                                break;
                        }
                    }
                }

                // 排序
                Collections.sort(contactList, new Comparator<LocalFriends>() {

                    @Override
                    public int compare(LocalFriends lhs, LocalFriends rhs) {
                        // Entries with the same letter, including two under #, are ordered by
                        // name. Otherwise # goes after every other letter, and the remaining
                        // letters compare as strings; for example A, # and B sort as A, B, #.
                        if (lhs.getInitialLetter().equals(rhs.getInitialLetter())) {
                            return lhs.getName().compareTo(rhs.getName());
                        } else {
                            if ("#".equals(lhs.getInitialLetter())) {
                                return 1;
                            } else if ("#".equals(rhs.getInitialLetter())) {
                                return -1;
                            }
                            return lhs.getInitialLetter().compareTo(rhs.getInitialLetter());
                        }

                    }
                });
            }

        }
    }


    @Override
    protected void onConnectionConnected() {
        llConnectionDisconnected.setVisibility(View.INVISIBLE);
        txtWinTitle.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onConnectionDisconnected() {
        llConnectionDisconnected.setVisibility(View.VISIBLE);
        txtWinTitle.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onCmdMessageReceived() {
        // The base class handles the command first, then the contact list and badge are rebuilt
        // through refresh().
        super.onCmdMessageReceived();
        refresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llBack:
                getActivity().finish();
                break;
            case R.id.imgAddUser:
                AtyChatSearchUser.startAty(getActivity());
                break;
        }
    }

    /**
     * item点击事件
     *
     */
    protected class HeaderItemClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The badge is hidden and CacheChat's unread application count is zeroed before
                // AtyChatNewFriends opens, so setUpView and onRefresh do not show the badge again
                // until the count rises above zero.
                case R.id.application_item:
                    // 申请与通知
                    applicationItem.hideUnreadMsg();
                    // 清空本地未读申请
                    CacheChat.getInstance().clearFriendUnreadMsgCountTotal();
                    AtyChatNewFriends.startAty(getActivity());
                    break;
                case R.id.group_item:
                    // 课程群聊
                    startActivity(new Intent(getActivity(), AtyChatGroups.class));
                    break;
                default:
                    break;
            }
        }
    }
}
