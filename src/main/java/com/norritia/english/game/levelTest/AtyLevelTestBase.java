/*
 * Shared base for the level test screens, where back and skip both open one confirm dialog.
 * Confirming closes the screen when CacheLevelTest holds no codes. Otherwise submitDatas runs
 * TaskReqLevelTest, and a non-zero result shows a non-cancelable alert whose button restarts the
 * test at AtyLevelTestSimple in START mode.
 */
package com.norritia.english.game.levelTest;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.view.View;

import com.norritia.english.game.levelTest.entity.CacheLevelTest;
import com.norritia.english.game.levelTest.task.TaskReqLevelTest;
import com.norritia.english.support.service.BaseTask;
import com.norritia.english.view.AbstractAppActivity;
import com.norritia.english.view.component.dialog.DialogAlertFragment;
import com.norritia.english.view.component.dialog.DialogConfirmFragment;

import java.util.List;

/**
 * 分级测试公共Activity,提供公用的返回键监听
 */
public abstract class AtyLevelTestBase extends AbstractAppActivity implements View.OnClickListener {
    /**
     * Both dialogs are built on first use and reused after that, so their callbacks and texts are
     * fixed when first created.
     */
    private DialogConfirmFragment exitDialog;
    private DialogAlertFragment dialogCurrent;

    /**
     * Shows the skip dialog and returns true, without closing the screen directly.
     */
    @Override
    public boolean onBack() {
        showDialog();
        return true;
    }

    protected void showDialog(){
        String titleStrEn = "你确定要跳过测试么？";
        String titleStrCn = "课程推荐跳过后可以在首页-我要推荐重新进行测试";
        if( exitDialog==null ){
            exitDialog = new DialogConfirmFragment(new DialogConfirmFragment.CallBackDialogConfirm() {
                @Override
                public void onSubmit(int position) {
                    List<String> codes = CacheLevelTest.getInstance().getCodes();
                    // With no codes there is nothing to send, so the screen just closes; otherwise
                    // the answers are submitted.
                    if( codes.size()==0 ){
                        finish();
                    } else {
                        submitDatas();
                    }
                }

                @Override
                public void onKeyBack() {
                    exitDialog.dismiss();
                }

                @Override
                public void onCancel() {
                    exitDialog.dismiss();
                }
            }, titleStrEn, titleStrCn, 0, "进入爽哥", "继续测试");
        }
        exitDialog.showDialog(getSupportFragmentManager());
    }

    protected void submitDatas(){
        new TaskReqLevelTest(0, new BaseTask.CallbackNoticeView<Void, Integer>() {
            @Override
            public void onProgressUpdate(int taskId, Void[] values) {

            }

            @Override
            public void refreshView(int taskId, Integer result) {
                // A null or 0 result closes the screen; any other value keeps it open and shows
                // the alert.
                if( result==null || result==0 ){
                    finish();
                } else {
                    showCurrentDialog();
                }
            }
        });
    }

    private void showCurrentDialog(){
        if( dialogCurrent==null ){
            dialogCurrent = new DialogAlertFragment(new DialogAlertFragment.CallBackDialogConfirm() {
                @Override
                public void onSubmit(int position) {
                    if( dialogCurrent!=null ){
                        finish();
                        AtyLevelTestSimple.startAty(AtyLevelTestBase.this, AtyLevelTestSimple.START);
                    }
                }

                @Override
                public void onKeyBack() {
                }
            }, getString(R.string.level_test_not_lase_version), " ", 0);
        }
        // Showing is skipped while the alert is visible, so repeated non-zero results don't stack
        // it. setCancelable(false) together with the empty onKeyBack leaves the button as the only
        // way out.
        if( !dialogCurrent.isVisible() ){
            dialogCurrent.setCancelable(false);
            dialogCurrent.showDialog(getSupportFragmentManager());
        }
    }
}
