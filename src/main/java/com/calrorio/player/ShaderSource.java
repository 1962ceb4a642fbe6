/*
 * Holds GLSL sources for drawing a textured quad and compiles one vertex and fragment pair into a
 * program on construction. It caches the attribute and uniform locations the draw code needs. The
 * vertex shader transforms each position by um4_MVPMatrix and passes the texture coordinate
 * through. The fragment variants sample a plain 2D texture, an external OES texture, or a 2D
 * texture with the score-bar texture laid over one rectangle of it. Construction makes GL calls,
 * so a context must be current.
 */
package com.calrorio.player;

import android.opengl.GLES31;

public class ShaderSource {
    /**
     * 0 when ShaderUtil.createProgram failed to compile or link the pair.
     */
    private int mProgram;
    private int mVertPosHandle;
    private int mTexCoordHandle;
    private int mSamplerHandle;
    private int mMVPMatrixHandle;
    private int mScoreBarSamplerHandle;
    private int mScoreBarStartXHandle;
    private int mScoreBarStartYHandle;
    private int mScoreBarWidthHandle;
    private int mScoreBarHeightHandle;

    public static String mVertexSource =
            "    precision highp float;\n" +
            "    varying   highp vec2 vv2_Texcoord;\n" +
            "    attribute highp vec4 av4_Position;\n" +
            "    attribute highp vec2 av2_Texcoord;\n" +
            "    uniform         mat4 um4_MVPMatrix;\n" +
            "\n" +
            "    void main()\n" +
            "    {\n" +
            "        gl_Position  = um4_MVPMatrix * av4_Position;\n" +
            "\n" +
            "        vv2_Texcoord = av2_Texcoord.xy;\n" +
            "    }";

    public static String mFragmentSource =
            "precision highp float;\n" +
            "varying vec2 vv2_Texcoord;\n" +
            "uniform sampler2D sampler;\n" +
            "\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(sampler, vv2_Texcoord);\n" +
            "}";

    /**
     * Requires the GL_OES_EGL_image_external extension, and its sampler reads a
     * GL_TEXTURE_EXTERNAL_OES texture rather than a 2D one.
     */
    public static String mFragmentSourceOES =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision highp float;\n" +
            "varying vec2 vv2_Texcoord;\n" +
            "uniform samplerExternalOES sampler;\n" +
            "\n" +
            "void main() {\n" +
            "    gl_FragColor=texture2D(sampler, vv2_Texcoord);\n" +
            "}";
    /**
     * All four bar uniforms are in the main texture's coordinate units. Inside the half-open
     * rectangle the bar colour, alpha included, replaces the frame colour outright. For example, a
     * start x of 0.1 with width 0.5 maps x 0.35 to fx 0.5, the bar's horizontal middle.
     */
    public static String mFragmentSourceScoreBar =
            "precision highp float;\n" +
            "varying vec2 vv2_Texcoord;\n" +
            "uniform sampler2D sampler;\n" +
            "uniform sampler2D samplerScoreBar;\n" +
            "uniform float scoreBarStartX;\n" +
            "uniform float scoreBarStartY;\n" +
            "uniform float scoreBarWidth;\n" +
            "uniform float scoreBarHeight;\n" +
            "\n" +
            "void main() {\n" +
            "    float x = vv2_Texcoord.x;\n" +
            "    float y = vv2_Texcoord.y;\n" +
            "    vec4 corTex = texture2D(sampler, vv2_Texcoord);\n" +
            "    if (x >= scoreBarStartX && x < scoreBarStartX + scoreBarWidth" +
            "     && y >= scoreBarStartY && y < scoreBarStartY + scoreBarHeight) {\n" +
            "        float fx = (x - scoreBarStartX) / scoreBarWidth;\n" +
            "        float fy = (y - scoreBarStartY) / scoreBarHeight;\n" +
            "        vec4 corBar = texture2D(samplerScoreBar, vec2(fx, fy));\n" +
            "        gl_FragColor = corBar;\n" +
            "    } else {\n" +
            "        gl_FragColor = corTex;\n" +
            "    }\n" +
            "}";

    public ShaderSource(String vertexSource, String fragmentSource) {
        loadShader(vertexSource, fragmentSource);
    }

    /**
     * checkGlError throws if a GL error is pending after program creation.
     */
    private void loadShader(String vertexSource, String fragmentSource) {
        mProgram = ShaderUtil.createProgram(vertexSource, fragmentSource);
        ShaderUtil.checkGlError("createProgram");
        // Any name the linked program does not declare or use comes back as -1, as the bar
        // uniforms do with the plain fragment shaders. glUniform calls ignore location -1.
        mVertPosHandle     = GLES31.glGetAttribLocation(mProgram, "av4_Position");
        mTexCoordHandle    = GLES31.glGetAttribLocation(mProgram, "av2_Texcoord");
        mSamplerHandle     = GLES31.glGetUniformLocation(mProgram, "sampler");
        mMVPMatrixHandle   = GLES31.glGetUniformLocation(mProgram, "um4_MVPMatrix");
        mScoreBarSamplerHandle    = GLES31.glGetUniformLocation(mProgram, "samplerScoreBar");
        mScoreBarStartXHandle    = GLES31.glGetUniformLocation(mProgram, "scoreBarStartX");
        mScoreBarStartYHandle    = GLES31.glGetUniformLocation(mProgram, "scoreBarStartY");
        mScoreBarWidthHandle    = GLES31.glGetUniformLocation(mProgram, "scoreBarWidth");
        mScoreBarHeightHandle    = GLES31.glGetUniformLocation(mProgram, "scoreBarHeight");
    }
    public int getScoreBarSamplerHandle() {
        return mScoreBarSamplerHandle;
    }
    public int getScoreBarStartXHandle() {
        return mScoreBarStartXHandle;
    }
    public int getScoreBarStartYHandle() {
        return mScoreBarStartYHandle;
    }
    public int getScoreBarWidthHandle() {
        return mScoreBarWidthHandle;
    }
    public int getScoreBarHeightHandle() { return mScoreBarHeightHandle;}


    public int getProgram() {
        return mProgram;
    }
    public int getVertPosHandle() {
        return mVertPosHandle;
    }
    public int getTexCoordHandle() {
        return mTexCoordHandle;
    }
    public int getSamplerHandle() {
        return mSamplerHandle;
    }
    public int getMVPMatrixHandle() {
        return mMVPMatrixHandle;
    }

}
