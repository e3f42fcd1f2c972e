/*
 * One flash-learning card: a word's title, voice address, translation, example sentence and
 * number, all plain strings set one by one.
 */
package com.norritia.english.entity.server.user;

/**
 * 闪学
 *
 */

public class FlashLearnData {

    //标题
    private String wordTitle;
    //语音地址
    private String wordVoice;
    //翻译
    private String wordTranslate;
    //例句
    private String wordExemple;
    //编号
    private String num;


    public String getWordTitle() {
        return wordTitle;
    }

    public void setWordTitle(String wordTitle) {
        this.wordTitle = wordTitle;
    }

    /**
     * Returns the voice address exactly as given; nothing here resolves or checks it.
     */
    public String getWordVoice() {
        return wordVoice;
    }

    public void setWordVoice(String wordVoice) {
        this.wordVoice = wordVoice;
    }

    public String getWordTranslate() {
        return wordTranslate;
    }

    public void setWordTranslate(String wordTranslate) {
        this.wordTranslate = wordTranslate;
    }

    public String getWordExemple() {
        return wordExemple;
    }

    public void setWordExemple(String wordExemple) {
        this.wordExemple = wordExemple;
    }

    /**
     * num is a String, so any comparison by it is textual: "10" sorts before "9".
     */
    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
