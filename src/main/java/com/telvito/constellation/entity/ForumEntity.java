/*
 * Describes a forum post (text, image or video attachments, flags and ids) and stores it locally
 * through LitePal's DataSupport. mySave saves the attachments for the post's type, gives each a
 * sign, and then signs and saves the post; myDel later deletes those rows by the same signs.
 * setImages fills in missing image sizes from local files, and getImgs turns the attachments into
 * a list of their URLs.
 */
package com.telvito.constellation.entity;

import android.graphics.BitmapFactory;

import com.telvito.constellation.api.QiniuUploadResp;

import java.io.Serializable;
import java.util.ArrayList;

import org.litepal.crud.DataSupport;

public class ForumEntity extends DataSupport implements Serializable{
    /*
     * 类型 2.image 3.video
     */
    private int type;
    private String title;
    private String content;
    /**
     * isListen and isCharge both default to 1 when not set.
     */
    private int isListen = 1;
    private int isCharge = 1;
    /**
     * Starts empty, so getImgs works before any setImages call.
     */
    private ArrayList<QiniuUploadResp> images = new ArrayList<QiniuUploadResp>();
    private String video;
    private String videoUri;//本地选择的视频路径
    private QiniuUploadResp videoSnap;
    private String questionPostId;
    private String questionOperator;
    private String location;
    private String circleId;
    private String ticket;
    private String code;
    private long videoMins;
    private int isAnonymous;
    private String sign;
    private String explain;
    private String fromSrc;
    private String couponId;
    private String price;
    private String r;

    public String getR() {
        return r;
    }

    public void setR(String r) {
        this.r = r;
    }

    public String getCircleId() {
        return circleId;
    }

    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIsListen() {
        return isListen;
    }

    public void setIsListen(int isListen) {
        this.isListen = isListen;
    }

    public int getIsCharge() {
        return isCharge;
    }

    public void setIsCharge(int isCharge) {
        this.isCharge = isCharge;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getQuestionPostId() {
        return questionPostId;
    }

    public void setQuestionPostId(String questionPostId) {
        this.questionPostId = questionPostId;
    }

    public String getQuestionOperator() {
        return questionOperator;
    }

    public void setQuestionOperator(String questionOperator) {
        this.questionOperator = questionOperator;
    }

    public ArrayList<QiniuUploadResp> getImages() {
        return images;
    }

    /**
     * Precondition: images is not null, or the loop throws. Entries whose width and height are
     * both 0 are measured from the file at their URL, which is treated as a local path; entries
     * with any nonzero size are kept as they are. The list itself is then stored, not copied.
     */
    public void setImages(ArrayList<QiniuUploadResp> images) {
        for (QiniuUploadResp r : images) {
            if (r.getWidth() == 0 && r.getHeight() == 0) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decoding only the bounds fills outWidth and outHeight without loading pixels
                // into memory.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(r.getUrl(), options);
                r.setWidth(options.outWidth);
                r.setHeight(options.outHeight);
            }
        }
        this.images = images;
    }

    /**
     * Builds a fresh list of each attachment's URL in list order; an empty images list gives an
     * empty result.
     */
    public ArrayList<String> getImgs() {
        ArrayList<String> urls = new ArrayList<String>();
        for (QiniuUploadResp r : images) {
            urls.add(r.getUrl());
        }
        return urls;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getVideoUri() {
        return videoUri;
    }

    public void setVideoUri(String videoUri) {
        this.videoUri = videoUri;
    }

    public QiniuUploadResp getVideoSnap() {
        return videoSnap;
    }

    public void setVideoSnap(QiniuUploadResp videoSnap) {
        this.videoSnap = videoSnap;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public long getVideoMins() {
        return videoMins;
    }

    public void setVideoMins(long videoMins) {
        this.videoMins = videoMins;
    }

    public int getIsAnonymous() {
        return isAnonymous;
    }

    public void setIsAnonymous(int isAnonymous) {
        this.isAnonymous = isAnonymous;
    }

    public String getSign() {
        return sign;
    }

    /**
     * Takes no argument: the sign becomes the decimal text of this object's hashCode, so a hash of
     * 123 gives "123".
     */
    public void setSign() {
        this.sign = String.valueOf(this.hashCode());
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public String getFromSrc() {
        return fromSrc;
    }

    public void setFromSrc(String fromSrc) {
        this.fromSrc = fromSrc;
    }

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Only type 2 saves images and only type 3 saves the video snapshot; any other type saves the
     * post alone. Each attachment is signed just before its own save.
     */
    public void mySave() {
        switch (type) {
            case 2:
                if (this.images != null && this.images.size() > 0) {
                    for (QiniuUploadResp r : this.images) {
                        r.setSign();
                        r.save();
                    }
                }
                break;
            case 3:
                if (this.videoSnap != null) {
                    videoSnap.setSign();
                    videoSnap.save();
                }
                break;

            default:
                break;
        }
        // The sign is set before save so the stored row carries the value that myDel matches on.
        setSign();
        save();
    }

    /**
     * Deletes rows by sign, not by id: for type 2 it uses each image's sign, for type 3 the
     * snapshot's, and then the post's own. Every stored row sharing a sign is removed, and the
     * fields of this object are left as they are.
     */
    public void myDel() {
        switch (type) {
            case 2:
                if (this.images != null && this.images.size() > 0) {
                    for (QiniuUploadResp r : this.images) {
                        DataSupport.deleteAll(QiniuUploadResp.class,
                                "sign=?", r.getSign());
                    }
                }
                break;
            case 3:
                if (this.videoSnap != null) {
                    DataSupport.deleteAll(QiniuUploadResp.class,
                            "sign=?", videoSnap.getSign());
                }
                break;

            default:
                break;
        }
        // Runs last, after the attachment rows, and uses the sign that mySave stored.
        DataSupport.deleteAll(ForumEntity.class,
                "sign=?", this.getSign());
    }

}
