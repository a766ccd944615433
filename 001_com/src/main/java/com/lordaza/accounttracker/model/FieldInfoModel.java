/*
 * Describes one input field of a multi-factor challenge: its display text, length limits, response
 * type, an optional image, a token, and a list of question-and-answer entries with a count of
 * mandatory questions. Every field has a plain getter and setter, and nothing checks that the
 * values agree with each other.
 */
package com.lordaza.accounttracker.model;

import java.util.List;

public class FieldInfoModel {

    private String mfaFieldInfoType;
    private String displayString;
    /**
     * Both limits are primitive int, default to 0 and are not checked against each other, so a
     * maximumLength below minimumLength is stored as given.
     */
    private int maximumLength;
    private int minimumLength;
    private String responseFieldType;
    /**
     * getImage and setImage pass the array reference through, so writes to the returned array
     * change the data this model holds.
     */
    private byte[] image;
    private String onjectInstanceType;
    private String token;
    /**
     * Each QuestionAnswerModel entry carries its own sequence and required flag; the list is
     * stored and returned by reference and is null until set.
     */
    private List<QuestionAnswerModel> questionAndAnswerValues;
    private String imageNumber;
    /**
     * Nothing compares this count with the entries in questionAndAnswerValues, so any agreement
     * between them is left to the caller.
     */
    private int numOfMandatoryQuestions;

    public int getNumOfMandatoryQuestions() {
        return numOfMandatoryQuestions;
    }

    public void setNumOfMandatoryQuestions(int numOfMandatoryQuestions) {
        this.numOfMandatoryQuestions = numOfMandatoryQuestions;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getOnjectInstanceType() {
        return onjectInstanceType;
    }

    public void setOnjectInstanceType(String onjectInstanceType) {
        this.onjectInstanceType = onjectInstanceType;
    }

    public byte[] getImage() {
        return image;
    }

    public void setImage(byte[] image) {
        this.image = image;
    }

    public String getResponseFieldType() {
        return responseFieldType;
    }

    public void setResponseFieldType(String responseFieldType) {
        this.responseFieldType = responseFieldType;
    }

    public int getMinimumLength() {
        return minimumLength;
    }

    public void setMinimumLength(int minimumLength) {
        this.minimumLength = minimumLength;
    }

    public int getMaximumLength() {
        return maximumLength;
    }

    public void setMaximumLength(int maximumLength) {
        this.maximumLength = maximumLength;
    }

    public String getDisplayString() {
        return displayString;
    }

    public void setDisplayString(String displayString) {
        this.displayString = displayString;
    }

    public String getMfaFieldInfoType() {
        return mfaFieldInfoType;
    }

    public void setMfaFieldInfoType(String mfaFieldInfoType) {
        this.mfaFieldInfoType = mfaFieldInfoType;
    }

    public List<QuestionAnswerModel> getQuestionAndAnswerValues() {
        return questionAndAnswerValues;
    }

    public void setQuestionAndAnswerValues(List<QuestionAnswerModel> questionAndAnswerValues) {
        this.questionAndAnswerValues = questionAndAnswerValues;
    }

    public String getImageNumber() {
        return imageNumber;
    }

    public void setImageNumber(String imageNumber) {
        this.imageNumber = imageNumber;
    }
}
