/*
 * Scores the answered lesson, submits that score through the cache while the loading screen shows,
 * then opens a screen that shows the score and lists every question group. startAty must run
 * first: it stores the lesson type in a static field that the retry button later passes back to
 * AtyFBK.startAty. getScore reads the answers the quiz left in the cached lesson.
 */
package com.norritia.english.view.fbk;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norritia.english.entity.ICacheCallback;
import com.norritia.english.entity.cache.CacheFBK;
import com.norritia.english.entity.server.fbk.QuestionDTO;
import com.norritia.english.entity.server.fbk.QuestionGroupDTO;
import com.norritia.english.entity.server.fbk.SealLessonResult;
import com.norritia.english.view.AbstractAppActivity;
import com.norritia.english.view.AtyLoading;
import com.norritia.english.view.fbk.component.QuestionGroupFBK;

public class AtyFBKResult extends AbstractAppActivity implements View.OnClickListener {

	public static final int REQUEST_FBK_RESULT = 2112;

	private LinearLayout ll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initData() {
		super.initData();

		setContentView(R.layout.fbk_result);

		// The score shown comes from the intent extra put by startAty, and reads 0 if that extra
		// is absent.
		SealLessonResult questions = getCacheData(CacheFBK.class).getQuestions();

		((TextView) findViewById(R.id.txtScore)).setText("评分：" + getIntent().getIntExtra("score", 0));

		ll = (LinearLayout) findViewById(R.id.ll);

		for (QuestionGroupDTO gDto : questions.getQuestionGroupDtos()) {
			ll.addView(new QuestionGroupFBK(this, gDto, true));
		}

		findViewById(R.id.flReply).setOnClickListener(this);
		findViewById(R.id.flExit).setOnClickListener(this);
		findViewById(R.id.btnBack).setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.flReply:
			// Retry starts the quiz again with the stored type and closes this screen.
			AtyFBK.startAty(this, type);
			finish();
			break;
		case R.id.btnBack:
		case R.id.flExit:
			finish();
			break;
		}
	}

	private static String type;

	/**
	 * 提交分数并跳转
	 */
	public static void startAty(final Activity context, final String type) {
		AtyFBKResult.type = type;
		AtyLoading.startAty(context, new AtyLoading.IAtyLoading() {
			@Override
			public void onLoading(final AtyLoading loading) {
				// Computed once and captured, so the value submitted and the value shown are the
				// same number.
				final int score = getScore();
				// The result screen opens only after a successful submit. On error the loading
				// screen says so and closes.
				getCacheData(CacheFBK.class).submit(new ICacheCallback<Void>() {
					@Override
					public void onSuccess(Void result) {
						Intent i = new Intent(loading, AtyFBKResult.class);
						i.putExtra("score", score);
						// Started from the loading screen, which then closes, so the loading
						// screen does not stay in the back stack.
						loading.startActivityForResult(i, REQUEST_FBK_RESULT);
						loading.finish();
					}

					@Override
					public void onError(Void result) {
						Toast.makeText(loading, "提交失败", Toast.LENGTH_SHORT).show();
						loading.finish();
					}

					@Override
					public void onComplete(Void result) {
					}
				}, score, type);
			}
		});
	}

	/**
	 * 计算分数
	 */
	static int getScore() {
		int score = 0;
		try {
			SealLessonResult questions = getCacheData(CacheFBK.class).getQuestions();
			// Only preview and review lessons are scored; any other category gives 0. Each right
			// question adds 2, so groups with 3 and 2 right answers give 10. If an exception is
			// thrown, the points counted so far are returned.
			if (questions.getCategory().equals(SealLessonResult.SealLessonCategory.previewQuestion)
					|| questions.getCategory().equals(SealLessonResult.SealLessonCategory.reviewQuestion)) {
				for (QuestionGroupDTO gDto : questions.getQuestionGroupDtos()) {
					for (QuestionDTO qDto : gDto.getQuestionDtos()) {
						if (qDto.isRight()) {
							score += 2;
						}
					}
				}
			}
		} catch (Exception e) {
		}
		return score;
	}
}
