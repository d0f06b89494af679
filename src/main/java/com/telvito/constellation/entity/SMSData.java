/*
 * Keeps one scheduled SMS as mutable fields that callers read and write through getter and setter
 * pairs, while extra setters under other names write into the same fields. No setter checks its
 * value, so ids, times, phone and yearly are stored exactly as passed.
 */
package com.telvito.constellation.entity;

/**
 * A scheduled SMS as the SMS plugin keeps it. The text is one field under both names (content,
 * message), as is the time it was made (createTime, operTime) and its state (status, enable).
 */
public class SMSData {
    private long id;
    private long sendTime;
    private long operTime;
    private int enable;
    private String message;
    private String name;
    private long lastTime;
    private String phone;
    private int yearly;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public long getOperTime() {
        return operTime;
    }

    public void setOperTime(long operTime) {
        this.operTime = operTime;
    }

    /**
     * Writes operTime, so whichever of setCreateTime and setOperTime runs last decides what
     * getOperTime returns.
     */
    public void setCreateTime(long createTime) {
        this.operTime = createTime;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    /**
     * Stores into enable, the same field setEnable writes; the later of the two calls decides the
     * value.
     */
    public void setStatus(int status) {
        this.enable = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getContent() {
        return message;
    }

    /**
     * For example, setContent("hi") then setMessage("yo") leaves both getContent() and
     * getMessage() returning "yo".
     */
    public void setContent(String content) {
        this.message = content;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getYearly() {
        return yearly;
    }

    public void setYearly(int yearly) {
        this.yearly = yearly;
    }
}
