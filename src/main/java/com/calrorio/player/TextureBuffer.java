/*
 * Keeps a ring of RGBA8 2D textures and fills it from an external OES video texture using a
 * compute shader. The constructor allocates the ring and builds the shader program, so it needs a
 * current GLES 3.1 context. Each copyTexture call writes one frame into the slot at the write
 * index and then advances that index. PopTexture advances a separate read index and returns that
 * slot's id. The two indexes share only the texture array and the ring size, and the full flag
 * records that the writer has wrapped once.
 */
package com.calrorio.player;

import android.opengl.GLES11Ext;
import android.opengl.GLES31;
import android.util.Log;

public class TextureBuffer {

    //MediaCodec 6DOF OES video texture Id
    private int mTextureIdMediaCodec;

    //Texture arrays Id
    private int[] mTextureIds = null;
    /**
     * Default only: the constructor replaces it with textureSize before any index arithmetic uses
     * it as the modulus.
     */
    private int mTextureBufferSize = 12;
    /**
     * Becomes true the first time the write index wraps back to 0, and nothing resets it.
     */
    private boolean mTextureBufferFull = false;

    private int mTextureWriteId = 0;
    /**
     * Starts at -1 so the first PopTexture lands on slot 0; getTexture reads whatever slot this
     * index holds.
     */
    private int mTextureReadId = -1;

    //Compute Shader
    private int mComputerProgram;

    private int mTexWidth;
    private int mTexHeight;


    /**
     * Field initializers, including mComputerShader, run before this body, so the shader source is
     * already set when initGLESComputerShader compiles it.
     */
    public TextureBuffer(int idMediaCodec, int width, int height, int textureSize) {
        mTextureIdMediaCodec = idMediaCodec;
        initTextures(width, height, textureSize);
        initGLESComputerShader();
    }

    private void initTextures(int texWidth, int texHeight, int textureSize) {

        mTexWidth = texWidth;
        mTexHeight = texHeight;
        mTextureBufferSize = textureSize;

        mTextureIds = new int[textureSize];
        GLES31.glGenTextures(textureSize, mTextureIds, 0);
        for (int i = 0; i < mTextureBufferSize; i++) {
            GLES31.glBindTexture(GLES31.GL_TEXTURE_2D, mTextureIds[i]);
            GLES31.glTexParameteri(GLES31.GL_TEXTURE_2D, GLES31.GL_TEXTURE_MAG_FILTER, GLES31.GL_LINEAR);
            GLES31.glTexParameteri(GLES31.GL_TEXTURE_2D, GLES31.GL_TEXTURE_MIN_FILTER, GLES31.GL_LINEAR);
            GLES31.glTexParameteri(GLES31.GL_TEXTURE_2D, GLES31.GL_TEXTURE_WRAP_S, GLES31.GL_CLAMP_TO_EDGE);
            GLES31.glTexParameteri(GLES31.GL_TEXTURE_2D, GLES31.GL_TEXTURE_WRAP_T, GLES31.GL_CLAMP_TO_EDGE);

            // Immutable storage with one level in RGBA8 matches the shader's rgba8 image and the
            // format passed to glBindImageTexture, so each slot can be bound as a writable image.
            GLES31.glTexStorage2D(GLES31.GL_TEXTURE_2D, 1, GLES31.GL_RGBA8, mTexWidth, mTexHeight);
            GLES31.glTexSubImage2D(GLES31.GL_TEXTURE_2D, 0, 0, 0,
                    mTexWidth, mTexHeight, GLES31.GL_RGBA, GLES31.GL_UNSIGNED_BYTE, null);
        }
    }

    private void initGLESComputerShader() {
        int shader;
        shader = GLES31.glCreateShader(GLES31.GL_COMPUTE_SHADER);
        mComputerProgram = GLES31.glCreateProgram();
        GLES31.glShaderSource(shader, mComputerShader);
        GLES31.glCompileShader(shader);
        int[] isCompile = new int[1];
        GLES31.glGetShaderiv(shader, GLES31.GL_COMPILE_STATUS, isCompile, 0);
        // A compile failure logs the info log, deletes the shader and ends setup before attach and
        // link.
        if (isCompile[0] == 0) {
            Log.e("[6dof]ES31_ERROR", "Could not compile computer shader ");
            Log.e("[6dof]ES31_ERROR", GLES31.glGetShaderInfoLog(shader));
            GLES31.glDeleteShader(shader);
            return;
        }
        GLES31.glAttachShader(mComputerProgram, shader);
        ShaderUtil.checkGlError("glAttachShader");
        GLES31.glLinkProgram(mComputerProgram);
        int[] linkStatus0 = new int[1];
        GLES31.glGetProgramiv(mComputerProgram, GLES31.GL_LINK_STATUS, linkStatus0, 0);
        // A link failure deletes the program and sets the stored id to 0.
        if (linkStatus0[0] != GLES31.GL_TRUE) {
            Log.e("[6dof]ES31_ERROR", "Could not link program: ");
            Log.e("[6dof]ES31_ERROR", GLES31.glGetProgramInfoLog(mComputerProgram));
            GLES31.glDeleteProgram(mComputerProgram);
            mComputerProgram = 0;
        }

    }

    public boolean isBufferFull() {
        return mTextureBufferFull;
    }

    public int PopTexture() {
        // Wraps modulo the ring size: with size 12, read index 11 moves to 0.
        mTextureReadId = (mTextureReadId + 1) % mTextureBufferSize;
        return mTextureIds[mTextureReadId];
    }

    public int getTexture() {
        return mTextureIds[mTextureReadId];
    }


    public int getReadId() {
        return mTextureReadId;
    }

    public int getWriteId() {
        return mTextureWriteId;
    }


    //Compute Shader
    private static String computerShaderCopyTexture =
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


    private String mComputerShader = computerShaderCopyTexture;

    public void copyTexture() {

        // Rounds up to whole 8x8 local groups. Width 100 gives 107>>3 = 13 groups, or 104
        // invocations, and the shader's bounds check discards the extra 4 columns.
        int computerGroupX = (mTexWidth + 7) >> 3;
        int computerGroupY = (mTexHeight + 7) >> 3;
        GLES31.glUseProgram(mComputerProgram);
        ShaderUtil.checkGlError("glUseProgram program_computer[0]");

        // bind uniform values
        int uprogram = mComputerProgram;
        // Sent as floats because the shader divides by them to get normalized sample coordinates
        // and casts them back to int for its bounds check.
        int m_width_loc = GLES31.glGetUniformLocation(uprogram, "width");
        GLES31.glUniform1f(m_width_loc, mTexWidth);
        int m_height_loc = GLES31.glGetUniformLocation(uprogram, "height");
        GLES31.glUniform1f(m_height_loc, mTexHeight);
        GLES31.glActiveTexture(GLES31.GL_TEXTURE0);
        //需要使用GL_EXTERNAL_OES类型的纹理
        GLES31.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextureIdMediaCodec);
        // Looked up by name on every call, then pointed at unit 0 to match glActiveTexture above.
        int m_oesTexture_loc = GLES31.glGetUniformLocation(uprogram, "oesTexture");
        // 序号需要和 glActiveTexture传入的序号值对应
        GLES31.glUniform1i(m_oesTexture_loc, 0);


        GLES31.glActiveTexture(GLES31.GL_TEXTURE1);
        //绑定输出图像的id到目标纹理单元（写入计算结果）
        int writeId = mTextureIds[mTextureWriteId];
        mTextureWriteId++;
        mTextureWriteId = mTextureWriteId % mTextureBufferSize;
        if (mTextureWriteId == 0) {
            mTextureBufferFull = true;
        }
        // Image unit 1 matches the shader's binding = 1 for outTexture.
        GLES31.glBindImageTexture(1, writeId, 0, false, 0, GLES31.GL_WRITE_ONLY, GLES31.GL_RGBA8);

        //启动computer shader
        GLES31.glDispatchCompute(computerGroupX, computerGroupY, 1);
        // The written image is sampled or read as an image later, so both barriers are needed.
        GLES31.glMemoryBarrier(GLES31.GL_SHADER_IMAGE_ACCESS_BARRIER_BIT | GLES31.GL_TEXTURE_FETCH_BARRIER_BIT);
        ShaderUtil.checkGlError("glDispatchCompute0");

    }

}
