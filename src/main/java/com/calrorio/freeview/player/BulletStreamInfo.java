/*
 * Holds three arrays of path strings for ts, jpg and txt entries, plus a segment count and a
 * finished flag. The arrays are kept by reference, and toString prints each array on its own line.
 */
package com.calrorio.freeview.player;

import java.util.Arrays;

public class BulletStreamInfo {
    public String[] mTsPaths;
    public String[] mJpgPaths;
    public String[] mTxtPaths;
    public int mSegNum;
    public boolean mFinished;

    public BulletStreamInfo(String[] tsPaths, String[] jpgPaths, String[] txtPaths, int segNum, int finished) {
        mTsPaths = tsPaths;
        mJpgPaths = jpgPaths;
        mTxtPaths = txtPaths;
        mSegNum = segNum;
        // Any nonzero int counts as finished; only 0 gives false.
        mFinished = finished != 0;
    }

    @Override
    public String toString() {
        return "BulletStreamInfo{" +
                "tsPaths=" + Arrays.toString(mTsPaths) +
                ", \njpgPaths=" + Arrays.toString(mJpgPaths) +
                ", \ntxtPaths=" + Arrays.toString(mTxtPaths) +
                ", \nsegNum=" + mSegNum +
                ", finished=" + mFinished +
                '}';
    }
}
