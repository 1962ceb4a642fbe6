/*
 * Serializable field holder with no logic; file, like the times, is a string, and price is an int
 * defaulting to 0.
 */
package com.calrorio.freevideo.data;

import java.io.Serializable;

public class SportsVo implements Serializable {
    public int id;
    public String title;
    public String description;
    public String cover;
    public String file;
    public int price;
    public String startAt;
    public String endAt;
    public String planStartAt;
    public int orderId;
}
