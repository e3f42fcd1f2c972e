/*
 * Starts the reading lesson activity that matches an entry's display type, passing along the learn
 * type and client id.
 */
package com.norritia.english.view.read;

import android.app.Activity;

import com.norritia.english.entity.server.lesson.Type2Data;

public class ReadLessonManager {


    public static int LEARNTYPE_DEFAULT = 0;
    /**
     * type2为阅读课程时的启动方法
     */
    public static void start(Type2Data type2, Activity activity) {
        // Falls back to learn type 0 when the caller gives none.
        start(type2, activity, LEARNTYPE_DEFAULT);
    }


    /**
     * type2为阅读课程时的启动方法
     */
    public static void start(Type2Data type2, Activity activity, int learnType) {
        // Display types other than displayType2 and displayType6 start no activity.
        switch (type2.getDisplayType()) {
            case displayType2:
                AtyReadLesson.startAty(activity, learnType, type2.getClientId());
                break;
            case displayType6:
                AtyReadLessonTOEFL.startAty(activity, learnType, type2.getClientId());
                break;
            default:
                break;
        }
    }
}
