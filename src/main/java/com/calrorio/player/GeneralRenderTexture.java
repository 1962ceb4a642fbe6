/*
 * Shows decoded video through a single external texture in a full-screen pass drawn into
 * framebuffer mFboId[0]. loadShader creates the texture, SurfaceTexture and Surface, and hands the
 * Surface to the creation listener. onDrawFrame returns -1 until loadShader has run. The fragment
 * shader maps each texture coordinate through the render's view matrix, which the renderer
 * supplies as it changes.
 */
package com.calrorio.player;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES31;
import android.util.Log;
import android.view.Surface;

import com.calrorio.player.projection.BaseProjection;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class GeneralRenderTexture extends AbsRenderTexture {
    /**
     * GLSL indexes mat3 as [column][row]. With the array uploaded untransposed, x = a0*u + a1*v +
     * a2 and y = a3*u + a4*v + a5, so an identity array leaves the coordinates unchanged.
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

    private SurfaceTexture mSurfaceTexture;
    private BaseProjection mProjection = null;
    private ShaderSource mShader = null;
    private int mTextureIdMediaCodec;
    private Surface mSurface;

    public GeneralRenderTexture(FVAbsRender render) {
        mProjection = new BaseProjection();
        mRender     = render;
        customizeProjection();
        // Allows zooming to twice the render's pinch maximum scale.
        mRender.setMaxZoomRatio(mRender.getPinchMaxScale()*2.0f);
    }

    private void customizeProjection() {
        //full screen projection
        FloatBuffer vb = mProjection.getVertexBuffer();
        float [] vertices = {
                -1.0f, -1.0f,
                1.0f, -1.0f,
                1.0f, 1.0f,
                1.0f, -1.0f,
                1.0f, 1.0f,
                1.0f, 1.0f
        };

        // Overwrites the start of the projection's vertex buffer. It then rewinds the position,
        // because glVertexAttribPointer reads from the buffer's current position.
        vb.put(vertices);
        vb.position(0);
    }

    private void renderScreen() {
        GLES31.glViewport(0, 0, mWidth, mHeight);
        //projection
        GLES31.glVertexAttribPointer(mShader.getVertPosHandle(), 3, GLES31.GL_FLOAT, false, 0, mProjection.getVertexBuffer());
        GLES31.glEnableVertexAttribArray(mShader.getVertPosHandle());
        GLES31.glVertexAttribPointer(mShader.getTexCoordHandle(), 2, GLES31.GL_FLOAT, false, 0, mProjection.getTextureBuffer());
        GLES31.glEnableVertexAttribArray(mShader.getTexCoordHandle());

        //texture
        mSurfaceTexture.updateTexImage();
        GLES31.glActiveTexture(GLES31.GL_TEXTURE0);
        GLES31.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextureIdMediaCodec);
        GLES31.glUniform1i(mShader.getSamplerHandle(), 0);

        GLES31.glUniformMatrix4fv(mShader.getMVPMatrixHandle(), 1, false, mProjection.getMVPMatrix(), 0);
        // view_matrix is not one of ShaderSource's handles, so its location is looked up by name
        // each frame.
        int iViewMatrix = GLES31.glGetUniformLocation(mShader.getProgram(), "view_matrix");
        GLES31.glUniformMatrix3fv(iViewMatrix, 1, false, mRender.getViewMatrix(), 0);

        GLES31.glDrawArrays(GLES31.GL_TRIANGLE_STRIP, 0, 4);
    }

    @Override
    public void setEnableSimpleDIBRWeight(boolean enable) {
    }

    @Override
    public long onDrawFrame() {
        if (mShader == null) {
            return -1;
        }

        // The draw goes into the offscreen framebuffer, and binding 0 afterwards restores the
        // default framebuffer for whoever draws next.
        GLES31.glBindFramebuffer(GLES31.GL_FRAMEBUFFER, mFboId[0]);
        GLES31.glUseProgram(mShader.getProgram());
        renderScreen();
        GLES31.glBindFramebuffer(GLES31.GL_FRAMEBUFFER, 0);
        return 0;
    }

    @Override
    public void loadShader() {
        mShader = new ShaderSource(ShaderSource.mVertexSource, mFragmentSource);
        int[] textures = new int[1];
        GLES31.glGenTextures(1, textures, 0);
        mTextureIdMediaCodec = textures[0];
        GLES31.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextureIdMediaCodec);
        // Clamp-to-edge keeps view-matrix coordinates that fall outside 0..1 from wrapping around
        // the frame.
        GLES31.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        GLES31.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
        GLES31.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                GL10.GL_TEXTURE_MIN_FILTER,
                GL10.GL_LINEAR);
        GLES31.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                GL10.GL_TEXTURE_MAG_FILTER,
                GL10.GL_LINEAR);
        mSurfaceTexture = new SurfaceTexture(textures[0]);
        mSurface = new Surface(mSurfaceTexture);
        // The render is registered as the frame-available listener, so it is notified each time
        // the decoder produces a frame.
        mSurfaceTexture.setOnFrameAvailableListener(mRender);

        // The listener receives the Surface that decoded output is written to.
        if (mSurfaceCreateListener != null) {
            mSurfaceCreateListener.onSurfaceCreate(mSurface,null);
        }
        Log.i("[6dof]", "initRenderMediacodec");
    }
}
