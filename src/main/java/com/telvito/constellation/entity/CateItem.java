/*
 * One category's key, label, logo address and entry count, set field by field with no getters.
 */
package com.telvito.constellation.entity;

/**
 * A category and how many entries it holds.
 */
public class CateItem {
    private String cate;
    private String label;
    private String logo;
    /**
     * Stays 0 until setObjNum is called.
     */
    private int objNum;

    public void setCate(String cate) {
        this.cate = cate;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setObjNum(int objNum) {
        this.objNum = objNum;
    }
}
