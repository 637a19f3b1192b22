/*
 * Plain holder for one profile record: the constructor takes all seventeen values in field order
 * and stores them as given, and each field has its own getter and setter. No value is checked,
 * defaulted or converted. Five fields are strings (id, name, type and the two times) and twelve
 * are ints, so nothing here decides what an int value means or what format a time uses. Objects
 * are mutable and keep Object's identity equals and hashCode, so two records holding the same
 * values still compare unequal.
 */
package com.belsatra.callerid.mydnd.model;

/**
 * A profile (table Profiles of DatabaseHandler): its switch, block/silence mode, whom it lets
 * through, its schedule and when it silences.
 */
public class Profiles {
    private String id;
    private String name;
    private String type;
    private int switch_id;
    private int block;
    private int silence;
    private int fav;
    private int selectcon;
    private int allcontacts;
    private int everyone;
    private int noone;
    /**
     * Kept as the caller's text with no parsing or range check, so a time that cannot be read is
     * only noticed by whoever reads it.
     */
    private String starttime;
    private String endtime;
    private int schedule;
    private int always;
    private int phonelocked;
    private int never;

    /**
     * Parameters are positional and neighbours share a type: eight ints run from switch_id to
     * noone and four from schedule to never, so swapping two of them still compiles and stores
     * values in the wrong fields. Any String argument may be null.
     */
    public Profiles(String id, String name, String type, int switch_id, int block, int silence, int fav, int selectcon, int allcontacts, int everyone, int noone, String starttime, String endtime, int schedule, int always, int phonelocked, int never) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.switch_id = switch_id;
        this.block = block;
        this.silence = silence;
        this.fav = fav;
        this.selectcon = selectcon;
        this.allcontacts = allcontacts;
        this.everyone = everyone;
        this.noone = noone;
        this.starttime = starttime;
        this.endtime = endtime;
        this.schedule = schedule;
        this.always = always;
        this.phonelocked = phonelocked;
        this.never = never;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getSwitch_id() {
        return switch_id;
    }

    public void setSwitch_id(int switch_id) {
        this.switch_id = switch_id;
    }

    public int getBlock() {
        return block;
    }

    public void setBlock(int block) {
        this.block = block;
    }

    public int getSilence() {
        return silence;
    }

    public void setSilence(int silence) {
        this.silence = silence;
    }

    public int getFav() {
        return fav;
    }

    public void setFav(int fav) {
        this.fav = fav;
    }

    public int getSelectcon() {
        return selectcon;
    }

    public void setSelectcon(int selectcon) {
        this.selectcon = selectcon;
    }

    public int getAllcontacts() {
        return allcontacts;
    }

    public void setAllcontacts(int allcontacts) {
        this.allcontacts = allcontacts;
    }

    public int getEveryone() {
        return everyone;
    }

    public void setEveryone(int everyone) {
        this.everyone = everyone;
    }

    public int getNoone() {
        return noone;
    }

    public void setNoone(int noone) {
        this.noone = noone;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public int getSchedule() {
        return schedule;
    }

    public void setSchedule(int schedule) {
        this.schedule = schedule;
    }

    public int getAlways() {
        return always;
    }

    public void setAlways(int always) {
        this.always = always;
    }

    public int getPhonelocked() {
        return phonelocked;
    }

    public void setPhonelocked(int phonelocked) {
        this.phonelocked = phonelocked;
    }

    public int getNever() {
        return never;
    }

    public void setNever(int never) {
        this.never = never;
    }
}
