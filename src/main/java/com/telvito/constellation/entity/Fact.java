/*
 * A remembered day, as an ApiEntity. It holds the person it belongs to (profile uuid, gender,
 * avatar and name) and its category with label and logo. The date is split into year, month and
 * day ints plus two more int fields. It also keeps display images, past-day and year counts, a
 * place, reminder settings, text, a related person and a BirthDate. Only the five date ints have
 * getters; every other field is set and not read in this class.
 */
package com.telvito.constellation.entity;

import com.telvito.constellation.api.ApiEntity;

/**
 * A remembered day of a person, with its date.
 */
public class Fact implements ApiEntity {
    private String uuid;
    private String profileUuid;
    private int profileGender;
    private String profileAvatar;
    private String profileName;
    private String cate;
    private String label;
    private String logo;
    private int factY;
    /**
     * The date parts are plain ints, 0 until set. Nothing in this class checks their range or
     * derives birthDate from them.
     */
    private int factM;
    private int factD;
    /**
     * factT and factL sit beside the date parts, but this class gives them no fixed meaning.
     */
    private int factT;
    private int factL;
    private String specific;
    private String factBg;
    private String factLogo;
    /**
     * pastDays and factYears are counts handed in through setters, not computed from the date
     * fields here.
     */
    private int pastDays;
    private int factYears;
    private String address;
    /**
     * The coordinate is kept as a single string beside the address text.
     */
    private String coord;
    /**
     * remindDays and remindDouble are ints that stay 0 until set.
     */
    private int remindDays;
    private int remindDouble;
    private String content;
    /**
     * The relation fields name a second person by name, uuid and avatar, separate from the profile
     * fields.
     */
    private String relationName;
    private String relationUuid;
    private String relationAvatar;
    private String remindStr;
    private String title;
    private int objNum;
    /**
     * Keeps the BirthDate passed in, not a copy, and stays null unless setBirthDate is called.
     */
    private BirthDate birthDate;

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setProfileUuid(String profileUuid) {
        this.profileUuid = profileUuid;
    }

    public void setProfileGender(int profileGender) {
        this.profileGender = profileGender;
    }

    public void setProfileAvatar(String profileAvatar) {
        this.profileAvatar = profileAvatar;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    public void setCate(String cate) {
        this.cate = cate;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setFactY(int factY) {
        this.factY = factY;
    }

    /**
     * The date getters return the stored ints unchanged, so a field never set reads as 0.
     */
    public int getFactY() {
        return factY;
    }

    public void setFactM(int factM) {
        this.factM = factM;
    }

    public int getFactM() {
        return factM;
    }

    public void setFactD(int factD) {
        this.factD = factD;
    }

    public int getFactD() {
        return factD;
    }

    public void setFactT(int factT) {
        this.factT = factT;
    }

    public int getFactT() {
        return factT;
    }

    public void setFactL(int factL) {
        this.factL = factL;
    }

    public int getFactL() {
        return factL;
    }

    public void setSpecific(String specific) {
        this.specific = specific;
    }

    public void setFactBg(String factBg) {
        this.factBg = factBg;
    }

    public void setFactLogo(String factLogo) {
        this.factLogo = factLogo;
    }

    public void setPastDays(int pastDays) {
        this.pastDays = pastDays;
    }

    public void setFactYears(int factYears) {
        this.factYears = factYears;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCoord(String coord) {
        this.coord = coord;
    }

    public void setRemindDays(int remindDays) {
        this.remindDays = remindDays;
    }

    public void setRemindDouble(int remindDouble) {
        this.remindDouble = remindDouble;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setRelationName(String relationName) {
        this.relationName = relationName;
    }

    public void setRelationUuid(String relationUuid) {
        this.relationUuid = relationUuid;
    }

    public void setRelationAvatar(String relationAvatar) {
        this.relationAvatar = relationAvatar;
    }

    public void setRemindStr(String remindStr) {
        this.remindStr = remindStr;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setObjNum(int objNum) {
        this.objNum = objNum;
    }

    public void setBirthDate(BirthDate birthDate) {
        this.birthDate = birthDate;
    }
}
