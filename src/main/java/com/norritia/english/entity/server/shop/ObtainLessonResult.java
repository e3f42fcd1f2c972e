/*
 * Result returning the owned course tree as a LessonData, the same type the login result carries.
 */
package com.norritia.english.entity.server.shop;

import com.norritia.english.entity.server.RestResult;
import com.norritia.english.entity.server.lesson.LessonData;

/**
 * 已拥有的课程
 */
public class ObtainLessonResult extends RestResult {
    private LessonData lessonData;

    public LessonData getLessonData() {
        return lessonData;
    }
}
