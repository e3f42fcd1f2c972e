/*
 * Parses level test XML into Question objects and a word map, and keeps them in one shared
 * instance. Each parse call builds a DOM, drops earlier results and walks the root's children. It
 * reads questions with nested options, a word resource location, and words whose image URLs join
 * that location with the word text. Results are read afterwards through getQuestions and getWords,
 * and parse errors are printed, not thrown.
 */
package com.norritia.english.game.levelTest;

import com.norritia.english.entity.server.read.ReadWordData;
import com.norritia.english.game.levelTest.entity.Option;
import com.norritia.english.game.levelTest.entity.Question;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class MyLevelTestXmlParser {

    /**
     * Created on the first getInstance call without locking, so calls should come from one thread.
     */
    private static MyLevelTestXmlParser instance;
    private List<Question> questions;
    /**
     * Keys are child node indexes inside the words element, not running counters.
     */
    private Map<Long, ReadWordData> words;
    private String location;


    public static MyLevelTestXmlParser getInstance(){
        if( instance==null )
            instance = new MyLevelTestXmlParser();
        return instance;
    }

    public List<Question> getQuestions() {
        return questions;
    }

    public Map<Long, ReadWordData> getWords() {
        return words;
    }

    /**
     * Stays null if the factory can't build a parser; both parse methods then do nothing, and
     * earlier results remain.
     */
    private DocumentBuilder db;

    private MyLevelTestXmlParser(){
        questions = new ArrayList<Question>();
        words = new HashMap<Long, ReadWordData>();
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        disableExternalEntities(factory);
        try {
            db = factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
    }

    // Turn off external entity resolution where the parser supports it; unsupported features are skipped
    private static void disableExternalEntities(DocumentBuilderFactory factory){
        String[] features = {
                "http://xml.org/sax/features/external-general-entities",
                "http://xml.org/sax/features/external-parameter-entities",
                "http://apache.org/xml/features/nonvalidating/load-external-dtd"
        };
        for( String feature : features ){
            try {
                factory.setFeature(feature, false);
            } catch (ParserConfigurationException ignored) {
            }
        }
    }

    /**
     * New collections are assigned rather than cleared, so lists and maps handed out earlier keep
     * the previous parse.
     */
    private void resetDatas(){
        questions = new ArrayList<Question>();
        words = new HashMap<Long, ReadWordData>();
        location = null;
    }

    /**
     * The reset runs only after the XML parses, so a malformed string leaves the previous results
     * in place. A NumberFormatException from a bad questionCode or questionType is not caught
     * here.
     */
    public void parseByString(String xmlContent) {
        if( db!=null ){
            Document document = null;
            try {
                StringReader stringReader = new StringReader(xmlContent);
                InputSource inputSource = new InputSource(stringReader);
                document = db.parse(inputSource);
                document.normalize();
                parse(document);
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            } catch (SAXException e1) {
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Same flow and error handling as parseByString, reading from a stream instead.
     */
    public void parseByStream(InputStream is){
        if( db!=null ){
            Document document = null;
            try {
                document = db.parse(is);
                document.normalize();
                parse( document );
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            } catch (SAXException e1) {
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Children are handled in document order, so wordReslocaton must come before words. Otherwise
     * location is still null, and each image URL becomes "null" followed by the word and ".jpg".
     */
    private void parse(Document document){
        resetDatas();
        Element e = document.getDocumentElement();
        NodeList nodes = e.getChildNodes();
        for( int i=0; i<nodes.getLength(); i++){
            Node node = nodes.item(i);
            String nodeName = node.getNodeName();
            if( nodeName.equals("questions") ){
                for( int j=0; j<node.getChildNodes().getLength(); j++ ){
                    Node questionNode = node.getChildNodes().item(j);
                    if( questionNode.getNodeName().equals("question") ){
                        questions.add(parseQuestion(questionNode));
                    }
                }
            } else if( nodeName.equals("wordReslocaton") ){
                // The element name is matched exactly as written here, and the location is the
                // element's first child text.
                location = node.getFirstChild().getNodeValue();
            } else if( nodeName.equals("words") ){
                for( int j=0; j<node.getChildNodes().getLength(); j++ ){
                    Node wordNode = node.getChildNodes().item(j);
                    if( wordNode.getNodeName().equals("word") ){
                        ReadWordData word = new ReadWordData();
                        String wordValue = wordNode.getFirstChild().getNodeValue();
                        word.setWord(wordValue);
                        // With location "res/" and word "apple", this gives "res/apple.jpg".
                        word.setImgUrl(location+wordValue+".jpg");
                        // j counts every child node, so when whitespace text sits between word
                        // elements, the keys come out as 1, 3, 5 rather than 0, 1, 2.
                        word.setReadNo((long)j);
                        words.put((long)j, word);
                    }
                }
            }
        }
    }

    /**
     * Reads code, type, content and options from the question's child elements. Each value element
     * must hold text, and code and type must be decimal integers for Integer.parseInt.
     */
    private Question parseQuestion(Node questionNode){
        Question question = new Question();
        for( int k=0; k<questionNode.getChildNodes().getLength(); k++ ){
            Node questionParams = questionNode.getChildNodes().item(k);
            if( questionParams.getNodeName().equals("questionCode")){
                question.setQuestionCode(Integer.parseInt(questionParams.getFirstChild().getNodeValue()));
            }
            if( questionParams.getNodeName().equals("questionType")){
                question.setQuestionType(Integer.parseInt(questionParams.getFirstChild().getNodeValue()));
            }
            if( questionParams.getNodeName().equals("questionContent")){
                question.setContent(questionParams.getFirstChild().getNodeValue());
            }
            if( questionParams.getNodeName().equals("options")){
                for( int j=0; j<questionParams.getChildNodes().getLength(); j++ ){
                    Node nodeOption = questionParams.getChildNodes().item(j);
                    if( nodeOption.getNodeName().equals("option") ){
                        // The options list is created at the first option element, so a question
                        // with none never has one assigned here.
                        if( question.getOptions()==null )
                            question.setOptions(new ArrayList<Option>());
                        question.getOptions().add(parseOption(nodeOption));
                    }
                }
            }
        }
        return question;
    }

    private Option parseOption(Node optionNode){
        Option option = new Option();
        for( int i=0; i<optionNode.getChildNodes().getLength(); i++ ){
            Node optionParams = optionNode.getChildNodes().item(i);
            if( optionParams.getNodeName().equals("optionCode")){
                option.setCode(optionParams.getFirstChild().getNodeValue());
            }
            if( optionParams.getNodeName().equals("optionContent")){
                option.setContent(optionParams.getFirstChild().getNodeValue());
            }
            // Options can nest to any depth, and each nested option element goes through this same
            // method.
            if( optionParams.getNodeName().equals("options")){
                for( int j=0; j<optionParams.getChildNodes().getLength(); j++ ){
                    Node nodeOption = optionParams.getChildNodes().item(j);
                    if( nodeOption.getNodeName().equals("option") ){
                        if( option.getOptions()==null )
                            option.setOptions(new ArrayList<Option>());
                        option.getOptions().add(parseOption(nodeOption));
                    }
                }
            }
        }
        return option;
    }

}
