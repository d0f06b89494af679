/*
 * Holds one question or answer row: image, status, creation time text, content, reply count,
 * price, post id and category. Every field has a setter, and only the creation time, content and
 * reply count have getters.
 */
package com.telvito.constellation.entity;

/**
 * A question or answer in a list.
 */
public class Post {
    private String image;
    private int status;
    /**
     * Kept as the text it is given, so no time parsing happens here.
     */
    private String createdAtHm;
    private String content;
    /**
     * Stays 0 until setReplyTimes is called.
     */
    private int replyTimes;
    /**
     * An int here, while PriceOption keeps its price as a double.
     */
    private int price;
    private String postId;
    private String category;

    public void setImage(String image) {
        this.image = image;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setCreatedAtHm(String createdAtHm) {
        this.createdAtHm = createdAtHm;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setReplyTimes(int replyTimes) {
        this.replyTimes = replyTimes;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCreatedAtHm() {
        return createdAtHm;
    }

    public String getContent() {
        return content;
    }

    public int getReplyTimes() {
        return replyTimes;
    }
}
