/*
 * Receives the result of a WeChat request: the SDK parses the launching intent and calls onResp,
 * which stores the response in the shared session beans and closes the activity, so the screen
 * that started the share can read it later.
 */
package air.com.shuangge.phone.ShuangEnglish.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norritia.english.cache.GlobalRes;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信分享的结果: 存入 beans.wxResp, 由打开分享的界面在 onResume 中处理
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// The activity can be reused for a new result; setIntent keeps getIntent in step with the
		// intent being handled.
		WXAPIFactory.createWXAPI(this, null).handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		GlobalRes.getInstance().getBeans().setWxResp(resp);
		finish();
	}
}
