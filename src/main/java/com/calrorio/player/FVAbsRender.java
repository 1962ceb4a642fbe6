package com.calrorio.player;

import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.Surface;

import com.calrorio.freeview.player.ExtVideoParam;
import com.calrorio.freeview.player.FVMediaPlayer;
import com.calrorio.freeview.player.GameInfo;
import com.calrorio.freeview.player.TrailData;
import com.calrorio.freeview.player.VRStreamsInfo;
import com.calrorio.videoenc.VideoRecorder;

/**
 * 渲染基类<br>
 * Base of the renderers: holds the render texture, the listeners and the 2-D zoom and pan of the
 * output. The zoom is a window of 1/size of the frame around a centre given in texture
 * coordinates (0..1, x to the right, y downward), which getViewMatrix turns into the texcoord
 * transform the General, Rect and free-view shaders apply.
 */
public abstract class FVAbsRender implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener {

    public enum FVRenderMode {
        FV_RENDER_MODE_KEEP_ASPECT,
        FV_RENDER_MODE_KEEP_ASPECT_FILL,
        FV_RENDER_MODE_FILL_PARENT
    }

    public interface OnRenderListener {
        /**
         * Called on the GL thread after a frame is on screen.
         */
        void onRender(long frameId, float viewPort);

        void onFrameAvailable();
    }

    public interface OnSurfaceCreateListener {
        /**
         * surface1 is null unless the render texture decodes two streams.
         */
        void onSurfaceCreate(Surface surface0, Surface surface1);

        void onSurfaceChanged(int width, int height);
    }

    protected AbsRenderTexture mRenderTexture = null;
    protected OnSurfaceCreateListener mSurfaceCreateListener = null;
    protected boolean mEnableScoreBar = false;
    protected boolean mEnableRecoder = false;
    // 录制器在UI线程设置，在GL线程读取
    protected volatile VideoRecorder mRecorder = null;
    protected int mLogLevel = IMFreeViewPlayer.IM_LOG_LEVEL_DEBUG;
    protected boolean mEnableVRAutoInstruct = true;

    /**
     * Written from the UI thread while a finger is down; the auto trail reads it on the GL thread.
     */
    public volatile boolean mDragHappened = false;

    // 缩放状态：缩放倍数与视窗中心（纹理坐标）
    private float mZoomSize = 1.0f;
    private float mCenterX = 0.5f;
    private float mCenterY = 0.5f;
    private float mMinZoom = 1.0f;
    private float mMaxZoom = 4.0f;
    private float mPinchMaxScale = 4.0f;
    // 缩放锚点（视图归一化坐标）
    private double mAnchorX = 0.5;
    private double mAnchorY = 0.5;

    /**
     * Set by startSeek, cleared from the render texture's frame callback, and read on the GL
     * thread, hence volatile.
     */
    private volatile boolean mSeeking = false;

    /**
     * The view drives this renderer once IMFreeViewPlayer hands it to setRenderer.
     */
    public FVAbsRender(GLSurfaceView surfaceView) {
    }

    public abstract void handleDrag(float x, float y);

    public abstract void setContentMode(FVRenderMode mode);

    public abstract void setPlayer(FVMediaPlayer player);

    public abstract void setExtVideoParam(ExtVideoParam param);

    public abstract void setGameInfo(GameInfo info);

    public abstract void setTrailData(TrailData data);

    public abstract void setEnableSimpleDIBRWeight(boolean enable);

    public abstract void setVRStreams(VRStreamsInfo info);

    public abstract void setOnRenderListener(OnRenderListener listener);

    public abstract void setSharpness(boolean enable, float sharp);

    public abstract float getSharpness();

    public abstract boolean getSharpEnable();

    public abstract boolean isPlayingEnhanceStream();

    public abstract void setVRProjFlag(boolean flag);

    public abstract void setVRRect(float[] rects);

    public abstract boolean coordinateConvert(float[] points, boolean is_abs);

    public abstract boolean normalize(float[] points);

    public abstract void stop();

    /**
     * The render texture is built before the player hands in this listener, so it is passed on
     * here; the texture fires onSurfaceCreate once its decoder surface exists.
     */
    public void setOnSurfaceCreateListener(OnSurfaceCreateListener listener) {
        mSurfaceCreateListener = listener;
        if (mRenderTexture != null) {
            mRenderTexture.setOnSurfaceCreateListener(listener);
        }
    }

    public void setEnableRecoder(boolean enable) {
        mEnableRecoder = enable;
    }

    public void setRecorder(VideoRecorder recorder) {
        mRecorder = recorder;
    }

    public void setEnableScoreBar(boolean enable) {
        mEnableScoreBar = enable;
    }

    public void setEnableVRAutoInstruct(boolean enable) {
        mEnableVRAutoInstruct = enable;
    }

    public void setLogLevel(int level) {
        mLogLevel = level;
    }

    /**
     * Start seek smooth filter: the free-view and VR render textures keep showing their last
     * output until the next decoded frame arrives.
     */
    public void startSeek() {
        mSeeking = true;
    }

    /**
     * Called by a render texture when a new decoder frame arrives.
     */
    void endSeek() {
        mSeeking = false;
    }

    boolean isSeeking() {
        return mSeeking;
    }

    /**
     * 3x3 texcoord transform, column-major as glUniformMatrix3fv reads it: the shaders compute
     * x = m[0]*u + m[1]*v + m[2] and y = m[3]*u + m[4]*v + m[5], which maps the output onto the
     * zoom window.
     */
    public synchronized float[] getViewMatrix() {
        // The lock keeps size and centre read together, so a frame never pairs a new size with an
        // old centre. Example: size 2 and centre (0.5, 0.5) give s = 0.5 and offset 0.25, so
        // output u 0..1 samples frame x 0.25..0.75. A new array is returned on each call.
        float s = 1.0f / mZoomSize;
        return new float[] {
                s, 0, mCenterX - 0.5f * s,
                0, s, mCenterY - 0.5f * s,
                0, 0, 1
        };
    }

    /**
     * return size, centerx, centery
     */
    public synchronized float[] getZoomConfig() {
        return new float[] {mZoomSize, mCenterX, mCenterY};
    }

    public synchronized void setZoomConfig(float[] config) {
        // Size is set first, so the centre is clamped against the window of the new size.
        setZoomSize(config[0]);
        setZoomCenter(config[1], config[2]);
    }

    /**
     * Clamps the size to [min, max] and keeps the window inside the frame. Returns false when the
     * size had to be clamped.
     */
    public synchronized boolean setZoomSize(float size) {
        float clamped = Math.max(mMinZoom, Math.min(mMaxZoom, size));
        mZoomSize = clamped;
        clampCenter();
        // Example: with max 4, a size of 6 becomes 4 and false is returned. The centre is clamped
        // again because a smaller size widens the window.
        return clamped == size;
    }

    public synchronized float getZoomSize() {
        return mZoomSize;
    }

    /**
     * Same value as getZoomSize.
     */
    public synchronized float getCurrentScale() {
        return mZoomSize;
    }

    public synchronized float getMinZoomSize() {
        return mMinZoom;
    }

    public synchronized void setMinZoomRatio(float ratio) {
        mMinZoom = ratio;
        // Reapplies the current size so it falls inside the new limit at once.
        setZoomSize(mZoomSize);
    }

    public synchronized void setMaxZoomRatio(float ratio) {
        mMaxZoom = ratio;
        // Reapplies the current size so it falls inside the new limit at once.
        setZoomSize(mZoomSize);
    }

    public synchronized void setPinchMaxScale(float scale) {
        mPinchMaxScale = scale;
    }

    public synchronized float getPinchMaxScale() {
        return mPinchMaxScale;
    }

    /**
     * Returns false when the centre had to be moved to keep the window inside the frame.
     */
    public synchronized boolean setZoomCenter(float centerX, float centerY) {
        mCenterX = centerX;
        mCenterY = centerY;
        return clampCenter();
    }

    /**
     * Adds a delta in frame units to the centre; returns false when an edge stopped the move.
     */
    public synchronized boolean zoomTranslate(float dx, float dy) {
        // At size 2 the window is 0.5 wide, so dx = 0.1 moves it by a fifth of its width.
        return setZoomCenter(mCenterX + dx, mCenterY + dy);
    }

    /**
     * Sets the zoom anchor in normalized view coordinates (0..1 from the top left).
     */
    public synchronized void startZoom(double x, double y) {
        // Used by every later zoom call until the next startZoom.
        mAnchorX = x;
        mAnchorY = y;
    }

    /**
     * Scales the zoom by ratio, keeping the frame point under the anchor in place.
     */
    public synchronized void zoom(double ratio) {
        float oldSize = mZoomSize;
        // px, py is the frame point under the anchor before scaling.
        float px = (float) (mCenterX + (mAnchorX - 0.5) / oldSize);
        float py = (float) (mCenterY + (mAnchorY - 0.5) / oldSize);
        setZoomSize((float) (oldSize * ratio));
        // Uses mZoomSize rather than oldSize * ratio, because setZoomSize may have clamped it.
        // Near an edge, the centre clamp can still shift the anchored point. Example: size 1,
        // anchor x 0.75 and ratio 2 give px 0.75 and centre x 0.625, which keeps 0.75 under the
        // anchor.
        setZoomCenter((float) (px - (mAnchorX - 0.5) / mZoomSize),
                (float) (py - (mAnchorY - 0.5) / mZoomSize));
        if (mLogLevel >= IMFreeViewPlayer.IM_LOG_LEVEL_DEBUG) {
            Log.i("[6dof]", "zoom: size = " + mZoomSize + ", center = (" + mCenterX + ", " + mCenterY + ")");
        }
    }

    /**
     * Back to the whole frame at the smallest zoom allowed.
     */
    public synchronized void resetOriginalZoom() {
        // The minimum may be below 1; clampCenter then pins the centre at 0.5.
        mZoomSize = mMinZoom;
        mCenterX = 0.5f;
        mCenterY = 0.5f;
        clampCenter();
    }

    // 视窗半宽为 0.5/size，中心限制在 [half, 1-half]；视窗大于画面时居中
    private boolean clampCenter() {
        // Example: size 2 gives half 0.25, so the centre stays in [0.25, 0.75]. At size 1 or
        // below, the centre is pinned to 0.5.
        float half = 0.5f / mZoomSize;
        float x = half >= 0.5f ? 0.5f : Math.max(half, Math.min(1 - half, mCenterX));
        float y = half >= 0.5f ? 0.5f : Math.max(half, Math.min(1 - half, mCenterY));
        boolean inside = x == mCenterX && y == mCenterY;
        mCenterX = x;
        mCenterY = y;
        return inside;
    }
}
