package com.telvito.constellation.model;

import java.io.Serializable;

/**
 * A person: the user's own profile or a care friend. Gender is 1 for male, 0 for female and -1
 * while not chosen; time is the birth time in minutes after midnight, -1 when unknown; zodiac
 * and constellation are indices 0-11, -1 while not chosen.
 */
public class Contact implements Serializable {
    /** The server's id of a care friend, kept through JSON so an edit (type 2) names its friend. */
    private String id;
    private String name;
    private int gender = -1;
    private BirthDate birth;
    private int time = -1;
    private String phone;
    private String avatar;
    private String source;
    private int category;
    private int type;
    private int zodiac = -1;
    private int constellation = -1;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public BirthDate getBirth() {
        return birth;
    }

    public void setBirth(BirthDate birth) {
        this.birth = birth;
    }

    public boolean hasBirth() {
        return birth != null;
    }

    /** The birth date as picked: "农历 " and the lunar date, or the solar date; "" when unset. */
    public String getBirthText() {
        if (birth == null) {
            return "";
        }
        return birth.isLunar() ? "农历 " + birth.getLunarText() : birth.getSolarText();
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getZodiac() {
        return zodiac;
    }

    public void setZodiac(int zodiac) {
        this.zodiac = zodiac;
    }

    public int getConstellation() {
        return constellation;
    }

    public void setConstellation(int constellation) {
        this.constellation = constellation;
    }

    /** Name, birth date and gender are all given. */
    public boolean isComplete() {
        return name != null && name.trim().length() > 0 && hasBirth() && gender != -1;
    }

    /** The star sign of the birth date, for example "天秤座"; "" without a birth date. */
    public String getSummaryText() {
        if (birth == null) {
            return "";
        }
        ConstellationStore solar = birth.getSolarDate();
        return ZodiacUtils.getConstellation(solar.getMonth(), solar.getDay());
    }

    /** The zodiac animal of the birth date, for example "属马"; "" without a birth date. */
    public String getDetailText() {
        if (birth == null) {
            return "";
        }
        return "属" + ZodiacUtils.getZodiac(birth.getSolarDate(), false);
    }
}
