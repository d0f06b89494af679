/*
 * Groups ServiceShop entries with a title, subtitle and footnote; getShops returns the stored
 * list, which is null until setShops.
 */
package com.telvito.constellation.entity;

import com.telvito.constellation.api.ApiEntity;

import java.util.ArrayList;

public class ShopSection implements ApiEntity{
	
	private String title;
	private String subtitle;
	/**
	 * Package-private, so other classes in this package can read or replace the list without the
	 * accessors.
	 */
	ArrayList<ServiceShop> shops;
	private String footnote;
	public ArrayList<ServiceShop> getShops() {
		return shops;
	}
	public void setShops(ArrayList<ServiceShop> shops) {
		this.shops = shops;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	public String getFootnote() {
		return footnote;
	}
	public void setFootnote(String footnote) {
		this.footnote = footnote;
	}
	

}
