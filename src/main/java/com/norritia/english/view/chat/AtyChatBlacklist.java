/*
 * Lists the contacts marked as blacklisted in the chat cache, oldest first, with a search box that
 * filters the list as the user types. onInit builds the views, attaches the adapter to the datas
 * list and calls refresh. refresh reloads datas from the cache and notifies the adapter, and a
 * command message from the chat connection triggers the same refresh. Tapping a row opens that
 * user's profile, and clearing the search or touching the list hides the keyboard. startAty
 * launches the screen for a result under REQUEST_CODE.
 */
package com.norritia.english.view.chat;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.hyphenate.chat.EMMessage;
import com.norritia.english.config.ConfigConstants;
import com.norritia.english.easemob.EMActivity;
import com.norritia.english.easemob.utils.EaseCommonUtils;
import com.norritia.english.entity.cache.CacheChat;
import com.norritia.english.entity.local.LocalFriends;
import com.norritia.english.support.utils.KeyboardUtils;
import com.norritia.english.view.chat.adapter.AdapterChatBlacklist;
import com.norritia.english.view.user.AtyBrowseUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AtyChatBlacklist extends EMActivity implements View.OnClickListener {

    /**
     * Request code that startAty passes to startActivityForResult, letting the caller recognise
     * this screen's result.
     */
    public static final int REQUEST_CODE = 10004;
    public static boolean initFriendDatas = false;

    private ListView lv;
    private AdapterChatBlacklist adapter;
    /**
     * Given to the adapter once in onInit and refilled in place by loadBlacklist, so refresh needs
     * no new adapter.
     */
    private List<LocalFriends> datas = new ArrayList<LocalFriends>();
    protected EditText query;
    protected ImageButton clearSearch;

    @Override
    protected void onInit() {
        super.onInit();
        setContentView(R.layout.chat_aty_blacklist);
        findViewById(R.id.llBack).setOnClickListener(this);
        lv = (ListView) findViewById(R.id.lv);
        adapter = new AdapterChatBlacklist(this, datas);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                LocalFriends user = (LocalFriends) adapter.getItem(position);
                // Skips rows for which the adapter returns no user.
                if (user != null) {
                    AtyBrowseUserInfo.startAty(AtyChatBlacklist.this, user.getId());
                }
            }
        });

        query = (EditText) findViewById(R.id.query);

        clearSearch = (ImageButton) findViewById(R.id.search_clear);

        // button clear search keyword
        query.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit re-runs the adapter's filter on the whole current text, and the clear
                // button shows only while the text is non-empty.
                adapter.getFilter().filter(s);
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
            public void onClick(View arg0) {
                // Clearing the text fires onTextChanged with an empty sequence, which resets the
                // filter and hides this button.
                query.getText().clear();
                KeyboardUtils.hideKeyboard(AtyChatBlacklist.this);
            }
        });

        lv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KeyboardUtils.hideKeyboard(AtyChatBlacklist.this);
                // Returning false leaves the touch unconsumed, so the list still scrolls and
                // receives item clicks after the keyboard is hidden.
                return false;
            }
        });

        // Runs after the adapter is set so the first load reaches the list.
        refresh();
    }

    @Override
    protected void onInitReq() {
        super.onInitReq();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onBack() {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llBack:
                this.finish();
                break;
            default:
                break;
        }
    }

    private void loadBlacklist() {

        // Emptying first keeps repeated refreshes from adding the same users twice.
        datas.clear();

        // With no cache map, datas stays empty and no sort runs.
        if (CacheChat.getInstance().getAllUsersMap() != null) {

            // Holds the map's own monitor while iterating, so code that also synchronizes on this
            // map cannot change it in the middle of the loop.
            synchronized (CacheChat.getInstance().getAllUsersMap()) {
                Iterator<Map.Entry<String, LocalFriends>> iterator = CacheChat.getInstance()
                        .getAllUsersMap()
                        .entrySet()
                        .iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, LocalFriends> entry = iterator.next();

                    LocalFriends user = entry.getValue();
                    // The stored type is used as an index into the FriendType values, so a type
                    // outside that range throws ArrayIndexOutOfBoundsException; only blackList
                    // entries are kept.
                    switch (ConfigConstants.FriendType.values()[user.getType()]) {
                        case blackList:
                            EaseCommonUtils.setUserInitialLetter(user);
                            datas.add(user);
                            break;
                        default:
                            break;
                    }
                }
            }

            // Sorts ascending by createTime after the lock is released; for example users created
            // at times 5, 2 and 9 appear in the order 2, 5, 9.
            Collections.sort(datas, new Comparator<LocalFriends>() {
                @Override
                public int compare(LocalFriends lhs, LocalFriends rhs) {
                    return lhs.getCreateTime().compareTo(rhs.getCreateTime());
                }
            });
        }
    }

    private void refresh() {
        loadBlacklist();
        // The adapter is told to redraw only after datas has been fully rebuilt and sorted.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onConnectionConnected() {

    }

    @Override
    protected void onConnectionDisconnected() {

    }

    @Override
    protected void onMessageReceived(List<EMMessage> messages) {

    }

    @Override
    protected void onCmdMessageReceived() {
        // Each command message reloads the whole blacklist from the cache.
        refresh();
    }

    @Override
    protected void onMessageReadAckReceived() {

    }

    @Override
    protected void onMessageDeliveryAckReceived() {

    }

    @Override
    protected void onMessageChanged() {

    }

    @Override
    protected void onListRefresh() {

    }

    public static void startAty(Activity activity) {
        Intent i = new Intent(activity, AtyChatBlacklist.class);
        // Started for a result so the calling activity receives REQUEST_CODE back in its
        // onActivityResult.
        activity.startActivityForResult(i, REQUEST_CODE);
    }

}
