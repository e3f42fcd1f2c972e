/*
 * Word data object that implements IWord but stores only the id, word, sound URL, translation and
 * level. Every other IWord accessor returns null or zero, and compareTo ranks all words as equal.
 */
package com.norritia.english.entity.server.wordLlk;

import com.norritia.english.entity.server.read.ExampleData;
import com.norritia.english.entity.server.read.IWord;

import java.util.List;

public class WordDTO implements IWord {

    private long id;

    private String word;

    private String soundUrl;

    private String translation;

    private int level = 0;

    @Override
    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    @Override
    public String getTranslation() {
        // Works on a local copy and replaces each run of three full-width commas and then each run
        // of three ASCII commas with one ellipsis character, so "go,,,on" becomes "go…on". The
        // stored field stays unchanged, and it must be set before this is called.
        String translation = this.translation;
        translation = translation.replace("，，，", "…");
        translation = translation.replace(",,,", "…");
        return translation;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public String getSoundUrl() {
        return soundUrl;
    }

    public void setSoundUrl(String soundUrl) {
        this.soundUrl = soundUrl;
    }

    @Override
    public int compareTo(IWord another) {
        // Returning 0 makes every pair compare equal, so a stable sort keeps the input order.
        return 0;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public String getMnemonics() {
        return null;
    }

    @Override
    public int getFrequency() {
        return 0;
    }

    @Override
    public String getTranslation2() {
        return null;
    }

    @Override
    public String getUsaPhonogram() {
        return null;
    }

    @Override
    public String getUkPhonogram() {
        return null;
    }

    @Override
    public List<ExampleData> exampleDataArr() {
        return null;
    }

    @Override
    public List<String> getGraphicArr() {
        return null;
    }

    /**
     * Takes an int and widens it into the long field; getId returns it boxed as a Long.
     */
    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String getImgUrl() {
        return null;
    }

    @Override
    public Long getUserNewWordNo() {
        return null;
    }
}
