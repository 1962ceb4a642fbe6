/*
 * Serializable field holder with the same field names and types as HighlightVo, but a separate
 * type.
 */
package com.calrorio.freevideo.data;

import java.io.Serializable;

public class HighlightDetailVo implements Serializable {
    public int id;
    public int streamId;
    public String name;
    public String url;
    public String cover;
    // 集锦描述
    public String description;
    public int views;
    public int status;
    public String createdAt;

}
