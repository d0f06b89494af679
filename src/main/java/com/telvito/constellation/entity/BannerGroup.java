/*
 * Wraps an ArrayList of Banner objects; getBanners returns the stored list itself, which is null
 * until setBanners is called.
 */
package com.telvito.constellation.entity;

import com.telvito.constellation.api.ApiEntity;

import java.util.ArrayList;

public class BannerGroup implements ApiEntity {
    private ArrayList<Banner> banners;

    public ArrayList<Banner> getBanners() {
        return banners;
    }

    public void setBanners(ArrayList<Banner> banners) {
        this.banners = banners;
    }

}
