/*
 * STAND-IN for the microphone capture and AAC encoder, which need a device microphone and codec.
 * It captures and encodes nothing, so its listener receives no buffers.
 */
package com.calrorio.audioenc;

public class AudioController {
    private OnAudioEncodeListener mListener;

    public AudioController() {
    }

    public void setAudioEncodeListener(OnAudioEncodeListener listener) {
        mListener = listener;
    }

    // Nothing is captured, so there is nothing to start or stop.
    public void start() {
    }

    public void stop() {
    }
}
