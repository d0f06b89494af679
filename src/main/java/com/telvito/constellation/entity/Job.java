/*
 * Holds a company and a duty string. It is Serializable, so a Person holding a Job can be
 * serialized along with it.
 */
package com.telvito.constellation.entity;

import java.io.Serializable;

/**
 * Company and duty.
 */
public class Job implements Serializable {
    private String company;
    private String duty;

    public void setCompany(String company) {
        this.company = company;
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }
}
