/*
 * Renders a shop list in which each entry is a GoodsCycleData whose type picks one of three row
 * layouts: a pair of goods cards, an auto-cycling banner strip, or a cash/credits tab header.
 * setDatas replaces the list and records which pay type is current. getView uses that pay type to
 * highlight the tabs. Taps leave the adapter in three ways: goods cards go to CallBackClickGoods,
 * tab headers go to GoodsTabCallBack with a pay type, and banners either open an item detail
 * screen or a browser. The adapter never changes its own data; the list and pay type change only
 * through setDatas.
 */
package com.norritia.english.view.shop.adapter;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norritia.english.cache.GlobalRes;
import com.norritia.english.cache.GlobalRes.DisplayBitmapParam;
import com.norritia.english.entity.cache.CacheShop;
import com.norritia.english.entity.server.shop.CycleData;
import com.norritia.english.entity.server.shop.GoodsData;
import com.norritia.english.entity.server.shop.ShopADData;
import com.norritia.english.support.app.AppInfo;
import com.norritia.english.support.utils.DateUtils;
import com.norritia.english.support.utils.DensityUtils;
import com.norritia.english.support.utils.ViewUtils;
import com.norritia.english.view.shop.AtyShopItemDetail;
import com.norritia.english.view.shop.component.ADCycleItem;
import com.norritia.english.view.shop.component.GoodsCycleData;
import com.norritia.english.view.shop.component.MutiCycleView;
import com.norritia.english.view.shop.component.MutiCycleView.ImageCycleViewListener;

import java.util.ArrayList;
import java.util.List;

public class AdapterShopItemNew extends ArrayAdapter<GoodsCycleData> {
	/**
	 * Starts empty, so getCount is 0 until setDatas is called; setDatas swaps in the caller's list
	 * by reference.
	 */
	private List<GoodsCycleData> datas = new ArrayList<GoodsCycleData>();
	private LayoutInflater mInflater;
	private GoodsTabCallBack		goodsTabCallBack;	
	private CallBackClickGoods callBackClickGoods;
	/**
	 * Set only by setDatas; compared with GoodsData.PAYTYPE_CASH and PAYTYPE_CREDITS when a tab
	 * row binds.
	 */
	private int shopType = 0;
	
	/**
	 * Leaves goodsTabCallBack and callBackClickGoods null, and the click listeners below call them
	 * directly.
	 */
	public AdapterShopItemNew(Context context, int resource) {
		super(context, resource);
		mInflater = LayoutInflater.from(context);
		this.context = context;
	}
	private Context                  context;
	
	public AdapterShopItemNew(Context context, GoodsTabCallBack goodsTabCallBack, CallBackClickGoods callBackClickGoods) {
		super(context, 0);
		mInflater = LayoutInflater.from(context);
		this.goodsTabCallBack = goodsTabCallBack;
		this.callBackClickGoods = callBackClickGoods;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public GoodsCycleData getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GoodsCycleData goodsCycleData = datas.get(position);
		
		if (goodsCycleData.getType() == GoodsCycleData.GOODS) {
			List<GoodsData> goodsDatas = goodsCycleData.getGoodsDatas();
			// A goods row needs at least one GoodsData. With only one, entity2 falls back to the
			// same item and the second card is hidden below.
			final GoodsData entity = goodsDatas.get(0);
			GoodsData entity2 = entity;
			if(goodsDatas.size()>1) {
				entity2 = goodsDatas.get(1);
			}
			GoodsHolder holder;
			if (convertView != null && convertView.getTag() instanceof GoodsHolder) {
				holder = (GoodsHolder) convertView.getTag();
			} else {
				convertView = mInflater.inflate(R.layout.item_shop_goods_cycle, null, true);
				holder = new GoodsHolder();
				
				holder.goods = (LinearLayout) convertView.findViewById(R.id.goods);
				holder.goods2 = (LinearLayout) convertView.findViewById(R.id.goods2);
				
				holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
				holder.txtMoney = (TextView)convertView.findViewById(R.id.txtMoney);
				holder.txtEndTime = (TextView) convertView.findViewById(R.id.txtEndTime);
				holder.imgView = (ImageView) convertView.findViewById(R.id.imgView);
				
				holder.txtName2 = (TextView) convertView.findViewById(R.id.txtName2);
				holder.txtMoney2 = (TextView)convertView.findViewById(R.id.txtMoney2);
				holder.txtEndTime2 = (TextView) convertView.findViewById(R.id.txtEndTime2);
				holder.imgView2 = (ImageView) convertView.findViewById(R.id.imgView2);
				
				convertView.setTag(holder);
			}
			holder.goods.setTag(entity);
			holder.goods.setOnClickListener(goodsClickListener);
			
			if(goodsDatas.size()>1) {
				holder.goods2.setTag(entity2);
				holder.goods2.setOnClickListener(goodsClickListener);
				holder.goods2.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the empty slot's space, so a lone first card
				// stays at half width.
				holder.goods2.setVisibility(View.INVISIBLE);
			}
			
			// Both names are written only when the first item's name is non-empty.
			if (!TextUtils.isEmpty(entity.getName())) {
				holder.txtName.setText(entity.getName());
				holder.txtName2.setText(entity2.getName());
			}

			// The first item's pay type picks the price format for both cards: the price with a
			// cash suffix, or the score price with a coin suffix.
			if(entity.getPayType()==GoodsData.PAYTYPE_CASH) {
				holder.txtMoney.setText(String.valueOf(entity.getPrice()) + "元");
				holder.txtMoney2.setText(String.valueOf(entity2.getPrice()) + "元");
			} else {
				holder.txtMoney.setText(String.valueOf(entity.getScorePrice()) + "金币");
				holder.txtMoney2.setText(String.valueOf(entity2.getScorePrice()) + "金币");
			}
			// Whether the first item has an over time decides whether both end-time labels are
			// filled or cleared.
			if(entity.getOverTime()!=null){
				holder.txtEndTime.setText("截止时间:"
						+ DateUtils.convert(entity.getOverTime()));
				holder.txtEndTime2.setText("截止时间:"
						+ DateUtils.convert(entity2.getOverTime()));
			} else {
				holder.txtEndTime.setText("");
				holder.txtEndTime2.setText("");
			}
			
			int margin = DensityUtils.dip2px(getContext(), 10f);
			// two goods per row, each image keeps a 327:204 aspect ratio
			int width = (AppInfo.getScreenWidth()>>1) - margin*2;
			int widthRuleForGoods = 327;
			int heightRuleForGoods = 204;
			// Example: on a 1080 px screen, if 10 dip converts to 30 px, width is 540 - 60 = 480.
			// Height is then 480*204/327 = 299 after integer division.
			int height = width*heightRuleForGoods / widthRuleForGoods;

			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(width, height);
			// One LayoutParams object is applied to both images, so both cards get the same size
			// and top margin.
			p.setMargins(0, margin, 0, 0);
			p.gravity = Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;
			holder.imgView.setLayoutParams(p);
			holder.imgView2.setLayoutParams(p);
			
			// Only the first item's URL is checked; when it is empty, both cards show the fallback
			// drawable.
			if (!TextUtils.isEmpty(entity.getUrl())) {
				GlobalRes.getInstance().displayBitmap(
						new DisplayBitmapParam(entity.getUrl(),
										holder.imgView));
				GlobalRes.getInstance().displayBitmap(
						new DisplayBitmapParam(entity2.getUrl(),
										holder.imgView2));
			} else {
				holder.imgView.setImageResource(R.drawable.head_male);
				holder.imgView2.setImageResource(R.drawable.head_male);
			}
			
		} else if(goodsCycleData.getType()==GoodsCycleData.AD) {
			ADCycleHolder adHolder;
			if(convertView!=null && convertView.getTag()instanceof ADCycleHolder) {
				adHolder = (ADCycleHolder)convertView.getTag();
			} else {
				convertView = mInflater.inflate(R.layout.item_shop_combine, null, true);
				adHolder = new ADCycleHolder();
				
				// The cycle view is created in code and added to the inflated root, which must
				// therefore be a ViewGroup.
				MutiCycleView v = new MutiCycleView(getContext());
				int widthRuleForAD = 750;
				int heightRuleForAD = 332;
				// The height keeps a 750:332 ratio to the full screen width. For example,
				// 1080*332/750 = 478 px.
				ViewUtils.setLinearMargins(v, AppInfo.getScreenWidth(), AppInfo.getScreenWidth()*heightRuleForAD/widthRuleForAD, 0, 1, 0, 0);
				
				((ViewGroup) convertView).addView(v);
				adHolder.cycleView = v;

				convertView.setTag(adHolder);
			}
			// The banner data is reapplied on every bind, including when a recycled view is
			// reused.
			initCycleViewData(adHolder.cycleView, goodsCycleData.getCycleDatas());
		} else if(goodsCycleData.getType()==GoodsCycleData.TAB) {
			TabHolder tabHolder;
			if(convertView!=null && convertView.getTag()instanceof TabHolder) {
				tabHolder = (TabHolder)convertView.getTag();
			} else {
				convertView = mInflater.inflate(R.layout.item_shop_tab_title, null, true);
				tabHolder = new TabHolder();
				
				tabHolder.tabCash = (LinearLayout)convertView.findViewById(R.id.tabCash);
				tabHolder.tabCredits = (LinearLayout)convertView.findViewById(R.id.tabCredits);
				
				try {
					// The channel meta-data entry is read once, when a tab row is inflated. A
					// matching channel name, compared case-insensitively after toUpperCase, hides
					// the credits tab. Recycled tab rows keep that state.
					ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
					//获取...<meta-data android:name="UMENG_CHANNEL" android:value="the value"/> 数据的 值（the value）。 
					String channel = info.metaData.getString("UMENG_CHANNEL", "");
					if(channel.toUpperCase().equals("HUAWEI")) {
						tabHolder.tabCredits.setVisibility(View.GONE);
					}
				} catch (NameNotFoundException e) {
					e.printStackTrace();
				}
				
				convertView.setTag(tabHolder);
			}
			// The current pay type's tab is coloured 0xffff9c00 and the other 0xff767676. Child
			// views 0 and 1 of each tab must be TextViews for these casts.
			if(shopType==GoodsData.PAYTYPE_CASH) {
				((TextView)tabHolder.tabCash.getChildAt(0)).setTextColor(0xffff9c00);
				((TextView)tabHolder.tabCash.getChildAt(1)).setTextColor(0xffff9c00);
				((TextView)tabHolder.tabCredits.getChildAt(0)).setTextColor(0xff767676);
				((TextView)tabHolder.tabCredits.getChildAt(1)).setTextColor(0xff767676);
				// Only the tab that is not current gets a click listener here; tapping it reports
				// the other pay type to goodsTabCallBack.
				tabHolder.tabCredits.setOnClickListener(tabCreditsClickListener);
			} else if(shopType==GoodsData.PAYTYPE_CREDITS) {
				((TextView)tabHolder.tabCredits.getChildAt(0)).setTextColor(0xffff9c00);
				((TextView)tabHolder.tabCredits.getChildAt(1)).setTextColor(0xffff9c00);
				((TextView)tabHolder.tabCash.getChildAt(0)).setTextColor(0xff767676);
				((TextView)tabHolder.tabCash.getChildAt(1)).setTextColor(0xff767676);
				tabHolder.tabCash.setOnClickListener(tabCashClickListener);
			}
		}

		return convertView;
	}
	
	/**
	 * Builds the banner list actually shown, binds click and image-loading behaviour to it, and
	 * starts the cycling timer.
	 */
	private void initCycleViewData(MutiCycleView cycleView, List<CycleData> cycleDatas) {
		final List<CycleData> showCycleDatas = new ArrayList<CycleData>();
		// only show banners whose required version is not newer than this app
		for (int i = 0; i < cycleDatas.size(); i++) {
			// androidVersion must parse as an integer; Integer.valueOf throws
			// NumberFormatException on non-numeric text. Entries with an empty version are
			// dropped. For example, with APP_VERSION 20, entries "18" and "20" are kept and "21"
			// is dropped.
			if (!TextUtils.isEmpty(cycleDatas.get(i).androidVersion()) && Integer
					.valueOf(cycleDatas.get(i).androidVersion()) <= AppInfo.APP_VERSION) {
				showCycleDatas.add(cycleDatas.get(i));
			}
		}

		cycleView.setImageResources(showCycleDatas, new ImageCycleViewListener() {

			@Override
			public void onImageClick(int position, View imageView) {
				// The position indexes the filtered showCycleDatas, not the original cycleDatas.
				final CycleData cycleData = showCycleDatas.get(position);
				// For a goods banner, linkUrl holds an item id that Integer.parseInt must accept.
				// The shop cache is marked as entered from a banner before the detail screen
				// opens. The adapter's context must be an Activity for the cast.
				if (cycleData.getType() == ShopADData.ShopADType.goods
						&& !TextUtils.isEmpty(cycleData.getLinkUrl())) {
					CacheShop.getInstance().setFromType(CacheShop.shop_banner);
					CacheShop.getInstance().reqShopFrom(null);
					AtyShopItemDetail.startAty((Activity)getContext(), Integer.parseInt(cycleData.getLinkUrl()));
				} else if (cycleData.getType() == ShopADData.ShopADType.url) {
					// For a url banner, linkUrl is opened with a browsable ACTION_VIEW intent.
					Intent intent=new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					Uri uri=Uri.parse(cycleData.getLinkUrl());
					intent.setData(uri);
					getContext().startActivity(intent);
				}
			}

			@Override
			public void displayImage(final CycleData cycleData,
					final ADCycleItem adCycleItem) {
				GlobalRes.getInstance().displayBitmap(
						new DisplayBitmapParam(cycleData.getUrl(),
								adCycleItem.getImageView()));
			}

		});
		// Cycling starts each time banner data is bound.
		cycleView.startImageTimerTask();

	}
	
	/**
	 * Returns the live list, not a copy.
	 */
	public List<GoodsCycleData> getDatas() {
		return datas;
	}

	public void setDatas(List<GoodsCycleData> goodsCycleDatas, int goodsType) {
		// Stores the caller's list by reference, so later changes the caller makes to it show on
		// the next redraw. notifyDataSetChanged triggers that redraw.
		this.datas = goodsCycleDatas;
		shopType = goodsType;
		this.notifyDataSetChanged();
	}
	
	
	private OnClickListener goodsClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The tag is the GoodsData that getView attached to the card.
			GoodsData goods = (GoodsData)v.getTag();
			callBackClickGoods.onClick(goods);
		}
	};
	
	public interface CallBackClickGoods {
		public void onClick(GoodsData goods);
	}
	
	/**
	 * Each holder class marks which row layout a recycled view was built from; getView tells them
	 * apart with instanceof.
	 */
	public final class TabHolder {
		private LinearLayout tabCash;
		private LinearLayout tabCredits;
		
	}
	
	public final class ADCycleHolder {
		private MutiCycleView cycleView;
	}
	
	public final class GoodsHolder {
		private LinearLayout goods;
		private LinearLayout goods2;
		
		private TextView txtName;		
		private TextView txtMoney;		
		private TextView txtEndTime;
		private ImageView imgView;
		
		private TextView txtName2;
		private TextView txtMoney2;		
		private TextView txtEndTime2;
		private ImageView imgView2;
	}
	
	/**
	 * Receives the pay type of the tapped tab. The adapter's highlight changes only when setDatas
	 * supplies a new type.
	 */
	public interface GoodsTabCallBack {
		public void getGoods(int payType);
	}
	
	private OnClickListener tabCashClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Wired only while credits is the current type, so the tap switches to cash.
			goodsTabCallBack.getGoods(GoodsData.PAYTYPE_CASH);
		}
	};
	
	private OnClickListener tabCreditsClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Wired only while cash is the current type.
			goodsTabCallBack.getGoods(GoodsData.PAYTYPE_CREDITS);
		}
	};
}
