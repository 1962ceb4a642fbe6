/*
 * Serializable holder of a name, value and category with no logic.
 */
package com.calrorio.freevideo.data;

import java.io.Serializable;

public class ConfigVo implements Serializable {
    public int id;
    public String name;
    public String value;
    public String category;
    public String updatedAt;
}
