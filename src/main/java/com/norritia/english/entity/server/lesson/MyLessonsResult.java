/*
 * Response that wraps a single MyLessonDTO in a RestResult; the dto stays null until setDto is
 * called.
 */
package com.norritia.english.entity.server.lesson;

import com.norritia.english.entity.server.RestResult;

/**
 * 我的课程接口
 *
 */

public class MyLessonsResult extends RestResult {

    private MyLessonDTO dto;


    public MyLessonDTO getDto() {
        return dto;
    }

    public void setDto(MyLessonDTO dto) {
        this.dto = dto;
    }
}
