/*
 * STAND-IN for the native free-view media engine (a JNI player over native libraries that are not
 * part of this project). It decodes nothing. It keeps the state, position clock and viewpoint a
 * real engine keeps, answers the nativeGet* calls from that state, and reports the events
 * IMFreeViewPlayer waits for asynchronously on the main looper, as the engine does. It makes up no
 * licence or trial rule; errors reach the listener only through reportError, a test-only call.
 */
package com.calrorio.freeview.player;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FVMediaPlayer implements IFVMediaPlayer {

    public interface OnNativeInvokeListener {
        boolean onNativeInvoke(int what, Bundle args);
    }

    private static final int STATE_IDLE = 0;
    private static final int STATE_INITIALIZED = 1;
    private static final int STATE_PREPARING = 2;
    private static final int STATE_PREPARED = 3;
    private static final int STATE_STARTED = 4;
    private static final int STATE_PAUSED = 5;
    private static final int STATE_COMPLETED = 6;
    private static final int STATE_STOPPED = 7;
    private static final int STATE_ERROR = 8;
    private static final int STATE_END = 9;

    /** Every source plays as a 60 s 1920x1080 video. */
    private static final long DURATION_MS = 60000;
    private static final int VIDEO_WIDTH = 1920;
    private static final int VIDEO_HEIGHT = 1080;
    private static final int BULLET_TIME_STEP_MS = 40;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> mOptions = new HashMap<>();
    private final String mJID = UUID.randomUUID().toString();
    private String mSJID = null;

    private int mState = STATE_IDLE;
    private int mVideoType = 100;
    private String mDataSource;
    private String mServiceIP = "";
    private String mServiceURL = "";
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;
    private long mPosition = 0;
    private long mStartTime = 0;
    private float mSpeed = 1.0f;
    private long mPrepareStart = 0;
    private long mPrepareTime = 0;
    private long mSeekPos = 0;
    private boolean mRenderingStarted = false;

    private float mView = 0.5f;
    private float mDefaultView = -1;
    private boolean mInBulletTime = false;
    private ExtVideoParam mExtVideoParam = null;

    private OnPreparedListener mOnPreparedListener;
    private OnInfoListener mOnInfoListener;
    private OnErrorListener mOnErrorListener;
    private OnCompletionListener mOnCompletionListener;
    private OnSeekCompleteListener mOnSeekCompleteListener;
    private OnVideoSizeChangedListener mOnVideoSizeChangedListener;
    private OnNativeInvokeListener mOnNativeInvokeListener;

    private final Runnable mCompletion = new Runnable() {
        @Override
        public void run() {
            OnCompletionListener listener;
            synchronized (FVMediaPlayer.this) {
                if (mState != STATE_STARTED) {
                    return;
                }
                mPosition = DURATION_MS;
                mState = STATE_COMPLETED;
                listener = mOnCompletionListener;
            }
            if (listener != null) {
                listener.onCompletion(FVMediaPlayer.this);
            }
        }
    };

    public FVMediaPlayer() {
    }

    // ---- 事件派发：主线程、异步，释放后不再回调 ----

    private void post(Runnable event) {
        postDelayed(event, 0);
    }

    private void postDelayed(final Runnable event, long delayMs) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (FVMediaPlayer.this) {
                    if (mState == STATE_END) {
                        return;
                    }
                }
                event.run();
            }
        }, delayMs);
    }

    private void postInfo(final int what, final int extra) {
        post(new Runnable() {
            @Override
            public void run() {
                OnInfoListener listener = mOnInfoListener;
                if (listener != null) {
                    listener.onInfo(FVMediaPlayer.this, what, extra);
                }
            }
        });
    }

    private void postNativeInvoke(final int what, final String key, final String value) {
        post(new Runnable() {
            @Override
            public void run() {
                Bundle args = new Bundle();
                args.putString(key, value);
                OnNativeInvokeListener listener = mOnNativeInvokeListener;
                if (listener != null) {
                    listener.onNativeInvoke(what, args);
                }
            }
        });
    }

    /**
     * Test-only: the engine reports an error, as a failed read or decode would.
     */
    public void reportError(final int what, final int extra) {
        post(new Runnable() {
            @Override
            public void run() {
                OnErrorListener listener;
                synchronized (FVMediaPlayer.this) {
                    mPosition = getCurrentPosition();
                    mHandler.removeCallbacks(mCompletion);
                    mState = STATE_ERROR;
                    listener = mOnErrorListener;
                }
                if (listener != null) {
                    listener.onError(FVMediaPlayer.this, what, extra);
                }
            }
        });
    }

    // ---- configuration ----

    public void setVideoType(int type) {
        mVideoType = type;
    }

    public void setLogLevel(int level) {
    }

    public void setVolume(float left, float right) {
    }

    public synchronized void setSpeed(float speed) {
        if (mState == STATE_STARTED) {
            mPosition = getCurrentPosition();
            mStartTime = SystemClock.uptimeMillis();
        }
        mSpeed = speed;
        scheduleCompletion();
    }

    public void setOption(int category, String name, long value) {
        mOptions.put(category + ":" + name, Long.toString(value));
    }

    public void setOption(int category, String name, String value) {
        mOptions.put(category + ":" + name, value);
    }

    public synchronized void setDefaultViewport(float viewport) {
        mDefaultView = viewport;
    }

    public void setSurface(Surface surface) {
    }

    public void setSurfaces(Surface surface0, Surface surface1) {
    }

    // ---- source and transport ----

    public synchronized void setDataSource(String path) throws IOException, IllegalArgumentException,
            SecurityException, IllegalStateException {
        if (mState != STATE_IDLE) {
            throw new IllegalStateException("setDataSource in state " + mState);
        }
        mDataSource = path;
        mState = STATE_INITIALIZED;
    }

    /** Test-only: the source this player opened. */
    public synchronized String getDataSource() {
        return mDataSource;
    }

    public synchronized void prepareAsync() {
        if (mState != STATE_INITIALIZED && mState != STATE_STOPPED) {
            throw new IllegalStateException("prepareAsync in state " + mState);
        }
        mState = STATE_PREPARING;
        mPrepareStart = SystemClock.uptimeMillis();
        mSJID = UUID.randomUUID().toString();
        Uri uri = Uri.parse(mDataSource);
        if (uri.getHost() != null) {
            postNativeInvoke(131074, "ip", uri.getHost());
            if (mDataSource.startsWith("http")) {
                postNativeInvoke(2, "url", mDataSource);
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                OnVideoSizeChangedListener sizeListener;
                OnPreparedListener listener;
                synchronized (FVMediaPlayer.this) {
                    if (mState != STATE_PREPARING) {
                        return;
                    }
                    mVideoWidth = VIDEO_WIDTH;
                    mVideoHeight = VIDEO_HEIGHT;
                    if (mVideoType == 0 || mVideoType == 4) {
                        mExtVideoParam = mosaicParam();
                    }
                    mView = (mDefaultView >= 0 && mDefaultView <= 1) ? mDefaultView : 0.5f;
                    String seek = mOptions.get("4:seek-at-start");
                    mPosition = seek == null ? 0 : Math.max(0, Math.min(DURATION_MS, Long.parseLong(seek)));
                    mPrepareTime = SystemClock.uptimeMillis() - mPrepareStart;
                    mState = STATE_PREPARED;
                    sizeListener = mOnVideoSizeChangedListener;
                    listener = mOnPreparedListener;
                }
                if (sizeListener != null) {
                    sizeListener.onVideoSizeChanged(FVMediaPlayer.this, VIDEO_WIDTH, VIDEO_HEIGHT, 1, 1);
                }
                if (listener != null) {
                    listener.onPrepared(FVMediaPlayer.this);
                }
            }
        });
    }

    /**
     * The free-view layout the engine reads from the stream: 8 cameras, each a 480x540 tile of a
     * 4x2 mosaic, with 3 key views.
     */
    private static ExtVideoParam mosaicParam() {
        ExtVideoParam param = new ExtVideoParam(8, 480, 540, 480, 540, 0, 2, 4, 0, 1, 0, 0,
                1, 1, 0, 0, 0, 3, 0, 0, 4, 0, null);
        for (int i = 0; i < 8; i++) {
            param.setPictureMap(i, (i % 4) * 480, (i / 4) * 540, 480, 540, i, 0, 0, 0);
        }
        return param;
    }

    public synchronized void start() {
        if (mState != STATE_PREPARED && mState != STATE_PAUSED && mState != STATE_COMPLETED) {
            return;
        }
        if (mState == STATE_COMPLETED) {
            mPosition = 0;
        }
        mStartTime = SystemClock.uptimeMillis();
        mState = STATE_STARTED;
        scheduleCompletion();
        if (!mRenderingStarted) {
            mRenderingStarted = true;
            // The free-view parameters are parsed before the first frame is shown.
            if (mExtVideoParam != null) {
                postInfo(40003, 0);
            }
            postInfo(3, 0);
        }
    }

    public synchronized void pause() {
        if (mState == STATE_STARTED) {
            mPosition = getCurrentPosition();
            mState = STATE_PAUSED;
            mHandler.removeCallbacks(mCompletion);
        }
    }

    public synchronized void stop() {
        mHandler.removeCallbacks(mCompletion);
        mPosition = 0;
        mState = STATE_STOPPED;
    }

    public synchronized void release() {
        mHandler.removeCallbacksAndMessages(null);
        mState = STATE_END;
    }

    public synchronized void seekTo(long msec) {
        if (mState < STATE_PREPARED || mState > STATE_COMPLETED) {
            return;
        }
        mSeekPos = Math.max(0, Math.min(DURATION_MS, msec));
        mPosition = mSeekPos;
        if (mState == STATE_STARTED) {
            mStartTime = SystemClock.uptimeMillis();
            scheduleCompletion();
        }
        post(new Runnable() {
            @Override
            public void run() {
                OnSeekCompleteListener listener = mOnSeekCompleteListener;
                if (listener != null) {
                    listener.onSeekComplete(FVMediaPlayer.this);
                }
            }
        });
    }

    private void scheduleCompletion() {
        mHandler.removeCallbacks(mCompletion);
        if (mState == STATE_STARTED) {
            postDelayed(mCompletion, (long) ((DURATION_MS - mPosition) / mSpeed));
        }
    }

    public synchronized long getDuration() {
        return mState >= STATE_PREPARED ? DURATION_MS : 0;
    }

    public synchronized long getCurrentPosition() {
        if (mState == STATE_STARTED) {
            long played = (long) ((SystemClock.uptimeMillis() - mStartTime) * mSpeed);
            return Math.min(DURATION_MS, mPosition + played);
        }
        return mPosition;
    }

    public synchronized boolean isPlaying() {
        return mState == STATE_STARTED;
    }

    public synchronized boolean isPaused() {
        return mState == STATE_PAUSED;
    }

    public synchronized boolean isPlayable() {
        return mState >= STATE_PREPARED && mState <= STATE_COMPLETED;
    }

    public synchronized boolean isInBulletTime() {
        return mInBulletTime;
    }

    public synchronized int getVideoWidth() {
        return mVideoWidth;
    }

    public synchronized int getVideoHeight() {
        return mVideoHeight;
    }

    // ---- viewpoint ----

    public synchronized float getCurrentView() {
        return mView;
    }

    /**
     * Clamps to [0, 1]; a switch that runs past either end reports info 40001 (extra 1, reached).
     */
    private synchronized void setView(float view) {
        mView = Math.max(0.0f, Math.min(1.0f, view));
        if (mView != view) {
            postInfo(40001, 1);
        }
    }

    public void switchView(float delta) {
        synchronized (this) {
            setView(mView + delta);
        }
    }

    public void switchToView(float view) {
        setView(view);
    }

    // 一个完整视角的步长：相邻两路相机之间
    private synchronized float viewStep() {
        int cameras = mExtVideoParam != null ? mExtVideoParam.camera_num : 0;
        return cameras > 1 ? 1.0f / (cameras - 1) : 0.1f;
    }

    public void switchViewLeft() {
        synchronized (this) {
            setView(mView + viewStep());
        }
    }

    public void switchViewRight() {
        synchronized (this) {
            setView(mView - viewStep());
        }
    }

    /**
     * Key views are spread evenly over [0, 1]. The switch is immediate, animated or not. Returns
     * -1 for an index outside the key views.
     */
    public synchronized int switchToKeyView(int index, boolean anim) {
        int count = mExtVideoParam != null ? mExtVideoParam.key_view_num : 0;
        if (index < 0 || index >= count) {
            return -1;
        }
        setView(count == 1 ? 0.5f : (float) index / (count - 1));
        return 0;
    }

    public void scrollStart() {
    }

    public void scrollEnd() {
    }

    public void disableViewTransition(int disable) {
    }

    /**
     * Sweeps the view from start over span in time ms and reports info 40002 at the start (extra
     * 0) and at the end (extra 1). keepgoing and allowPathDeviation are not modelled.
     */
    public synchronized void startBulletTime(final int time, final float start, final float span,
                                             boolean keepgoing, boolean allowPathDeviation) {
        mInBulletTime = true;
        setView(start);
        postInfo(40002, 0);
        final int steps = Math.max(1, time / BULLET_TIME_STEP_MS);
        for (int i = 1; i <= steps; i++) {
            final int step = i;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    setView(start + span * step / steps);
                    if (step == steps) {
                        synchronized (FVMediaPlayer.this) {
                            mInBulletTime = false;
                        }
                        postInfo(40002, 1);
                    }
                }
            }, (long) step * time / steps);
        }
    }

    /**
     * True when the platform's preferred AVC or HEVC decoder plays that size at that rate; the
     * field of view does not change the answer.
     */
    public boolean isCodecSupported(int width, int height, int fps, float fov) {
        for (String mime : new String[] {"video/avc", "video/hevc"}) {
            MediaCodecInfo info = selectBestCodecInfo(mime);
            if (info != null && info.getCapabilitiesForType(mime).getVideoCapabilities()
                    .areSizeAndRateSupported(width, height, fps)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The first hardware decoder for the mime type, else the first decoder, else null.
     */
    public static MediaCodecInfo selectBestCodecInfo(String mimeType) {
        MediaCodecInfo first = null;
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (type.equalsIgnoreCase(mimeType)) {
                    if (Build.VERSION.SDK_INT >= 29 && info.isHardwareAccelerated()) {
                        return info;
                    }
                    if (first == null) {
                        first = info;
                    }
                }
            }
        }
        return first;
    }

    // ---- ids and statistics ----

    public String getJID() {
        return mJID;
    }

    public synchronized String getSJID() {
        return mSJID;
    }

    public synchronized String getServiceIP() {
        return mServiceIP;
    }

    public synchronized void setServiceIP(String ip) {
        mServiceIP = ip;
    }

    public synchronized String getServiceURL() {
        return mServiceURL;
    }

    public synchronized void setServiceURL(String url) {
        mServiceURL = url;
    }

    /**
     * Nothing is decoded, so no stream metadata is known.
     */
    public FVMediaInfo getMediaInfo() {
        FVMediaInfo info = new FVMediaInfo();
        info.mMediaPlayerName = "FVMediaPlayer";
        info.mMeta = new FVMediaMeta();
        return info;
    }

    public long getReadByterate() {
        return 0;
    }

    public long getVideoCachedDuration() {
        return 0;
    }

    public long getAudioCachedDuration() {
        return 0;
    }

    public synchronized long getPlayerPrepareTime() {
        return mPrepareTime;
    }

    public long getPlayerCreateTime() {
        return 0;
    }

    public long getTrafficStatisticByteCount() {
        return 0;
    }

    public long getDropFrames() {
        return 0;
    }

    public long getStuckStartVideoCache() {
        return 0;
    }

    public long getStuckStartAudioCache() {
        return 0;
    }

    public long getStuckEndVideoCache() {
        return 0;
    }

    public long getStuckEndAudioCache() {
        return 0;
    }

    public int getStuckPoint() {
        return 0;
    }

    public long getStuckPts() {
        return 0;
    }

    public int getStuckStartThreshold() {
        return 0;
    }

    // ---- native data ----

    public synchronized String nativeGetHostName() {
        return mDataSource == null ? null : Uri.parse(mDataSource).getHost();
    }

    /**
     * Type 20 is the last seek position; the timing figures are 0, as nothing is fetched.
     */
    public synchronized long nativeGetPlayerInfoInt(int type) {
        return type == 20 ? mSeekPos : 0;
    }

    public synchronized ExtVideoParam nativeGetExtVideoParam() {
        return mExtVideoParam;
    }

    /** The stand-in streams carry no VR user data, game info or bullet streams. */
    public VRStreamsInfo nativeGetVRUserData() {
        return null;
    }

    public GameInfo nativeGetGameInfo(int gameTime) {
        return null;
    }

    public BulletStreamInfo nativeGetBulletStreamInfo() {
        return null;
    }

    /**
     * The two cameras around the viewpoint and the weight of the second.
     */
    public synchronized SimDIBRParams nativeGetSimDIBRParams() {
        int cameras = mExtVideoParam != null ? mExtVideoParam.camera_num : 1;
        float pos = mView * (cameras - 1);
        int view0 = (int) Math.floor(pos);
        int view1 = Math.min(view0 + 1, cameras - 1);
        return new SimDIBRParams(view0, view1, pos - view0);
    }

    /**
     * The same pair, with the pose of the first camera as the virtual camera's.
     */
    public synchronized DIBRParams nativeGetDIBRParams() {
        SimDIBRParams sim = nativeGetSimDIBRParams();
        ExtVideoParam p = mExtVideoParam;
        CameraCfg c = p != null && p.cameras_cfg != null ? p.cameras_cfg[sim.view0] : new CameraCfg();
        int width = p != null ? p.coding_width : c.width;
        int height = p != null ? p.coding_height : c.height;
        return new DIBRParams(width, height, c.QW, c.QX, c.QY, c.QZ, c.TX, c.TY, c.TZ, c.k0, c.k1, c.k2,
                sim.view0, sim.view1, sim.weight);
    }

    // ---- listeners ----

    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        mOnVideoSizeChangedListener = listener;
    }

    public void setOnNativeInvokeListener(OnNativeInvokeListener listener) {
        mOnNativeInvokeListener = listener;
    }
}
