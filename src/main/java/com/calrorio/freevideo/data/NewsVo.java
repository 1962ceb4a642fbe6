/*
 * Serializable field holder with no logic; all ids, type and priority are ints, defaulting to 0.
 */
package com.calrorio.freevideo.data;

import java.io.Serializable;

public class NewsVo implements Serializable {
    public int id;
    public int messageId;
    public int messageType;
    public int userId;
    public int priority;
    public String title;
    public String content;
    public String createdAt;
}
