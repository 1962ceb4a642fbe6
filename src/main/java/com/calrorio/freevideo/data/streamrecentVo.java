/*
 * Serializable field holder with no logic; it has every field of streamTodayVo with matching types
 * and adds updatedAt, status, endAt and token, though neither class extends the other.
 */
package com.calrorio.freevideo.data;

import java.io.Serializable;

public class streamrecentVo implements Serializable {
    public int id;
    public String title;
    public String description;
    public String createdAt;
    public String updatedAt;
    public int status;
    public int views;
    public int applePrice;
    public String watchUrl;
    public String pushUrl;
    public int price;
    public int category;
    public String logo1;
    public String logo2;
    public String player1;
    public String player2;
    public String cover;
    public String startAt;
    public String planStartAt;
    public String endAt;
    public int promoted;
    public String token;
}
