/*
 * Response body for the level test report. TaskReqLevelTest reads the code from RestResult, the
 * lesson data when the code is zero, and the level test data otherwise.
 */
package com.norritia.english.game.levelTest.entity;

import com.norritia.english.entity.server.RestResult;
import com.norritia.english.entity.server.lesson.LessonData;

public class LessonResult extends RestResult {
    private InvestigateData investigateData;
    private LessonData lessonData;

    public InvestigateData getInvestigateData() {
        return investigateData;
    }

    public void setInvestigateData(InvestigateData investigateData) {
        this.investigateData = investigateData;
    }

    public LessonData getLessonData() {
        return lessonData;
    }

    public void setLessonData(LessonData lessonData) {
        this.lessonData = lessonData;
    }
}
