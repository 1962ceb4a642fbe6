package com.calrorio.stream;

import com.calrorio.audioenc.AudioController;
import com.calrorio.stream.packer.rtmp.RtmpPacker;
import com.calrorio.stream.sender.nativertmp.RtmpNativeSendr;
import com.calrorio.videoenc.VideoRecorder;

/**
 * 推流控制<br>
 * Joins the video recorder and the audio controller to the packer, and the packer to the sender:
 * encoded H.264 and AAC buffers become FLV tags that the sender publishes.
 */
public class StreamController {
    private final VideoRecorder mVideoRecorder;
    private final AudioController mAudioController;
    private RtmpPacker mPacker;
    private RtmpNativeSendr mSender;

    public StreamController(VideoRecorder videoRecorder, AudioController audioController) {
        mVideoRecorder = videoRecorder;
        mAudioController = audioController;
    }

    public void setPacker(RtmpPacker packer) {
        mPacker = packer;
    }

    public void setSender(RtmpNativeSendr sender) {
        mSender = sender;
    }

    /**
     * Called once the sender is connected.
     */
    public synchronized void start() {
        final RtmpNativeSendr sender = mSender;
        mPacker.setPacketListener(new RtmpPacker.OnPacketListener() {
            @Override
            public void onPacket(byte[] data, int type, int timestampMs) {
                sender.sendPacket(data, type, timestampMs);
            }
        });
        mPacker.start();
        mVideoRecorder.setVideoEncodeListener(mPacker);
        mAudioController.setAudioEncodeListener(mPacker);
        mAudioController.start();
        mVideoRecorder.start();
    }

    public synchronized void stop() {
        mVideoRecorder.stop();
        mAudioController.stop();
        mPacker.stop();
        mSender.stop();
    }
}
