/*
 * A plain mutable record for one picture region: a float position and size, camera and frame ids,
 * an int type code and a depth flag. Every field is public, and toString prints all of them.
 */
package com.calrorio.freeview.player;

/**
 * 像素操作类
 **/

public class PictureMap {
    /**
     * 像素操作类
     **/
    public PictureMap() {}
    /**
     * Copies each of the eight arguments into the field of the same name. The no-argument
     * constructor instead leaves the floats and ints at zero and is_depth false.
     */
    public PictureMap(float pos_x, float pos_y, float width, float height, int cam_id, int frm_id, int type, boolean is_depth) {
        this.pos_x = pos_x;
        this.pos_y = pos_y;
        this.width = width;
        this.height = height;
        this.cam_id = cam_id;
        this.frm_id = frm_id;
        this.type = type;
        this.is_depth = is_depth;
    }
    /** 像素操作类的成员变量 **/
    public float pos_x;
    public float pos_y;
    public float width;
    public float height;
    public int cam_id;
    public int frm_id;
    public int type;
    public boolean is_depth;

    // Override toString
    public String toString() {
        return "PictureMap {" +
                "pos_x=" + pos_x +
                ", pos_y=" + pos_y +
                ", width=" + width +
                ", height=" + height +
                ", cam_id=" + cam_id +
                ", frm_id=" + frm_id +
                ", type=" + type +
                ", is_depth=" + is_depth +
                '}';
    }
}
