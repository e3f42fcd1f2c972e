/*
 * Runs the home screen inside a sliding-menu activity. initData inflates the layout and wires
 * click listeners. It then fills a rotating ad banner and two horizontal course lists from the
 * global CacheBeans, and picks at most one pop-up dialog to show. Course unlock state flows from
 * the cached unlock data into the adapters. compareDatas marks courses as new by checking a
 * pipe-separated id list kept in shared preferences under the login name, and compareLessonInfo
 * animates each newly authorised bottom course one at a time. Version numbers stored in
 * preferences gate one-time dialogs and icons, and onActivityResult re-runs the refresh steps
 * whenever a child activity returns.
 */
package com.norritia.english.view.home;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.meetme.android.horizontallistview.HorizontalListView;
import com.norritia.english.GlobalApp;
import com.norritia.english.cache.CacheBeans;
import com.norritia.english.cache.GlobalRes;
import com.norritia.english.config.ConfigConstants;
import com.norritia.english.entity.ICacheCallback;
import com.norritia.english.entity.cache.CacheChat;
import com.norritia.english.entity.cache.CacheShop;
import com.norritia.english.entity.server.ad.PopADData;
import com.norritia.english.entity.server.lesson.Type2Data;
import com.norritia.english.entity.server.msg.ModuleMsgData;
import com.norritia.english.entity.server.shop.CycleData;
import com.norritia.english.entity.server.shop.GoodsData;
import com.norritia.english.entity.server.shop.ShopADData;
import com.norritia.english.game.levelTest.AtyLevelTest;
import com.norritia.english.game.levelTest.AtyLevelTestSimple;
import com.norritia.english.game.levelTest.entity.CacheLevelTest;
import com.norritia.english.game.levelTest.entity.InvestigateData;
import com.norritia.english.manager.DisplayTemplateMgr;
import com.norritia.english.network.account.TaskReqSetLevel;
import com.norritia.english.network.settings.TaskReqSettings;
import com.norritia.english.receiver.IPushMsgNotice;
import com.norritia.english.support.app.AppInfo;
import com.norritia.english.support.service.BaseTask;
import com.norritia.english.support.service.Type4DownLoadService;
import com.norritia.english.support.setting.SettingHelper;
import com.norritia.english.support.utils.ClipboardUtils;
import com.norritia.english.support.utils.ViewUtils;
import com.norritia.english.view.MenuActivity;
import com.norritia.english.view.component.glide.GlideRoundTransform;
import com.norritia.english.view.contactus.AtyContactUs;
import com.norritia.english.view.group.AtyClassRecommend;
import com.norritia.english.view.home.adapter.AdapterHomeBottom;
import com.norritia.english.view.home.adapter.AdapterHomeDialog;
import com.norritia.english.view.home.adapter.AdapterHomeMainCourse;
import com.norritia.english.view.home.component.DialogCourseFragmentNew2;
import com.norritia.english.view.home.component.DialogGotoLessonFragment;
import com.norritia.english.view.home.component.DialogNoticeFragment;
import com.norritia.english.view.home.component.DialogPrivilegeFragment;
import com.norritia.english.view.home.component.DialogSuperVipFragment;
import com.norritia.english.view.home.component.DialogWelfareFragment;
import com.norritia.english.view.home.component.HomeMask;
import com.norritia.english.view.home.component.MutiCycleViewHome;
import com.norritia.english.view.menu.AtyAccountCenterNew;
import com.norritia.english.view.shop.AtyShopListNew;
import com.norritia.english.view.shop.component.ADCycleItem;
import com.xs.SingEngine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class AtyHomeNew extends MenuActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, IPushMsgNotice, AdapterView.OnItemClickListener {

	/**
	 * CODE_NORMAL is passed as the code to each AdapterHomeDialog, as the tag of TaskReqSetLevel,
	 * and as the message id the exit handler receives.
	 */
	public final static int CODE_NORMAL = 0;
	public final static int MODULE_MENU = 0;
	public final static int MODULE_LESSON = 3;

	/**
	 * COURSE_VERSION is appended to the login name to form the preference key of the course id
	 * list. SHOP_VERSION, GIFT_VERSION and NOTICE_VERSION are used as preference keys directly.
	 */
	public static final String COURSE_VERSION = "courseVersion";
	public static final String WELFARE_VERSION = "welfareVersion";
	public static final String GIFT_VERSION = "giftVersion";
	public static final String PRIVILEGE_VERSION = "privilegeversion";
	public static final String USER_ID = "userId";
	public static final String NOTICE_VERSION = "noticeVersion";
	public static final String SHOP_VERSION = "shopVersion";

	private FrameLayout flCsPaopao, flGiftPaopao;
	private TextView txtCsPaopao, txtGiftPaopao;
	private View markView;
	private ImageView txtCreateClass, imgVip, imgLange, imgRewards2;
	private RelativeLayout btnLevelTest;
	private ImageButton btnMenu, btnMenuWithMsg;
	private RelativeLayout rlContainer;
	private ImageView imgShop, txtLastLesson;
	private ImageView imgCs, imgGift, imgRecommend;
	private HorizontalListView hlvBottomCourse, hlvMainCourse;
	private AdapterHomeBottom adapterBottom;
	private AdapterHomeMainCourse adapterMainCourse;
	private DialogCourseFragmentNew2 dialogCourse;
	private DialogNoticeFragment dialogNotice;
	private DialogWelfareFragment dialogWelfare;
	private DialogGotoLessonFragment dialogGotoLesson;
	private DialogSuperVipFragment dialogSuperVip;
	private AdapterHomeDialog adapterDialog;
	/**
	 * enabledAll is true while the unlock scroll and animation in compareLessonInfo run, and
	 * onKeyDown swallows every key during that time. isHave is reset and set only inside
	 * onLessonSelectAndCheck.
	 */
	private Boolean enabledAll = false, isHave = false;
	/**
	 * Becomes true once the user opens the VIP goods. From then on refreshIcons shows imgVip
	 * instead of imgVipP for a non-VIP user.
	 */
	private Boolean isClickVip = false;

	private DialogPrivilegeFragment dialogPrivilege;
	private ImageView imgVipP;
	private final static int privilege = 0;
	private HomeMask mask2;
	private TextView txtTip;
	/**
	 * Holds the preference key built from the login name, "Pop" and the first pop ad's id. Under
	 * it is stored the ad's android version once the ad has been shown.
	 */
	private String superVipUserName = "";

	private MutiCycleViewHome cycleView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every creation of this activity builds a new sing engine, replaces the one in the global
		// beans, and flags it as first use.
		GlobalRes.getInstance().getBeans()
				.setSingEngine(SingEngine.newInstance(this));
		GlobalRes.getInstance().getBeans().setSingEngineIsFirst(true);

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void initClassData() {
		super.initClassData();
		// Icons are refreshed each time the base class re-initialises class data. refreshIcons
		// relies on the views that initData looks up.
		refreshIcons();
	}

	/**
	 * Does nothing unless both the global beans and their login data exist. It needs initData to
	 * have run, since it uses imgShop, imgVip, imgVipP, imgGift, txtGiftPaopao and giftMask.
	 */
	private void refreshIcons() {
		CacheBeans beans = GlobalRes.getInstance().getBeans();
		if (beans != null && beans.getLoginData() != null) {
			// The shop version is forced to 1 on every call. With a stored value of 0, 0 >= 1 and
			// 1 <= 0 are both false, so the new-badge shop icon shows. Tapping the shop stores 1
			// and switches to the plain icon.
			ConfigConstants.SHOP_VERSION = 1;
			if (SettingHelper.getSharedPreferences(this, SHOP_VERSION, 0) >= ConfigConstants.SHOP_VERSION
					|| ConfigConstants.SHOP_VERSION <= 0) {
				imgShop.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.icon_shop));
			} else {

				imgShop.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.icon_shop_new));
			}
			// For a non-VIP user only one of the two VIP images is made visible here, chosen by
			// isClickVip. The other keeps its current visibility. For any other VIP value both are
			// hidden.
			if (ConfigConstants.Vip.noVip.equals(beans.getLoginData()
					.getInfoData().getVip())) {
				if (isClickVip) {
					imgVip.setVisibility(View.VISIBLE);
				} else {
					imgVipP.setVisibility(View.VISIBLE);
				}

				imgVipP.setOnClickListener(this);
				imgVip.setOnClickListener(this);
			} else {
				imgVip.setVisibility(View.GONE);
				imgVipP.setVisibility(View.GONE);

			}
			// The gift icon is hidden first and shown again only when the user has no group data
			// or an empty class list. The gift bubble, icon and mask then get click listeners.
			imgGift.setVisibility(View.GONE);
			if ((beans.getMyGroupDatas() != null && beans.getMyGroupDatas()
					.getClassInfos().size() != 0)) {
			} else {
				imgGift.setVisibility(View.VISIBLE);
				txtGiftPaopao.setText(ConfigConstants.GIFT_CONTENT);
				txtGiftPaopao.setOnClickListener(this);
				imgGift.setOnClickListener(this);
				giftMask.setOnClickListener(this);
			}

		}

	}

	@Override
	protected void initData() {
		super.initData();
		// The layout is inflated here, so every view field in this class is null until initData
		// has run.
		setContentView(R.layout.aty_home_new);

		rlContainer = (RelativeLayout) findViewById(R.id.rlContainer);

		txtLastLesson = (ImageView) findViewById(R.id.txtLastLesson);
		txtLastLesson.setOnClickListener(this);
		txtLastLesson.setVisibility(View.VISIBLE);

		btnLevelTest = (RelativeLayout) findViewById(R.id.btnLevelTest);
		btnLevelTest.setOnClickListener(this);
		btnLevelTest.setVisibility(View.INVISIBLE);

		btnMenu = (ImageButton) findViewById(R.id.btnMenu);
		btnMenu.setOnClickListener(this);

		btnMenuWithMsg = (ImageButton) findViewById(R.id.btnMenuWithMsg);
		btnMenuWithMsg.setOnClickListener(this);

		txtCreateClass = (ImageView) findViewById(R.id.txtCreateClass);
		txtCreateClass.setOnClickListener(this);

		giftMask = findViewById(R.id.llGiftMask);
		giftMask.setVisibility(View.GONE);
		imgGift = (ImageView) findViewById(R.id.imgGift);
		imgGift.setVisibility(View.INVISIBLE);
		txtGiftPaopao = (TextView) findViewById(R.id.txtGiftPaopao);
		txtTip = (TextView) findViewById(R.id.txtTip);
		flGiftPaopao = (FrameLayout) findViewById(R.id.flGiftPaopao);
		flGiftPaopao.setVisibility(View.GONE);
		flCsPaopao = (FrameLayout) findViewById(R.id.flCsPaopao);
		flCsPaopao.setVisibility(View.GONE);
		imgCs = (ImageView) findViewById(R.id.imgCs);
		imgCs.setOnClickListener(this);
		findViewById(R.id.txtCsPaopao).setOnClickListener(this);

		imgVip = (ImageView) findViewById(R.id.imgVip);
		imgVip.setVisibility(View.GONE);
		imgVipP = (ImageView) findViewById(R.id.imgVipP);
		imgVipP.setVisibility(View.GONE);

		imgLange = (ImageView) findViewById(R.id.imgLange);
		imgLange.setVisibility(View.GONE);

		LinearLayout adContainer = (LinearLayout) findViewById(R.id.adContainer);

		cycleView = new MutiCycleViewHome(this);
		ViewUtils.setLinearMargins(cycleView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, 0, 1, 0, 0);
		adContainer.addView(cycleView);

		List<CycleData> shopADs = new ArrayList<CycleData>();

		// Login data must be non-null at this point. The returned list itself is sorted by sortNo,
		// highest first; for example sortNo 3, 7, 5 become 7, 5, 3.
		List<ShopADData> adDatas = GlobalRes.getInstance().getBeans()
				.getLoginData().getShopAds();

		Collections.sort(adDatas, new Comparator<ShopADData>() {
			@Override
			public int compare(ShopADData lhs, ShopADData rhs) {
				return rhs.getSortNo().compareTo(lhs.getSortNo());
			}
		});

		shopADs.addAll(adDatas);

		// The banner stays empty when there are no ads. Otherwise initCycleViewData filters the
		// ads by app version and starts rotation.
		if (shopADs.size() > 0) {
			initCycleViewData(cycleView, shopADs);
		}

		imgRewards2 = (ImageView) findViewById(R.id.imgRewards2);
		imgRewards2.setVisibility(View.INVISIBLE);
		imgShop = (ImageView) findViewById(R.id.imgShop);
		imgShop.setOnClickListener(this);

		markView = findViewById(R.id.markView);
		markView.setVisibility(View.GONE);
		markView.setOnClickListener(this);

		hlvBottomCourse = (HorizontalListView) findViewById(R.id.hlv);
		hlvBottomCourse.setOnItemClickListener(this);
		// Touch handling is switched off as soon as a drag moves while the bottom list is scrolled
		// past its start (mCurrentX > 0), and switched back on when the finger lifts.
		hlvBottomCourse.setOnHLVTouchListener(new HorizontalListView.OnHLVTouchListener() {
			@Override
			public void onTouch(MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					if (hlvBottomCourse.getmCurrentX() > 0) {
						setTouchEnabled(false);
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					setTouchEnabled(true);
				}

			}
		});
		hlvMainCourse = (HorizontalListView) findViewById(R.id.hlv1);

		hlvMainCourse
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					// Every course dialog opened from the main list shares this callback. Both
					// back and close only dismiss whichever dialog dialogCourse currently holds.
					private DialogCourseFragmentNew2.CallBackDialogConfirm courseDialogCallback = new DialogCourseFragmentNew2.CallBackDialogConfirm() {
						@Override
						public void onKeyBack() {
							if (dialogCourse != null) {
								dialogCourse.dismiss();
							}
						}

						@Override
						public void onClose(int position) {
							if (dialogCourse != null) {
								dialogCourse.dismiss();
							}
						}

					};

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Taps beyond the adapter's count and taps on null items are ignored.
						if (adapterMainCourse.getCount() > position) {
							if (adapterMainCourse.getItem(position) == null) {

							} else {
								// The dialog's list comes from the obtained-lesson data when it
								// exists, otherwise from the unlock data. The tapped course's name
								// is passed in with it.
								if (getBeans().getObtainLesson() != null) {
									adapterDialog = new AdapterHomeDialog(
											getApplicationContext(),
											getBeans()
													.getObtainLesson()
													.getType2s(),
											adapterMainCourse.getItem(
													position).getName(),
											AtyHomeNew.CODE_NORMAL);
								} else {
									adapterDialog = new AdapterHomeDialog(
											getApplicationContext(),
											getBeans()
													.getUnlockDatas()
													.getType2s(),
											adapterMainCourse.getItem(
													position).getName(),
											AtyHomeNew.CODE_NORMAL);
								}

								// A new dialog is built only when none exists or a different
								// position was tapped. Tapping the same position again reuses the
								// existing dialog. adapterDialog is replaced on every tap, and
								// onItemClick reads that field.
								if (dialogCourse == null || dialogCourse.getPosition() != position) {
									dialogCourse = new DialogCourseFragmentNew2(
											courseDialogCallback,
											adapterDialog,
											AtyHomeNew.this,
											adapterMainCourse.getItem(position)
													.getName(), position);
								}
								
								dialogCourse
										.showDialog(getSupportFragmentManager());

							}
						}
					}
				});
		notice();
		refreshLastLessonInfo();
		final CacheBeans beans = GlobalRes.getInstance().getBeans();
		// Both course adapters exist only when unlock data is present. compareDatas,
		// refreshLessonDatas, compareLessonInfo and onResume dereference them.
		if (null != beans.getUnlockDatas()) {
			adapterBottom = new AdapterHomeBottom(AtyHomeNew.this, beans
					.getUnlockDatas().getType2s());
			hlvBottomCourse.setAdapter(adapterBottom);
			// The adapter's divider width is used both as the gap between items and as the list's
			// display offset.
			int offset = adapterBottom.getDividerWidth();
			hlvBottomCourse.setDividerWidth(offset);
			hlvBottomCourse.setDisPlayOffset(offset);

			adapterMainCourse = new AdapterHomeMainCourse(this, beans
					.getUnlockDatas().getType2s());
			hlvMainCourse.setAdapter(adapterMainCourse);
		}

		// At most one dialog is chosen, in this priority: the activity go-to-lesson dialog, then
		// the first pop ad, then the welfare dialog, then the notice. The role check replaces the
		// tip text when the role equals the literal shown.
		if (beans.getLoginData() != null) {
			if (beans.getLoginData().getInfoData().getRole()
					.equals("lange")) {

				imgLange.setVisibility(View.VISIBLE);
				txtTip.setText("蓝鸽专享");

			}
			if (beans.getLoginData().isActivity()) {
				dialogGotoLesson = new DialogGotoLessonFragment(
						new DialogGotoLessonFragment.CallBackDialogConfirm() {

							@Override
							public void onCancel() {
								dialogGotoLesson.dismiss();
								dialogGotoLesson = null;
							}

							@Override
							public void onKeyBack() {
								dialogGotoLesson.dismiss();
								dialogGotoLesson = null;
							}

							@Override
							public void onSubmit() {
								// Submitting opens a lesson chosen from the login data's type2
								// authority, and the dialog field is cleared so it is not reused.
								DisplayTemplateMgr.selectType2(GlobalRes
										.getInstance().getBeans()
										.getLoginData().getType2Authority(),
										false, AtyHomeNew.this);
								dialogGotoLesson.dismiss();
								dialogGotoLesson = null;
							}
						});
				dialogGotoLesson.showDialog(getSupportFragmentManager());
			} else {
				if (beans.getLoginData().getPopAds().size() > 0) {
					final PopADData popADData = beans.getLoginData()
							.getPopAds().get(0);
					superVipUserName = beans.getLoginName() + "Pop"
							+ popADData.getId();
					// The pop ad shows when the stored version is below the ad's android version,
					// and that version is stored right after showing. For example, stored 0 and ad
					// version "3" shows the ad and stores 3; on the next launch 3 < 3 is false. A
					// non-numeric version string throws NumberFormatException.
					int superVipVersion = SettingHelper.getSharedPreferences(
							this, superVipUserName, 0);
					if (superVipVersion < Integer.valueOf(popADData
							.getAndroidVersion())) {
						dialogSuperVip = new DialogSuperVipFragment(
								new DialogSuperVipFragment.CallBackDialogConfirm() {
									@Override
									public void onConfirm() {

										// The shop source is marked as the home banner before the
										// shop list opens at the ad's android URL.
										CacheShop.getInstance().setFromType(
												CacheShop.home_banner);
										CacheShop.getInstance()
												.reqShopFrom(null);
										AtyShopListNew.startAty(AtyHomeNew.this,
												popADData.getAndroidUrl());
										dialogSuperVip.dismiss();
										dialogSuperVip = null;

									}
								}, popADData.getImgUrl());
						dialogSuperVip.showDialog(getSupportFragmentManager());
						SettingHelper.setEditor(this, superVipUserName,
								Integer.valueOf(popADData.getAndroidVersion()));
					}

				} else {

					int welfareVersion = SettingHelper.getSharedPreferences(
							this, beans.getLoginName(), 0);
					// The welfare dialog shows once for each welfare version: the stored value is
					// raised to that version right after the dialog is shown.
					if (welfareVersion < ConfigConstants.WELFARE_TYPE) {
						dialogWelfare = new DialogWelfareFragment(
								new DialogWelfareFragment.CallBackDialogConfirm() {
									@Override
									public void onConfirm() {
										dialogWelfare.dismiss();
										dialogWelfare = null;
										AtyShopListNew
												.startAty(
														AtyHomeNew.this,
														ConfigConstants.WELFARE_GOODSID
																.toString());
									}

									@Override
									public void onClose() {
										dialogWelfare.dismiss();
										dialogWelfare = null;
									}
								},
								ConfigConstants.WELFARE_CONTENT,
								ConfigConstants.WELFARE_IMAGE_URL);
						dialogWelfare.showDialog(getSupportFragmentManager());
						SettingHelper.setEditor(this, beans.getLoginName(),
								ConfigConstants.WELFARE_TYPE);
					} else {
						int noticeVersion = SettingHelper
								.getSharedPreferences(this, NOTICE_VERSION, 0);
						// The notice needs a positive configured version that is above the stored
						// one, and that version is stored after showing.
						if (noticeVersion < ConfigConstants.NOTICE_VERSION
								&& ConfigConstants.NOTICE_VERSION > 0) {
							dialogNotice = new DialogNoticeFragment(
									new DialogNoticeFragment.CallBackDialogConfirm() {
										@Override
										public void onClose() {
											dialogNotice.dismiss();
											dialogNotice = null;
										}

									});
							// If the newly built fragment reports itself visible, initData returns
							// here and skips all first-login, course, icon and intent handling
							// below.
							if (dialogNotice.isVisible()) {
								return;
							}
							dialogNotice.showDialog(getSupportFragmentManager());
							SettingHelper.setEditor(this, NOTICE_VERSION,
									ConfigConstants.NOTICE_VERSION);

						}
					}
				}
			}

			// A first login goes straight to the level-setting screen. Course comparison, icon
			// refresh, bottom layout and the intent extras are then skipped.
			if (beans.getLoginData().getFirst()) {
				AtySetLevel.show(this);
			} else {
				// An empty stored list means there is no snapshot yet, so setLocalData records the
				// ids that are currently unauthorised. Otherwise compareDatas marks the ones that
				// have been authorised since.
				String storedIds = SettingHelper
						.getSharedPreferences(this, beans.getLoginName() +
								COURSE_VERSION,
								"");
				if (TextUtils.isEmpty(storedIds)) {
					setLocalData();
				} else {
					compareDatas();
				}
				refreshIcons();
				// The bottom button width is a third of the screen width, capped at 400 px. A 1080
				// px screen gives 360; a 1440 px screen gives 480, capped to 400.
				int buttonWidth = AppInfo.getScreenWidth() / 3;
				buttonWidth = Math.min(400, buttonWidth);
				initBottomOffset(buttonWidth);

				// A goods id in the launching intent opens that shop item. A true "regist" extra
				// starts the level test.
				String goodsId = getIntent().getStringExtra(
						CacheShop.GOODS_ID);
				if (!TextUtils.isEmpty(goodsId)) {
					AtyShopListNew.startAty(this, goodsId);
				}
				if (getIntent().getBooleanExtra("regist", false)) {
					goForLevelTest();
				}
			}
		}

	}

	/**
	 * Only entries with a non-empty androidVersion no higher than AppInfo.APP_VERSION are shown.
	 * With APP_VERSION 20, "18" is kept while "25" and "" are dropped. A non-numeric version
	 * throws.
	 */
	private void initCycleViewData(MutiCycleViewHome cycleView,
			final List<CycleData> cycleDatas) {

		final List<CycleData> showCycleDatas = new ArrayList<CycleData>();
		for (int i = 0; i < cycleDatas.size(); i++) {
			if (!TextUtils.isEmpty(cycleDatas.get(i).androidVersion())) {
				if (Integer.valueOf(cycleDatas.get(i).androidVersion()) <= AppInfo.APP_VERSION) {
					showCycleDatas.add(cycleDatas.get(i));
				}
			}
		}

		cycleView.setImageResources(showCycleDatas,
				new MutiCycleViewHome.ImageCycleViewListener() {
					@Override
					public void onImageClick(int position, View imageView) {
						// The click position indexes the filtered list, not the full ad list.
						CycleData cycleData = showCycleDatas.get(position);
						// If the banner's type2 id leads to a lesson the user already has access
						// to, that lesson opens directly. Any exception while looking it up
						// (missing lesson or null data) is swallowed, and the banner's own link
						// type is handled instead.
						try {
							Type2Data type2 = GlobalRes
									.getInstance()
									.getBeans()
									.getLoginData()
									.getLessonData()
									.getType2s()
									.get(cycleData.getType2Id());
							if (type2.getHasAuth()) {
								DisplayTemplateMgr.start(type2, AtyHomeNew.this);
								return;
							}
						} catch (Exception e) {

						}
						// goods banners open the shop list with the link URL after marking the
						// home-banner source. url banners open the link through an ACTION_VIEW
						// browsable intent. Other types do nothing.
						switch (cycleData.getType()) {
						case goods:
							CacheShop.getInstance().setFromType(
									CacheShop.home_banner);
							CacheShop.getInstance().reqShopFrom(null);
							AtyShopListNew.startAty(AtyHomeNew.this,
									cycleData.getLinkUrl());
							break;
						case url:
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							intent.addCategory(Intent.CATEGORY_BROWSABLE);
							intent.setData(Uri.parse(cycleData.getLinkUrl()));
							startActivity(intent);
							break;
						default:
							break;
						}

					}

					@Override
					public void displayImage(CycleData cycleData,
							ADCycleItem adCycleItem) {
						// Images load through Glide with a round transform of radius 10.
						Glide.with(AtyHomeNew.this)
								.load(cycleData.getUrl())
								.transform(
										new GlideRoundTransform(AtyHomeNew.this, 10, true))
								.into(adCycleItem.getImageView());
					}
				});
		// Rotation also restarts in onResume, and onStop calls pushImageCycle.
		cycleView.startImageTimerTask();

	}

	private void initBottomOffset(int w) {
		// The offset is three eighths of the screen width left after two buttons. With 1080 px and
		// w = 360: (1080 - 720) / 8 * 3 = 135. The negative-case formula scales the button width
		// by screenWidth / 600 using integer arithmetic.
		float offset = (AppInfo.getScreenWidth() * 1.0f - 2 * w) / 8.0f * 3;
		if (offset < 0) {
			offset = (AppInfo.getScreenWidth() * 1.0f - 2 * w
					* AppInfo.getScreenWidth() / 600) / 8.0f * 3;
		}
		FrameLayout.LayoutParams flparams = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		// imgRewards2 and txtCreateClass get the offset as a left margin and txtLastLesson gets it
		// as a right margin, so the two w-wide buttons sit symmetrically.
		flparams.setMargins((int) offset, 0, 0, 0);
		findViewById(R.id.imgRewards2).setLayoutParams(flparams);

		RelativeLayout.LayoutParams rlParamsl = new RelativeLayout.LayoutParams(
				w, LayoutParams.WRAP_CONTENT);
		rlParamsl.addRule(RelativeLayout.CENTER_VERTICAL);
		rlParamsl.setMargins((int) offset, 0, 0, 0);
		rlParamsl.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		txtCreateClass.setLayoutParams(rlParamsl);

		RelativeLayout.LayoutParams rlParamsr = new RelativeLayout.LayoutParams(
				w, LayoutParams.WRAP_CONTENT);
		rlParamsr.addRule(RelativeLayout.CENTER_VERTICAL);
		rlParamsr.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rlParamsr.setMargins(0, 0, (int) offset, 0);
		txtLastLesson.setLayoutParams(rlParamsr);
	}

	/**
	 * Does nothing when the login data has no investigate data. An already parsed test starts at
	 * once. Otherwise the XML content is parsed first, and the test starts only if parsing returns
	 * true.
	 */
	private void goForLevelTest() {
		InvestigateData investigateData = GlobalRes.getInstance().getBeans()
				.getLoginData().getInvestigateData();
		if (investigateData != null) {

			if (CacheLevelTest.getInstance().isParsed()) {
				AtyLevelTestSimple.startAty(AtyHomeNew.this,
						AtyLevelTestSimple.START);
			} else {
				String levelTestXml = investigateData.getContent();
				if (investigateData == null
						&& TextUtils.isEmpty(levelTestXml)) {
				} else {
					if (CacheLevelTest.getInstance().initLevelTestXml(
							levelTestXml)) {
						AtyLevelTestSimple.startAty(AtyHomeNew.this,
								AtyLevelTestSimple.START);
					}
				}

			}
		}
	}

	private void refreshLessonDatas() {
		// Reloads the bottom list from the current unlock data. It requires adapterBottom, which
		// initData creates only when unlock data exists.
		adapterBottom.setDatas(GlobalRes.getInstance().getBeans()
				.getUnlockDatas().getType2s());
		adapterBottom.notifyDataSetChanged();
	}

	/**
	 * 设置本地课程数据
	 */
	private void setLocalData() {
		// Builds a pipe-terminated list of ids whose course lacks auth. For keys A (authorised), B
		// and C, it stores "B|C|", in map iteration order. If every course is authorised, "" is
		// stored, so the next check calls setLocalData again.
		Map<String, Type2Data> datas = getBeans().getUnlockDatas().getType2s();
		String ids = "";

		for (String key : datas.keySet()) {
			if (!datas.get(key).getHasAuth()) {
				ids += (key + "|");
			}
		}
		SettingHelper.setEditor(this, getBeans().getLoginName()
				+ COURSE_VERSION, ids);

	}

	/**
	 * 更新本地课程数据
	 */

	private void updateLocalData(String id) {
		// Removes one id from the stored list and rewrites it. For "B|C|" and id B it stores "C|".
		// split drops the trailing empty entry, so no empty ids are carried over.
		String[] ids = SettingHelper
				.getSharedPreferences(
						this,
						getBeans().getLoginName() + COURSE_VERSION, "").split(
						"\\|");
		String newIds = "";
		for (int i = 0; i < ids.length; i++) {
			if (!ids[i].equals(id)) {
				newIds += (ids[i] + "|");
			}
		}
		SettingHelper.setEditor(this, getBeans().getLoginName()
				+ COURSE_VERSION, newIds);
	}

	/**
	 * 比较上次新开的课程，首页显示new
	 */
	private void compareDatas() {
		// Each stored id was unauthorised when the snapshot was taken. An id whose course now has
		// auth gets the new flag on both the course and its lesson type. The loop stops at the
		// first id missing from the map. The snapshot is not changed here; an id leaves it only
		// through updateLocalData when the course is opened from the dialog.
		String[] ids = SettingHelper
				.getSharedPreferences(this, getBeans().getLoginName()
						+ COURSE_VERSION, "").split("\\|");
		Boolean isNew = false;
		Map<String, Type2Data> datas;
		// The obtained-lesson map is preferred when it exists, and the resulting map replaces the
		// main course adapter's data.
		if (getBeans().getObtainLesson() == null) {
			datas = getBeans().getUnlockDatas().getType2s();
		} else {
			datas = getBeans().getObtainLesson().getType2s();
		}
		for (int j = 0; j < ids.length; j++) {
			if (datas.get(ids[j]) == null) {
				break;
			}
			if (datas.get(ids[j]).getHasAuth()) {
				datas.get(ids[j]).setIsNew(1);
				datas.get(ids[j]).getLessonType().setIsNew(1);
				isNew = true;
			}
		}
		adapterMainCourse.setDatas(datas);
		adapterMainCourse.notifyDataSetChanged();

	}

	/**
	 * 底部如果有未解锁的数据，提供OBTAINLESSIN数据与新数据比较
	 */
	private void compareLessonInfo() {

		CacheBeans beans = GlobalRes.getInstance().getBeans();
		if (beans.getObtainLesson() == null) {

		} else {

			// Finds the first enabled bottom item that has no auth in the adapter but has auth in
			// the obtained-lesson map. Every such item's client id must be present in that map,
			// otherwise get returns null and the call fails.
			List<Type2Data> adapterDatasType2 = adapterBottom.getDatas();
			Map<String, Type2Data> obtainLessonType2 = beans
					.getObtainLesson().getType2s();
			for (int i = 0; i < adapterDatasType2.size(); i++) {
				if (adapterDatasType2.get(i).getEnabled()) {
					Type2Data type2Data = adapterDatasType2.get(i);
					if (!adapterDatasType2.get(i).getHasAuth()) {
						if (obtainLessonType2.get(type2Data.getClientId())
								.getHasAuth()) {
							// Users whose VIP value is neither svip nor fsvip see the overlay,
							// with back blocked through enabledAll, a scroll and the unlock
							// animation. The other users' item is flagged authorised at once, and
							// the scan restarts for the next one.
							if (!(ConfigConstants.Vip.fsvip.equals(beans
									.getLoginData().getInfoData().getVip())
									|| ConfigConstants.Vip.svip
											.equals(beans.getLoginData()
													.getInfoData().getVip()) ? true
									: false)) {
								markView.setVisibility(View.VISIBLE);
								showContent(false);
								enabledAll = true;
								final int[] positions = adapterBottom
										.getItemPos(type2Data.getClientId());
								int offset = adapterBottom.getDividerWidth();
								int iconWidth = (int) adapterBottom
										.getIconWidthByWholeHeight();
								// The scroll distance is (divider + icon width) times the column
								// index. With a divider of 20, an icon of 160 and column 5, that
								// is 900 px; on a 1080 px screen 900 > 540, so the scroll takes
								// 4000 ms.
								int distance = (offset + iconWidth)
										* positions[0];
								int scrollDuration;
								if (distance > AppInfo.getScreenWidth() >> 1) {
									scrollDuration = 4000;
								} else {
									scrollDuration = 2000;
								}
								hlvBottomCourse.scrollTo(distance,
										scrollDuration);
								showAnim(positions, type2Data);
								// Only one item is handled per call. The animation's end listener
								// calls compareLessonInfo again, so items unlock one after
								// another.
								return;
							} else {
								type2Data.setHasAuth(true);
								compareLessonInfo();
								return;
							}

						}
					}
				}
			}
			// Once no item is left to animate, the overlay is cleared and the bottom adapter is
			// reloaded from the obtained-lesson map.
			enabledAll = false;
			markView.setVisibility(View.GONE);
			adapterBottom.setDatas(obtainLessonType2);
			adapterBottom.notifyDataSetChanged();

		}
	}

	private void showAnim(final int[] positions, final Type2Data type2Data) {
		// Waits one second so the scroll can bring the column on screen before its view holder is
		// looked up.
		new Handler().postDelayed(new Runnable() {

			@Override
			@SuppressLint("NewApi")
			public void run() {

				AdapterHomeBottom.ViewHolder viewHolder = adapterBottom
						.getViewHolderByPos(positions[0]);
				// If the column's views are not laid out yet, the same animation is retried after
				// 500 ms. The overlay is hidden meanwhile, while enabledAll stays set.
				if (viewHolder == null || viewHolder.imgLevel == null || viewHolder.imgAnim == null
						|| viewHolder.txtName == null) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							showAnim(positions, type2Data);
						}
					}, 500);
					markView.setVisibility(View.GONE);
					return;
				}
				// positions[1] picks between the two item views of a column: 0 selects the first
				// set and anything else the second.
				final ImageView imgLevel = positions[1] == 0 ? viewHolder.imgLevel
						: viewHolder.imgLevel2;
				final ImageView imgAnim = positions[1] == 0 ? viewHolder.imgAnim
						: viewHolder.imgAnim2;
				final TextView txtName = positions[1] == 0 ? viewHolder.txtName
						: viewHolder.txtName2;
				AlphaAnimation alphaAnimation1 = new AlphaAnimation(1.0f, 0.0f);
				alphaAnimation1.setFillAfter(true);
				alphaAnimation1.setDuration(2000);
				imgLevel.startAnimation(alphaAnimation1);
				imgLevel.startAnimation(alphaAnimation1);
				// The item is flagged authorised before the animation ends, so the next
				// compareLessonInfo pass skips it instead of animating it again.
				type2Data.setHasAuth(true);
				imgAnim.setVisibility(View.VISIBLE);

				AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
				alphaAnimation.setFillAfter(true);
				alphaAnimation.setDuration(2000);
				imgAnim.startAnimation(alphaAnimation);
				alphaAnimation
						.setAnimationListener(new AlphaAnimation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation
                                                                         animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								compareLessonInfo();
							}

							@Override
							public void onAnimationRepeat(Animation
                                                                         animation) {
							}
						});

				// The name colour is animated between the two ARGB values over 2 s where
				// ObjectAnimator exists. Older SDKs just set the final colour.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					ObjectAnimator txtColorAnimator = ObjectAnimator.ofObject(
							txtName, "textColor", new ArgbEvaluator(),
							0xffe9e9e9, 0xff5cd4e3);
					txtColorAnimator.setDuration(2000).start();
				} else {
					txtName.setTextColor(0xff5cd4e3);
				}

			}
		}, 1000);

	}

	private void refreshLastLessonInfo() {

		CacheBeans beans = GlobalRes.getInstance().getBeans();
		// The last-lesson button is made visible only when a last id exists, its prefix fits the
		// user kind ("101" excluded for meten users, "102" for others), and both last names are
		// non-empty. This method never hides the button.
		if (beans.getLastType2Id() == null
				|| (beans.isMetenUser() && beans.getLastType2Id().startsWith(
				"101"))
				|| (!beans.isMetenUser() && beans.getLastType2Id()
				.startsWith("102"))
				|| TextUtils.isEmpty(beans.getLastType4Name())
				|| TextUtils.isEmpty(beans.getLastType5Name())) {

		} else {
			txtLastLesson.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void notice() {
		super.notice();

		ModuleMsgData msg = GlobalRes.getInstance().getBeans().getMsgDatas();
		// The badged menu button shows when there is any chat message, a system message or a
		// positive gift count. The message data and its gift count must be non-null.
		if (CacheChat.getInstance().getAllMsgCountTotal() <= 0
				&& msg.isSystemMsg() == false
				&& msg.getGiftMsg().intValue() <= 0) {
			btnMenuWithMsg.setVisibility(View.GONE);
			btnMenu.setVisibility(View.VISIBLE);
		} else {
			btnMenuWithMsg.setVisibility(View.VISIBLE);
			btnMenu.setVisibility(View.GONE);
		}
	}

	private void hidePaopaos() {

		giftMask.setVisibility(View.GONE);

		flCsPaopao.setVisibility(View.GONE);
		flGiftPaopao.setVisibility(View.GONE);
	}

	private View giftMask;

	@Override
	public void onClick(View v) {
		// Every tap closes the bubbles first. This includes taps on the gift mask and the gift
		// bubble, which have no case below and so only close.
		hidePaopaos();// 首先隐藏之前所有弹出的界面

		switch (v.getId()) {
		case R.id.btnLevelTest: {

			goForLevelTest();
			return;

		}
		case R.id.btnMenu:
		case R.id.btnMenuWithMsg: {
			getSlidingMenu().toggle(true);
			return;
		}
		case R.id.imgGift: {
			// Defaults to 1 when nothing is stored. If the configured gift version is higher, the
			// icon is swapped and that version is stored, so the swap happens once per version.
			int giftVersion = SettingHelper.getSharedPreferences(this,
					GIFT_VERSION, 1);
			if (giftVersion < ConfigConstants.GIFT_VERSION) {
				imgGift.setImageResource(R.drawable.icon_gift);
				SettingHelper.setEditor(this, GIFT_VERSION,
						ConfigConstants.GIFT_VERSION);
			}
			giftMask.setVisibility(View.VISIBLE);
			flGiftPaopao.setVisibility(View.VISIBLE);
			return;
		}
		case R.id.imgCs: {
			AtyContactUs.startAty(this);
			return;
		}
		case R.id.txtCreateClass: {
			intoClass();
			return;
		}
		// Falls through, so both VIP images open the VIP goods. imgVipP is hidden, and isClickVip
		// makes refreshIcons show imgVip afterwards.
		case R.id.imgVip: {
		}
		case R.id.imgVipP: {
			String goodsId = GlobalRes.getInstance().getBeans().getLoginData()
					.getInfoData().getVipGoodsId() + "";
			AtyShopListNew.startAty(this, goodsId);
			isClickVip = true;
			imgVipP.setVisibility(View.GONE);
			return;
		}

		case R.id.imgShop: {
			AtyShopListNew.startAty(this);
			// Storing the current shop version makes refreshIcons show the plain shop icon from
			// then on.
			if (SettingHelper.getSharedPreferences(this, SHOP_VERSION, 0) != ConfigConstants.SHOP_VERSION) {
				SettingHelper.setEditor(this, SHOP_VERSION,
						ConfigConstants.SHOP_VERSION);
			}
			return;
		}

		case R.id.txtLastLesson: {
			AtyAccountCenterNew.startAty(this);
			return;
		}
		case R.id.txtCsPaopao: {
			// Copies the string resource to the clipboard and confirms it with a toast.
			ClipboardUtils.copy(getString(R.string.aboutWX));
			Toast.makeText(this, R.string.aboutClipboardTip, Toast.LENGTH_SHORT)
					.show();
			return;
		}
		default:
			break;
		}
	}

	/**
	 * Does nothing for a null course. A disabled course gives levelTip1. An unauthorised course
	 * whose id is in the login's client id list gives levelTip3 and stops. Any other unauthorised
	 * course gives levelTip2 and requests the goods for that lesson, opening the shop on success.
	 * An authorised course starts the lesson.
	 */
	private void onLessonSelectAndCheck(final Type2Data data) {
		isHave = false;
		List<String> datas = GlobalRes.getInstance().getBeans()
				.getLoginData().getClientIds();
		if (data != null) {

			if (!data.getEnabled()) {
				Toast.makeText(this, R.string.levelTip1, Toast.LENGTH_SHORT)
						.show();
			} else {

				if (datas != null) {
					for (int i = 0; i < datas.size(); i++) {
						if (data.getClientId().equals(datas.get(i))) {
							if (!data.getHasAuth()) {
								Toast.makeText(this, R.string.levelTip3,
										Toast.LENGTH_SHORT).show();
								isHave = true;
								return;
							} else {
								break;
							}
						}
					}
				}

				if (!data.getHasAuth() && !isHave) {
					Toast.makeText(this, R.string.levelTip2, Toast.LENGTH_SHORT)
							.show();
					showLoading();
					// Loading is hidden in onComplete, and the shop opens only when onSuccess
					// receives a non-null result. An error does nothing more.
					CacheShop.getInstance().reqGoodsLesson(
							new ICacheCallback<GoodsData>() {
								@Override
								public void onComplete(GoodsData r) {
									hideLoading();
								}

								@Override
								public void onSuccess(GoodsData r) {
									if (r != null) {
										AtyShopListNew.startAty(AtyHomeNew.this,
												r.getGoodsId().toString());
									}
								}

								@Override
								public void onError(GoodsData type) {
								}
							}, data.getClientId());
				} else {
					DisplayTemplateMgr.start(data, this);
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Handles both the bottom list and the course dialog's list; the main list has its own
		// listener. Any open course dialog is dismissed first.
		if (dialogCourse != null) {
			dialogCourse.dismiss();
		}
		Type2Data data = null;
		if (parent.getAdapter().equals(adapterBottom)) {
			// Each bottom column holds an array of courses, and the touched view holder's index
			// picks which one was tapped.
			Type2Data[] type2s = adapterBottom.getItem(position);
			AdapterHomeBottom.ViewHolder viewHolder = adapterBottom
					.getViewHolderByPos(position);
			data = type2s[viewHolder.index];

		} else {
			data = adapterDialog.getItem(position);
			// Opening a course marked new clears the mark and removes its id from the stored
			// snapshot, so compareDatas will not mark it again.
			if (data.getIsNew() != null) {
				data.setIsNew(null);
				data.getLessonType().setIsNew(null);
				updateLocalData(data.getClientId());
				adapterDialog.notifyDataSetChanged();
			}
		}
		onLessonSelectAndCheck(data);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent
			data) {
		// Any returning child activity triggers a full re-sync: menu badge, snapshot or
		// comparison, the unlock animation, icons and the last-lesson button. The request-specific
		// handling follows.
		super.onActivityResult(requestCode, resultCode, data);
		notice();

		String storedIds = SettingHelper
				.getSharedPreferences(this, getBeans()
						.getLoginName() + COURSE_VERSION, "");
		if (TextUtils.isEmpty(storedIds)) {
			setLocalData();
		} else {
			compareDatas();
		}
		compareLessonInfo();
		refreshIcons();
		refreshLastLessonInfo();
		switch (requestCode) {
		case 1000: {
			showLoading();
			// Sends the level currently held in the login data to the server and hides loading
			// when the reply arrives.
			int level = GlobalRes.getInstance().getBeans()
					.getLoginData()
					.getInfoData().getLevel();
			new TaskReqSetLevel(CODE_NORMAL,
					new BaseTask.CallbackNoticeView<Void, Boolean>() {
						@Override
						public void onProgressUpdate(int tag, Void[] params) {

						}

						@Override
						public void refreshView(int tag, Boolean result) {
							hideLoading();
							if (result != null && !result) {

							}
						}
					}, level);
			break;
		}
		case 1018: {
			// Result 20 opens class recommendations. A result of 1 from the account center
			// finishes this activity.
			if (resultCode == 20) {
				AtyClassRecommend.startAty(this);
			}
			break;
		}
		case AtyAccountCenterNew.REQUEST_ACCOUNT_CENTER: {
			if (resultCode == 1) {
				finish();
			}
			break;
		}
		case 3000: {
			if (imgRecommend != null) {
				imgRecommend.clearAnimation();
				imgRecommend.setVisibility(View.GONE);
			}
			break;
		}

		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// A checked button means speech is off. The value is kept globally and sent through the
		// settings task, with the other settings passed as null.
		boolean speech = !isChecked;
		GlobalRes.getInstance().getBeans()
				.setSpeechEnabled(speech);
		new TaskReqSettings(0, new BaseTask.CallbackNoticeView<Void, Boolean>() {
			@Override
			public void onProgressUpdate(int tag, Void[] values) {
			}

			@Override
			public void refreshView(int tag, Boolean result) {
			}
		}, null, speech, null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key is consumed while the unlock animation runs. Back closes an open menu,
		// otherwise it goes to the two-step exit.
		if (enabledAll) {
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (getSlidingMenu().isMenuShowing()) {
				getSlidingMenu().showContent();
			} else {
				exit();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void exit() {
		// Back presses are ignored while loading is shown. The first press sets the flag and shows
		// a toast, and the handler clears the flag after 2000 ms. A second press within that time
		// finishes this and all stacked activities, stops the download service, clears the
		// obtained lessons and ends the process.
		if (isLoading()) {
			return;
		}
		if (!isExit) {
			isExit = true;
			Toast.makeText(getApplicationContext(), R.string.backExit,
					Toast.LENGTH_SHORT).show();
			mHandler.sendEmptyMessageDelayed(CODE_NORMAL, 2000);
		} else {
			finish();
			stopService(new Intent(this, Type4DownLoadService.class));

			List<Activity> atyList = GlobalApp.getInstance()
					.getStackActivities();
			if (atyList != null) {
				for (int i = 0; i < atyList.size(); i++) {
					atyList.get(i).finish();
				}
			}
			getBeans().setObtainLesson(null);

			System.exit(0);
		}
	}

	/**
	 * Static, so the flag is shared by every instance of this activity and outlives any single
	 * one.
	 */
	private static boolean isExit = false;

	/**
	 * Built with the no-argument Handler constructor, so it uses the looper of the thread that
	 * first loads this class. Its only job is resetting the exit flag.
	 */
	private static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};

	@Override
	protected void onResume() {
		// Needs adapterMainCourse, which initData creates only when unlock data exists.
		adapterMainCourse.notifyDataSetChanged();

		List<Activity> activities = GlobalApp
				.getInstance().getStackActivities();
		// When the entry at index 1 of the app's activity stack list is a level-test activity, the
		// bottom list is reloaded from the unlock data.
		if (activities.size() > 1
				&& ((activities.get(1) instanceof AtyLevelTestSimple) || (activities
						.get(1) instanceof AtyLevelTest))) {
			refreshLessonDatas();
		}

		if (cycleView != null) {
			cycleView.startImageTimerTask();
		}
		super.onResume();
	}

	@Override
	protected void onStop() {
		if (cycleView != null) {
			cycleView.pushImageCycle();
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public static void startAty(Context context) {
		// Starts this screen with a plain intent and no extras, so the goods id and "regist"
		// branches in initData stay inactive.
		Intent intent = new Intent(context, AtyHomeNew.class);
		context.startActivity(intent);
	}

	private final static String TOURISM = "11101";
}
