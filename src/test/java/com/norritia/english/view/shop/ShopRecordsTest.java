/*
 * Creates four coin-paid orders through CacheShop, then opens the purchase records list and checks
 * its paging. After a fixed 480 by 800 layout, a pull-up adds one row whose order is the first one
 * created, and AtyShopPurchaseRecords.last holds that order number. Tapping that row opens
 * AtyShopOrderDetails, which shows the order as paid.
 */
package com.norritia.english.view.shop;

import static org.junit.Assert.assertEquals;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norritia.english.entity.cache.CacheShop;
import com.norritia.english.entity.server.shop.OrderData;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Purchase records: paid orders, newest first, the next page on pull-up; an order's details.
 */
public class ShopRecordsTest extends ShopTestBase {

	/** A finger pulling the list up from y0 to y1. */
	private void pullUp(View v, float y0, float y1) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
		for (int i = 1; i <= 60; i++) {
			// Each of the 60 moves covers a sixtieth of the way, 10 ms apart; from 400 to -200
			// that is 10 px up per step.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y0 + (y1 - y0) * i / 60, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, y1, 0));
	}

	@Test
	public void recordsPageWithLastAndOpenAnOrder() {
		login("alice", "alice123");
		String[] orderNos = new String[4];
		for (int i = 0; i < 4; i++) {
			OrderData o = call(cb -> CacheShop.getInstance().reqCreateOrder(cb, 1, 4, null, 1));
			// The explicit type argument gives call its T, because the result is not assigned to
			// anything.
			this.<OrderData>call(cb -> CacheShop.getInstance().reqOrderBuyScore(cb, o.getOrderNo()));
			orderNos[i] = o.getOrderNo();
		}
		String first = orderNos[0];
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		AtyShopPurchaseRecords.startAty(host);
		AtyShopPurchaseRecords records = next(host, AtyShopPurchaseRecords.class);
		PullToRefreshListView lv = (PullToRefreshListView) records.findViewById(R.id.lv);
		ListView list = lv.getRefreshableView();
		waitFor(() -> list.getAdapter().getCount() > 2);
		View root = records.getWindow().getDecorView();
		// Robolectric does not lay out the window by itself; measuring and laying out at a fixed
		// size gives the list a real height, so the drag can reach its end and trigger loading.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		int orders = list.getAdapter().getCount();

		pullUp(lv, 400, -200);
		waitFor(() -> list.getAdapter().getCount() == orders + 1);
		// Records run newest first, so the oldest order, created first, sits in the row just
		// before the list's trailing row.
		OrderData last = (OrderData) list.getItemAtPosition(list.getAdapter().getCount() - 2);
		assertEquals(first, last.getOrderNo());
		assertEquals(first, AtyShopPurchaseRecords.last);

		// performItemClick with a null view relies on the position alone to choose the order.
		list.performItemClick(null, list.getAdapter().getCount() - 2, 0);
		AtyShopOrderDetails details = next(records, AtyShopOrderDetails.class);
		waitFor(() -> first.equals(((TextView) details.findViewById(R.id.txtOrderNo)).getText().toString()));
		assertEquals("已支付", ((TextView) details.findViewById(R.id.txtState)).getText().toString());
	}
}
