package com.calrorio.freeview.player;

/*
 * Media information
 */
public class FVMediaInfo {
    public String mMediaPlayerName;

    /**
     * The Impl field sits beside each decoder name, so both can be reported separately.
     */
    public String mVideoDecoder;
    public String mVideoDecoderImpl;

    public String mAudioDecoder;
    public String mAudioDecoderImpl;

    // Metadata for the data source.
    public FVMediaMeta mMeta;
}
