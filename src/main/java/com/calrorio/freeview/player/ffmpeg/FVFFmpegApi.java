/*
 * Declares one static native method mapping a byte array to a String.
 */
package com.calrorio.freeview.player.ffmpeg;

public class FVFFmpegApi {
    public static native String av_base64_encode(byte[] in);
}
