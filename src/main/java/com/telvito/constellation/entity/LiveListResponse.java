package com.telvito.constellation.entity;

import com.telvito.constellation.api.ApiEntity;
import com.telvito.constellation.api.ListResponse;

import java.util.Map;

/**
 * One page of lives, and the action that opens a live of one's own (name and uri) when the server
 * offers one.
 */
public class LiveListResponse implements ApiEntity {
    private ListResponse<Live> liveList = new ListResponse<Live>();
    private Map<String, String> openAction;

    /**
     * A live room as the list shows it.
     */
    public static class Live {
        private String id;
        private String title;
        private String cover;
        private String nickname;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }
    }

    public ListResponse<Live> getLiveList() {
        return liveList;
    }

    public Map<String, String> getOpenAction() {
        return openAction;
    }

    public void setOpenAction(Map<String, String> openAction) {
        this.openAction = openAction;
    }
}
