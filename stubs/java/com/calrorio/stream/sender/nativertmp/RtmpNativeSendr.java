/*
 * STAND-IN for the native RTMP sender (librtmp through JNI, not part of this project). connect()
 * reports onConnecting and then onConnected for an rtmp:// address, otherFail for anything else;
 * packets sent while connected are counted, not transmitted.
 */
package com.calrorio.stream.sender.nativertmp;

public class RtmpNativeSendr {

    public interface OnSenderListener {
        void onConnecting();

        void onConnected();

        void onDisConnected();

        void onPublishFail();

        void otherFail(String msg);
    }

    private OnSenderListener mListener;
    private String mAddress;
    private boolean mConnected = false;
    private int mSentPackets = 0;

    public RtmpNativeSendr() {
    }

    public void setSenderListener(OnSenderListener listener) {
        mListener = listener;
    }

    public void setAddress(String url) {
        mAddress = url;
    }

    public void connect() {
        OnSenderListener listener = mListener;
        if (listener == null) {
            return;
        }
        listener.onConnecting();
        if (mAddress != null && mAddress.startsWith("rtmp://")) {
            synchronized (this) {
                mConnected = true;
            }
            listener.onConnected();
        } else {
            listener.otherFail("not an rtmp address: " + mAddress);
        }
    }

    /**
     * type is the RTMP message type: 8 audio, 9 video.
     */
    public synchronized void sendPacket(byte[] data, int type, int timestampMs) {
        if (mConnected) {
            mSentPackets++;
        }
    }

    public synchronized void stop() {
        mConnected = false;
    }
}
