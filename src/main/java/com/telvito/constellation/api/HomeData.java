/*
 * Carries the home page's settings as plain strings plus one grid list; every field starts null
 * and is filled only by its own setter, so the setters may run in any order and a field never set
 * stays null.
 */
package com.telvito.constellation.api;

import com.telvito.constellation.entity.GridItem;

import java.util.ArrayList;

/**
 * The home page: entrance, banners and grid.
 */
public class HomeData implements ApiEntity {
    private String entrance;
    private String uri;
    private String title;
    /**
     * inviteBannerUrl and inviteUri are separate fields set by separate calls; neither is derived
     * from the other.
     */
    private String inviteBannerUrl;
    private String inviteUri;
    private String signBannerUrl;
    /**
     * signStr1 and signStr2 are two independent strings; nothing here joins them or checks that
     * both are set.
     */
    private String signStr1;
    private String signStr2;
    private String backgroundImage;
    private String logoImage;
    private String activityUrl;
    /**
     * Kept as the caller's own list, not a copy, so later changes the caller makes to that list
     * show here too.
     */
    private ArrayList<GridItem> gridItems;

    public void setEntrance(String entrance) {
        this.entrance = entrance;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setInviteBannerUrl(String inviteBannerUrl) {
        this.inviteBannerUrl = inviteBannerUrl;
    }

    public void setInviteUri(String inviteUri) {
        this.inviteUri = inviteUri;
    }

    public void setSignBannerUrl(String signBannerUrl) {
        this.signBannerUrl = signBannerUrl;
    }

    public void setSignStr1(String signStr1) {
        this.signStr1 = signStr1;
    }

    public void setSignStr2(String signStr2) {
        this.signStr2 = signStr2;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public void setLogoImage(String logoImage) {
        this.logoImage = logoImage;
    }

    public void setActivityUrl(String activityUrl) {
        this.activityUrl = activityUrl;
    }

    public void setGridItems(ArrayList<GridItem> gridItems) {
        this.gridItems = gridItems;
    }
}
