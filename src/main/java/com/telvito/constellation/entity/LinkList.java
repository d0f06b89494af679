package com.telvito.constellation.entity;

import com.telvito.constellation.api.ApiEntity;

import java.util.ArrayList;

/**
 * Links, each a label and its url.
 */
public class LinkList extends ArrayList<KeyValue> implements ApiEntity {
}
