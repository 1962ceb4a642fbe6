/*
 * Serializable field holder with no logic; every field also appears, with the same type, in
 * CourseChapterVo, which adds logo and player fields.
 */
package com.calrorio.freevideo.data;

import java.io.Serializable;

public class SearchVo implements Serializable {
    public int id;
    public String title;
    public int price;
    public int applePrice;
    public String cover;
    public String description;
    public int promoted;
    public int views;
    public int orderId;
    public int status;
    public String startAt;
    public String endAt;
    public String createdAt;
    public String planStartAt;
}
