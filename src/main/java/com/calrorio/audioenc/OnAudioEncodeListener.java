/*
 * Callback interface passing a ByteBuffer together with its MediaCodec buffer info.
 */
package com.calrorio.audioenc;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

public interface OnAudioEncodeListener {
    void onAudioEncode(ByteBuffer bb, MediaCodec.BufferInfo bi);
}
