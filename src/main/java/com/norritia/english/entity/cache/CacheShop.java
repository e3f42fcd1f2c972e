/*
 * Shop-side cache module: it holds the user's addresses, the default address, the current order
 * number, shop ads, a gift recipient and an order source code, and runs the shop's server
 * requests. Each req method wraps a ShopReqType, this singleton, a callback and positional params
 * in a new CacheTask. executing, the CacheModule override, maps each type to one
 * token-authenticated call through HttpReqFactory, puts the typed result into CacheResult.data,
 * and may update fields here or the user data in GlobalRes. Some requests read state set earlier:
 * orderDetail needs setCurrentOrderId, and createOrder and shopFrom send whatever setFromType
 * stored. Any exception during a request is logged and turns into a failed CacheResult.
 */
package com.norritia.english.entity.cache;

import android.util.Log;

import com.norritia.english.cache.GlobalRes;
import com.norritia.english.entity.CacheModule;
import com.norritia.english.entity.ICacheCallback;
import com.norritia.english.entity.server.RestResult;
import com.norritia.english.entity.server.secretmsg.AttentionData;
import com.norritia.english.entity.server.secretmsg.AttentionInfoResult;
import com.norritia.english.entity.server.shop.AddressData;
import com.norritia.english.entity.server.shop.AddressListResult;
import com.norritia.english.entity.server.shop.AddressResult;
import com.norritia.english.entity.server.shop.CashPayData;
import com.norritia.english.entity.server.shop.CreditUrlResult;
import com.norritia.english.entity.server.shop.GoodsData;
import com.norritia.english.entity.server.shop.GoodsListResult;
import com.norritia.english.entity.server.shop.GoodsResult;
import com.norritia.english.entity.server.shop.ObtainLessonResult;
import com.norritia.english.entity.server.shop.OrderData;
import com.norritia.english.entity.server.shop.OrderListResult;
import com.norritia.english.entity.server.shop.OrderResult;
import com.norritia.english.entity.server.shop.OrderSimpleResult;
import com.norritia.english.entity.server.shop.PayListResult;
import com.norritia.english.entity.server.shop.ShopADData;
import com.norritia.english.entity.server.shop.WXOrderResult;
import com.norritia.english.entity.server.user.VipResult;
import com.norritia.english.support.app.AppInfo;
import com.norritia.english.support.http.HttpReqFactory;
import com.norritia.english.support.http.HttpReqFactory.ReqParam;
import com.norritia.english.support.service.CacheTask;
import com.norritia.english.support.service.CacheTask.CacheResult;
import com.norritia.english.view.shop.AtyShopPurchaseRecords;

import java.util.ArrayList;
import java.util.List;

public class CacheShop extends CacheModule<CacheShop.ShopReqType> {
	/**
	 * Request kinds that executing dispatches on; each carries a Chinese label.
	 */
	public enum ShopReqType {
		addresses("地址列表"),addressDefault("默认地址"),addressDelete("删除地址"),addressEdit("编辑地址")
		,orderList("订单列表"),goodsDetail("商品详情"),createOrder("创建订单"),giveGift("赠送")
		,goodsList("商品列表"),orderDetail("订单详情"),userSearch("赠送检索")
		,vip("确认VIP"),obtainLesson("拥有课程")
		,orderBuyCash("现金购买"),orderBuyScore("积分购买"),orderBuyWx("微信支付")
		,orderBuyZfb("支付宝支付"),orderBuyHw("华为支付"),payDataBuyWx("微信支付数据")
		,goodsLesson("课程商品详情"),receiveGift("接受礼物"),shopFrom("广告来源"),creditUrl("积分商城");
		
		private String type;
		private ShopReqType(String type){
			this.type=type;
		}
		
		/**
		 * Returns the label, so string concatenation shows the label, while the error log in
		 * executing uses name() and shows the constant name, such as orderList.
		 */
		@Override
		public String toString() {
			return this.type;
		}
	}
	
	/**
	 * Public numeric codes 0 to 3; fromType starts at 0, the same value as normal.
	 */
	public static int normal=0, home_banner=1, shop_banner=2, main_ad=3;
	public static String GOODS_ID="goodsId";
	
	private List<AddressData> addressDatas;
	private AddressData addressDefault;
	private String currentOrderId;
	/**
	 * Starts as an empty list, but clear sets it to null and goodsList replaces it with whatever
	 * the server returned, so callers of getAds can see null.
	 */
	private List<ShopADData> ads=new ArrayList<ShopADData>();
	private AttentionData giveUserInfoData;
	/**
	 * Goes out as the "action" parameter; 0 until set.
	 */
	private int fromType=0;
	
	private static CacheShop instance=null;

	private CacheShop() {
	}

	/**
	 * Lazily creates the single instance on the first call; later calls return the same object, so
	 * cached fields are shared by every caller until clear.
	 */
	public static CacheShop getInstance(){
		if(instance==null){
			instance=new CacheShop();
		}
		return instance;
	}
	
	/**
	 * Resets all cached shop state; ads becomes null here rather than the empty list it starts as.
	 */
	@Override
	public void clear() {
		this.addressDatas=null;
		this.addressDefault=null;
		this.currentOrderId=null;
		this.ads=null;
		this.giveUserInfoData=null;
		this.fromType=0;
	}

	/**
	 * Takes no params; the callback type is Void, so on success the list is only cached here and
	 * is read through getAddressDatas.
	 */
	public void reqAddresses(ICacheCallback<Void> callback){
		new CacheTask<Void>(ShopReqType.addresses,this,callback);
	}
	
	/**
	 * params[0] is the address id to make default; the address the server returns then replaces
	 * addressDefault.
	 */
	public void reqAddressesDefault(ICacheCallback<Void> callback,Object... params){
		new CacheTask<Void>(ShopReqType.addressDefault,this,callback,params);
	}
	
	public void reqAddressesDelete(ICacheCallback<Void> callback,Object... params){
		new CacheTask<Void>(ShopReqType.addressDelete,this,callback,params);
	}
	
	/**
	 * params must hold six values in this order: address id, location, detailed address, zip code,
	 * recipient, phone. With fewer, executing hits an index error, which its catch reports as a
	 * failure.
	 */
	public void reqAddressesEdit(ICacheCallback<Void> callback,Object... params){
		new CacheTask<Void>(ShopReqType.addressEdit,this,callback,params);
	}
	
	/**
	 * params[0] is the goods id; the callback receives the whole GoodsResult, not just its goods
	 * data.
	 */
	public void reqGoodsDetail(ICacheCallback<GoodsResult> callback,Object... params){
		new CacheTask<GoodsResult>(ShopReqType.goodsDetail,this,callback,params);
	}
	
	/**
	 * 创建订单
	 * @param callback
	 * @param params     0数量 1商品id 2地址id 3支付方式
	 */
	public void reqCreateOrder(ICacheCallback<OrderData> callback,Object... params){
		new CacheTask<OrderData>(ShopReqType.createOrder,this,callback,params);
	}
	/**
	 * 礼物
	 * @param callback
	 * @param params     0用户编号 1数量 2商品id 3支付方式
	 */
	public void reqGiveGift(ICacheCallback<OrderData> callback,Object... params){
		new CacheTask<OrderData>(ShopReqType.giveGift,this,callback,params);
	}
	
	/**
	 * params are type, payType and an optional Integer page number that defaults to 1; each call
	 * also replaces the cached ads.
	 */
	public void reqGoodsList(ICacheCallback<List<GoodsData>> callback,Object... params){
		new CacheTask<List<GoodsData>>(ShopReqType.goodsList,this,callback,params);
	}
	
	/**
	 * 订单详情，使用当前订单id
	 * @param callback
	 * @param params
	 */
	public void reqOrderDetail(ICacheCallback<OrderData> callback,Object... params){
		// Any params are ignored by executing for this type.
		new CacheTask<OrderData>(ShopReqType.orderDetail,this,callback,params);
	}
	
	/**
	 * 订单列表
	 * @param callback
	 * @param params     0:state订单状态
	 */
	public void reqOrderList(ICacheCallback<List<OrderData>> callback,Object... params){
		new CacheTask<List<OrderData>>(ShopReqType.orderList,this,callback,params);
	}
	/**
	 * 礼物检索
	 * @param callback
	 * @param params    0关键字1用户编号
	 */
	public void reqUserSearch(ICacheCallback<List<AttentionData>> callback,Object... params){
		new CacheTask<List<AttentionData>>(ShopReqType.userSearch,this,callback,params);
	}
	/**
	 * Neither vip nor obtainLesson gives the callback data; both store lesson data in GlobalRes
	 * instead, vip taking it from the response dto.
	 */
	public void reqVip(ICacheCallback<Void> callback,Object... params){
		new CacheTask<Void>(ShopReqType.vip,this,callback,params);
	}
	
	public void reqObtainLesson(ICacheCallback<Void> callback,Object... params){
		new CacheTask<Void>(ShopReqType.obtainLesson,this,callback,params);
	}
	/**
	 * params[0] is the order number; the callback gets the Integer from the response dto's
	 * getFunc(), and the user's money is overwritten with the response's rewards.
	 */
	public void reqOrderBuyCash(ICacheCallback<Integer> callback,Object... params){
		new CacheTask<Integer>(ShopReqType.orderBuyCash,this,callback,params);
	}
	public void reqOrderBuyScore(ICacheCallback<OrderData> callback,Object... params){
		new CacheTask<OrderData>(ShopReqType.orderBuyScore,this,callback,params);
	}
	/**
	 * params[0] and params[1] go out as orderNos and errCodes; reqOrderBuyZfb takes the same two,
	 * while reqOrderBuyHw sends only params[0], as orderNo.
	 */
	public void reqOrderBuyWx(ICacheCallback<List<CashPayData>> callback,Object... params){
		new CacheTask<List<CashPayData>>(ShopReqType.orderBuyWx,this,callback,params);
	}
	public void reqOrderBuyZfb(ICacheCallback<List<CashPayData>> callback,Object... params){
		new CacheTask<List<CashPayData>>(ShopReqType.orderBuyZfb,this,callback,params);
	}
	public void reqOrderBuyHw(ICacheCallback<List<CashPayData>> callback,Object... params){
		new CacheTask<List<CashPayData>>(ShopReqType.orderBuyHw,this,callback,params);
	}
	/**
	 * params[0] is the order number; the request path is not fixed here but read from the pay data
	 * of the current login in GlobalRes.
	 */
	public void reqPayDataBuyWx(ICacheCallback<WXOrderResult> callback,Object... params){
		new CacheTask<WXOrderResult>(ShopReqType.payDataBuyWx,this,callback,params);
	}
	/**
	 * 课程商品
	 * @param callback
	 * @param params     0Id
	 */
	public void reqGoodsLesson(ICacheCallback<GoodsData> callback,Object... params){
		new CacheTask<GoodsData>(ShopReqType.goodsLesson,this,callback,params);
	}
	
	/**
	 * Takes no params; the callback gets the URL string from the response.
	 */
	public void reqCreditUrl(ICacheCallback<String> callback,Object... params){
		new CacheTask<String>(ShopReqType.creditUrl,this,callback,params);
	}
	
	/**
	 * 接收
	 * @param callback
	 * @param params    0订单id
	 */
	public void reqReceiveGift(ICacheCallback<List<CashPayData>> callback,Object... params){
		new CacheTask<List<CashPayData>>(ShopReqType.receiveGift,this,callback,params);
	}
	
	/**
	 * A null callback is replaced by one whose three methods do nothing, so CacheTask always
	 * receives a callback object; the request sends only fromType and its result is discarded.
	 */
	public void reqShopFrom(ICacheCallback<Void> callback,Object... params){
		ICacheCallback<Void> safe = (callback == null) ? new ICacheCallback<Void>() {
			@Override
			public void onSuccess(Void result) {
			}
			@Override
			public void onError(Void result) {
			}
			@Override
			public void onComplete(Void result) {
			}} : callback;
		new CacheTask<Void>(ShopReqType.shopFrom,this,safe,params);
	}
	
	/**
	 * Runs the server call for one request type with the caller's params and returns the
	 * CacheResult; data stays unset for types whose results only update cached or global state.
	 */
	@Override
	public CacheResult executing(ShopReqType type,Object... params) {
		CacheResult cacheResult=new CacheResult();
		// Every failure inside a case lands in the catch below: missing or mistyped params, a
		// failed cast of the result, or a null list reaching size().
		try {
			ReqParam param;
			RestResult result;
			switch (type) {
			case addresses:
				result=HttpReqFactory.getServerResultByTokenForCache(AddressListResult.class, "/rest/address/list");
				// Replaces the cached list as a whole; the default address is left as it was.
				this.addressDatas=((AddressListResult)result).getAddressDatas();
				break;
			case addressDefault:
				param=new ReqParam("addressId",params[0]);
				result=HttpReqFactory.getServerResultByTokenForCache(AddressResult.class, "/rest/address/setdefault",param);
				this.setAddressDefault(((AddressResult)result).getAddressData());
				break;
			case addressDelete:
				// The server returns the remaining list, which replaces the cached one. A deleted
				// default is dropped; when exactly one address is left, it becomes the default.
				param=new ReqParam("addressId",params[0]);
				result=HttpReqFactory.getServerResultByTokenForCache(AddressListResult.class, "/rest/address/delete",param);
				this.addressDatas=((AddressListResult)result).getAddressDatas();
				// Both ids pass through String.valueOf, so a param passed as the Integer 12
				// matches a stored id whose string form is also "12", whatever the two types are.
				if(this.addressDefault!=null && String.valueOf(this.addressDefault.getAddressId()).equals(String.valueOf(params[0]))){
					this.setAddressDefault(null);
				}
				// This runs after the check above, so when one address is left it becomes the
				// default even if the old default was just cleared; with two or more left, no new
				// default is chosen.
				if(((AddressListResult)result).getAddressDatas().size()==1){
					this.setAddressDefault(((AddressListResult)result).getAddressDatas().get(0));
				}
				break;
			case addressEdit:
				param=new ReqParam("addressId",params[0]);
				ReqParam param1=new ReqParam("location",params[1]);
				ReqParam param2=new ReqParam("detailed",params[2]);
				ReqParam param3=new ReqParam("zipCode",params[3]);
				ReqParam param4=new ReqParam("recipient",params[4]);
				ReqParam param5=new ReqParam("phone",params[5]);
				result=HttpReqFactory.getServerResultByTokenForCache(AddressListResult.class, "/rest/address/save",param,param1,param2,param3,param4,param5);
				this.addressDatas=((AddressListResult)result).getAddressDatas();
				// Only a list of exactly one address sets the default; with more, the existing
				// default object is kept as it was, even if the edit changed that address.
				if(((AddressListResult)result).getAddressDatas().size()==1){
					this.setAddressDefault(((AddressListResult)result).getAddressDatas().get(0));
				}
				break;
			case orderList:
				// The "last" value is a paging cursor kept in a static field of
				// AtyShopPurchaseRecords; whatever that field holds before the call is what the
				// server receives.
				result=HttpReqFactory.getServerResultByTokenForCache(OrderListResult.class, "/rest/order/list",new ReqParam("state",params[0]) ,new ReqParam("last",AtyShopPurchaseRecords.last));
				List<OrderData> data=((OrderListResult)result).getOrderDatas();
				// After a non-empty page the cursor becomes the last order's number, so a page
				// ending with order N makes the next call send N as last; an empty page leaves the
				// cursor unchanged.
				if(((OrderListResult)result).getOrderDatas().size()>0){
					AtyShopPurchaseRecords.last=data.get(data.size()-1).getOrderNo();
				}
				// Every page is handed to the callback, whatever its size.
				cacheResult.data=data;
				break;
			case goodsDetail:
				result=HttpReqFactory.getServerResultByTokenForCache(GoodsResult.class, "/api/v1.0/goods/detail",new ReqParam("goodsId",params[0]));
				cacheResult.data=result;
				break;
			case createOrder:
				result=HttpReqFactory.getServerResultByTokenForCache(OrderSimpleResult.class, "/rest/order/create",
						new ReqParam("amount",params[0]),
						new ReqParam("goodsId",params[1]),
						new ReqParam("addressId",params[2]),
						new ReqParam("payType",params[3]),
						new ReqParam("channel",GlobalRes.getInstance().getBeans().getChannel()),
						new ReqParam("action",fromType)
						);
				// Overwrites the logged-in user's money with the rewards value from the response.
				GlobalRes.getInstance().getBeans().getLoginData().getInfoData().setMoney(((OrderSimpleResult)result).getRewards());
				cacheResult.data=((OrderSimpleResult)result).getOrderData();
				break;
			case giveGift:
				result=HttpReqFactory.getServerResultByTokenForCache(OrderSimpleResult.class, "/rest/gift/create",
						new ReqParam("userNo",params[0]),
						new ReqParam("amount",params[1]),
						new ReqParam("goodsId",params[2]),
						new ReqParam("payType",params[3])
						);
				GlobalRes.getInstance().getBeans().getLoginData().getInfoData().setMoney(((OrderSimpleResult)result).getRewards());
				// The chosen recipient is cleared only here, after the gift request returned
				// without throwing.
				this.setGiveUserInfoData(null);
				cacheResult.data=((OrderSimpleResult)result).getOrderData();
				break;
			case goodsList:
				// With only type and payType the page is 1; with (type, payType, 3) it is 3. A
				// third param that is not an Integer fails the cast, and the request fails.
				int pageNo= params.length<=2 ? 1 :((Integer)params[2]);
				result=HttpReqFactory.getServerResultByTokenForCache(GoodsListResult.class, "/rest/goods/list",
						new ReqParam("type",params[0]) ,new ReqParam("payType",params[1])
						                     ,new ReqParam("version",AppInfo.APP_VERSION),new ReqParam("appVersion",AppInfo.APP_VERSION_NAME),new ReqParam("pageNo",pageNo));
				// Ads from every goods list response replace the cached ads, later pages included.
				this.setAds(((GoodsListResult)result).getAds());
				cacheResult.data=((GoodsListResult)result).getGoodsDatas();
				break;
			case orderDetail:
				// Reads currentOrderId rather than params, so setCurrentOrderId has to run before
				// this request; otherwise the field's current value, null by default, is sent.
				result=HttpReqFactory.getServerResultByTokenForCache(OrderSimpleResult.class, "/rest/order/detail",new ReqParam("orderNo",this.getCurrentOrderId()));
				cacheResult.data=((OrderSimpleResult)result).getOrderData();
				break;
			case userSearch:
				result=HttpReqFactory.getServerResultByTokenForCache(AttentionInfoResult.class, "/rest/attetion/search",
						new ReqParam("search",params[0]) ,new ReqParam("userNo",params[1]));
				cacheResult.data=((AttentionInfoResult)result).getAttentions();
				break;
			case vip:
				result=HttpReqFactory.getServerResultByTokenForCache(VipResult.class, "/api/v1.0/vip",
						new ReqParam("appVersion",AppInfo.APP_VERSION_NAME));
				GlobalRes.getInstance().getBeans().setObtainLesson(((VipResult)result).getDto().getLessonData());
				break;
			case obtainLesson:
				result=HttpReqFactory.getServerResultByTokenForCache(ObtainLessonResult.class, "/api/v1.1/lesson/obtain",
						new ReqParam("appVersion",AppInfo.APP_VERSION_NAME));
				GlobalRes.getInstance().getBeans().setObtainLesson(((ObtainLessonResult)result).getLessonData());
				break;
			case orderBuyCash:
				result=HttpReqFactory.getServerResultByTokenForCache(OrderResult.class, "/api/v1.0/order/pay-deposit",
						new ReqParam("orderNo",params[0]));
				GlobalRes.getInstance().getBeans().getLoginData().getInfoData().setMoney(((OrderResult)result).getRewards());
				cacheResult.data=((OrderResult)result).getDto().getFunc();
				break;
			case orderBuyScore:
				result=HttpReqFactory.getServerResultByTokenForCache(OrderSimpleResult.class, "/rest/order/pay-score",
						new ReqParam("orderNo",params[0]));
				// Score payment updates money2 from the response's money value, whereas the order,
				// gift and deposit paths set money from rewards.
				GlobalRes.getInstance().getBeans().getLoginData().getInfoData().setMoney2(((OrderSimpleResult)result).getMoney());
				cacheResult.data=((OrderSimpleResult)result).getOrderData();
				break;
			case orderBuyWx:
				result=HttpReqFactory.getServerResultByTokenForCache(PayListResult.class, "/rest/order/wx-order-query"
						,new ReqParam("orderNos",params[0])
						,new ReqParam("errCodes",params[1])
						);
				cacheResult.data=((PayListResult)result).getCashPayDatas();
				break;
			case orderBuyZfb:
				result=HttpReqFactory.getServerResultByTokenForCache(PayListResult.class, "/rest/order/ali-order-query"
						,new ReqParam("orderNos",params[0])
						,new ReqParam("errCodes",params[1])
						);
				cacheResult.data=((PayListResult)result).getCashPayDatas();
				break;
			case orderBuyHw:
				result=HttpReqFactory.getServerResultByTokenForCache(PayListResult.class, "/api/v1.0/order/huawei-order-query"
						,new ReqParam("orderNo",params[0])
						);
				cacheResult.data=((PayListResult)result).getCashPayDatas();
				break;
			case payDataBuyWx:
				result=HttpReqFactory.getServerResultByTokenForCache(WXOrderResult.class
						,GlobalRes.getInstance().getBeans().getLoginData().getPayData().getWxPayData()
						,new ReqParam("orderNo",params[0])
						);
				cacheResult.data=result;
				break;
			case goodsLesson:
				result=HttpReqFactory.getServerResultByTokenForCache(GoodsResult.class, "/api/v1.0/goods/lesson"
						,new ReqParam("clientId",params[0])
						);
				cacheResult.data=((GoodsResult)result).getGoodsData();
				break;
			case creditUrl:
				result=HttpReqFactory.getServerResultByTokenForCache(CreditUrlResult.class, "/api/v1.2/shop/credit-url");
				cacheResult.data=((CreditUrlResult)result).getUrl();
				break;
			case receiveGift:
				result=HttpReqFactory.getServerResultByTokenForCache(PayListResult.class, "/rest/gift/receive"
						,new ReqParam("orderNo",params[0])
						);
				cacheResult.data=((PayListResult)result).getCashPayDatas();
				break;
			case shopFrom:
				// Only reports fromType to the server; nothing is placed in data.
				result=HttpReqFactory.getServerResultByTokenForCache(RestResult.class, "/api/v1.0/statistics/visitor"
						,new ReqParam("action",fromType)
						);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			// On failure data keeps any value set before the exception was thrown, and the
			// callback sees isSuccess false.
			Log.e("executing err",type.name()+":"+e.getMessage());
			cacheResult.isSuccess=false;
		}
		return cacheResult;
	}
	/**
	 * Null until an addresses, addressDelete or addressEdit request succeeds, and null again after
	 * clear.
	 */
	public List<AddressData> getAddressDatas() {
		return addressDatas;
	}
	public AddressData getAddressDefault() {
		return addressDefault;
	}
	
	public void setAddressDefault(AddressData addressDefault) {
		this.addressDefault = addressDefault;
	}

	/**
	 * The value here is what the orderDetail request sends as orderNo.
	 */
	public String getCurrentOrderId() {
		return currentOrderId;
	}

	public void setCurrentOrderId(String currentOrderId) {
		this.currentOrderId = currentOrderId;
	}

	public List<ShopADData> getAds() {
		return ads;
	}

	public void setAds(List<ShopADData> ads) {
		this.ads = ads;
	}

	/**
	 * Gift recipient set by callers; a successful giveGift request resets it to null.
	 */
	public AttentionData getGiveUserInfoData() {
		return giveUserInfoData;
	}

	public void setGiveUserInfoData(AttentionData giveUserInfoData) {
		this.giveUserInfoData = giveUserInfoData;
	}

	public int getFromType() {
		return fromType;
	}

	/**
	 * Stored value is read by createOrder and shopFrom at request time and stays until changed or
	 * cleared.
	 */
	public void setFromType(int fromType) {
		this.fromType = fromType;
	}
	
}
