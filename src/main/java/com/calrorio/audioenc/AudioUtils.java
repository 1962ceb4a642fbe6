/*
 * Checks whether the microphone can record with a given AudioConfiguration, and builds the
 * AudioRecord for it. getRecordBufferSize and getAudioRecord both turn the configuration's rate,
 * encoding and channelCount into recorder settings. checkMicSupport chains them: it starts
 * recording, reads one minimum-size buffer, then releases the recorder.
 */
package com.calrorio.audioenc;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

public class AudioUtils {

    /**
     * Support means three things: a valid minimum buffer size, an initialized recorder, and one
     * read that returns a nonnegative count. A failed startRecording is only printed, so the read
     * still decides the result.
     */
    public static boolean checkMicSupport(AudioConfiguration audioConfiguration) {
        boolean ret = true;
        int bufferSizeInBytes = AudioUtils.getRecordBufferSize(audioConfiguration);
        // A negative size is the error code for a rate or encoding the device cannot record.
        if (bufferSizeInBytes < 0) {
            return false;
        }
        byte[] buffer = new byte[bufferSizeInBytes];
        AudioRecord audioRecord = AudioUtils.getAudioRecord(audioConfiguration);
        if (audioRecord == null) {
            return false;
        }
        try {
            audioRecord.startRecording();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (audioRecord.read(buffer, 0, bufferSizeInBytes) >= 0) {
            ret = true;
        } else {
            ret = false;
        }

        // The recorder is released whatever the read returned, so the probe leaves no recorder
        // behind.
        try {
            audioRecord.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }


    public static int getRecordBufferSize(AudioConfiguration audioConfiguration) {
        int frequency = audioConfiguration.frequency;
        int encoding = audioConfiguration.encoding;
        // A channelCount of 2 selects stereo; any other value, including 1 or 0, selects mono.
        int channelConfig = audioConfiguration.channelCount == 2 ? AudioFormat.CHANNEL_CONFIGURATION_STEREO : AudioFormat.CHANNEL_CONFIGURATION_MONO;
        return AudioRecord.getMinBufferSize(frequency, channelConfig, encoding);
    }

    /**
     * Returns null when the recorder cannot be initialized.
     */
    public static AudioRecord getAudioRecord(AudioConfiguration audioConfiguration) {
        int frequency = audioConfiguration.frequency;
        int encoding = audioConfiguration.encoding;
        int channelConfig = audioConfiguration.channelCount == 2 ? AudioFormat.CHANNEL_CONFIGURATION_STEREO : AudioFormat.CHANNEL_CONFIGURATION_MONO;

        int audioSource = MediaRecorder.AudioSource.MIC;
        // With aec set, the voice communication source is used in place of the plain microphone.
        if (audioConfiguration.aec) {
            audioSource = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
        }

        AudioRecord audioRecord;
        audioRecord = new AudioRecord(audioSource,
                frequency, channelConfig,
                encoding, getRecordBufferSize(audioConfiguration));


        // A failed initialization releases the recorder and returns null rather than throwing, so
        // callers must check.
        if (audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {
            Log.e("6dof", "AudioRecord initialize fail !");
            audioRecord.release();
            return null;
        }
        return audioRecord;
    }
}
