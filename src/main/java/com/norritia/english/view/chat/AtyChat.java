/*
 * Chat hub with three pages in a ViewPager and a matching row of tab views. Tab clicks only move
 * the pager, and the pager's page-change callback marks the selected tab, so both paths keep tabs
 * and pages in step.
 */
package com.norritia.english.view.chat;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.norritia.english.view.AbstractAppActivity;
import com.norritia.english.view.chat.fragment.FragmentChat;
import com.norritia.english.view.chat.fragment.FragmentChatContacts;
import com.norritia.english.view.chat.fragment.FragmentChatSettings;

/**
 * 聊天: 会话, 通讯录, 我 三个页签
 */
public class AtyChat extends AbstractAppActivity implements View.OnClickListener {

	public static final int REQUEST_CHAT = 10001;

	private ViewPager vp;
	private View[] tabs;
	private Fragment[] fragments;

	public static void startAty(Activity activity) {
		// Started for a result, so the caller gets REQUEST_CHAT back in onActivityResult.
		activity.startActivityForResult(new Intent(activity, AtyChat.class), REQUEST_CHAT);
	}

	@Override
	protected void initData() {
		super.initData();
		setContentView(R.layout.chat_aty_main);
		// Array order sets the page and tab indexes, so the fragments and tabs arrays must keep
		// the same order and length.
		fragments = new Fragment[] { new FragmentChat(), new FragmentChatContacts(), new FragmentChatSettings() };
		tabs = new View[] { findViewById(R.id.tabChat), findViewById(R.id.tabContacts), findViewById(R.id.tabSettings) };
		for (View tab : tabs) {
			tab.setOnClickListener(this);
		}
		vp = (ViewPager) findViewById(R.id.vp);
		// A limit of 2 keeps all three pages alive, because no page is more than two away from the
		// current one.
		vp.setOffscreenPageLimit(2);
		vp.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return fragments[position];
			}

			@Override
			public int getCount() {
				return fragments.length;
			}
		});
		vp.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		// The page-change callback does not fire for the first page, so the first tab is marked
		// here.
		selectTab(0);
	}

	private void selectTab(int position) {
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setSelected(i == position);
		}
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < tabs.length; i++) {
			if (tabs[i] == v) {
				vp.setCurrentItem(i);
			}
		}
	}
}
