/*
 * Turns decoded video frames into GPU textures with two compute shaders. copyOESTexture copies the
 * decoder's external texture into a ring of RGBA8 textures and records a group id and frame id for
 * each slot. runGLESComputerShader then copies a rectangle given by a PictureMap into one render
 * texture, read either from the live decoder texture or from the ring slot holding the previous
 * frame of a group. Callers must set the player, the video parameters and the decoder texture id,
 * then call initTDCore on the GL thread before any copy or dispatch.
 */
package com.calrorio.player;

import android.opengl.GLES11Ext;
import android.opengl.GLES31;
import android.util.Log;

import com.calrorio.freeview.player.ExtVideoParam;
import com.calrorio.freeview.player.FVMediaPlayer;
import com.calrorio.freeview.player.PictureMap;

import java.nio.IntBuffer;

public class FVTimeDomainCore {
    /**
     * Program 0 uses 8x8 workgroups, so the dispatch rounds up and the bounds test drops the extra
     * threads. It samples the external texture at normalized coordinates x/width, y/height and
     * writes image unit 1 at the same integer pixel.
     */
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

    /**
     * Program 1 reads an SSBO of four ints (offset x, offset y, width, height). It copies that
     * window so output (x, y) takes source (x+pos_x, y+pos_y), from either the external texture or
     * image unit 1, and writes it to image unit 2. For example, an offset of (100, 50) with size
     * 640x360 fills output pixels 0..639 by 0..359 from source 100..739 by 50..409.
     */
    private static String computerShaderIBRProjection =
            "#version 310 es\n" +
                    "#extension GL_OES_EGL_image_external_essl3 : enable\n" +
                    "precision highp int;\n" +
                    "precision highp float;\n" +
                    "uniform samplerExternalOES oesTexture;\n" +
                    "layout(binding = 1, rgba8) uniform readonly mediump image2D inTexture;\n" +
                    "layout(binding = 2, rgba8) uniform writeonly mediump image2D outTexture;\n" +
                    "layout(std430) buffer;\n" +
                    "layout(binding = 0) readonly buffer Input {\n" +
                    "    int data[];\n" +
                    "} int_params;\n" +

                    "layout(local_size_x = 8, local_size_y = 8, local_size_z = 1) in;\n" +
                    "uniform float video_width;\n" +
                    "uniform float video_height;\n" +
                    "uniform int use_oes_texture;\n" +
                    "\n" +
                    "void main() {\n" +
                    "    int x = int(gl_GlobalInvocationID.x);\n" +
                    "    int y = int(gl_GlobalInvocationID.y);\n" +
                    "    int width  = int_params.data[2];\n" +
                    "    int height = int_params.data[3];\n" +
                    "    if (x < width && y < height) {\n" +
                    "        int pos_x  = int_params.data[0];\n" +
                    "        int pos_y  = int_params.data[1];\n" +
                    "        ivec2 src_pos;\n" +
                    "        src_pos.x = x + pos_x;\n" +
                    "        src_pos.y = y + pos_y;\n" +
                    "        vec4 color;\n" +
                    "        if (use_oes_texture != 0) {\n" +
                    "            color = texture(oesTexture, vec2(float(src_pos.x)/video_width, float(src_pos.y)/video_height)).rgba;\n" +
                    "        } else {\n" +
                    "            color  = imageLoad(inTexture, src_pos).rgba;\n" +
                    "        }\n" +
                    "        ivec2 ipos_store = ivec2(x, y);\n" +
                    "        imageStore(outTexture, ipos_store, color);\n" +
                    "    }\n" +
                    "}";

    /**
     * The order matters: index 0 is the copy program and index 1 the projection program, and
     * mComputerProgram keeps the same indices.
     */
    private String[] mComputerShader = new String[]{
            computerShaderCopyTexture,
            computerShaderIBRProjection
    };

    private ExtVideoParam mVideoParams = null;
    private FVMediaPlayer mPlayer = null;
    private int mTextureIdMediacodec;
    private int mTextureIdRender;
    /**
     * mTextureIds, mGroupIds and mFrameIds are parallel arrays indexed by ring slot. The id arrays
     * start zeroed, so before any copy a lookup for group 0, frame 0 matches slot 0.
     */
    private int[] mTextureIds = null;
    private int[] mGroupIds = null;
    private int[] mFrameIds = null;
    /**
     * Next ring slot to overwrite. It wraps modulo mTextureBufferCount, so the oldest copy is
     * replaced first.
     */
    private int mTextureWriteId = 0;
    private int mTextureBufferCount = 0;

    /**
     * Backing array for the SSBO that runGLESComputerShader uploads, laid out as the shader's
     * data[0..3].
     */
    int mIntParamArray[] = new int[4];
    IntBuffer mIntParamBuffer = IntBuffer.wrap(mIntParamArray);

    private int[] mComputerProgram = new int[mComputerShader.length];
    int[] bo_buffer = new int[1];
    private boolean mInited;

    public FVTimeDomainCore(int max_ctc_unit) {
        // Two ring slots per unit, so max_ctc_unit 3 gives 6 copied-frame textures.
        mTextureBufferCount = max_ctc_unit * 2;

        mTextureIds = new int[mTextureBufferCount];
        mGroupIds = new int[mTextureBufferCount];
        mFrameIds = new int[mTextureBufferCount];
        mTextureWriteId = 0;
        mInited = false;
    }

    public void setExtVideoParam(ExtVideoParam param) {
        mVideoParams = param;
    }

    public void setPlayer(FVMediaPlayer player) {
        mPlayer = player;
    }

    public void setAMCTextureId(int texture_id) {
        mTextureIdMediacodec = texture_id;
    }

    public int getRenderTextureId() {
        return mTextureIdRender;
    }

    /**
     * Needs both setPlayer and setExtVideoParam called first, because mVideoParams is dereferenced
     * without a check. It creates one texture more than the ring size: slot 0 becomes the render
     * target and the rest become the ring.
     */
    private boolean initTextures() {
        if (mPlayer == null)
            return false;

        int buffer_width  = mPlayer.getVideoWidth();
        int buffer_height = mPlayer.getVideoHeight();

        // The render target uses the coding size from the video parameters, while the ring
        // textures use the player's decoded video size.
        int texture_width  = mVideoParams.coding_width;
        int texture_height = mVideoParams.coding_height;

        int[] textures = new int[mTextureBufferCount+1];
        GLES31.glGenTextures(mTextureBufferCount+1, textures, 0);

        //render target
        GLES31.glBindTexture(GLES31.GL_TEXTURE_2D, textures[0]);
        mTextureIdRender = textures[0];
        GLES31.glTexParameteri(GLES31.GL_TEXTURE_2D, GLES31.GL_TEXTURE_MAG_FILTER, GLES31.GL_LINEAR);
        GLES31.glTexParameteri(GLES31.GL_TEXTURE_2D, GLES31.GL_TEXTURE_MIN_FILTER, GLES31.GL_LINEAR);
        GLES31.glTexParameteri(GLES31.GL_TEXTURE_2D, GLES31.GL_TEXTURE_WRAP_S, GLES31.GL_CLAMP_TO_EDGE);
        GLES31.glTexParameteri(GLES31.GL_TEXTURE_2D, GLES31.GL_TEXTURE_WRAP_T, GLES31.GL_CLAMP_TO_EDGE);
        // glTexStorage2D makes immutable RGBA8 storage, which glBindImageTexture requires for
        // image load and store. The null glTexSubImage2D passes no pixel data.
        GLES31.glTexStorage2D(GLES31.GL_TEXTURE_2D, 1, GLES31.GL_RGBA8, texture_width, texture_height);
        GLES31.glTexSubImage2D(GLES31.GL_TEXTURE_2D,0,0,0,texture_width,texture_height,  GLES31.GL_RGBA,
                GLES31.GL_UNSIGNED_BYTE, null);


        //ring of copied video frames
        for (int i=0; i<mTextureBufferCount; i++) {
            mTextureIds[i] = textures[i+1];
            GLES31.glBindTexture(GLES31.GL_TEXTURE_2D, mTextureIds[i]);
            GLES31.glTexParameteri(GLES31.GL_TEXTURE_2D, GLES31.GL_TEXTURE_MAG_FILTER, GLES31.GL_LINEAR);
            GLES31.glTexParameteri(GLES31.GL_TEXTURE_2D, GLES31.GL_TEXTURE_MIN_FILTER, GLES31.GL_LINEAR);
            GLES31.glTexParameteri(GLES31.GL_TEXTURE_2D, GLES31.GL_TEXTURE_WRAP_S, GLES31.GL_CLAMP_TO_EDGE);
            GLES31.glTexParameteri(GLES31.GL_TEXTURE_2D, GLES31.GL_TEXTURE_WRAP_T, GLES31.GL_CLAMP_TO_EDGE);
            GLES31.glTexStorage2D(GLES31.GL_TEXTURE_2D, 1, GLES31.GL_RGBA8, buffer_width, buffer_height);
            GLES31.glTexSubImage2D(GLES31.GL_TEXTURE_2D,0,0,0,buffer_width,buffer_height,  GLES31.GL_RGBA,
                    GLES31.GL_UNSIGNED_BYTE, null);
        }

        //buffers
        GLES31.glGenBuffers(1, bo_buffer, 0);

        return true;
    }

    /**
     * Compiles and links each source in order and stops at the first failure. Programs after a
     * failed one are never created, and a failed link resets that slot to 0.
     */
    private boolean initGLESComputerShader() {
        for (int i=0; i<mComputerShader.length; i++) {
            int shader = GLES31.glCreateShader(GLES31.GL_COMPUTE_SHADER);
            mComputerProgram[i] = GLES31.glCreateProgram();
            GLES31.glShaderSource(shader, mComputerShader[i]);
            GLES31.glCompileShader(shader);
            int[] compiled = new int[1];
            GLES31.glGetShaderiv(shader, GLES31.GL_COMPILE_STATUS, compiled, 0);
            if (compiled[0] == 0) {
                Log.e("[6dof]ES31_ERROR", "Could not compile computer shader "+i);
                Log.e("[6dof]ES31_ERROR", GLES31.glGetShaderInfoLog(shader));
                GLES31.glDeleteShader(shader);
                return false;
            }

            GLES31.glAttachShader(mComputerProgram[i], shader);
            checkGlError("glAttachShader");
            GLES31.glLinkProgram(mComputerProgram[i]);
            int[] linkStatus = new int[1];
            GLES31.glGetProgramiv(mComputerProgram[i], GLES31.GL_LINK_STATUS, linkStatus, 0);
            if (linkStatus[0] != GLES31.GL_TRUE) {
                Log.e("[6dof]ES31_ERROR", "Could not link program: ");
                Log.e("[6dof]ES31_ERROR", GLES31.glGetProgramInfoLog(mComputerProgram[i]));
                GLES31.glDeleteProgram(mComputerProgram[i]);
                mComputerProgram[i] = 0;
                return false;
            }
        }
        return true;
    }

    public void copyOESTexture(int group_id, int frame_id) {
        if (mPlayer == null)
            return;

        int buffer_width  = mPlayer.getVideoWidth();
        int buffer_height = mPlayer.getVideoHeight();

        // Rounds up to whole 8x8 groups: a 1920x1080 video gives (1927>>3)=240 by (1087>>3)=135
        // groups.
        int width_thd   = (buffer_width+7)>>3;
        int height_thd  = (buffer_height+7)>>3;
        int program = mComputerProgram[0];
        GLES31.glUseProgram(program);
        checkGlError("glUseProgram program_computer[0]");

        GLES31.glUniform1f(GLES31.glGetUniformLocation(program, "width"), (float) buffer_width);
        GLES31.glUniform1f(GLES31.glGetUniformLocation(program, "height"), (float) buffer_height);

        GLES31.glActiveTexture(GLES31.GL_TEXTURE0);
        GLES31.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextureIdMediacodec);
        int textureLocation = GLES31.glGetUniformLocation(program, "oesTexture");
        GLES31.glUniform1i(textureLocation, 0);

        // The slot is tagged with group and frame before the write index advances, so
        // getTextureBufferId can find this frame once the dispatch has written it.
        int buffer_id = mTextureIds[mTextureWriteId];
        mGroupIds[mTextureWriteId] = group_id;
        mFrameIds[mTextureWriteId] = frame_id;

        Log.i("[6dof]","opengl render: copy texture, bufId = "+mTextureWriteId+", groupId = "+group_id+", frmId = "+frame_id);
        mTextureWriteId = (mTextureWriteId+1)%mTextureBufferCount;

        //copy texture
        GLES31.glActiveTexture(GLES31.GL_TEXTURE1);
        // Image unit 1 matches binding = 1 in the copy shader and is write-only here.
        GLES31.glBindImageTexture(1, buffer_id, 0, false, 0, GLES31.GL_WRITE_ONLY, GLES31.GL_RGBA8);
        checkGlError("glBindImageTexture buffer "+group_id);

        GLES31.glDispatchCompute(width_thd, height_thd, 1);
        // Makes the image writes visible to later imageLoad calls, such as the projection shader
        // reading this slot.
        GLES31.glMemoryBarrier(GLES31.GL_SHADER_IMAGE_ACCESS_BARRIER_BIT);
        checkGlError("glDispatchCompute0");
    }

    /**
     * Searches in two passes from slot 0. The first looks for an exact group and frame match. The
     * second falls back to the first slot with the same group and any frame, and logs a warning.
     * It returns -1 when the group is absent. With duplicates, the lowest index wins, not the
     * newest write.
     */
    private int getTextureBufferId(int group_id, int frame_id) {
        for (int i=0; i<mTextureBufferCount; i++) {
            if (mFrameIds[i] == frame_id && mGroupIds[i] == group_id) {
                return i;
            }
        }

        for (int i=0; i<mTextureBufferCount; i++) {
            if (mGroupIds[i] == group_id) {
                Log.i("[6dof]", "[warnning] could not find frameId, bufferId = "+i+", groupId = "+group_id+", frmId = "+frame_id);
                return i;
            }
        }

        return -1;
    }

    public boolean runGLESComputerShader(boolean use_oes, int group_id, int reference_frame_id, PictureMap map) {
        // Ids of zero or less are rejected, since the ring path looks up reference_frame_id-1.
        if (reference_frame_id <= 0)
            return false;

        int buffer_width  = mVideoParams.coding_width;
        int buffer_height = mVideoParams.coding_height;

        // The dispatch covers the full coding size, and the shader then limits writes to the map's
        // width and height.
        int width_thd   = (buffer_width+7)>>3;
        int height_thd  = (buffer_height+7)>>3;
        int program = mComputerProgram[1];
        GLES31.glUseProgram(program);
        checkGlError("glUseProgram program_computer[1]");

        // The casts truncate the PictureMap values toward zero before upload.
        mIntParamArray[0] = (int)map.pos_x;
        mIntParamArray[1] = (int)map.pos_y;
        mIntParamArray[2] = (int)map.width;
        mIntParamArray[3] = (int)map.height;
        GLES31.glBindBuffer(GLES31.GL_SHADER_STORAGE_BUFFER, bo_buffer[0]);
        GLES31.glBindBufferBase(GLES31.GL_SHADER_STORAGE_BUFFER, 0, bo_buffer[0]);
        // 4*4 bytes holds exactly the four ints in mIntParamBuffer, written to SSBO binding 0.
        GLES31.glBufferData(GLES31.GL_SHADER_STORAGE_BUFFER, 4*4, mIntParamBuffer, GLES31.GL_DYNAMIC_READ);

        int iVideoWidth = GLES31.glGetUniformLocation(program, "video_width");
        int iVideoHeight = GLES31.glGetUniformLocation(program, "video_height");
        // These uniforms are used only to normalize coordinates when sampling the external
        // texture.
        GLES31.glUniform1f(iVideoWidth, (float) mPlayer.getVideoWidth());
        GLES31.glUniform1f(iVideoHeight, (float) mPlayer.getVideoHeight());

        if (use_oes) {
            GLES31.glActiveTexture(GLES31.GL_TEXTURE0);
            GLES31.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextureIdMediacodec);
            int textureLocation = GLES31.glGetUniformLocation(program, "oesTexture");
            GLES31.glUniform1i(textureLocation, 0);
            GLES31.glUniform1i(GLES31.glGetUniformLocation(program, "use_oes_texture"), 1);
            checkGlError("glBindTexture oes");
        } else {
            // The ring path reads the frame before the reference: reference 5 looks up frame 4 in
            // the given group.
            int frame_id = reference_frame_id-1;
            int buffer_id = getTextureBufferId(group_id,frame_id);
            if (buffer_id < 0) {
                Log.i("[6dof]", "copy subimage: failed to get bufferId, bufId = "+buffer_id+", groupId = "+group_id+", frmId = "+frame_id);
                return false;
            }

            Log.i("[6dof]","copy subimage: groupId, bufferId, frameId = ("+group_id+", "+buffer_id+", "+frame_id+")");
            // Binds the ring texture read-only on image unit 1, the shader's inTexture.
            GLES31.glBindImageTexture(1, mTextureIds[buffer_id], 0, false, 0, GLES31.GL_READ_ONLY, GLES31.GL_RGBA8);
            GLES31.glUniform1i(GLES31.glGetUniformLocation(program, "use_oes_texture"), 0);
            checkGlError("glBindImageTexture texture buffer");
        }

        GLES31.glBindImageTexture(2, mTextureIdRender, 0, false, 0, GLES31.GL_WRITE_ONLY, GLES31.GL_RGBA8);
        checkGlError("glBindImageTexture render");

        GLES31.glDispatchCompute(width_thd, height_thd, 1);
        // The texture fetch bit also covers later sampling of the render texture, not just image
        // access.
        GLES31.glMemoryBarrier(GLES31.GL_SHADER_IMAGE_ACCESS_BARRIER_BIT | GLES31.GL_TEXTURE_FETCH_BARRIER_BIT);
        checkGlError("glDispatchCompute1");

        return true;
    }

    /**
     * Textures must exist before the programs are built, and mInited becomes true only if both
     * steps succeed.
     */
    public boolean initTDCore() {
        boolean ret;
        ret = initTextures();
        if (!ret)
            return false;

        ret = initGLESComputerShader();
        if (!ret)
            return false;

        mInited = true;
        return true;
    }

    public boolean isInited() {
        return mInited;
    }

    private static void checkGlError(String op) {
        int error;
        // glGetError reports one flag per call, so the loop drains and logs every pending error.
        while ((error = GLES31.glGetError()) != GLES31.GL_NO_ERROR) {
            Log.e("[6dof]ES31_ERROR", op + ": glError " + error);
        }
    }
}
