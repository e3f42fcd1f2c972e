/*
 * Lists the user's paid orders, loading one more page each time the list is pulled at its end.
 * Each reqOrders call asks CacheShop for orders in STATE_PAID and appends the result to the
 * adapter. The static last serves as the cursor between pages. initData clears last,
 * initRequestData loads the first page, and every later pull loads the next. Tapping a row makes
 * that order CacheShop's current order and opens AtyShopOrderDetails, which shows it.
 */
package com.norritia.english.view.shop;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norritia.english.entity.ICacheCallback;
import com.norritia.english.entity.cache.CacheShop;
import com.norritia.english.entity.server.shop.OrderData;
import com.norritia.english.support.utils.DateUtils;
import com.norritia.english.view.AbstractAppActivity;

import java.util.List;

/**
 * 购买记录: 已支付的订单, 上拉加载下一页 (游标 last), 点击查看订单详情
 */
public class AtyShopPurchaseRecords extends AbstractAppActivity implements View.OnClickListener {

    public static final int REQUEST_SHOP_PURCHASE_RECORDS = 1086;

    /**
     * 分页游标: 已加载的最后一个订单号, CacheShop 读写
     */
    public static String last;

    private PullToRefreshListView lv;
    private ArrayAdapter<OrderData> adapter;

    @Override
    protected void initData() {
        super.initData();
        setContentView(R.layout.aty_shop_purchase_records);
        findViewById(R.id.btnBack).setOnClickListener(this);
        lv = (PullToRefreshListView) findViewById(R.id.lv);
        // Only a pull at the bottom triggers onRefresh, and here that loads the next page instead
        // of reloading.
        lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // Resource id 0 is never inflated, because getView is overridden and inflates
        // item_shop_order itself.
        adapter = new ArrayAdapter<OrderData>(this, 0) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled rows are reused, so every field is set on each call; a missing time is
                // written as "" so no value from an earlier row is left.
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_shop_order, parent, false);
                }
                OrderData order = getItem(position);
                ((TextView) convertView.findViewById(R.id.txtName)).setText(order.getGoodsName());
                ((TextView) convertView.findViewById(R.id.txtOrderNo)).setText(order.getOrderNo());
                ((TextView) convertView.findViewById(R.id.txtMoney)).setText(order.getCost()
                        + (order.getPayType() == OrderData.PAYTYPE_CASH ? "元" : "金币"));
                ((TextView) convertView.findViewById(R.id.txtTime)).setText(order.getCreateTime() == null
                        ? "" : DateUtils.convertToDatetime(order.getCreateTime()));
                return convertView;
            }
        };
        lv.setAdapter(adapter);
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                reqOrders();
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reading through parent uses the list's own positions, which count any header
                // rows, instead of indexing the adapter directly.
                OrderData order = (OrderData) parent.getItemAtPosition(position);
                CacheShop.getInstance().setCurrentOrderId(order.getOrderNo());
                AtyShopOrderDetails.startAty(AtyShopPurchaseRecords.this);
            }
        });
        // last is cleared so paging for this screen starts from the first page, not from a cursor
        // left by an earlier visit.
        last = null;
    }

    @Override
    protected void initRequestData() {
        super.initRequestData();
        reqOrders();
    }

    private void reqOrders() {
        showLoading();
        getCacheData(CacheShop.class).reqOrderList(new ICacheCallback<List<OrderData>>() {
            @Override
            public void onSuccess(List<OrderData> r) {
                // A null result appends nothing, and an empty page leaves the list as it was.
                if (r != null) {
                    adapter.addAll(r);
                }
            }

            @Override
            public void onError(List<OrderData> r) {
            }

            @Override
            public void onComplete(List<OrderData> r) {
                hideLoading();
                // The pull indicator is reset together with the loading indicator; this also runs
                // after the first load, which no pull started.
                lv.onRefreshComplete();
            }
        }, OrderData.STATE_PAID);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnBack) {
            finish();
        }
    }

    public static void startAty(Activity context) {
        // Request code passed with the launch, so the caller can recognise this screen's result.
        context.startActivityForResult(new Intent(context, AtyShopPurchaseRecords.class), REQUEST_SHOP_PURCHASE_RECORDS);
    }
}
