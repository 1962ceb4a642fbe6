package com.calrorio.freeview.player;

/**
 * 运动轨迹数据类
 **/

public class TrailData {
    /**
     * 运动轨迹数据类
     **/
    public TrailData() {
        // The range starts at zero in both constructors and only setRangeX changes it.
        mX = 0.0f;
        mY = 0.0f;
        mRangeX = 0.0f;
    }

    /**
     * Sets only the position; the range keeps its zero default.
     */
    public TrailData(float x, float y) {
        mX =x;
        mY =y;
        mRangeX = 0.0f;
    }

    /** 设置 X 坐标 **/
    public void setX(float x) {
        mX = x;
    }

    /** 设置 Y 坐标 **/
    public void setY(float y) {
        mY = y;
    }

    /** 设置 RangeX **/
    public void setRangeX(float rangeX) {
        mRangeX = rangeX;
    }

    /** 返回 RangeX **/
    public float getRangeX() {
        return mRangeX;
    }

    /** 返回 X 坐标 **/
    public float getX() {
        return mX;
    }

    /** 返回 Y 坐标 **/
    public float getY() {
        return mY;
    }

    /** 运动轨迹数据类的成员变量 **/
    private float mX;
    private float mY;
    private float mRangeX;
}
