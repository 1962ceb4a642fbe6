/*
 * Serializable field holder with no logic; watchUrl and pushUrl are separate string fields, and
 * category is an int here, unlike the string category in BannerVo and ConfigVo.
 */
package com.calrorio.freevideo.data;

import java.io.Serializable;

public class streamTodayVo implements Serializable {
    public int id;
    public String title;
    public int price;
    public int applePrice;
    public String cover;
    public String logo1;
    public String logo2;
    public String startAt;
    public String createdAt;
    public String watchUrl;
    public int views;
    public int promoted;
    public int category;
    public String planStartAt;
    public String description;
    public String player1;
    public String player2;
    public String pushUrl;
}
