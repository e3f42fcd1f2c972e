/*
 * Runs in the background to send the user's level test results to the server and returns the
 * response code, or null when there is no result. The request carries the app version, the codes
 * from CacheLevelTest.getCodes, the correct count, and the id and version of the login's level
 * test data. A zero code replaces the unlock type2 map; a non-zero code that comes with level test
 * data reloads the cached test from that data.
 */
package com.norritia.english.game.levelTest.task;

import android.text.TextUtils;

import com.norritia.english.cache.GlobalRes;
import com.norritia.english.entity.server.lesson.Type2Data;
import com.norritia.english.game.levelTest.entity.CacheLevelTest;
import com.norritia.english.game.levelTest.entity.InvestigateData;
import com.norritia.english.game.levelTest.entity.LessonResult;
import com.norritia.english.support.app.AppInfo;
import com.norritia.english.support.http.HttpReqFactory;
import com.norritia.english.support.http.HttpReqFactory.ReqParam;
import com.norritia.english.support.service.BaseTask;

import java.util.Map;

public class TaskReqLevelTest extends BaseTask<String, Void, Integer> {

    public TaskReqLevelTest(int whichTask, CallbackNoticeView<Void, Integer> listener, String... params) {
        super(whichTask, listener, params);
    }

    @Override
    protected Integer doInBackground(String... params) {
        // The score comes from the cache, so it must be set before this task runs.
        int correctCount = CacheLevelTest.getInstance().getCountCorrect();
        // Zero id and version are sent when the login has no level test data.
        Long investigateNo = 0L;
        int version = 0;
        InvestigateData investigateData = GlobalRes.getInstance().getBeans().getLoginData().getInvestigateData();
        if (investigateData != null) {
            investigateNo = investigateData.getInvestigateId();
            version = investigateData.getVersionNo();
        }

        // The codes are taken from the cached answers at this point, before any reset below can
        // clear them.
        LessonResult result =
                HttpReqFactory.getServerResultByToken(LessonResult.class, "/api/v1.0/investigate",
                        new ReqParam("appVersion", AppInfo.APP_VERSION_NAME),
                        new ReqParam("configNos", CacheLevelTest.getInstance().getCodes()),
                        new ReqParam("rightNum", correctCount), new ReqParam("investigateNo", investigateNo),
                        new ReqParam("version", version));

        Integer code = null;
        if (result != null) {
            code = result.getCode();
            if (result.getCode() == 0) {
                // On a zero code the type2 map replaces the unlock data only when the server
                // returned one.
                Map<String, Type2Data> datas = result.getLessonData().getType2s();
                if (datas != null) {
                    GlobalRes.getInstance().getBeans().getUnlockDatas().setType2s(datas);
                }
            } else if (result.getInvestigateData() != null) {
                // A non-zero code with level test data resets the cache and reloads the test from
                // the returned data; without it (any other error) the cache and login copy stay
                CacheLevelTest.getInstance().resetAll();
                // The login copy is replaced first, so later requests send the new id and version.
                GlobalRes.getInstance().getBeans().getLoginData().setInvestigateData(result.getInvestigateData());
                String levelTestXml = result.getInvestigateData().getContent();

                // Empty content leaves the cache reset with parsed false and no questions.
                if (!TextUtils.isEmpty(levelTestXml)) {
                    CacheLevelTest.getInstance().initLevelTestXml(levelTestXml);
                }
            }
        }

        return code;
    }
}
