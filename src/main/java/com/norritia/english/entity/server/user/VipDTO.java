/*
 * Membership data holding one LessonData, which stays null if none is given.
 */
package com.norritia.english.entity.server.user;

import com.norritia.english.entity.server.lesson.LessonData;

/**
 * 会员信息: 会员可学的课程
 */
public class VipDTO {

    private LessonData lessonData;

    public LessonData getLessonData() {
        return lessonData;
    }
}
