/*
 * STAND-IN for the MediaCodec H.264 surface encoder, which needs a device codec. It offers an
 * input surface of the configured size that RenderSurfaceTexure can draw into, and encodes
 * nothing, so its listener receives no buffers.
 */
package com.calrorio.videoenc;

import android.graphics.SurfaceTexture;
import android.view.Surface;

public class VideoRecorder {
    private final VideoConfiguration mConfig;
    private final Surface mInputSurface;
    private OnVideoEncodeListener mListener;

    public VideoRecorder(VideoConfiguration config) {
        mConfig = config;
        SurfaceTexture texture = new SurfaceTexture(false);
        texture.setDefaultBufferSize(config.width, config.height);
        mInputSurface = new Surface(texture);
    }

    public boolean isPrepared() {
        return true;
    }

    public int getEncWidth() {
        return mConfig.width;
    }

    public int getEncHeight() {
        return mConfig.height;
    }

    public Surface getInputSurface() {
        return mInputSurface;
    }

    public void setVideoEncodeListener(OnVideoEncodeListener listener) {
        mListener = listener;
    }

    // Nothing is encoded, so there is nothing to start or stop.
    public void start() {
    }

    public void stop() {
    }
}
