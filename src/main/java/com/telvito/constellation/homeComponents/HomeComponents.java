package com.telvito.constellation.homeComponents;

import com.telvito.constellation.api.ApiEntity;
import com.telvito.constellation.entity.BannerItem;

import java.util.ArrayList;

/**
 * The parts a screen's header is built from.
 */
public class HomeComponents {

    /**
     * A banner part: its height in pixels (0 keeps the layout's) and its items.
     */
    public class BannerData implements ApiEntity {
        private double height;
        private ArrayList<BannerItem> items;

        public double getHeight() {
            return height;
        }

        public void setHeight(double height) {
            this.height = height;
        }

        public ArrayList<BannerItem> getItems() {
            return items;
        }

        public void setBanners(ArrayList<BannerItem> items) {
            this.items = items;
        }
    }
}
