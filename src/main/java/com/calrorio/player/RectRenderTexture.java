/*
 * Renders decoded video frames onto a quad in an offscreen framebuffer and, while playing and not
 * dragged, pans and zooms the view to follow the motion that RectTrail finds. loadShader must run
 * first: it creates the external texture with its SurfaceTexture and Surface, then hands the
 * Surface to the listener so the decoder can write into it. onFrameAvailable only counts decoded
 * frames. onDrawFrame latches the frame, reads trail data, can queue copies in a TextureBuffer to
 * delay display, and then lets renderScreen draw the chosen texture through the view matrix.
 * getOutputTextureId tells the caller which texture holds the result.
 */
package com.calrorio.player;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES31;
import android.util.Log;
import android.view.Surface;

import com.calrorio.freeview.player.TrailData;
import com.calrorio.player.projection.BaseProjection;

import java.nio.FloatBuffer;

public class RectRenderTexture extends AbsRenderTexture {
    private SurfaceTexture mSurfaceTexture;
    private Surface mSurface;

    private BaseProjection mProjection = null;
    private ShaderSource mShader = null;
    private int mTextureIdMediaCodec;

    private float mInitZoom = 2.0f;

    /**
     * Smoothed trail position; updateTrail blends 20% of each new sample into it.
     */
    protected float mTrailX = 0.0f;
    private RectTrail mTrail = null;
    private TrailData mTrailData = null;

    private boolean mEnableAutoTrail = true;

    /**
     * When true, each new frame is copied into a TextureBuffer of 12 textures and drawing waits
     * until that buffer is full. loadShader picks the sampler2D shader for this path.
     */
    private boolean mEnableRenderDelay = true;
    private TextureBuffer mTextureBuffer = null;
    private final int mTextureBufferSize = 12;

    /**
     * mDecFrmId counts decoder signals and is compared with mLastDecFrmId so each frame is copied
     * once. mTextureUpdated tells renderScreen to pop the next texture rather than reuse the
     * current one.
     */
    private int mDecFrmId = 0;
    private int mLastDecFrmId = 0;
    private boolean mTextureUpdated = false;
    private int mRenderFrmId = 0;

    private TrailConfig mTrailConfig = new TrailConfig(0.34f, 0.8f, 0.22f, 0.75f);

    private static String computerShaderCopyTexture = "" +
            "#version 310 es\n" +
            "#extension GL_OES_EGL_image_external_essl3 : enable\n" +
            "precision highp int;\n" +
            "precision highp float;\n" +
            "layout(local_size_x = 8, local_size_y = 8, local_size_z = 1) in;\n" +
            "uniform samplerExternalOES oesTexture;\n" +
            "layout(binding = 1, rgba8) uniform writeonly mediump image2D outTexture;\n" +
            "uniform float width;\n" +
            "uniform float height;\n" +
            "\n" +
            "void main() {\n" +
            "    int x = int(gl_GlobalInvocationID.x);\n" +
            "    int y = int(gl_GlobalInvocationID.y);\n" +
            "    if (x < int(width) && y < int(height)) {\n" +
            "        vec4 color = texture(oesTexture, vec2(float(x)/width, float(y)/height)).rgba;\n" +
            "        imageStore(outTexture, ivec2(x, y), color);\n" +
            "    }\n" +
            "}";

    /**
     * Used when sampling straight from the external decoder texture; mFragmentSource2 does the
     * same mapping on the 2D copies. GLSL indexes mat3 by column and the matrix is uploaded
     * untransposed, so x uses array elements 0–2 and y uses elements 3–5.
     */
    private static String mFragmentSource =
            "#extension GL_OES_EGL_image_external : require\n" +
                    "precision highp float;\n" +
                    "varying vec2 vv2_Texcoord;\n" +
                    "uniform mat3 view_matrix;\n" +
                    "uniform samplerExternalOES sampler;\n" +
                    "\n" +
                    "void main() {\n" +
                    "    float x = view_matrix[0][0] * vv2_Texcoord.x + view_matrix[0][1] * vv2_Texcoord.y + view_matrix[0][2];\n" +
                    "    float y = view_matrix[1][0] * vv2_Texcoord.x + view_matrix[1][1] * vv2_Texcoord.y + view_matrix[1][2];\n" +
                    "    gl_FragColor=texture2D(sampler, vec2(x, y));\n" +
                    "}";

    private static String mFragmentSource2 =
            "#extension GL_OES_EGL_image_external : require\n" +
                    "precision highp float;\n" +
                    "varying vec2 vv2_Texcoord;\n" +
                    "uniform mat3 view_matrix;\n" +
                    "uniform sampler2D sampler;\n" +
                    "\n" +
                    "void main() {\n" +
                    "    float x = view_matrix[0][0] * vv2_Texcoord.x + view_matrix[0][1] * vv2_Texcoord.y + view_matrix[0][2];\n" +
                    "    float y = view_matrix[1][0] * vv2_Texcoord.x + view_matrix[1][1] * vv2_Texcoord.y + view_matrix[1][2];\n" +
                    "    gl_FragColor=texture2D(sampler, vec2(x, y));\n" +
                    "}";

    /**
     * Sets the zoom limit from the render's pinch maximum and starts the view at a zoom of 2.
     */
    public RectRenderTexture(FVAbsRender render) {
        mRender = render;
        mProjection = new BaseProjection();

        FloatBuffer frontVertexData = mProjection.getVertexBuffer();
        float rect[] = new float[] {-1.f,-1.f, 1.f,-1.f, 1.f,1.f, 1.f,-1.f, 1.f,1.f, 1.f,1.f};
        frontVertexData.put(rect);
        frontVertexData.position(0);

        mRender.setMaxZoomRatio(mRender.getPinchMaxScale());
        mRender.setZoomSize(mInitZoom);
    }

    @Override
    public void onFrameAvailable() {
        // Only counts here; the frame is latched later, in onDrawFrame.
        ++mDecFrmId;
    }

    @Override
    public long onDrawFrame() {
        // A return of -1 means nothing was drawn: there is no shader or player yet, or the video
        // size is unknown.
        if(mShader == null || mPlayer == null || mPlayer.getVideoWidth() <= 0) {
            return -1;
        }

        // The trail is built on the first call with a known video size, and that call draws
        // nothing. The discarded getTrailData still runs updateBGFrame, which gives the next call
        // a background to compare against.
        if (mTrail == null) {
            mTrail = new RectTrail(mPlayer.getVideoWidth(), mPlayer.getVideoHeight());
            mTrail.setAMCTextureId(mTextureIdMediaCodec);
            mTrail.initTrail();
            mTrail.setConfig(mTrailConfig);
            mTrail.getTrailData();
            return -1;
        }

        // Trail data is read before updateTexImage latches the new frame. A null result keeps the
        // last good mTrailData.
        TrailData data = mTrail.getTrailData();
        mSurfaceTexture.updateTexImage();
        if (data != null) {
            mTrailData = data;
        }

        if(mEnableRenderDelay) {
            if (mTextureBuffer == null) {
                mTextureBuffer = new TextureBuffer(mTextureIdMediaCodec, mPlayer.getVideoWidth(), mPlayer.getVideoHeight(), mTextureBufferSize);
            }

            // Copies only when the decoder has signalled since the last draw, so drawing the same
            // frame again does not add duplicates to the buffer.
            if(mDecFrmId != mLastDecFrmId) {
                mTextureBuffer.copyTexture();
                mTextureUpdated = true;
            }

            mLastDecFrmId = mDecFrmId;

            // Until the buffer reports full, -1 is returned and nothing is drawn.
            if (!mTextureBuffer.isBufferFull()) {
                return -1;
            }
        }

        // Draws into mFboId[0]; binding 0 afterwards restores the default framebuffer for whatever
        // draws next.
        GLES31.glBindFramebuffer(GLES31.GL_FRAMEBUFFER, mFboId[0]);

        GLES31.glUseProgram(mShader.getProgram());
        renderScreen();

        GLES31.glBindFramebuffer(GLES31.GL_FRAMEBUFFER, 0);
        return 0;
    }

    @Override
    public void loadShader() {
        if (mEnableRenderDelay) {
            mShader = new ShaderSource(ShaderSource.mVertexSource, mFragmentSource2);
        } else {
            mShader = new ShaderSource(ShaderSource.mVertexSource, mFragmentSource);
        }

        int[] textures = new int[1];
        GLES31.glGenTextures(1, textures, 0);
        mTextureIdMediaCodec = textures[0];
        GLES31.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextureIdMediaCodec);

        GLES31.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,GLES31.GL_TEXTURE_WRAP_S,GLES31.GL_CLAMP_TO_EDGE);
        GLES31.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,GLES31.GL_TEXTURE_WRAP_T,GLES31.GL_CLAMP_TO_EDGE);
        GLES31.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,GLES31.GL_TEXTURE_MIN_FILTER,GLES31.GL_LINEAR);
        GLES31.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,GLES31.GL_TEXTURE_MAG_FILTER,GLES31.GL_LINEAR);

        // A surface from an earlier load is released once the decoder has the new one.
        SurfaceTexture oldSurfaceTexture = mSurfaceTexture;
        Surface oldSurface = mSurface;
        mSurfaceTexture = new SurfaceTexture(textures[0]);
        mSurface = new Surface(mSurfaceTexture);
        mSurfaceTexture.setOnFrameAvailableListener(mRender);

        if(mSurfaceCreateListener != null) {
            mSurfaceCreateListener.onSurfaceCreate(mSurface, null);
        }
        if (oldSurfaceTexture != null) {
            oldSurface.release();
            oldSurfaceTexture.release();
        }

        Log.i("[6dof]", "initRenderMediacodec");
    }

    @Override
    public void setVRProjFlag(boolean enable) {
        mEnableAutoTrail = enable;
    }

    @Override
    public void setVRRect(float[] roi) {
        // Ignored until onDrawFrame has created the trail.
        if(mTrail != null) {
            mTrail.setRect(roi);
        }
    }

    @Override
    public void setEnableSimpleDIBRWeight(boolean enable) {
    }

    /**
     * Each call moves the view by at most 0.004 horizontally and changes zoom by at most 0.5%, so
     * the camera eases toward its target. Example: range 0.5 gives a target zoom of 2. From zoom
     * 2.2 the blend 0.8*2.2+0.2*2 = 2.16 is a ratio of 0.982, which is below 0.995, so the zoom
     * becomes 2.2*0.995 = 2.189.
     */
    private void updateTrail(TrailData data) {
        float trailX = data.getX();
        float range = data.getRangeX();

        mTrailX = 0.8f * mTrailX + trailX * 0.2f;
        float zoom[] = mRender.getZoomConfig();
        // The pan offset is the gap between the smoothed position and zoom[1], clamped below.
        float offset = mTrailX - zoom[1];

        final float kDampRatio = 0.004f;
        if(Math.abs(offset) > kDampRatio) {
            if(offset > 0) {
                offset = kDampRatio;
            } else {
                offset = -kDampRatio;
            }
        }

        mRender.zoomTranslate(offset, 0.0f);

        //update zoom
        zoom = mRender.getZoomConfig();
        // The target zoom is 1/range, so a narrower range zooms in.
        float newScale = 0.8f * zoom[0] + 1.0f /range * 0.2f;
        float ratio = newScale / zoom[0];
        final float kZoomRatio = 0.005f;
        if(ratio > 1+ kZoomRatio) {
            newScale = zoom[0]* (1+ kZoomRatio);
        } else if(ratio < 1- kZoomRatio) {
            newScale = zoom[0]* (1- kZoomRatio);
        }

        mRender.setZoomSize(newScale);
    }

    @Override
    public void handleDrag(float diffX, float diffY) {
        // Pixel deltas become fractions of the viewport; drags that arrive before the size is
        // known are dropped.
        if(mWidth > 0 && mHeight > 0) {
            float translateX = diffX / mWidth;
            float translateY = diffY / mHeight;
            mRender.zoomTranslate(translateX, translateY);
        }
    }

    @Override
    public int getOutputTextureId() {
        // With auto trail off and a trail built, the trail's own render texture is returned
        // instead of mTexId[0].
        if(!mEnableAutoTrail && mTrail != null) {
            return mTrail.getRenderTextureId();
        }

        return mTexId[0];
    }

    private void renderScreen() {
        // Automatic following runs only while playing and when no drag has happened, so it does
        // not pan against the user's drag.
        if(!mRender.mDragHappened && mPlayer.isPlaying()) {
            if(mTrailData != null && mEnableAutoTrail) {
                updateTrail(mTrailData);
            }
        }

        GLES31.glViewport(0, 0, mWidth, mHeight);
        GLES31.glVertexAttribPointer(
                mShader.getVertPosHandle(), 3, GLES31.GL_FLOAT, false, 0, mProjection.getVertexBuffer());
        GLES31.glEnableVertexAttribArray(mShader.getVertPosHandle());

        GLES31.glVertexAttribPointer(
                mShader.getTexCoordHandle(),
                2,
                GLES31.GL_FLOAT,
                false,
                0,
                mProjection.getTextureBuffer());
        GLES31.glEnableVertexAttribArray(mShader.getTexCoordHandle());

        GLES31.glActiveTexture(GLES31.GL_TEXTURE0);
        if(mEnableRenderDelay) {
            int tex = 0;
            // A new texture is popped only when a decoded frame was copied since the last draw;
            // otherwise the current one is drawn again.
            if (mTextureUpdated) {
                ++mRenderFrmId;
                tex = mTextureBuffer.PopTexture();
            } else {
                tex = mTextureBuffer.getTexture();
            }
            GLES31.glBindTexture(GLES31.GL_TEXTURE_2D, tex);

            mTextureUpdated = false;
        } else {
            GLES31.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextureIdMediaCodec);
        }

        // The sampler reads unit 0, matching the glActiveTexture call above.
        GLES31.glUniform1i(mShader.getSamplerHandle(), 0);
        GLES31.glUniformMatrix4fv(
                mShader.getMVPMatrixHandle(), 1, false, mProjection.getMVPMatrix(), 0);

        int view_matrix_loc = GLES31.glGetUniformLocation(mShader.getProgram(), "view_matrix");
        // The location is looked up by name on every draw, and the render's current pan and zoom
        // matrix is uploaded each frame.
        GLES31.glUniformMatrix3fv(view_matrix_loc, 1, false, mRender.getViewMatrix(), 0);

        // Four vertices drawn as a triangle strip cover the quad.
        GLES31.glDrawArrays(GLES31.GL_TRIANGLE_STRIP, 0, 4);
    }
}
