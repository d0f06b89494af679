/*
 * Holds a consultation's title, subtitle, detail, remark, summary, price and tags as a
 * Serializable ApiEntity. Most getters return the field as stored, but the remark and detail
 * getters swap empty values for an empty string.
 */
package com.telvito.constellation.entity;

import com.telvito.constellation.api.ApiEntity;
import com.telvito.constellation.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class ConsultDetail implements ApiEntity, Serializable {
    private String title;
    private String subtitle;
    private String detail;
    private String remark;
    private String summary;
    private double price;
    /**
     * Starts as an empty list so addTag can append at once; there is no setter to replace it.
     */
    private ArrayList<String> tags = new ArrayList<String>();

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getRemark() {
        // Returns an empty string when StringUtils.isEmpty judges the remark empty, otherwise the
        // stored text.
        return StringUtils.isEmpty(remark) ? "" : remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getDetail() {
        return StringUtils.isEmpty(detail) ? "" : detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }



    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void addTag(String tag) {
        tags.add(tag);
    }

    /**
     * Returns the live list, so a caller's changes show up in this object.
     */
    public ArrayList<String> getTags() {
        return tags;
    }

}
