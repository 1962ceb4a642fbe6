/*
 * Describes a VR stream set: its projection type, each stream's centre direction as a horizontal
 * and vertical angle pair, two extension parameters, a padding size and whether frame-map
 * information exists. The full constructor builds all of this from a flat centres array. The
 * default constructor leaves the arrays null until setVRParam allocates room for one stream.
 * selectStream uses the private Distance helper to pick the stream whose centre lies closest on
 * the sphere to a viewing direction.
 */
package com.calrorio.freeview.player;

/**
 * VR视频流信息类
 **/

public class VRStreamsInfo {
    /** 默认构造函数 **/
    public VRStreamsInfo() {
        mStreamID = 0;
        mStreamNum = 0;
        mStreamType = FVVRType.FV_VR_ERP;
        mCenterDirections = null;
        mExtParams = null;
        mPaddingSize = 0;
        mHasFrmInfo = false;
    }

    /** 类型转换 **/
    private FVVRType Int2VRType(int type) {
        // Codes 0 to 6 map to the named types in order. Any other value, negative ones included,
        // falls through to FV_VR_UNKNOWN_TYPE.
        switch (type) {
            case 0:
                return FVVRType.FV_VR_ERP;
            case 1:
                return FVVRType.FV_VR_MCUBE;
            case 2:
                return FVVRType.FV_VR_SSCUBE;
            case 3:
                return FVVRType.FV_VR_TRUNCATED_PYRAMID;
            case 4:
                return FVVRType.FV_VR_PYRAMID;
            case 5:
                return FVVRType.FV_VR_HMCUBE;
            case 6:
                return FVVRType.FV_VR_HMCUBE_3D;
        }
        return FVVRType.FV_VR_UNKNOWN_TYPE;
    }

    /** 返回视频流类型 **/
    public FVVRType getStreamType() {
        return mStreamType;
    }

    /** 返回首次加载的视频流ID **/
    public int getInitStreamID() {
        return mStreamID;
    }

    /** 返回各视频流的中心点方向 **/
    public int[][] getCenters() {
        return mCenterDirections;
    }

    /** 返回指定视频流的中心点方向（可参考getCenters） **/
    public int[] getCenterPos(int streamId) {
        // Returns null when no directions exist. Otherwise streamId must be below the array
        // length, or the array access throws ArrayIndexOutOfBoundsException.
        if (mCenterDirections != null) {
            return mCenterDirections[streamId];
        }
        return null;
    }

    /** 返回扩展参数 **/
    public float[] getExtParams() {
        return mExtParams;
    }

    /** 返回拼接边界长度 **/
    public int getPaddingSize() {
        return mPaddingSize;
    }

    /** 设置扩展参数与首个视频流的中心点方向 **/
    public void setVRParam(int extParam0, int extParam1, int centerH, int centerV) {
        // Allocates only when both arrays are null, as after the default constructor, giving room
        // for a single stream. On an object built by the full constructor it overwrites index 0 of
        // the existing arrays. mStreamNum is left unchanged, so a default-built object still
        // reports zero streams.
        if (mCenterDirections == null && mExtParams == null) {
            mCenterDirections=new int[1][2];
            mExtParams=new float[2];
        }

        // The int arguments are widened to float on storage.
        mExtParams[0] = extParam0;
        mExtParams[1] = extParam1;
        mCenterDirections[0][0] = centerH;
        mCenterDirections[0][1] = centerV;
    }

    /** VR视频流信息类构造函数 **/
    public VRStreamsInfo(int type,
                  int[] centers,
                  int id,
                  int num,
                  int paddingSize,
                  float ext0, float ext1,
                  int frmMapInfo) {

        mStreamType = Int2VRType(type);
        // centers 前 num 个为水平方向，后 num 个为垂直方向
        mCenterDirections = new int[num][2];
        for (int sIndex = 0; sIndex < num; sIndex++) {
            mCenterDirections[sIndex][0] = centers[sIndex];
            mCenterDirections[sIndex][1] = centers[sIndex + num];
        }
        mStreamID = id;
        mStreamNum = num;
        mExtParams = new float[2];
        mExtParams[0] = ext0;
        mExtParams[1] = ext1;
        mPaddingSize = paddingSize;
        // Any nonzero frmMapInfo counts as true.
        mHasFrmInfo = (frmMapInfo != 0);
    }

    /** 返回视频流数目 **/
    public int getStreamNum() {
        return mStreamNum;
    }

    /** 是否包含帧映射信息 **/
    public boolean isEnableAutoInstruct() {
        return mHasFrmInfo;
    }

    /** 计算球面上两个方向之间的角距离（弧度） **/
    private float Distance(float lon1, float lat1, float lon2, float lat2) {
        // Haversine formula on angles given in degrees. a is the haversine of the central angle,
        // and c = 2*atan(sqrt(a)/sqrt(1-a)) turns it back into radians. Example: (0,0) to (90,0)
        // gives a = sin²(45°) = 0.5, so c = 2*atan(1) = π/2.
        double deltaLon = Math.abs((double) lon2 - lon1);
        double deltaLat = Math.abs((double) lat2 - lat1);
        double radDeltaLon = deltaLon * Math.PI / 180.f;
        double radDeltaLat = deltaLat * Math.PI / 180.f;
        double radLatLon1 = lat1 * Math.PI / 180.f;
        double radLatLon2 = lat2 * Math.PI / 180.f;
        double a = Math.sin(radDeltaLat / 2) * Math.sin(radDeltaLat / 2) + Math.cos(radLatLon1) * Math.cos(radLatLon2) * (Math.sin(radDeltaLon / 2) * Math.sin(radDeltaLon / 2));
        double c;
        // When a is exactly 1 the directions are antipodal and sqrt(1-a) would be zero, so π is
        // returned directly instead of dividing.
        if (a == 1) {
            c = Math.PI;
        } else {
            c = 2 * Math.atan(Math.sqrt(a) / Math.sqrt(1 - a));
        }
        return (float)c;
    }

    /** 挑选中心点方向离当前视角最近的视频流 **/
    public int selectStream(float angleH, float angleV) {
        // With zero or one stream, or with no directions, the answer is stream 0 and no distances
        // are computed.
        if (mStreamNum <= 1 || mCenterDirections == null) {
            return 0;
        }
        int bestId = 0;
        double dst;
        double minDst = Double.MAX_VALUE;
        for (int sIndex = 0; sIndex < mStreamNum; sIndex++) {
            // angleH is passed as the longitude and angleV as the latitude, matching the order of
            // the stored [h, v] pairs.
            dst = Distance(angleH, angleV, mCenterDirections[sIndex][0], mCenterDirections[sIndex][1]);
            // The strict comparison keeps the lowest index when two streams are equally close.
            if (dst < minDst) {
                bestId = sIndex;
                minDst = dst;
            }
        }

        return bestId;
    }

    /** Override toString **/
    public String toString() {
        String result = "VRStreamsInfo {" +
                "StreamType=" + mStreamType +
                ", StreamNum=" + mStreamNum +
                ", StreamId=" + mStreamID +
                ", PaddingSize=" + mPaddingSize +
                ", HasFrameInfo="+mHasFrmInfo;

        if (mExtParams != null) {
            result += ", ExtParams0=" + mExtParams[0] +
                    ", ExtParams1=" + mExtParams[1];
        }

        // Each stream prints as {h, v}. The closing brace is appended only after the entry at
        // index mStreamNum-1.
        if (mCenterDirections != null) {
            result += ", Directions={";
            for (int sIndex = 0; sIndex < mStreamNum; ++sIndex) {
                result += "{" + mCenterDirections[sIndex][0] + ", " + mCenterDirections[sIndex][1] + "}";
                if(sIndex == mStreamNum - 1) {
                    result += "}";
                } else {
                    result += ", ";
                }
            }
        }

        return result;
    }

    /** VR视频流信息类成员变量 **/
    private int mStreamID;
    private int mStreamNum;
    private FVVRType mStreamType;
    private int[][] mCenterDirections;
    private float[] mExtParams;
    private int mPaddingSize;
    private boolean mHasFrmInfo;
}
