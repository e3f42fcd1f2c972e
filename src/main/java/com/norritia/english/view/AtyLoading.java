/*
 * Shows a loading layout and hands the running activity to a caller-supplied callback. startAty
 * stores the callback in a static field and then launches the activity. initData sets the layout
 * and invokes that stored callback, so startAty must be called first or the field is still null.
 */
package com.norritia.english.view;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class AtyLoading extends AbstractAppActivity {
    
    /**
     * Static and shared by every instance, so each startAty call replaces the callback that the
     * next initData will invoke.
     */
    private static IAtyLoading loading;
    
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    protected void initData() {
        super.initData();
        
        setContentView(R.layout.loading);
        loading.onLoading(this);
    }
    
    @Override
    public boolean onBack() {
        return true;
    }
    
    public static void startAty(Context context, IAtyLoading loading) {
        
        AtyLoading.loading = loading;
        
        Intent i = new Intent(context, AtyLoading.class);
        context.startActivity(i);
    }
    
    public interface IAtyLoading {
        void onLoading(AtyLoading aty);
    }

}
