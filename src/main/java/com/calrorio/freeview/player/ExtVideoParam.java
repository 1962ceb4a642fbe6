/*
 * Collects the layout of a multi-camera video: coded and camera frame sizes, grid rows and
 * columns, a disparity range and several flags. It can also hold arrays of per-camera CameraParam,
 * CameraCfg and PictureMap entries. The constructor turns int flags into booleans, inverts the two
 * disparity inputs, and allocates each array only when its bit in alloc_mask is set. setCamera,
 * setCameraCfg and setPictureMap then fill single slots. They need the matching array to exist and
 * an index inside its length. toString appends only the arrays that were allocated.
 */
package com.calrorio.freeview.player;

import java.util.Arrays;

public class ExtVideoParam {
    public int camera_num;
    public int coding_width;
    public int coding_height;
    public int cam_width;
    public int cam_height;
    public double camera_min_focal;
    public int rows;
    public int cols;
    public int arrange;
    public int dsratio;
    public int rows_d;
    public int cols_d;
    public float min_disp;
    public float max_disp;
    public CameraParam[] cameras;
    public CameraCfg[] cameras_cfg;
    public PictureMap[] pic_map;
    public boolean has_depth;
    public boolean need_correct;
    public int serial_frames_used;
    public int key_view_num;
    public int game_option;
    public boolean is_fvr;
    public boolean has_ext_view; // not used default
    public int ext_height; // not used default
    public int ext_width; // not used default
    public boolean is_simple_dibr;
    public float[] plane_matrix;

    public ExtVideoParam(int camera_num,
                         int coding_width,
                         int coding_height,
                         int cam_width,
                         int cam_height,
                         double camera_min_focal,
                         int rows,
                         int cols,
                         int arrange,
                         int dsratio,
                         int rows_d,
                         int cols_d,
                         float inverse_max_disp,
                         float inverse_min_disp,
                         int depth_flag,
                         int need_correct,
                         int serial_frames_used,
                         int key_view_num,
                         int game_option,
                         int fvr_flag,
                         int alloc_mask,
                         int is_simple_dibr,
                         float[] plane_matrix) {
        this.camera_num = camera_num;
        this.coding_width = coding_width;
        this.coding_height = coding_height;
        this.cam_width = cam_width;
        this.cam_height = cam_height;
        this.camera_min_focal = camera_min_focal;
        this.rows = rows;
        this.cols = cols;
        this.arrange = arrange;
        this.dsratio = dsratio;
        this.rows_d = rows_d;
        this.cols_d = cols_d;
        // Both bounds are reciprocals of their inputs; for example, inverse_min_disp 0.5 yields
        // min_disp 2.0. A zero input gives Infinity under float division instead of throwing.
        this.min_disp = 1.0f / inverse_min_disp;
        this.max_disp = 1.0f / inverse_max_disp;
        this.cameras = null;
        this.cameras_cfg = null;
        this.pic_map = null;
        this.has_depth = depth_flag != 0;
        this.need_correct = need_correct != 0;
        this.serial_frames_used = serial_frames_used;
        this.key_view_num = key_view_num;
        this.game_option = game_option;
        this.is_fvr = fvr_flag != 0;
        this.has_ext_view = false;
        this.ext_height = 0;
        this.ext_width = 0;

        // Bit 1 allocates cameras, bit 2 allocates cameras_cfg and bit 4 allocates pic_map. For
        // example, a mask of 5 creates cameras and pic_map but leaves cameras_cfg null, so
        // setCameraCfg would then throw NullPointerException.
        if ((alloc_mask & 1) != 0) this.cameras = new CameraParam[camera_num];
        if ((alloc_mask & 2) != 0) this.cameras_cfg = new CameraCfg[camera_num];
        // Two slots per camera when depth_flag is nonzero; for example, camera_num 8 gives 16
        // slots with depth and 8 without.
        if ((alloc_mask & 4) != 0) this.pic_map = new PictureMap[camera_num * (depth_flag != 0 ? 2 : 1)];

        this.is_simple_dibr = is_simple_dibr != 0;
        // Kept by reference, not copied.
        this.plane_matrix = plane_matrix;
    }

    /**
     * Replaces the slot with a fresh CameraParam and records cam_idx as its idx; cam_idx must be
     * below camera_num.
     */
    public void setCamera(int cam_idx, int width, int height, double fx, double fy, double cx, double cy, double dist, float[] matrix) {
        cameras[cam_idx] = new CameraParam();
        cameras[cam_idx].width = width;
        cameras[cam_idx].height = height;
        cameras[cam_idx].fx = fx;
        cameras[cam_idx].fy = fy;
        cameras[cam_idx].cx = cx;
        cameras[cam_idx].cy = cy;
        cameras[cam_idx].dist = dist;
        cameras[cam_idx].matrix = matrix;
        cameras[cam_idx].idx = cam_idx;
    }

    public void setCameraCfg(int view_idx, int width, int height, double QW, double QX, double QY, double QZ, double TX, double TY, double TZ, double k0, double k1, double k2) {
        this.cameras_cfg[view_idx] = new CameraCfg(width, height, QW, QX, QY, QZ, TX, TY, TZ, k0, k1, k2);
    }

    /**
     * Here cam_idx indexes pic_map, which has 2*camera_num slots when depth was flagged at
     * construction, so indices up to 2*camera_num-1 are valid in that case.
     */
    public void setPictureMap(int cam_idx, float pos_x, float pos_y, float width, float height, int cam_id, int frm_id, int type, int is_depth) {
        pic_map[cam_idx] =
                new PictureMap(pos_x, pos_y, width, height, cam_id, frm_id, type, is_depth != 0);
    }

    @Override
    public String toString() {
        // is_fvr, is_simple_dibr, plane_matrix and the ext fields are not included in this text.
        String result = "ExtVideoParams{" +
                ", camera_num=" + camera_num +
                ", coding_width=" + coding_width +
                ", coding_height=" + coding_height +
                ", cam_width=" + cam_width +
                ", cam_height=" + cam_height +
                ", camera_min_focal=" + camera_min_focal +
                ", rows=" + rows +
                ", cols=" + cols +
                ", rows_d=" + rows_d +
                ", cols_d=" + cols_d +
                ", arrange=" + arrange +
                ", dsratio=" + dsratio +
                ", min_disp=" + min_disp +
                ", max_disp=" + max_disp +
                ", has_depth=" + has_depth +
                ", need_correct=" + need_correct +
                ", key_view_num=" + key_view_num +
                ", game_option=" + game_option +
                ", serial_frames_used=" + serial_frames_used;

        if (this.cameras != null) result += ", \n" + Arrays.toString(this.cameras);
        if (this.cameras_cfg != null) result += ", \n" + Arrays.toString(this.cameras_cfg);
        if (this.pic_map != null) result += ", \n" + Arrays.toString(this.pic_map);
        result += '}';
        return result;
    }
}
