package com.lordaza.vpn.model;

import java.io.Serializable;

/**
 * One entry of a VPN help list: a question (null for answer-only lists) and its answer. infoType
 * is the list it belongs to: 0 troubleshooting, 1 FAQ, 2 privacy tips.
 */
public class InfoItem implements Serializable {
    private final String question;
    private final String answer;
    private final int infoType;

    public InfoItem(String question, String answer, int infoType) {
        this.question = question;
        this.answer = answer;
        this.infoType = infoType;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }

    public int getInfoType() {
        return infoType;
    }
}
