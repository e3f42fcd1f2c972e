/*
 * Runs a Huawei in-app payment for the order held in the global cache and then has the app server
 * confirm it. On view creation the fragment shows the order, takes the Huawei API client from its
 * host activity and starts paying at once; the buy button starts it again. pay() builds a signed
 * request from the order and login pay data, and its callback opens the cashier with REQ_CODE_PAY.
 * The host must forward the activity result to OnFragmentResult, which verifies the signature on
 * success and asks the server for the order state. The server's code then either applies the goods
 * and closes the shop screens or shows a dialog whose confirm button asks the server again.
 */
package com.norritia.english.view.component;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.pay.HuaweiPay;
import com.huawei.hms.support.api.pay.PayResult;
import com.huawei.hms.support.api.pay.PayResultInfo;
import com.norritia.english.GlobalApp;
import com.norritia.english.cache.GlobalRes;
import com.norritia.english.config.ConfigConstants;
import com.norritia.english.entity.ICacheCallback;
import com.norritia.english.entity.cache.CacheShop;
import com.norritia.english.entity.server.shop.CashPayData;
import com.norritia.english.entity.server.shop.OrderData;
import com.norritia.english.support.utils.Utils;
import com.norritia.english.view.AbstractAppActivity;
import com.norritia.english.view.component.dialog.DialogAlertFragment;
import com.norritia.english.view.shop.AtyShopPurchaseSuccess;
import com.norritia.english.view.shop.GoodsFunc;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import air.com.shuangge.phone.ShuangEnglish.R;

/**
 * 华为支付Fragment
 * */


public class PayFragment extends Fragment implements View.OnClickListener,OnFragmentResultListener {

	public static final String TAG = "PayFragment"; 
	/**
	 * Request code handed to the cashier through PayResultCallback; OnFragmentResult ignores any
	 * result that does not carry it.
	 */
	private final int REQ_CODE_PAY = 4001;
	/**
	 * Rebuilt by getPaySignInfo on every pay; the same map fills the PayReq fields and is signed,
	 * so both always agree.
	 */
	private Map<String, Object> params;// 获取提交到华为服务器签名的信息
	/**
	 * Set only when the host activity implements ISetHuaweiClient; otherwise it stays null.
	 */
	private HuaweiApiClient client;
	private View view;
	private OrderData orderData;
	/**
	 * Server order states compared with the first CashPayData code in requestPayData: 0 applies
	 * the goods, 1 means still being checked, and anything else is treated as a failure.
	 */
	public static final Integer SUCCESS_STATUS = 0;
	public static final Integer UNCHECKED_STATUS = 1;
	public static final Integer FAIL_STATUS = 2;
	/**
	 * The wait or retry dialog currently shown; callback2 dismisses it and clears the field.
	 */
	private DialogAlertFragment successDialog;
	
	// 游戏中货币的最小计量单位
	private static final String PRODUCT_NAME = "元宝";
	private static final String PRODUCT_DESC = "游戏中货币的最小计量单位";
	private static final double PRODUCT_PRICE = 0.01;
	
	private static final String appId = "<huawei_app_id>";
    private static final String cpId = "<huawei_cp_id>";
	
	private AbstractAppActivity aty;
	
	public PayFragment(AbstractAppActivity aty){
		super();
		this.aty = aty;
	}

	/** Used when the system re-creates the fragment: with no caller, its host activity stands in. */
	public PayFragment(){
		super();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// An activity passed to the constructor wins; the attached one is used only when none was
		// given.
		if (aty == null) {
			aty = (AbstractAppActivity) activity;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_pay, container, false);
		view.findViewById(R.id.hwpay_buy).setOnClickListener(this);
		// The order must already be in the global cache before this fragment is shown, since every
		// later step reads it.
		orderData = GlobalRes.getInstance().getBeans().getCurrentOrderData();
		((TextView)view.findViewById(R.id.ware_name)).setText("商品名称: " + orderData.getGoodsName());
		((TextView)view.findViewById(R.id.ware_price)).setText("商品价格: " + orderData.getCost());
		((EditText)view.findViewById(R.id.ware_num_edit)).setText(orderData.getAmount()+"");
		
		if (getActivity() instanceof ISetHuaweiClient) {
			client = ((ISetHuaweiClient) getActivity()).getHuaweiClient();
		}

		// Payment starts as soon as the view exists, with no tap needed.
		pay();
		return view;
	}
	

	/**
	 * The cashier result reaches here only if the host activity forwards it, because the cashier
	 * was started on the activity.
	 */
	@Override
	public void OnFragmentResult(int requestCode, int resultCode, Intent data) {
		// 支付结果返回
		if (requestCode == REQ_CODE_PAY) {
			if (resultCode == Activity.RESULT_OK) {
				PayResultInfo result = HuaweiPay.HuaweiPayApi.getPayResultInfoFromIntent(data);
				if (result != null) {
					// 支付结果信息
					// userName:商户名称
					// amount:支付的金额
					// time:支付/签约时间
					// requestId:商户请求支付时生成的订单号
					// orderID:订单编号
					// errMsg:错误描述信息
					// signature:签名信息
					// 拼接验签串加签名的Map
					Map<String, Object> paramsMap = new HashMap<String, Object>();
					boolean isSuccess = true;
					// 1、验签
					// 当支付返回码为支付成功时，要参与验签；
					if (result.getReturnCode() == 0) {
						paramsMap.put("returnCode", result.getReturnCode());
						paramsMap.put("userName", result.getUserName());
						paramsMap.put("requestId", result.getRequestId());
						paramsMap.put("amount", result.getAmount());
						paramsMap.put("time", result.getTime());
						String orderID = result.getOrderID();
						if (!TextUtils.isEmpty(orderID)) {
							paramsMap.put("orderID", orderID);
						}
						String errMsg = result.getErrMsg();
						if (!TextUtils.isEmpty(errMsg)) {
							paramsMap.put("errMsg", errMsg);
						}
						// 2、用返回的签名信息做验签操作
						String content=Utils.getNoSign(paramsMap);
						// Checks the rebuilt string against the signature sent back by the SDK;
						// only a passing check goes on to server confirmation.
						isSuccess = Utils.doCheck(content, result.getSign());
						if (isSuccess) {
							// 验签通过，支付成功
							Log.i(TAG, "支付/订阅成功");
							
							// Server confirmation starts before the client is disconnected; the
							// server answer, not this local check, decides whether goods are
							// granted.
							requestPayData();
							client.disconnect();
							Toast.makeText(aty, "支付/订阅成功 ",Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(aty, "支付/订阅成功，但是签名验证失败 ",Toast.LENGTH_SHORT).show();
							Log.i(TAG, "支付/订阅成功，但是签名验证失败");
						}

						Log.i(TAG, "商户名称: " + result.getUserName());
						if (!TextUtils.isEmpty(orderID)) {
							Log.i(TAG, "订单编号: " + orderID);
						}
						Log.i(TAG, "支付金额: " + result.getAmount());

						SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
						String time = result.getTime();
						if (time != null) {
							try {
								// The time is read as epoch milliseconds; a non-numeric value only
								// logs a parse message.
								Date curDate = new Date(Long.valueOf(time));
								String date = formatter.format(curDate);
								Log.i(TAG, "交易时间: " + date);
							} catch (NumberFormatException e) {
								Log.i(TAG, "交易时间解析出错 time: " + time );
							}
						}

						Log.i(TAG, "商户订单号: " + result.getRequestId());
					}

					else if (30000 == result.getReturnCode()) {
						// 支付取消或者取消订阅
						Log.i(TAG, "支付失败：用户取消" + result.getErrMsg());
					}

					else {
						Log.i(TAG, "支付失败：" + result.getErrMsg());

					}

				}

			} else {
				// resultCode=0, 用户未登录
				// CP可以处理用户不登录事件
				Log.i(TAG, "resultCode为0, 用户未登录 CP可以处理用户不登录事件");

			}
			
		}
	}
	
	/**
	 * Asks the server for the state of this order and routes on the first returned entry; it also
	 * runs again whenever the retry dialog is confirmed.
	 */
	private void requestPayData() {
		aty.showLoading();
		List<String> orderNos = new ArrayList<String>();
		orderNos.add(orderData.getOrderNo());
		AbstractAppActivity.getCacheDataOpen(CacheShop.class).reqOrderBuyHw(new ICacheCallback<List<CashPayData>>() {
			@Override
			public void onComplete(List<CashPayData> result) {
				// Runs whatever the outcome, so the loading indicator shown above is always
				// hidden.
				aty.hideLoading();
			}

			@Override
			public void onSuccess(List<CashPayData> result) {
					// An empty or null list falls to the failure dialog, the same as a non-zero
					// code other than 1.
					if (result != null && result.size() > 0 && result.get(0).getCode() == SUCCESS_STATUS){
						requestLessonData(result.get(0).getFunc());
						researchAty();
					}
					else if (result != null && result.size() > 0 && result.get(0).getCode() == UNCHECKED_STATUS){
						successDialog = new DialogAlertFragment(callback2, "支付验证中，请稍候", "", 0);
						successDialog.showDialog(aty.getSupportFragmentManager());
					}
					else {
						successDialog = new DialogAlertFragment(callback2, "服务器连接失败，请重试", "", 0);
						successDialog.showDialog(aty.getSupportFragmentManager());
					}
			}

			@Override
			public void onError(List<CashPayData> result) {
				successDialog = new DialogAlertFragment(callback2, "服务器连接失败，请重试", "", 0);
				successDialog.showDialog(aty.getSupportFragmentManager());
			}
		}, orderData.getOrderNo());
	}
	//如果是vip和网络课程等中心处理，否则是剧本和购买可加
	private void requestLessonData(int func){
		// Selects the grant by func range. Ranges 100 to 107 add the bought amount to the key
		// count, so 5 keys plus 2 gives 7, then fall through to the success screen below. Ranges 1
		// to 99 and 801 to 803 open the success screen from the GoodsFunc callback. Any other
		// value goes straight to the success screen.
		if (func >= 100 && func <= 107){
			//不需要进入页面直接改变道具的功能
			int num = GlobalRes.getInstance().getBeans().getLoginData().getInfoData().getKeyNum() + orderData.getAmount();
			GlobalRes.getInstance().getBeans().getLoginData().getInfoData().setKeyNum(num);
		}
		else if (func > 0 && func < 100){
			new GoodsFunc(func, new GoodsFunc.CallBackFunc() {
				
				@Override
				public void onCallBack() {
					CacheShop.getInstance().setCurrentOrderId(orderData.getOrderNo());
					AtyShopPurchaseSuccess.startAty(aty, orderData);
					aty.finish();
				}
			});
			// Returning here keeps the success screen from opening twice; it is opened only once
			// GoodsFunc calls back.
			return;
		}
		else if (func == 801 || func == 802 || func == 803){
			// VIP is set locally before GoodsFunc runs, so it holds even before the callback
			// arrives.
			GlobalRes.getInstance().getBeans().getLoginData().getInfoData().setVip(ConfigConstants.Vip.vip);
			new GoodsFunc(func, new GoodsFunc.CallBackFunc() {
				
				@Override
				public void onCallBack() {
					CacheShop.getInstance().setCurrentOrderId(orderData.getOrderNo());
					AtyShopPurchaseSuccess.startAty(aty, orderData);
					aty.finish();
				}
			});
			return;
		}
		
		CacheShop.getInstance().setCurrentOrderId(orderData.getOrderNo());
		AtyShopPurchaseSuccess.startAty(aty, orderData);
		aty.finish();
	}
	

	/**
	 * 华为支付的逻辑
	 */
	private void pay() {
		// 判断支付前置条件是否都已具备
		if (!client.isConnected()) {
			// A disconnected client is only asked to connect; this call does not pay, so pay()
			// must run again later, for example from the buy button.
			Log.i(TAG, "支付失败，原因：HuaweiApiClient未连接");
			client.connect(aty);
			return;
		}
		// 调用支付接口,获取支付结果
		PendingResult<PayResult> payResult = HuaweiPay.HuaweiPayApi.pay(client, createPayReq());
		// 设置请求的结果回调
		payResult.setResultCallback(new PayResultCallback(REQ_CODE_PAY));
	}

	/**
	 * 支付请求回调
	 *
	 */
	private class PayResultCallback implements ResultCallback<PayResult> {
		// 请求的code
		private int requestCode;

		/**
		 * 支付请求返回
		 * 
		 * @param requestCode
		 *            支付请求传入的code
		 */
		public PayResultCallback(int requestCode) {
			super();
			this.requestCode = requestCode;
		}

		@Override
		public void onResult(PayResult result) {
			// 判断接口返回的Status
			Status status = result.getStatus();
			// Status 0 means the request was accepted, and its resolution opens the cashier on the
			// host activity under the given request code.
			if (status.getStatusCode() == 0) {
				try {
					// 拉起华为支付收银台页面
					status.startResolutionForResult(getActivity(), requestCode);
				} catch (IntentSender.SendIntentException e) {
					Log.e(TAG, "启动支付失败" + e.getMessage());
				}
			} else {
				Log.i(TAG, "支付失败，原因 :" + status.getStatusCode());
			}
		}
	}

	/**
	 * 创建支付请求对象
	 * 
	 * @return
	 */
	private PayReq createPayReq() {
		// 获取需要加密的请求参数
		getPaySignInfo();
		// 创建支付请求对象
		PayReq payReq = new PayReq();
		// 商品名称
		payReq.productName = (String)params.get("productName");
		// 商品描述
		payReq.productDesc = (String)params.get("productDesc");

		// Every PayReq field is copied from params, so a change to one value must be made in
		// getPaySignInfo.
		payReq.merchantId = (String)params.get("merchantId");
		// 应用ID
		payReq.applicationID = (String)params.get("applicationID");

		payReq.amount = String.valueOf(params.get("amount"));
		payReq.requestId = (String)params.get("requestId");
		payReq.country = (String)params.get("country");
		payReq.currency = (String)params.get("currency");
		// The cast matches the int 1 boxed into params.
		payReq.sdkChannel =(Integer) params.get("sdkChannel");
		payReq.urlVer = (String)params.get("urlver");
		// 2、在支付请求对象中传入签名信息
		payReq.sign = Utils.getSign(params);
		payReq.merchantName = "示例商户";

		payReq.serviceCatalog = "X5";
		return payReq;
	}

	/**
	 * 获取支付参与签名的参数信息
	 */
	private void getPaySignInfo() {
		// Reuses the map when it exists, so the keys from a previous pay never carry over.
		if (params != null) {
			params.clear();
		} else {
			params = new HashMap<String, Object>();
		}

		// 开发者中心的商户号
		params.put("merchantId", GlobalRes.getInstance().getBeans().getLoginData().getPayData().getHwPayId());
		// 应用ID
		params.put("applicationID", GlobalRes.getInstance().getBeans().getLoginData().getPayData().getHwAppId());
		// 商品名称
		params.put("productName", orderData.getGoodsName());
		// 商品描述
		params.put("productDesc", orderData.getGoodsName());
		DateFormat format = new SimpleDateFormat("yyyyMMddhhmmssSSS");
		String date = format.format(new Date());
		int number = (int) ((Math.random() + 1) * 100000);
		// 商户请求支付时的订单号
		String requestId = orderData.getOrderNo();
		params.put("requestId", requestId);
		// 支付金额，单位：元
		String amount = String.format("%.2f", orderData.getCost() * orderData.getAmount());
		params.put("amount", amount);
		params.put("currency", "CNY");
		params.put("country", "CN");
		params.put("urlver", "2");
		params.put("sdkChannel", 1);
	}

	/**
	 * 点击事件的回调处理
	 */
	@Override
	public void onClick(View v) {
		// Only the buy button is handled; other ids do nothing.
		switch (v.getId()) {
		case R.id.hwpay_buy:
			pay();
			break;
		}
	}

	/**
	 * Finishes every stacked activity whose local class name matches the shop order payment
	 * screen, so it is gone from the back stack after a confirmed purchase.
	 */
	private void researchAty() {
		List<Activity> atyList = GlobalApp.getInstance().getStackActivities();
		for (int i = 0; i < atyList.size(); i++) {
			if (atyList.get(i).getLocalClassName().toString().equals("com.norritia.english.view.shop.AtyShopOrderHuaweiPay")) {
				atyList.get(i).finish();
			}
		}
	}
	
	/**
	 * Shared by the wait dialog and the failure dialogs: back only closes the dialog, while
	 * confirm asks the server again before closing it.
	 */
	private DialogAlertFragment.CallBackDialogConfirm callback2 = new DialogAlertFragment.CallBackDialogConfirm() {

		@Override
		public void onKeyBack() {
			successDialog.dismiss();
			successDialog = null;
		}

		@Override
		public void onSubmit(int position) {
			// The new request runs before this dialog is dismissed; any dialog it shows later
			// replaces the reference in successDialog.
			requestPayData();
			successDialog.dismiss();
			successDialog = null;
		}

	};
}
