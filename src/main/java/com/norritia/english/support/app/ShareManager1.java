/*
 * Shares a web page through the WeChat SDK. A singleton keeps the most recent context, and each
 * share registers the app id from the login data, wraps the page link, title and description in a
 * message, and sends the request.
 */
package com.norritia.english.support.app;

import android.content.Context;

import com.norritia.english.cache.GlobalRes;
import com.norritia.english.entity.server.login.LoginResult;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信分享. 结果由微信交给 wxapi.WXEntryActivity
 */
public class ShareManager1 {

	private static ShareManager1 instance;

	private Context context;

	public static ShareManager1 getInstance(Context context) {
		if (instance == null) {
			instance = new ShareManager1();
		}
		// Every getInstance call replaces the context, so a share uses whichever context was
		// passed last.
		instance.context = context;
		return instance;
	}

	/**
	 * @param scene 0 好友, 1 朋友圈
	 */
	public void shareByWeixin(ShareContentWebPage content, int scene) {
		LoginResult login = GlobalRes.getInstance().getBeans().getLoginData();
		// The app id is null when the login has no pay data. The login data itself must not be
		// null here.
		String appId = login.getPayData() == null ? null : login.getPayData().getWxAppId();
		IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
		api.registerApp(appId);

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = content.getUrl();
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = content.getTitle();
		msg.description = content.getContent();

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		// Scene 1 maps to the timeline. Any other value, 0 included, sends to a single chat.
		req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}
}
