/*
 * A level-test question with its code, type, text and options plus the user's current answer.
 * Chosen options are kept as indexes into options in answerIndexes, and a chosen sub-option is
 * kept on each Option; clearAnswer resets both levels.
 */
package com.norritia.english.game.levelTest.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 分级测试题目：单选或多选，answerIndexes 为已选选项的下标
 */
public class Question {
    /**
     * Expected values of questionType; setQuestionType accepts any int without checking.
     */
    public static final int SINGLE = 1;
    public static final int MULTI = 2;

    private int questionCode;
    private int questionType;
    private String content;
    /**
     * Null until setOptions is called.
     */
    private List<Option> options;
    private List<Integer> answerIndexes = new ArrayList<Integer>();

    public int getQuestionCode() {
        return questionCode;
    }

    public void setQuestionCode(int questionCode) {
        this.questionCode = questionCode;
    }

    public int getQuestionType() {
        return questionType;
    }

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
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

    /**
     * Returns the live list, so callers add and remove selected indexes directly on it.
     */
    public List<Integer> getAnswerIndexes() {
        return answerIndexes;
    }

    public void clearAnswer() {
        answerIndexes.clear();
        // Skips the loop when options was never set; only the top-level options have their
        // answerIndex reset.
        if (options != null) {
            for (Option option : options) {
                option.setAnswerIndex(null);
            }
        }
    }
}
