package com.calrorio.freevideo.data;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * One row of the device list: the device's name and its state.
 */
@Data
@AllArgsConstructor
public class SecureVo {
    /**
     * Lombok's constructor takes title, then state.
     */
    private String title;
    private String state;
}
