/*
 * Tree node for a test answer choice: code, display text, a list of sub-options and the index of
 * the chosen sub-option. answerIndex is null while nothing is chosen, and Question.clearAnswer
 * resets it on top-level options.
 */
package com.norritia.english.game.levelTest.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 题目选项；options 为二级选项（空表示没有），answerIndex 为选中的二级选项下标
 */
public class Option {
    private String code;
    private String content;
    /**
     * Starts as an empty list, meaning no sub-options; setOptions can replace it with null.
     */
    private List<Option> options = new ArrayList<Option>();
    private Integer answerIndex;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<Option> getOptions() {
        return options;
    }

    public void setOptions(List<Option> options) {
        this.options = options;
    }

    public Integer getAnswerIndex() {
        return answerIndex;
    }

    public void setAnswerIndex(Integer answerIndex) {
        this.answerIndex = answerIndex;
    }
}
