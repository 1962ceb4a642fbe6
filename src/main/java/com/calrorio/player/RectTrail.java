/*
 * Estimates where motion lies horizontally in the video, and how wide it is, as a position and a
 * range in 0..1 that RectRenderTexture uses to pan and zoom. BgComputer supplies a histogram of
 * luma difference against a background frame, and its bin index is read as horizontal position.
 * Each getTrailData call turns that histogram into a damped, clamped position plus a range, then
 * has BgComputer update its background. initTrail must run before the first getTrailData.
 */
package com.calrorio.player;

import android.util.Log;

import com.calrorio.freeview.player.TrailData;

public class RectTrail {

    private BgComputer mBgComputer;
    private float[] mBufferTrailX;
    private TrailData mTrailData = null;

    private float mLastRange = 1.0f;
    /**
     * Last output position; CalcuTrailX damps each new sample relative to it.
     */
    private float mLastTrailX = 0.5f;

    /**
     * Ring buffer of the last 60 scaled positions, filled with the centre value 0.5 at start.
     */
    private int mBufferSize = 60;
    private int mBufferWriteId = 0;

    private TrailConfig mConfig;

    private float mIncX = 0.0f;

    public RectTrail(int width, int height) {
        mBgComputer = new BgComputer(width, height);

        mBufferTrailX = new float[mBufferSize];
        mConfig = new TrailConfig();

        for (int i = 0; i < mBufferSize; ++i){
            mBufferTrailX[i] = 0.5f;
        }
    }

    public void setConfig(TrailConfig config) {
        mConfig = config;
    }

    public void setAMCTextureId(int tex) {
        mBgComputer.setAMCTextureId(tex);
    }

    public int getRenderTextureId() {
        return mBgComputer.getRenderTextureId();
    }

    // Weighted mean bin position (normalized by total) of the positive bins; -1 if there are none.
    private float estimateTrailX(int[] histY, int startId, int endId, int total) {
        float trailX = 0.0f;
        int sum = 0;
        // Example: bins [0,2,0,2] with total 4 give (2*1/4 + 2*3/4)/4 = 0.5.
        for (int i = startId; i < endId; ++i) {
            if (histY[i] > 0) {
                trailX += (float)histY[i] * (float)i / (float)total;
                sum += histY[i];
            }
        }

        if (sum <= 0) {
            return -1.0f;
        }

        trailX = trailX / (float)sum;
        return trailX;
    }

    // Grows a window around TrailX until it covers at least total; {-1, -1} if the whole histogram is not enough.
    private int[] estimateRange(int[] histY, int startId, int endId, int total, float TrailX) {
        int[] result = new int[]{-1, -1};
        // startId2 starts at the bin under TrailX and steps left while endId2 steps right. On
        // success, result[0] is one below the leftmost bin added and result[1] is one past the
        // rightmost.
        int startId2 = (int)(TrailX * endId);
        int endId2 = startId2 + 1;
        int sum = 0;

        while (sum < total) {
            if (startId2 >= 0) {
                sum += histY[startId2];
                --startId2;
            }

            if (endId2 < endId) {
                sum += histY[endId2];
                ++endId2;
            }

            if (startId2 < 0 && endId2 >= endId) {
                return result;
            }
        }

        result[0] = startId2;
        result[1] = endId2;
        return result;
    }

    /**
     * Mean of the ring buffer; slots not yet written still hold 0.5.
     */
    private float getAvgTrailX() {
        float sum = 0.0f;

        for (int i = 0; i < mBufferSize; ++i) {
            sum += mBufferTrailX[i];
        }

        return sum / (float)mBufferSize;
    }

    private float[] CalcuTrailX(int[] histY) {
        int size = mBgComputer.getDiffBufferSize();
        int sum = 0;
        for (int i = 0; i < size; ++i) {
            if (histY[i] > 0) {
                sum += histY[i];
            }
        }

        // A first pass covers all bins. A second pass is limited to the window around that
        // estimate that holds half of the positive mass.
        float trailX = estimateTrailX(histY, 0, size, size);
        int[] res = estimateRange(histY, 0, size, (int)(sum * 0.5f), trailX);
        if (res[0] > 0 && res[1] > 0) {
            trailX = estimateTrailX(histY, res[0], res[1], size);
        }

        float[] result = new float[] {-1.0f, -1.0f};

        // Positions outside (0,1) give {-1,-1}, which calcuLumaDiff treats as no data.
        if(trailX <= 0 || trailX >= 1.0f) {
            return result;
        }

        final float factor_1 = 1.1f;
        // Pushes the position 10% away from the centre, so 0.7 becomes 0.72.
        trailX = 0.5f + ((trailX - 0.5f) * factor_1);
        final float scaledTrailX = trailX;

        mBufferTrailX[mBufferWriteId] = trailX;
        mBufferWriteId = (mBufferWriteId + 1) % mBufferSize;

        // Damping: the blend weight is (2v)^2 capped at 0.3, so small moves barely count. Example:
        // v = 0.1 gives a weight of 0.04, so mIncX becomes 0.96*mIncX + 0.004, which is halved and
        // then added to the last position.
        float velocity = trailX - mLastTrailX;
        final float MAX_INC_FACTOR = 0.3f;
        float factor = velocity * 2.0f;
        float inc_factor = Math.min(MAX_INC_FACTOR, factor * factor);
        mIncX = mIncX * (1 - inc_factor) + inc_factor * velocity;
        mIncX = mIncX / (float)2.0;
        trailX = mLastTrailX + mIncX;

        float minTrailX = mConfig.getMinTrailX();
        float maxTrailX = mConfig.getMaxTrailX();
        float minRange = mConfig.getMinRange();
        float maxRange = mConfig.getMaxRange();

        if (trailX < minTrailX) {
            trailX = minTrailX;
        }
        if (trailX > maxTrailX) {
            trailX = maxTrailX;
        }

        float range;
        // Range falls linearly from 1 at the centre to 0 at either clamp limit and is then mapped
        // onto minRange..maxRange, so 0.5 gives maxRange and maxTrailX gives minRange. The config
        // must keep minTrailX below 0.5 and maxTrailX above 0.5 to avoid dividing by zero.
        if(trailX > 0.5f) {
            range = 0.5f - 0.5f * (trailX - 0.5f) / (maxTrailX - 0.5f);
        } else {
            range = 0.5f - 0.5f * (0.5f - trailX) / (0.5f - minTrailX);
        }

        range = 2 * range;
        range = minRange + (maxRange - minRange) * range;

        mLastTrailX = trailX;

        result[0] = trailX;
        result[1] = range;
        Log.i("trailX", "trailX = "+ trailX + ", "+ scaledTrailX + ",incX = " + mIncX + ", range = " + range);

        return result;
    }

    private TrailData calcuLumaDiff() {
        int[] histY = mBgComputer.calcuLumaDiff();

        if (histY != null) {
            float[] trailX = CalcuTrailX(histY);
            // One TrailData object is created and then updated in place, so anyone holding it sees
            // later values.
            if (mTrailData == null) {
                mTrailData = new TrailData(trailX[0], 0.0f);
            }

            // Returns null when there is no histogram or the result is invalid.
            if(trailX[0] > 0 && trailX[1] > 0) {
                mTrailData.setX(trailX[0]);
                mTrailData.setRangeX(trailX[1]);
                return mTrailData;
            }
        }

        return null;
    }


    public TrailData getTrailData() {
        TrailData data = calcuLumaDiff();
        // The background is updated only after the diff, so each diff compares against the
        // previous background.
        mBgComputer.updateBGFrame();

        return data;
    }

    public void initTrail() {
        mBgComputer.initBGComputer();
    }

    public void setRect(float[] rect) {
        mBgComputer.setValidRect(rect);
    }
}
