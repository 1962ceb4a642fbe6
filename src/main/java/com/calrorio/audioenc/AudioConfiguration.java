package com.calrorio.audioenc;

import android.media.AudioFormat;

/**
 * 音频采集配置<br>
 * Microphone capture for the AAC recording: 44.1 kHz, 16-bit PCM, mono, without echo cancellation,
 * the format RtmpPacker is told about.
 */
public class AudioConfiguration {
    /**
     * Sample rate in Hz; a channelCount of 1 is mono, and aec false leaves echo cancellation off.
     */
    public int frequency = 44100;
    public int encoding = AudioFormat.ENCODING_PCM_16BIT;
    public int channelCount = 1;
    public boolean aec = false;
}
