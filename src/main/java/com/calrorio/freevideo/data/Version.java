package com.calrorio.freevideo.data;

import lombok.Data;

/**
 * The latest app version from /api/public/index/latest-version.
 */
@Data
public class Version {
    private int id;
    private String version;
    /**
     * Lombok names the getter isMandatory(), not getMandatory().
     */
    private boolean mandatory;
    private String link;
}
