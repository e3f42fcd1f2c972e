/*
 * Shows the signed-in user's account page: name, login name, avatar, membership badges, a list of
 * owned lessons ordered by most recent study, and buttons for settings, shop, downloads, code
 * redemption and daily check-in. initData inflates the layout, registers each clickable view with
 * onClick and calls refreshData, which fills the profile from the shared login data once the
 * ranklist task succeeds. Each onResume reloads the lesson list through requestData and sets the
 * check-in icon. If a successful WeChat share response is stored, onResume also reports it with
 * TaskReqShare and shows the points awarded.
 */
package com.norritia.english.view.menu;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norritia.english.cache.GlobalRes;
import com.norritia.english.config.ConfigConstants;
import com.norritia.english.entity.server.lesson.MyLessonDTO;
import com.norritia.english.entity.server.lesson.Type2Data;
import com.norritia.english.entity.server.user.InfoData;
import com.norritia.english.manager.DisplayTemplateMgr;
import com.norritia.english.network.account.TaskReqMyRanklist;
import com.norritia.english.network.lesson.TaskReqOwnedLessonsProgress;
import com.norritia.english.network.lesson.TaskReqShare;
import com.norritia.english.support.service.BaseTask;
import com.norritia.english.support.utils.DateUtils;
import com.norritia.english.view.AbstractAppActivity;
import com.norritia.english.view.component.dialog.DialogAlertFragment;
import com.norritia.english.view.component.dialog.DialogContinuousCheckFragment;
import com.norritia.english.view.download.AtyDownload2;
import com.norritia.english.view.menu.adapter.AdapterOwnedLessons;
import com.norritia.english.view.settings.AtySettings;
import com.norritia.english.view.shop.AtyShopListNew;
import com.norritia.english.view.user.AtyUserInfo;
import com.tencent.mm.sdk.modelbase.BaseResp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class AtyAccountCenterNew extends AbstractAppActivity implements
		View.OnClickListener {

	/**
	 * Request code that startAty passes to startActivityForResult, so the caller can tell results
	 * from this screen apart; no result code is set anywhere in this class.
	 */
	public final static int REQUEST_ACCOUNT_CENTER = 1060;

	private ImageButton btnBack;
	private TextView txtName;
	private ImageView imgHead;
	private ImageView imgVip;
	private ImageView imgSvip;
	private TextView txtAccount;
	private FrameLayout btnBuySvip;
	private ImageView continuousCheck;
	private DialogAlertFragment shareSuccessDialog;
	private DialogContinuousCheckFragment continuousCheckDialog;

	private ListView lvOwnLessons;
	/**
	 * Holds the owned-lesson rows: requestData replaces its list, and the row click listener reads
	 * items back from it by position.
	 */
	private AdapterOwnedLessons adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initData() {
		super.initData();

		// The layout is inflated inside initData, so every findViewById call below depends on this
		// line running first.
		setContentView(R.layout.aty_account_center_new);

		this.btnBack = (ImageButton) this.findViewById(R.id.btnBack);
		this.btnBack.setOnClickListener(this);

		this.txtName = (TextView) this.findViewById(R.id.txtName);
		this.imgHead = (ImageView) this.findViewById(R.id.imgHead);
		this.imgVip = (ImageView) this.findViewById(R.id.imgVip);
		this.imgSvip = (ImageView) this.findViewById(R.id.imgSvip);
		this.txtAccount = (TextView) this.findViewById(R.id.txtAccount);
		btnBuySvip = (FrameLayout) this.findViewById(R.id.btnBuySvip);

		this.txtName.setOnClickListener(this);
		this.imgHead.setOnClickListener(this);
		this.btnBuySvip.setOnClickListener(this);
		this.findViewById(R.id.btnSetting).setOnClickListener(this);

		this.lvOwnLessons = (ListView) this.findViewById(R.id.lvOwnLessons);
		// The adapter callback resumes a lesson at a given reading id, while a plain row click
		// below opens the lesson without one.
		adapter = new AdapterOwnedLessons(this, new AdapterOwnedLessons.ContinueCallBack() {
			@Override
			public void continueForLast(Type2Data lesson, Long readId) {
				// Goes on from the last reading (-1: none) of the lesson.
				DisplayTemplateMgr.start(lesson, readId, AtyAccountCenterNew.this);
			}
		});
		lvOwnLessons.setAdapter(adapter);
		lvOwnLessons.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes straight into the adapter's list, which requestData sorted
				// newest first.
				Type2Data type2Data = adapter.getDatas().get(position);
				DisplayTemplateMgr.start(type2Data, AtyAccountCenterNew.this);
			}

		});
		this.findViewById(R.id.btnDownloadOffline).setOnClickListener(this);
		this.findViewById(R.id.btnGetLesson).setOnClickListener(this);

		continuousCheck = (ImageView) this.findViewById(R.id.continuousCheck);
		continuousCheck.setOnClickListener(this);
		
		
		// Only the profile is requested here; the lesson list is loaded from onResume, so it is
		// refreshed on every return to this screen.
		this.refreshData();
	}

	protected void refreshData() {
		// The ranklist request is used to refresh the login data; on success the profile views are
		// filled from that shared data, not from the callback's Boolean.
		new TaskReqMyRanklist(0,
				new BaseTask.CallbackNoticeView<Void, Boolean>() {
					@Override
					public void refreshView(int tag, Boolean result) {
						AtyAccountCenterNew.this.hideLoading();
						if (result != null && result) {

							InfoData data = getBeans().getLoginData()
									.getInfoData();

							AtyAccountCenterNew.this.txtName.setText(data
									.getName());
							txtAccount.setText("爽哥账号： " + data.getLoginName());
							if (!TextUtils.isEmpty(data.getHeadUrl())) {
								GlobalRes.getInstance()
										.displayBitmap(
												new GlobalRes.DisplayBitmapParam(data
														.getHeadUrl(),
														AtyAccountCenterNew.this.imgHead));
							}

							// The vip value picks the badges. A value of vip shows the vip badge.
							// A value of svip or fsvip hides the buy button and the vip badge and
							// shows the svip badge. Any other value shows the buy button. For
							// example, getVip() equal to svip leaves only imgSvip visible.
							if (GlobalRes.getInstance().getBeans()
									.getLoginData().getInfoData() != null) {
								imgVip.setVisibility(GlobalRes.getInstance()
										.getBeans().getLoginData()
										.getInfoData().getVip()
										.equals(ConfigConstants.Vip.vip) ? View.VISIBLE
										: View.GONE);
								if (ConfigConstants.Vip.svip.equals(GlobalRes
										.getInstance().getBeans()
										.getLoginData().getInfoData().getVip())
										|| ConfigConstants.Vip.fsvip
												.equals(GlobalRes
														.getInstance()
														.getBeans()
														.getLoginData()
														.getInfoData().getVip())) {
									btnBuySvip.setVisibility(View.GONE);
									imgSvip.setVisibility(View.VISIBLE);
									imgVip.setVisibility(View.GONE);
								} else {
									btnBuySvip.setVisibility(View.VISIBLE);
								}
							}

						}
					}

					@Override
					public void onProgressUpdate(int tag, Void[] values) {
					}
				});
	}

	private void requestData() {
		showLoading();
		new TaskReqOwnedLessonsProgress(0, new BaseTask.CallbackNoticeView<Void, Boolean>() {

			@Override
			public void refreshView(int tag, Boolean result) {
				hideLoading();
				if (result != null && result) {
					// Gathers every Type2Data value from the cached lesson map; if the DTO or its
					// map is absent, an empty list still goes to the adapter.
					List<Type2Data> datas = new ArrayList<Type2Data>();

					MyLessonDTO dto = GlobalRes.getInstance().getBeans()
							.getMyLessonDTO();
					if (dto != null && dto.getType2s() != null) {
						for (String key : dto.getType2s().keySet()) {
							datas.add(dto.getType2s().get(key));
						}
					}
					// Sorts by last course time, newest first, and a missing time counts as the
					// epoch so those lessons sink to the end. For example, times 200, null and 100
					// come out as 200, 100, null.
					Collections.sort(datas, new Comparator<Type2Data>() {

						@Override
						public int compare(Type2Data data1, Type2Data data2) {
							Date date1 = data1.getLastCourseDto()
									.getLastCourseTime();
							Date date2 = data2.getLastCourseDto()
									.getLastCourseTime();
							if (date1 == null)
								date1 = new Date(0);
							if (date2 == null)
								date2 = new Date(0);
							// Comparing date2 with date1 reverses the natural ascending order of
							// Date, which gives descending times.
							return date2.compareTo(date1);
						}
					});
					adapter.setDatas(datas);
				}

			}

			@Override
			public void onProgressUpdate(int tag, Void[] values) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the view id; every view registered in initData has a case here.
		switch (v.getId()) {
		case R.id.continuousCheck:// 签到功能
			showContinuousCheckDialog();
			break;
		case R.id.imgHead:
		case R.id.txtName:
			AtyUserInfo.startAty(AtyAccountCenterNew.this);
			break;
		case R.id.btnSetting:
			AtySettings.startAty(AtyAccountCenterNew.this);
			break;
		case R.id.btnBuySvip:
			// Concatenating with an empty string turns the goods id into text, which is the form
			// the shop screen receives.
			String goodsId = GlobalRes.getInstance().getBeans()
					.getLoginData().getInfoData().getVipGoodsId()
					+ "";
			// 跳转到我要购买处
			AtyShopListNew.startAty(AtyAccountCenterNew.this, goodsId);
			break;
		case R.id.btnDownloadOffline:
			AtyDownload2.startAty(AtyAccountCenterNew.this);
			break;
		case R.id.btnGetLesson:
			AtyGetLesson.startAty(AtyAccountCenterNew.this);
			break;
		case R.id.btnBack:
			finish();
			break;
		}
	}

	private void showContinuousCheckDialog() {
		// The dialog is built once and then reused; the visibility check keeps the same fragment
		// from being shown twice.
		if (continuousCheckDialog == null) {
			continuousCheckDialog = new DialogContinuousCheckFragment(
					new DialogContinuousCheckFragment.CallBackDialogConfirm() {
						@Override
						public void onSubmit(int position) {
							// Submitting switches the button to its checked image at once, before
							// the next onResume recomputes it from the sign-in time.
							continuousCheck.setImageResource(R.drawable.btn_account_checked);
						}

						@Override
						public void onKeyBack() {
							continuousCheckDialog.dismiss();
						}
					}, R.style.DialogBottomToTopTheme);

		}
		if (!continuousCheckDialog.isVisible()) {
			continuousCheckDialog.showDialog(getSupportFragmentManager());
		}
	}

	private void shareSuccess() {
		// Sends the share result number stored with the last share result, and on success reads
		// the awarded score from that same shared object.
		new TaskReqShare(0, new BaseTask.CallbackNoticeView<Void, Boolean>() {
			@Override
			public void refreshView(int tag, Boolean result) {
				if (result != null && result) {
					int shareScore = GlobalRes.getInstance().getBeans()
							.getShareResult().getShareScore();
					showShareSuccessDialog(shareScore);

				}
			}

			@Override
			public void onProgressUpdate(int tag, Void[] values) {
			}
		}, GlobalRes.getInstance().getBeans().getShareResult()
				.getShareResultNo());

	}

	private void showShareSuccessDialog(int shareScore) {
		String shareMessage = "恭喜您分享成功，获得" + shareScore + "个积分";
		// A new dialog is built for each share; both exits dismiss it and clear the field, so the
		// next share starts from null.
		shareSuccessDialog = new DialogAlertFragment(
				new DialogAlertFragment.CallBackDialogConfirm() {

					@Override
					public void onSubmit(int position) {
						shareSuccessDialog.dismiss();
						shareSuccessDialog = null;
					}

					@Override
					public void onKeyBack() {
						shareSuccessDialog.dismiss();
						shareSuccessDialog = null;
					}
				}, shareMessage, "", 0);
		shareSuccessDialog.showDialog(getSupportFragmentManager());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads owned lessons on every resume, so progress made in a lesson opened from this
		// screen shows up when the user comes back.
		requestData();

		BaseResp resp = getBeans().getWxResp();
		InfoData info = GlobalRes.getInstance().getBeans().getLoginData()
				.getInfoData();

		// The check-in button shows unchecked when isOverADay is true for the last sign-in time,
		// and checked otherwise.
		continuousCheck
				.setImageResource(DateUtils.isOverADay(info
						.getLastSignInTime()) ? R.drawable.btn_account_check
						: R.drawable.btn_account_checked);
		// A stored WeChat response of type 2 that succeeded triggers the share report. It is cleared
		// first so a later resume cannot report the same share again.
		if (resp != null && resp.getType() == 2 && resp.errCode == BaseResp.ERR_OK) {
			getBeans().setWxResp(null);
			shareSuccess();
		}
	}

	/**
	 * 启动该页面
	 * 
	 * @param context
	 */
	public static void startAty(Activity context) {
		// Launching for a result ties this screen to REQUEST_ACCOUNT_CENTER in the caller's
		// onActivityResult.
		Intent i = new Intent(context, AtyAccountCenterNew.class);
		context.startActivityForResult(i, REQUEST_ACCOUNT_CENTER);
	}

}
