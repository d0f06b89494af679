package com.telvito.constellation.entity;

import com.telvito.constellation.api.ApiEntity;
import com.telvito.constellation.model.Contact;

import java.io.Serializable;

/**
 * A person and the birthday kept for them.
 */
public class Person implements Serializable, ApiEntity {
    private long localId;
    private long id;
    private String uuid;
    private String name;
    /** 1 a man, 0 a woman, -1 none chosen. */
    private int gender = -1;
    private String avatar;
    private String phone;
    private String phone1;
    private String phone2;
    private String email;
    private String address;
    private int category;
    private String note;
    private int relation;
    private String src;
    private int syncState;
    private int birthYear;
    private int birthMonth;
    private int birthDay;
    private int birthType;
    private int birthLunar;
    private int remindDays;
    private int remindDouble;
    private int weight;
    private String wishUri;
    private String cardUri;
    private String astro;
    private String shengxiao;
    private String shouXing;
    private GeoAddress addressInfo;
    private GeoAddress hometownInfo;
    private String emotionState;
    private Job job;
    private String remark;
    private int sortOrder;
    /** The day and time a wish SMS is to go (NewSendSmsActivity); no day set is year 0. */
    private int remindYear;
    private int remindMonth;
    private int remindDay;
    private int remindHour = 9;
    private int remindMinute;

    public void setLocalId(long localId) {
        this.localId = localId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhone1(String phone1) {
        this.phone1 = phone1;
    }

    public void setPhone2(String phone2) {
        this.phone2 = phone2;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setSyncState(int syncState) {
        this.syncState = syncState;
    }

    public void setBirthY(int birthYear) {
        this.birthYear = birthYear;
    }

    public void setBirthYear(int birthYear) {
        this.birthYear = birthYear;
    }

    public void setBirthM(int birthMonth) {
        this.birthMonth = birthMonth;
    }

    public void setBirthMonth(int birthMonth) {
        this.birthMonth = birthMonth;
    }

    public void setBirthD(int birthDay) {
        this.birthDay = birthDay;
    }

    public void setBirthDay(int birthDay) {
        this.birthDay = birthDay;
    }

    public void setBirthT(int birthType) {
        this.birthType = birthType;
    }

    public void setBirthType(int birthType) {
        this.birthType = birthType;
    }

    public void setBirthLunar(int birthLunar) {
        this.birthLunar = birthLunar;
    }

    public void setRemindDays(int remindDays) {
        this.remindDays = remindDays;
    }

    public void setBirthRemindDays(int remindDays) {
        this.remindDays = remindDays;
    }

    public void setRemindDouble(int remindDouble) {
        this.remindDouble = remindDouble;
    }

    public void setBirthRemindDouble(int remindDouble) {
        this.remindDouble = remindDouble;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void setWishUri(String wishUri) {
        this.wishUri = wishUri;
    }

    public void setCardUri(String cardUri) {
        this.cardUri = cardUri;
    }

    public void setAstro(String astro) {
        this.astro = astro;
    }

    public void setShengxiao(String shengxiao) {
        this.shengxiao = shengxiao;
    }

    public void setShouXing(String shouXing) {
        this.shouXing = shouXing;
    }

    public void setAddressInfo(GeoAddress addressInfo) {
        this.addressInfo = addressInfo;
    }

    public void setHometownInfo(GeoAddress hometownInfo) {
        this.hometownInfo = hometownInfo;
    }

    public void setEmotionState(String emotionState) {
        this.emotionState = emotionState;
    }

    public void setJob(Job job) {
        this.job = job;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    /**
     * The name under which the person shows as a user; the same field as getName().
     */
    public String getNickname() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    /** The avatar's address; the same field as getAvatar(). */
    public String getAvatarUrl() {
        return avatar;
    }

    /** A picked avatar file; the same field as setAvatar(). */
    public void setAvatarPath(String path) {
        this.avatar = path;
    }

    /** The same field as getAvatar(). */
    public String getPhotoUrl() {
        return avatar;
    }

    /** The group a list shows the person in (utils.BirthComparator sorts by it first). */
    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    /** Whether the birthday is kept as a lunar date (birth_t 1). */
    public boolean isLunar() {
        return birthType == 1;
    }

    /** The birthday as kept; null without one. */
    public BirthDate getBirthDate() {
        if (!hasBirthDate()) {
            return null;
        }
        BirthDate date = new BirthDate();
        date.setYear(birthYear);
        date.setMonth(birthMonth);
        date.setDay(birthDay);
        date.setType(birthType);
        return date;
    }

    /** getCountdownDays(): the days to the next birthday (to the remind day once one is set). */
    public int getCount() {
        return getCountdownDays();
    }

    public int getGender() {
        return gender;
    }

    /** birth_t 1 is a lunar date; a leap month is kept as a negative month. */
    public void setBirthDate(BirthDate date) {
        this.birthYear = date.getYear();
        this.birthMonth = date.getMonth();
        this.birthDay = date.getDay();
        this.birthType = date.getType();
    }

    /** The same as setBirthDate(). */
    public void setBirth(BirthDate date) {
        setBirthDate(date);
    }

    public boolean hasBirthDate() {
        return birthYear > 0;
    }

    /** The same as hasBirthDate(). */
    public boolean hasBirth() {
        return hasBirthDate();
    }

    /** A complete profile has a name and a birthday. */
    public boolean isComplete() {
        return name != null && name.trim().length() > 0 && hasBirthDate();
    }

    /** As on the zodiac screens: "1990年6月25日" or "农历 一九九〇年五月初三"; "" without a birthday. */
    public String getBirthText() {
        return contact().getBirthText();
    }

    /** The star sign, for example "巨蟹座". */
    public String getProfileInfo() {
        return contact().getSummaryText();
    }

    /** The zodiac animal, for example "属马". */
    public String getProfileDetail() {
        return contact().getDetailText();
    }

    /** The birthday as the zodiac screens keep it; null without one. */
    public com.telvito.constellation.model.BirthDate getBirth() {
        return hasBirthDate()
                ? new com.telvito.constellation.model.BirthDate(birthYear, birthMonth, birthDay, birthType == 1) : null;
    }

    public String getPhone() {
        return phone;
    }

    public long getLocalId() {
        return localId;
    }

    /** The same as getNextBirthday(). */
    public com.telvito.constellation.calendar.CalendarDate getBirthday() {
        return getNextBirthday();
    }

    /** The other name the user keeps for the person (the remark); searched besides the name. */
    public String getAltName() {
        return remark;
    }

    public int getBirthYear() {
        return birthYear;
    }

    public int getBirthMonth() {
        return birthMonth;
    }

    public int getBirthDay() {
        return birthDay;
    }

    /** The same as hasBirthDate(). */
    public boolean hasBirthday() {
        return hasBirthDate();
    }

    /**
     * The next birthday from today on (today included), in the solar calendar; a lunar birthday
     * falls on its month and day of each lunar year. null without a birthday.
     */
    public com.telvito.constellation.calendar.CalendarDate getNextBirthday() {
        if (!hasBirthDate()) {
            return null;
        }
        com.telvito.constellation.calendar.CalendarDate today = com.telvito.constellation.calendar.CalendarDate.today();
        for (int year = today.getYear() - 1; year <= today.getYear() + 8; year++) {
            try {
                com.telvito.constellation.model.ConstellationStore day = new com.telvito.constellation.model.BirthDate(
                        year, Math.abs(birthMonth), birthDay, birthType == 1).getSolarDate();
                com.telvito.constellation.calendar.CalendarDate date = new com.telvito.constellation.calendar.CalendarDate(
                        day.getYear(), day.getMonth(), day.getDay());
                if (!today.isAfter(date)) {
                    return date;
                }
            } catch (IllegalArgumentException e) {
                // no such day that year (29 February, lunar day 30)
            }
        }
        return null;
    }

    /** The day a wish SMS is to go: the one set, else the next birthday; null without either. */
    public com.telvito.constellation.calendar.CalendarDate getRemindDate() {
        return remindYear > 0 ? new com.telvito.constellation.calendar.CalendarDate(remindYear, remindMonth, remindDay)
                : getNextBirthday();
    }

    /** Sets the remind day; a lunar date is kept as its solar day. */
    public void setRemindDate(BirthDate date) {
        com.telvito.constellation.calendar.CalendarDate day = date.toCalendarDate();
        remindYear = day.getYear();
        remindMonth = day.getMonth();
        remindDay = day.getDay();
    }

    public int getRemindHour() {
        return remindHour;
    }

    public int getRemindMinute() {
        return remindMinute;
    }

    public void setRemindTime(int hour, int minute) {
        this.remindHour = hour;
        this.remindMinute = minute;
    }

    /** The remind day and time, for example "2026-06-25 09:00"; "" without a day. */
    public String getRemindTimeText() {
        com.telvito.constellation.calendar.CalendarDate day = getRemindDate();
        return day == null ? "" : String.format(java.util.Locale.US, "%04d-%02d-%02d %02d:%02d",
                day.getYear(), day.getMonth(), day.getDay(), remindHour, remindMinute);
    }

    /** Days from today to the remind day (negative once it is past); -1 without a birthday. */
    public int getCountdownDays() {
        com.telvito.constellation.calendar.CalendarDate day = getRemindDate();
        if (!hasBirthDate() || day == null) {
            return -1;
        }
        com.telvito.constellation.calendar.CalendarDate today = com.telvito.constellation.calendar.CalendarDate.today();
        java.util.Calendar from = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
        from.clear();
        from.set(today.getYear(), today.getMonth() - 1, today.getDay());
        java.util.Calendar to = (java.util.Calendar) from.clone();
        to.set(day.getYear(), day.getMonth() - 1, day.getDay());
        return (int) ((to.getTimeInMillis() - from.getTimeInMillis()) / android.text.format.DateUtils.DAY_IN_MILLIS);
    }

    private Contact contact() {
        Contact contact = new Contact();
        contact.setBirth(getBirth());
        return contact;
    }
}
