package com.calrorio.freeview.player;

/**
 * 播放器接口<br>
 * The listener types a media player reports through. Each callback receives the player that
 * raised it.
 */
public interface IFVMediaPlayer {

    interface OnPreparedListener {
        /**
         * Each callback carries the player that raised it, so one listener can serve several
         * players.
         */
        void onPrepared(IFVMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IFVMediaPlayer mp);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(IFVMediaPlayer mp);
    }

    interface OnVideoSizeChangedListener {
        /**
         * sar_num / sar_den is the pixel aspect ratio. For example, 1440 x 1080 with 4:3 displays
         * as 1920 x 1080.
         */
        void onVideoSizeChanged(IFVMediaPlayer mp, int width, int height, int sar_num, int sar_den);
    }

    /**
     * Returns true when the error was handled.
     */
    interface OnErrorListener {
        boolean onError(IFVMediaPlayer mp, int what, int extra);
    }

    /**
     * Returns true when the info was handled.
     */
    interface OnInfoListener {
        boolean onInfo(IFVMediaPlayer mp, int what, int extra);
    }
}
