package com.calrorio.freeview.player;

/**
 * Describe VR video projection type
 *
 */
public enum FVVRType {
    FV_VR_ERP,
    FV_VR_MCUBE,
    FV_VR_SSCUBE,
    FV_VR_TRUNCATED_PYRAMID,
    FV_VR_PYRAMID,
    FV_VR_HMCUBE,
    FV_VR_HMCUBE_3D,
    /**
     * Kept last as the fallback when a projection matches none of the listed kinds.
     */
    FV_VR_UNKNOWN_TYPE
}
