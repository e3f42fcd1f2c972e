/*
 * Fill-in-the-blank question that holds the prompt, the word the learner entered and the answer;
 * isRight compares the last two.
 */
package com.norritia.english.entity.server.read;

public class BlankQuestionData {
    //题目
    private String question;
    //输入的填充
    private String filledWord;
    //答案
    private String answer;

    /**
     * Uses exact, case-sensitive String.equals, so answer "Cat" against filled "cat" gives false;
     * a null answer throws NullPointerException, and a null filled word gives false.
     */
    public boolean isRight(){
        return answer.equals(filledWord);
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getFilledWord() {
        return filledWord;
    }

    public void setFilledWord(String filledWord) {
        this.filledWord = filledWord;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
