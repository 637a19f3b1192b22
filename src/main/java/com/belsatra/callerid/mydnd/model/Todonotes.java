/*
 * Holds one note as three strings (id, heading and text) set by the constructor; heading and text
 * can be read and replaced, the id can be replaced, and no value is checked.
 */
package com.belsatra.callerid.mydnd.model;

/**
 * A to-do note (NotestodoHelper).
 */
public class Todonotes {
    private String id;
    private String heading;
    private String notes;

    public Todonotes(String id, String heading, String notes) {
        this.id = id;
        this.heading = heading;
        this.notes = notes;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHeading() {
        return heading;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }
}
