package com.telvito.constellation.api;

import com.telvito.constellation.entity.BannerItem;

import java.util.ArrayList;

/**
 * The banners of one place in the app, with the height-to-width ratio they are shown at.
 */
public class BannerResponse implements ApiEntity {
    private ArrayList<BannerItem> banners = new ArrayList<BannerItem>();
    private double ratio;

    public ArrayList<BannerItem> getBanners() {
        return banners;
    }

    public void setBanners(ArrayList<BannerItem> banners) {
        this.banners = banners;
    }

    public double getRatio() {
        return ratio;
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }
}
