package com.telvito.constellation.model;

import com.telvito.constellation.api.ApiEntity;

import java.util.List;

/**
 * The user's care friends as the server holds them.
 */
public class CareListResult implements ApiEntity {
    private final List<Contact> list;

    public CareListResult(List<Contact> list) {
        this.list = list;
    }

    public List<Contact> getList() {
        return list;
    }
}
