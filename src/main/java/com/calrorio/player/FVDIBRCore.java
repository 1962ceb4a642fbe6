/*
 * Builds a virtual camera view on the GPU from a decoded multi-view video frame, using OpenGL ES
 * 3.1 compute shaders. The caller first supplies the stream description, the player and the
 * decoder's external texture, then calls initDIBRCore once on the GL thread. Each
 * runGLESComputerShader call asks the player for the current virtual pose, turns it and two chosen
 * source cameras into packed float and int parameter arrays, uploads these as storage buffers and
 * runs a chain of dispatches. Either one view is copied straight into the render texture, or two
 * views with depth are forward-projected into a shared uint scratch buffer. In that case the
 * result is crack-patched, blended, downsampled, hole-filled and written to the texture returned
 * by getRenderTextureId.
 */
package com.calrorio.player;

import android.opengl.GLES11Ext;
import android.opengl.GLES31;
import android.util.Log;

import com.calrorio.freeview.player.CameraCfg;
import com.calrorio.freeview.player.CameraParam;
import com.calrorio.freeview.player.DIBRParams;
import com.calrorio.freeview.player.ExtVideoParam;
import com.calrorio.freeview.player.FVMediaPlayer;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

/**
 * Holds GL object names and parameter arrays that persist across frames. None of its methods
 * synchronize, and GL calls act on the context current on the calling thread, so init and
 * per-frame calls belong on that one thread.
 */
public class FVDIBRCore {
    private int mTextureIdMediacodec;
    /**
     * Decode-size RGBA8 texture attached as the color target of mFrameBufferId, together with the
     * depth renderbuffer mRenderBufferId.
     */
    private int mTextureIdTmp;
    /**
     * Coding-size RGBA8 texture that the compute passes write through image unit 2 and that
     * callers read via getRenderTextureId.
     */
    private int mTextureIdRender;
    private int mFrameBufferId;
    private int mRenderBufferId;

    /**
     * Must be set before initDIBRCore, because initTextures reads the coding size from it, and
     * before every frame, because tile offsets and camera configs come from here.
     */
    private ExtVideoParam mVideoParams = null;
    private FVMediaPlayer mPlayer = null;
    /**
     * Set only after both texture setup and program setup succeed.
     */
    private boolean mInited = false;

    /**
     * Zeroes the w by h output plane that starts 8wh uints into the scratch buffer, one invocation
     * per pixel in 8 by 8 groups. The bounds check drops the extra invocations of partial groups
     * at the right and bottom edges.
     */
    private static String computerShaderClearRenderBuffer =
            "#version 310 es\n" +
                    "precision highp int;\n" +
                    "layout(std430) buffer;\n" +
                    "layout(binding = 0) buffer SSBO {\n" +
                    "    uint tmp_buffer[];\n" +
                    "};\n" +
                    "layout(local_size_x = 8, local_size_y = 8, local_size_z = 1) in;\n" +
                    "uniform uint width;\n" +
                    "uniform uint height;\n" +
                    "\n" +
                    "void main() {\n" +
                    "    uint x = gl_GlobalInvocationID.x;\n" +
                    "    uint y = gl_GlobalInvocationID.y;\n" +
                    "    if (x < width && y < height) {\n" +
                    "        tmp_buffer[y * width + x + width * height * 8u] = 0u;\n" +
                    "    }\n" +
                    "}";

    /**
     * Program 0 runs on a 2w by 2h grid and zeroes both projection planes, with plane 1 starting
     * 4wh uints after plane 0. Invocations inside w by h also zero the output plane at 8wh.
     * Example: w = 4 and h = 2 give 32-uint planes at 0 and 32 and the output plane at 64 to 71.
     * Zero matters because later passes treat a zero packed value or a zero top byte as empty.
     */
    private static String computerShaderClearTmpBuffer =
            "#version 310 es\n" +
                    "precision highp int;\n" +
                    "layout(std430) buffer;\n" +
                    "layout(binding = 0) buffer SSBO {\n" +
                    "    uint tmp_buffer[];\n" +
                    "};\n" +
                    "layout(local_size_x = 8, local_size_y = 8, local_size_z = 1) in;\n" +
                    "uniform uint width;\n" +
                    "uniform uint height;\n" +
                    "\n" +
                    "void main() {\n" +
                    "    uint x = gl_GlobalInvocationID.x;\n" +
                    "    uint y = gl_GlobalInvocationID.y;\n" +
                    "    uint width_x2 = width << 1;\n" +
                    "    uint height_x2 = height << 1;\n" +
                    "    if (x < width_x2 && y < height_x2) {\n" +
                    "        uint id0 = y * width_x2 + x;\n" +
                    "        uint id1 = id0 + width_x2 * height_x2;\n" +
                    "        tmp_buffer[id0] = 0u;\n" +
                    "        tmp_buffer[id1] = 0u;\n" +
                    "        if (x < width && y < height) {\n" +
                    "            id0 = y * width + x + width_x2 * height_x2 * 2u;\n" +
                    "            tmp_buffer[id0] = 0u;\n" +
                    "        }\n" +
                    "    }\n" +
                    "}";

    /**
     * Program 1 runs on a 2w by 2h grid, and four invocations share each source pixel (gid >> 1)
     * using half-pixel dx, dy measured from the frame centre, so each view is splatted at double
     * resolution. For views k = 0 and 1 it samples color at the view's tile offset and takes the
     * largest of nine depth samples around the scaled depth position, capped at 235. It
     * back-projects with the view's two focal terms, applies the view's rows and translation,
     * reprojects with data[3] and rounds onto the 2x grid. With depth_value in the top byte,
     * atomicMax keeps the sample with the largest depth_value.
     */
    private static String computerShaderProjection =
            "#version 310 es\n" +
                    "#extension GL_OES_EGL_image_external_essl3 : enable\n" +
                    "precision highp int;\n" +
                    "precision highp float;\n" +
                    "uniform samplerExternalOES oesTexture;\n" +
                    "layout(binding = 1, rgba8) uniform readonly mediump image2D inTexture;\n" +
                    "layout(std430) buffer;\n" +
                    "layout(binding = 0) readonly buffer Input0 {\n" +
                    "    float data[];\n" +
                    "} float_params;\n" +
                    "layout(binding = 1) readonly buffer Input1 {\n" +
                    "    int data[];\n" +
                    "} int_params;\n" +
                    "layout(binding = 2) buffer SSBO {\n" +
                    "    uint out_buffer[];\n" +
                    "};\n" +
                    "layout(local_size_x = 8, local_size_y = 8, local_size_z = 1) in;\n" +
                    "uniform float video_width;\n" +
                    "uniform float video_height;\n" +
                    "\n" +
                    "void main() {\n" +
                    "    int x = int(gl_GlobalInvocationID.x) >> 1;\n" +
                    "    int y = int(gl_GlobalInvocationID.y) >> 1;\n" +
                    "    int width  = int_params.data[0];\n" +
                    "    int height = int_params.data[1];\n" +
                    "    int depth_width  = int_params.data[2];\n" +
                    "    int depth_height = int_params.data[3];\n" +
                    "    int width_x2 = width << 1;\n" +
                    "    int height_x2 = height << 1;\n" +
                    "    float disp_range = float_params.data[1];\n" +
                    "    float min_disp = float_params.data[2];\n" +
                    "    if (x < width && y < height) {\n" +
                    "        float dx = float(gl_GlobalInvocationID.x) / 2.0f - float(width ) / 2.0f;\n" +
                    "        float dy = float(gl_GlobalInvocationID.y) / 2.0f - float(height) / 2.0f;\n" +
                    "        float focal  = float_params.data[3];\n" +
                    "        int depth_x, depth_y;\n" +
                    "        depth_x = x * depth_width  / width;\n" +
                    "        depth_y = y * depth_height / height;\n" +
                    "        vec4 color;\n" +
                    "        vec4 color_depth;\n" +
                    "        for (int k = 0; k < 2; k++) {\n" +
                    "            ivec2 src_pos, depth_pos;\n" +
                    "            src_pos.x = x + int_params.data[6 + k*2];\n" +
                    "            src_pos.y = y + int_params.data[7 + k*2];\n" +
                    "            depth_pos.x = depth_x + int_params.data[10 + k*2];\n" +
                    "            depth_pos.y = depth_y + int_params.data[11 + k*2];\n" +
                    "            color = texture(oesTexture, vec2(float(src_pos.x)/video_width, float(src_pos.y)/video_height)).rgba;\n" +
                    "            color_depth = texture(oesTexture, vec2(float(depth_pos.x)/video_width, float(depth_pos.y)/video_height)).rgba;\n" +
                    "            float depth_value = (16.f + (0.183f * color_depth.r + 0.614f * color_depth.g + 0.062f * color_depth.b)*255.f);\n" +
                    "            if (1 == 1) { \n" +
                    "                float dv[9], dmax = depth_value;\n" +
                    "                dv[0] = depth_value;\n" +
                    "                color_depth = texture(oesTexture, vec2(float(depth_pos.x - 1)/video_width, float(depth_pos.y)/video_height)).rgba;\n" +
                    "                dv[1] = (16.f + (0.183f * color_depth.r + 0.614f * color_depth.g + 0.062f * color_depth.b)*255.f);\n" +
                    "                color_depth = texture(oesTexture, vec2(float(depth_pos.x + 1)/video_width, float(depth_pos.y)/video_height)).rgba;\n" +
                    "                dv[2] = (16.f + (0.183f * color_depth.r + 0.614f * color_depth.g + 0.062f * color_depth.b)*255.f);\n" +
                    "                color_depth = texture(oesTexture, vec2(float(depth_pos.x)/video_width, float(depth_pos.y - 1)/video_height)).rgba;\n" +
                    "                dv[3] = (16.f + (0.183f * color_depth.r + 0.614f * color_depth.g + 0.062f * color_depth.b)*255.f);\n" +
                    "                color_depth = texture(oesTexture, vec2(float(depth_pos.x)/video_width, float(depth_pos.y + 1)/video_height)).rgba;\n" +
                    "                dv[4] = (16.f + (0.183f * color_depth.r + 0.614f * color_depth.g + 0.062f * color_depth.b)*255.f);\n" +
                    "                color_depth = texture(oesTexture, vec2(float(depth_pos.x - 1)/video_width, float(depth_pos.y - 1)/video_height)).rgba;\n" +
                    "                dv[5] = (16.f + (0.183f * color_depth.r + 0.614f * color_depth.g + 0.062f * color_depth.b)*255.f);\n" +
                    "                color_depth = texture(oesTexture, vec2(float(depth_pos.x + 1)/video_width, float(depth_pos.y - 1)/video_height)).rgba;\n" +
                    "                dv[6] = (16.f + (0.183f * color_depth.r + 0.614f * color_depth.g + 0.062f * color_depth.b)*255.f);\n" +
                    "                color_depth = texture(oesTexture, vec2(float(depth_pos.x - 1)/video_width, float(depth_pos.y + 1)/video_height)).rgba;\n" +
                    "                dv[7] = (16.f + (0.183f * color_depth.r + 0.614f * color_depth.g + 0.062f * color_depth.b)*255.f);\n" +
                    "                color_depth = texture(oesTexture, vec2(float(depth_pos.x + 1)/video_width, float(depth_pos.y + 1)/video_height)).rgba;\n" +
                    "                dv[8] = (16.f + (0.183f * color_depth.r + 0.614f * color_depth.g + 0.062f * color_depth.b)*255.f);\n" +
                    "                for (int i = 0; i < 8; i++) {\n" +
                    "                    if (dmax < dv[i + 1]) {\n" +
                    "                        dmax = dv[i + 1];\n" +
                    "                    }\n" +
                    "                }\n" +
                    "                depth_value = dmax;\n" +
                    "            }\n" +
                    "            if (depth_value > 235.f) { \n" +
                    "                depth_value = 235.f;\n" +
                    "            }\n" +
                    "            float depth = 1.f / (float(depth_value - 16.f) * disp_range / 219.f + min_disp);\n" +
                    "            color = color * 255.f;\n" +
                    "            uint r = uint(color.r);\n" +
                    "            uint g = uint(color.g);\n" +
                    "            uint b = uint(color.b);\n" +
                    "            if (r > 255u) r = 255u;\n" +
                    "            if (g > 255u) g = 255u;\n" +
                    "            if (b > 255u) b = 255u;\n" +
                    "            uint SV = r + (g << 8) + (b << 16) + (uint(depth_value) << 24);\n" +
                    "            \n" +
                    "            int offset = k*14 + 4;\n" +
                    "            float Sz = depth;\n" +
                    "            float Sx = depth / float_params.data[offset + 0] * dx;\n" +
                    "            float Sy = depth / float_params.data[offset + 1] * dy;\n" +
                    "            offset += 2;\n" +
                    "            float Dx = float_params.data[offset + 0] * Sx + float_params.data[offset + 1] * Sy + float_params.data[offset + 2] * Sz + float_params.data[offset + 9 + 0];\n" +
                    "            float Dy = float_params.data[offset + 3] * Sx + float_params.data[offset + 4] * Sy + float_params.data[offset + 5] * Sz + float_params.data[offset + 9 + 1];\n" +
                    "            float Dz = float_params.data[offset + 6] * Sx + float_params.data[offset + 7] * Sy + float_params.data[offset + 8] * Sz + float_params.data[offset + 9 + 2];\n" +
                    "            \n" +
                    "            float fx = focal * Dx / Dz + float(width  >> 1);\n" +
                    "            float fy = focal * Dy / Dz + float(height >> 1);\n" +
                    "            \n" +
                    "            int xp = int(fx * 2.0f + 0.5f);\n" +
                    "            int yp = int(fy * 2.0f + 0.5f);\n" +
                    "            \n" +
                    "            if (xp >= 0 && xp < width_x2 && yp >= 0 && yp < height_x2) {\n" +
                    "                int didx = yp * width_x2 + xp + k * width_x2 * height_x2;\n" +
                    "                atomicMax(out_buffer[didx], SV);\n" +
                    "            }\n" +
                    "        }\n" +
                    "    }\n" +
                    "}";

    /**
     * Program 2 visits the interior pixels of both double-resolution planes. A pixel takes the
     * rounded mean of its top and bottom neighbours when both neighbours' high bytes exceed its
     * whole packed value; otherwise it takes the mean of left and right under the same test. An
     * empty pixel (0) between filled ones is therefore patched. Example: top with depth 200 and
     * color (10,20,30), bottom with depth 100 and color (30,40,50), centre 0 gives color
     * (20,30,40) and depth byte 150.
     */
    private static String computerShaderFixProjection =
            "#version 310 es\n" +
                    "precision highp int;\n" +
                    "layout(std430) buffer;\n" +
                    "layout(binding = 0) buffer SSBO {\n" +
                    "    uint tmp_buffer[];\n" +
                    "};\n" +
                    "layout(local_size_x = 8, local_size_y = 8, local_size_z = 1) in;\n" +
                    "uniform uint width;\n" +
                    "uniform uint height;\n" +
                    "\n" +
                    "void main() {\n" +
                    "    uint x = gl_GlobalInvocationID.x;\n" +
                    "    uint y = gl_GlobalInvocationID.y;\n" +
                    "    uint width_x2 = width << 1;\n" +
                    "    uint height_x2 = height << 1;\n" +
                    "    if (x > 0u && y > 0u && x < width_x2 - 1u && y < height_x2 - 1u) {\n" +
                    "       for (int k = 0; k < 2; k++) {\n" +
                    "           uint idx = y * width_x2 + x + uint(k) * width_x2 * height_x2;\n" +
                    "           uint vc = tmp_buffer[idx];\n" +
                    "           uint vt = tmp_buffer[idx - width_x2];\n" +
                    "           uint vb = tmp_buffer[idx + width_x2];\n" +
                    "           uint vl = tmp_buffer[idx - 1u];\n" +
                    "           uint vr = tmp_buffer[idx + 1u];\n" +
                    "           if ((vt & 0xff000000u) > vc && (vb & 0xff000000u) > vc) {\n" +
                    "               uvec4 vt4 = uvec4(vt & 0xffu, (vt >> 8)&0xffu, (vt >> 16)&0xffu, (vt >> 24)&0xffu);\n" +
                    "               uvec4 vb4 = uvec4(vb & 0xffu, (vb >> 8)&0xffu, (vb >> 16)&0xffu, (vb >> 24)&0xffu);\n" +
                    "               uvec4 vc4 = uvec4((vt4.r + vb4.r + 1u) / 2u, (vt4.g + vb4.g + 1u) / 2u, (vt4.b + vb4.b + 1u) / 2u, (vt4.a + vb4.a + 1u) / 2u);\n" +
                    "               tmp_buffer[idx] = vc4.r + (vc4.g << 8) + (vc4.b << 16) + (vc4.a << 24);\n" +
                    "           }\n" +
                    "           else if ((vl & 0xff000000u) > vc && (vr & 0xff000000u) > vc) {\n" +
                    "               uvec4 vl4 = uvec4(vl & 0xffu, (vl >> 8)&0xffu, (vl >> 16)&0xffu, (vl >> 24)&0xffu);\n" +
                    "               uvec4 vr4 = uvec4(vr & 0xffu, (vr >> 8)&0xffu, (vr >> 16)&0xffu, (vr >> 24)&0xffu);\n" +
                    "               uvec4 vc4 = uvec4((vl4.r + vr4.r + 1u) / 2u, (vl4.g + vr4.g + 1u) / 2u, (vl4.b + vr4.b + 1u) / 2u, (vl4.a + vr4.a + 1u) / 2u);\n" +
                    "               tmp_buffer[idx] = vc4.r + (vc4.g << 8) + (vc4.b << 16) + (vc4.a << 24);\n" +
                    "           }\n" +
                    "        }\n" +
                    "    }\n" +
                    "}";

    /**
     * Program 3 merges plane 1 into plane 0, pixel by pixel, on the 2w by 2h grid. If either
     * sample has a zero top byte, the larger packed value is kept, so a filled sample wins over an
     * empty one. Otherwise r, g and b are blended as weight times view 0 plus (1 - weight) times
     * view 1, rounded, with top byte 255. Example: weight 0.25 with reds 100 and 200 gives uint(25
     * + 150 + 0.5) = 175.
     */
    private static String computerShaderMergeViews =
            "#version 310 es\n" +
                    "precision highp int;\n" +
                    "precision highp float;\n" +
                    "layout(std430) buffer;\n" +
                    "layout(binding = 0) buffer SSBO {\n" +
                    "    uint tmp_buffer[];\n" +
                    "};\n" +
                    "layout(local_size_x = 8, local_size_y = 8, local_size_z = 1) in;\n" +
                    "uniform uint width;\n" +
                    "uniform uint height;\n" +
                    "uniform float weight;\n" +
                    "\n" +
                    "void main() {\n" +
                    "    uint x = gl_GlobalInvocationID.x;\n" +
                    "    uint y = gl_GlobalInvocationID.y;\n" +
                    "    uint width_x2 = width << 1;\n" +
                    "    uint height_x2 = height << 1;\n" +
                    "    float w0 = weight;\n" +
                    "    float w1 = 1.f - weight;\n" +
                    "    if (x < width_x2 && y < height_x2) {\n" +
                    "        uint id0 = y * width_x2 + x;\n" +
                    "        uint id1 = id0 + width_x2 * height_x2;\n" +
                    "        uint p0 = tmp_buffer[id0];\n" +
                    "        uint p1 = tmp_buffer[id1];\n" +
                    "        if ((p0 & 0xff000000u) == 0u || (p1 & 0xff000000u) == 0u) {\n" +
                    "            tmp_buffer[id0] = p0 > p1 ? p0 : p1;\n" +
                    "        }\n" +
                    "        else {\n" +
                    "            uint r = uint(float(p0 & 0xffu) * w0 + float(p1 & 0xffu) * w1 + 0.5f);\n" +
                    "            uint g = uint(float((p0 >> 8) & 0xffu) * w0 + float((p1 >> 8) & 0xffu) * w1 + 0.5f);\n" +
                    "            uint b = uint(float((p0 >> 16) & 0xffu) * w0 + float((p1 >> 16) & 0xffu) * w1 + 0.5f);\n" +
                    "            tmp_buffer[id0] = r + (g << 8) + (b << 16) + (255u << 24);\n" +
                    "        }\n" +
                    "    }\n" +
                    "}";

    /**
     * Program 4 builds the w by h output plane at offset 8wh from plane 0. Output (x, y) reads the
     * 2x-grid sample at (2x, 2y), since idx_src = 2y * 2w + 2x, plus its left and right samples
     * and the samples one 2x row above and below. Samples whose rgb is zero are skipped and the
     * rest are averaged, with top byte 255. The outermost ring of pixels is not written and keeps
     * the cleared value. Example: three usable reds 90, 100 and 110 average to 100.
     */
    private static String computerShaderDownSample =
            "#version 310 es\n" +
                    "precision highp int;\n" +
                    "layout(std430) buffer;\n" +
                    "layout(binding = 0) buffer SSBO {\n" +
                    "    uint tmp_buffer[];\n" +
                    "};\n" +
                    "layout(local_size_x = 8, local_size_y = 8, local_size_z = 1) in;\n" +
                    "uniform uint width;\n" +
                    "uniform uint height;\n" +
                    "\n" +
                    "void main() {\n" +
                    "    uint x = gl_GlobalInvocationID.x;\n" +
                    "    uint y = gl_GlobalInvocationID.y;\n" +
                    "    if (x > 0u && y > 0u && x < width - 1u && y < height - 1u) {\n" +
                    "        uint idx_dst = y * width + x + width * height * 4u * 2u;\n" +
                    "        uint idx_src = y * width * 4u + x * 2u;\n" +
                    "        uint p0 = tmp_buffer[idx_src] & 0xffffffu;\n" +
                    "        uint p1 = tmp_buffer[idx_src + 1u] & 0xffffffu;\n" +
                    "        uint p2 = tmp_buffer[idx_src - 1u] & 0xffffffu;\n" +
                    "        uint cnt = 0u;\n" +
                    "        uvec3 sum = uvec3(0u, 0u, 0u);\n" +
                    "        uint off = width * 2u;\n" +
                    "        uint p3 = tmp_buffer[idx_src + off] & 0xffffffu;\n" +
                    "        uint p4 = tmp_buffer[idx_src - off] & 0xffffffu;\n" +
                    "        if (p0 > 0u) {\n" +
                    "            sum.r += p0 & 0xffu;\n" +
                    "            sum.g += (p0 >> 8 ) & 0xffu;\n" +
                    "            sum.b += (p0 >> 16) & 0xffu;\n" +
                    "            cnt += 1u;\n" +
                    "        }\n" +
                    "        if (p1 > 0u) {\n" +
                    "            sum.r += p1 & 0xffu;\n" +
                    "            sum.g += (p1 >> 8 ) & 0xffu;\n" +
                    "            sum.b += (p1 >> 16) & 0xffu;\n" +
                    "            cnt += 1u;\n" +
                    "        }\n" +
                    "        if (p2 > 0u) {\n" +
                    "            sum.r += p2 & 0xffu;\n" +
                    "            sum.g += (p2 >> 8 ) & 0xffu;\n" +
                    "            sum.b += (p2 >> 16) & 0xffu;\n" +
                    "            cnt += 1u;\n" +
                    "        }\n" +
                    "        if (p3 > 0u) {\n" +
                    "            sum.r += p3 & 0xffu;\n" +
                    "            sum.g += (p3 >> 8 ) & 0xffu;\n" +
                    "            sum.b += (p3 >> 16) & 0xffu;\n" +
                    "            cnt += 1u;\n" +
                    "        }\n" +
                    "        if (p4 > 0u) {\n" +
                    "            sum.r += p4 & 0xffu;\n" +
                    "            sum.g += (p4 >> 8 ) & 0xffu;\n" +
                    "            sum.b += (p4 >> 16) & 0xffu;\n" +
                    "            cnt += 1u;\n" +
                    "        }\n" +
                    "        if (cnt > 0u) {\n" +
                    "            sum.r /= cnt;\n" +
                    "            sum.g /= cnt;\n" +
                    "            sum.b /= cnt;\n" +
                    "            tmp_buffer[idx_dst] = sum.r + (sum.g << 8) + (sum.b << 16) + (255u << 24);\n" +
                    "        }\n" +
                    "    }\n" +
                    "}";

    /**
     * Program 5 fills output-plane holes (rgb zero) lying at least two pixels from the border,
     * using the average of the nonzero packed values among the four direct neighbours. It retries
     * up to loops times and stops at the first pass where any neighbour is nonzero. After
     * barrier(), each invocation inside w by h unpacks its packed pixel with unpackUnorm4x8, which
     * maps the low byte to red as the packing expects, and stores it into the render image on unit
     * 2.
     */
    private static String computerShaderFillHole =
            "#version 310 es\n" +
                    "precision highp int;\n" +
                    "layout(binding = 2, rgba8) uniform writeonly mediump image2D outTexture;\n" +
                    "layout(std430) buffer;\n" +
                    "layout(binding = 0) buffer SSBO {\n" +
                    "    uint tmp_buffer[];\n" +
                    "};\n" +
                    "layout(local_size_x = 8, local_size_y = 8, local_size_z = 1) in;\n" +
                    "uniform uint width;\n" +
                    "uniform uint height;\n" +
                    "uniform int loops;\n" +
                    "\n" +
                    "void main() {\n" +
                    "    uint x = gl_GlobalInvocationID.x;\n" +
                    "    uint y = gl_GlobalInvocationID.y;\n" +
                    "    uint idx = y * width + x + width * height * 4u * 2u;\n" +
                    "    if (x > 1u && y > 1u && (x < width - 2u) && (y < height - 2u) && (tmp_buffer[idx] & 0xffffffu) == 0u) {\n" +
                    "        for (int ite = 0; ite < loops; ite++) {\n" +
                    "            uint p0 = tmp_buffer[idx + 1u];\n" +
                    "            uint p1 = tmp_buffer[idx - 1u];\n" +
                    "            uint p2 = tmp_buffer[idx + width];\n" +
                    "            uint p3 = tmp_buffer[idx - width];\n" +
                    "            uvec3 sum = uvec3(0u, 0u, 0u);\n" +
                    "            uint cnt = 0u;\n" +
                    "            if (p0 > 0u) {\n" +
                    "                sum.r += p0 & 0xffu;\n" +
                    "                sum.g += (p0 >> 8 ) & 0xffu;\n" +
                    "                sum.b += (p0 >> 16) & 0xffu;\n" +
                    "                cnt += 1u;\n" +
                    "            }\n" +
                    "            if (p1 > 0u) {\n" +
                    "                sum.r += p1 & 0xffu;\n" +
                    "                sum.g += (p1 >> 8 ) & 0xffu;\n" +
                    "                sum.b += (p1 >> 16) & 0xffu;\n" +
                    "                cnt += 1u;\n" +
                    "            }\n" +
                    "            if (p2 > 0u) {\n" +
                    "                sum.r += p2 & 0xffu;\n" +
                    "                sum.g += (p2 >> 8 ) & 0xffu;\n" +
                    "                sum.b += (p2 >> 16) & 0xffu;\n" +
                    "                cnt += 1u;\n" +
                    "            }\n" +
                    "            if (p3 > 0u) {\n" +
                    "                sum.r += p3 & 0xffu;\n" +
                    "                sum.g += (p3 >> 8 ) & 0xffu;\n" +
                    "                sum.b += (p3 >> 16) & 0xffu;\n" +
                    "                cnt += 1u;\n" +
                    "            }\n" +
                    "            if (cnt > 0u) {\n" +
                    "                sum.r /= cnt;\n" +
                    "                sum.g /= cnt;\n" +
                    "                sum.b /= cnt;\n" +
                    "                tmp_buffer[idx] = sum.r + (sum.g << 8) + (sum.b << 16) + (255u << 24);\n" +
                    "                break;\n" +
                    "            }\n" +
                    "        }\n" +
                    "    }\n" +
                    "    \n" +
                    "    barrier();\n" +
                    "    if (x < width && y < height) {\n" +
                    "        uint p = tmp_buffer[idx];\n" +
                    "        ivec2 ipos_store = ivec2(int(x), int(y));\n" +
                    "        vec4 color = unpackUnorm4x8(p);\n" +
                    "        imageStore(outTexture, ipos_store, color);\n" +
                    "    }\n" +
                    "}";

    /**
     * Program 6 writes the render image directly from one view, one invocation per output pixel.
     * When enable_correct is set, the pixel is divided by the scales in data[13] and data[14],
     * mapped through the 3x3 matrix in data[4..12] with a homogeneous divide, then scaled back.
     * Example: scale 0.5 and the identity matrix take x = 100 to 200 and back to 100. The result
     * plus the tile offset in int data[6] and data[7] is normalized by the decoded frame size and
     * sampled from the external texture.
     */
    private static String computerShaderSingleProjection =
            "#version 310 es\n" +
                    "#extension GL_OES_EGL_image_external_essl3 : enable\n" +
                    "precision highp int;\n" +
                    "precision highp float;\n" +
                    "uniform samplerExternalOES oesTexture;\n" +
                    "layout(binding = 2, rgba8) uniform writeonly mediump image2D outTexture;\n" +
                    "layout(std430) buffer;\n" +
                    "layout(binding = 0) readonly buffer Input0 {\n" +
                    "    float data[];\n" +
                    "} float_params;\n" +
                    "layout(binding = 1) readonly buffer Input1 {\n" +
                    "    int data[];\n" +
                    "} int_params;\n" +
                    "layout(local_size_x = 8, local_size_y = 8, local_size_z = 1) in;\n" +
                    "uniform float video_width;\n" +
                    "uniform float video_height;\n" +
                    "uniform int enable_correct;\n" +
                    "\n" +
                    "void main() {\n" +
                    "    int x = int(gl_GlobalInvocationID.x);\n" +
                    "    int y = int(gl_GlobalInvocationID.y);\n" +
                    "    int width  = int_params.data[0];\n" +
                    "    int height = int_params.data[1];\n" +
                    "    if (x < width && y < height) {\n" +
                    "        ivec2 src_pos;\n" +
                    "        int ix = x;\n" +
                    "        int iy = y;\n" +
                    "        if (enable_correct != 0) {\n" +
                    "            float tx = float(ix) / float_params.data[13];\n" +
                    "            float ty = float(iy) / float_params.data[14];\n" +
                    "            float fx = float_params.data[ 4] * tx + float_params.data[ 5] * ty + float_params.data[6];\n" +
                    "            float fy = float_params.data[ 7] * tx + float_params.data[ 8] * ty + float_params.data[9];\n" +
                    "            float fz = float_params.data[10] * tx + float_params.data[11] * ty + float_params.data[12];\n" +
                    "            fx = fx / fz;\n" +
                    "            fy = fy / fz;\n" +
                    "            ix = int(fx * float_params.data[13]);\n" +
                    "            iy = int(fy * float_params.data[14]);\n" +
                    "        }\n" +
                    "        src_pos.x = ix + int_params.data[6];\n" +
                    "        src_pos.y = iy + int_params.data[7];\n" +
                    "        vec4 color = texture(oesTexture, vec2(float(src_pos.x)/video_width, float(src_pos.y)/video_height)).rgba;\n" +
                    "        imageStore(outTexture, ivec2(x, y), color);\n" +
                    "    }\n" +
                    "}";

    /**
     * Integer parameters uploaded at buffer binding 1: [0] and [1] coding width and height, [2]
     * and [3] depth-tile size, [4] and [5] the two source view ids, [6] to [9] their color-tile
     * offsets, and [10] to [13] their depth-tile offsets. mIntBuffer wraps this array, so writes
     * here are what glBufferData uploads.
     */
    int[] mIntParams;
    IntBuffer mIntBuffer;

    /**
     * Float parameters uploaded at binding 0: [0] blend weight, [1] disparity range, [2] minimum
     * disparity, [3] virtual focal value k0. View k then uses 14 slots from k*14+4: two focal
     * terms, nine rotation values and three translations, so view 1 ends at index 31. The
     * single-view path overwrites [4] to [14] with its matrix and scales.
     */
    float[] mFloatParams;
    FloatBuffer mFloatBuffer;

    /**
     * Array order fixes the program indices that runGLESComputerShader dispatches by number, from
     * 0 (clear) to 6 (single view). Reordering entries changes which shader each stage runs.
     */
    private String[] mComputerShader = {
            computerShaderClearTmpBuffer,
            computerShaderProjection,
            computerShaderFixProjection,
            computerShaderMergeViews,
            computerShaderDownSample,
            computerShaderFillHole,
            computerShaderSingleProjection
    };
    /**
     * Program handles filled by initGLESComputerShader, parallel to mComputerShader.
     */
    private int[] mComputerProgram;
    /**
     * Storage buffer names: [0] float parameters, [1] int parameters, [2] the scratch buffer
     * holding both projection planes and the output plane.
     */
    int[] mGLESBuffers;

    /**
     * Array sizes here must match the 4 * 32 and 4 * 14 byte uploads and the highest indices
     * written by updateDIBRParams and read by the shaders.
     */
    public FVDIBRCore(){
        mFloatParams = new float[32];
        mFloatBuffer = FloatBuffer.wrap(mFloatParams);
        mIntParams  = new int[14];
        mIntBuffer = IntBuffer.wrap(mIntParams);
        mComputerProgram = new int[mComputerShader.length];
        mGLESBuffers = new int[3];
    }

    /**
     * Stores the stream description used for all sizes and tile lookups. The depth-dependent
     * entries of the parameter arrays are filled only when has_depth is set, and they hold for
     * every later frame because updateDIBRParams does not rewrite them.
     */
    public void setExtVideoParam(ExtVideoParam p){
        mVideoParams = p;

        if (mVideoParams.has_depth) {
            // The pic_map entry at index camera_num gives the depth-map size. The projection
            // shader scales color coordinates by depth_width / width to find the matching depth
            // sample.
            int depth_width = (int) mVideoParams.pic_map[mVideoParams.camera_num].width;
            int depth_height = (int) mVideoParams.pic_map[mVideoParams.camera_num].height;
            mIntParams[0] = mVideoParams.coding_width;
            mIntParams[1] = mVideoParams.coding_height;
            mIntParams[2] = depth_width;
            mIntParams[3] = depth_height;
            // The shader turns depth_value into 1 / ((depth_value - 16) * range / 219 + min_disp),
            // so slot 1 holds max_disp - min_disp rather than max_disp itself.
            mFloatParams[1] = mVideoParams.max_disp - mVideoParams.min_disp;
            mFloatParams[2] = mVideoParams.min_disp;
        }
    }

    /**
     * The player supplies the decoded video size and the per-frame DIBRParams, so it must be set
     * before initDIBRCore.
     */
    public void setPlayer(FVMediaPlayer player){
        mPlayer = player;
    }

    /**
     * Receives the external OES texture the decoder renders into; both projection programs sample
     * it through texture unit 0.
     */
    public void setAMCTextureId(int id){
        mTextureIdMediacodec = id;
    }

    /**
     * Returns 0 until initDIBRCore has generated the textures.
     */
    public int getRenderTextureId(){
        return mTextureIdRender;
    }

    /**
     * Needs a player reporting a positive video width and mVideoParams already set; otherwise it
     * returns false without touching GL. The decoded frame and the render target get separate
     * textures because the shaders sample the frame at tile offsets normalized by its full size
     * but write a target of coding size.
     */
    private boolean initTextures(){
        if (mPlayer == null || mPlayer.getVideoWidth() <= 0) {
            return false;
        }
        int width_decode = mPlayer.getVideoWidth();
        int height_decode = mPlayer.getVideoHeight();
        int width_render = mVideoParams.coding_width;
        int height_render = mVideoParams.coding_height;

        int[] value = new int[2];
        GLES31.glGenTextures(2, value, 0);
        mTextureIdTmp = value[0];
        mTextureIdRender = value[1];

        GLES31.glBindTexture(GLES31.GL_TEXTURE_2D, mTextureIdTmp);
        GLES31.glTexParameteri(GLES31.GL_TEXTURE_2D, GLES31.GL_TEXTURE_MAG_FILTER, GLES31.GL_LINEAR);
        GLES31.glTexParameteri(GLES31.GL_TEXTURE_2D, GLES31.GL_TEXTURE_MIN_FILTER, GLES31.GL_LINEAR);
        GLES31.glTexParameteri(GLES31.GL_TEXTURE_2D, GLES31.GL_TEXTURE_WRAP_S, GLES31.GL_CLAMP_TO_EDGE);
        GLES31.glTexParameteri(GLES31.GL_TEXTURE_2D, GLES31.GL_TEXTURE_WRAP_T, GLES31.GL_CLAMP_TO_EDGE);
        GLES31.glTexStorage2D(GLES31.GL_TEXTURE_2D, 1, GLES31.GL_RGBA8, width_decode, height_decode);
        GLES31.glTexSubImage2D(GLES31.GL_TEXTURE_2D, 0, 0, 0, width_decode, height_decode,
                GLES31.GL_RGBA, GLES31.GL_UNSIGNED_BYTE, null);

        GLES31.glBindTexture(GLES31.GL_TEXTURE_2D, mTextureIdRender);
        GLES31.glTexParameteri(GLES31.GL_TEXTURE_2D, GLES31.GL_TEXTURE_MAG_FILTER, GLES31.GL_LINEAR);
        GLES31.glTexParameteri(GLES31.GL_TEXTURE_2D, GLES31.GL_TEXTURE_MIN_FILTER, GLES31.GL_LINEAR);
        GLES31.glTexParameteri(GLES31.GL_TEXTURE_2D, GLES31.GL_TEXTURE_WRAP_S, GLES31.GL_CLAMP_TO_EDGE);
        GLES31.glTexParameteri(GLES31.GL_TEXTURE_2D, GLES31.GL_TEXTURE_WRAP_T, GLES31.GL_CLAMP_TO_EDGE);
        // glTexStorage2D gives immutable storage, which OpenGL ES 3.1 requires for any texture
        // bound with glBindImageTexture, as this one is in every frame.
        GLES31.glTexStorage2D(GLES31.GL_TEXTURE_2D, 1, GLES31.GL_RGBA8, width_render, height_render);
        GLES31.glTexSubImage2D(GLES31.GL_TEXTURE_2D, 0, 0, 0, width_render, height_render,
                GLES31.GL_RGBA, GLES31.GL_UNSIGNED_BYTE, null);

        int[] buf = new int[1];
        GLES31.glGenFramebuffers(1, buf, 0);
        mFrameBufferId = buf[0];
        GLES31.glGenRenderbuffers(1, buf, 0);
        mRenderBufferId = buf[0];

        // Attaches mTextureIdTmp as color and a decode-size 16-bit depth renderbuffer to
        // mFrameBufferId, then binds framebuffer 0 again so later drawing on this context goes to
        // the default target.
        GLES31.glActiveTexture(GLES31.GL_TEXTURE1);
        GLES31.glBindTexture(GLES31.GL_TEXTURE_2D, mTextureIdTmp);
        GLES31.glBindRenderbuffer(GLES31.GL_RENDERBUFFER, mRenderBufferId);
        GLES31.glRenderbufferStorage(GLES31.GL_RENDERBUFFER, GLES31.GL_DEPTH_COMPONENT16, width_decode, height_decode);
        GLES31.glBindFramebuffer(GLES31.GL_FRAMEBUFFER, mFrameBufferId);
        GLES31.glFramebufferTexture2D(GLES31.GL_FRAMEBUFFER, GLES31.GL_COLOR_ATTACHMENT0, GLES31.GL_TEXTURE_2D, mTextureIdTmp, 0);
        GLES31.glFramebufferRenderbuffer(GLES31.GL_FRAMEBUFFER, GLES31.GL_DEPTH_ATTACHMENT, GLES31.GL_RENDERBUFFER, mRenderBufferId);
        GLES31.glBindFramebuffer(GLES31.GL_FRAMEBUFFER, 0);

        // Scratch buffer: two double-resolution projected views followed by one full-resolution output plane
        GLES31.glGenBuffers(3, mGLESBuffers, 0);
        // Binding to point 2 here only serves the allocation below; runGLESComputerShader rebinds
        // this buffer to point 0 or 2 before each stage.
        GLES31.glBindBuffer(GLES31.GL_SHADER_STORAGE_BUFFER, mGLESBuffers[2]);
        GLES31.glBindBufferBase(GLES31.GL_SHADER_STORAGE_BUFFER, 2, mGLESBuffers[2]);
        // The byte count is 4wh for the output plane plus 32wh for two 2w by 2h planes of uints,
        // 36wh in all. For 1920 by 1080 that is 74,649,600 bytes.
        GLES31.glBufferData(GLES31.GL_SHADER_STORAGE_BUFFER, 4 * width_render * height_render + 4 * width_render * height_render * 4 * 2,
                null, GLES31.GL_DYNAMIC_COPY);
        return true;
    }

    /**
     * Compiles and links the seven sources in array order. The first compile or link failure logs
     * the info log and returns false, leaving the slots of later programs at 0.
     */
    private boolean initGLESComputerShader(){
        int shader, status[] = new int[1];
        for (int i = 0; i < mComputerShader.length; i++) {
            shader = GLES31.glCreateShader(GLES31.GL_COMPUTE_SHADER);
            mComputerProgram[i] = GLES31.glCreateProgram();

            GLES31.glShaderSource(shader, mComputerShader[i]);
            GLES31.glCompileShader(shader);
            GLES31.glGetShaderiv(shader, GLES31.GL_COMPILE_STATUS, status, 0);
            if(status[0] == GLES31.GL_FALSE) {
                Log.e("[6dof]ES31_ERROR", "Could not compile computer shader " + i);
                Log.e("[6dof]ES31_ERROR", GLES31.glGetShaderInfoLog(shader));
                GLES31.glDeleteShader(shader);
                return false;
            }

            GLES31.glAttachShader(mComputerProgram[i], shader);
            checkGlError("glAttachShader");
            GLES31.glLinkProgram(mComputerProgram[i]);
            int[] linkStatus = new int[1];
            GLES31.glGetProgramiv(mComputerProgram[i], GLES31.GL_LINK_STATUS, linkStatus, 0);
            // A failed link deletes the program and zeroes its slot so no stale handle remains.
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

    /**
     * Must run with the GL context current, after setExtVideoParam and setPlayer and once the
     * player knows its video size. If either step fails, mInited stays false.
     */
    public void initDIBRCore(){
        if (!initTextures()) return;
        if (!initGLESComputerShader()) return;
        mInited = true;
    }

    /**
     * runGLESComputerShader does not check this flag itself.
     */
    public boolean isInited(){
        return mInited;
    }
    /**
     * glGetError returns one queued error flag per call, so the loop drains every pending error
     * and logs each one with the operation label.
     */
    private static void checkGlError(String op) {
        int error;
        while ((error = GLES31.glGetError()) != GLES31.GL_NO_ERROR) {
            Log.e("[6dof]ES31_ERROR", op + ": glError " + error);
        }
    }

    /**
     * Fills the rotation part of cam_mat from quaternion (QW, QX, QY, QZ) by the standard
     * unit-quaternion formula, puts (TX, TY, TZ) in column 3 and sets the bottom row to 0 0 0 1.
     * Example: QW = 1 with the other parts 0 gives the identity rotation.
     */
    private void gen_cam_matrix(double[][] cam_mat, double QW, double QX, double QY, double QZ, double TX, double TY, double TZ){
        cam_mat[0][0] = 1.0 - 2.0 * (QY * QY + QZ * QZ);
        cam_mat[0][1] = 2.0 * (QX * QY - QW * QZ);
        cam_mat[0][2] = 2.0 * (QX * QZ + QW * QY);
        cam_mat[1][0] = 2.0 * (QX * QY + QW * QZ);
        cam_mat[1][1] = 1.0 - 2.0 * (QX * QX + QZ * QZ);
        cam_mat[1][2] = 2.0 * (QY * QZ - QW * QX);
        cam_mat[2][0] = 2.0 * (QX * QZ - QW * QY);
        cam_mat[2][1] = 2.0 * (QY * QZ + QW * QX);
        cam_mat[2][2] = 1.0 - 2.0 * (QX * QX + QY * QY);

        cam_mat[0][3] = TX;
        cam_mat[1][3] = TY;
        cam_mat[2][3] = TZ;
        cam_mat[3][0] = 0.0;
        cam_mat[3][1] = 0.0;
        cam_mat[3][2] = 0.0;
        cam_mat[3][3] = 1.0;

    }

    /**
     * Applies the upper 3 by 4 part to a point, so both rotation and translation act on it.
     */
    private double[] M4x3_x_Point(double[][] mat, double[] p){
        double[] pp = new double[3];
        pp[0] = mat[0][0] * p[0] + mat[0][1] * p[1] + mat[0][2] * p[2] + mat[0][3];
        pp[1] = mat[1][0] * p[0] + mat[1][1] * p[1] + mat[1][2] * p[2] + mat[1][3];
        pp[2] = mat[2][0] * p[0] + mat[2][1] * p[1] + mat[2][2] * p[2] + mat[2][3];
        return pp;
    }

    /**
     * Applies only the 3 by 3 rotation, for directions that must not pick up translation.
     */
    private double[] M4x3_x_Vec(double[][] mat, double[] p){
        double[] pp = new double[3];
        pp[0] = mat[0][0] * p[0] + mat[0][1] * p[1] + mat[0][2] * p[2];
        pp[1] = mat[1][0] * p[0] + mat[1][1] * p[1] + mat[1][2] * p[2];
        pp[2] = mat[2][0] * p[0] + mat[2][1] * p[1] + mat[2][2] * p[2];
        return pp;
    }

    /**
     * Right-handed cross product a x b; example: (1,0,0) x (0,1,0) = (0,0,1).
     */
    private double[] cross(double[] a, double[] b){
        double[] p = new double[3];
        p[0] = a[1] * b[2] - a[2] * b[1];
        p[1] = a[2] * b[0] - a[0] * b[2];
        p[2] = a[0] * b[1] - a[1] * b[0];
        return p;
    }

    /**
     * Transposes only the upper-left 3 by 3 block into b; column 3 and row 3 of b are left
     * untouched.
     */
    private void M3x3_Trans(double[][] a, double[][] b){
        for(int i = 0; i < 3; i++){
            for(int j = 0; j < 3; j++){
                b[i][j] = a[j][i];
            }
        }
    }

    /**
     * Writes column 3 of c as -(a times column 3 of b), reading only the 3 by 3 part of a. When a
     * is the transposed rotation of b, this is the translation of b's inverse. c may be the same
     * array as a, because only column 3 is written and it is never read from a.
     */
    private void M3x3_x_V3_Negative(double[][] a, double[][] b, double[][] c){
        c[0][3] = -(a[0][0] * b[0][3] + a[0][1] * b[1][3] + a[0][2] * b[2][3]);
        c[1][3] = -(a[1][0] * b[0][3] + a[1][1] * b[1][3] + a[1][2] * b[2][3]);
        c[2][3] = -(a[2][0] * b[0][3] + a[2][1] * b[1][3] + a[2][2] * b[2][3]);
    }

    /**
     * Fetches the virtual camera's pose and intrinsics, the two chosen source views and the blend
     * weight from the player, and converts them into the parameter arrays. It rewrites float slots
     * 4 to 17 on every call, which lets the single-view path overwrite slots 4 to 14 freely.
     */
    private void updateDIBRParams() {
        DIBRParams params = mPlayer.nativeGetDIBRParams();
        int w = mVideoParams.coding_width;
        int h = mVideoParams.coding_height;
        // When the player reports a larger width, its intrinsics are divided by the integer ratio.
        // Example: 3840 reported against a coding width of 1920 gives ratio 2, halving k0, k1, k2,
        // width and height. Integer division truncates a non-integer ratio.
        if (w != params.width) {
            int ratio = params.width / w;
            params.k0 /= (double)ratio;
            params.k1 /= (double)ratio;
            params.k2 /= (double)ratio;
            params.width /= ratio;
            params.height /= ratio;
        }
        // id3 and id4 index pic_map entries camera_num places past the two views; their positions
        // are uploaded as the depth-tile offsets in int slots 10 to 13.
        int id1 = params.view0;
        int id2 = params.view1;
        int id3 = id1 + mVideoParams.camera_num;
        int id4 = id2 + mVideoParams.camera_num;

        mIntParams[4] = id1;
        mIntParams[5] = id2;
        mIntParams[6] = (int) mVideoParams.pic_map[id1].pos_x;
        mIntParams[7] = (int) mVideoParams.pic_map[id1].pos_y;
        mIntParams[8] = (int) mVideoParams.pic_map[id2].pos_x;
        mIntParams[9] = (int) mVideoParams.pic_map[id2].pos_y;
        mIntParams[10] = (int) mVideoParams.pic_map[id3].pos_x;
        mIntParams[11] = (int) mVideoParams.pic_map[id3].pos_y;
        mIntParams[12] = (int) mVideoParams.pic_map[id4].pos_x;
        mIntParams[13] = (int) mVideoParams.pic_map[id4].pos_y;

        // Slot 0 drives both the single-view test in runGLESComputerShader and the blend weight of
        // program 3; slot 3 is the virtual focal value used when reprojecting.
        mFloatParams[0] = params.weight;
        mFloatParams[3] = (float)(params.k0);
        double[][] tmpCamMat = new double[4][4];
        double[][] camMat = new double[4][4];
        double[] wPos = new double[3];
        double[] wLook = new double[3];
        double[] wUp = new double[3];
        // Inverts the virtual pose by transposing the rotation and setting the translation to -R^T
        // T. Row 3 of camMat stays zero, and only its upper 3 by 4 part is read.
        gen_cam_matrix(tmpCamMat, params.QW, params.QX, params.QY, params.QZ, params.TX, params.TY, params.TZ);
        M3x3_Trans(tmpCamMat, camMat);
        M3x3_x_V3_Negative(camMat, tmpCamMat, camMat);
        // wPos is -R^T T, while wUp and wLook are columns 1 and 2 of R^T, that is, rows 1 and 2 of
        // the pose rotation. Example: identity rotation with T = (0, 0, 5) gives wPos (0, 0, -5),
        // wUp (0, 1, 0) and wLook (0, 0, 1).
        wPos[0] = camMat[0][3];
        wPos[1] = camMat[1][3];
        wPos[2] = camMat[2][3];
        wUp[0] = camMat[0][1];
        wUp[1] = camMat[1][1];
        wUp[2] = camMat[2][1];
        wLook[0] = camMat[0][2];
        wLook[1] = camMat[1][2];
        wLook[2] = camMat[2][2];

        // For each of the two source views, looked up through the ids in mIntParams[4] and [5],
        // writes the 14-slot block that the projection shader reads at k*14+4.
        for(int i = 0; i < 2; i++){
            int idx = i + 4;
            CameraCfg cfg =  mVideoParams.cameras_cfg[mIntParams[idx]];
            int offs_buffer1 = i * 14 + 4;
            mFloatParams[offs_buffer1] = (float)(cfg.k0);
            offs_buffer1 += 1;
            mFloatParams[offs_buffer1] = (float)(cfg.k1);
            offs_buffer1 += 1;
            double[][] cfgMat = new double[4][4];
            // Transforms the virtual camera's position, look and up by this source camera's pose
            // matrix; look x up then supplies the remaining axis.
            gen_cam_matrix(cfgMat, cfg.QW, cfg.QX, cfg.QY, cfg.QZ, cfg.TX, cfg.TY, cfg.TZ);
            double[] ddNCamPos = M4x3_x_Point(cfgMat,wPos );
            double[] ddNCamLook = M4x3_x_Vec(cfgMat, wLook);
            double[] ddNCamUp = M4x3_x_Vec(cfgMat, wUp);
            double[] ddcross = cross(ddNCamLook, ddNCamUp);
            // The rows of the 3 by 3 block are -(look x up), up and look, so the shader's Dx, Dy,
            // Dz are a point's components along those axes.
            mFloatParams[offs_buffer1 + 0] = -(float)(ddcross[0]);
            mFloatParams[offs_buffer1 + 1] = -(float)(ddcross[1]);
            mFloatParams[offs_buffer1 + 2] = -(float)(ddcross[2]);

            mFloatParams[offs_buffer1 + 3] = (float)(ddNCamUp[0]);
            mFloatParams[offs_buffer1 + 4] = (float)(ddNCamUp[1]);
            mFloatParams[offs_buffer1 + 5] = (float)(ddNCamUp[2]);

            mFloatParams[offs_buffer1 + 6] = (float)ddNCamLook[0];
            mFloatParams[offs_buffer1 + 7] = (float)ddNCamLook[1];
            mFloatParams[offs_buffer1 + 8] = (float)ddNCamLook[2];
            offs_buffer1 += 9;
            // Each translation is the negated dot product of its row with the transformed
            // position; the first line has no minus because its row is already the negated cross
            // product. D = R S + T therefore gives coordinates relative to the transformed
            // position. Example: row (0,0,1) with position (0,0,-5) gives translation 5.
            mFloatParams[offs_buffer1 + 0] = (float)(ddcross[0] * ddNCamPos[0] + ddcross[1] * ddNCamPos[1] + ddcross[2] * ddNCamPos[2]);
            mFloatParams[offs_buffer1 + 1] = -(float)(ddNCamUp[0] * ddNCamPos[0] + ddNCamUp[1] * ddNCamPos[1] + ddNCamUp[2] * ddNCamPos[2]);
            mFloatParams[offs_buffer1 + 2] = -(float)(ddNCamLook[0] * ddNCamPos[0] + ddNCamLook[1] * ddNCamPos[1] + ddNCamLook[2] * ddNCamPos[2]);
        }
    }

    /**
     * Renders one frame. Returns false when the single-view path was taken and true after the full
     * blended pipeline; both paths write mTextureIdRender. Requires a successful initDIBRCore and
     * the GL context current on this thread.
     */
    public boolean runGLESComputerShader(){
        int width = mVideoParams.coding_width;
        int height = mVideoParams.coding_height;
        // Group counts round up to whole 8 by 8 groups. Example: width 1920 gives 240 groups, or
        // 480 on the doubled grid; height 1080 gives 135, or 270.
        int dispatch_width = ((width + 7) >> 3);
        int dispatch_height = ((height + 7) >> 3);
        int dispatch_width_x2 = ((width * 2 + 7) >> 3);
        int dispatch_height_x2 = ((height * 2 + 7) >> 3);
        // Parameters must be refreshed before the weight test below, because that test reads slot
        // 0, which this call writes.
        updateDIBRParams();

        // Weight of one view is ~1: project that single view straight into the render texture
        if (mFloatParams[0] > (1.f - 1e-5)) {
            // Correction is enabled only when per-camera matrices exist; otherwise program 6
            // samples the tile one to one.
            int enable_correct = 0;
            if (mVideoParams.cameras != null) {
                CameraParam cp = mVideoParams.cameras[mIntParams[4]];
                // Copies the nine matrix values of view mIntParams[4] into slots 4 to 12, which
                // program 6 reads as its 3 by 3 matrix.
                for (int i = 0; i < 9; i++) {
                    mFloatParams[i + 4] = cp.matrix[i];
                }
                enable_correct = 1;
            }
            // Scale from camera resolution to coding resolution; example: coding width 1920 and
            // cam_width 3840 give 0.5. The float cast keeps this from being integer division.
            mFloatParams[13] = (float)mVideoParams.coding_width / mVideoParams.cam_width;
            mFloatParams[14] = (float)mVideoParams.coding_height / mVideoParams.cam_height;

            GLES31.glUseProgram(mComputerProgram[6]);
            checkGlError("glUseProgram program_computer[6]");
            GLES31.glBindBuffer(GLES31.GL_SHADER_STORAGE_BUFFER, mGLESBuffers[0]);
            GLES31.glBindBufferBase(GLES31.GL_SHADER_STORAGE_BUFFER, 0, mGLESBuffers[0]);
            // Both parameter arrays are uploaded in full every frame to bindings 0 and 1, with
            // byte counts matching the array lengths.
            GLES31.glBufferData(GLES31.GL_SHADER_STORAGE_BUFFER, 4 * 32, mFloatBuffer, GLES31.GL_DYNAMIC_READ);
            GLES31.glBindBuffer(GLES31.GL_SHADER_STORAGE_BUFFER, mGLESBuffers[1]);
            GLES31.glBindBufferBase(GLES31.GL_SHADER_STORAGE_BUFFER, 1, mGLESBuffers[1]);
            GLES31.glBufferData(GLES31.GL_SHADER_STORAGE_BUFFER, 4 * 14, mIntBuffer, GLES31.GL_DYNAMIC_READ);

            int slot_video_width = GLES31.glGetUniformLocation(mComputerProgram[6], "video_width");
            int slot_video_height = GLES31.glGetUniformLocation(mComputerProgram[6], "video_height");
            // The shaders divide integer pixel positions by these decoded sizes to get normalized
            // coordinates into the external texture.
            GLES31.glUniform1f(slot_video_width, mPlayer.getVideoWidth());
            GLES31.glUniform1f(slot_video_height, mPlayer.getVideoHeight());

            GLES31.glActiveTexture(GLES31.GL_TEXTURE0);
            // Texture unit 0 carries the external texture, and the sampler uniform below is
            // pointed at that unit.
            GLES31.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextureIdMediacodec);
            int slot = GLES31.glGetUniformLocation(mComputerProgram[6], "oesTexture");
            GLES31.glUniform1i(slot, 0);

            slot = GLES31.glGetUniformLocation(mComputerProgram[6], "enable_correct");
            GLES31.glUniform1i(slot, enable_correct);

            GLES31.glActiveTexture(GLES31.GL_TEXTURE2);
            // Binds level 0 of the render texture to image unit 2, matching the shader's binding;
            // write-only RGBA8 access matches the texture's storage format.
            GLES31.glBindImageTexture(2, mTextureIdRender, 0, false, 0,
                    GLES31.GL_WRITE_ONLY, GLES31.GL_RGBA8);
            checkGlError("glBindImageTexture");
            GLES31.glDispatchCompute(dispatch_width, dispatch_height, 1);
            // The image written to mTextureIdRender is sampled afterwards.
            GLES31.glMemoryBarrier(GLES31.GL_SHADER_IMAGE_ACCESS_BARRIER_BIT | GLES31.GL_TEXTURE_FETCH_BARRIER_BIT);
            checkGlError("glDispatchCompute6");
            // The single-view image is complete here, so the scratch-buffer stages are skipped.
            return false;
        }

        // Stage 0 clears the scratch buffer on the doubled grid. The barrier makes the zeros
        // visible before program 1's atomicMax compares against them.
        GLES31.glUseProgram(mComputerProgram[0]);
        checkGlError("glUseProgram program_computer[0]");
        int slot_width = GLES31.glGetUniformLocation(mComputerProgram[0], "width");
        int slot_height = GLES31.glGetUniformLocation(mComputerProgram[0], "height");
        GLES31.glUniform1ui(slot_width, mVideoParams.coding_width);
        GLES31.glUniform1ui(slot_height, mVideoParams.coding_height);
        GLES31.glBindBuffer(GLES31.GL_SHADER_STORAGE_BUFFER, mGLESBuffers[2]);
        GLES31.glBindBufferBase(GLES31.GL_SHADER_STORAGE_BUFFER, 0, mGLESBuffers[2]);
        GLES31.glDispatchCompute(dispatch_width_x2, dispatch_height_x2, 1);
        GLES31.glMemoryBarrier(GLES31.GL_SHADER_STORAGE_BARRIER_BIT);
        checkGlError("glDispatchCompute0");

        // Stage 1 uploads both parameter arrays and binds the scratch buffer at point 2, where
        // program 1 declares it; stage 0 had it at point 0.
        GLES31.glUseProgram(mComputerProgram[1]);
        checkGlError("glUseProgram program_computer[1]");
        GLES31.glBindBuffer(GLES31.GL_SHADER_STORAGE_BUFFER, mGLESBuffers[0]);
        GLES31.glBindBufferBase(GLES31.GL_SHADER_STORAGE_BUFFER, 0, mGLESBuffers[0]);
        GLES31.glBufferData(GLES31.GL_SHADER_STORAGE_BUFFER, 4 * 32, mFloatBuffer, GLES31.GL_DYNAMIC_READ);
        GLES31.glBindBuffer(GLES31.GL_SHADER_STORAGE_BUFFER, mGLESBuffers[1]);
        GLES31.glBindBufferBase(GLES31.GL_SHADER_STORAGE_BUFFER, 1, mGLESBuffers[1]);
        GLES31.glBufferData(GLES31.GL_SHADER_STORAGE_BUFFER, 4 * 14, mIntBuffer, GLES31.GL_DYNAMIC_READ);
        GLES31.glBindBuffer(GLES31.GL_SHADER_STORAGE_BUFFER, mGLESBuffers[2]);
        GLES31.glBindBufferBase(GLES31.GL_SHADER_STORAGE_BUFFER, 2, mGLESBuffers[2]);

        slot_width = GLES31.glGetUniformLocation(mComputerProgram[1], "video_width");
        slot_height = GLES31.glGetUniformLocation(mComputerProgram[1], "video_height");
        GLES31.glUniform1f(slot_width, mPlayer.getVideoWidth());
        GLES31.glUniform1f(slot_height, mPlayer.getVideoHeight());

        GLES31.glActiveTexture(GLES31.GL_TEXTURE0);
        GLES31.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextureIdMediacodec);
        int slot = GLES31.glGetUniformLocation(mComputerProgram[1], "oesTexture");
        GLES31.glUniform1i(slot, 0);

        // The projection runs on the doubled grid, four invocations per source pixel. The storage
        // barrier orders its atomic writes before the crack pass reads neighbours.
        GLES31.glDispatchCompute(dispatch_width_x2, dispatch_height_x2, 1);
        GLES31.glMemoryBarrier(GLES31.GL_SHADER_STORAGE_BARRIER_BIT);
        checkGlError("glDispatchCompute1");

        // Stage 2 patches cracks in both planes in place, with the scratch buffer back at point 0.
        GLES31.glUseProgram(mComputerProgram[2]);
        checkGlError("glUseProgram program_computer[2]");
        slot_width = GLES31.glGetUniformLocation(mComputerProgram[2], "width");
        slot_height = GLES31.glGetUniformLocation(mComputerProgram[2], "height");
        GLES31.glUniform1ui(slot_width, mVideoParams.coding_width);
        GLES31.glUniform1ui(slot_height, mVideoParams.coding_height);
        GLES31.glBindBuffer(GLES31.GL_SHADER_STORAGE_BUFFER, mGLESBuffers[2]);
        GLES31.glBindBufferBase(GLES31.GL_SHADER_STORAGE_BUFFER, 0, mGLESBuffers[2]);
        GLES31.glDispatchCompute(dispatch_width_x2, dispatch_height_x2, 1);
        GLES31.glMemoryBarrier(GLES31.GL_SHADER_STORAGE_BARRIER_BIT);
        checkGlError("glDispatchCompute2");

        // Stage 3 blends plane 1 into plane 0 with the weight from slot 0; the later stages read
        // only plane 0 and the output plane.
        GLES31.glUseProgram(mComputerProgram[3]);
        checkGlError("glUseProgram program_computer[3]");
        slot_width = GLES31.glGetUniformLocation(mComputerProgram[3], "width");
        slot_height = GLES31.glGetUniformLocation(mComputerProgram[3], "height");
        int slot_weight = GLES31.glGetUniformLocation(mComputerProgram[3], "weight");
        GLES31.glUniform1ui(slot_width, mVideoParams.coding_width);
        GLES31.glUniform1ui(slot_height, mVideoParams.coding_height);
        GLES31.glUniform1f(slot_weight, mFloatParams[0]);
        GLES31.glBindBuffer(GLES31.GL_SHADER_STORAGE_BUFFER, mGLESBuffers[2]);
        GLES31.glBindBufferBase(GLES31.GL_SHADER_STORAGE_BUFFER, 0, mGLESBuffers[2]);
        GLES31.glDispatchCompute(dispatch_width_x2, dispatch_height_x2, 1);
        GLES31.glMemoryBarrier(GLES31.GL_SHADER_STORAGE_BARRIER_BIT);
        checkGlError("glDispatchCompute3");


        // Stage 4 reduces plane 0 to the w by h output plane and is dispatched on the normal grid.
        GLES31.glUseProgram(mComputerProgram[4]);
        checkGlError("glUseProgram program_computer[4]");
        slot_width = GLES31.glGetUniformLocation(mComputerProgram[4], "width");
        slot_height = GLES31.glGetUniformLocation(mComputerProgram[4], "height");
        GLES31.glUniform1ui(slot_width, mVideoParams.coding_width);
        GLES31.glUniform1ui(slot_height, mVideoParams.coding_height);
        GLES31.glBindBuffer(GLES31.GL_SHADER_STORAGE_BUFFER, mGLESBuffers[2]);
        GLES31.glBindBufferBase(GLES31.GL_SHADER_STORAGE_BUFFER, 0, mGLESBuffers[2]);
        GLES31.glDispatchCompute(dispatch_width, dispatch_height, 1);
        GLES31.glMemoryBarrier(GLES31.GL_SHADER_STORAGE_BARRIER_BIT);
        checkGlError("glDispatchCompute4");


        // Stage 5 runs program 5 eight times with loops set to 16, rebinding the image and the
        // buffer each pass. Each pass fills the holes that border already filled pixels, so any
        // hole within eight steps of a filled pixel is closed. Every pass rewrites the whole
        // render texture.
        GLES31.glUseProgram(mComputerProgram[5]);
        checkGlError("glUseProgram program_computer[5]");
        slot_width = GLES31.glGetUniformLocation(mComputerProgram[5], "width");
        slot_height = GLES31.glGetUniformLocation(mComputerProgram[5], "height");
        int iteration = 0;
        for (; iteration < 8; iteration++) {
            GLES31.glUniform1ui(slot_width, mVideoParams.coding_width);
            GLES31.glUniform1ui(slot_height, mVideoParams.coding_height);
            int slot_loops = GLES31.glGetUniformLocation(mComputerProgram[5], "loops");
            GLES31.glUniform1i(slot_loops, 16);

            GLES31.glActiveTexture(GLES31.GL_TEXTURE2);
            GLES31.glBindImageTexture(2, mTextureIdRender, 0, false, 0,
                    GLES31.GL_WRITE_ONLY, GLES31.GL_RGBA8);
            checkGlError("glBindImageTexture");
            GLES31.glBindBuffer(GLES31.GL_SHADER_STORAGE_BUFFER, mGLESBuffers[2]);
            GLES31.glBindBufferBase(GLES31.GL_SHADER_STORAGE_BUFFER, 0, mGLESBuffers[2]);
            GLES31.glDispatchCompute(dispatch_width, dispatch_height, 1);
            // These barriers let the next pass read the updated output plane and let later
            // sampling see the image writes.
            GLES31.glMemoryBarrier(GLES31.GL_SHADER_STORAGE_BARRIER_BIT
                    | GLES31.GL_SHADER_IMAGE_ACCESS_BARRIER_BIT | GLES31.GL_TEXTURE_FETCH_BARRIER_BIT);
            checkGlError("glDispatchCompute5");
        }
        return true;
    }
}
