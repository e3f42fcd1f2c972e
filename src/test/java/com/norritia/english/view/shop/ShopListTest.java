package com.norritia.english.view.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.MyPullToRefreshGridView;
import com.norritia.english.cache.GlobalRes;
import com.norritia.english.config.ConfigConstants;
import com.norritia.english.entity.cache.CacheShop;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/**
 * The shop list: banners, the cash and credits tabs, goods two per row, pull up for the next page.
 */
@Config(qualifiers = "w480dp-h1600dp")
public class ShopListTest extends ShopTestBase {

	/** A finger dragging the view from y0 to y1. */
	static void drag(View v, float y0, float y1) {
		// All events share the down time t; moves come every 10 ms, and the up comes at 700 ms.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
		for (int i = 1; i <= 60; i++) {
			// y moves in 60 equal steps: from 400 to -200 that is 10 px per step.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y0 + (y1 - y0) * i / 60, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, y1, 0));
	}

	@Test
	public void listShowsBannersTabsAndGoodsAndPagesOnPullUp() {
		login("alice", "alice123");
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		AtyShopListNew.startAty(host);
		AtyShopListNew shop = next(host, AtyShopListNew.class);
		MyPullToRefreshGridView ptr = (MyPullToRefreshGridView) shop.findViewById(R.id.pullRefreshList);
		GridView grid = ptr.getRefreshableView();
		ListAdapter adapter = grid.getAdapter();
		// Position 0 holds the banners, 1 the tabs, and each position from 2 on holds one row of
		// two goods.
		waitFor(() -> adapter.getCount() == 3);
		// the cash tab lists cash goods only, priced in yuan
		assertEquals("25.0元", ((TextView) adapter.getView(2, null, grid).findViewById(R.id.txtMoney2)).getText().toString());

		// a pull up that gets no answer ends; the next one still brings the second page
		String url = ConfigConstants.SERVER_URL;
		// No server answers on this port, so the pull gets no reply; the refresh must still end.
		ConfigConstants.SERVER_URL = "http://127.0.0.1:1";
		drag(ptr, 400, -200);
		waitFor(() -> !ptr.isRefreshing());
		ConfigConstants.SERVER_URL = url;
		// pull up: the second page is added
		drag(ptr, 400, -200);
		// The second page adds one goods row.
		waitFor(() -> adapter.getCount() == 4);
		// pull down: page 1 again
		drag(ptr, 100, 700);
		// A pull down loads page 1 again and drops the second page.
		waitFor(() -> adapter.getCount() == 3);

		// a goods, then a banner of a goods
		adapter.getView(2, null, grid).findViewById(R.id.goods).performClick();
		assertEquals(1, next(shop).getIntExtra("goodsId", 0));
		// The banner pager sits three levels down in the first grid row, so a layout change there
		// breaks this path.
		ViewGroup pager = (ViewGroup) ((ViewGroup) ((ViewGroup) grid.getChildAt(0)).getChildAt(0)).getChildAt(0);
		waitFor(() -> pager.getChildCount() > 0);
		pager.getChildAt(0).performClick();
		assertEquals(1, next(shop).getIntExtra("goodsId", 0));
		// A banner tap records the banner as where the goods came from.
		assertEquals(CacheShop.shop_banner, CacheShop.getInstance().getFromType());

		// the credits tab opens the credits mall, whose page sets the coins
		adapter.getView(1, null, grid).findViewById(R.id.tabCredits).performClick();
		CreditActivity credits = next(shop, CreditActivity.class);
		// The credits mall URL carries the user's coins: 200 for alice.
		assertTrue(credits.getIntent().getStringExtra("url").endsWith("credits=200"));
		// Called directly with the value the mall page would report; the text "321" becomes 321
		// coins.
		CreditActivity.creditsListener.onLocalRefresh((WebView) credits.findViewById(R.id.webView), "321");
		assertEquals(321, GlobalRes.getInstance().getBeans().getLoginData().getInfoData().getMoney2());

		shop.findViewById(R.id.btnStore).performClick();
		assertEquals(AtyShopPurchaseRecords.class.getName(), next(shop).getComponent().getClassName());
		shop.findViewById(R.id.btnBack).performClick();
		assertTrue(shop.isFinishing());
	}

	@Test
	public void aGoodsIdOpensItsDetailOnTop() {
		login("alice", "alice123");
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// The goods id is passed as a string and arrives at the detail page as the int 2.
		AtyShopListNew.startAty(host, "2");
		// The shop list opens first and then starts the detail page on top of itself.
		Intent detail = next(next(host, AtyShopListNew.class));
		assertEquals(2, detail.getIntExtra("goodsId", 0));
	}
}
