/*
 * Response to an unlock request: the unlocked LessonData plus two key counts, which start at 0
 * rather than null so readers can unbox them.
 */
package com.norritia.english.entity.server.lesson;

import com.norritia.english.entity.server.RestResult;

/**
 * 解锁返回
 *
 */
public class UnlockResult extends RestResult {
    //解锁内容
    private LessonData lessonData;
    //钥匙数
    private Integer keyNum = 0;
    //签到钥匙
    private Integer signInKeyNum = 0;

    public LessonData getLessonData() {
        return lessonData;
    }

    public void setLessonData(LessonData lessonData) {
        this.lessonData = lessonData;
    }

    /**
     * Returns the Integer box itself, so a null passed to setKeyNum would make callers that unbox
     * it throw a NullPointerException.
     */
    public Integer getKeyNum() {
        return keyNum;
    }

    public void setKeyNum(Integer keyNum) {
        this.keyNum = keyNum;
    }

    public Integer getSignInKeyNum() {
        return signInKeyNum;
    }

    public void setSignInKeyNum(Integer signInKeyNum) {
        this.signInKeyNum = signInKeyNum;
    }
}
