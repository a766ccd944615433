/*
 * Holds one question-and-answer entry of a challenge: the question and answer texts, the field
 * type of each, a response field type, a required flag, a sequence number and metadata. Every
 * field has a getter and setter, and nothing is validated.
 */
package com.lordaza.accounttracker.model;

public class QuestionAnswerModel {
    private String question;
    private String questionFieldType;
    private String answer;
    private String answerFieldType;
    private String responseFieldType;
    /**
     * isRequired is a String rather than a boolean, so callers must compare its text instead of
     * testing it directly; it is null when unset.
     */
    private String isRequired;
    /**
     * sequence is a primitive int and reads 0 when never set, so an unset entry orders the same as
     * an entry numbered 0.
     */
    private int sequence;
    private String metaData;

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getAnswerFieldType() {
        return answerFieldType;
    }

    public void setAnswerFieldType(String answerFieldType) {
        this.answerFieldType = answerFieldType;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getQuestionFieldType() {
        return questionFieldType;
    }

    public void setQuestionFieldType(String questionFieldType) {
        this.questionFieldType = questionFieldType;
    }

    public String getResponseFieldType() {
        return responseFieldType;
    }

    public void setResponseFieldType(String responseFieldType) {
        this.responseFieldType = responseFieldType;
    }

    public String getIsRequired() {
        return isRequired;
    }

    public void setIsRequired(String isRequired) {
        this.isRequired = isRequired;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public String getMetaData() {
        return metaData;
    }

    public void setMetaData(String metaData) {
        this.metaData = metaData;
    }
}
