/*
 * Covers the pay page's outside payment paths and their failures. payBy opens the payment dialog
 * (fragment tag "dialog") and taps a row. The outcome is then read from the next started activity,
 * the latest toast, the title of the DialogAlertFragment tagged "dialogAlert", or the log. PayTask
 * answers cancelled unless a test has called answerNextPay, and a queued answer is used by the
 * next pay only; WXAPIFactory.answerNextPay is called the same way before a WeChat pay, and the
 * Huawei cashier activity always returns a cancel. Failed paths are confirmed by orderState still
 * reporting 0 from the server.
 */
package com.norritia.english.view.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.com.shuangge.phone.ShuangEnglish.R;
import air.com.shuangge.phone.ShuangEnglish.wxapi.WXPayEntryActivity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.huawei.hms.activity.BridgeActivity;
import com.norritia.english.cache.GlobalRes;
import com.norritia.english.config.ConfigConstants;
import com.norritia.english.entity.cache.CacheShop;
import com.norritia.english.entity.server.shop.OrderData;
import com.norritia.english.view.component.HuaweiPayActivity;
import com.norritia.english.view.component.dialog.DialogAlertFragment;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The outside payments (Alipay, WeChat, Huawei) answer unpaid unless a test says paid; the order query's codes;
 * too few coins; the payment dialog's 取消.
 */
public class ShopPayTest extends ShopTestBase {

	/** Opens the pay page's payment dialog and taps one of its rows. */
	private void payBy(AtyShopOrderPay pay, int row) {
		pay.findViewById(R.id.flPay).performClick();
		// The dialog fragment is added asynchronously, so the test waits for its tag before
		// casting the lookup and tapping a row in the dialog's own view.
		waitFor(() -> pay.getSupportFragmentManager().findFragmentByTag("dialog") != null);
		((DialogOrderPay) pay.getSupportFragmentManager().findFragmentByTag("dialog")).getView()
				.findViewById(row).performClick();
	}

	private void waitForToast(String text) {
		// Only the most recent toast is compared, so a matching toast that a later one replaced
		// does not satisfy the wait.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private String alertTitle(FragmentActivity aty) {
		waitFor(() -> aty.getSupportFragmentManager().findFragmentByTag("dialogAlert") != null);
		// The alert's message is carried in its title, which is what the order query tests
		// compare.
		return ((DialogAlertFragment) aty.getSupportFragmentManager().findFragmentByTag("dialogAlert")).getTitle();
	}

	private String orderNo(Activity pay) {
		return ((TextView) pay.findViewById(R.id.txtOrderNo)).getText().toString();
	}

	@Test
	public void alipayAndWechatCancelledSayFailedAndLeaveTheOrderUnpaid() {
		login("alice", "alice123");
		AtyShopOrderPay pay = order(1);
		// With no answer queued, PayTask returns status 6001 with its cancelled memo, so the page
		// toasts 支付失败 and starts nothing.
		payBy(pay, R.id.flzfb);
		waitForToast("支付失败");
		assertNull(shadowOf(pay).getNextStartedActivity());

		payBy(pay, R.id.flwx);
		// WeChat's outcome comes back through WXPayEntryActivity, which shows the failure text
		// itself.
		WXPayEntryActivity result = next(pay, WXPayEntryActivity.class);
		assertEquals("支付失败", ((TextView) result.findViewById(R.id.txtResult)).getText().toString());
		assertNull(shadowOf(result).getNextStartedActivity());
		// State 0 after both attempts shows neither one marked the order paid, and the account's
		// balance of 50 is unchanged.
		assertEquals(0, orderState(orderNo(pay)));
		assertEquals(50, server.state.account("alice").money);
	}

	@Test
	public void wechatPaidGrantsTheLessonAndOpensTheSuccessPage() {
		login("bob", "bob123");
		AtyShopOrderPay pay = order(6);
		// Queues an answer of 0 for the next WeChat pay; the result screen then forwards to the
		// success page and the lesson is granted.
		WXAPIFactory.answerNextPay(0);
		payBy(pay, R.id.flwx);
		assertNotNull(next(next(pay, WXPayEntryActivity.class), AtyShopPurchaseSuccess.class));
		assertTrue(GlobalRes.getInstance().getBeans().getObtainLesson().getType2s().get("c106").getHasAuth());
	}

	@Test
	public void cancelClosesThePayDialog() {
		login("alice", "alice123");
		AtyShopOrderPay pay = order(1);
		payBy(pay, R.id.flCancel);
		// Tapping the cancel row must remove the fragment, so the test waits until the tag lookup
		// returns null.
		waitFor(() -> pay.getSupportFragmentManager().findFragmentByTag("dialog") == null);
	}

	@Test
	public void huaweiCashierCancelledEndsUnpaid() {
		login("alice", "alice123");
		// The order is created straight through CacheShop because the Huawei order page is opened
		// from an OrderData, not from a detail page.
		OrderData order = call(cb -> CacheShop.getInstance().reqCreateOrder(cb, 1, 6, null, 0));
		AtyShopOrderHuaweiPay pay = tapHuaweiPay(order);
		HuaweiPayActivity hw = next(pay, HuaweiPayActivity.class);

		// Robolectric does not run started activities. The test therefore builds the cashier from
		// the intent HuaweiPayActivity sent and hands its result back with receiveResult, as the
		// system would. That result is RESULT_OK with return code 30000 and the message 用户取消.
		Intent toCashier = next(hw);
		BridgeActivity cashier = Robolectric.buildActivity(BridgeActivity.class, toCashier).setup().get();
		shadowOf(hw).receiveResult(toCashier, shadowOf(cashier).getResultCode(), shadowOf(cashier).getResultIntent());
		assertTrue(hw.isFinishing());
		// The cancel shows nothing on screen, so it is detected from a log line beginning with the
		// failure text and reason.
		assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("支付失败：用户取消")));
		assertNull(shadowOf(pay).getNextStartedActivity());
		assertEquals(0, orderState(order.getOrderNo()));
	}

	@Test
	public void theHuaweiPayScreenIsRebuiltWithItsOrder() {
		login("alice", "alice123");
		OrderData order = call(cb -> CacheShop.getInstance().reqCreateOrder(cb, 1, 6, null, 0));
		AtyShopOrderHuaweiPay pay = tapHuaweiPay(order);
		// recreate destroys and rebuilds the activity, so the ware name shown afterwards must come
		// from the intent again. The view is awaited after each build because the layout is filled
		// in later.
		ActivityController<HuaweiPayActivity> hw = Robolectric.buildActivity(HuaweiPayActivity.class, next(pay)).setup();
		waitFor(() -> hw.get().findViewById(R.id.ware_name) != null);
		hw.recreate();
		waitFor(() -> hw.get().findViewById(R.id.ware_name) != null);
		assertEquals("商品名称: " + order.getGoodsName(), ((TextView) hw.get().findViewById(R.id.ware_name)).getText().toString());
	}

	/** Opens the Huawei order page for the order and taps its pay row. */
	private AtyShopOrderHuaweiPay tapHuaweiPay(OrderData order) {
		// A plain host activity is used so next can read the intent that startAty sends from it.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		AtyShopOrderHuaweiPay.startAty(host, order);
		AtyShopOrderHuaweiPay pay = next(host, AtyShopOrderHuaweiPay.class);
		pay.findViewById(R.id.flHwPay).performClick();
		return pay;
	}

	@Test
	public void orderQueryCodesPaidBeingCheckedAndFailed() {
		login("bob", "bob123");
		// 0: Alipay says paid and has told the server: the VIP is given, success page
		AtyShopOrderPay pay = order(3);
		// For 9000, PayTask posts the paid notice to the order's notify_url before returning, so
		// the server already has the order paid when the app queries it.
		PayTask.answerNextPay("9000");
		payBy(pay, R.id.flzfb);
		assertTrue(next(pay, AtyShopPurchaseSuccess.class) != null);
		assertEquals("vip", server.state.account("bob").vip);
		assertEquals(ConfigConstants.Vip.vip, GlobalRes.getInstance().getBeans().getLoginData().getInfoData().getVip());

		// 1: Alipay's answer is still being confirmed
		pay = order(6);
		// 8000 sends no notice, so the order stays at state 0 and the page shows the
		// still-being-checked alert.
		PayTask.answerNextPay("8000");
		payBy(pay, R.id.flzfb);
		assertEquals("支付验证中，请稍候", alertTitle(pay));
		assertEquals(0, orderState(orderNo(pay)));

		// other: the server can't be reached
		pay = order(6);
		PayTask.answerNextPay("9000");
		// Nothing listens on port 1 of the loopback address, so the app's order query fails and
		// the page shows the connection-failed alert.
		ConfigConstants.SERVER_URL = "http://127.0.0.1:1";
		payBy(pay, R.id.flzfb);
		assertEquals("服务器连接失败，请重试", alertTitle(pay));
	}

	@Test
	public void tooFewCoinsBuyNothing() {
		login("bob", "bob123");
		AtyShopOrderPay pay = order(2);
		// The second account holds 20 coins and goods 2 costs 100, so the coin payment is refused.
		pay.findViewById(R.id.flScorePay).performClick();
		// The refusal shows nothing to wait for, so the test lets the looper and requests run for
		// 1500 ms before checking that nothing changed.
		idleFor(1500);
		assertNull(shadowOf(pay).getNextStartedActivity());
		assertEquals(20, GlobalRes.getInstance().getBeans().getLoginData().getInfoData().getMoney2());
		assertEquals(20, server.state.account("bob").money2);
		assertEquals(0, orderState(orderNo(pay)));
	}
}
