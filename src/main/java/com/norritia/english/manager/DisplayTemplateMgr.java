/*
 * Routes a Type2 entry to the screen that matches its display type, loading data first where that
 * screen needs it. Most branches show the activity's loading dialog, run one task, hide the dialog
 * in the task callback and open the next activity only on a true result. The lesson branch stores
 * the current Type2 id in the shared beans, downloads its resources when they are missing, checks
 * lesson progress and the Type5 lock, and then loads the Type4s. Every loading call casts the
 * activity to ILoading, so any activity passed in must implement it.
 */
package com.norritia.english.manager;

import air.com.shuangge.phone.ShuangEnglish.R;

import android.app.Activity;
import android.widget.Toast;

import com.norritia.english.ILoading;
import com.norritia.english.cache.CacheBeans;
import com.norritia.english.cache.GlobalRes;
import com.norritia.english.entity.lesson.GlobalResTypes;
import com.norritia.english.entity.server.lesson.Type2Data;
import com.norritia.english.game.mud.AtyMudGuider;
import com.norritia.english.game.mud.AtyMudList;
import com.norritia.english.game.mud.task.TaskReqMudRes;
import com.norritia.english.network.lesson.TaskReqLessonProgress;
import com.norritia.english.network.read.TaskReqReadListNew;
import com.norritia.english.network.read.TaskReqReadOverView;
import com.norritia.english.support.service.BaseTask;
import com.norritia.english.task.TaskGetType4sByType2Id;
import com.norritia.english.view.fbk.AtyFBK;
import com.norritia.english.view.lesson.AtyType4s;
import com.norritia.english.view.read.AtyReadFourth;
import com.norritia.english.view.read.AtyReadList;

/**
 * 处理各界面跳转等逻辑汇总
 *
 */
public class DisplayTemplateMgr {

    /**
     * 根据Type2中的displayType跳转到对应的模块中
     * 
     * @param type2
     * @param activity
     */
    public static void start(Type2Data type2, Activity activity) {
        // -1 is passed as readNo when the caller has none. Only displayType3 uses readNo.
        start(type2, -1, activity);
    }

    /**
     * 根据Type2中的displayType跳转到对应的模块中
     * 
     * @param type2
     * @param readNo
     * @param activity
     */
    public static void start(Type2Data type2, long readNo, Activity activity) {
        CacheBeans beans = GlobalRes.getInstance().getBeans();
        // 释放当前试用模块
        beans.setCurrentProbation(null);
        // Calling startLesson directly skips this probation reset.
        startLesson(type2, readNo, activity);
    }

    /**
     * 进入小课模块
     * 
     * @param type2
     * @param readNo
     * @param activity
     */
    public static void startLesson(final Type2Data type2, final long readNo, final Activity activity) {
        // displayType1 and any unlisted type both go to the Type2/Type4 flow with goNext set to
        // false.
        switch (type2.getDisplayType()) {
            case displayType1:
                selectType2(type2.getClientId(), false, activity);
                break;
            case displayType2:
            case displayType6:
                // The dialog is hidden in refreshView whatever the result, and AtyReadFourth opens
                // only on true.
                showLoading(activity);
                // The Type2 client id is the task parameter, and it is the same id that
                // AtyReadFourth receives.
                new TaskReqReadOverView(0, new BaseTask.CallbackNoticeView<Void, Boolean>() {
                    @Override
                    public void refreshView(int tag, Boolean result) {
                        hideLoading(activity);
                        if (result) {
                            AtyReadFourth.startAty(activity, type2.getClientId());
                        }
                    }

                    @Override
                    public void onProgressUpdate(int tag, Void[] values) {
                    }
                }, type2.getClientId());

                break;
            case displayType3:
                showLoading(activity);
                new TaskReqReadListNew(0, new BaseTask.CallbackNoticeView<Void, Boolean>() {

                    @Override
                    public void refreshView(int tag, Boolean result) {
                        hideLoading(activity);
                        if (result) {
                            // readNo reaches the list screen here. When the route comes from
                            // start(type2, activity), it is -1.
                            AtyReadList.startAty(activity, readNo, type2.getClientId());
                        }
                    }

                    @Override
                    public void onProgressUpdate(int tag, Void[] values) {
                    }
                }, type2.getClientId());

                break;
            case displayType4:
                goForMud(activity);
                break;
            case displayType5:
            case displayType7:
                // Opens directly, with no loading dialog and no request first.
                AtyFBK.startAty(activity, type2.getClientId());
                break;
            default:
                selectType2(type2.getClientId(), false, activity);
                break;
        }
    }

    /**
     * 选中某个Type2进入Type4的界面
     * 
     * @param type2Id
     * @param goNext
     * @param activity
     */
    public static void selectType2(final String type2Id, final boolean goNext,
            final Activity activity) {
        CacheBeans beans = GlobalRes.getInstance().getBeans();
        // Stored in the shared beans before either branch, ahead of any download or request.
        beans.setCurrentType2Id(type2Id);
        if (GlobalResTypes.getInstance().isDownloaded(type2Id)) {
            showLoading(activity);
            requestType2s(goNext, activity);
        } else {
            // The resources are not downloaded yet, so the dialog shows a download tip. It stays
            // up until the download fails or until the progress and Type4 requests finish.
            showLoading(activity, activity.getString(R.string.loaddingTip2));

            // Only finishedHandler and errorHandler act, and the start, progress, waiting and stop
            // events are ignored. The callback is set before startDownload is called.
            GlobalResTypes.getInstance().setCallBackType2(new GlobalResTypes.CallbackResDownload() {
                @Override
                public void stopHandler(String id, long finished, long total) {
                }

                @Override
                public void startHandler(String id, long total) {
                }

                @Override
                public void progressHandler(String id, long finished, long total) {
                }

                @Override
                public void waitingHandler(String id) {
                }

                @Override
                public void finishedHandler(String id) {
                    // The dialog is left showing here, and requestType2s or startAtyType4s hides
                    // it later.
                    requestType2s(goNext, activity);
                }

                @Override
                public void errorHandler(String id) {
                    hideLoading(activity);
                }
            });
            GlobalResTypes.getInstance().startDownload(type2Id);
        }
    }

    /**
     * 加载TYPE2列表
     * 
     * @param goNext
     * @param activity
     */
    private static void requestType2s(final boolean goNext, final Activity activity) {
        new TaskReqLessonProgress(0, new BaseTask.CallbackNoticeView<Void, Boolean>() {
            @Override
            public void refreshView(int tag, Boolean result) {
                // result is a Boolean, so null is treated like false and only hides the dialog.
                if (result != null && result == true) {
                    CacheBeans beans = GlobalRes.getInstance().getBeans();
                    // 若是锁定状态需提示
                    if (beans.getCurrentType5Id() != null
                            && beans.getUnlockDatas().getType5s()
                                    .get(beans.getCurrentType5Id()) == null) {
                        hideLoading(activity);
                        Toast.makeText(activity, R.string.lockTip1, Toast.LENGTH_SHORT).show();
                    } else {
                        // The dialog stays up across this second request and is hidden in its
                        // callback.
                        startAtyType4s(goNext, activity);
                    }
                } else {
                    hideLoading(activity);
                }
            }

            @Override
            public void onProgressUpdate(int tag, Void[] values) {
            }
        });
    }

    /**
     * 获取Type4列表
     * 
     * @param goOn
     * @param activity
     */
    private static void startAtyType4s(final boolean goOn, final Activity activity) {
        new TaskGetType4sByType2Id(0, new BaseTask.CallbackNoticeView<Void, Boolean>() {
            @Override
            public void refreshView(int tag, Boolean result) {
                // Hidden before the result check, so a failed or null result still closes the
                // dialog.
                hideLoading(activity);
                if (result != null && result == true) {
                    AtyType4s.startAty(activity, goOn);
                }
            }

            @Override
            public void onProgressUpdate(int tag, Void[] values) {
            }
        });
    }

    public static void goForMud(Activity activity) {
        // The mudType setting picks the path. True loads the mud resources and then opens the
        // list, and false opens the guider at once with no request.
        if (GlobalRes.getInstance().getBeans().getLoginData().getSettingsData().getMudType()) {
            showLoading(activity);
            new TaskReqMudRes(0, new BaseTask.CallbackNoticeView<Void, Boolean>() {

                @Override
                public void refreshView(int tag, Boolean result) {
                    hideLoading(activity);
                    if (result != null && result == true) {
                        AtyMudList.startAty(activity);
                    }
                }

                @Override
                public void onProgressUpdate(int tag, Void[] values) {
                }
            });
        } else {
            AtyMudGuider.startAty(activity);
        }
    }

    /**
     * 显示加载框
     * 
     * @param activity
     */
    private static void showLoading(Activity activity) {
        ((ILoading) activity).showLoading();
    }

    /**
     * 显示带提示的加载框
     * 
     * @param activity
     * @param tips
     */
    private static void showLoading(Activity activity, String tips) {
        ((ILoading) activity).showLoading(tips);
    }

    /**
     * 隐藏加载框
     * 
     * @param activity
     */
    private static void hideLoading(Activity activity) {
        ((ILoading) activity).hideLoading();
    }
}
