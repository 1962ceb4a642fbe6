package com.calrorio.player;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES31;
import android.opengl.Matrix;
import android.util.Log;

import com.calrorio.freeview.player.FVMediaPlayer;
import com.calrorio.freeview.player.VRStreamsInfo;
import com.calrorio.player.projection.ERPProjection;
import com.calrorio.player.projection.MCube180Fov;
import com.calrorio.player.projection.MCube180Fov3D;
import com.calrorio.player.projection.SSCubeProjection;
import com.calrorio.player.projection.TrunPyramidProjection;
import com.calrorio.player.projection.VRAbsProjection;

/**
 * VR渲染类<br>
 * Draws the decoded frame on the mesh of the projection that the VRStreamsInfo stream type names,
 * seen from the centre through a perspective turned by drags. While auto instruct is on and the
 * streams carry frame mapping info, the stream whose centre is nearest the view direction is
 * selected and the projection follows it.
 */
public class VRRenderTexture extends AbsRenderTexture {
    private static String mFragmentSource =
            "#extension GL_OES_EGL_image_external : require\n" +
                    "precision highp float;\n" +
                    "varying vec2 vv2_Texcoord;\n" +
                    "uniform samplerExternalOES sampler;\n" +
                    "uniform float sharpness;\n" +
                    "uniform vec2 texel;\n" +
                    "\n" +
                    "void main() {\n" +
                    "    vec2 p = vv2_Texcoord;\n" +
                    "    vec4 c = texture2D(sampler, p);\n" +
                    "    vec4 n = texture2D(sampler, p + vec2(texel.x, 0.0)) + texture2D(sampler, p - vec2(texel.x, 0.0))\n" +
                    "           + texture2D(sampler, p + vec2(0.0, texel.y)) + texture2D(sampler, p - vec2(0.0, texel.y));\n" +
                    "    gl_FragColor = clamp(c + sharpness * (4.0 * c - n), 0.0, 1.0);\n" +
                    "}";

    private SurfaceTexture mSurfaceTexture;

    private volatile VRStreamsInfo mStreamsInfo = null;
    private VRStreamsInfo mProjStreamsInfo = null;
    private VRAbsProjection mProjection = null;
    private volatile boolean mVRProjFlag = true;
    private int mStreamId = 0;
    private volatile int mTargetStreamId = 0;

    // 视线方向（内容经纬度，度）
    private float mLon = 0.0f;
    private float mLat = 0.0f;
    private final float[] mProjMatrix = new float[16];
    private final float[] mViewMatrix = new float[16];
    private final float[] mMVPMatrix = new float[16];

    private volatile int mDecFrmId = 0;

    public VRRenderTexture(FVAbsRender render) {
        mRender = render;
    }

    @Override
    public void loadShader() {
        mShader = new ShaderSource(ShaderSource.mVertexSource, mFragmentSource);
        mSurfaceTexture = createDecoderSurface();
        Log.i("[6dof]", "VRRenderTexture: shader loaded");
    }

    @Override
    public void setVRStreams(VRStreamsInfo streamsInfo) {
        mStreamsInfo = streamsInfo;
    }

    /**
     * true draws the projection mesh, false the frame flat on the screen.
     */
    @Override
    public void setVRProjFlag(boolean flag) {
        mVRProjFlag = flag;
    }

    @Override
    public void setEnableSimpleDIBRWeight(boolean enable) {
    }

    @Override
    public void onFrameAvailable() {
        ++mDecFrmId;
        mRender.endSeek();
    }

    @Override
    public int getViewId() {
        return mStreamId;
    }

    /**
     * Pixel deltas turn the view by up to 90 degrees per view width or height. A turn that shows
     * the border of a partial sphere is refused.
     */
    @Override
    public synchronized void handleDrag(float dragX, float dragY) {
        if (mProjection == null || mWidth <= 0 || mHeight <= 0) {
            return;
        }
        float lon = mLon;
        float lat = mLat;
        boolean wasInside = mProjection.isOutRange(updateMVP()) <= 1;
        mLon = lon + 90.0f * dragX / mWidth;
        mLat = Math.max(-90.0f, Math.min(90.0f, lat - 90.0f * dragY / mHeight));
        if (wasInside && mProjection.isOutRange(updateMVP()) > 1) {
            mLon = lon;
            mLat = lat;
        }
        VRStreamsInfo info = mProjStreamsInfo;
        if (mRender.mEnableVRAutoInstruct && info != null && info.isEnableAutoInstruct()) {
            mTargetStreamId = info.selectStream(mLon, mLat);
        }
    }

    // 透视投影 × 俯仰 × 偏航
    private float[] updateMVP() {
        float ratio = (float) mWidth / mHeight;
        Matrix.frustumM(mProjMatrix, 0, -ratio, ratio, -1, 1, mProjection.getNear(), 100.0f);
        Matrix.setRotateM(mViewMatrix, 0, -(mLat + mProjection.getOffsetLat()), 1, 0, 0);
        Matrix.rotateM(mViewMatrix, 0, mLon + mProjection.getOffsetLon(), 0, 1, 0);
        Matrix.multiplyMM(mMVPMatrix, 0, mProjMatrix, 0, mViewMatrix, 0);
        return mMVPMatrix;
    }

    /**
     * Builds the projection for the stream type on the GL thread once the decoded size is known.
     * FV_VR_MCUBE and FV_VR_PYRAMID have no projection, so nothing is drawn for them.
     */
    private synchronized boolean createProjection(VRStreamsInfo info, FVMediaPlayer player) {
        switch (info.getStreamType()) {
            case FV_VR_ERP:
                mProjection = new ERPProjection();
                break;
            case FV_VR_SSCUBE:
                mProjection = new SSCubeProjection();
                break;
            case FV_VR_TRUNCATED_PYRAMID:
                mProjection = new TrunPyramidProjection();
                break;
            case FV_VR_HMCUBE:
                mProjection = new MCube180Fov();
                break;
            case FV_VR_HMCUBE_3D:
                mProjection = new MCube180Fov3D();
                break;
            default:
                Log.e("[6dof]", "VRRenderTexture: no projection for " + info.getStreamType());
                mProjection = null;
                return false;
        }
        float[] ext = info.getExtParams();
        int[][] centers = info.getCenters();
        mStreamId = info.getInitStreamID();
        mTargetStreamId = mStreamId;
        mProjection.setFovCenters(centers);
        mProjection.initProjection(player.getVideoWidth(), player.getVideoHeight(), mStreamId,
                ext != null ? ext[0] : 0, ext != null ? ext[1] : 0, info.getPaddingSize());
        // The view starts at the centre of the first stream.
        if (centers != null && mStreamId < centers.length) {
            mLon = centers[mStreamId][0];
            mLat = centers[mStreamId][1];
        } else {
            mLon = 0;
            mLat = 0;
        }
        Log.i("[6dof]", "VRRenderTexture: projection for " + info);
        return true;
    }

    @Override
    public long onDrawFrame() {
        VRStreamsInfo info = mStreamsInfo;
        FVMediaPlayer player = mPlayer;
        if (mShader == null || player == null || player.getVideoWidth() <= 0 || info == null) {
            return -1;
        }
        if (info != mProjStreamsInfo) {
            mProjStreamsInfo = info;
            createProjection(info, player);
        }
        if (mProjection == null) {
            return -1;
        }
        if (!mRender.isSeeking()) {
            mSurfaceTexture.updateTexImage();
            renderScreen(player);
        }
        return ((long) mStreamId << FRAMEID_BITS) | (mDecFrmId & FRAMEID_MASK);
    }

    private synchronized void renderScreen(FVMediaPlayer player) {
        int target = mTargetStreamId;
        if (target != mStreamId) {
            mProjection.updateProjection(target);
            mStreamId = target;
        }
        mProjection.setProjectionFlag(mVRProjFlag);

        GLES31.glBindFramebuffer(GLES31.GL_FRAMEBUFFER, mFboId[0]);
        GLES31.glViewport(0, 0, mWidth, mHeight);
        GLES31.glClearColor(0f, 0f, 0f, 1f);
        GLES31.glClear(GLES31.GL_COLOR_BUFFER_BIT | GLES31.GL_DEPTH_BUFFER_BIT);
        GLES31.glUseProgram(mShader.getProgram());
        GLES31.glVertexAttribPointer(mShader.getVertPosHandle(), 3, GLES31.GL_FLOAT, false, 0, mProjection.getVertexBuffer());
        GLES31.glEnableVertexAttribArray(mShader.getVertPosHandle());
        GLES31.glVertexAttribPointer(mShader.getTexCoordHandle(), 2, GLES31.GL_FLOAT, false, 0, mProjection.getTexBuffer());
        GLES31.glEnableVertexAttribArray(mShader.getTexCoordHandle());

        GLES31.glActiveTexture(GLES31.GL_TEXTURE0);
        GLES31.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextureIdMediaCodec);
        GLES31.glUniform1i(mShader.getSamplerHandle(), 0);
        int program = mShader.getProgram();
        float sharpness = mRender.getSharpEnable() ? mRender.getSharpness() : 0.0f;
        GLES31.glUniform1f(GLES31.glGetUniformLocation(program, "sharpness"), sharpness);
        GLES31.glUniform2f(GLES31.glGetUniformLocation(program, "texel"),
                1.0f / player.getVideoWidth(), 1.0f / player.getVideoHeight());

        if (mVRProjFlag) {
            GLES31.glUniformMatrix4fv(mShader.getMVPMatrixHandle(), 1, false, updateMVP(), 0);
            // The meshes pass 32767 vertices, so the short indices are read as unsigned.
            GLES31.glDrawElements(GLES31.GL_TRIANGLES, mProjection.getIndexCount(),
                    GLES31.GL_UNSIGNED_SHORT, mProjection.getIndexBuffer());
        } else {
            GLES31.glUniformMatrix4fv(mShader.getMVPMatrixHandle(), 1, false, mProjection.getMVPMatrix(), 0);
            GLES31.glDrawArrays(GLES31.GL_TRIANGLE_STRIP, 0, 4);
        }
        GLES31.glBindFramebuffer(GLES31.GL_FRAMEBUFFER, 0);
    }
}
