/*
 * Serializable field holder with no logic; prices, views and flags are plain ints, and every time
 * such as startAt, endAt or planStartAt is an unparsed string.
 */
package com.calrorio.freevideo.data;

import java.io.Serializable;

public class CourseChapterVo implements Serializable {
    public int id;
    public String title;
    public int price;
    public String cover;
    public String logo1;
    public String logo2;
    public String player1;
    public String player2;
    public String startAt;
    public String endAt;
    public int status;
    public String createdAt;
    public int views;
    public int applePrice;
    public int promoted;
    public int orderId;
    public String description;
    public String planStartAt;
}
