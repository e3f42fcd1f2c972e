/*
 * Drives the shop's purchase flow end to end under Robolectric. Each test logs in, reaches an
 * order page through the base class helpers (order, orderFromList, buy, next), taps a payment row
 * and follows the started activities to the success page. Each purchase is then checked on both
 * sides: in the app's cached login data, read through info(), and in the server's account state.
 * The third test also enters the shop from the account centre and from the home screen's VIP icon.
 */
package com.norritia.english.view.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.widget.TextView;

import com.norritia.english.cache.GlobalRes;
import com.norritia.english.config.ConfigConstants;
import com.norritia.english.entity.server.shop.OrderData;
import com.norritia.english.entity.server.user.InfoData;
import com.norritia.english.view.home.AtyHomeNew;
import com.norritia.english.view.menu.AtyAccountCenterNew;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Buying goods: detail, order, pay with coins or the balance, success page.
 */
public class ShopBuyTest extends ShopTestBase {

	/**
	 * Looks the InfoData up again on every call instead of keeping it, because a refresh can
	 * replace the object; the VIP test relies on this by comparing references.
	 */
	private InfoData info() {
		return GlobalRes.getInstance().getBeans().getLoginData().getInfoData();
	}

	@Test
	public void buyWithCoinsUnlocksTheLessonAndShowsTheSuccessPage() {
		login("alice", "alice123");
		AtyShopOrderPay pay = order(2);
		// The order number is kept so the success page, and its rebuilt copy, can be matched
		// against this exact order.
		String orderNo = ((TextView) pay.findViewById(R.id.txtOrderNo)).getText().toString();
		// Goods 2 is priced in coins, so the pay page shows the amount followed by 金币 rather than
		// a yuan price.
		assertEquals("100.0金币", ((TextView) pay.findViewById(R.id.txtPayValue)).getText().toString());

		pay.findViewById(R.id.flScorePay).performClick();
		// The coin payment opens the success page directly, with no outside payment screen in
		// between.
		AtyShopPurchaseSuccess success = next(pay, AtyShopPurchaseSuccess.class);
		assertEquals(orderNo, ((TextView) success.findViewById(R.id.txtOrderNo)).getText().toString());
		// rebuilt from its intent (as after the process was gone), after another order's page was opened
		AtyShopPurchaseSuccess.startAty(pay, new OrderData());
		// Building a fresh activity from the first success page's intent proves the order number
		// comes from that intent's extras. It does not come from whatever the later startAty call
		// with an empty OrderData left behind.
		success = Robolectric.buildActivity(AtyShopPurchaseSuccess.class, success.getIntent()).setup().get();
		assertEquals(orderNo, ((TextView) success.findViewById(R.id.txtOrderNo)).getText().toString());
		// The first account starts with 200 coins (the list test's credits URL ends in
		// credits=200), so paying 100.0 leaves 100, both in the cache and on the server.
		assertEquals(100, info().getMoney2());
		assertEquals(100, server.state.account("alice").money2);
		// The bought lesson's c104 entry in the cached obtained-lesson table gains its
		// authorisation without a new login.
		assertTrue(GlobalRes.getInstance().getBeans().getObtainLesson().getType2s().get("c104").getHasAuth());
	}

	@Test
	public void buyWithTheBalanceUnlocksTheLesson() {
		login("alice", "alice123");
		// R.id.goods is the left slot of the first goods row, which the list test shows as the
		// cash goods priced in yuan.
		AtyShopOrderPay pay = orderFromList(R.id.goods);
		// Checked before tapping, so a disabled row fails here rather than as a timeout waiting
		// for a next activity.
		assertTrue(pay.findViewById(R.id.flCashPay).isClickable());

		pay.findViewById(R.id.flCashPay).performClick();
		assertNotNull(next(pay, AtyShopPurchaseSuccess.class));
		// The balance is a double in the cache, compared with a tolerance, and an integer on the
		// server.
		assertEquals(20.0, info().getMoney(), 0.001);
		assertEquals(20, server.state.account("alice").money);
		assertTrue(GlobalRes.getInstance().getBeans().getObtainLesson().getType2s().get("c105").getHasAuth());
	}

	@Test
	public void theAccountCentreAndTheHomeVipIconOpenTheVipGoodsAndBuyingItMakesTheUserVip() {
		// The balance is set on the server before login, so the login data carries it and the
		// later cash payment succeeds.
		server.state.account("bob").money = 30;
		login("bob", "bob123");
		InfoData loggedIn = info();
		AtyAccountCenterNew centre = Robolectric.buildActivity(AtyAccountCenterNew.class).setup().get();
		// Opening the account centre reloads the user info; waiting for a new object makes the
		// later getVip check read data from after that reload.
		waitFor(() -> info() != loggedIn);
		centre.findViewById(R.id.btnBuySvip).performClick();
		// The account centre's path is only followed to the detail page; the home icon's path is
		// the one that buys.
		next(next(centre, AtyShopListNew.class), AtyShopItemDetail.class);
		AtyHomeNew home = Robolectric.buildActivity(AtyHomeNew.class).setup().get();
		home.findViewById(R.id.imgVipP).performClick();
		AtyShopOrderPay pay = buy(next(next(home, AtyShopListNew.class), AtyShopItemDetail.class));
		pay.findViewById(R.id.flCashPay).performClick();
		next(pay, AtyShopPurchaseSuccess.class);
		// The app stores VIP as the ConfigConstants value while the server keeps the string vip.
		assertEquals(ConfigConstants.Vip.vip, info().getVip());
		assertEquals("vip", server.state.account("bob").vip);
	}
}
