/*
 * Pairs a String key with a String value as an ApiEntity; both stay null until their setters run.
 */
package com.telvito.constellation.entity;

import com.telvito.constellation.api.ApiEntity;

public class KeyValue implements ApiEntity {
	
	private String key;
	private String value;
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}

}
