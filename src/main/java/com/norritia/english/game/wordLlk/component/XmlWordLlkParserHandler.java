/*
 * Turns the word game's XML into a tree of WordLlkLevel, CheckPointDTO and WordDTO objects while a
 * SAX parser walks it. startElement builds a fresh object for each mlevel, words or word element
 * from its attributes. endElement attaches the finished object to the one currently open above it,
 * so each word goes into the current words element and each words into the current mlevel. Only
 * attributes are read; text content and other element names are ignored.
 */
package com.norritia.english.game.wordLlk.component;

import com.norritia.english.entity.server.wordLlk.CheckPointDTO;
import com.norritia.english.entity.server.wordLlk.WordDTO;
import com.norritia.english.entity.server.wordLlk.WordLlkLevel;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlWordLlkParserHandler extends DefaultHandler {

    /**
     * 等级集合
     */
    private List<WordLlkLevel> wordLlkList = new ArrayList<WordLlkLevel>();

    /**
     * These hold the object being built at each depth: startElement replaces them and endElement
     * reads them.
     */
    private WordLlkLevel wordLlkLevel = new WordLlkLevel();

    private CheckPointDTO checkPointDto = new CheckPointDTO();
    private WordDTO wordDto = new WordDTO();


    public List<WordLlkLevel> getWordLlkList() {
        return wordLlkList;
    }

    public void setWordLlkList(List<WordLlkLevel> wordLlkList) {
        this.wordLlkList = wordLlkList;
    }


    /**
     * 接收文档的开始的通知。
     */
    @Override
    public void startDocument() throws SAXException {
    }

    /**
     * 接收元素开始的通知。
     */
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // Attributes are read by index, not by name, so the XML must list them in the expected
        // order. A missing one yields null, and Integer.valueOf then throws NumberFormatException,
        // which ends the parse.
        if (qName.equals("mlevel")) {
            wordLlkLevel = new WordLlkLevel();
            wordLlkLevel.setName(attributes.getValue(0));
            wordLlkLevel.setCheckPointDTOList(new ArrayList<CheckPointDTO>());
        } else if (qName.equals("words")) {
            checkPointDto = new CheckPointDTO();
            checkPointDto.setLevel(Integer.valueOf(attributes.getValue(0)));
            checkPointDto.setTime(Integer.valueOf(attributes.getValue(1)));
            checkPointDto.setRewards(Integer.valueOf(attributes.getValue(2)));
            checkPointDto.setDtos(new ArrayList<WordDTO>());

        } else if (qName.equals("word")) {
            wordDto = new WordDTO();
            wordDto.setId(Integer.valueOf(attributes.getValue(0)));
            wordDto.setWord(attributes.getValue(1));
            wordDto.setTranslation(attributes.getValue(2));
            wordDto.setSoundUrl(attributes.getValue(3));
        }
    }

    /**
     * 接收元素结束的通知。
     */
    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // Attaching on the end tag adds an element only once it is complete, so a word lands in
        // whichever checkpoint was opened most recently.
        if (qName.equals("word")) {
            checkPointDto.getDtos().add(wordDto);
        } else if (qName.equals("words")) {
            wordLlkLevel.getCheckPointDTOList().add(checkPointDto);
        } else if (qName.equals("mlevel")) {
            wordLlkList.add(wordLlkLevel);
        }
    }


    /**
     * 接收字符数据的通知。
     */
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
    }

}
