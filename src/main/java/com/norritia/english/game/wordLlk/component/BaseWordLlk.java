/*
 * Loads the word game's level data from ConfigConstants.WORD_LLK_URL and keeps it in a shared
 * singleton. The private constructor fetches the bytes and parses them with
 * XmlWordLlkParserHandler. It then indexes the result three ways: level names in document order in
 * mlevelDatas, each name's checkpoints in mWordsDatasMap, and each checkpoint's words in
 * mWordDatasMap, keyed by the checkpoint number as a string. A failed load leaves mlevelDatas
 * null, and getInstance treats that as a cue to build a new instance.
 */
package com.norritia.english.game.wordLlk.component;

import com.norritia.english.config.ConfigConstants;
import com.norritia.english.entity.server.wordLlk.CheckPointDTO;
import com.norritia.english.entity.server.wordLlk.WordDTO;
import com.norritia.english.entity.server.wordLlk.WordLlkLevel;
import com.norritia.english.support.utils.pay.Util;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class BaseWordLlk {
    protected String defaultStr;
    private static BaseWordLlk instance;
    /**
     * The load does not fill this; it holds whatever list callers pass to setDtos.
     */
    private List<WordDTO> dtos = new ArrayList<WordDTO>();
    protected String[] mlevelDatas;
    protected Map<String, List<CheckPointDTO>> mWordsDatasMap = new HashMap<String, List<CheckPointDTO>>();
    /**
     * Keys are checkpoint numbers from every level in one map, so when two levels share a number,
     * the later one in the XML replaces the earlier one.
     */
    protected Map<String, List<WordDTO>> mWordDatasMap = new HashMap<String, List<WordDTO>>();


    private BaseWordLlk() {
        initWordLlkDatas();
    }


    /**
     * When a new instance is needed, the whole fetch and parse runs before this returns.
     */
    public static BaseWordLlk getInstance() {
        // A failed load (mlevelDatas null) is not kept: the next call loads again.
        if (instance == null || instance.mlevelDatas == null) {
            instance = new BaseWordLlk();
        }

        return instance;
    }


    private void initWordLlkDatas() {

        // Any Throwable raised here is caught below: from the download, the parser setup
        // (setFeature throws on an unrecognized feature), or the parse, including a number format
        // error from the handler.
        try {
            InputStream xml = new ByteArrayInputStream(Util.httpGet(ConfigConstants.WORD_LLK_URL));
            // 创建一个解析xml的工厂对象
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // 不解析外部实体
            spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // 解析xml
            SAXParser parser = spf.newSAXParser();
            XmlWordLlkParserHandler handler = new XmlWordLlkParserHandler();
            parser.parse(xml, handler);
            xml.close();

            List<WordLlkLevel> wordLlkList = handler.getWordLlkList();
            // Sized to the parsed level count; an XML with four mlevel elements gives four names,
            // in order.
            mlevelDatas = new String[wordLlkList.size()];
            for (int i = 0; i < wordLlkList.size(); i++) {
                mlevelDatas[i] = wordLlkList.get(i).getName();
                List<CheckPointDTO> checkPointDto = wordLlkList.get(i).getCheckPointDTOList();
                String[] levelKeys = new String[checkPointDto.size()];

                for (int j = 0; j < checkPointDto.size(); j++) {
                    int level = checkPointDto.get(j).getLevel();
                    // Checkpoint level 3, for example, becomes the key "3".
                    levelKeys[j] = String.valueOf(level);
                    List<WordDTO> wordDTOList = checkPointDto.get(j).getDtos();
                    mWordDatasMap.put(levelKeys[j], wordDTOList);

                }

                // Duplicate names behave the same way: a later level with the same name replaces
                // the earlier checkpoint list, while mlevelDatas keeps both names.
                mWordsDatasMap.put(wordLlkList.get(i).getName(), checkPointDto);

            }
        } catch (Throwable e) {
            e.printStackTrace();
            // Marks the load failed (the level data may be partial), so getInstance loads again.
            mlevelDatas = null;
        }
    }

    public List<WordDTO> getDtos() {
        return dtos;
    }

    public void setDtos(List<WordDTO> dtos) {
        this.dtos = dtos;
    }

    public String[] getMlevelDatas() {
        return mlevelDatas;
    }

    public void setMlevelDatas(String[] mlevelDatas) {
        this.mlevelDatas = mlevelDatas;
    }

    public Map<String, List<CheckPointDTO>> getmWordsDatasMap() {
        return mWordsDatasMap;
    }

    public void setmWordsDatasMap(Map<String, List<CheckPointDTO>> mWordsDatasMap) {
        this.mWordsDatasMap = mWordsDatasMap;
    }

    public Map<String, List<WordDTO>> getmWordDatasMap() {
        return mWordDatasMap;
    }

    public void setmWordDatasMap(Map<String, List<WordDTO>> mWordDatasMap) {
        this.mWordDatasMap = mWordDatasMap;
    }
}
