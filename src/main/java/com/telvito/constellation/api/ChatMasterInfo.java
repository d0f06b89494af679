package com.telvito.constellation.api;

import com.telvito.constellation.entity.ChatOrderStatus;

import java.util.ArrayList;

/**
 * The other side of a private chat: who they are, the state of a consultation or order with them,
 * the paid service they offer and whether they are live.
 */
public class ChatMasterInfo implements ApiEntity {
    private int uid;
    private String name;
    private String avatar;
    private ChatOrderStatus consultStatus;
    private ChatOrderStatus orderStatus;
    private ServiceInfo serviceInfo;
    private int liveState;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public ChatOrderStatus getConsultStatus() {
        return consultStatus;
    }

    public void setConsultStatus(ChatOrderStatus consultStatus) {
        this.consultStatus = consultStatus;
    }

    public ChatOrderStatus getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(ChatOrderStatus orderStatus) {
        this.orderStatus = orderStatus;
    }

    public ServiceInfo getServiceInfo() {
        return serviceInfo;
    }

    public void setServiceInfo(ServiceInfo serviceInfo) {
        this.serviceInfo = serviceInfo;
    }

    /**
     * 1 while live, 2 while on a co-hosted call, 0 otherwise.
     */
    public int getLiveState() {
        return liveState;
    }

    public void setLiveState(int liveState) {
        this.liveState = liveState;
    }

    /**
     * A paid voice service: the price per minute in yuan, the skills and whether calls are open.
     */
    public static class ServiceInfo {
        private double price;
        private ArrayList<String> skills = new ArrayList<String>();
        private boolean callEnabled;

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public ArrayList<String> getSkills() {
            return skills;
        }

        public void setSkills(ArrayList<String> skills) {
            this.skills = skills;
        }

        public boolean isCallEnabled() {
            return callEnabled;
        }

        public void setCallEnabled(boolean callEnabled) {
            this.callEnabled = callEnabled;
        }
    }
}
