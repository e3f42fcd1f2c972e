/*
 * Study record that pairs an optional NormalDTO and an optional ReadDTO with the time of the last
 * course; all three start null and are set independently.
 */
package com.norritia.english.entity.server.lesson;

import java.util.Date;

/**
 * 学习记录
 *
 */
public class LastCourseDTO {

    private NormalDTO normalDto;//直衔阅读课程
    private ReadDTO readDto;//阅读课程

    /**
     * Null until set; nothing here ties the time to whichever course object is present.
     */
    private Date lastCourseTime;

    public NormalDTO getNormalDto() {
        return normalDto;
    }

    public void setNormalDto(NormalDTO normalDto) {
        this.normalDto = normalDto;
    }

    public ReadDTO getReadDto() {
        return readDto;
    }

    public void setReadDto(ReadDTO readDto) {
        this.readDto = readDto;
    }

    public Date getLastCourseTime() {
        return lastCourseTime;
    }

    public void setLastCourseTime(Date lastCourseTime) {
        this.lastCourseTime = lastCourseTime;
    }
}
