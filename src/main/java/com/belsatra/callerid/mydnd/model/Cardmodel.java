package com.belsatra.callerid.mydnd.model;

/**
 * A name and number shown as a card.
 */
public class Cardmodel {
    private String name;
    private String num;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
