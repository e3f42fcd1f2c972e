/*
 * Shows the check screen after a reading exercise, and then reports back to the calling activity
 * which way the learner wants to go. When the launching intent says every answer was right,
 * onCreate shows a correct image. Otherwise it lists one ReadSimpleQuestion view for each question
 * in the current read data held by GlobalRes. A current probation good replaces the normal
 * retry/exit/next buttons with a price-and-buy panel. onClick turns each button into a result
 * code, and for "next" it also passes the following read number, before finishing.
 */
package com.norritia.english.view.read;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norritia.english.cache.CacheBeans;
import com.norritia.english.cache.GlobalRes;
import com.norritia.english.entity.ICacheCallback;
import com.norritia.english.entity.cache.CacheShop;
import com.norritia.english.entity.server.read.QuestionGroupDTO;
import com.norritia.english.entity.server.read.ReadInitResult;
import com.norritia.english.entity.server.read.ReadListData;
import com.norritia.english.entity.server.read.ReadResult;
import com.norritia.english.entity.server.shop.GoodsData;
import com.norritia.english.entity.server.shop.OrderData;
import com.norritia.english.view.AbstractAppActivity;
import com.norritia.english.view.read.component.ReadSimpleQuestion;
import com.norritia.english.view.shop.AtyShopOrderHuaweiPay;
import com.norritia.english.view.shop.AtyShopOrderPay;

import java.util.List;

/**
 * 阅读检查
 */
public class AtyReadQuestionCheck extends AbstractAppActivity implements
		View.OnClickListener {
	public static boolean isActive = true;
	public static String CHECK_RESULT = "checkResult";
	/**
	 * The result codes are consecutive offsets from RESULT_FIRST_USER: quit, then next, then
	 * retry.
	 */
	public static int RESULT_QUIT = AbstractAppActivity.RESULT_FIRST_USER;
	public static int RESULT_NEXT = AbstractAppActivity.RESULT_FIRST_USER + 1;
	public static int RESULT_RETRY = AbstractAppActivity.RESULT_FIRST_USER + 2;

	private ImageView typePriceBg;
	private TextView txtPrice;
	private GoodsData probationGoods;

	private FrameLayout flPrice;
	private FrameLayout flBuy;
	private FrameLayout flExit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.aty_read_overseas_check);
		this.findViewById(R.id.btnBack).setOnClickListener(this);
		this.findViewById(R.id.txtRetry).setOnClickListener(this);
		this.findViewById(R.id.txtExit).setOnClickListener(this);
		this.findViewById(R.id.txtNext).setOnClickListener(this);
		btnGroup = (LinearLayout) findViewById(R.id.btnGroup);
		llBuyDetail = (LinearLayout) findViewById(R.id.llBuyDetail);

		// A non-null current probation good switches the screen to the buy panel. The normal
		// button group stays laid out but is hidden.
		if (GlobalRes.getInstance().getBeans().getCurrentProbation() != null) {
			llBuyDetail.setVisibility(View.VISIBLE);
			btnGroup.setVisibility(View.INVISIBLE);
			initProbationBtnGroup();
		} else {
			llBuyDetail.setVisibility(View.INVISIBLE);
			btnGroup.setVisibility(View.VISIBLE);
		}
		// CHECK_RESULT is written by startAty. When it is true, no question views are built.
		if (this.getIntent().getBooleanExtra(CHECK_RESULT, false)) {
			this.findViewById(R.id.questionScroll).setVisibility(View.GONE);
			this.findViewById(R.id.correctImage).setVisibility(View.VISIBLE);
		} else {
			this.findViewById(R.id.questionScroll).setVisibility(View.VISIBLE);
			this.findViewById(R.id.correctImage).setVisibility(View.GONE);
			llContainer = (LinearLayout) this
					.findViewById(R.id.llOptionContainer);
			// optSeq counts across all groups, so it keeps rising from one group to the next. It
			// is both the sequence passed to each question view and its insertion index, which
			// places the views in encounter order.
			int optSeq = 0;
			final ReadResult result = GlobalRes.getInstance().getBeans()
					.getReadData();
			for (int i = 0; i < result.getQuestionGroupsDto().size(); i++) {
				List<QuestionGroupDTO> questionGroups = result
						.getQuestionGroupsDto().get(i).getQuestionGroupDto();
				for (int j = 0; j < questionGroups.size(); j++) {
					// Only question groups of type 3 or 4 are listed here. Groups of other types
					// add no views.
					if (questionGroups.get(j).getType() == 4
							|| questionGroups.get(j).getType() == 3) {
						List<QuestionGroupDTO.Question> list = questionGroups.get(j)
								.getQuestions();
						for (int k = 0; k < list.size(); k++) {
							QuestionGroupDTO.Question source = list.get(k);
							ReadSimpleQuestion s = new ReadSimpleQuestion(this,
									optSeq, source);
							llContainer.addView(s, optSeq++);
						}

					}
				}
			}
		}
	}

	private void initProbationBtnGroup() {
		// probationGoods is set only here, so buyLesson depends on this having run, which happens
		// only when a probation good exists.
		probationGoods = GlobalRes.getInstance().getBeans().getCurrentProbation();
		flPrice = (FrameLayout) findViewById(R.id.flPrice);
		flPrice.setOnClickListener(this);
		flBuy = (FrameLayout) findViewById(R.id.flBuy);
		flBuy.setOnClickListener(this);
		flExit = (FrameLayout) findViewById(R.id.flExit);
		flExit.setOnClickListener(this);

		txtPrice = (TextView) findViewById(R.id.txtPrice);
		// Appending an empty string turns the price into text, so this uses the string setText
		// overload rather than the resource-id one.
		txtPrice.setText(probationGoods.getPrice() + "");

		typePriceBg = (ImageView) findViewById(R.id.typePriceBg);
		// A pay type of 0 shows the money icon. Any other value shows the credits icon.
		typePriceBg
				.setBackgroundResource(probationGoods.getPayType() == 0 ? R.drawable.icon_shop_money
						: R.drawable.icon_shop_credits);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the reference to the option container once the activity is destroyed.
		llContainer = null;
	}

	private Long readNo;

	private LinearLayout btnGroup;

	private LinearLayout llBuyDetail;

	public void notice() {

	}

	@Override
	public boolean onBack() {
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		// The price panel and the exit panel both report RESULT_QUIT and close the screen.
		case R.id.flPrice:
			setResult(RESULT_QUIT);
			finish();
			break;
		case R.id.flExit:
			setResult(RESULT_QUIT);
			finish();
			break;
		case R.id.flBuy:
			// buyLesson only starts the order request. The screen then sets RESULT_QUIT and
			// finishes without waiting for the callback.
			buyLesson();
			setResult(RESULT_QUIT);
			finish();
			break;
		case R.id.txtRetry:
			// Finishing without setResult hands the caller the default canceled result.
			finish();
			break;
		case R.id.txtNext:
			CacheBeans beans = GlobalRes.getInstance().getBeans();
			List<ReadListData> readListDatas = beans.getReadListData()
					.getDatas();
			// Looks up the current readNo in the list and takes the entry after it. For example,
			// with list readNos [5, 8, 9], a current 8 gives 9 and a current 9 gives
			// DEFAULT_READNO. If no entry matches, readNo keeps whatever value it already held.
			for (int i = 0; i < readListDatas.size(); i++) {
				if (beans.getReadData().getReadNo().longValue() == readListDatas
						.get(i).getReadNo().longValue()) {
					if (i + 1 < readListDatas.size()) {
						readNo = readListDatas.get(i + 1).getReadNo();
					} else {
						readNo = ReadInitResult.DEFAULT_READNO;
					}
				}
			}
			// The chosen read number goes back to the caller under the extra key "readNo".
			setResult(RESULT_NEXT, new Intent().putExtra("readNo", readNo));
			finish();
			break;
		case R.id.txtExit:
			// Shows the loading indicator before reporting quit and finishing.
			showLoading();
			setResult(RESULT_QUIT);
			finish();
			break;
		}

	}

	private void buyLesson() {
		showLoading();
		// order of a single item of the current probation goods
		this.getCacheData(CacheShop.class).reqCreateOrder(
				new ICacheCallback<OrderData>() {

					@Override
					public void onComplete(OrderData result) {
						hideLoading();
					}

					@Override
					public void onSuccess(OrderData result) {
						// A null order does nothing. Otherwise the upper-cased channel string
						// picks which payment activity to open, and then this screen finishes.
						if (result != null) {
							if (getBeans().getChannel().toUpperCase()
									.equals("HUAWEI")) {
								AtyShopOrderHuaweiPay.startAty(
										AtyReadQuestionCheck.this, result);
							} else {
								AtyShopOrderPay.startAty(
										AtyReadQuestionCheck.this, result);
							}
							finish();
						}
					}

					@Override
					public void onError(OrderData result) {
					}

				}, 1, probationGoods.getGoodsId(), null,
				probationGoods.getPayType());

	}

	/**
	 * Launches the screen without expecting a result, so the result codes set in onClick reach no
	 * one.
	 */
	public static void startAty(Context ctx, boolean isRightAll) {
		Intent intent = new Intent(ctx, AtyReadQuestionCheck.class);
		intent.putExtra(CHECK_RESULT, isRightAll);

		// 跳转
		ctx.startActivity(intent);
	}

	/**
	 * Use this overload when the caller needs the quit, next or retry result code back in
	 * onActivityResult.
	 */
	public static void startAty(Activity ctx, boolean isRightAll, int requestCode) {
		Intent intent = new Intent(ctx, AtyReadQuestionCheck.class);
		intent.putExtra(CHECK_RESULT, isRightAll);
		ctx.startActivityForResult(intent, requestCode);
	}

	public List<String> answerList;
	private LinearLayout llContainer;

}
