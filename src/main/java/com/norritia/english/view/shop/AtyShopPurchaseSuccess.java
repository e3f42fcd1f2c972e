/*
 * Shows the result of a finished shop purchase from the OrderData passed in the launching intent:
 * the order number and, when the order has an exchange code, a tappable row that copies that code,
 * with an optional deadline. Every click this screen listens to closes it, after first copying the
 * code or opening the order details where that applies.
 */
package com.norritia.english.view.shop;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norritia.english.entity.cache.CacheShop;
import com.norritia.english.entity.server.shop.OrderData;
import com.norritia.english.support.utils.ClipboardUtils;
import com.norritia.english.support.utils.DateUtils;
import com.norritia.english.view.AbstractAppActivity;

public class AtyShopPurchaseSuccess extends AbstractAppActivity implements View.OnClickListener{
    private TextView txtOrderNo;
    private TextView txtExchangeNo;
    private TextView txtTime;
    private LinearLayout llExchange;
    private OrderData orderData;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    protected void initData() {
        super.initData();
        setContentView(R.layout.aty_shop_purchase_success);
        
        txtOrderNo = (TextView) findViewById(R.id.txtOrderNo);
        txtExchangeNo = (TextView) findViewById(R.id.txtExchangeNo);
        txtTime = (TextView) findViewById(R.id.txtTime);
        llExchange = (LinearLayout) findViewById(R.id.content2);
        // Expects the extra that startAty writes under the same key; without it orderData is null
        // and the next line throws.
        orderData = (OrderData) getIntent().getSerializableExtra("orderData");
        String orderNo = orderData.getOrderNo();
        String exchangeCode = orderData.getExchangeCode();
        // The order is recorded as the current one even when its number is empty.
        CacheShop.getInstance().setCurrentOrderId(orderNo);
        if (!TextUtils.isEmpty(orderNo)) {
            txtOrderNo.setText(orderNo);
        }
        if (!TextUtils.isEmpty(exchangeCode)) {
            llExchange.setVisibility(View.VISIBLE);
            // The shown text carries a tap-to-copy hint, so the bare code is kept separately as
            // the row's tag and that is what gets copied.
            txtExchangeNo.setText(new StringBuilder(exchangeCode).append("  (点击可复制)").toString());
            llExchange.setTag(exchangeCode);
            llExchange.setOnClickListener(this);
            // The deadline is only considered when a code exists; with a code but no overTime, the
            // line keeps the layout's own visibility.
            if (orderData.getOverTime() != null) {
                txtTime.setVisibility(View.VISIBLE);
                txtTime.setText(DateUtils.convertToDatetime(orderData.getOverTime()) + " 截止兑换");
            }
        }else {
            // INVISIBLE rather than GONE keeps the space these views take in the layout.
            llExchange.setVisibility(View.INVISIBLE);
            txtTime.setVisibility(View.INVISIBLE);
        }
        
        
        findViewById(R.id.bg).setOnClickListener(this);
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.myOrder).setOnClickListener(this);
        llExchange.setOnClickListener(this);
    }

    @Override
    protected void initRequestData() {
        super.initRequestData();
    }
    
    @Override
    public void onClick(View v) {
        // Only the exchange row and the order button do extra work; the background and back button
        // fall through to finish().
        switch (v.getId()) {
        case R.id.content2:
            if (v.getTag() != null) {
                ClipboardUtils.copy(v.getTag().toString());
                Toast.makeText(this, R.string.copyExchangeNo, Toast.LENGTH_SHORT).show();
            }
            break;
        case R.id.myOrder:
            AtyShopOrderDetails.startAty(this);
            break;
        }
        // Runs after every click, so copying the code also closes the screen.
        finish();
    }
    
    public static void startAty(Activity context,OrderData orderData){
        context.startActivity(new Intent(context,AtyShopPurchaseSuccess.class).putExtra("orderData", orderData));
    }
}
