/*
 * Holds the geometry a projection draws with: vertex, texture-coordinate and index buffers plus a
 * 4x4 model-view-projection matrix, all read and replaced through plain setters and getters. The
 * constructor starts from an identity matrix, default buffers from ShaderUtil and an index count
 * of zero until a mesh is set.
 */
package com.calrorio.player.projection;

import android.opengl.Matrix;

import com.calrorio.player.ShaderUtil;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class BaseProjection {
    private FloatBuffer mVertexBuffer;
    private FloatBuffer mTextureBuffer;
    private ShortBuffer mIndexBuffer;
    private float[] mMVPMatrix = new float[16];
    private int mIndexCount;

    public void setVertexBuffer(FloatBuffer buf) {
        mVertexBuffer = buf;
    }

    public void setTextureBuffer(FloatBuffer buf) {
        mTextureBuffer = buf;
    }

    /**
     * The count is kept apart from the buffer and is the number of short indices; it stays zero
     * from the constructor until this is called.
     */
    public void setIndexBuffer(ShortBuffer buf, int count) {
        mIndexBuffer = buf;
        mIndexCount = count;
    }

    /**
     * Stores the caller's array itself, so later writes to that array show through getMVPMatrix.
     */
    public void setMVPMatrix(float[] matrix) {
        mMVPMatrix = matrix;
    }

    public int getIndexCount() {
        return mIndexCount;
    }

    public ShortBuffer getIndexBuffer() {
        return mIndexBuffer;
    }

    public float[] getMVPMatrix() {
        return mMVPMatrix;
    }

    public FloatBuffer getTextureBuffer() {
        return mTextureBuffer;
    }

    public FloatBuffer getVertexBuffer() {
        return mVertexBuffer;
    }

    public BaseProjection() {
        Matrix.setIdentityM(mMVPMatrix, 0 );   // 加载单位矩阵
        mVertexBuffer = ShaderUtil.createVertexBuffer();
        mTextureBuffer = ShaderUtil.createTexCoordBuffer();
        mIndexCount = 0;
    }
}
