/*
 * Plays free-viewpoint video by joining an FVMediaPlayer, which decodes the stream, with an
 * FVAbsRender, which draws it on a GLSurfaceView, and turns touch, gesture, key and socket sensor
 * input into view switches, zoom and pan. The usual call order is constructor (which sets the data
 * source), prepareSync, onPrepared moving the status to STATUS_PREPARED, then start. Player
 * callbacks are forwarded to the app listeners, and metric bundles are sent through SQMCallback. A
 * stream switch destroys the player, builds a new one, reattaches the saved surfaces and replays
 * the saved FVPlayerConfig. mLock guards mPlayer, mStatus and the touch state across the UI thread
 * and the sensor, auto-move and key-monitor threads.
 */
package com.calrorio.player;

import android.media.MediaCodecInfo;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;

import com.calrorio.audioenc.AudioController;
import com.calrorio.freeview.player.BulletStreamInfo;
import com.calrorio.freeview.player.ExtVideoParam;
import com.calrorio.freeview.player.FVMediaInfo;
import com.calrorio.freeview.player.FVMediaMeta;
import com.calrorio.freeview.player.FVMediaPlayer;
import com.calrorio.freeview.player.GameInfo;
import com.calrorio.freeview.player.IFVMediaPlayer;
import com.calrorio.freeview.player.VRStreamsInfo;
import com.calrorio.stream.StreamController;
import com.calrorio.stream.packer.rtmp.RtmpPacker;
import com.calrorio.stream.sender.nativertmp.RtmpNativeSendr;
import com.calrorio.videoenc.VideoConfiguration;
import com.calrorio.videoenc.VideoRecorder;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holds the current player, which resetPlayer and destroy may replace or null, and the render,
 * which lives as long as this object. Callers must check state or null before using the player.
 */
public class IMFreeViewPlayer {

    /**
     * Passed to the player as the user_agent option in setDefaultPlayerOptions.
     */
    private static final String FVPLAYER_USER_AGENT = "fvplayer";
    private static final String TAG = "FVGLSurfaceView";

    /**
     * The status values are ordered. isStopped treats anything at or above STATUS_STOPPED as
     * stopped, and onPause treats anything above STATUS_PREPARED as having been started.
     */
    public final static int STATUS_IDLE = 0;
    public final static int STATUS_PREPARING = 1;
    public final static int STATUS_PREPARED = 2;
    public final static int STATUS_STARTED = 3;
    public final static int STATUS_PAUSED = 4;
    public final static int STATUS_STOPPED = 5;

    /**
     * Passed to both player and render by setLogLevel. FVPlayerConfig defaults to the debug level.
     */
    public final static int IM_LOG_LEVEL_ERROR = 0;
    public final static int IM_LOG_LEVEL_INFO = 1;
    public final static int IM_LOG_LEVEL_DEBUG = 2;

    /**
     * What codes handed to SQMCallback.onMessage through sqmCallback. Each comes with a Bundle
     * keyed by the BUNDLE_ constants below.
     */
    public final static int MEDIA_INFO_VIDEO_RENDERING_START = 0;
    public final static int MEDIA_INFO_STUCK = 1;
    public final static int MEDIA_ERROR = 2;
    public final static int MEDIA_COMPLETED = 3;
    public final static int MEDIA_SEEK = 4;
    public final static int MEDIA_RENDER = 5;

    /**
     * Keys filled by the player error listener in createPlayer, after the extra code has been
     * split into detail code and action.
     */
    public final static String BUNDLE_ERROR_ACTION = "ErrorAction";
    public final static String BUNDLE_ERROR_CODE = "ErrorCode";
    public final static String BUNDLE_ERROR_DETAIL_CODE = "Failed_Detail_Code";
    public final static String BUNDLE_ERROR_DETAIL_DESC = "Failed_Detail_Desc";
    public final static String BUNDLE_ERROR_EXTRA_INT = "Error_Extra_Int";

    /**
     * Keys for the MEDIA_RENDER bundle, built from the frame id and view position that the render
     * reports for each drawn frame.
     */
    public static final String BUNDLE_RENDER_FRAME_ID = "RenderFrameId";
    public static final String BUNDLE_RENDER_VIEW_POS = "RenderViewPos";

    public final static int FV_ERROR_LEVEL_WARNNING = 0x00000002;
    public final static int FV_ERROR_LEVEL_FATAL = 0x00000001;

    /**
     * Keys filled when video rendering starts (info code 3), partly by extractMediaInfo and partly
     * from timings read through nativeGetPlayerInfoInt.
     */
    public final static String BUNDLE_INFO_AUDIO_CODEC = "MediaInfoAudioCodec";
    public final static String BUNDLE_INFO_AUDIO_CHANNELS = "MediaInfoAudioChannels";
    public final static String BUNDLE_INFO_AUDIO_SAMPLERATE = "MediaInfoAudioSampleRate";
    public final static String BUNDLE_INFO_VIDEO_CODEC = "MediaInfoVideoCodec";
    public final static String BUNDLE_INFO_VIDEO_FRAMERATE = "MediaInfoVideoFrameRate";
    public final static String BUNDLE_INFO_VIDEO_BITRATE = "MediaInfoVideoBitrate";
    public final static String BUNDLE_INFO_VIDEO_CACHEMS = "MediaInfoVideoCacheMs";
    public final static String BUNDLE_INFO_AUDIO_CACHEMS = "MediaInfoAudioCacheMs";
    public final static String BUNDLE_INFO_FFRAME_TIME = "MediaInfoFirstFrameTime";
    public final static String BUNDLE_INFO_VIDEO_RESOLUTION = "MediaInfoVideoResolution";
    public final static String BUNDLE_INFO_VIDEO_ROTATION = "MediaInfoVideoRotation";
    public final static String BUNDLE_INFO_SERVICE_IP = "SubsessionServiceIP";
    public final static String BUNDLE_INFO_SERVICE_HOSTNAME = "SubsessionServiceHostName";
    public final static String BUNDLE_INFO_SERVICE_URL = "SubsessionServiceURL";
    public final static String BUNDLE_INFO_PLAYER_CREATE_MS = "PlayerCreateMS";
    public final static String BUNDLE_INFO_DNS_CONSUME = "DnsConsume";
    public final static String BUNDLE_INFO_GSLB_SCHEDULED = "GSLBScheduled";
    public final static String BUNDLE_INFO_M3U8_PARSED_CONSUME = "M3u8ParsedConsume";
    public final static String BUNDLE_INFO_TCP_OPEN_CONSUME = "TcpOpenConsume";
    public final static String BUNDLE_INFO_MEDIA_OPEN_MS = "MediaOpenMS";
    public final static String BUNDLE_INFO_FIRST_SEEK_MS = "FirstSeekMS";
    public final static String BUNDLE_INFO_MEDIA_INFO_FOUND_MS = "MeidaInfoFoundMS";
    public final static String BUNDLE_INFO_START_CMD_RECEIVED = "StartCmdReceived";
    public final static String BUNDLE_INFO_DECODER_INIT_MS = "DecoderInitMS";
    public final static String BUNDLE_INFO_FIRST_VIDEO_RECEIVED_MS = "FirstVideoReceiveMS";
    public final static String BUNDLE_INFO_FIRST_VIDEO_DECODED_MS = "FirstVideoDecoderMS";
    public final static String BUNDLE_INFO_FIRST_VIDEO_RENDERED_MS = "FirstVideoRenderMS";
    public final static String BUNDLE_INFO_PROXCY_HINT = "ProxcyHint";

    /**
     * Keys for the MEDIA_INFO_STUCK bundle, sent at buffering end only when the buffering lasted
     * more than 1000 ms.
     */
    public final static String BUNDLE_INFO_STUCK_START_VIDEO_CACHEMS = "StuckStartVCachems";
    public final static String BUNDLE_INFO_STUCK_START_AUDIO_CACHEMS = "StuckStartACachems";
    public final static String BUNDLE_INFO_STUCK_END_VIDEO_CACHEMS = "StuckEndVCachems";
    public final static String BUNDLE_INFO_STUCK_END_AUDIO_CACHEMS = "StuckEndACachems";
    public final static String BUNDLE_INFO_STUCK_POINT  = "StuckPoint";
    public final static String BUNDLE_INFO_STUCK_PTS = "StuckPts";
    public final static String BUNDLE_INFO_STUCK_START_THRESHOLD = "StuckStartThreshold";
    public final static String BUNDLE_INFO_DOWNLOAD_BYTERATE = "DownloadByterate";

    /**
     * Keys for the MEDIA_SEEK bundle built in onSeekComplete. The first three are always put as 0
     * there.
     */
    public final static String BUNDLE_SEEK_IN_BUFFER = "SeekInBuffer";
    public final static String BUNDLE_SEEK_BUFFER_SEEK = "BufferSeek";
    public final static String BUNDLE_SEEK_ACCURATE_SEEK = "AccurateSeek";
    public final static String BUNDLE_SEEK_CURRENT_POS = "SeekCurrentPos";
    public final static String BUNDLE_SEEK_BUFFER_SIZE = "SeekBufferSize";
    public final static String BUNDLE_SEEK_CONSUMED = "SeekConsumed";
    public final static String BUNDLE_SEEK_AVSEEK_RESULT = "AVSeekResult";

    /**
     * Keys for the MEDIA_COMPLETED bundle. Every long value is narrowed to int before it is put.
     */
    public final static String BUNDLE_COMPLETED_VIDEO_LENGTH = "CompletedVideoLength";
    public final static String BUNDLE_COMPLETED_QUIT_POINT = "CompletedQuitPoint";
    public final static String BUNDLE_COMPLETED_DATA_USAGE = "CompletedDataUsage";
    public final static String BUNDLE_COMPLETED_DROP_FRAMES = "CompletedDropFrames";
    public final static String BUNDLE_COMPLETED_VIDEO_CODEC = "CompletedVideoCodec";
    public final static String BUNDLE_COMPLETED_PLAY_DURATION = "CompletedPlayDuration";

    /**
     * Chooses the integer type passed to the player, the default player options, and the gesture
     * mapping. VR and RECT drag the picture, while the other types switch views or zoom.
     */
    public enum FVVideoType {
        FV_VIDEO_IBR_AI,
        FV_VIDEO_IBR_MULTIPLY_STREAMS,
        FV_VIDEO_VR,
        FV_VIDEO_RECT,
        FV_VIDEO_GENERAL
    }

    /**
     * Receives MEDIA_ codes with a metrics Bundle. While none is set, sqmCallback drops the
     * message.
     */
    public interface SQMCallback {
        public void onMessage(int what, Bundle extras);
    }

    /**
     * Forwards each gesture to the app's mGestureListener when one is set. onScroll also drags,
     * zooms or switches the view itself.
     */
    private class VideoGestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * lastScrollTime is -1 while no scroll is in progress. firstScrollTime marks when the
         * current scroll began, so the first 40 ms of it can be ignored.
         */
        private long lastScrollTime = -1;
        private long firstScrollTime = 0;
        /**
         * The no-argument Handler binds to the Looper of the thread that constructs this listener,
         * and scrollerTask runs on that thread.
         */
        private Handler handler = new Handler();

        /**
         * Polls every 10 ms and ends the scroll once no onScroll has come for more than 50 ms. For
         * example, with the last scroll at 1000 ms and a poll at 1060 ms, 60 > 50, so it resets
         * lastScrollTime to -1 and calls onScrollEnd; otherwise it reposts itself.
         */
        private Runnable scrollerTask = new Runnable() {
            public void run() {
                long currentTime = System.currentTimeMillis();
                if (lastScrollTime > 0 && currentTime - lastScrollTime > 50) {
                    lastScrollTime = -1;
                    onScrollEnd();
                } else {
                    handler.postDelayed(this, 10);
                }
            }
        };

        /**
         * Like the remaining callbacks except onScroll, this forwards to the app listener first
         * and then returns the superclass result.
         */
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (mGestureListener != null)
                mGestureListener.onSingleTapUp(e);
            return super.onSingleTapUp(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (mGestureListener != null)
                mGestureListener.onLongPress(e);
            super.onLongPress(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            // With single-touch zoom translate on, handleOnTouch handles one-finger moves. This
            // returns early, so no drag, zoom or switch happens here and the app listener's
            // onScroll is not called.
            if (mEnableSingleTouchZoomTranslate) {
                return super.onScroll(e1, e2, distanceX, distanceY);
            }

            // The first onScroll of a gesture records its start, tells the player a scroll began
            // and starts the polling task that detects the end.
            if (lastScrollTime == -1) {
                firstScrollTime = System.currentTimeMillis();
                onScrollStart();
                handler.postDelayed(scrollerTask, 10);
            }
            lastScrollTime = System.currentTimeMillis();
            mLock.lock();
            // Motion in the first 40 ms of a scroll is ignored, as is motion with two or more
            // fingers, which handleOnTouch treats as a pinch. The lock is held because mPlayer can
            // be replaced or nulled on other threads.
            if (!isStopped() && mTouchFingers < 2 && (lastScrollTime - firstScrollTime) > 40) {
                if (mVideoType == FVVideoType.FV_VIDEO_VR || mVideoType == FVVideoType.FV_VIDEO_RECT) {
                    // VR and RECT pass the raw pixel distances, scaled only by the translate
                    // sensitivity, to the render's drag.
                    mRender.handleDrag(mZoomTranslateSensitivity * distanceX , mZoomTranslateSensitivity * distanceY );
                } else if (mZoomScrollYEnabled && Math.abs(distanceY) > Math.abs(distanceX) * 2) {
                    mRender.startZoom((e1.getX() + e2.getX()) / 2 / mGLSurfaceView.getWidth(), 0.5);
                    float ratio = 1.0f + mZoomSensitivity * distanceY / mGLSurfaceView.getHeight();
                    mRender.zoom(ratio);
                } else if ((Math.abs(distanceY) < Math.abs(distanceX)) && mFlingEnabled &&
                        mPlayer != null) {
                    mPlayer.switchView(mSwitchViewSensitivity * distanceX / mGLSurfaceView.getWidth());
                }
            }
            mLock.unlock();

            if (mGestureListener != null)
                mGestureListener.onScroll(e1, e2, distanceX, distanceY);
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (mGestureListener != null)
                mGestureListener.onFling(e1, e2, velocityX, velocityY);
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public void onShowPress(MotionEvent e) {
            if (mGestureListener != null)
                mGestureListener.onShowPress(e);
            super.onShowPress(e);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            if (mGestureListener != null)
                mGestureListener.onDown(e);
            return super.onDown(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (mGestureListener != null)
                mGestureListener.onDoubleTap(e);
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            if (mGestureListener != null)
                mGestureListener.onDoubleTapEvent(e);
            return super.onDoubleTapEvent(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (mGestureListener != null)
                mGestureListener.onSingleTapConfirmed(e);
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onContextClick(MotionEvent e) {
            if (mGestureListener != null)
                mGestureListener.onContextClick(e);
            return super.onContextClick(e);
        }
    }

    /**
     * Changed by prepareSync, onPrepared, start, pause, stopInternal and the sensor thread.
     * mOnStateListener is given the old and new value before the field is written.
     */
    private int mStatus = STATUS_IDLE;

    private GestureDetector mGesture;

    /**
     * Set to the GL ES 2 view in the constructor. It is also used for width and height scaling,
     * for requestRender and for posting the recorder setup.
     */
    private GLSurfaceView mGLSurfaceView;
    private FVVideoType mVideoType;
    private FVAbsRender mRender;
    /**
     * -1 means no default view is known yet. The first extra-params event fills it from the
     * current view, and onReset and resetViewAndZoom act only on values from 0 to 1.
     */
    private float mDefaultViewPort;

    /**
     * Replaced by resetPlayer and set to null by destroyInternal. Code that may run on another
     * thread reads it under mLock.
     */
    private FVMediaPlayer mPlayer;

    /**
     * App listeners. Each may be null, and every call site checks for that.
     */
    private GestureDetector.SimpleOnGestureListener mGestureListener = null;
    private IFVMediaPlayer.OnPreparedListener mOnPreparedListener = null;
    private IFVMediaPlayer.OnInfoListener mOnInfoListener = null;
    private IFVMediaPlayer.OnCompletionListener mOnCompletionListener = null;
    private IFVMediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener = null;
    private OnErrorListener mOnErrorListener = null;
    private OnBulletTimeStateListener mBulletTimeStateListener = null;
    private OnViewportStateListener mViewportStateListener = null;
    private OnSurfaceListener mOnSurfaceListener = null;
    private OnStateListener mOnStateListener = null;
    private OnDownloadByterateListener mDownloadByterateListener = null;

    /**
     * The sensor thread starts at video rendering start only when the IP is non-null and the port
     * is above 0.
     */
    private String mSensorIP = null;
    private int mSensorPort = 0;
    /**
     * Set by the sensor thread and by left and right key presses. The auto-move thread reads it to
     * hold off automatic movement.
     */
    private boolean mHandMoving = false;
    /**
     * Always true, so sustained sensor movement pauses playback until the movement stops.
     */
    private final boolean mMovePause = true;
    private boolean mEnableAutoMove = false;
    // The sensor and auto-move threads outlive a stream switch, so rendering start only starts
    // one that is not already running.
    private Thread mSensorThread = null;
    private Thread mAutoMoveThread = null;
    /**
     * Kept after the surface is created so that resetPlayer can attach a newly created player to
     * the same surfaces.
     */
    private Surface mSurface0 = null;
    private Surface mSurface1 = null;
    /**
     * Set by onPause only when it actually paused, so onResume restarts playback once and only
     * then.
     */
    private Boolean mNeedToResume = false;
    /**
     * Both touch zoom translate flags default to true. The constructor clears them for VR and RECT
     * so that one-finger motion reaches the drag path in onScroll.
     */
    private Boolean mEnableTouchZoomTranslate = true;
    private boolean mEnableSingleTouchZoomTranslate = true;
    private boolean mZoomScrollYEnabled = false;
    private boolean mPinchEnabled = true;
    private boolean mFlingEnabled = true;
    /**
     * mSwitchViewSensitivity is the value in effect. mSetSwitchViewSensitivity keeps the value the
     * caller set, so the halving for each player starts again from it.
     */
    private float mSwitchViewSensitivity = 1.0f;
    private float mSetSwitchViewSensitivity = 1.0f;
    private float mZoomSensitivity = 1.0f;
    private float mZoomTranslateSensitivity = 1.0f;
    private VideoConfiguration mVideoConfig;
    private boolean mEnableRecorder = false;
    private boolean mEnableKeyMoveY = false;

    private SQMCallback mSQMCallback = null;

    /**
     * Created once at the first VR rendering start and replaced when VR user data arrives. It is
     * kept across stream switches.
     */
    private VRStreamsInfo mVRStreams = null;
    /**
     * The first ExtVideoParam loaded for the current player. destroyInternal clears it so the next
     * player loads its own and recomputes the sensitivity.
     */
    private ExtVideoParam mVideoParams = null;

    /**
     * Reentrant, because handleKeyEvent holds it while calling start or pause, which take it again
     * on the same thread.
     */
    private ReentrantLock mLock = new ReentrantLock();
    /**
     * Created on the view's thread by createRecorder. stopInternal and destroyInternal stop it and
     * set it to null.
     */
    private StreamController mStreamController = null;
    private RtmpNativeSendr mRtmpSender;

    /**
     * mSwitchStreaming is true from a switch until that player is prepared. A switchStream call in
     * that window only sets mNeedSwitchStream, and onPrepared then starts one more switch with the
     * latest saved URL.
     */
    private boolean mNeedSwitchStream = false;
    private boolean mSwitchStreaming = false;

    private String mRtmpUrl = "";

    /**
     * Settings replayed on each new player by configPlayer and doSwitchStream, so they survive a
     * stream switch.
     */
    private class FVPlayerConfig {
        public FVPlayerConfig() {
        }

        public int mLogLevel = IM_LOG_LEVEL_DEBUG;
        public float mLeftVolume = 1.0f;
        public float mRightVolume = 1.0f;

        /**
         * Default live start index of -2. Until setLiveStartSegment changes it, configPlayer
         * replaces the value 1 that setDefaultPlayerOptions set.
         */
        public int mLiveStartSegment = -2;
        public float mPlaySpeed = 1.0f;
        /**
         * -1 means keep no view. switchStream with keepView fills it from the current view.
         */
        public float mDefaultViewport = -1;
        public long mSeekAtStart = 0;
        public String mSourceUrl = null;
    }

    /**
     * When false, a simple DIBR stream halves the switch sensitivity a second time once its extra
     * params load.
     */
    private boolean mDisableViewTransition = false;
    private boolean mEnableEnhanceStreams = false;

    /**
     * -1 means unset. VR parameters are applied to the VR streams only when at least one of the
     * four differs from -1.
     */
    private int ExtraParams0 = -1;
    private int ExtraParams1 = -1;
    private int CenterPos0 = -1;
    private int CenterPos1 = -1;

    private FVPlayerConfig mPlayerConfig = new FVPlayerConfig();

    public void setSQMCallback(SQMCallback callback) {
        mSQMCallback = callback;
    }

    /**
     * Drops the message while no callback is set, so event handlers can always build and pass a
     * bundle.
     */
    private void sqmCallback(int what, Bundle extras) {
        if (mSQMCallback != null) {
            mSQMCallback.onMessage(what, extras);
        }
    }

    /**
     * RECT and GENERAL map to the same code. The default branch covers enum values not listed
     * here.
     */
    private int convertVideoTypeToInt(FVVideoType type) {
        switch (type) {
            case FV_VIDEO_VR:
                return 5;
            case FV_VIDEO_IBR_AI:
                return 0;
            case FV_VIDEO_RECT:
            case FV_VIDEO_GENERAL:
                return 100;
            case FV_VIDEO_IBR_MULTIPLY_STREAMS:
                return 4;
            default:
                Log.e("6dof", "Convert video type error! Unknown type:" + type);
                return 100;
        }
    }

    /**
     * Every current enum value yields an FVRender. A null return would make the constructor's
     * first use of mRender throw, and its catch would log that.
     */
    private FVAbsRender createRender(GLSurfaceView glSurfaceView, FVVideoType videoType) {
        switch (videoType) {
            case FV_VIDEO_IBR_AI:
            case FV_VIDEO_IBR_MULTIPLY_STREAMS:
            case FV_VIDEO_VR:
            case FV_VIDEO_RECT:
            case FV_VIDEO_GENERAL:
                return new FVRender(glSurfaceView, videoType);
            default:
                Log.e("6dof", "Error: unknown video type!" + videoType);
                return null;
        }
    }

    /**
     * GL ES 2 must be chosen before setRenderer. createPlayer must come before setDataSource,
     * because setDataSource returns without effect while mPlayer is null. Any exception is only
     * logged, which can leave the object half built.
     */
    public IMFreeViewPlayer(GLSurfaceView glSurfaceView, FVVideoType videoType, String playUrl) {
        try {
            mGLSurfaceView = glSurfaceView;
            glSurfaceView.setEGLContextClientVersion(2);
            mVideoType = videoType;

            mRender = createRender(glSurfaceView, videoType);

            // onRender sends a MEDIA_RENDER message per frame. onFrameAvailable requests a redraw,
            // which matters while the view is in when-dirty mode after destroyInternal.
            mRender.setOnRenderListener(new FVAbsRender.OnRenderListener() {
                @Override
                public void onRender(long frameId, float viewPort) {
                    Bundle bundle = new Bundle();
                    bundle.putLong(BUNDLE_RENDER_FRAME_ID, frameId);
                    bundle.putFloat(BUNDLE_RENDER_VIEW_POS, viewPort);
                    sqmCallback(MEDIA_RENDER, bundle);
                }

                @Override
                public void onFrameAvailable() {
                    mGLSurfaceView.requestRender();
                }
            });

            mGesture = new GestureDetector(glSurfaceView.getContext(), new VideoGestureListener());

            mDefaultViewPort = -1;
            if (mVideoType == FVVideoType.FV_VIDEO_VR || mVideoType == FVVideoType.FV_VIDEO_RECT) {
                mEnableTouchZoomTranslate = false;
                mEnableSingleTouchZoomTranslate = false;
            }

            createPlayer();

            setDataSource(playUrl);

            // Runs when the render creates its surfaces. With a second surface both go to the
            // player; otherwise only the first. They are saved under mLock because resetPlayer may
            // swap the player at the same time.
            mRender.setOnSurfaceCreateListener(new FVAbsRender.OnSurfaceCreateListener() {
                @Override
                public void onSurfaceCreate(Surface surface0, Surface surface1) {
                    mLock.lock();
                    if (mPlayer != null) {
                        if (surface1 != null) {
                            mPlayer.setSurfaces(surface0, surface1);
                            mSurface0 = surface0;
                            mSurface1 = surface1;
                        } else {
                            mPlayer.setSurface(surface0);
                            mSurface0 = surface0;
                        }
                    }
                    mLock.unlock();
                    if (mOnSurfaceListener != null) {
                        mOnSurfaceListener.onSurfaceReady(surface0);
                    }
                }

                @Override
                public void onSurfaceChanged(int width, int height) {
                    if (mOnSurfaceListener != null) {
                        mOnSurfaceListener.onSurfaceChanged(width, height);
                    }
                }
            });

            // The renderer must be set before the render mode; continuous mode redraws without
            // waiting for requestRender.
            mGLSurfaceView.setRenderer(mRender);
            mGLSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        } catch (Exception e) {
            Log.e("[6dof]", "IMFreeViewPlayer constructor error: " + e);
        }
    }

    /**
     * Builds a capability string of the form 1(rate:height);2(rate:height) for AVC and then HEVC.
     * The rate is the highest frame rate at the largest standard size the decoder's maximum width
     * allows. For example, a maximum width of 3840 with 60 fps at 3840x2160 gives 1(60:2160);.
     * Widths below 1920 report a fixed 30:720, and a lookup that throws adds 0:0) instead.
     */
    public static String supportedVcode() {
        String params = "";
        try {
            MediaCodecInfo avcInfo = FVMediaPlayer.selectBestCodecInfo("video/avc");
            MediaCodecInfo.CodecCapabilities capAvc = avcInfo.getCapabilitiesForType("video/avc");
            MediaCodecInfo.VideoCapabilities cavc = capAvc.getVideoCapabilities();

            int maxWidth = (int) cavc.getSupportedWidths().getUpper();
            params = "1(";
            if (maxWidth >= 7680) {
                double maxRate = cavc.getSupportedFrameRatesFor(7680, 4320).getUpper();
                // %.0f rounds the decoder's upper frame-rate bound to a whole number, so 59.94
                // prints as 60.
                params += String.format("%.0f", maxRate) + ":" + "4320)" + ";";
            } else if (maxWidth >= 3840) {
                double maxRate = cavc.getSupportedFrameRatesFor(3840, 2160).getUpper();
                params += String.format("%.0f", maxRate) + ":" + "2160)" + ";";
            } else if (maxWidth >= 1920) {
                double maxRate = cavc.getSupportedFrameRatesFor(1920, 1080).getUpper();
                params += String.format("%.0f", maxRate) + ":" + "1080)" + ";";
            } else {
                params += "30:720)" + ";";
            }
        } catch (Exception e) {
            Log.e("[6dof]", "get avc capabilities error: " + e);
            params += "0:0)" + ";";
        }

        try {
            MediaCodecInfo hevcInfo = FVMediaPlayer.selectBestCodecInfo("video/hevc");
            MediaCodecInfo.CodecCapabilities capHevc = hevcInfo.getCapabilitiesForType("video/hevc");
            MediaCodecInfo.VideoCapabilities chevc = capHevc.getVideoCapabilities();
            params += "2(";
            int maxWidth = (int) chevc.getSupportedWidths().getUpper();
            if (maxWidth >= 7680) {
                double maxRate = chevc.getSupportedFrameRatesFor(7680, 4320).getUpper();
                params += String.format("%.0f", maxRate) + ":" + "4320)";
            } else if (maxWidth >= 3840) {
                double maxRate = chevc.getSupportedFrameRatesFor(3840, 2160).getUpper();
                params += String.format("%.0f", maxRate) + ":" + "2160)";
            } else if (maxWidth >= 1920) {
                double maxRate = chevc.getSupportedFrameRatesFor(1920, 1080).getUpper();
                params += String.format("%.0f", maxRate) + ":" + "1080)";
            } else {
                params += "30:720)";
            }
        } catch (Exception e2) {
            Log.e("[6dof]", "get hevc capabilities error: " + e2);
            params += "0:0)";
        }
        return params;
    }

    /**
     * Needs mRender, so it must be called after a constructor that succeeded.
     */
    public  void setEnableRecorder(boolean enabled) {
        mEnableRecorder = enabled;
        mRender.setEnableRecoder(mEnableRecorder);
    }

    /**
     * Related to create new recorder.*
     */
    public void createRecorder(VideoConfiguration videoConfiguration) {
        mVideoConfig = videoConfiguration;
        // run the recorder setup on the view's thread.
        mGLSurfaceView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // create video recorder.
                    VideoRecorder recorder  = new VideoRecorder(mVideoConfig);
                    AudioController audio = new AudioController();
                    // The stream controller must exist before the packer and sender are attached
                    // to it.
                    mStreamController = new StreamController(recorder, audio);
                    mRender.setRecorder(recorder);
                    setRtmpPacker();
                    setNativeRtmpPush();
                } catch (Exception e) {
                    Log.e("[6dof]", "Video Recorder run error: " + e);

                }
            }
        });
    }

    /**
     * Replays the saved log level, volume, live start index and speed on a new player. The
     * viewport and start seek are applied separately by doSwitchStream.
     */
    private void configPlayer() {
        mPlayer.setLogLevel(mPlayerConfig.mLogLevel);
        mPlayer.setVolume(mPlayerConfig.mLeftVolume, mPlayerConfig.mRightVolume);
        mPlayer.setOption(1, "live_start_index",
                mPlayerConfig.mLiveStartSegment);
        mPlayer.setSpeed(mPlayerConfig.mPlaySpeed);
    }

    /**
     * The saved parameters are read before resetPlayer. The new player is then created, given its
     * source, start seek and viewport, configured and prepared, in that order.
     * destroyInternal(false) leaves the status STOPPED without clearing mSwitchStreaming, so
     * prepareSync proceeds and onPrepared still sees the switch.
     */
    private void doSwitchStream() {
        // save params.
        float fView = mPlayerConfig.mDefaultViewport;
        String sPath = mPlayerConfig.mSourceUrl;
        long lSeek = mPlayerConfig.mSeekAtStart;
        Log.i("6dof", "switch stream: url = " + sPath + ", view = " + fView + ", " +
                "time = " + lSeek);
        resetPlayer();
        try {
            setDataSource(sPath);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        // Only a positive start position is applied. The cast to int wraps values above
        // Integer.MAX_VALUE milliseconds.
        if (lSeek > 0) {
            setSeekAtStart((int) lSeek);
        }
        setDefaultViewPort(fView);
        configPlayer();
        prepareSync();
    }

    public void setEnableSimpleDIBRWeight(boolean enable) {
        if (mRender != null) {
            mRender.setEnableSimpleDIBRWeight(enable);
        }
    }

    /**
     * if keep view, will keep current view center, else set center and zoom to initial state.*
     */
    public void switchStream(String url, long seekAtStart, boolean keepView) {
        mPlayerConfig.mSourceUrl = url;
        mPlayerConfig.mSeekAtStart = seekAtStart;

        if (mSwitchStreaming) {
            mNeedSwitchStream = true;
        } else {
            if (keepView) {
                if (mPlayer != null) {
                    mPlayerConfig.mDefaultViewport = mPlayer.getCurrentView();
                } else {
                    mPlayerConfig.mDefaultViewport = -1;
                }
            } else {
                if (mRender != null) {
                    mRender.setZoomConfig(new float[] {1.0f, 0.5f, 0.5f});
                }
            }

            mSwitchStreaming = true;
            doSwitchStream();
        }
    }

    /**
     * Saved so that setDefaultPlayerOptions applies it again to each new player. The immediate
     * call needs a non-null mPlayer.
     */
    public void setEnableEnhanceStreams(boolean enable) {
        this.mEnableEnhanceStreams = enable;
        mPlayer.setOption(4, "enable-enhance", mEnableEnhanceStreams ? 1 : 0);
    }

    /**
     * Releases any current player, creates a new one and reattaches the saved surfaces. The
     * render's surface callback has already fired and does not repeat for the new player. Errors
     * are only logged.
     */
    public void resetPlayer() {
        try {
            if (mPlayer != null) {
                destroyInternal(false);
            }
            createPlayer();

            if (mSurface0 != null) {
                if (mSurface1 != null) {
                    mPlayer.setSurfaces(mSurface0, mSurface1);
                } else {
                    mPlayer.setSurface(mSurface0);
                }
            }
        } catch (Exception e) {
            Log.e("[6dof]", "resetPlayer error: " + e);
        }
    }

    public void setEnableAutoMove(boolean enabled) {
        this.mEnableAutoMove = enabled;
    }

    public void setEnableVRAutoInstruct(boolean enabled) {
        if (mRender != null) {
            mRender.setEnableVRAutoInstruct(enabled);
        }
    }

    public void setEnableScoreBar(boolean enabled) {
        if (mRender != null) {
            mRender.setEnableScoreBar(enabled);
        }
    }

    /**
     * The values are stored only. They reach the VR streams at the next VR rendering start or when
     * VR user data arrives.
     */
    public void setVrParam(int param0, int param1, int center0, int center1) {
        ExtraParams0 = param0;
        ExtraParams1 = param1;
        CenterPos0 = center0;
        CenterPos1 = center1;
    }

    /**
     * Called at the end of createPlayer, so each new player gets these options before any data
     * source. 50 << 20 is 52,428,800 bytes. VR adds a video index and a minimum frame count of 30.
     */
    private void setDefaultPlayerOptions() {
        if (mPlayer == null) {
            return;
        }
        // Set some options.
        try {
            mPlayer.setOption(4, "mediacodec", 1);
            mPlayer.setOption(4, "mediacodec-sync", 1);
            mPlayer.setOption(4, "mediacodec-hevc", 1);
            mPlayer.setOption(4, "start-on-prepared", 0);
            mPlayer.setOption(1, "max_reload", 50);
            mPlayer.setOption(1, "reconnect", 1);
            mPlayer.setOption(1, "timeout", 1000000);
            mPlayer.setOption(1, "user_agent", FVPLAYER_USER_AGENT);
            mPlayer.setOption(1, "live_start_index", 1);
            mPlayer.setOption(4, "soundtouch", 1);
            mPlayer.setOption(4, "max-buffer-size", (50 << 20));
            mPlayer.setOption(4, "enable-enhance", (mEnableEnhanceStreams ? 1 : 0));
            if (mVideoType == FVVideoType.FV_VIDEO_VR) {
                mPlayer.setOption(1, "video_index_init", 0);
                mPlayer.setOption(4, "min-frames", 30);
            }
        } catch (Exception e) {
            Log.e("[6dof]", "Configure player options error: " + e);
        }
    }

    /**
     * These setters write to the current player only. A new player made by resetPlayer or a stream
     * switch gets only the defaults and FVPlayerConfig values.
     */
    public void setMaxBufferSize(int bufferSize) {
        mPlayer.setOption(4, "max-buffer-size", bufferSize);
    }

    public void setEnhanceStreamBufferFrames(int bufferFrames) {
        mPlayer.setOption(4, "max-buffer-size-enhance",bufferFrames);
    }

    public  void setBulletStreamUpdatePeriod(int updatePeriod) {
        mPlayer.setOption(4,"bullet-stream-update-period",updatePeriod);
    }

    public void setEnhanceStreamRenderFirst(boolean first, int wait) {
        mPlayer.setOption(4,"enhance-stream-render-first",
                first ? 1 : 0);
        mPlayer.setOption(4,"wait-for-enhance-time",
                wait);
    }

    /**
     * Fills codec, resolution, frame rate and bitrate for video, and codec, channel layout and
     * sample rate for audio, when each stream exists. The frame rate is num/den in float, so
     * 30000/1001 gives about 29.97, and a zero denominator yields Infinity or NaN instead of
     * throwing.
     */
    private void extractMediaInfo(FVMediaPlayer mp, Bundle bundle) {
        try {
            // Audio and video.
            FVMediaInfo mediaInfo = mp.getMediaInfo();
            FVMediaMeta.FVStreamMeta video = mediaInfo.mMeta.mVideoStream;
            FVMediaMeta.FVStreamMeta audio = mediaInfo.mMeta.mAudioStream;

            if (video != null) {
                bundle.putString(BUNDLE_INFO_VIDEO_CODEC, video.mCodecName);
                bundle.putString(BUNDLE_INFO_VIDEO_RESOLUTION,
                        Integer.toString(mp.getVideoWidth()) + "x" + Integer.toString(mp.getVideoHeight()));
                bundle.putFloat(BUNDLE_INFO_VIDEO_FRAMERATE, (float) video.mFpsNum / (float) video.mFpsDen);
                bundle.putLong(BUNDLE_INFO_VIDEO_BITRATE, video.mBitrate);
            }
            if (audio != null) {
                bundle.putString(BUNDLE_INFO_AUDIO_CODEC, audio.mCodecName);
                bundle.putInt(BUNDLE_INFO_AUDIO_CHANNELS, (int) audio.mChannelLayout);
                bundle.putInt(BUNDLE_INFO_AUDIO_SAMPLERATE, audio.mSampleRate);
            }
        } catch (Exception e) {
            Log.e("[6dof]", "extractMediaInfo error: " + e);
        }
    }

    /**
     * Synchronized with stop, destroy and key handling. It registers every player listener and
     * then applies the default options, so all callbacks below refer to this wrapper's state, not
     * to the player instance they came from.
     */
    private synchronized void createPlayer() {
        mPlayer = new FVMediaPlayer();
        mPlayer.setVideoType(convertVideoTypeToInt(mVideoType));

        mPlayer.setOnVideoSizeChangedListener(new IFVMediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(IFVMediaPlayer iMediaPlayer, int width, int height, int sar_num, int sar_den) {
                Log.i("[6dof]", "onVideoSizeChanged: width = " + width + ", " +
                        "height = " + height);
            }
        });

        mPlayer.setOnPreparedListener(new IFVMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IFVMediaPlayer iMediaPlayer) {
                try {
                    // During a switch, a pending second switch restarts from IDLE and skips the
                    // prepared notification. Otherwise the switch ends here and preparation is
                    // reported as normal.
                    if (mSwitchStreaming) {
                        if (mNeedSwitchStream) {
                            mStatus = STATUS_IDLE;
                            doSwitchStream();
                            mNeedSwitchStream = false;
                            return;
                        }
                        mSwitchStreaming = false;
                    }

                    if (mOnStateListener != null) {
                        mOnStateListener.onStateChanged(mStatus, STATUS_PREPARED);
                    }
                    mStatus = STATUS_PREPARED;
                    Log.i("[6dof]", "onPrepared");
                    if (mOnPreparedListener != null) {
                        mOnPreparedListener.onPrepared(iMediaPlayer);
                    }
                } catch (Exception e) {
                    Log.e("[6dof]", "onPrepared process error: " + e);
                }
            }
        });

        mPlayer.setOnInfoListener(new IFVMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IFVMediaPlayer iMediaPlayer, int what, int extra) {
                try {
                    onInfoProcess(iMediaPlayer, what, extra);
                } catch (Exception e) {
                    Log.e("[6dof]", "onInfo process error: " + e);
                }
                return false;
            }
        });

        mPlayer.setOnErrorListener(new IFVMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IFVMediaPlayer mp, int what, int extra) {
                // The low two bits of extra are the action and the rest, shifted right, is the
                // detail code. For example, extra 13 (binary 1101) gives action 1 and detail code
                // 3. The shift is arithmetic, so a negative extra keeps its sign.
                int detailCode = (extra & 0xfffffffc) >> 2;
                int action = (extra & 0x00000003);
                try {
                    FVMediaPlayer player = (FVMediaPlayer) mp;
                    Bundle bundle = new Bundle();
                    extractMediaInfo(player, bundle);
                    bundle.putString(BUNDLE_INFO_SERVICE_IP, player.getServiceIP());
                    bundle.putString(BUNDLE_INFO_SERVICE_URL, player.getServiceURL());
                    bundle.putInt(BUNDLE_ERROR_CODE, what);
                    bundle.putInt(BUNDLE_ERROR_DETAIL_CODE, detailCode);
                    bundle.putInt(BUNDLE_ERROR_ACTION, action);
                    sqmCallback(MEDIA_ERROR, bundle);

                    // This code is reported to the SQM callback but never reaches the app's error
                    // listener. Reopening goes through switchStream with keepView true.
                    if (what == 10000014) {
                        // reopen the same url at the current position.
                        long userSeekPos = mPlayer.getCurrentPosition();
                        switchStream(mSourceUrl, userSeekPos, true);
                    } else if (mOnErrorListener != null) {
                        mOnErrorListener.onError(mp, what, detailCode, action);
                    }
                } catch (Exception e) {
                    Log.e("[6dof]", "onError process error: " + e);
                }
                // Returning true tells the player that the error has been handled.
                return true;
            }
        });

        // Reports duration, quit point, traffic bytes, dropped frames and the video codec to the
        // SQM callback before notifying the app. All counters are narrowed to int.
        mPlayer.setOnCompletionListener(new IFVMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IFVMediaPlayer iMediaPlayer) {
                try {
                    FVMediaPlayer player = (FVMediaPlayer) iMediaPlayer;
                    FVMediaMeta.FVStreamMeta meta = player.getMediaInfo().mMeta.mVideoStream;
                    Bundle bundle = new Bundle();
                    bundle.putString(BUNDLE_INFO_SERVICE_IP, player.getServiceIP());
                    bundle.putInt(BUNDLE_COMPLETED_VIDEO_LENGTH, (int) player.getDuration());
                    bundle.putInt(BUNDLE_COMPLETED_QUIT_POINT, (int) player.getCurrentPosition());
                    bundle.putInt(BUNDLE_COMPLETED_DATA_USAGE,
                            (int) player.getTrafficStatisticByteCount());
                    bundle.putInt(BUNDLE_COMPLETED_DROP_FRAMES, (int) player.getDropFrames());
                    if (meta != null) {
                        bundle.putString(BUNDLE_COMPLETED_VIDEO_CODEC, meta.mCodecName);
                    }

                    sqmCallback(MEDIA_COMPLETED, bundle);

                    if (mOnCompletionListener != null) {
                        mOnCompletionListener.onCompletion(iMediaPlayer);
                    }
                } catch (Exception e) {
                    Log.e("[6dof]", "onCompletion process error: " + e);
                }
            }
        });

        // Reads seek buffer size, time consumed and result from native player info and sends them
        // as MEDIA_SEEK before notifying the app.
        mPlayer.setOnSeekCompleteListener(new IFVMediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(IFVMediaPlayer iMediaPlayer) {
                try {
                    FVMediaPlayer player = (FVMediaPlayer) iMediaPlayer;
                    Bundle bundle = new Bundle();
                    bundle.putInt(BUNDLE_SEEK_BUFFER_SEEK, 0);
                    bundle.putInt(BUNDLE_SEEK_IN_BUFFER, 0);
                    bundle.putInt(BUNDLE_SEEK_ACCURATE_SEEK, 0);
                    bundle.putInt(BUNDLE_SEEK_CURRENT_POS, (int) player.getCurrentPosition());
                    bundle.putInt(BUNDLE_SEEK_BUFFER_SIZE, (int) player.nativeGetPlayerInfoInt
                            (PLAYER_INFO_SEEK_BUFFER_SIZE));
                    bundle.putInt(BUNDLE_SEEK_CONSUMED, (int) player.nativeGetPlayerInfoInt
                            (PLAYER_INFO_SEEK_TIME_CONSUMED));
                    bundle.putInt(BUNDLE_SEEK_AVSEEK_RESULT, (int) player.nativeGetPlayerInfoInt
                            (PLAYER_INFO_SEEK_RESULT));
                    bundle.putString(BUNDLE_INFO_SERVICE_IP, player.getServiceIP());
                    sqmCallback(MEDIA_SEEK, bundle);

                    if (mOnSeekCompleteListener != null) {
                        mOnSeekCompleteListener.onSeekComplete(iMediaPlayer);
                    }
                } catch (Exception e) {
                    Log.e("[6dof]", "onSeekComplete process error: " + e);
                }
            }
        });

        // Records the service URL when HTTP opens and the IP when TCP opens, so the error, stuck
        // and completion bundles can report them. Every event code returns true.
        mPlayer.setOnNativeInvokeListener(new FVMediaPlayer.OnNativeInvokeListener() {
            @Override
            public boolean onNativeInvoke(int what, Bundle bundle) {
                switch (what) {
                    case 2: // http opened
                        try {
                            String url = bundle.getString("url", "");
                            mPlayer.setServiceURL(url);
                            Log.i("[6dof]", "EVENT_DID_HTTP_OPEN: url = " + mPlayer.getServiceURL());
                        } catch (Exception e) {
                            Log.e("[6dof]", "onNativeInvoke process error: " + e);
                        }
                        return true;
                    case 131074: // tcp opened
                        try {
                            String ip = bundle.getString("ip", "");
                            mPlayer.setServiceIP(ip);
                            Log.i("[6dof]", "CTRL_DID_TCP_OPEN: ip = " + mPlayer.getServiceIP());
                        } catch (Exception e) {
                            Log.e("[6dof]", "onNativeInvoke process error: " + e);
                        }
                        return true;
                    default:
                        break;
                }
                return true;
            }
        });

        setDefaultPlayerOptions();
    }

    /**
     * Query keys passed to nativeGetPlayerInfoInt for the timing and seek metrics reported in the
     * bundles.
     */
    private static final int PLAYER_INFO_DNS_CONSUME_TYPE = 1;
    private static final int PLAYER_INFO_GSLB_SCHEDULED_TYPE = 2;
    private static final int PLAYER_INFO_M3U8_PARSED_CONSUME_TYPE = 3;
    private static final int PLAYER_INFO_TCP_OPEN_CONSUME_TYPE = 4;
    private static final int PLAYER_INFO_MEDIA_OPEN_MS_TYPE = 5;
    private static final int PLAYER_INFO_FIRST_SEEK_MS = 6;
    private static final int PLAYER_INFO_MEDIA_INFO_FOUND_MS = 7;
    private static final int PLAYER_INFO_START_CMD_RECEIVED = 8;
    private static final int PLAYER_INFO_DECODER_INIT_MS = 9;
    private static final int PLAYER_INFO_FIRST_VIDEO_RECEIVED_MS = 10;
    private static final int PLAYER_INFO_FIRST_VIDEO_DECODED_MS = 11;
    private static final int PLAYER_INFO_FIRST_VIDEO_RENDERED_MS = 12;
    private static final int PLAYER_INFO_PROXCY_HINT = 13;
    private static final int PLAYER_INFO_SEEK_POS = 20;
    private static final int PLAYER_INFO_SEEK_BUFFER_SIZE = 21;
    private static final int PLAYER_INFO_SEEK_TIME_CONSUMED = 22;
    private static final int PLAYER_INFO_SEEK_RESULT = 23;

    /**
     * Written at buffering start (701) and read at buffering end (702) to measure the stall and
     * report the byte rate seen when it began.
     */
    private long mLastBufferingStartTime;
    private long mStuckDownloadByterate;
    /**
     * Handles the info codes this wrapper cares about and forwards most of them, and any other
     * code, to the app listener. It always returns false.
     */
    private boolean onInfoProcess(IFVMediaPlayer iMediaPlayer, int what, int extra) {
        switch (what) {
            case 3: { // video rendering started
                FVMediaPlayer player = (FVMediaPlayer) iMediaPlayer;
                Bundle bundle = new Bundle();
                extractMediaInfo(player, bundle);

                bundle.putString(BUNDLE_INFO_SERVICE_IP, player.getServiceIP());
                bundle.putString(BUNDLE_INFO_SERVICE_HOSTNAME, player.nativeGetHostName());
                bundle.putInt(BUNDLE_INFO_VIDEO_CACHEMS, (int) player.getVideoCachedDuration());
                bundle.putInt(BUNDLE_INFO_AUDIO_CACHEMS, (int) player.getAudioCachedDuration());
                bundle.putString(BUNDLE_INFO_FFRAME_TIME, Long.toString(player
                        .getPlayerPrepareTime()));
                bundle.putInt(BUNDLE_INFO_PLAYER_CREATE_MS, (int) player.getPlayerCreateTime());
                bundle.putInt(BUNDLE_INFO_DNS_CONSUME, (int) player
                        .nativeGetPlayerInfoInt(PLAYER_INFO_DNS_CONSUME_TYPE));
                bundle.putInt(BUNDLE_INFO_GSLB_SCHEDULED, (int) player
                        .nativeGetPlayerInfoInt(PLAYER_INFO_GSLB_SCHEDULED_TYPE));
                bundle.putInt(BUNDLE_INFO_M3U8_PARSED_CONSUME, (int) player
                        .nativeGetPlayerInfoInt(PLAYER_INFO_M3U8_PARSED_CONSUME_TYPE));
                bundle.putInt(BUNDLE_INFO_TCP_OPEN_CONSUME, (int) player
                        .nativeGetPlayerInfoInt(PLAYER_INFO_TCP_OPEN_CONSUME_TYPE));
                bundle.putInt(BUNDLE_INFO_MEDIA_OPEN_MS, (int) player
                        .nativeGetPlayerInfoInt(PLAYER_INFO_MEDIA_OPEN_MS_TYPE));
                bundle.putInt(BUNDLE_INFO_FIRST_SEEK_MS, (int) player
                        .nativeGetPlayerInfoInt(PLAYER_INFO_FIRST_SEEK_MS));
                bundle.putInt(BUNDLE_INFO_MEDIA_INFO_FOUND_MS, (int) player
                        .nativeGetPlayerInfoInt(PLAYER_INFO_MEDIA_INFO_FOUND_MS));
                bundle.putInt(BUNDLE_INFO_START_CMD_RECEIVED, (int) player
                        .nativeGetPlayerInfoInt(PLAYER_INFO_START_CMD_RECEIVED));
                bundle.putInt(BUNDLE_INFO_DECODER_INIT_MS, (int) player
                        .nativeGetPlayerInfoInt(PLAYER_INFO_DECODER_INIT_MS));
                bundle.putInt(BUNDLE_INFO_FIRST_VIDEO_RECEIVED_MS, (int) player
                        .nativeGetPlayerInfoInt(PLAYER_INFO_FIRST_VIDEO_RECEIVED_MS));
                bundle.putInt(BUNDLE_INFO_FIRST_VIDEO_DECODED_MS, (int) player
                        .nativeGetPlayerInfoInt(PLAYER_INFO_FIRST_VIDEO_DECODED_MS));
                bundle.putInt(BUNDLE_INFO_FIRST_VIDEO_RENDERED_MS, (int) player
                        .nativeGetPlayerInfoInt(PLAYER_INFO_FIRST_VIDEO_RENDERED_MS));
                bundle.putInt(BUNDLE_INFO_PROXCY_HINT, (int) player.nativeGetPlayerInfoInt
                        (PLAYER_INFO_PROXCY_HINT));
                sqmCallback(MEDIA_INFO_VIDEO_RENDERING_START, bundle);
                // Done at each rendering start, so after a stream switch the render uses the new
                // player.
                mRender.setPlayer(mPlayer);
                if (mVideoType == FVVideoType.FV_VIDEO_VR) {
                    // The VR streams are created only once, when none exist yet, and are then kept
                    // across switches.
                    if (mVRStreams == null) {
                        mVRStreams = new VRStreamsInfo();
                        if (CenterPos0 != -1 || CenterPos1 != -1 || ExtraParams0 != -1 ||
                                ExtraParams1 != -1) {
                            mVRStreams.setVRParam(ExtraParams0, ExtraParams1, CenterPos0,
                                    CenterPos1);
                        }
                        mRender.setVRStreams(mVRStreams);
                    }
                }
                // The sensor and auto-move threads start only when not already alive, since this
                // code repeats after every stream switch.
                if (mSensorIP != null && mSensorPort > 0
                        && (mSensorThread == null || !mSensorThread.isAlive())) {
                    mSensorThread = new Thread(mSensorRunnable);
                    mSensorThread.start();
                }
                if (mEnableAutoMove && (mAutoMoveThread == null || !mAutoMoveThread.isAlive())) {
                    mAutoMoveThread = new Thread(mAutoMovingRunable);
                    mAutoMoveThread.start();
                }
                if (mOnInfoListener != null) {
                    mOnInfoListener.onInfo(iMediaPlayer, what, extra);
                }
                // Restores continuous drawing, which destroyInternal set to when-dirty during a
                // switch.
                mGLSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
            }
            break;
            case 701: { // buffering start
                FVMediaPlayer player = (FVMediaPlayer) iMediaPlayer;
                mLastBufferingStartTime = System.currentTimeMillis();
                mStuckDownloadByterate = player.getReadByterate();
                if (mOnInfoListener != null) {
                    mOnInfoListener.onInfo(iMediaPlayer, what, extra);
                }
            }
            break;
            case 702: { // buffering end
                // For example, a stall that starts at 10,000 ms and ends at 10,800 ms is not
                // reported, but one ending at 11,500 ms is. The app listener gets 702 in both
                // cases.
                if (System.currentTimeMillis() - mLastBufferingStartTime > 1000) {
                    FVMediaPlayer player = (FVMediaPlayer) iMediaPlayer;
                    Bundle bundle = new Bundle();
                    bundle.putString(BUNDLE_INFO_SERVICE_IP, player.getServiceIP());
                    bundle.putString(BUNDLE_INFO_SERVICE_URL, player.getServiceURL());
                    bundle.putInt(BUNDLE_INFO_STUCK_START_VIDEO_CACHEMS,
                            (int) player.getStuckStartVideoCache());
                    bundle.putInt(BUNDLE_INFO_STUCK_START_AUDIO_CACHEMS,
                            (int) player.getStuckStartAudioCache());
                    bundle.putInt(BUNDLE_INFO_STUCK_END_VIDEO_CACHEMS,
                            (int) player.getStuckEndVideoCache());
                    bundle.putInt(BUNDLE_INFO_STUCK_END_AUDIO_CACHEMS,
                            (int) player.getStuckEndAudioCache());
                    bundle.putInt(BUNDLE_INFO_STUCK_POINT, player.getStuckPoint());
                    bundle.putLong(BUNDLE_INFO_STUCK_PTS, player.getStuckPts());
                    bundle.putInt(BUNDLE_INFO_STUCK_START_THRESHOLD, player.getStuckStartThreshold());
                    bundle.putInt(BUNDLE_INFO_DOWNLOAD_BYTERATE, (int)mStuckDownloadByterate);
                    sqmCallback(MEDIA_INFO_STUCK, bundle);
                }
                if (mOnInfoListener != null) {
                    mOnInfoListener.onInfo(iMediaPlayer, what, extra);
                }
            }
            break;
            case 40001: // boundary view reached
                if (mViewportStateListener != null) {
                    // extra equal to 1 means the boundary was reached; any other value means it
                    // was not.
                    mViewportStateListener.onReachBoundaryView(iMediaPlayer, extra == 1);
                }
                break;
            case 40002: // bullet time event
                if (mBulletTimeStateListener != null) {
                    // Only extra 0 (start) and 1 (completion) reach the listener; other values are
                    // dropped.
                    if (extra == 0) {
                        mBulletTimeStateListener.onStart(iMediaPlayer);
                    }
                    if (extra == 1) {
                        mBulletTimeStateListener.onCompletion(iMediaPlayer);
                    }
                }
                break;
            case 40003: // extra params loaded
                // extra 0 loads the extended video parameters and extra 1 loads the VR user data.
                // Other values do nothing.
                if (extra == 0) {
                    ExtVideoParam param = mPlayer.nativeGetExtVideoParam();
                    if (mVideoParams == null && param != null) {
                        mVideoParams = param;
                        // The sensitivity is halved for fvr and halved again for simple DIBR
                        // unless transitions are disabled. Each player starts again from the
                        // value setSwitchViewSensitivity set, so the halving applies once.
                        mSwitchViewSensitivity = mSetSwitchViewSensitivity;
                        if (mVideoParams != null && mVideoParams.is_fvr) {
                            mSwitchViewSensitivity /= 2;
                        }
                        // For example, a set value of 1.0 with both flags true and transitions
                        // enabled becomes 0.5 and then 0.25.
                        if (mVideoParams.is_simple_dibr && !mDisableViewTransition) {
                            mSwitchViewSensitivity *= 0.5f;
                        }
                    }

                    // The default view is taken from the player only when no caller or switch has
                    // set one.
                    if (mDefaultViewPort == -1) {
                        mDefaultViewPort = mPlayer.getCurrentView();
                        Log.i("[6dof]", "start view: " + mDefaultViewPort);
                    }

                    mRender.setExtVideoParam(mVideoParams);

                    // Passes the camera count and game option to the app as two extra info codes,
                    // 40004 and 40005, that do not come from the player.
                    if (mOnInfoListener != null) {
                        mOnInfoListener.onInfo(mPlayer, 40004,
                                mVideoParams.camera_num);
                        mOnInfoListener.onInfo(mPlayer, 40005,
                                mVideoParams.game_option);
                    }
                }
                if (extra == 1) {
                    // The VR user data replaces any earlier VR streams, gets the stored VR
                    // parameters when any is set, and is kept for later rendering starts.
                    VRStreamsInfo info = mPlayer.nativeGetVRUserData();
                    if (CenterPos0 != -1 || CenterPos1 != -1 || ExtraParams0 != -1 ||
                            ExtraParams1 != -1) {
                        info.setVRParam(ExtraParams0, ExtraParams1, CenterPos0, CenterPos1);
                    }
                    mRender.setVRStreams(info);
                    mVRStreams = info;
                }
                break;
            case 40006: { // game info
                // The event's extra is passed straight through as the argument of
                // nativeGetGameInfo.
                GameInfo game = mPlayer.nativeGetGameInfo(extra);
                mRender.setGameInfo(game);
                if (mOnInfoListener != null) {
                    mOnInfoListener.onInfo(iMediaPlayer, what, extra);
                }
            }
            break;
            case 30001: // download byterate
                if (mDownloadByterateListener != null) {
                    mDownloadByterateListener.onByterate(iMediaPlayer, extra);
                }
                break;
            // Any code not handled above is forwarded unchanged.
            default:
                if (mOnInfoListener != null) {
                    mOnInfoListener.onInfo(iMediaPlayer, what, extra);
                }
        }
        return false;
    }

    public boolean isPlayingEnhanceStream() {
        if (mRender != null) {
            return mRender.isPlayingEnhanceStream();
        }
        return false;
    }

    public long getDownloadByteRate() {
        if (mPlayer != null) {
            return mPlayer.getReadByterate();
        }
        return 0;
    }

    public void setSharpness(boolean enable, float value) {
        if (mRender != null) {
            mRender.setSharpness(enable, value);
        }
    }

    public float getSharpness() {
        if (mRender != null) {
            return mRender.getSharpness();
        }
        return 0.0f;
    }

    public boolean getSharpenEnabled() {
        if (mRender != null) {
            return mRender.getSharpEnable();
        }
        return false;
    }

    public void setEnableTouchZoomTranslate(boolean enableTouch) {
        mEnableTouchZoomTranslate = enableTouch;
    }

    public void setEnableSingleTouchZoomTranslate(boolean enabled) {
        mEnableSingleTouchZoomTranslate = enabled;
    }

    public void setEnableKeyMoveY(boolean enabled) {
        mEnableKeyMoveY = enabled;
    }

    /**
     * Forwards to the render and returns false while there is no render. The same holds for
     * coordinateNormalize below.
     */
    public boolean coordinateConvert(float[] x, boolean toView) {
        if (mRender != null) {
            return mRender.coordinateConvert(x, toView);
        }
        return false;
    }

    public boolean coordinateNormalize(float[] xAndy) {
        if (mRender != null) {
            return mRender.normalize(xAndy);
        }
        return false;
    }

    /**
     * mTouchFingers counts the pointers down. mTouchOrgDist is the finger spacing when the second
     * finger went down. mFingersAvail says whether mLastTouchPos holds a valid previous position
     * for a one-finger delta.
     */
    private int mTouchFingers = 0;
    private float mTouchOrgDist = 0;
    private boolean mFingersAvail = false;
    private float[][] mLastTouchPos = {{0, 0}, {0, 0}};

    /**
     * Euclidean distance between pointers 0 and 1, so it needs at least two pointers. For example,
     * (0,0) and (3,4) give 5.
     */
    private float touchSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Pointer 1's slot is updated only when two or more fingers are counted; otherwise it keeps
     * its old value.
     */
    private void saveLastTouchPos(MotionEvent event, int fingers) {
        mLastTouchPos[0][0] = event.getX(0);
        mLastTouchPos[0][1] = event.getY(0);

        if (fingers > 1) {
            mLastTouchPos[1][0] = event.getX(1);
            mLastTouchPos[1][1] = event.getY(1);
        }
    }

    /**
     * Sets both values. When the next player loads its extra params, the value in effect is
     * recomputed from the set value.
     */
    public void setSwitchViewSensitivity(float sensitivity) {
        mSwitchViewSensitivity = sensitivity;
        mSetSwitchViewSensitivity = sensitivity;
    }

    public void setZoomSensitivity(float sensitivity) {
        mZoomSensitivity = sensitivity;
    }

    public void setZoomTranslateSensitivity(float sensitivity) {
        mZoomTranslateSensitivity = sensitivity;
    }

    /**
     * The render scale captured when the second finger went down. Pinch ratios multiply this
     * value, not the current size.
     */
    private float mStartZoomSize = 1.0f;

    public boolean isZooming() {
        return mZooming;
    }

    /**
     * The gesture detector sees every event first, and its onScroll takes mLock itself, so the
     * detector call must stay outside the locked section below.
     */
    public void handleOnTouch(View v, MotionEvent event) {
        mGesture.onTouchEvent(event);
        int action;
        float ratio;

        mLock.lock();
        action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // One finger down marks a drag in the render and starts a player scroll when
                // single-touch zoom translate handles one-finger motion.
                mRender.mDragHappened = true;
                mTouchFingers = 1;
                if (mEnableSingleTouchZoomTranslate) {
                    onScrollStart();
                }
                saveLastTouchPos(event, 1);
                mFingersAvail = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mTouchFingers >= 2) {
                    // mTouchOrgDist is the spacing saved when the second finger went down. If
                    // that spacing was 0, the ratio becomes infinite or NaN.
                    ratio = touchSpacing(event) / mTouchOrgDist;

                    // Damps the pinch change to 70% and then scales it by the zoom sensitivity.
                    // For example, spacing from 200 to 300 gives a raw 1.5, then 1.35, and with
                    // sensitivity 2 it gives 1.7.
                    ratio = 1.0f + (ratio - 1.0f) * 0.7f < 0 ? 0 : 1.0f + (ratio - 1.0f) * 0.7f;
                    ratio = 1.0f + (ratio - 1.0f) * mZoomSensitivity;

                    float dx0 = event.getX(0) - mLastTouchPos[0][0];
                    float dy0 = event.getY(0) - mLastTouchPos[0][1];
                    float dx1 = event.getX(1) - mLastTouchPos[1][0];
                    float dy1 = event.getY(1) - mLastTouchPos[1][1];

                    // Pans by the average movement of both fingers, negated, as a fraction of the
                    // view size. For example, dx0 10 and dx1 30 on a 1000-pixel-wide view give
                    // offsetX -40/2000 = -0.02.
                    if (mFlingEnabled && mEnableTouchZoomTranslate && mZooming) {
                        float offsetX = -(dx0 + dx1) * mZoomTranslateSensitivity / (v.getWidth() * 2);
                        float offsetY = -(dy0 + dy1) * mZoomTranslateSensitivity / (v.getHeight() * 2);
                        mRender.zoomTranslate(offsetX, offsetY);
                    }

                    // The first two-finger move only arms zooming. The size changes from the next
                    // move on.
                    if (!mZooming) {
                        mZooming = true;
                    } else {
                        if (mPinchEnabled) {
                            mRender.setZoomSize(ratio * mStartZoomSize);
                            float[] zoomConfig = mRender.getZoomConfig();
                            Log.i("[6dof]", "zoomSize = " + zoomConfig[0] + ", center = (" +
                                    zoomConfig[1] + ", " + zoomConfig[2] + ")");
                        }
                    }
                    saveLastTouchPos(event, 2);
                } else if (mFlingEnabled && mTouchFingers == 1 && mEnableSingleTouchZoomTranslate) {
                    if (mFingersAvail) {
                        // The picture counts as zoomed when it is above 1.1 times the minimum. For
                        // example, with a minimum of 1.0, a size of 1.2 pans while 1.05 switches
                        // the view.
                        boolean zoom = mRender.getZoomSize() > mRender.getMinZoomSize() * 1.1f;
                        if (zoom) {
                            float dx = event.getX(0) - mLastTouchPos[0][0];
                            float dy = event.getY(0) - mLastTouchPos[0][1];
                            // The one-finger delta is doubled so that the two-finger formula gives
                            // the same pan. For example, dx 20 on a 1000-pixel-wide view with
                            // sensitivity 1 gives offsetX -0.02.
                            float offsetX = -(dx + dx) * mZoomTranslateSensitivity / (v.getWidth() * 2);
                            float offsetY = -(dy + dy) * mZoomTranslateSensitivity / (v.getHeight() * 2);
                            mRender.zoomTranslate(offsetX, offsetY);
                            Log.i("[6dof]", "one finger zoom translate: dx = " + offsetX +
                                    ", " + offsetY);
                        } else {
                            if (mPlayer != null) {
                                float dx = event.getX(0) - mLastTouchPos[0][0];
                                // Moving the finger right gives a negative view delta, the same
                                // sign as the onScroll path. For example, dx -50 on a
                                // 1000-pixel-wide view switches by 0.05.
                                mPlayer.switchView(-dx * mSwitchViewSensitivity / mGLSurfaceView
                                        .getWidth());
                            }
                        }
                    }
                    // One-finger moves set mFingersAvail again, so after a pointer goes up the
                    // first move only records a position instead of jumping.
                    saveLastTouchPos(event, 1);
                    mFingersAvail = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Lifting the last finger clears the drag mark and, in single-touch mode, ends the
                // player scroll.
                mRender.mDragHappened = false;
                mTouchFingers = 0;
                if (mEnableSingleTouchZoomTranslate) {
                    onScrollEnd();
                }
                mFingersAvail = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Records the spacing and scale the pinch will be measured against.
                mRender.mDragHappened = true;
                ++mTouchFingers;
                mTouchOrgDist = touchSpacing(event);
                mStartZoomSize = mRender.getCurrentScale();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                --mTouchFingers;
                // Going back to one finger ends zooming and clears the last position, so the
                // remaining finger's first move does not pan or switch by the gap.
                if (mTouchFingers == 1) {
                    mZooming = false;
                    mFingersAvail = false;
                }
                break;
            default:
                break;
        }
        mLock.unlock();
    }

    public boolean isCodecSupported(int videoWidth, int videoHeight, int videoFps, float fov) {
        if (mPlayer != null) {
            return mPlayer.isCodecSupported(videoWidth, videoHeight, videoFps, fov);
        }
        return false;
    }

    /**
     * Also saved in the config, so configPlayer applies it again to a player made by a stream
     * switch.
     */
    public void setLogLevel(int level) {
        mPlayer.setLogLevel(level);
        mPlayerConfig.mLogLevel = level;
        mRender.setLogLevel(level);
    }

    public void setVRProjFlag(boolean use) {
        mRender.setVRProjFlag(use);
    }

    /**
     * Ignored for video types other than VR and RECT.
     */
    public void setVRRect(float[] rectRange) {
        if (mVideoType == FVVideoType.FV_VIDEO_VR || mVideoType == FVVideoType.FV_VIDEO_RECT) {
            mRender.setVRRect(rectRange);
        }
    }
    /**
     * Stored for onReset and resetViewAndZoom, and passed to the current player.
     */
    public void setDefaultViewPort(float defaultViewPort) {
        mDefaultViewPort = defaultViewPort;
        mPlayer.setDefaultViewport(defaultViewPort);
    }
    public void setContentMode(FVAbsRender.FVRenderMode mode) {
        mRender.setContentMode(mode);
    }

    public float getCurrentScale() {
        return mRender.getCurrentScale();
    }

    public void setPinchMaxScale(float scale) {
        mRender.setPinchMaxScale(scale);
    }

    public float getPinchMaxScale() {
        return mRender.getPinchMaxScale();
    }

    /**
     * Returns null unless the status is started or paused; the bullet stream info below follows
     * the same rule.
     */
    public GameInfo getGameInfo(int gameTime) {
        if (mStatus == STATUS_PAUSED || mStatus == STATUS_STARTED) {
            return mPlayer.nativeGetGameInfo(gameTime);
        }
        return null;
    }

    public BulletStreamInfo getBulletStreamInfo() {
        if (mStatus == STATUS_PAUSED || mStatus == STATUS_STARTED) {
            return mPlayer.nativeGetBulletStreamInfo();
        }
        return null;
    }

    /**
     * Reads fixed 64-byte text messages from a TCP sensor server until the player is gone or
     * stopped. Each message switches the view and pauses or resumes playback. Exceptions inside a
     * message are logged and the loop continues; a connect failure ends the thread.
     */
    Runnable mSensorRunnable = new Runnable() {
        @Override
        public void run() {
            Socket socket;
            InputStream in;
            try {
                socket = new Socket(mSensorIP, mSensorPort);
                in = socket.getInputStream();
                byte[] buf = new byte[65];    // max 64 bytes
                long lastMoveTime = 0;
                boolean lastPaused = false;
                while (mPlayer != null && mStatus != STATUS_STOPPED) {
                    try {
                        long startTime = System.currentTimeMillis();
                        int pos = 0;
                        while (pos < 64) {
                            // A read may return only part of the message, so the next read goes
                            // on at pos for the remaining 64 - pos bytes.
                            int count = in.read(buf, pos, 64 - pos);
                            if (count < 0) {
                                Thread.sleep(10);
                                continue;
                            }
                            pos += count;
                        }
                        // Spaces messages at least 5 ms apart. For example, a read that took 2 ms
                        // is followed by a 3 ms sleep.
                        int consumeTime = (int) (System.currentTimeMillis() - startTime);
                        if (consumeTime < 5) {
                            Thread.sleep(5 - consumeTime);
                        }
                        // Checked again after the blocking read, since the player may have stopped
                        // or been released meanwhile.
                        if (mPlayer == null || mStatus == STATUS_STOPPED) {
                            break;
                        }
                        // pos is 64 here, so the zero goes into the spare 65th byte. new String
                        // then decodes all 65 bytes with the platform default charset.
                        buf[pos] = 0;
                        String data = new String(buf);
                        Log.i("6dof", "sensor data: " + data);
                        int leftPos = data.indexOf("move: ");
                        // A message without the marker counts as no movement and resumes the
                        // player.
                        if (leftPos < 0) {
                            mHandMoving = false;
                            mPlayer.start();
                            continue;
                        }
                        leftPos += "move: ".length();
                        data = data.substring(leftPos);
                        String[] elms = data.split(",");
                        Log.i("6dof", "sensor data length: " + elms.length);
                        // At least seven comma-separated fields must follow the marker. Fields 0
                        // and 1 are the current deltas, 3 and 4 the last deltas, and 5 and 6 the
                        // current and previous velocities.
                        if (elms.length < 7) {
                            Log.e("6dof", "error sensor data !!!");
                            continue;
                        }
                        try {
                            float deltaX = Float.parseFloat(elms[0]);
                            float deltaY = Float.parseFloat(elms[1]);
                            float lastDeltaX = Float.parseFloat(elms[3]);
                            float lastDeltaY = Float.parseFloat(elms[4]);
                            float curVelocity = Float.parseFloat(elms[5]);
                            float preVelocity = Float.parseFloat(elms[6]);
                            // Any one limit stops movement and resumes playback. For example, a
                            // previous velocity of 0.7 or a last X delta of 600 forces a stop.
                            boolean forceStop = preVelocity > 0.6
                                    || Math.abs(lastDeltaX) > 500
                                    || Math.abs(lastDeltaY) > 1000
                                    || Math.abs(curVelocity) > 400;
                            if (forceStop) {
                                mHandMoving = false;
                                mPlayer.start();
                                Log.i("6dof", "sensor stop, player start.");
                                continue;
                            }

                            // Only clearly horizontal motion switches the view. For example,
                            // deltaX 60 with sensitivity 1 switches by 0.1.
                            if (Math.abs(deltaX) > 0.5 && Math.abs(deltaY) < 2) {
                                mPlayer.switchView(deltaX * mSwitchViewSensitivity / 600);
                                mHandMoving = true;
                                lastMoveTime = System.currentTimeMillis();
                            } else {
                                // Movement counts as ongoing until more than 1000 ms pass without
                                // a qualifying move.
                                if (lastMoveTime > 0) {
                                    if (System.currentTimeMillis() - lastMoveTime > 1000) {
                                        mHandMoving = false;
                                    }
                                }
                            }
                            // lastPaused makes sure this thread resumes only a pause that it made
                            // itself.
                            if (mMovePause && mHandMoving && mStatus != STATUS_PAUSED) {
                                mPlayer.pause();
                                mStatus = STATUS_PAUSED;
                                lastPaused = true;
                                Log.i("6dof", "sensor avail, player pause.");
                            } else if (mPlayer.isPaused() && lastPaused) {
                                mPlayer.start();
                                mStatus = STATUS_STARTED;
                                lastPaused = false;
                                Log.i("6dof", "sensor stop, player start.");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.i("6dof", "sensor error: " + e.toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i("6dof", "sensor error: " + e.toString());
                    }
                }
                socket.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Takes effect at the next video rendering start, which is when the sensor thread is started.
     */
    public void setSensorServer(String ip, int port) {
        mSensorIP = ip;
        mSensorPort = port;
        Log.i("6dof", "set sensor server: " + ip + ":" + port);
    }

    /**
     * Silently ignored while either the player or the render is missing. The saved URL is what
     * prepareSync checks and what the error recovery reopens.
     */
    public void setDataSource(String path) throws IOException, IllegalArgumentException,
            SecurityException, IllegalStateException {
        if (mPlayer == null || mRender == null) {
            return;
        }
        mSourceUrl = path;
        mPlayer.setDataSource(mSourceUrl);
    }
    private String mSourceUrl;
    /**
     * Every 20 s without hand movement, starts a bullet time from the current view with a random
     * span. Hand movement restarts the timer with 60 s, and after each automatic move the next
     * wait is 15 s. The lock is released before each 10 ms sleep so other threads can take it.
     */
    Runnable mAutoMovingRunable = new Runnable() {
        @Override
        public void run() {
            long startTime = System.currentTimeMillis();
            int timeOut = 20000;
            boolean moving = false;
            while (true) {
                mLock.lock();
                if (isStopped()) {
                    mLock.unlock();
                    break;
                }
                int timePassed = (int) (System.currentTimeMillis() - startTime);
                if (timePassed > timeOut) {
                    startTime = System.currentTimeMillis();
                    moving = true;
                }

                if (mHandMoving) {
                    startTime = System.currentTimeMillis();
                    timeOut = 60000; // stop 1 min
                    moving = false;
                }

                if (moving) {
                    float fCurView = mPlayer.getCurrentView();
                    // Math.random is in [0,1), so the span lies in [0.4,1). For example, 0.3
                    // becomes 0.4, giving a 1200 ms bullet time whose fourth argument is true
                    // because 0.4 is below 0.5.
                    float fMoveSpan = (float) Math.random();
                    fMoveSpan = Math.max(fMoveSpan, 0.4f);
                    Log.i("6dof", "auto move, start from " + fCurView + ", move distance " + fMoveSpan);
                    mPlayer.startBulletTime((int) (Math.abs(fMoveSpan) * 3000), fCurView, fMoveSpan,
                            !((fMoveSpan - 0.5f) >= 0), true);
                    timeOut = 15000; // 15s;
                    moving = false;
                }
                mLock.unlock();

                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Acts only from IDLE or STOPPED and when a source is set; otherwise it does nothing. It
     * starts asynchronous preparation, and completion arrives through onPrepared, which moves the
     * status to STATUS_PREPARED.
     */
    public void prepareSync() {
        if (mPlayer == null || mSourceUrl == null) {
            return;
        }
        mLock.lock();
        if (mStatus == STATUS_IDLE || mStatus == STATUS_STOPPED) {
            if (mOnStateListener != null) {
                mOnStateListener.onStateChanged(mStatus, STATUS_PREPARING);
            }
            mStatus = STATUS_PREPARING;
            try {
                // Prepare
                if (mEnableKeyMoveY) {
                    mRender.setMinZoomRatio(1.3f);
                    mRender.zoomTranslate(0.0f, 0.02f);
                }
                mPlayer.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mLock.unlock();
    }

    /**
     * doSwitchStream sets this option on the new player before preparing it.
     */
    public void setSeekAtStart(int timeMS) {
        if (mPlayer == null) {
            return;
        }
        mPlayer.setOption(4, "seek-at-start", timeMS);
    }

    public void setIs360(int is360) {
        if (mPlayer == null) {
            return;
        }
        mPlayer.setOption(4, "is_360", is360);
    }

    /**
     * Under mLock so the call cannot reach a player that is being released on another thread; the
     * next two methods work the same way.
     */
    public void switchView(float delta) {
        mLock.lock();
        if (mPlayer != null) {
            mPlayer.switchView(delta);
        }
        mLock.unlock();
    }

    public void switchToViewport(float viewport) {
        mLock.lock();
        if (mPlayer != null) {
            mPlayer.switchToView(viewport);
        }
        mLock.unlock();
    }

    public int switchToKeyView(int idx, boolean anim) {
        mLock.lock();
        int ret = -1;
        if (mPlayer != null) {
            ret = mPlayer.switchToKeyView(idx, anim);
        }
        mLock.unlock();
        return ret;
    }

    /**
     * 0 until the extra params of the current player have loaded.
     */
    public int getKeyViewCount() {
        if (mVideoParams != null) {
            return mVideoParams.key_view_num;
        }
        return 0;
    }

    public void setLoops(int loops) {
        if (mPlayer != null) {
            mPlayer.setOption(4, "loop", loops);
        }
    }

    /**
     * The render's seek smoothing starts after the lock is released and is skipped when there is
     * no player.
     */
    public void seekTo(long time) {
        mLock.lock();
        if (mPlayer == null) {
            mLock.unlock();
            return;
        }
        mPlayer.seekTo(time);
        mLock.unlock();
        // Start seek smooth filter.
        mRender.startSeek();
    }

    /**
     * Returns -1 while there is no player; getCurrentPosition below does the same.
     */
    public long getDuration() {
        mLock.lock();
        if (mPlayer == null) {
            mLock.unlock();
            return -1;
        }
        long duration = mPlayer.getDuration();
        mLock.unlock();
        return duration;
    }

    public long getCurrentPosition() {
        mLock.lock();
        if (mPlayer == null) {
            mLock.unlock();
            return -1;
        }
        long pos = mPlayer.getCurrentPosition();
        mLock.unlock();
        return pos;
    }

    public String getJID() {
        if (mPlayer == null) {
            return null;
        }
        return mPlayer.getJID();
    }

    public String getSJID() {
        if (mPlayer == null) {
            return null;
        }
        return mPlayer.getSJID();
    }

    /**
     * True with no player, or with any status at or above STATUS_STOPPED.
     */
    public boolean isStopped() {
        return (mPlayer == null || mStatus >= STATUS_STOPPED);
    }

    public boolean isPlaying() {
        if (mPlayer == null) {
            return false;
        }
        return mPlayer.isPlaying();
    }

    /**
     * The speed is saved even without a player, so configPlayer applies it to the next one.
     */
    public void setSpeed(float speed) {
        mLock.lock();
        if (mPlayer != null) {
            mPlayer.setSpeed(speed);
        }
        mPlayerConfig.mPlaySpeed = speed;
        mLock.unlock();
    }

    public void setVolume(float leftVolume, float rightVolume) {
        mLock.lock();
        if (mPlayer != null) {
            mPlayer.setVolume(leftVolume, rightVolume);
        }
        mPlayerConfig.mLeftVolume = leftVolume;
        mPlayerConfig.mRightVolume = rightVolume;
        mLock.unlock();
    }

    // 是否禁用视图过渡
    public void disableViewTransition(boolean disable) {
        // Also decides, when the next player's extra params load, whether simple DIBR halves the
        // switch sensitivity.
        this.mDisableViewTransition = disable;
        if (this.mPlayer != null) {
            this.mPlayer.disableViewTransition(disable ? 1 : 0);
        }
    }

    public void setLiveStartSegment(int startSegId) {
        mLock.lock();
        if (mPlayer != null) {
            // IBR_AI uses a different option category and key spelling from the other types. The
            // value is also saved in the config.
            if (mVideoType == FVVideoType.FV_VIDEO_IBR_AI) {
                mPlayer.setOption(4, "live-start-index", startSegId);
            } else {
                mPlayer.setOption(1, "live_start_index", startSegId);
            }
        }
        mPlayerConfig.mLiveStartSegment = startSegId;
        mLock.unlock();
    }

    /**
     * stopRender true, which stop uses, cancels an in-progress switch so onPrepared treats the
     * next preparation as normal. Render, player and stream controller are stopped only from
     * paused or started. The status always ends as STOPPED, and the listener hears of it only when
     * it changed.
     */
    private synchronized void stopInternal(boolean stopRender) {
        if (mPlayer == null) {
            return;
        }
        mLock.lock();
        if (stopRender) {
            mSwitchStreaming = false;
        }

        if (mStatus == STATUS_PAUSED || mStatus == STATUS_STARTED) {
            mRender.stop();
            mPlayer.stop();
            Log.i("[6dof]", "player stopped.");
            if (mStreamController != null) {
                mStreamController.stop();
                mStreamController = null;
            }
        }
        if (mStatus != STATUS_STOPPED) {
            if (mOnStateListener != null) {
                mOnStateListener.onStateChanged(mStatus, STATUS_STOPPED);
            }
        }
        mStatus = STATUS_STOPPED;
        mLock.unlock();
    }

    public synchronized void stop() {
        stopInternal(true);
    }

    /**
     * Does nothing unless the player reports that it is playing.
     */
    public synchronized void pause() {
        if (mPlayer == null) {
            return;
        }
        mLock.lock();
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
            if (mOnStateListener != null) {
                mOnStateListener.onStateChanged(mStatus, STATUS_PAUSED);
            }
            mStatus = STATUS_PAUSED;
        }
        mLock.unlock();
    }

    public synchronized void start() {
        if (mPlayer == null) {
            return;
        }
        mLock.lock();
        // Calling start while already started calls the player again and reports STARTED to
        // STARTED.
        if (mStatus == STATUS_PREPARED || mStatus == STATUS_PAUSED || mStatus == STATUS_STARTED) {
            mPlayer.start();
            if (mOnStateListener != null) {
                mOnStateListener.onStateChanged(mStatus, STATUS_STARTED);
            }
            mStatus = STATUS_STARTED;
        }
        mLock.unlock();
    }

    public void resume() {
        start();
    }

    /**
     * Switches to when-dirty drawing first, then stops, detaches the surface and releases the
     * player. The saved surfaces are kept for resetPlayer, and mVideoParams is cleared so the next
     * player recomputes the sensitivity.
     */
    private synchronized void destroyInternal(boolean stopRender) {
        try {
            mGLSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
            stopInternal(stopRender);
            mLock.lock();
            if (mPlayer != null) {
                mPlayer.setSurface(null);
                Log.i("[6dof]", "player release started.");
                mPlayer.release();
                Log.i("[6dof]", "player release finished.");
                mPlayer = null;
                mVideoParams = null;
                if (mStreamController != null) {
                    mStreamController.stop();
                    mStreamController = null;
                }
            }
            mLock.unlock();
        } catch (Exception e) {
            Log.e("[6dof]", "Player destroy error: " + e);
        }
    }


    public synchronized void destroy() {
        destroyInternal(true);
    }

    /**
     * Pans the render vertically without any zoom-size check.
     */
    public void moveY(float delta) {
        mRender.zoomTranslate(0.0f, delta);
    }

    /**
     * Zooms about the centre. For example, delta 0.05 zooms by 1.05 and -0.05 by 0.95.
     */
    public void moveZ(float delta) {
        mRender.startZoom(0.5, 0.5);
        mRender.zoom(1.0f + delta);
    }

    /**
     * 0 means no key-repeat session is running; otherwise it holds the time of the last left or
     * right key switch.
     */
    long mLastUpdateVidTime = 0;
    /**
     * Starts a player scroll, then waits until no key switch has happened for more than 40 ms,
     * ends the scroll and resets the timestamp to 0 so the next key press starts a new monitor.
     */
    Runnable mMonitorRunable = new Runnable() {
        @Override
        public void run() {
            mLock.lock();
            if (mPlayer != null) {
                mPlayer.scrollStart();
            }
            mLock.unlock();

            while (true) {
                try {
                    if (Math.abs(System.currentTimeMillis() - mLastUpdateVidTime) > 40) {
                        mLock.lock();
                        if (mPlayer != null) {
                            mPlayer.scrollEnd();
                        }
                        mLastUpdateVidTime = 0;
                        mLock.unlock();
                        break;
                    }
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Takes the monitor before mLock, as stop, destroy and reset do, since the enter key calls
     * pause or start.
     */
    public synchronized boolean handleKeyEvent(int keyCode, KeyEvent event) {
        mLock.lock();
        // Returns false while stopped; otherwise every key, handled or not, returns true.
        if (isStopped()) {
            mLock.unlock();
            return false;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                if (!mEnableKeyMoveY) {
                    // Up and down zoom 2% in or out about the centre unless key Y movement is
                    // enabled.
                    mRender.startZoom(0.5, 0.5);
                    mRender.zoom(1.02);
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (!mEnableKeyMoveY) {
                    mRender.startZoom(0.5, 0.5);
                    mRender.zoom(0.98);
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // The first press starts the monitor thread. Presses under 16 ms apart are
                // dropped, a press more than 100 ms after the last makes a discrete left switch,
                // and closer presses switch continuously. For example, a first press sees a
                // timestamp of 0 and switches left, and a press 50 ms later switches by 0.02 times
                // the sensitivity.
                if (mLastUpdateVidTime == 0) {
                    new Thread(mMonitorRunable).start();
                }
                if (System.currentTimeMillis() - mLastUpdateVidTime > 16) {
                    if (System.currentTimeMillis() - mLastUpdateVidTime > 100) {
                        mPlayer.switchViewLeft();
                    } else {
                        mPlayer.switchView(mSwitchViewSensitivity * 0.02f);
                    }
                    mHandMoving = true;
                    mLastUpdateVidTime = System.currentTimeMillis();
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // Mirrors the left key with switchViewRight and a negative continuous delta.
                if (mLastUpdateVidTime == 0) {
                    new Thread(mMonitorRunable).start();
                }
                if (System.currentTimeMillis() - mLastUpdateVidTime > 16) {
                    if (System.currentTimeMillis() - mLastUpdateVidTime > 100) {
                        mPlayer.switchViewRight();
                    } else {
                        mPlayer.switchView(mSwitchViewSensitivity * -0.02f);
                    }
                    mHandMoving = true;
                    mLastUpdateVidTime = System.currentTimeMillis();
                }
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                // pause and start take the monitor and mLock again, which the same thread may do
                // while holding both.
                if (mPlayer.isPlaying()) {
                    pause();
                } else {
                    start();
                }
                break;
            default:
                break;
        }

        mLock.unlock();
        return true;
    }

    /**
     * The returned player is replaced or released by resetPlayer, stream switches and destroy, so
     * callers should not keep it.
     */
    public FVMediaPlayer getPlayer() {
        return mPlayer;
    }

    public void setGestureListener(GestureDetector.SimpleOnGestureListener listener) {
        mGestureListener = listener;
    }

    public void setOnStateListener(OnStateListener listener) {
        mOnStateListener = listener;
    }

    public void setOnSurfaceListener(OnSurfaceListener listener) {
        mOnSurfaceListener = listener;
    }

    public void setOnPreparedListener(IFVMediaPlayer.OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnInfoListener(IFVMediaPlayer.OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    public void setOnCompletionListener(IFVMediaPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnSeekCompletionListener(IFVMediaPlayer.OnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }

    public void setOnBulletTimeStateListener(OnBulletTimeStateListener listener) {
        mBulletTimeStateListener = listener;
    }

    public void setOnViewportStateListener(OnViewportStateListener listener) {
        mViewportStateListener = listener;
    }

    public void setOnDownloadByterateListener(OnDownloadByterateListener listener) {
        mDownloadByterateListener = listener;
    }

    /**
     * Called with the extra value of info code 30001.
     */
    public interface OnDownloadByterateListener {
        void onByterate(IFVMediaPlayer iMediaPlayer, int Byterate);
    }

    /**
     * onStart gets bullet-time extra 0 and onCompletion gets extra 1.
     */
    public interface OnBulletTimeStateListener {
        void onStart(IFVMediaPlayer iMediaPlayer);

        void onCompletion(IFVMediaPlayer iMediaPlayer);
    }

    public interface OnViewportStateListener {
        void onReachBoundaryView(IFVMediaPlayer iMediaPlayer, boolean reach);
    }

    /**
     * onSurfaceReady gets only the first surface, after the player has been given both.
     */
    public interface OnSurfaceListener {
        void onSurfaceReady(Surface surface);

        void onSurfaceChanged(int width, int height);
    }

    /**
     * Called with the old and new STATUS_ value just before mStatus changes.
     */
    public interface OnStateListener {
        void onStateChanged(int oldState, int newState);
    }

    /**
     * Called with the detail code and action split from the player's extra. Its return value is
     * ignored.
     */
    public interface OnErrorListener {
        boolean onError(IFVMediaPlayer mp, int what, int detailCode, int action);
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    /**
     * Ignored while there is no player or the player is not playable.
     */
    public void showBulletTime(int time, float start, float span, boolean keepgoing, boolean
            allowPathDeviation) {
        if (mPlayer != null && mPlayer.isPlayable()) {
            mPlayer.startBulletTime(time, start, span, keepgoing, allowPathDeviation);
        }
    }

    /**
     * Returns 0 while there is no player.
     */
    public float getCurrentViewport() {
        if (mPlayer != null) {
            return mPlayer.getCurrentView();
        }
        return 0.0f;
    }

    public void setMaxZoomRatio(float ratio) {
        if (mRender != null) {
            mRender.setMaxZoomRatio(ratio);
        }
    }

    public boolean setZoomSize(float size) {
        if (mRender != null) {
            return mRender.setZoomSize(size);
        }
        return false;
    }

    public boolean setZoomCenter(float centerX, float centerY) {
        if (mRender != null) {
            return mRender.setZoomCenter(centerX, centerY);
        }
        return false;
    }

    public float[] getZoomInfo() {
        // return size, centerx, centery
        if (mRender != null) {
            return mRender.getZoomConfig();
        }
        return null;
    }

    public void setZoomInfo(float[] zoom) {
        if (mRender != null) {
            mRender.setZoomConfig(zoom);
        }
    }

    public boolean zoomTranslate(float dx, float dy) {
        if (mRender != null) {
            return mRender.zoomTranslate(dx, dy);
        }
        return false;
    }

    public void onResume() {
        // Resumes only when onPause paused the player, then clears the flag.
        if (mNeedToResume) {
            resume();
            mNeedToResume = false;
        }
    }

    public void onPause() {
        // Applies only to statuses above PREPARED, and only when the player is playing or in
        // bullet time.
        if (mPlayer != null && mStatus > STATUS_PREPARED) {
            if (mPlayer.isPlaying() || mPlayer.isInBulletTime()) {
                pause();
                mNeedToResume = true;
            }
        }
    }

    public void onDestroy() {
        destroy();
    }

    public void onReset() {
        if (mPlayer != null) {
            // Values outside 0 to 1, including the unset -1, leave the view unchanged.
            if (mDefaultViewPort >= 0 && mDefaultViewPort <= 1) {
                mPlayer.switchToView(mDefaultViewPort);
            }
        }
    }

    public void resetViewAndZoom() {
        if (mPlayer != null) {
            Log.i("6dof", "resetView to " + mDefaultViewPort);
            if (mDefaultViewPort >= 0 && mDefaultViewPort <= 1) {
                mPlayer.switchToView(mDefaultViewPort);
            }
        }

        // The zoom is reset even when there is no player.
        if (mRender != null) {
            mRender.resetOriginalZoom();
        }
    }

    public boolean isPinchEnabled() {
        return mPinchEnabled;
    }

    public void setPinchEnabled(boolean pinchEnabled) {
        mPinchEnabled = pinchEnabled;
    }

    public boolean isFlingEnabled() {
        return mFlingEnabled;
    }

    public void setFlingEnabled(boolean flingEnabled) {
        mFlingEnabled = flingEnabled;
    }

    public boolean isScrollZoomEnabled() {
        return mZoomScrollYEnabled;
    }

    public void setScrollZoomEnabled(boolean enabled) {
        // scroll to zoom only takes effect while single-touch zoom translate is disabled.
        mZoomScrollYEnabled = enabled;
    }

    /**
     * True from the second two-finger move until a finger lifts back to one. It is read by
     * isZooming and gates the two-finger pan.
     */
    private boolean mZooming = false;

    /**
     * Called from touch down, from gesture scroll start and from the key monitor. With no player
     * it does nothing, and the same holds for onScrollEnd.
     */
    public void onScrollStart() {
        if (mPlayer != null) {
            mPlayer.scrollStart();
        }
    }

    public void onScrollEnd() {
        if (mPlayer != null) {
            mPlayer.scrollEnd();
        }
    }

    // rtmp push stream
    private void setRtmpPacker() {
        // Set a rtmp packer.
        RtmpPacker packer = new RtmpPacker();
        packer.initAudioParams(44100, 16, false);
        mStreamController.setPacker(packer);
    }

    /**
     * The listener starts or stops the stream controller as the connection changes.
     */
    private void setNativeRtmpPush() {
        mRtmpSender = new RtmpNativeSendr();
        mRtmpSender.setSenderListener(mRtmpSenderListener);
        mStreamController.setSender(mRtmpSender);
    }

    public void setRtmpUrl(String url) {
        mRtmpUrl = url;
    }

    /**
     * Does nothing unless the recorder is enabled. It blocks the caller for up to about 1000
     * one-millisecond sleeps while the task posted by createRecorder creates the sender; if the
     * sender is still missing, nothing happens. setRtmpUrl must be called first.
     */
    public void startRecorder() {
        if (!mEnableRecorder) {
            return;
        }

        int triedTimes = 1000;
        while (triedTimes-- > 0 && mRtmpSender == null) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (mRtmpSender != null) {
            mRtmpSender.setAddress(mRtmpUrl);
            mRtmpSender.connect();
        }
    }

    // send rtmp callback
    private RtmpNativeSendr.OnSenderListener mRtmpSenderListener = new RtmpNativeSendr
            .OnSenderListener() {
        @Override
        public void onConnecting() {
            Log.i("[6dof][rtmp]", "start connecting.");
        }

        @Override
        public void onConnected() {
            Log.i("[6dof][rtmp]", "connected.");
            mStreamController.start();
        }

        @Override
        public void onDisConnected() {
            Log.i("[6dof][rtmp]", "disconnected.");
            mStreamController.stop();
        }

        @Override
        public void onPublishFail() {
            Log.i("[6dof][rtmp]", "failed to publish stream.");
        }

        @Override
        public void otherFail(String msg) {
            Log.i("[6dof][rtmp]", "failed to publish stream: " + msg);
        }
    };
}
