package com.calrorio.player;

import android.graphics.SurfaceTexture;
import android.opengl.GLES31;
import android.util.Log;

import com.calrorio.freeview.player.ExtVideoParam;
import com.calrorio.freeview.player.FVMediaPlayer;
import com.calrorio.freeview.player.PictureMap;
import com.calrorio.player.projection.BaseProjection;

import java.nio.FloatBuffer;

/**
 * 多流自由视角渲染类<br>
 * Free-viewpoint render of a multi-stream mosaic: the decoder writes the tiles of all cameras into
 * one frame, and a core picked from the ExtVideoParam the player reports turns it into the current
 * view:
 * <ul>
 * <li>simple DIBR streams: FVSimDIBRCore blends the two views the player names;</li>
 * <li>depth streams: FVDIBRCore warps two views with their depth tiles;</li>
 * <li>other streams: FVTimeDomainCore crops the current view's tile, from the live frame, or
 * from the copy of an earlier frame of the group when the views are spread over serial
 * frames.</li>
 * </ul>
 * The core output is then drawn into the output texture through the zoom window and sharpened.
 */
public class FVMSRenderTexture extends AbsRenderTexture {
    /**
     * Samples the core output through the zoom window (view_matrix, as in GeneralRenderTexture)
     * and adds sharpness times the Laplacian of the four neighbours.
     */
    private static String mFragmentSource =
            "precision highp float;\n" +
                    "varying vec2 vv2_Texcoord;\n" +
                    "uniform mat3 view_matrix;\n" +
                    "uniform sampler2D sampler;\n" +
                    "uniform float sharpness;\n" +
                    "uniform vec2 texel;\n" +
                    "\n" +
                    "void main() {\n" +
                    "    float x = view_matrix[0][0] * vv2_Texcoord.x + view_matrix[0][1] * vv2_Texcoord.y + view_matrix[0][2];\n" +
                    "    float y = view_matrix[1][0] * vv2_Texcoord.x + view_matrix[1][1] * vv2_Texcoord.y + view_matrix[1][2];\n" +
                    "    vec2 p = vec2(x, y);\n" +
                    "    vec4 c = texture2D(sampler, p);\n" +
                    "    vec4 n = texture2D(sampler, p + vec2(texel.x, 0.0)) + texture2D(sampler, p - vec2(texel.x, 0.0))\n" +
                    "           + texture2D(sampler, p + vec2(0.0, texel.y)) + texture2D(sampler, p - vec2(0.0, texel.y));\n" +
                    "    gl_FragColor = clamp(c + sharpness * (4.0 * c - n), 0.0, 1.0);\n" +
                    "}";

    private SurfaceTexture mSurfaceTexture;
    private BaseProjection mProjection;
    // SurfaceTexture变换矩阵，每帧更新，FVSimDIBRCore持有同一数组
    private final float[] mTextureMatrix = new float[16];

    private volatile ExtVideoParam mVideoParam = null;
    private ExtVideoParam mCoreParam = null;
    private FVMediaPlayer mCorePlayer = null;
    private FVSimDIBRCore mSimDIBRCore = null;
    private FVDIBRCore mDIBRCore = null;
    private FVTimeDomainCore mTDCore = null;
    private volatile boolean mEnableWeight = false;

    private volatile int mDecFrmId = 0;
    private int mLastDecFrmId = 0;
    // frames copied into the time-domain ring
    private int mCopiedFrames = 0;
    private volatile int mViewId = 0;

    public FVMSRenderTexture(FVAbsRender render) {
        mRender = render;
        mProjection = new BaseProjection();
        // Bottom-left pairs with texcoord (0,1) and top-left with (0,0), so the first row of the
        // core output, the top of the picture, lands at the top of the output texture.
        FloatBuffer vb = mProjection.getVertexBuffer();
        // Four vertices of three floats each, drawn as one triangle strip in renderScreen.
        vb.put(new float[] {-1, -1, 1, -1, 1, 1, 1, -1, 1, 1, 1, 1});
        vb.position(0);
        // Allows twice the render's pinch maximum scale as the zoom limit, as for general video.
        mRender.setMaxZoomRatio(mRender.getPinchMaxScale() * 2.0f);
    }

    @Override
    public void loadShader() {
        mShader = new ShaderSource(ShaderSource.mVertexSource, mFragmentSource);
        mSurfaceTexture = createDecoderSurface();
        Log.i("[6dof]", "FVMSRenderTexture: shader loaded");
    }

    /**
     * Called on the UI thread; the cores are rebuilt for the new parameters on the GL thread. The
     * render size follows the camera view size, so the content mode keeps its aspect.
     */
    @Override
    public void setExtVideoParam(ExtVideoParam param) {
        // A missing or non-positive camera size keeps the previous render size, but the param is
        // still stored.
        if (param != null && param.cam_width > 0 && param.cam_height > 0) {
            mRenderWidth = param.cam_width;
            mRenderHeight = param.cam_height;
        }
        // Read on the GL thread by reference. A new object rebuilds the cores in onDrawFrame;
        // changing fields of the stored one does not.
        mVideoParam = param;
    }

    @Override
    public void setEnableSimpleDIBRWeight(boolean enable) {
        mEnableWeight = enable;
    }

    @Override
    public void onFrameAvailable() {
        // One increment per decoded frame. onDrawFrame compares it with its last value to tell a
        // new frame from a redraw. A decoded frame also ends a pending seek.
        ++mDecFrmId;
        mRender.endSeek();
    }

    @Override
    public int getViewId() {
        return mViewId;
    }

    @Override
    public long onDrawFrame() {
        ExtVideoParam param = mVideoParam;
        FVMediaPlayer player = mPlayer;
        // Nothing is drawn until the shader, a player with a decoded size and the stream layout
        // exist; -1 tells the caller no frame was produced.
        if (mShader == null || player == null || player.getVideoWidth() <= 0 || param == null) {
            return -1;
        }
        // Reference comparison, so only a new param object triggers a rebuild.
        if (param != mCoreParam) {
            createCore(param);
            mCoreParam = param;
        }
        if (!initCore(player)) {
            return -1;
        }

        int frmId = mDecFrmId;
        boolean newFrame = frmId != mLastDecFrmId;
        mLastDecFrmId = frmId;
        // While a seek is pending the output texture keeps the last picture.
        if (!mRender.isSeeking()) {
            mSurfaceTexture.updateTexImage();
            // Filled in place, so the array FVSimDIBRCore was given sees each frame's matrix. A
            // new array would not reach that core.
            mSurfaceTexture.getTransformMatrix(mTextureMatrix);
            int texture = runCore(param, player, newFrame);
            if (texture < 0) {
                return -1;
            }
            renderScreen(texture, param);
        }
        // The view id goes above the stream-id and frame-id fields. The stream-id field stays 0,
        // and the frame id is masked to its width.
        return ((long) mViewId << (FRAMEID_BITS + STREAMID_BITS)) | (frmId & FRAMEID_MASK);
    }

    private void createCore(ExtVideoParam param) {
        // All cores are dropped, so exactly one of the three exists afterwards; initCore relies on
        // that. mCorePlayer is cleared so the new core receives setPlayer, and the copy count
        // restarts with the new ring.
        mSimDIBRCore = null;
        mDIBRCore = null;
        mTDCore = null;
        mCorePlayer = null;
        mCopiedFrames = 0;
        // Simple DIBR takes precedence over depth when both flags are set.
        if (param.is_simple_dibr) {
            mSimDIBRCore = new FVSimDIBRCore();
            mSimDIBRCore.setAMCTextureId(mTextureIdMediaCodec);
            mSimDIBRCore.setTextureMatrix(mTextureMatrix);
            mSimDIBRCore.setExtVideoParam(param);
        } else if (param.has_depth) {
            mDIBRCore = new FVDIBRCore();
            mDIBRCore.setAMCTextureId(mTextureIdMediaCodec);
            mDIBRCore.setExtVideoParam(param);
        } else {
            // Two ring slots per serial frame keep the current and the previous group.
            mTDCore = new FVTimeDomainCore(Math.max(1, param.serial_frames_used));
            mTDCore.setAMCTextureId(mTextureIdMediaCodec);
            mTDCore.setExtVideoParam(param);
        }
        Log.i("[6dof]", "FVMSRenderTexture: core = " + (param.is_simple_dibr ? "simple dibr"
                : param.has_depth ? "dibr" : "time domain") + ", " + param);
    }

    // 初始化需要GL线程与已知的解码尺寸；失败时下一帧重试
    private boolean initCore(FVMediaPlayer player) {
        boolean newPlayer = player != mCorePlayer;
        mCorePlayer = player;
        if (mSimDIBRCore != null) {
            if (newPlayer) mSimDIBRCore.setPlayer(player);
            if (!mSimDIBRCore.isInited()) mSimDIBRCore.initSimDIBRCore();
            return mSimDIBRCore.isInited();
        }
        if (mDIBRCore != null) {
            if (newPlayer) mDIBRCore.setPlayer(player);
            if (!mDIBRCore.isInited()) mDIBRCore.initDIBRCore();
            return mDIBRCore.isInited();
        }
        if (newPlayer) mTDCore.setPlayer(player);
        if (!mTDCore.isInited()) mTDCore.initTDCore();
        return mTDCore.isInited();
    }

    /**
     * Runs the core for this frame and returns its output texture, or -1 when it has no picture
     * for the current view yet.
     */
    private int runCore(ExtVideoParam param, FVMediaPlayer player, boolean newFrame) {
        if (mSimDIBRCore != null) {
            mSimDIBRCore.setEnableWeightImages(mEnableWeight);
            mSimDIBRCore.runGLESComputerShader();
            // The simple DIBR core picks the view itself, so the player's view is not used on this
            // path.
            mViewId = mSimDIBRCore.getCurViewId();
            return mSimDIBRCore.getRenderTextureId();
        }
        // 当前视角：播放器视点 [0,1] 映射到最近的相机
        int view = Math.round(player.getCurrentView() * (param.camera_num - 1));
        mViewId = Math.max(0, Math.min(param.camera_num - 1, view));
        if (mDIBRCore != null) {
            mDIBRCore.runGLESComputerShader();
            return mDIBRCore.getRenderTextureId();
        }
        PictureMap map = param.pic_map[mViewId];
        int serial = param.serial_frames_used;
        if (serial <= 1) {
            // Every frame holds every view, so the tile is cropped from the live frame.
            mTDCore.runGLESComputerShader(true, 0, 1, map);
            return mTDCore.getRenderTextureId();
        }
        // Views are spread over the serial frames of a group: each frame is copied into the ring
        // tagged (group, index in group), and the view is read from the frame frm_id of this
        // group, or of the previous group while this group has not reached it yet.
        if (newFrame) {
            // Only on a new decoded frame, so redraws do not advance the ring.
            mTDCore.copyOESTexture(mCopiedFrames / serial, mCopiedFrames % serial);
            ++mCopiedFrames;
        }
        if (mCopiedFrames == 0) {
            return -1;
        }
        int last = mCopiedFrames - 1;
        // Example: serial 3 and five frames copied. The last frame, 4, sits at index 1 of group 1,
        // so a view with frm_id 2 reads group 0 and one with frm_id 0 reads group 1.
        int group = last / serial - (map.frm_id > last % serial ? 1 : 0);
        // After only the first frame, a view with frm_id above 0 gets group -1 and no picture.
        if (group < 0 || !mTDCore.runGLESComputerShader(false, group, map.frm_id + 1, map)) {
            return -1;
        }
        return mTDCore.getRenderTextureId();
    }

    private void renderScreen(int texture, ExtVideoParam param) {
        // Draws into the output FBO at its size, then restores the default framebuffer.
        GLES31.glBindFramebuffer(GLES31.GL_FRAMEBUFFER, mFboId[0]);
        GLES31.glViewport(0, 0, mWidth, mHeight);
        GLES31.glUseProgram(mShader.getProgram());
        GLES31.glVertexAttribPointer(mShader.getVertPosHandle(), 3, GLES31.GL_FLOAT, false, 0, mProjection.getVertexBuffer());
        GLES31.glEnableVertexAttribArray(mShader.getVertPosHandle());
        GLES31.glVertexAttribPointer(mShader.getTexCoordHandle(), 2, GLES31.GL_FLOAT, false, 0, mProjection.getTextureBuffer());
        GLES31.glEnableVertexAttribArray(mShader.getTexCoordHandle());

        GLES31.glActiveTexture(GLES31.GL_TEXTURE0);
        GLES31.glBindTexture(GLES31.GL_TEXTURE_2D, texture);
        GLES31.glUniform1i(mShader.getSamplerHandle(), 0);
        GLES31.glUniformMatrix4fv(mShader.getMVPMatrixHandle(), 1, false, mProjection.getMVPMatrix(), 0);
        int program = mShader.getProgram();
        GLES31.glUniformMatrix3fv(GLES31.glGetUniformLocation(program, "view_matrix"), 1, false, mRender.getViewMatrix(), 0);
        // With sharpening disabled, 0 is passed, which leaves the sample unchanged. Example:
        // sharpness 0.5, c 0.5 and neighbours summing to 1.6 give 0.5 + 0.5 * (2.0 - 1.6) = 0.7
        // before the clamp.
        float sharpness = mRender.getSharpEnable() ? mRender.getSharpness() : 0.0f;
        GLES31.glUniform1f(GLES31.glGetUniformLocation(program, "sharpness"), sharpness);
        // One coding pixel in texture units, which is the neighbour step of the sharpening.
        GLES31.glUniform2f(GLES31.glGetUniformLocation(program, "texel"),
                1.0f / param.coding_width, 1.0f / param.coding_height);

        GLES31.glDrawArrays(GLES31.GL_TRIANGLE_STRIP, 0, 4);
        GLES31.glBindFramebuffer(GLES31.GL_FRAMEBUFFER, 0);
    }
}
