/*
 * Plain data holder filled through setters. Name, number, date and call type are kept as text.
 * checked holds list selection, and isBlocked is a public field that setBlocked also writes.
 */
package com.belsatra.callerid.mydnd.model;

/**
 * An entry of the phone's call log, with its selection state and whether its number is blocked.
 */
public class Callhistory {
    private String name;
    private String number;
    private String date;
    private String calltype;
    /**
     * False until setChecked; marks the entry as selected in a list.
     */
    private boolean checked;
    /**
     * Read directly as a field; stays false until setBlocked(true).
     */
    public boolean isBlocked;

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

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setCalltype(String calltype) {
        this.calltype = calltype;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setBlocked(boolean blocked) {
        this.isBlocked = blocked;
    }
}
