/*
 * Holds one DND list row exactly as passed to the constructor, plus display flags that the
 * constructor does not set and that start false. IncomingCallService compares each incoming number
 * with phno through PhoneNumberUtils.compare and acts on blockid for the first match.
 */
package com.belsatra.callerid.mydnd.model;

/**
 * A row of the DND list (table of DatabaseHandler) with its selection state in the list screen.
 */
public class Contacts {
    private String id;
    private String name;
    private String phno;
    private String note;
    /**
     * As IncomingCallService reads it, 1 ends the call and 0 silences the ringer. Any other value
     * only supplies the caller name shown in the overlay.
     */
    private int blockid;
    private int uploadid;
    private String uniqueid;
    /**
     * checked, isticked and isvisible all default to false. isvisible is also public, so it can be
     * read without a getter.
     */
    private boolean checked;
    private boolean isticked;
    public boolean isvisible;

    public Contacts(String id, String name, String phno, String note, int blockid, int uploadid, String uniqueid) {
        this.id = id;
        this.name = name;
        this.phno = phno;
        this.note = note;
        this.blockid = blockid;
        this.uploadid = uploadid;
        this.uniqueid = uniqueid;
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

    public String getPhno() {
        return phno;
    }

    public void setPhno(String phno) {
        this.phno = phno;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getBlockid() {
        return blockid;
    }

    public void setBlockid(int blockid) {
        this.blockid = blockid;
    }

    public int getUploadid() {
        return uploadid;
    }

    public void setUploadid(int uploadid) {
        this.uploadid = uploadid;
    }

    public String getUniqueid() {
        return uniqueid;
    }

    public void setUniqueid(String uniqueid) {
        this.uniqueid = uniqueid;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setIsticked(boolean isticked) {
        this.isticked = isticked;
    }

    public void setIsvisible(boolean isvisible) {
        this.isvisible = isvisible;
    }
}
