/*
 * Shows the chat settings tab with the logged-in user's avatar, display name and login name.
 * onRefresh fills these views from GlobalRes, and refresh() is called once at the end of
 * onCreateView after every view field is found. Tapping the avatar opens AtyUserInfo, the back row
 * finishes the activity and the third button opens AtyChatBlacklist. The connection callbacks swap
 * the disconnected banner with the title, and both message callbacks are left empty.
 */
package com.norritia.english.view.chat.fragment;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.norritia.english.cache.GlobalRes;
import com.norritia.english.entity.server.user.InfoData;
import com.norritia.english.support.utils.GlideTransformBuilder;
import com.norritia.english.view.chat.AtyChatBlacklist;
import com.norritia.english.view.user.AtyUserInfo;

public class FragmentChatSettings extends BaseChatFragment implements View.OnClickListener {

    private ImageView imgHead;

    private TextView txtName;

    private TextView txtLoginName;

    private View llConnectionDisconnected;

    private View txtWinTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The R.id.vp group only supplies layout parameters; false leaves attaching the returned
        // view to the framework.
        mainView = inflater.inflate(R.layout.chat_fragment_settings, ((ViewGroup) getActivity().findViewById(R.id.vp)), false);

        mainView.findViewById(R.id.llBack).setOnClickListener(this);
        mainView.findViewById(R.id.txtBtn1).setOnClickListener(this);
        mainView.findViewById(R.id.txtBtn2).setOnClickListener(this);
        mainView.findViewById(R.id.txtBtn3).setOnClickListener(this);

        imgHead = (ImageView) mainView.findViewById(R.id.imgHead);
        imgHead.setOnClickListener(this);

        txtName = (TextView) mainView.findViewById(R.id.txtName);
        txtLoginName = (TextView) mainView.findViewById(R.id.txtLoginName);

        llConnectionDisconnected = mainView.findViewById(R.id.llConnectionDisconnected);

        txtWinTitle = mainView.findViewById(R.id.txtWinTitle);


        refresh();

        return mainView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        // Requires GlobalRes to already hold login data. A null name is shown as an empty string
        // so the view never keeps old text, while the login name is set as returned.
        InfoData user = GlobalRes.getInstance().getBeans().getLoginData().getInfoData();

        txtName.setText(user.getName() == null ? "" : user.getName());

        txtLoginName.setText(GlobalRes.getInstance().getBeans().getLoginName());

        // Glide.with(this) ties the load to this fragment's lifecycle. The default avatar shows
        // until the head URL loads, and the result is rounded by the transform built with 10 as
        // its argument.
        Glide.with(this).load(user.getHeadUrl()).placeholder(R.drawable.chat_default_avatar)
                .transform(new BitmapTransformation[]{GlideTransformBuilder.buildRoundTransform(getActivity(),10)}).into(imgHead);
    }

    @Override
    protected void onConnectionConnected() {
        // Connected state hides the banner and shows the title; the disconnected callback below
        // does the opposite.
        llConnectionDisconnected.setVisibility(View.INVISIBLE);
        txtWinTitle.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onConnectionDisconnected() {
        llConnectionDisconnected.setVisibility(View.VISIBLE);
        txtWinTitle.setVisibility(View.INVISIBLE);
    }

    /**
     * Neither received messages nor command messages change anything on this tab, so both hooks
     * are empty.
     */
    @Override
    protected void onMessageReceived() {

    }

    @Override
    protected void onCmdMessageReceived() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgHead:
                AtyUserInfo.startAty(getActivity());
                break;
            case R.id.llBack:
                getActivity().finish();
                break;
            case R.id.txtBtn3:
                AtyChatBlacklist.startAty(getActivity());
                break;
        }
    }
}
