/*
 * Serializable field holder with no logic; no serialVersionUID is declared, so changing its fields
 * changes the default one.
 */
package com.calrorio.freevideo.data;

import java.io.Serializable;

public class HighlightVo implements Serializable {
    public int id;
    public int streamId;
    // 集锦名称
    public String name;
    // 集锦视频链接
    public String url;
    public String cover;
    // 集锦描述
    public String description;
    public int views;
    public int status;
    public String createdAt;

}
