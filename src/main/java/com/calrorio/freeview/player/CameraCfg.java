/*
 * A plain mutable holder of an image size and ten double values. It can be filled field by field
 * after the empty constructor, or all at once through the full constructor.
 * ExtVideoParam.setCameraCfg uses the full constructor, and DIBRParams extends this class with
 * three more fields.
 */
package com.calrorio.freeview.player;

public class CameraCfg {
    public int width;
    public int height;
    public double QW;
    public double QX;
    public double QY;
    public double QZ;
    public double TX;
    public double TY;
    public double TZ;
    public double k0;
    public double k1;
    public double k2;
    public CameraCfg(){

    }

    public CameraCfg(int width, int height, double QW, double QX, double QY, double QZ, double TX, double TY, double TZ, double k0, double k1, double k2){
        this.width = width;
        this.height = height;
        this.QW = QW;
        this.QX = QX;
        this.QY = QY;
        this.QZ = QZ;
        this.TX = TX;
        this.TY = TY;
        this.TZ = TZ;
        this.k0 = k0;
        this.k1 = k1;
        this.k2 = k2;
    }

    @Override
    public String toString() {
        // Width and height are left out of this text; only the ten double values are printed.
        return "CameraCfg{" +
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
                '}';
    }
}
