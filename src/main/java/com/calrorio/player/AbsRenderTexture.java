/*
 * Base class for GL targets that draw decoded video into an offscreen texture. createRenderTexture
 * builds one framebuffer, with a color texture and a 16-bit depth renderbuffer at surface size,
 * and getOutputTextureId returns that texture. createDecoderSurface makes the external OES texture
 * the decoder writes into and passes a Surface for it to the registered listener. Subclasses
 * supply shader loading and per-frame drawing, and the other hooks do nothing here.
 */
package com.calrorio.player;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES31;
import android.util.Log;
import android.view.Surface;

import com.calrorio.freeview.player.ExtVideoParam;
import com.calrorio.freeview.player.FVMediaPlayer;
import com.calrorio.freeview.player.TrailData;
import com.calrorio.freeview.player.VRStreamsInfo;

public abstract class AbsRenderTexture {
    /**
     * Each width sets a mask of that many low bits: 24 bits gives 16777215, 16 gives 65535 and 8
     * gives 255.
     */
    static final int FRAMEID_BITS = 24;
    static final long FRAMEID_MASK = (1L << FRAMEID_BITS) - 1;
    static final int STREAMID_BITS = 16;
    static final int STREAMID_MASK = (1 << STREAMID_BITS) - 1;
    static final int VIEWID_BITS = 8;
    static final int VIEWID_MASK = (1 << VIEWID_BITS) - 1;

    /**
     * createDecoderSurface registers this as the frame-available listener, but it is never
     * assigned in this class, so a subclass must set it first.
     */
    protected FVAbsRender mRender;
    protected FVMediaPlayer mPlayer = null;
    protected FVAbsRender.OnSurfaceCreateListener mSurfaceCreateListener;
    protected ShaderSource mShader = null;
    /**
     * Stays -1 until createDecoderSurface stores the OES texture name it generates.
     */
    protected int mTextureIdMediaCodec = -1;
    /**
     * These are one-element arrays because the glGen and glDelete calls pass names through arrays,
     * and 0 is GL's name for no object.
     */
    protected final int[] mFboId = new int[]{0};
    protected final int[] mRboId = new int[]{0};
    protected final int[] mTexId = new int[]{0};
    /**
     * createRenderTexture copies these from the surface size before allocating, and keeps them
     * even when the framebuffer check fails.
     */
    protected int mWidth = 0;
    protected int mHeight = 0;
    /**
     * Getters report these defaults, and nothing in this class changes them.
     */
    protected int mRenderWidth = 1920;
    protected int mRenderHeight = 1080;
    /**
     * Becomes true only after a complete framebuffer check, which turns later calls into no-ops.
     */
    private boolean mTextureCreated = false;

    public AbsRenderTexture() {
    }

    public abstract void loadShader();

    public void setPlayer(FVMediaPlayer player) {
        mPlayer = player;
    }

    public int getOutputTextureId() {
        return mTexId[0];
    }

    public int getRenderWidth() {
        return mRenderWidth;
    }

    public int getRenderHeight() {
        return mRenderHeight;
    }

    /**
     * Runs once; later calls return true without resizing, even when the surface size differs. On
     * an incomplete framebuffer it deletes what it made and returns false, and a later call
     * generates fresh objects.
     */
    public boolean createRenderTexture(int surfaceWidth, int surfaceHeight) {
        if (mTextureCreated)
            return true;

        mWidth = surfaceWidth;
        mHeight = surfaceHeight;
        GLES31.glGenFramebuffers(1, mFboId, 0);
        GLES31.glGenRenderbuffers(1, mRboId, 0);
        GLES31.glGenTextures(1, mTexId, 0);
        //绑定 RenderBuffer
        GLES31.glBindRenderbuffer(GLES31.GL_RENDERBUFFER, mRboId[0]);
        //为 RenderBuffer 分配存储区
        GLES31.glRenderbufferStorage(GLES31.GL_RENDERBUFFER, GLES31.GL_DEPTH_COMPONENT16, mWidth, mHeight);
        //绑定fbo
        GLES31.glBindFramebuffer(GLES31.GL_FRAMEBUFFER, mFboId[0]);
        //把 RenderBuffer 关联到 FrameBuffer
        GLES31.glFramebufferRenderbuffer(GLES31.GL_FRAMEBUFFER, GLES31.GL_DEPTH_ATTACHMENT, GLES31.GL_RENDERBUFFER, mRboId[0]);
        //绑定纹理
        GLES31.glActiveTexture(GLES31.GL_TEXTURE0);
        GLES31.glBindTexture(GLES31.GL_TEXTURE_2D, mTexId[0]);
        GLES31.glTexParameteri(GLES31.GL_TEXTURE_2D, GLES31.GL_TEXTURE_MIN_FILTER, GLES31.GL_LINEAR);//设置放大缩小滤波模式
        GLES31.glTexParameteri(GLES31.GL_TEXTURE_2D, GLES31.GL_TEXTURE_MAG_FILTER, GLES31.GL_LINEAR);
        GLES31.glTexParameteri(GLES31.GL_TEXTURE_2D, GLES31.GL_TEXTURE_WRAP_S, GLES31.GL_CLAMP_TO_EDGE);//设置x,y轴的边缘拉伸模式
        GLES31.glTexParameteri(GLES31.GL_TEXTURE_2D, GLES31.GL_TEXTURE_WRAP_T, GLES31.GL_CLAMP_TO_EDGE);
        //把颜色信息分配到纹理对象
        GLES31.glTexImage2D(GLES31.GL_TEXTURE_2D, 0, GLES31.GL_RGBA, mWidth, mHeight, 0, GLES31.GL_RGBA, GLES31.GL_UNSIGNED_BYTE, null);
        //为FrameBuffer 关联纹理
        GLES31.glFramebufferTexture2D(GLES31.GL_FRAMEBUFFER, GLES31.GL_COLOR_ATTACHMENT0, GLES31.GL_TEXTURE_2D, mTexId[0], 0);
        //检测
        int result = GLES31.glCheckFramebufferStatus(GLES31.GL_FRAMEBUFFER);
        // Any status other than complete deletes all three objects and returns false, leaving
        // mTextureCreated false.
        if (result != GLES31.GL_FRAMEBUFFER_COMPLETE) {
            Log.e("[6dof]", "glCheckFramebufferStatus error: " + result);
            GLES31.glDeleteFramebuffers(1, mFboId, 0);
            GLES31.glDeleteRenderbuffers(1, mRboId, 0);
            GLES31.glDeleteTextures(1, mTexId, 0);
            return false;
        }
        // Runs only on success, and the FBO stays bound afterwards, so drawing to the screen later
        // needs framebuffer 0 bound again.
        ShaderUtil.checkGlError("initFBO_E");

        mTextureCreated = true;

        return true;
    }

    /**
     * Makes the OES texture the decoder draws into, with the renderer told of each new frame, and
     * hands the decoder its surface once the texture and listener exist. GL thread only.
     */
    protected SurfaceTexture createDecoderSurface() {
        int[] textures = new int[1];
        GLES31.glGenTextures(1, textures, 0);
        mTextureIdMediaCodec = textures[0];
        // A SurfaceTexture samples through the external OES target, so the texture is bound and
        // filtered there rather than as TEXTURE_2D.
        GLES31.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextureIdMediaCodec);
        GLES31.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES31.GL_TEXTURE_WRAP_S, GLES31.GL_CLAMP_TO_EDGE);
        GLES31.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES31.GL_TEXTURE_WRAP_T, GLES31.GL_CLAMP_TO_EDGE);
        GLES31.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES31.GL_TEXTURE_MIN_FILTER, GLES31.GL_LINEAR);
        GLES31.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES31.GL_TEXTURE_MAG_FILTER, GLES31.GL_LINEAR);

        // New frames reach this texture only when updateTexImage is called on the GL thread that
        // owns it.
        SurfaceTexture surfaceTexture = new SurfaceTexture(mTextureIdMediaCodec);
        surfaceTexture.setOnFrameAvailableListener(mRender);
        // Without a listener the texture is still built and returned, but no decoder Surface is
        // handed out.
        if (mSurfaceCreateListener != null) {
            mSurfaceCreateListener.onSurfaceCreate(new Surface(surfaceTexture), null);
        }
        return surfaceTexture;
    }

    public void setOnSurfaceCreateListener(FVAbsRender.OnSurfaceCreateListener listener) {
        mSurfaceCreateListener = listener;
    }

    /**
     * Subclasses draw one frame here, and they decide what the long result means.
     */
    public abstract long onDrawFrame();

    /**
     * From here on the hooks do nothing or return fixed values, and subclasses override the ones
     * they support.
     */
    public void onFrameAvailable() {
    }

    public void setVRparam() {
    }

    public void setVRProjFlag(boolean flag) {
    }

    public void setVRRect(float[] rect) {
    }

    public void setExtVideoParam(ExtVideoParam param) {
    }

    public abstract void setEnableSimpleDIBRWeight(boolean enable);

    public void handleDrag(float dragX, float dragY) {
    }

    public boolean isPlayingEnhanceStream() {
        return false;
    }

    public int getViewId() {
        return 0;
    }

    public void setVRStreams(VRStreamsInfo streamsInfo) {
    }

    public void setTrailData(TrailData trailData){

    }
}
