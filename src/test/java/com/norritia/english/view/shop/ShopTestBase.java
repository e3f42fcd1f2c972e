package com.norritia.english.view.shop;

import static org.robolectric.Shadows.shadowOf;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.MyPullToRefreshGridView;
import com.norritia.english.AppTestBase;
import com.norritia.english.entity.ICacheCallback;
import com.norritia.english.entity.cache.CacheShop;
import com.norritia.english.entity.server.shop.OrderData;

import org.robolectric.Robolectric;

import java.util.function.Consumer;

/**
 * Shop tests: follow the screens the app starts, reach a goods' order page, run CacheShop requests.
 */
public abstract class ShopTestBase extends AppTestBase {

	/** Waits for the next screen that from starts. */
	protected Intent next(Activity from) {
		// An array so the lambda can assign to it. getNextStartedActivity removes the intent it
		// returns, so each call yields the next screen.
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Opens the goods' detail from a plain screen and creates its order: the order page. */
	protected AtyShopOrderPay order(int goodsId) {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		AtyShopItemDetail.startAty(host, goodsId);
		return buy(next(host, AtyShopItemDetail.class));
	}

	/** Opens the shop list, taps a goods of its first goods row (slot R.id.goods or goods2) and buys it. */
	protected AtyShopOrderPay orderFromList(int slot) {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		AtyShopListNew.startAty(host);
		AtyShopListNew shop = next(host, AtyShopListNew.class);
		GridView grid = ((MyPullToRefreshGridView) shop.findViewById(R.id.pullRefreshList)).getRefreshableView();
		waitFor(() -> grid.getAdapter().getCount() > 2);
		grid.getAdapter().getView(2, null, grid).findViewById(slot).performClick();
		return buy(next(shop, AtyShopItemDetail.class));
	}

	protected AtyShopOrderPay buy(AtyShopItemDetail detail) {
		// A tap before the buy button is enabled would do nothing.
		waitFor(() -> detail.findViewById(R.id.btnBuy).isEnabled());
		detail.findViewById(R.id.btnBuy).performClick();
		return next(detail, AtyShopOrderPay.class);
	}

	/** Runs one CacheShop request and returns what its callback got (null on error). */
	protected <T> T call(Consumer<ICacheCallback<T>> request) {
		// The box starts with this, a marker no callback can produce, so a null from onError still
		// ends the wait.
		final Object[] box = new Object[] { this };
		request.accept(new ICacheCallback<T>() {
			@Override
			public void onSuccess(T result) {
				box[0] = result;
			}

			@Override
			public void onError(T result) {
				box[0] = null;
			}

			@Override
			public void onComplete(T result) {
			}
		});
		waitFor(() -> box[0] != this);
		@SuppressWarnings("unchecked")
		T result = (T) box[0];
		return result;
	}

	/** The state of an order of the logged-in user, asked through CacheShop. */
	protected int orderState(String orderNo) {
		// reqOrderDetail reads the shared current order id, so this replaces whatever order id
		// CacheShop held.
		CacheShop.getInstance().setCurrentOrderId(orderNo);
		OrderData order = call(cb -> CacheShop.getInstance().reqOrderDetail(cb));
		// If the detail request fails, call returns null and this line throws a
		// NullPointerException.
		return order.getState();
	}

	/** Lets the main looper and the requests run for a while (for paths that show nothing). */
	protected void idleFor(long millis) {
		// Wall-clock time, while waitFor keeps the loopers and requests running.
		long end = System.currentTimeMillis() + millis;
		waitFor(() -> System.currentTimeMillis() > end);
	}
}
