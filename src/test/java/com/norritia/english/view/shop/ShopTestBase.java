package com.norritia.english.view.shop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.app.Activity;
import android.content.Intent;

import com.norritia.english.AppTestBase;

import org.robolectric.Robolectric;

/**
 * Shop tests: follow the screens the app starts, and reach a goods' order page.
 */
public abstract class ShopTestBase extends AppTestBase {

	/** Waits for the next screen that from starts, checks its class and starts it. */
	protected <T extends Activity> T follow(Activity from, Class<T> cls) {
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(cls.getName(), next[0].getComponent().getClassName());
		return Robolectric.buildActivity(cls, next[0]).setup().get();
	}

	/** Opens the goods' detail from a plain screen and creates its order: the order page. */
	protected AtyShopOrderPay order(int goodsId) {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		AtyShopItemDetail.startAty(host, goodsId);
		AtyShopItemDetail detail = follow(host, AtyShopItemDetail.class);
		waitFor(() -> detail.findViewById(R.id.btnBuy).isEnabled());
		detail.findViewById(R.id.btnBuy).performClick();
		return follow(detail, AtyShopOrderPay.class);
	}
}
