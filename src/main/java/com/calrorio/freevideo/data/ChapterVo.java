/*
 * Plain serializable field holder with no logic; createdAt and deletedAt are kept as raw strings,
 * unparsed.
 */
package com.calrorio.freevideo.data;

import java.io.Serializable;

public class ChapterVo implements Serializable {
    public int id;
    public int streamId;
    public int userId;
    public String userAvatar;
    public String username;
    public String content;
    public String createdAt;
    public String deletedAt;
}
