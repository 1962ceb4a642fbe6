/*
 * Static OpenGL ES helpers. They compile shaders and link them into a program, turn pending GL or
 * EGL errors into exceptions, read a text asset, and build the position and texture-coordinate
 * buffers for a full-screen quad. createProgram calls loadShader for each stage, and ShaderSource
 * builds its programs through createProgram. Every GL call here needs a current context on the
 * calling thread.
 */
package com.calrorio.player;

import android.content.res.Resources;
import android.opengl.EGL14;
import android.opengl.GLES31;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class ShaderUtil {
    /**
     * Returns the shader name, or 0 when the shader cannot be created or fails to compile. A
     * failed shader has its info log written to the error log before it is deleted.
     */
    public static int loadShader(int shaderType, String source) {
        int shader = GLES31.glCreateShader(shaderType);
        if (shader != 0) {
            GLES31.glShaderSource(shader, source);
            GLES31.glCompileShader(shader);
            int[] compiled = new int[1];
            GLES31.glGetShaderiv(shader, GLES31.GL_COMPILE_STATUS, compiled, 0);
            if (compiled[0] == 0) {
                Log.e("[6dof]ES31_ERROR", "Could not compile shader " + shaderType + ":");
                Log.e("[6dof]ES31_ERROR", GLES31.glGetShaderInfoLog(shader));
                GLES31.glDeleteShader(shader);
                shader = 0;
            }
        }
        return shader;
    }

    /**
     * Returns 0 if either shader fails or the link fails. The vertex shader is deleted when the
     * fragment shader fails; otherwise the shader objects are not deleted here.
     */
    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES31.GL_VERTEX_SHADER, vertexSource);
        if (vertexShader == 0) {
            return 0;
        }
        int pixelShader = loadShader(GLES31.GL_FRAGMENT_SHADER, fragmentSource);
        if (pixelShader == 0) {
            GLES31.glDeleteShader(vertexShader);
            return 0;
        }

        int program = GLES31.glCreateProgram();
        if (program != 0) {
            GLES31.glAttachShader(program, vertexShader);
            checkGlError("glAttachShader");
            GLES31.glAttachShader(program, pixelShader);
            checkGlError("glAttachShader");
            GLES31.glLinkProgram(program);
            int[] linkStatus = new int[1];
            GLES31.glGetProgramiv(program, GLES31.GL_LINK_STATUS, linkStatus, 0);
            if (linkStatus[0] != GLES31.GL_TRUE) {
                Log.e("[6dof]ES31_ERROR", "Could not link program: ");
                Log.e("[6dof]ES31_ERROR", GLES31.glGetProgramInfoLog(program));
                GLES31.glDeleteProgram(program);
                program = 0;
            }
        }
        return program;
    }

    /**
     * Logs and throws on the first pending GL error, so each call reports at most one error; any
     * others stay queued for the next check.
     */
    public static void checkGlError(String op) {
        int error;
        while ((error = GLES31.glGetError()) != GLES31.GL_NO_ERROR) {
            Log.e("[6dof]ES31_ERROR", op + ": glError " + error);
            throw new RuntimeException(op + ": glError " + error);
        }
    }

    /**
     * Does the same for EGL and logs the code in hex; the exception message itself carries no
     * code.
     */
    public static void checkEglError(String prompt) {
        int error;
        while ((error = EGL14.eglGetError()) != EGL14.EGL_SUCCESS) {
            Log.e("[6dof]EGL14_ERROR", prompt + ": eglGetError: 0x" + Integer.toHexString(error));
            throw new RuntimeException("eglGetError encountered (see log)");
        }
    }

    /**
     * Reads the asset byte by byte, decodes it as UTF-8 and turns every CRLF into LF. Any
     * exception, including a missing file, is printed and yields null, so callers must handle
     * null.
     */
    public static String loadFromAssetsFile(String fileName, Resources r) {
        String result = null;
        try {
            InputStream in = r.getAssets().open(fileName);
            int ch = 0;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            while ((ch = in.read()) != -1) {
                out.write(ch);
            }
            byte[] buff = out.toByteArray();
            out.close();
            in.close();
            result = new String(buff, "UTF-8");
            result = result.replaceAll("\\r\\n", "\n");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Four x, y, z corners of clip space, in an order that covers the whole screen as a
     * two-triangle strip.
     */
    public static FloatBuffer createVertexBuffer() {
        // positions: top-left, bottom-left, top-right, bottom-right
        float positions[] = new float[] {
                -1.0f,  1.0f, 0.0f, // 左上
                -1.0f, -1.0f, 0.0f, // 左下
                1.0f,  1.0f, 0.0f,  // 右上
                1.0f, -1.0f, 0.0f   // 右下
        };

        FloatBuffer buffer;

        // GL reads from direct, native-order memory; at 4 bytes per float, the 12 values take 48
        // bytes. position(0) rewinds after put so that reading starts at the first vertex.
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(4*positions.length);
        byteBuffer.order(ByteOrder.nativeOrder());
        buffer = byteBuffer.asFloatBuffer();
        buffer.put(positions);
        buffer.position(0);

        return buffer;
    }

    /**
     * The top corners get v 1 and the bottom ones v 0, so v grows upward on screen. A bitmap
     * uploaded with GLUtils has its first row at v 0, which is why ScoreBarRender writes its rows
     * flipped.
     */
    public static FloatBuffer createTexCoordBuffer() {
        // UVs: top-left, bottom-left, top-right, bottom-right
        float texCoords[] = new float[] {
                0.0f, 1.0f,
                0.0f, 0.0f,
                1.0f, 1.0f,
                1.0f, 0.0f
        };

        FloatBuffer buffer;

        // 8 values, 32 bytes.
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(4*texCoords.length);
        byteBuffer.order(ByteOrder.nativeOrder());
        buffer = byteBuffer.asFloatBuffer();
        buffer.put(texCoords);
        buffer.position(0);

        return buffer;
    }
}
