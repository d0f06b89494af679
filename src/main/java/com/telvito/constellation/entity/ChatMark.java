/*
 * Nests a chat's mark data. The outer class keeps the good ratio text, a list of ChatMarkItem
 * entries and one AllMark link. Each ChatMarkItem names its author as a ChatUser and carries its
 * keyword list. All three classes are setter-only holders with no getters.
 */
package com.telvito.constellation.entity;

import java.util.List;

/**
 * The marks a chat got: the good ratio, each mark, and the link to all of them.
 */
public class ChatMark {
    /**
     * The ratio is kept as text, not as a number.
     */
    private String ratio;
    private List<ChatMarkItem> marks;
    private AllMark allMark;

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    public void setMarks(List<ChatMarkItem> marks) {
        this.marks = marks;
    }

    public void setAllMark(AllMark allMark) {
        this.allMark = allMark;
    }

    /**
     * Static, so an item can be created without a ChatMark instance.
     */
    public static class ChatMarkItem {
        /**
         * The star count is a plain int, and the class puts no bound on it.
         */
        private int star;
        private String markTime;
        private String content;
        private String replyContent;
        /**
         * Defaults to false. replyContent stays null until it is set.
         */
        private boolean canReply;
        private String id;
        private ChatUser user;
        private List<String> keywords;

        public void setStar(int star) {
            this.star = star;
        }

        public void setMarkTime(String markTime) {
            this.markTime = markTime;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setReplyContent(String replyContent) {
            this.replyContent = replyContent;
        }

        public void setCanReply(boolean canReply) {
            this.canReply = canReply;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setUser(ChatUser user) {
            this.user = user;
        }

        public void setKeywords(List<String> keywords) {
            this.keywords = keywords;
        }
    }

    /**
     * Pairs a label with the uri that opens the full list of marks.
     */
    public static class AllMark {
        private String name;
        private String uri;

        public void setName(String name) {
            this.name = name;
        }

        public void setUri(String uri) {
            this.uri = uri;
        }
    }
}
