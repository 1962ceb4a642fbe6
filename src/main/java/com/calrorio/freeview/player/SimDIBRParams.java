/*
 * A public holder for two int view indices and one float weight. It has no checks, and toString
 * prints the three values.
 */
package com.calrorio.freeview.player;

/**
 * 仿真绘制参数类
 **/

public class SimDIBRParams {
    /**
     * 仿真绘制参数类
     **/
    public SimDIBRParams() {}
    public SimDIBRParams(int view0, int view1, float weight) {
        this.view0 = view0;
        this.view1 = view1;
        this.weight = weight;
    }
    /** 仿真绘制参数类的成员变量 **/
    public int view0;
    public int view1;
    public float weight;

    // Override toString
    public String toString() {
        return "SimDIBRParams{" +
                ", view0=" + view0 +
                ", view1=" + view1 +
                ", weight=" + weight +
                '}';
    }
}
