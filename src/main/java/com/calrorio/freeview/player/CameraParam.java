/*
 * A mutable record for one camera: an index, an image size, fx, fy, cx, cy, a dist value and a
 * float matrix. ExtVideoParam.setCamera fills one through the empty constructor and field
 * assignments, and sets idx to its array slot.
 */
package com.calrorio.freeview.player;

import java.util.Arrays;

public class CameraParam {
    public int idx;
    public int width;
    public int height;
    public double fx;
    public double fy;
    public double cx;
    public double cy;
    public double dist;
    public float[] matrix;

    public CameraParam() {

    }

    public CameraParam(int idx, int width, int height, double fx, double fy, double cx, double cy, double dist, float[] matrix) {
        this.idx = idx;
        this.width = width;
        this.height = height;
        this.fx = fx;
        this.fy = fy;
        this.cx = cx;
        this.cy = cy;
        this.dist = dist;
        // The array is stored by reference, so later changes by the caller show through here.
        this.matrix = matrix;
    }

    @Override
    public String toString() {
        // Prints under the label CameraParams and omits idx, width and height.
        return "CameraParams{" +
                "fx=" + fx +
                ", fy=" + fy +
                ", cx=" + cx +
                ", cy=" + cy +
                ", dist=" + dist +
                ", matrix=" + Arrays.toString(matrix) +
                '}';
    }
}
