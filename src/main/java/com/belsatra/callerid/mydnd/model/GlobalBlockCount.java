/*
 * One row of the block-count cache: a number, the name reported for it and its count.
 * IncomingCallService uses the first row whose number matches the caller. It shows the name when
 * no contact or DND name exists, and shows count as the spam figure when it is above 0.
 */
package com.belsatra.callerid.mydnd.model;

/**
 * A cached block count of a number (BlockcountHelper).
 */
public class GlobalBlockCount {
    private String id;
    private String name;
    private String number;
    /**
     * A count of 0 or less leaves the spam indicator hidden.
     */
    private int count;

    public GlobalBlockCount(String id, String name, String number, int count) {
        this.id = id;
        this.name = name;
        this.number = number;
        this.count = count;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
