package com.calrorio.videoenc;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

public interface OnVideoEncodeListener {
    /**
     * Receives an encoded H.264 buffer (Annex B, start codes) together with its MediaCodec buffer
     * info; the codec config buffer carries SPS and PPS.
     */
    void onVideoEncode(ByteBuffer bb, MediaCodec.BufferInfo bi);
}
