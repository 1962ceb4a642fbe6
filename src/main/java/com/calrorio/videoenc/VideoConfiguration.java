/*
 * Carries a recording's width, height, bitrate in bits per second and frame rate as final public
 * fields. They are filled only through Builder, whose fields start at the defaults (1280x720,
 * 5,000,000 b/s, 25 fps). Its setters chain and check nothing, so zero or negative values pass
 * through unchanged.
 */
package com.calrorio.videoenc;

/**
 * 视频编码配置<br>
 * Size, bitrate (bits per second) and frame rate of the H.264 recording, built with
 * {@link Builder}.
 */
public final class VideoConfiguration {
    public static final int DEFAULT_WIDTH = 1280;
    public static final int DEFAULT_HEIGHT = 720;
    public static final int DEFAULT_BITRATE = 5000000;
    public static final int DEFAULT_FPS = 25;

    public final int width;
    public final int height;
    public final int bitrate;
    public final int fps;

    private VideoConfiguration(Builder builder) {
        width = builder.width;
        height = builder.height;
        bitrate = builder.bitrate;
        fps = builder.fps;
    }

    public static class Builder {
        private int width = DEFAULT_WIDTH;
        private int height = DEFAULT_HEIGHT;
        private int bitrate = DEFAULT_BITRATE;
        private int fps = DEFAULT_FPS;

        public Builder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setBitrate(int bitrate) {
            this.bitrate = bitrate;
            return this;
        }

        public Builder setFps(int fps) {
            this.fps = fps;
            return this;
        }

        /**
         * Copies the Builder's current values, so setter calls made later leave configurations
         * already built unchanged.
         */
        public VideoConfiguration build() {
            return new VideoConfiguration(this);
        }
    }
}
