/*
 * Keeps a per-pixel luma background of a video frame on the GPU and counts where the current frame
 * departs from it, using two OpenGL ES 3.1 compute shaders. The frame comes in as an external OES
 * texture. updateBGFrame folds its luma into a running average kept in a shader storage buffer and
 * zeroes the change counters at the front of that buffer. calcuLumaDiff compares each pixel inside
 * the valid rect with that average, bumps a counter per column group (and per row group when row
 * trails are on), writes a grayscale diff image and maps the counters back to the CPU.
 * initBGComputer must run first with the context current, and the valid rect is the only state
 * guarded by a lock.
 */
package com.calrorio.player;

import android.opengl.GLES11Ext;
import android.opengl.GLES31;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.concurrent.locks.ReentrantLock;

public class BgComputer {

    /**
     * The diff pass runs one invocation per down-sampled pixel, in 8x8 groups. The rect fractions
     * are scaled to pixel bounds that are inclusive at both ends. Luma is a weighted RGB sum
     * stored as fixed point, scaled by 255*1024. A pixel counts as changed when it differs from
     * the stored background by more than 40*1024, that is 40 of 255 levels. Its column counter is
     * x/diff_group, so x=37 with group 16 bumps counter 2, and the row counters sit after the
     * column ones. The diff image is written flipped vertically.
     */
    private static String computerShaderCalcuDiff =
        "#version 310 es\n"
            + "#extension GL_OES_EGL_image_external_essl3 : enable\n"
            + "precision highp int;\n"
            + "precision highp float;\n"
            + "uniform samplerExternalOES oesTexture;\n"
            + "layout(binding = 2, rgba8) uniform writeonly mediump image2D diffTexture;\n"
            + "layout(std430) buffer;\n"
            + "layout(binding = 0) buffer SSBO {\n"
            + "    uint data[];\n"
            + "};\n"
            + "layout(binding = 1) readonly buffer Input0 {\n"
            + "    float data[];\n"
            + "} rect;\n"
            + "layout(local_size_x = 8, local_size_y = 8, local_size_z = 1) in;\n"
            + "uniform int width;\n"
            + "uniform int height;\n"
            + "uniform int enable_y;\n"
            + "uniform int output_texture;\n"
            + "uniform int diff_group;\n"
            + "\n"
            + "void main() {\n"
            + "    int x = int(gl_GlobalInvocationID.x);\n"
            + "    int y = int(gl_GlobalInvocationID.y);\n"
            + "    int start_x = int(rect.data[0] * float(width));\n"
            + "    int start_y = int(rect.data[1] * float(height));\n"
            + "    int end_x = int(rect.data[2] * float(width));\n"
            + "    int end_y = int(rect.data[3] * float(height));\n"
            + "    if (x <= end_x && y <= end_y && x >= start_x && y >= start_y) {\n"
            + "        ivec2 pos = ivec2(x, y);\n"
            + "        vec4 color = texture(oesTexture, vec2(float(x)/float(width), float(y)/float(height))).rgba;\n"
            + "        int idx = 0;\n"
            + "        int width_diff = (width + diff_group - 1) / diff_group;\n"
            + "        int height_diff;\n"
            + "        if (enable_y == 0) {\n"
            + "            idx = width_diff + y * width + x;\n"
            + "        } else {\n"
            + "            height_diff = (height + diff_group - 1) / diff_group;\n"
            + "            idx = (width_diff + height_diff) + y * width + x;\n"
            + "        }\n"
            + "        uint y0 = uint((0.183f * color.r + 0.614f * color.g + 0.062f * color.b)*255.f*1024.f);\n"
            + "        uint y1 = data[idx];\n"
            + "        int diff;"
            + "        diff = abs(int(y0) - int(y1));\n"
            + "        if (diff > 40*1024) {\n"
            + "            atomicAdd(data[x/diff_group], 1u);\n"
            + "            if (enable_y != 0)\n"
            + "                atomicAdd(data[y/diff_group + width_diff], 1u);\n"
            + "        }\n"
            + "        if (output_texture > 0) {\n"
            + "            float c = float(diff) / (255.f * 1024.f);\n"
            + "            imageStore(diffTexture, ivec2(x, height - 1 - y), vec4(c, c, c, 1.0f));\n"
            + "        }\n"
            + "    }\n"
            + "}";

    /**
     * The background pass covers every pixel of the down-sampled grid. When frm_id is 0 it stores
     * the frame luma as is. For later values n it blends as (old*n + new)/(n+1), so the third
     * frame (n=2) gets weight 1/3. Row y=0 zeroes each column counter, and with enable_y set,
     * column x=0 zeroes each row counter, which resets the tallies the diff pass adds to. The
     * background image is written only when output_texture is non-zero.
     */
    private static String computerShaderUpdateBGFrame =
        "#version 310 es\n"
            + "#extension GL_OES_EGL_image_external_essl3 : enable\n"
            + "precision highp int;\n"
            + "precision highp float;\n"
            + "layout(local_size_x = 8, local_size_y = 8, local_size_z = 1) in;\n"
            + "uniform samplerExternalOES oesTexture;\n"
            + "layout(binding = 1, rgba8) uniform writeonly mediump image2D bgTexture;\n"
            + "layout(std430) buffer;\n"
            + "layout(binding = 0) buffer SSBO {\n"
            + "    uint data[];\n"
            + "};\n"
            + "uniform int width;\n"
            + "uniform int height;\n"
            + "uniform int frm_id;\n"
            + "uniform int enable_y;\n"
            + "uniform int output_texture;\n"
            + "uniform int diff_group;\n"
            + "\n"
            + "void main() {\n"
            + "    int x = int(gl_GlobalInvocationID.x);\n"
            + "    int y = int(gl_GlobalInvocationID.y);\n"
            + "    if (x < width && y < height) {\n"
            + "        vec4 color = texture(oesTexture, vec2(float(x)/float(width), float(y)/float(height))).rgba;\n"
            + "        uint y0 = uint((0.183f * color.r + 0.614f * color.g + 0.062f * color.b)*255.f*1024.f);\n"
            + "        int idx = 0;\n"
            + "        int width_diff = (width + diff_group - 1) / diff_group;\n"
            + "        int height_diff;\n"
            + "        if (enable_y == 0) {\n"
            + "            idx = width_diff + y * width + x;\n"
            + "        } else {\n"
            + "            height_diff = (height + diff_group - 1) / diff_group;\n"
            + "            idx = (width_diff + height_diff) + y * width + x;\n"
            + "            if (x == 0) {\n"
            + "                data[y / diff_group + x * height_diff + width_diff] = 0u;\n"
            + "            }\n"
            + "        }\n"
            + "        if (frm_id > 0) {\n"
            + "            uint y1 = data[idx];\n"
            + "            y0 = (y1 * uint(frm_id) + y0) / uint(frm_id + 1);\n"
            + "        }\n"
            + "        data[idx] = y0;\n"
            + "        if (y == 0) {\n"
            + "            data[x / diff_group] = 0u;\n"
            + "        }\n"
            + "        if (output_texture != 0) {\n"
            + "            float bg = float(y0) / (255.f * 1024.f);\n"
            + "            imageStore(bgTexture, ivec2(x, height - 1 - y), vec4(bg, bg, bg, 1.0f));\n"
            + "        }\n"
            + "    }\n"
            + "}";

    /**
     * Order matters: index 0 is the background pass used by updateBGFrame and index 1 is the diff
     * pass used by calcuLumaDiff, matching the mComputerProgram slots.
     */
    private String[] mComputerShader = {
        computerShaderUpdateBGFrame,
        computerShaderCalcuDiff,
    };

    private int mVideoWidth = 0;
    private int mVideoHeight = 0;
    /**
     * This is the number of counters (column groups plus row groups) at the head of the storage
     * buffer, and also how many ints calcuLumaDiff reads back.
     */
    private int mDiffBufferSize = 0;
    //[left, top, right, bottom]
    private float[] mRect = { 0, 0, 1, 1 };
    /**
     * Decides whether the buffer also holds per-row-group counters. It sizes the buffer in
     * initTextures and is passed as enable_y to both shaders, so the layout and the shader
     * indexing agree.
     */
    private boolean mEnableTrailY = false;

    /**
     * Holds the number of background updates minus one. It starts at -1 so the first update sends
     * frm_id 0, and it is held at 2047, so the sent frm_id climbs 0, 1, 2, ... and stays at 2048
     * once reached. Since luma is at most 255*1024 = 261120, old*2048 stays below 2^32 in the
     * shader.
     */
    private int mFrmId = -1;
    private int mDiffGroup = 16; //reduce diff data size

    /**
     * Video width and height are divided by this to give the grid the shaders work on.
     */
    private int mImgDownSample = 1;

    private int mTextureIdBG;
    /**
     * External OES texture from the decoder, which setAMCTextureId sets before the passes run.
     */
    private int mTextureIdMediacodec;
    /**
     * Diff image written by calcuLumaDiff and handed out by getRenderTextureId.
     */
    private int mTextureIdDiff;

    /**
     * Guards mRect between setValidRect and the upload in calcuLumaDiff, so a rect is never
     * uploaded half-copied.
     */
    private ReentrantLock mLock = new ReentrantLock();

    int[] mIntParamArray = new int[4];
    IntBuffer mIntParamBuffer = IntBuffer.wrap(mIntParamArray);

    private int[] mComputerProgram = new int[mComputerShader.length];
    /**
     * Slot 0 holds the storage buffer of counters and background luma; slot 1 holds the four-float
     * valid rect.
     */
    int[] mGlesBuffer = new int[2];

    /**
     * The same array is reused for every readback, so each calcuLumaDiff result is overwritten by
     * the next call.
     */
    private int[] mDiffBuffer;

    private FloatBuffer mRectBuffer;

    private boolean mInited = false;

    public BgComputer(int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;

        mRectBuffer = FloatBuffer.wrap(mRect);

        // For example, 3840 wide picks 2, giving a 1920-wide grid, and 7680 or wider picks 4.
        if (width < 3840) {
            mImgDownSample = 1;
        } else if (width < 7680) {
            mImgDownSample = 2;
        } else {
            mImgDownSample = 4;
        }

        //increase it if increase mImgDownSample to reduce buffer size
        mDiffGroup = 16;
    }

    public void setAMCTextureId(int id) {
        mTextureIdMediacodec = id;
    }

    /**
     * Returns 0 before initBGComputer; afterwards the texture holds the output of the last diff
     * pass.
     */
    public int getRenderTextureId() {
        return mTextureIdDiff;
    }

    /**
     * Creates the background and diff images at grid size, plus the storage buffer. For a
     * 1920x1080 grid with group 16 the buffer holds 120 column counters, plus 68 row counters when
     * row trails are on, followed by 1920*1080 luma words of 4 bytes each.
     */
    private void initTextures() {
        int[] texture = new int[2];
        int w = mVideoWidth / mImgDownSample;
        int h = mVideoHeight / mImgDownSample;

        GLES31.glGenTextures(2, texture, 0);
        mTextureIdBG = texture[0];
        mTextureIdDiff = texture[1];

        for (int index = 0; index < 2; index++) {
            GLES31.glBindTexture(GLES31.GL_TEXTURE_2D, texture[index]);
            GLES31.glTexParameteri(GLES31.GL_TEXTURE_2D, GLES31.GL_TEXTURE_MAG_FILTER, GLES31.GL_LINEAR);
            GLES31.glTexParameteri(GLES31.GL_TEXTURE_2D, GLES31.GL_TEXTURE_MIN_FILTER, GLES31.GL_LINEAR);
            GLES31.glTexParameteri(GLES31.GL_TEXTURE_2D, GLES31.GL_TEXTURE_WRAP_S, GLES31.GL_CLAMP_TO_EDGE);
            GLES31.glTexParameteri(GLES31.GL_TEXTURE_2D, GLES31.GL_TEXTURE_WRAP_T, GLES31.GL_CLAMP_TO_EDGE);
            GLES31.glTexStorage2D(GLES31.GL_TEXTURE_2D, 1, GLES31.GL_RGBA8, w, h);
            GLES31.glTexSubImage2D(GLES31.GL_TEXTURE_2D, 0, 0, 0, w, h, GLES31.GL_RGBA,
                GLES31.GL_UNSIGNED_BYTE,
                null);
        }

        // Buffer 0 is bound at storage binding 0 here; buffer 1 gets its data only when
        // calcuLumaDiff uploads the rect.
        GLES31.glGenBuffers(2, mGlesBuffer, 0);
        GLES31.glBindBuffer(GLES31.GL_SHADER_STORAGE_BUFFER, mGlesBuffer[0]);
        GLES31.glBindBufferBase(GLES31.GL_SHADER_STORAGE_BUFFER, 0, mGlesBuffer[0]);

        //diff_Y[width] + diff_Y[height] + Y[w * h]
        int diffSize = (w + mDiffGroup - 1) / mDiffGroup;
        int diffSize_FrameY = w * h;//sync to down-sample
        if (mEnableTrailY) {
            int diffSize_Y = (h + mDiffGroup - 1) / mDiffGroup;
            diffSize += diffSize_Y;
        }
        GLES31.glBufferData(GLES31.GL_SHADER_STORAGE_BUFFER, (diffSize_FrameY + diffSize) * 4, null,
            GLES31.GL_DYNAMIC_COPY);
        // only the diff counters are read back, not the frame luma
        mDiffBufferSize = diffSize;
        mDiffBuffer = new int[diffSize];
    }

    /**
     * Compiles and links one program per shader source. A compile failure logs and returns, so no
     * later source is built. A link failure deletes that program and leaves its slot at 0.
     */
    private void initGLESComputerShader() {
        int shader;

        for (int i = 0; i < mComputerShader.length; i++) {
            shader = GLES31.glCreateShader(GLES31.GL_COMPUTE_SHADER);
            mComputerProgram[i] = GLES31.glCreateProgram();

            GLES31.glShaderSource(shader, mComputerShader[i]);
            GLES31.glCompileShader(shader);
            int[] glStatus = new int[1];
            GLES31.glGetShaderiv(shader, GLES31.GL_COMPILE_STATUS, glStatus, 0);
            if (glStatus[0] == 0) {
                Log.e("[6dof]ES31_ERROR", "Could not compile computer shader " + i);
                Log.e("[6dof]ES31_ERROR", GLES31.glGetShaderInfoLog(shader));
                GLES31.glDeleteShader(shader);
                return;
            }

            GLES31.glAttachShader(mComputerProgram[i], shader);
            ShaderUtil.checkGlError("glAttachShader");

            GLES31.glLinkProgram(mComputerProgram[i]);
            int[] linkStatus = new int[1];
            GLES31.glGetProgramiv(mComputerProgram[i], GLES31.GL_LINK_STATUS, linkStatus, 0);
            if (linkStatus[0] != GLES31.GL_TRUE) {
                Log.e("[6dof]ES31_ERROR", "Could not link program: ");
                Log.e("[6dof]ES31_ERROR", GLES31.glGetProgramInfoLog(mComputerProgram[i]));
                GLES31.glDeleteProgram(mComputerProgram[i]);
                mComputerProgram[i] = 0;
            }
        }
    }

    /**
     * Runs the background pass over the current decoder frame. It binds the OES texture to unit 0,
     * the background image to image unit 1 and the storage buffer to binding 0. The storage
     * barrier after the dispatch makes the new averages and zeroed counters visible to the
     * following diff pass.
     */
    public void updateBGFrame() {
        int w = mVideoWidth / mImgDownSample;
        int h = mVideoHeight / mImgDownSample;
        // (w+7)>>3 rounds up to whole 8x8 tiles, so a 1920x1080 grid gets 240 by 135 groups and a
        // 1921-wide grid gets 241 columns of groups.
        int group_x = (w + 7) >> 3;
        int group_y = (h + 7) >> 3;

        int program = mComputerProgram[0]; // run computer shader to update bg

        GLES31.glUseProgram(program);
        ShaderUtil.checkGlError("glUseProgram genBGImage");

        GLES31.glUniform1i(GLES31.glGetUniformLocation(program, "width"), w);
        GLES31.glUniform1i(GLES31.glGetUniformLocation(program, "height"), h);
        GLES31.glUniform1i(GLES31.glGetUniformLocation(program, "enable_y"),
            mEnableTrailY ? 1 : 0);
        // With 0 here, this pass leaves the background image unwritten.
        GLES31.glUniform1i(GLES31.glGetUniformLocation(program, "output_texture"), 0);
        GLES31.glUniform1i(GLES31.glGetUniformLocation(program, "diff_group"), mDiffGroup);

        GLES31.glActiveTexture(GLES31.GL_TEXTURE0);
        GLES31.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextureIdMediacodec);
        int iTextureIn = GLES31.glGetUniformLocation(program, "oesTexture");
        GLES31.glUniform1i(iTextureIn, 0);

        GLES31.glActiveTexture(GLES31.GL_TEXTURE1);
        GLES31.glBindImageTexture(1, mTextureIdBG, 0, false, 0, GLES31.GL_WRITE_ONLY,
            GLES31.GL_RGBA8);
        ShaderUtil.checkGlError("glBindBGTexture");

        //bg data
        GLES31.glBindBuffer(GLES31.GL_SHADER_STORAGE_BUFFER, mGlesBuffer[0]);
        GLES31.glBindBufferBase(GLES31.GL_SHADER_STORAGE_BUFFER, 0, mGlesBuffer[0]);

        // The pre-increment makes the first call send 0, which the shader treats as storing the
        // frame unblended.
        GLES31.glUniform1i(GLES31.glGetUniformLocation(program, "frm_id"), ++mFrmId);
        mFrmId = mFrmId > 2047 ? 2047 : mFrmId;

        GLES31.glDispatchCompute(group_x, group_y, 1);
        GLES31.glMemoryBarrier(GLES31.GL_SHADER_STORAGE_BARRIER_BIT);
        ShaderUtil.checkGlError("glDispatchCompute updateBGImage");
    }

    public int getDiffBufferSize() {
        return mDiffBufferSize;
    }

    /**
     * Runs the diff pass and returns the counts of changed pixels, column groups first and then
     * row groups when enabled. It returns null until updateBGFrame has run at least twice (mFrmId
     * above 0), and also when the mapping is not a ByteBuffer. Only updateBGFrame zeroes the
     * counters, so two diff passes with no update between them add up.
     */
    public int[] calcuLumaDiff() {
        if (mFrmId <= 0) {
            return null;
        }
        int width = mVideoWidth / mImgDownSample;
        int height = mVideoHeight / mImgDownSample;
        int group_x = (width + 7) >> 3;
        int group_y = (height + 7) >> 3;
        //compare each pixel and atomicAdd to the diff counters

        int program = mComputerProgram[1]; // 1 for compare computer shader

        GLES31.glUseProgram(program);
        ShaderUtil.checkGlError("glUseProgram calcu luma diff");

        int iWidth = GLES31.glGetUniformLocation(program, "width");
        int iHeight = GLES31.glGetUniformLocation(program, "height");

        GLES31.glUniform1i(iWidth, width);
        GLES31.glUniform1i(iHeight, height);
        GLES31.glUniform1i(GLES31.glGetUniformLocation(program, "enable_y"),
            mEnableTrailY ? 1 : 0);
        // With 1 here, the shader writes the grayscale diff image that getRenderTextureId exposes.
        GLES31.glUniform1i(GLES31.glGetUniformLocation(program, "output_texture"), 1);
        GLES31.glUniform1i(GLES31.glGetUniformLocation(program, "diff_group"), mDiffGroup);

        GLES31.glActiveTexture(GLES31.GL_TEXTURE0);
        GLES31.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextureIdMediacodec);
        int iTextureIn = GLES31.glGetUniformLocation(program, "oesTexture");
        GLES31.glUniform1i(iTextureIn, 0);
        ShaderUtil.checkGlError("glBindTexture oes");

        GLES31.glActiveTexture(GLES31.GL_TEXTURE2);
        GLES31.glBindImageTexture(2, mTextureIdDiff, 0, false, 0, GLES31.GL_WRITE_ONLY,
            GLES31.GL_RGBA8);
        ShaderUtil.checkGlError("glBindBGTexture");

        //bg data
        GLES31.glBindBuffer(GLES31.GL_SHADER_STORAGE_BUFFER, mGlesBuffer[0]);
        GLES31.glBindBufferBase(GLES31.GL_SHADER_STORAGE_BUFFER, 0, mGlesBuffer[0]);

        //valid rect
        mLock.lock();
        // The rect is uploaded again on each call. glBufferData copies from mRectBuffer, which
        // wraps mRect, so the lock keeps setValidRect from changing it mid-copy.
        GLES31.glBindBuffer(GLES31.GL_SHADER_STORAGE_BUFFER, mGlesBuffer[1]);
        GLES31.glBindBufferBase(GLES31.GL_SHADER_STORAGE_BUFFER, 1, mGlesBuffer[1]);
        GLES31.glBufferData(GLES31.GL_SHADER_STORAGE_BUFFER, mRect.length * 4, mRectBuffer,
            GLES31.GL_DYNAMIC_READ);
        mLock.unlock();

        GLES31.glDispatchCompute(group_x, group_y, 1);
        // The counters are mapped for reading below, so the barrier covers buffer mapping too.
        GLES31.glMemoryBarrier(GLES31.GL_SHADER_STORAGE_BARRIER_BIT | GLES31.GL_BUFFER_UPDATE_BARRIER_BIT);
        // The rect upload left buffer 1 on the generic storage target, so buffer 0 is bound again
        // here to make the mapping read the counters.
        GLES31.glBindBuffer(GLES31.GL_SHADER_STORAGE_BUFFER, mGlesBuffer[0]);
        GLES31.glBindBufferBase(GLES31.GL_SHADER_STORAGE_BUFFER, 0, mGlesBuffer[0]);

        Buffer buffer = GLES31.glMapBufferRange(GLES31.GL_SHADER_STORAGE_BUFFER, 0,
            mDiffBufferSize * 4, GLES31.GL_MAP_READ_BIT);
        // The mapped bytes are read before the buffer is unmapped; the result is used only when
        // the mapping comes back as a ByteBuffer, and null is returned otherwise.
        if (buffer instanceof ByteBuffer) {
            ByteBuffer bb = (ByteBuffer) buffer;
            int iTemp;
            // Only the first mDiffBufferSize words, the counters, are mapped. Each one is built
            // lowest byte first, so the bytes 5, 1, 0, 0 give 5 + 256 = 261.
            for (int i = 0; i < mDiffBufferSize; i++) {
                iTemp = signed2unsigned(bb.get(i * 4));
                iTemp += signed2unsigned(bb.get(i * 4 + 1)) << 8;
                iTemp += signed2unsigned(bb.get(i * 4 + 2)) << 16;
                iTemp += signed2unsigned(bb.get(i * 4 + 3)) << 24;
                mDiffBuffer[i] = iTemp;
            }
            GLES31.glUnmapBuffer(GLES31.GL_SHADER_STORAGE_BUFFER);
            ShaderUtil.checkGlError("glDispatchCompute calcu luma diff");
        } else {
            return null;
        }

        return mDiffBuffer;
    }

    /**
     * Builds the textures, buffers and programs once; later calls do nothing. Like every pass, it
     * needs a current GLES 3.1 context.
     */
    public void initBGComputer() {
        if (!mInited) {
            initTextures();
            initGLESComputerShader();
        }
        mInited = true;
    }

    public boolean isInited() {
        return mInited;
    }

    /**
     * Copies the first four values as [left, top, right, bottom] fractions of the frame, and the
     * next calcuLumaDiff uploads them. An array with fewer than four entries throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setValidRect(float[] valid_rect) {
        mLock.lock();
        for (int i = 0; i < mRect.length; i++) {
            mRect[i] = valid_rect[i];
        }
        mLock.unlock();
    }

    /**
     * Maps a byte to the range 0..255, so -1 becomes 255 and 127 stays 127.
     */
    private int signed2unsigned(byte data) {
        return (data < 0) ? 256 + data : data;
    }
}
