/*
 * Keeps one shared in-memory level test: parsed questions, a word map keyed by long id, a
 * correct-answer count and a location string. initLevelTestXml fills it from the XML parser's
 * questions and words and sets the parsed flag. clearCache wipes answers and score but keeps the
 * parsed test so it can be taken again. resetAll drops the test so new XML must be parsed.
 * getCodes turns the chosen answers into a list of codes for reporting.
 */
package com.norritia.english.game.levelTest.entity;

import android.text.TextUtils;

import com.norritia.english.entity.server.read.ReadWordData;
import com.norritia.english.game.levelTest.MyLevelTestXmlParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CacheLevelTest {
    /**
     * Created on the first getInstance call and then shared by every caller for the life of the
     * process.
     */
    private static CacheLevelTest instance;

    private String location;
    private boolean parsed = false;
    private List<Question> questions = new ArrayList<Question>();
    private int countCorrect = 0;
    private Map<Long, ReadWordData> wordMap = new HashMap<Long, ReadWordData>();

    private CacheLevelTest() {
    }

    public static CacheLevelTest getInstance() {
        if (instance == null) {
            instance = new CacheLevelTest();
        }
        return instance;
    }

    /**
     * Keeps questions, words and the parsed flag, so the same test can be retaken without parsing
     * again; location becomes an empty string, not null.
     */
    public void clearCache() {
        location = "";
        countCorrect = 0;
        for (int i = 0; i < questions.size(); i++) {
            questions.get(i).clearAnswer();
        }
    }

    /**
     * Unlike clearCache this leaves countCorrect untouched, so a caller that also wants the score
     * at zero must clear it separately.
     */
    public void resetAll() {
        parsed = false;
        location = "";
        questions.clear();
        wordMap.clear();
    }

    /**
     * Walks every selected answer of every question and returns codes in first-seen order without
     * duplicates; for example, option code "A" with no sub-options adds "A", while an option with
     * sub-options whose chosen sub-option has code "B" adds "B" instead.
     */
    public List<String> getCodes() {
        List<String> codes = new ArrayList<String>();
        List<Question> questions = CacheLevelTest.getInstance().getQuestions();
        for (int i = 0; i < questions.size(); i++) {
            Question question = questions.get(i);
            for (int j = 0; j < question.getAnswerIndexes().size(); j++) {
                // Each answer index is used directly as a position in that question's options
                // list.
                Option option = question.getOptions().get(question.getAnswerIndexes().get(j));
                String code = option.getCode();
                if (!TextUtils.isEmpty(code) && !codes.contains(code) && option.getOptions().size() == 0) {
                    codes.add(code);
                }

                // A non-null answer index means a sub-option was picked, and its code replaces the
                // parent option's code for the check below.
                if (option.getAnswerIndex() != null) {
                    code = option.getOptions().get(option.getAnswerIndex()).getCode();
                }

                if (!TextUtils.isEmpty(code) && !codes.contains(code)) {
                    codes.add(code);
                }
            }
        }
        return codes;
    }

    /**
     * Empty or null XML returns false and changes nothing; otherwise it takes whatever the parser
     * produced and returns true, without resetting the correct count.
     */
    public boolean initLevelTestXml(String levelTestXml) {
        boolean isOK = false;
        if (!TextUtils.isEmpty(levelTestXml)) {
            MyLevelTestXmlParser.getInstance().parseByString(levelTestXml);
            CacheLevelTest.getInstance().setQuestions(MyLevelTestXmlParser.getInstance().getQuestions());
            CacheLevelTest.getInstance().setWordMap(MyLevelTestXmlParser.getInstance().getWords());
            CacheLevelTest.getInstance().setParsed(true);
            isOK = true;
        }
        return isOK;
    }

    public List<Question> getQuestions() {
        return questions;
    }

    public void setQuestions(List<Question> questions) {
        this.questions = questions;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public Map<Long, ReadWordData> getWordMap() {
        return wordMap;
    }

    public void setWordMap(Map<Long, ReadWordData> wordMap) {
        this.wordMap = wordMap;
    }

    public int getCountCorrect() {
        return countCorrect;
    }

    public void setCountCorrect(int countCorrect) {
        this.countCorrect = countCorrect;
    }

    public boolean isParsed() {
        return parsed;
    }

    public void setParsed(boolean parsed) {
        this.parsed = parsed;
    }
}
