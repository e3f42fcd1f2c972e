/*
 * Read-only contract for a vocabulary word with its pronunciation, meanings, examples and media
 * links, plus two separate ids. Extending Comparable<IWord> means each implementation must supply
 * compareTo, which sorting and ordered collections of words rely on.
 */
package com.norritia.english.entity.server.read;

import java.util.List;

public interface IWord extends Comparable<IWord> {
    /**
     * 获取用户新单词表ID
     */
    public Long getUserNewWordNo();

    /* 获取单词 */
    public String getWord();

    /* 获取词频 */
    public int getFrequency();

    /* 获取音标 */
    public String getUkPhonogram();

    /* 获取音标 */
    public String getUsaPhonogram();

    /* 获取中文解释 */
    public String getTranslation();

    /* 获取中文解释 */
    public String getTranslation2();

    /* 记忆技巧 */
    public String getMnemonics();

    /* 获取例句 */
    public List<ExampleData> exampleDataArr();

    /* 获取词形变化 */
    public List<String> getGraphicArr();

    /* 获取单词图片 */
    public String getImgUrl();

    /* 获取发音地址 */
    public String getSoundUrl();

    /**
     * 获取新单词ID
     */
    public Long getId();
}
