/*
 * Applies what a purchased good gives, chosen by its function code: 1 to 99 fetch lessons; 801,
 * 802 and 803 set the user's vip level to vip, svip or fsvip and refresh the VIP data; and grant
 * adds keys for 100 to 107. Instances are created with new rather than started, and they use the
 * inherited loading and cache helpers. The callback runs once the server request succeeds.
 */
package com.norritia.english.view.shop;

import com.norritia.english.cache.GlobalRes;
import com.norritia.english.config.ConfigConstants;
import com.norritia.english.entity.ICacheCallback;
import com.norritia.english.entity.cache.CacheShop;
import com.norritia.english.view.AbstractAppActivity;

public class GoodsFunc extends AbstractAppActivity {
    
    private CallBackFunc callBack;

    public interface CallBackFunc{
        public void onCallBack();
    }
    
    public GoodsFunc(){
        
    }
    
    /**
     * Any func outside 1-99 and 801-803 sends no request, so the callback is never called.
     */
    public GoodsFunc(int func,CallBackFunc callBack){
        this.callBack = callBack;
        if (func < 100 && func > 0) {
            requestLessonData();
        }else if (func == 801) {
            GlobalRes.getInstance().getBeans().getLoginData().getInfoData().setVip(ConfigConstants.Vip.vip);
            requestVipData();
        }else if (func == 802) {
            GlobalRes.getInstance().getBeans().getLoginData().getInfoData().setVip(ConfigConstants.Vip.svip);
            requestVipData();
        }else if (func == 803) {
            GlobalRes.getInstance().getBeans().getLoginData().getInfoData().setVip(ConfigConstants.Vip.fsvip);
            requestVipData();
        }
    }

    /**
     * 按商品功能码处理购买结果: 100-107 加钥匙, 1-99 与 801-803 交给 GoodsFunc, 然后 done
     */
    public static void grant(int func, int amount, CallBackFunc done) {
        // For example, func 103 with 5 keys held and amount 3 stores 8 keys, then calls done at
        // once.
        if (func >= 100 && func <= 107) {
            int num = GlobalRes.getInstance().getBeans().getLoginData().getInfoData().getKeyNum() + amount;
            GlobalRes.getInstance().getBeans().getLoginData().getInfoData().setKeyNum(num);
        } else if (func > 0 && func < 100 || func == 801 || func == 802 || func == 803) {
            new GoodsFunc(func, done);
            return;
        }
        // Also reached for any other func, which changes nothing.
        done.onCallBack();
    }

    private void requestLessonData() {
        this.showLoading();
        this.getCacheData(CacheShop.class).reqObtainLesson(new ICacheCallback<Void>() {

            @Override
            public void onComplete(Void result) {
                hideLoading();
            }

            @Override
            public void onSuccess(Void result) {
                // Only success calls back; on error the caller's continuation never runs.
                callBack.onCallBack();
            }

            @Override
            public void onError(Void result) {
                
            }
        });
    }

    private void requestVipData(){
        this.showLoading();
        this.getCacheData(CacheShop.class).reqVip(new ICacheCallback<Void>() {

            @Override
            public void onComplete(Void result) {
                hideLoading();
            }

            @Override
            public void onSuccess(Void result) {
                callBack.onCallBack();
            }

            @Override
            public void onError(Void result) {
                
            }
        });
    }
}
