/*
 * Holds four mutable float bounds, two for a range and two for a trail X value. They start from
 * fixed defaults unless the four-argument constructor supplies them.
 */
package com.calrorio.player;

public class TrailConfig {

    /**
     * These defaults stay in place when the no-argument constructor is used.
     */
    private float mMaxRange = 0.8f;
    private float mMinRange = 0.34f;

    private float mMinTrailX = 0.22f;
    private float mMaxTrailX = 0.75f;


    public TrailConfig() {

    }

    /**
     * Takes arguments min before max, unlike the field declaration order, and stores them exactly
     * as given.
     */
    public TrailConfig(float minRange, float maxRange, float minTrailX, float maxTrailX) {
        mMinRange = minRange;
        mMaxRange = maxRange;
        mMinTrailX = minTrailX;
        mMaxTrailX = maxTrailX;

    }

    public float getMaxRange() {
        return mMaxRange;
    }

    public float getMinRange() {
        return mMinRange;
    }

    public float getMaxTrailX() {
        return mMaxTrailX;
    }

    public float getMinTrailX() {
        return mMinTrailX;
    }

    public void setMaxRange(float maxRange) {
        mMaxRange = maxRange;
    }

    public void setMinRange(float minRange) {
        mMinRange = minRange;
    }

    public void setMaxTrailX(float maxTrailX) {
        mMaxTrailX = maxTrailX;
    }

    public void setMinTrailX(float minTrailX) {
        mMinTrailX = minTrailX;
    }
}
