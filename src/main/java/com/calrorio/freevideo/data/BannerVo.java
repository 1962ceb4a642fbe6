/*
 * Serializable holder of public fields with no behavior; unset ints read as 0 and strings as null.
 */
package com.calrorio.freevideo.data;

import java.io.Serializable;

public class BannerVo implements Serializable {
    public int id;
    public String image;
    public String text;
    public int targetType;
    public String target;
    public int status;
    public int weight;
    public String category;
    public String createdAt;
}
