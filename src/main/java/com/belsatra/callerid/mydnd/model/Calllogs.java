package com.belsatra.callerid.mydnd.model;

/**
 * A phone contact offered for adding to the DND list, with its selection state.
 */
public class Calllogs {
    private String name;
    private String phno;
    private boolean checked;

    public Calllogs(String name, String phno) {
        this.name = name;
        this.phno = phno;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhno() {
        return phno;
    }

    public void setPhno(String phno) {
        this.phno = phno;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
