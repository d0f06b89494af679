/*
 * Tracks a dot value and a count for each notice category, keyed by the TYPE_ constants 1 to 13.
 * showDot, getNoticeCount, clearNotice, setCount and clearDot each switch on that key to pick the
 * matching field, and an unknown key reads as false or 0 and changes nothing. Dots and counts are
 * mostly set apart: only the birthday and special categories derive their dot from setCount, and
 * the app category has a count but no dot field. No method checks the range of a count.
 */
package com.telvito.constellation.entity;

public class Notice {
    /**
     * Keys for every switch below; they are compile-time constants, which lets them serve as case
     * labels.
     */
    public static final int TYPE_MESSAGE = 1;
    public static final int TYPE_SQUARE = 2;
    public static final int TYPE_ORDER = 3;// 订单
    public static final int TYPE_COUPONS = 4;// 优惠券
    public static final int TYPE_TSY = 5;
    public static final int TYPE_STORE = 6;// 店铺
    public static final int TYPE_BIRTH = 7;
    public static final int TYPE_SPECIAL = 8;
    public static final int TYPE_APP = 9;
    public static final int TYPE_FORUM = 10;
    public static final int TYPE_IM = 11;
    public static final int TYPE_CONSULTME = 12;
    public static final int TYPE_MYCONSULT = 13;

    /**
     * showDot reads dot fields as flags, with any nonzero value meaning true; getNoticeCount
     * returns count fields as stored.
     */
    private int messageDot;
    private int messageCount;

    private int squareDot;
    private int squareCount;

    private int orderDot;
    private int orderCount;

    private int couponsDot;
    private int couponsCount;

    private int tsyDot;
    private int tsyCount;
    private int storeDot;
    private int storeCount;
    /**
     * The app category's only field, read by both showDot and getNoticeCount, so a nonzero app
     * count also shows as a dot.
     */
    private int appCount;
    private int forumDot;
    private int forumCount;
    private int imDot;
    private int imCount;

    /**
     * The birthday and special fields have no setters of their own; setCount and clearNotice are
     * their only writers.
     */
    private int birthDot;
    private int birthCount;
    private int specialDot;
    private int specialCount;

    /**
     * In every method TYPE_CONSULTME maps to the consultMeNum fields and TYPE_MYCONSULT maps to
     * the myConsultNum fields.
     */
    private int consultMeNumDot;
    private int consultMeNumCount;
    private int myConsultNumDot;
    private int myConsultNumCount;

    public int getMessageDot() {
        return messageDot;
    }

    public void setMessageDot(int messageDot) {
        this.messageDot = messageDot;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    public int getSquareDot() {
        return squareDot;
    }

    public void setSquareDot(int squareDot) {
        this.squareDot = squareDot;
    }

    public int getSquareCount() {
        return squareCount;
    }

    public void setSquareCount(int squareCount) {
        this.squareCount = squareCount;
    }

    public int getOrderDot() {
        return orderDot;
    }

    public void setOrderDot(int orderDot) {
        this.orderDot = orderDot;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }

    public int getCouponsDot() {
        return couponsDot;
    }

    public void setCouponsDot(int couponsDot) {
        this.couponsDot = couponsDot;
    }

    public int getCouponsCount() {
        return couponsCount;
    }

    public void setCouponsCount(int couponsCount) {
        this.couponsCount = couponsCount;
    }

    public int getTsyDot() {
        return tsyDot;
    }

    public void setTsyDot(int tsyDot) {
        this.tsyDot = tsyDot;
    }

    /**
     * Gives the same value that getNoticeCount(TYPE_APP) returns.
     */
    public int getAppCount() {
        return appCount;
    }

    public void setAppCount(int appCount) {
        this.appCount = appCount;
    }

    public int getTsyCount() {
        return tsyCount;
    }

    public void setTsyCount(int tsyCount) {
        this.tsyCount = tsyCount;
    }

    public int getStoreDot() {
        return storeDot;
    }

    public void setStoreDot(int storeDot) {
        this.storeDot = storeDot;
    }

    public int getStoreCount() {
        return storeCount;
    }

    public void setStoreCount(int storeCount) {
        this.storeCount = storeCount;
    }

    public int getForumDot() {
        return forumDot;
    }

    public void setForumDot(int forumDot) {
        this.forumDot = forumDot;
    }

    public int getForumCount() {
        return forumCount;
    }

    public void setForumCount(int forumCount) {
        this.forumCount = forumCount;
    }

    public int getImDot() {
        return imDot;
    }

    public void setImDot(int imDot) {
        this.imDot = imDot;
    }

    public int getImCount() {
        return imCount;
    }

    public void setImCount(int imCount) {
        this.imCount = imCount;
    }

    public int getConsultMeNumDot() {
        return consultMeNumDot;
    }

    public void setConsultMeNumDot(int consultMeNumDot) {
        this.consultMeNumDot = consultMeNumDot;
    }

    public int getConsultMeNumCount() {
        return consultMeNumCount;
    }

    public void setConsultMeNumCount(int consultMeNumCount) {
        this.consultMeNumCount = consultMeNumCount;
    }

    public int getMyConsultNumDot() {
        return myConsultNumDot;
    }

    public void setMyConsultNumDot(int myConsultNumDot) {
        this.myConsultNumDot = myConsultNumDot;
    }

    public int getMyConsultNumCount() {
        return myConsultNumCount;
    }

    public void setMyConsultNumCount(int myConsultNumCount) {
        this.myConsultNumCount = myConsultNumCount;
    }

    /**
     * Picks the dot for the type and reports whether it is nonzero, so messageDot 2 gives true and
     * 0 gives false. TYPE_BIRTH and TYPE_SPECIAL have no case here, so, like an unknown type, they
     * leave dot at 0 and return false.
     */
    public boolean showDot(int type) {
        int dot = 0;
        switch (type) {
            case Notice.TYPE_MESSAGE:
                dot = messageDot;
                break;
            case Notice.TYPE_TSY:
                dot = tsyDot;
                break;
            case Notice.TYPE_STORE:
                dot = storeDot;
                break;
            case Notice.TYPE_SQUARE:
                dot = squareDot;
                break;
            case Notice.TYPE_ORDER:
                dot = orderDot;
                break;
            case Notice.TYPE_COUPONS:
                dot = couponsDot;
                break;
            case Notice.TYPE_APP:
                // The app category has no dot field, so its count stands in: a count of 5 gives
                // true.
                dot = appCount;
                break;
            case Notice.TYPE_FORUM:
                dot = forumDot;
                break;
            case Notice.TYPE_IM:
                dot = imDot;
                break;
            case Notice.TYPE_CONSULTME:
                dot = consultMeNumDot;
                break;
            case Notice.TYPE_MYCONSULT:
                dot = myConsultNumDot;
                break;
            default:
                break;
        }
        // Any nonzero value counts, negatives included, so -1 gives true.
        return (dot != 0);
    }

    /**
     * Returns the stored count for any of the 13 types and 0 for anything else; a negative count
     * set through setCount comes back unchanged.
     */
    public int getNoticeCount(int type) {
        int count = 0;
        switch (type) {
            case Notice.TYPE_MESSAGE:
                count = messageCount;
                break;
            case Notice.TYPE_TSY:
                count = tsyCount;
                break;
            case Notice.TYPE_STORE:
                count = storeCount;
                break;
            case Notice.TYPE_SQUARE:
                count = squareCount;
                break;
            case Notice.TYPE_ORDER:
                count = orderCount;
                break;
            case Notice.TYPE_COUPONS:
                count = couponsCount;
                break;
            case Notice.TYPE_BIRTH:
                count = birthCount;
                break;
            case Notice.TYPE_APP:
                count = appCount;
                break;
            case Notice.TYPE_SPECIAL:
                count = specialCount;
                break;
            case Notice.TYPE_FORUM:
                count = forumCount;
                break;
            case Notice.TYPE_IM:
                count = imCount;
                break;
            case Notice.TYPE_CONSULTME:
                count = consultMeNumCount;
                break;
            case Notice.TYPE_MYCONSULT:
                count = myConsultNumCount;
                break;
            default:
                break;
        }
        // Reading has no side effect; clearNotice is what resets the value.
        return count;
    }

    /**
     * Resets both count and dot for the type; each of the 13 types has a case, and an unknown type
     * is a no-op.
     */
    public void clearNotice(int type) {
        switch (type) {
            case Notice.TYPE_MESSAGE:
                messageCount = 0;
                messageDot = 0;
                break;
            case Notice.TYPE_TSY:
                tsyCount = 0;
                tsyDot = 0;
                break;
            case Notice.TYPE_STORE:
                storeCount = 0;
                storeDot = 0;
                break;
            case Notice.TYPE_SQUARE:
                squareCount = 0;
                squareDot = 0;
                break;
            case Notice.TYPE_ORDER:
                orderCount = 0;
                orderDot = 0;
                break;
            case Notice.TYPE_COUPONS:
                couponsCount = 0;
                couponsDot = 0;
                break;
            case Notice.TYPE_BIRTH:
                birthCount = 0;
                birthDot = 0;
                break;
            // The app category has only the count, so clearing it also clears what showDot
            // reports.
            case Notice.TYPE_APP:
                appCount = 0;
                break;
            case Notice.TYPE_SPECIAL:
                specialCount = 0;
                specialDot = 0;
                break;
            case Notice.TYPE_FORUM:
                forumDot = 0;
                forumCount = 0;
                break;
            case Notice.TYPE_IM:
                imDot = 0;
                imCount = 0;
                break;
            case Notice.TYPE_CONSULTME:
                consultMeNumDot = 0;
                consultMeNumCount = 0;
                break;
            case Notice.TYPE_MYCONSULT:
                myConsultNumDot = 0;
                myConsultNumCount = 0;
                break;
            default:
                break;
        }
    }

    /**
     * Stores the count for the type. Only TYPE_BIRTH and TYPE_SPECIAL also update their dot; the
     * other dots keep their earlier values, so setting the message count to 0 leaves a set
     * messageDot showing in showDot.
     */
    public void setCount(int type, int count) {
        switch (type) {
            case Notice.TYPE_MESSAGE:
                messageCount = count;
                break;
            case Notice.TYPE_TSY:
                tsyCount = count;
                break;
            case Notice.TYPE_STORE:
                storeCount = count;
                break;
            case Notice.TYPE_SQUARE:
                squareCount = count;
                break;
            case Notice.TYPE_ORDER:
                orderCount = count;
                break;
            case Notice.TYPE_COUPONS:
                couponsCount = count;
                break;
            case Notice.TYPE_BIRTH:
                birthCount = count;
                // The dot is the lowest bit of the count. For example, 3 gives 1, 4 gives 0 and -1
                // gives 1.
                birthDot = count & 1;
                break;
            case Notice.TYPE_APP:
                // Setting the app count also sets what showDot reports for TYPE_APP, since both
                // read appCount: 0 hides the dot and 3 shows it.
                appCount = count;
                break;
            case Notice.TYPE_SPECIAL:
                specialCount = count;
                // Same lowest-bit rule as the birthday case, so 6 gives a special dot of 0.
                specialDot = count & 1;
                break;
            case Notice.TYPE_FORUM:
                forumCount = count;
                break;
            case Notice.TYPE_IM:
                imCount = count;
                break;
            case Notice.TYPE_CONSULTME:
                consultMeNumCount = count;
                break;
            case Notice.TYPE_MYCONSULT:
                myConsultNumCount = count;
                break;
            default:
                break;
        }
    }

    /**
     * Zeroes only the dot and keeps the count. TYPE_TSY, TYPE_STORE, TYPE_SQUARE, TYPE_BIRTH and
     * TYPE_APP have no case here and are left untouched, so clearNotice is the way to clear those.
     */
    public void clearDot(int type) {
        switch (type) {
            case Notice.TYPE_MESSAGE:
                messageDot = 0;
                break;
            case Notice.TYPE_ORDER:
                orderDot = 0;
                break;
            case Notice.TYPE_COUPONS:
                couponsDot = 0;
                break;
            case Notice.TYPE_SPECIAL:
                specialDot = 0;
                break;
            case Notice.TYPE_FORUM:
                forumDot = 0;
                break;
            case Notice.TYPE_IM:
                imDot = 0;
                break;
            case Notice.TYPE_CONSULTME:
                consultMeNumDot = 0;
                break;
            case Notice.TYPE_MYCONSULT:
                myConsultNumDot = 0;
                break;
            default:
                break;
        }
    }

}
