package com.calrorio.videoenc;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES31;
import android.util.Log;

import com.calrorio.player.ShaderSource;
import com.calrorio.player.projection.BaseProjection;

/**
 * 编码纹理绘制<br>
 * Draws the render's output texture into the recorder's input surface on the GL thread: the
 * surface gets an EGL window surface in the current context, so the texture is shared, and each
 * draw makes it current, draws the texture over the encoder size, stamps and swaps it, and then
 * makes the screen surface current again.
 */
public class RenderSurfaceTexure {
    private final int mTextureId;
    private final VideoRecorder mRecorder;
    private int mVideoWidth;
    private int mVideoHeight;

    private EGLSurface mEncSurface = EGL14.EGL_NO_SURFACE;
    private ShaderSource mShader = null;
    private final BaseProjection mProjection = new BaseProjection();

    public RenderSurfaceTexure(int textureId, VideoRecorder recorder) {
        mTextureId = textureId;
        mRecorder = recorder;
    }

    public void setVideoSize(int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
    }

    public void draw() {
        EGLDisplay display = EGL14.eglGetCurrentDisplay();
        EGLContext context = EGL14.eglGetCurrentContext();
        EGLSurface drawSurface = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);
        EGLSurface readSurface = EGL14.eglGetCurrentSurface(EGL14.EGL_READ);
        if (mEncSurface == EGL14.EGL_NO_SURFACE) {
            // The window surface must use the config of the screen context to share it.
            int[] configId = new int[1];
            EGL14.eglQueryContext(display, context, EGL14.EGL_CONFIG_ID, configId, 0);
            EGLConfig[] configs = new EGLConfig[1];
            int[] count = new int[1];
            EGL14.eglChooseConfig(display, new int[] {EGL14.EGL_CONFIG_ID, configId[0], EGL14.EGL_NONE}, 0,
                    configs, 0, 1, count, 0);
            mEncSurface = EGL14.eglCreateWindowSurface(display, configs[0], mRecorder.getInputSurface(),
                    new int[] {EGL14.EGL_NONE}, 0);
            if (mEncSurface == null || mEncSurface == EGL14.EGL_NO_SURFACE) {
                Log.e("[6dof]", "RenderSurfaceTexure: no encoder surface, egl error " + EGL14.eglGetError());
                mEncSurface = EGL14.EGL_NO_SURFACE;
                return;
            }
            mShader = new ShaderSource(ShaderSource.mVertexSource, ShaderSource.mFragmentSource);
        }

        EGL14.eglMakeCurrent(display, mEncSurface, mEncSurface, context);
        GLES31.glViewport(0, 0, mVideoWidth, mVideoHeight);
        GLES31.glUseProgram(mShader.getProgram());
        GLES31.glVertexAttribPointer(mShader.getVertPosHandle(), 3, GLES31.GL_FLOAT, false, 0, mProjection.getVertexBuffer());
        GLES31.glEnableVertexAttribArray(mShader.getVertPosHandle());
        GLES31.glVertexAttribPointer(mShader.getTexCoordHandle(), 2, GLES31.GL_FLOAT, false, 0, mProjection.getTextureBuffer());
        GLES31.glEnableVertexAttribArray(mShader.getTexCoordHandle());
        GLES31.glActiveTexture(GLES31.GL_TEXTURE0);
        GLES31.glBindTexture(GLES31.GL_TEXTURE_2D, mTextureId);
        GLES31.glUniform1i(mShader.getSamplerHandle(), 0);
        GLES31.glUniformMatrix4fv(mShader.getMVPMatrixHandle(), 1, false, mProjection.getMVPMatrix(), 0);
        GLES31.glDrawArrays(GLES31.GL_TRIANGLE_STRIP, 0, 4);
        EGLExt.eglPresentationTimeANDROID(display, mEncSurface, System.nanoTime());
        EGL14.eglSwapBuffers(display, mEncSurface);
        EGL14.eglMakeCurrent(display, drawSurface, readSurface, context);
    }
}
