/*
 * Shows a pull-to-refresh grid of shop goods made of rows: an ad carousel row, a tab row, then
 * goods rows of up to two items each. Every load goes through CacheShop.reqGoodsList with the
 * current page number and pay type. A pull from the top resets to page 1 and rebuilds the goods
 * rows behind the first two, while a pull from the bottom advances the page and appends. The
 * adapter's tab callback either reloads cash goods or fetches a credit URL and opens
 * CreditActivity, whose listener writes a returned score back into the login data. A goods id
 * passed in the intent opens that item's detail page straight away.
 */
package com.norritia.english.view.shop;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageButton;

import com.handmark.pulltorefresh.library.MyPullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.norritia.english.AtyMainAD;
import com.norritia.english.entity.ICacheCallback;
import com.norritia.english.entity.cache.CacheShop;
import com.norritia.english.entity.server.shop.CycleData;
import com.norritia.english.entity.server.shop.GoodsData;
import com.norritia.english.entity.server.shop.ShopADData;
import com.norritia.english.view.AbstractAppActivity;
import com.norritia.english.view.shop.adapter.AdapterShopItemNew;
import com.norritia.english.view.shop.component.GoodsCycleData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <p/>
 * 商品列表页面
 */
public class AtyShopListNew extends AbstractAppActivity implements View.OnClickListener {


    /**
     * 请求码：商品列表
     */
    public static final int REQUEST_SHOP_LIST = 1082;

    /// --------------------成员变量------start-----------------------------------------
    public static Integer last;

    /**
     * 下拉刷新控件
     */
    private MyPullToRefreshGridView pullRefreshList;

    /**
     * 商品列表adapter
     */
    private AdapterShopItemNew adapter;

    /**
     * 页码
     */
    private int pageNo = 1;

    /**
     * Pay type sent with every goods request and handed to the adapter; the tab callback assigns
     * it only in its cash branch, so in this class it stays the cash type.
     */
    private int shopType = GoodsData.PAYTYPE_CASH;

    /**
     * 广告 分类 货物列表数据
     */
    private List<GoodsCycleData> goodsCycleDatas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        super.initData();
        // The layout is set here rather than in onCreate, and it has to come before every
        // findViewById call below.
        setContentView(R.layout.aty_shop_list_new);
        //top
        ImageButton btnBack = (ImageButton) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);
        findViewById(R.id.btnHelp).setOnClickListener(this);
        findViewById(R.id.btnStore).setOnClickListener(this);

        pullRefreshList = (MyPullToRefreshGridView) findViewById(R.id.pullRefreshList);
        // BOTH turns on the header pull (reload) and the footer pull (next page), which onRefresh
        // tells apart through isHeaderShown and isFooterShown.
        pullRefreshList.setMode(PullToRefreshBase.Mode.BOTH);

        //默认配置
        pullRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                // When this check fails, the pull is only closed with onRefreshComplete2 and no
                // request is sent.
                if (pullRefreshList.isNoReFreshing()) { // 如果不是在刷新中
                    if (pullRefreshList.isHeaderShown()) {
                        String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                        // The page must be reset before reqDatas() because the request reads
                        // pageNo when it is called; refresh mode then replaces every row after the
                        // ad and tab rows.
                        pageNo = 1;
                        reqDatas();
                        pullRefreshList.setStatusUp();
                    } else if (pullRefreshList.isFooterShown()) {
                        String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                        pullRefreshList.setStatusDown();
                        // The page moves forward before the request; if the result is null,
                        // reqDatas steps it back, so a failed page 3 returns pageNo to 2 and the
                        // next pull asks for 3 again.
                        pageNo++;
                        reqDatas(false);
                        pullRefreshList.setStatusDown();
                    }
                } else {
                    pullRefreshList.onRefreshComplete2();
                }
            }
        });
        //数据源设置
        adapter = new AdapterShopItemNew(this, new AdapterShopItemNew.GoodsTabCallBack() {
            @Override
            public void getGoods(int type) {
                if (type == GoodsData.PAYTYPE_CASH) {
                    pageNo = 1;
                    shopType = type;
                    reqDatas();
                } else {
                    showLoading();
                    // Non-cash tabs fetch a credit URL instead of goods. On success this
                    // activity's listener is put in CreditActivity's static field before the
                    // launch, so score updates from that page reach onLocalRefresh below. Errors
                    // do nothing, and the loading view is hidden in onComplete.
                    getCacheData(CacheShop.class).reqCreditUrl(new ICacheCallback<String>() {
                        @Override
                        public void onSuccess(String r) {
                            CreditActivity.creditsListener = creditsListener;
                            CreditActivity.startAty(AtyShopListNew.this, r);
                        }

                        @Override
                        public void onError(String s) {

                        }

                        @Override
                        public void onComplete(String r) {
                            hideLoading();
                        }
                    });
                }
            }
        }, new AdapterShopItemNew.CallBackClickGoods() {
            @Override
            public void onClick(GoodsData gd) {
                AtyShopItemDetail.startAty(AtyShopListNew.this, gd.getGoodsId());
            }
        });
        pullRefreshList.setAdapter(adapter);
        // This first load runs in refresh mode at page 1, so refreshDatas builds the ad and tab
        // rows.
        reqDatas();

        String goodsId = getIntent().getStringExtra(AtyMainAD.GOODS_ID);

        // A non-empty id is parsed with Integer.parseInt, so a non-numeric extra throws
        // NumberFormatException here.
        if (!TextUtils.isEmpty(goodsId)) {
            AtyShopItemDetail.startAty(AtyShopListNew.this, Integer.parseInt(goodsId));
        } else {
            //推送所属 数据准备
            CacheShop.getInstance().reqShopFrom(null);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                // The shop cache is cleared before leaving, but only through this button.
                CacheShop.getInstance().clear();
                finish();
                break;
            case R.id.btnStore:
                //购买记录
                AtyShopPurchaseRecords.startAty(this);
                break;
        }
    }

    /**
     * 加载更多数据  并刷新
     *
     * @param goods
     */
    private void addDatas(List<GoodsData> goods) {
        if (goodsCycleDatas == null) {
            goodsCycleDatas = new ArrayList<>();
        }
        // Goods are paired into rows: five items give rows [0,1], [2,3] and [4], and the last row
        // holds one item.
        for (int i = 0; i < goods.size(); i += 2) {
            List<GoodsData> itemGoods = new ArrayList<>(2);
            itemGoods.add(goods.get(i));
            if (i + 1 < goods.size())
                itemGoods.add(goods.get(i + 1));
            GoodsCycleData gcd = new GoodsCycleData(GoodsCycleData.GOODS);
            gcd.setGoodsDatas(itemGoods);
            goodsCycleDatas.add(gcd);
        }
        // The adapter is updated and the pull closed only when at least one row exists; an empty
        // page adds nothing.
        if (goodsCycleDatas.size() > 0) {
            adapter.setDatas(goodsCycleDatas, shopType);
            pullRefreshList.onRefreshComplete2();
        }
    }

    /**
     * 刷新数据
     *
     * @param goods
     */
    private void refreshDatas(List<GoodsData> goods) {
        // The ad and tab rows are built only when there are no rows yet. Collections.sort sorts
        // the ad list returned by the cache in place.
        if (goodsCycleDatas == null || goodsCycleDatas.size() == 0) {
            goodsCycleDatas = new ArrayList<>();
            //第一个广告栏
            GoodsCycleData gcd = new GoodsCycleData(GoodsCycleData.AD);
            List<CycleData> cds = new ArrayList<>();
            List<ShopADData> ads = CacheShop.getInstance().getAds();
            Collections.sort(ads);
            cds.addAll(ads);
            gcd.setCycleDatas(cds);
            goodsCycleDatas.add(gcd);
            //添加tab行
            gcd = new GoodsCycleData(GoodsCycleData.TAB);
            goodsCycleDatas.add(gcd);
        }
        // subList keeps only the ad and tab rows and drops the old goods rows. The field now holds
        // a view backed by the previous list, and the adds below write through that view.
        goodsCycleDatas = goodsCycleDatas.subList(0, 2);
        for (int i = 0; i < goods.size(); i += 2) {
            List<GoodsData> itemGoods = new ArrayList<>(2);
            itemGoods.add(goods.get(i));
            if (i + 1 < goods.size())
                itemGoods.add(goods.get(i + 1));
            GoodsCycleData gcd = new GoodsCycleData(GoodsCycleData.GOODS);
            gcd.setGoodsDatas(itemGoods);
            goodsCycleDatas.add(gcd);
        }
        // Unlike addDatas, this always pushes to the adapter, so an empty result leaves just the
        // ad and tab rows on screen.
        adapter.setDatas(goodsCycleDatas, shopType);
        pullRefreshList.onRefreshComplete2();
    }

    private void reqDatas() {
        reqDatas(true);
    }

    /**
     * refresh set to true replaces the goods rows, and false appends them. The result is handled
     * only in onComplete. A null result leaves the list as it was, ends the pull and, for a next
     * page, steps the page back so that the next pull asks for it again.
     */
    private void reqDatas(final boolean refresh) {
        showLoading();
        // The arguments are read when this call is made, so callers must set pageNo and shopType
        // before calling it.
        getCacheData(CacheShop.class).reqGoodsList(new ICacheCallback<List<GoodsData>>() {
            @Override
            public void onComplete(List<GoodsData> r) {
                hideLoading();
                if (r != null) {
                    if (refresh)
                        refreshDatas(r);
                    else addDatas(r);
                } else {
                    if (!refresh)
                        pageNo--;
                    pullRefreshList.onRefreshComplete2();
                }
            }

            @Override
            public void onSuccess(List<GoodsData> r) {

            }

            @Override
            public void onError(List<GoodsData> r) {

            }
        }, GoodsData.TYPE_BOTH, shopType, pageNo);
    }

    public static void startAty(Activity context) {
        Intent i = new Intent(context, AtyShopListNew.class);
        // Started for a result with REQUEST_SHOP_LIST so the caller can tell this screen's return
        // apart.
        context.startActivityForResult(i, REQUEST_SHOP_LIST);
    }
    public static void startAty(Activity context, String goodsId) {
        Intent i = new Intent(context, AtyShopListNew.class);
        // The id travels as a string, and initData parses it into an int for the detail page.
        i.putExtra(AtyMainAD.GOODS_ID, goodsId);
        context.startActivityForResult(i, REQUEST_SHOP_LIST);
    }

    private CreditActivity.CreditsListener creditsListener = new CreditActivity.CreditsListener() {
        @Override
        public void onShareClick(WebView webView, String url, String urlImg, String title, String sub) {

        }


        @Override
        public void onLoginClick(WebView webView, String s) {

        }

        @Override
        public void onCopyCode(WebView webView, String ticket) {

        }

        @Override
        public void onLocalRefresh(WebView webView, String score) {
            try {
                // The score is parsed with Integer.valueOf. Any exception, such as a non-numeric
                // score or a missing link in the bean chain, is swallowed and leaves money2
                // unchanged.
                getBeans().getLoginData().getInfoData().setMoney2(Integer.valueOf(score));
            } catch (Exception e) {
            }
        }
    };
}
