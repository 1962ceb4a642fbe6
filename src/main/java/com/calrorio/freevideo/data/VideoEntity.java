package com.calrorio.freevideo.data;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * One page of the short-video pager; Serializable to travel in the screen's list extra.
 */
@Data
@AllArgsConstructor
public class VideoEntity implements Serializable {
    /**
     * Lombok's constructor takes title, then videoUrl.
     */
    private String title;
    private String videoUrl;
}
