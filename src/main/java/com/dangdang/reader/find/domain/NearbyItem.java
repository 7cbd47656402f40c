/*
 * Serializable bean for one nearby user: nickname, gender, self-introduction, distance, avatar and
 * user id, each with a plain getter and setter.
 */
package com.dangdang.reader.find.domain;

import java.io.Serializable;

public class NearbyItem implements Serializable {

    private String nickname; // 昵称
    /**
     * Stored as an int; this class defines no mapping from the number to a gender label.
     */
    private int gender; // 性别
    private String introduct; // 自我介绍
    /**
     * Kept as a double with no rounding here, so any display formatting such as limiting decimals
     * must be done by the caller.
     */
    private double distance; // 离用户当前的距离,单位为公里
    private String thumb; // 用户像头像
    private String userId; // 用户id

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getIntroduct() {
        return introduct;
    }

    public void setIntroduct(String introduct) {
        this.introduct = introduct;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
