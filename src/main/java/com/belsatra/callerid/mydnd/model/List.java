/*
 * A list entry with an id and a label. type is not set by the constructor and stays null until
 * setType is called. Because of this class name, java.util.List has to be written in full inside
 * this package, as LoginResponse does.
 */
package com.belsatra.callerid.mydnd.model;

/**
 * A named list (DatabaseHelper, CalllogsList).
 */
public class List {
    private String id;
    private String list;
    private String type;

    public List(String id, String list) {
        this.id = id;
        this.list = list;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getList() {
        return list;
    }

    public void setList(String list) {
        this.list = list;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
