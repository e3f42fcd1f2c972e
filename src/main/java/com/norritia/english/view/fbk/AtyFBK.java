package com.norritia.english.view.fbk;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import com.norritia.english.entity.ICacheCallback;
import com.norritia.english.entity.cache.CacheFBK;
import com.norritia.english.entity.server.fbk.QuestionGroupDTO;
import com.norritia.english.entity.server.fbk.SealLessonResult;
import com.norritia.english.view.AbstractAppActivity;
import com.norritia.english.view.AtyLoading;
import com.norritia.english.view.component.photograph.MyViewPager;
import com.norritia.english.view.fbk.fragment.FragmentFBK;

import java.util.ArrayList;
import java.util.List;

public class AtyFBK extends AbstractAppActivity implements View.OnClickListener {

	public static final int REQUEST_FBK = 2111;

	private MyViewPager vp;

	private int index = 0;

	private List<FragmentFBK> fragments;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initData() {
		super.initData();

		setContentView(R.layout.fbk);

		SealLessonResult questions = getCacheData(CacheFBK.class).getQuestions();

		fragments = new ArrayList<FragmentFBK>();
		// Re-created after the app's process was ended: the questions were kept only in memory.
		if (questions == null) {
			finish();
			return;
		}

		int i = 0;
		for (QuestionGroupDTO e : questions.getQuestionGroupDtos()) {
			// Each page receives its position and the total group count. The static type must
			// already be set by startAty, because it is read here when the fragment is built.
			fragments.add(new FragmentFBK(e, i++, questions.getQuestionGroupDtos().size(),
					new FragmentFBK.CallbackFragmentFBK() {
						@Override
						public void submit() {
							AtyFBKResult.startAty(AtyFBK.this, type);
							AtyFBK.this.finish();
						}

						@Override
						public void goon() {
							// The bounds check keeps index within 0 and size-1. index follows
							// the pager through onPageSelected, which also covers swipes, so
							// the page being left is the one stopped while the pager settles.
							if (index < fragments.size() - 1) {
								vp.setCurrentItem(index + 1, true);
							}
						}

						@Override
						public void back() {
							if (index > 0) {
								vp.setCurrentItem(index - 1, true);
							}
						}
					}, type));
		}

		// The saved page is restored only after every fragment exists. setCurrentItem below needs
		// the adapter to report the full count.
		index = getCacheData(CacheFBK.class).getCurrentPage();

		vp = (MyViewPager) findViewById(R.id.vp);
		vp.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));

		// 属于预加载
		vp.setOffscreenPageLimit(4);

		vp.setCurrentItem(index);

		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				index = arg0;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			public void onPageScrollStateChanged(int state) {
				if (state == ViewPager.SCROLL_STATE_IDLE) {
					// onPageSelected updates index after the pager starts to settle and before it is
					// idle. An idle pager starts the current page; a drag or settle stops the page
					// being left.
					fragments.get(index).start();
				} else {
					fragments.get(index).stop();
				}
			}
		});

		findViewById(R.id.btnBack).setOnClickListener(this);

		// Throws if the lesson has no question groups. Only the page shown first (the restored
		// page) is flagged as first shown.
		fragments.get(index).setFirstShow(true);
	}

	@Override
	public boolean onBack() {
		// Uses the pager's own current item rather than index, so back handling follows what is
		// actually on screen.
		return fragments.get(vp.getCurrentItem()).onBack();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Any fragment callback that runs after this point would hit a null list or pager.
		fragments.clear();
		fragments = null;
		vp = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		}
	}

	public class ViewPagerAdapter extends FragmentPagerAdapter {

		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return super.getPageTitle(position);
		}
	}

	/**
	 * Shared by every instance. Each startAty call overwrites it, and the result screen passes it
	 * back on retry.
	 */
	public static String type;

	/**
	 * Questions are requested while the loading screen shows. On success the loading screen starts
	 * this activity and then finishes itself. On error it says so and finishes itself.
	 */
	public static void startAty(final Activity context, final String type) {
		AtyFBK.type = type;
		AtyLoading.startAty(context, new AtyLoading.IAtyLoading() {
			@Override
			public void onLoading(final AtyLoading loading) {
				getCacheData(CacheFBK.class).reqQuestions(new ICacheCallback<Void>() {
					@Override
					public void onSuccess(Void result) {
						Intent i = new Intent(loading, AtyFBK.class);
						loading.startActivityForResult(i, REQUEST_FBK);
						loading.finish();
					}

					@Override
					public void onError(Void result) {
						Toast.makeText(loading, "题目获取失败", Toast.LENGTH_SHORT).show();
						loading.finish();
					}

					@Override
					public void onComplete(Void result) {
					}
				}, type);

			}
		});
	}
}
