/*
 * Holds a birth year, month, day and hour, a gender, names, a score and a level, plus two lists of
 * int ids, favorites and ignored. Both lists allow duplicates: add appends, the plain remove
 * methods drop every match, the Once variants drop the first match, and the count methods tally
 * matches. clone copies both lists, so a copy can change its ids without touching the source.
 */
package com.telvito.constellation.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class ZodiacProfile implements Serializable, Cloneable {
    /**
     * Fixed serial id so stored profiles stay readable after compatible class changes.
     */
    private static final long serialVersionUID = 3022429261165113214L;
    private int year;
    private int month;
    private int day;
    private int hour;
    private int gender;
    private String name;
    private String nickname;
    private String signature;
    /**
     * Both lists start empty; the setters store the caller's list itself, and a null list makes
     * the add, remove and count methods throw.
     */
    private ArrayList<Integer> favoriteIds = new ArrayList<Integer>();
    private ArrayList<Integer> ignoredIds = new ArrayList<>();
    private double score;
    private int level;
    private int flags = 0;
    public void setLevel(int level) {
        this.level = level;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public ArrayList<Integer> getFavoriteIds() {
        return favoriteIds;
    }

    public void setFavoriteIds(ArrayList<Integer> favoriteIds) {
        this.favoriteIds = favoriteIds;
    }

    public void addFavoriteId(int id) {
        favoriteIds.add(id);
    }

    public void removeFavoriteId(int id) {
        Iterator<Integer> it = favoriteIds.iterator();
        while (it.hasNext()) {
            // it.next() unboxes the Integer, so ids compare by value, not identity. Every match is
            // removed: taking 3 from [3, 5, 3] leaves [5].
            if (it.next() == id)
                it.remove();
        }
    }

    public void removeIgnoredId(int id) {
        Iterator<Integer> it = ignoredIds.iterator();
        while (it.hasNext()) {
            if (it.next() == id)
                it.remove();
        }
    }

    /**
     * Stops after the first match, so [3, 5, 3] becomes [5, 3]; with no match the list stays as it
     * is.
     */
    public void removeFavoriteIdOnce(int id) {
        Iterator<Integer> it = favoriteIds.iterator();
        while (it.hasNext()) {
            if (it.next() == id) {
                it.remove();
                return;
            }
        }
    }

    /**
     * Tallies equal ids, so 3 in [3, 5, 3] gives 2; an empty list gives 0.
     */
    public int countFavoriteId(int id) {
        int ret = 0;
        for (int i : favoriteIds) {
            if (i == id)
                ret++;
        }
        return ret;
    }

    public ArrayList<Integer> getIgnoredIds() {
        return ignoredIds;
    }

    public int countIgnoredId(int id) {
        int ret = 0;
        for (int i : ignoredIds) {
            if (i == id)
                ret++;
        }
        return ret;
    }

    public void addIgnoredId(int id) {
        ignoredIds.add(id);
    }

    /**
     * Same first-match rule as removeFavoriteIdOnce, applied to ignoredIds.
     */
    public void removeIgnoredIdOnce(int id) {
        Iterator<Integer> it = ignoredIds.iterator();
        while (it.hasNext()) {
            if (it.next() == id) {
                it.remove();
                return;
            }
        }
    }

    public void setIgnoredIds(ArrayList<Integer> ignoredIds) {
        this.ignoredIds = ignoredIds;
    }


    /**
     * super.clone copies fields shallowly, so both lists are cloned as well; the Integer elements
     * are immutable and can be shared.
     */
    @Override
    protected Object clone() {
        ZodiacProfile o = null;
        try {
            o = (ZodiacProfile) super.clone();
            o.favoriteIds = (ArrayList<Integer>) favoriteIds.clone();
            o.ignoredIds = (ArrayList<Integer>) ignoredIds.clone();
        } catch (Exception e) {

        }
        return o;
    }

}
