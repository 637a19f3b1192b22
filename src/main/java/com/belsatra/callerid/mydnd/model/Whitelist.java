/*
 * Holds one let-through contact as four strings set together by the constructor and read or
 * replaced one at a time; nothing is checked or normalised, so the number stays in whatever form
 * the caller gave.
 */
package com.belsatra.callerid.mydnd.model;

/**
 * A contact let through by a profile; type is the profile's name.
 */
public class Whitelist {
    private String id;
    private String name;
    private String number;
    private String type;

    /**
     * All four parameters are Strings, so a swapped name and number still compiles.
     */
    public Whitelist(String id, String name, String number, String type) {
        this.id = id;
        this.name = name;
        this.number = number;
        this.type = type;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
