/*
 * Extends CameraCfg with two view indices and a float weight. The full constructor passes its
 * first twelve values to CameraCfg's constructor and stores the last three itself.
 */
package com.calrorio.freeview.player;

public class DIBRParams extends CameraCfg {
    public int view0;
    public int view1;
    public float weight;

    public DIBRParams(){
        
    }

    public DIBRParams(int width, int height, double QW, double QX, double QY, double QZ, double TX, double TY, double TZ, double k0, double k1, double k2, int view0, int view1, float weight) {
        super(width, height, QW, QX, QY, QZ, TX, TY, TZ, k0, k1, k2);
        this.view0 = view0;
        this.view1 = view1;
        this.weight = weight;
    }

    @Override
    public String toString() {
        // As in CameraCfg.toString, width and height are not printed; view0, view1 and weight are
        // appended after k2.
        return "DIBRParams{" +
                "QW=" + QW +
                ", QX=" + QX +
                ", QY=" + QY +
                ", QZ=" + QZ +
                ", TX=" + TX +
                ", TY=" + TY +
                ", TZ=" + TZ +
                ", k0=" + k0 +
                ", k1=" + k1 +
                ", k2=" + k2 +
                ", view0=" + view0 +
                ", view1=" + view1 +
                ", weight=" + weight +
                '}';
    }

}
