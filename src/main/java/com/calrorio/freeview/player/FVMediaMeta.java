package com.calrorio.freeview.player;

/**
 * 媒体元数据<br>
 * Metadata of the data source: the selected video and audio streams, each null when the source has
 * none.
 */
public class FVMediaMeta {
    public FVStreamMeta mVideoStream;
    public FVStreamMeta mAudioStream;

    public static class FVStreamMeta {
        public String mCodecName;
        public long mBitrate;

        // video: frame rate as mFpsNum / mFpsDen
        public int mFpsNum;
        /**
         * For example, 30000 / 1001 is about 29.97 frames per second.
         */
        public int mFpsDen;

        // audio
        public int mSampleRate;
        public long mChannelLayout;
    }
}
