/*
 * Hosts a payment fragment behind a HuaweiApiClient connection that includes the pay API. startAty
 * must be called first: it stores the order and the calling activity in static fields, then starts
 * this activity for a result. When the client connects, the order goes into the shared beans and a
 * PayFragment for the caller is placed in framepay. User-resolvable connection errors open the
 * resolution screen, and its result either reconnects or ends the activity. Any other activity
 * result finishes the activity and is passed on to the fragment if it implements
 * OnFragmentResultListener.
 */
package com.norritia.english.view.component;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.pay.HuaweiPay;
import com.norritia.english.entity.server.shop.OrderData;
import com.norritia.english.view.AbstractAppActivity;

public class HuaweiPayActivity extends AbstractAppActivity implements
        HuaweiApiClient.ConnectionCallbacks,
        HuaweiApiClient.OnConnectionFailedListener, View.OnClickListener,
        ISetHuaweiClient {

    /**
     * Request code under which the caller of startAty gets this activity's result.
     */
    public static final int REQUEST_HUAWEI_PAY = 1300;
    /**
     * Request code that marks results coming back from the error-resolution screen.
     */
    private static final int REQUEST_HMS_RESOLVE_ERROR = 1000;
    /**
     * Key under which the resolution screen returns its error code.
     */
    public static final String EXTRA_RESULT = "intent.extra.RESULT";
    public static final String TAG = "HuaweiPayActivity";
    /**
     * Built only once per instance, so a reconnect reuses the same fragment and does not reset the
     * order.
     */
    private PayFragment payFragment = null;

    // 华为支付渠道专用客户端
    private HuaweiApiClient client;
    /**
     * Static so startAty can hand them over without the intent; the caller is let go when the
     * activity finishes (a re-created one still needs it).
     */
    private static OrderData data;
    private static AbstractAppActivity context;

    /**
     * connect is asynchronous; the layout stays empty until onConnected adds the fragment.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huaweipay);

        client = new HuaweiApiClient.Builder(this).addApi(HuaweiPay.PAY_API)
                .addOnConnectionFailedListener(this)
                .addConnectionCallbacks(this).build();
        client.connect(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        client.disconnect();
        if (isFinishing()) {
            context = null;
        }
    }

    /**
     * Can run again after a reconnect from onConnectionSuspended; replace swaps in the existing
     * fragment instead of stacking a second one.
     */
    @Override
    public void onConnected() {
        Log.i(TAG, "HuaweiApiClient 连接成功");
        FragmentTransaction f = getFragmentManager().beginTransaction();
        if (payFragment == null) {
            getBeans().setCurrentOrderData(data);
            payFragment = new PayFragment(context);
        }
        f.replace(R.id.framepay, payFragment);
        f.commit();
    }

    /**
     * isDestroyed needs API 17, and the lint annotation silences the check for older levels.
     */
    @SuppressLint("NewApi")
    @Override
    public void onConnectionSuspended(int cause) {
        Log.i(TAG, "HuaweiApiClient 连接断开" + cause);
        if (isDestroyed() || isFinishing()) {
            // 当activity销毁或者退出的时候，不再重连HuaweiApiClient
        } else {
            client.connect(this);
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.i(TAG,
                "HuaweiApiClient连接失败，错误码：" + result.getErrorCode());
        // Only user-resolvable codes are acted on; any other failure is just logged, and the
        // activity stays open.
        if (HuaweiApiAvailability.getInstance().isUserResolvableError(
                result.getErrorCode())) {
            final int errorCode = result.getErrorCode();
            // Posted to the main looper so resolveError runs on the UI thread, whatever thread
            // delivered the failure.
            Handler handler = new Handler(getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    HuaweiApiAvailability.getInstance().resolveError(
                            HuaweiPayActivity.this, errorCode,
                            REQUEST_HMS_RESOLVE_ERROR);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {

        v.getId();
    }

    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_HMS_RESOLVE_ERROR) {
            if (resultCode == RESULT_OK) {
                // A missing extra reads as 0 and counts as resolved. For example, 0 reconnects
                // unless a connection is already in progress, 13 shows a cancel toast and
                // finishes, and 8 shows a retry toast and finishes.
                int errorCode = data.getIntExtra(EXTRA_RESULT, 0);
                if (errorCode == 0) {
                    Log.i(TAG, "错误成功解决");
                    // 判断client是否在连接中或已经连接
                    if (!client.isConnecting() && !client.isConnected()) {
                        client.connect(this);
                    }
                } else if (errorCode == 13) {
                    Log.i(TAG, "解决错误过程被用户取消");
                    Toast.makeText(this, "用户取消支付", Toast.LENGTH_SHORT).show();
                    finish();
                } else if (errorCode == 8) {
                    Log.i(TAG, "发生内部错误，重试可以解决");
                    Toast.makeText(this, "发生内部错误，请重试", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Log.i(TAG, "未知返回码");
                    finish();
                }
            } else {
                Log.i(TAG, "调用解决方案发生错误");
                finish();
            }
        } else {
            // Every other request code ends the activity, but the fragment still gets the result,
            // since finish only schedules the close.
            finish();
            Fragment fragment = getFragmentManager().findFragmentById(
                    R.id.framepay);
            if (fragment instanceof OnFragmentResultListener) {
                OnFragmentResultListener listener = (OnFragmentResultListener) fragment;
                listener.OnFragmentResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public HuaweiApiClient getHuaweiClient() {
        return client;
    }

    /**
     * Disconnects as soon as finish is called; onDestroy calls disconnect again afterwards.
     */
    public void finish() {
        super.finish();
        client.disconnect();
    }

    /**
     * The caller must be an AbstractAppActivity or the cast throws. Each call overwrites the
     * static order and caller.
     */
    public static void startAty(Activity context, OrderData data) {

        HuaweiPayActivity.data = data;
        HuaweiPayActivity.context = (AbstractAppActivity) context;
        Intent intent = new Intent(context, HuaweiPayActivity.class);
        context.startActivityForResult(intent, REQUEST_HUAWEI_PAY);

    }

}
