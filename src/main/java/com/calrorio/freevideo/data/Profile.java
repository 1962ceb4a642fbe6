package com.calrorio.freevideo.data;

import java.io.Serializable;

import lombok.Data;

/**
 * The logged-in user from /api/user/profile. Field names mirror the response keys.
 */
@Data
public class Profile implements Serializable {
    /**
     * Gson fills fields by name; keys missing from the response leave 0 or null.
     */
    public int id;
    public String username;
    public String password;
    public int role;
    public String mobile;
    public String avatar;
    public String openId;
    public String createdAt;
    public String updatedAt;
}
