/*
 * Shows a full-screen ad with a seconds countdown, then moves on to the home screen or the login
 * screen. startAty stores the login result and the ad in static fields and launches the activity.
 * onCreate loads the ad image and starts a Timer that ticks once a second off the main thread and
 * posts messages to the handler, which updates the label or leaves when the count reaches zero.
 * Skipping, the countdown ending and clicking a goods ad all go through goToNextView, while a link
 * ad opens a browser and leaves the countdown running.
 */
package com.norritia.english;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norritia.english.cache.GlobalRes;
import com.norritia.english.config.ConfigConstants;
import com.norritia.english.entity.MainAD;
import com.norritia.english.entity.cache.CacheShop;
import com.norritia.english.view.AbstractAppActivity;
import com.norritia.english.view.home.AtyHomeNew;
import com.norritia.english.view.login.AtyLogin;

import java.util.Timer;
import java.util.TimerTask;

public class AtyMainAD extends AbstractAppActivity implements View.OnClickListener{

    
    /**
     * Starting number of seconds; a non-numeric config value throws here, when the activity is
     * created.
     */
    private int count = Integer.parseInt(ConfigConstants.MAIN_AD_TIME.trim());
    private ImageView ad;
    private TextView leftTime;
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * The Handler is tied to the thread that constructs the activity, so timer ticks reach the
     * views there: what 0 redraws the label, what 1 leaves the screen.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 0){
                leftTime.setText(count + "s");//update time
            }else if(msg.what == 1){
                goToNextView(false);
            }
        }
    };
    
    /**
     * Both are set by startAty before launch; mainAD must be non-null by onCreate, or initUI
     * throws.
     */
    private static boolean loginSuccess = false;
    private static MainAD mainAD;
    
    // intent extra key for the main ad's goods id
    public static String GOODS_ID = "goodsId";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_ad);
        findViewById(R.id.avoidAD).setOnClickListener(this);
        ad = (ImageView) findViewById(R.id.AD);
        ad.setOnClickListener(this);
        leftTime = (TextView) findViewById(R.id.leftTime);
        leftTime.setText(count + "s");
        initUI();
        startTimeTask();
    }



    private void initUI() {
        GlobalRes.getInstance().displayBitmap(new GlobalRes.DisplayBitmapParam(mainAD.getImg(), ad));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.avoidAD:
            goToNextView(false);
            break;
        case R.id.AD:
            // clicking the ad opens the goods or the link it points to
            goForGoods();
            break;
        default:
            break;
        }
    }

    
    
    private void goToNextView(boolean forGoods) {
        // Cancelling first stops any later tick from calling this method a second time.
        mTimer.cancel();
        Intent intent = null;
        if(loginSuccess){//登录成功进入
            intent = new Intent(this,AtyHomeNew.class);
            // The goods id is only passed for a logged-in user with a non-empty link, since the
            // ad's link field carries the goods id.
            if(forGoods && !TextUtils.isEmpty(mainAD.getLink())){
                intent.putExtra(GOODS_ID, mainAD.getLink());
                CacheShop.getInstance().setFromType(CacheShop.main_ad);
                CacheShop.getInstance().reqShopFrom(null);
            }
        }else{
            intent = new Intent(this,AtyLogin.class);
        }
        startActivity(intent);
        finish();
    }
    
    private void goForGoods() {
        // goods ads open the goods detail page, link ads open the link in a browser
        if(mainAD.getLinkType() == MainAD.GOODS){ //main ad 广告是商品
            goToNextView(true);
        }else if(mainAD.getLinkType() == MainAD.LINK){//主广告 是个link
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            final Uri url = Uri.parse( mainAD.getLink());
            intent.setData(url);
            startActivity(intent);
        }
    }

    
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onDestroy sets mTimer to null, so a repeated call must not dereference it.
        if(mTimer != null){
            mTimer.cancel();
        }
        mTimer = null;
    }
    
    private void startTimeTask() {
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // A tick while the activity is inactive is skipped and does not count down; with
                // count 3, active ticks show 2 and 1, and the third sends what 1.
                if (isActive) {
                    count = count - 1;
                    Message msg = new Message();
                    msg.what = 0;
                    if(count == 0){
                        msg.what = 1;
                    }
                    handler.sendMessage(msg);
                } 
            }
        };
        // The first tick comes one second after scheduling, then one every second.
        mTimer.schedule(mTimerTask, 1000, 1000);
    }
    
    public static void startAty(Context context, boolean loginSuccess, MainAD mainAD){
        AtyMainAD.loginSuccess = loginSuccess;
        AtyMainAD.mainAD = mainAD;
        context.startActivity(new Intent(context, AtyMainAD.class));
    }

}
