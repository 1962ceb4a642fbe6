/*
 * Base for VR projections with two BaseProjection slots: a fixed square written by initProjection
 * and a mesh that subclasses fill through the setters. mIsVrProjection chooses which slot the
 * vertex and texture getters read; index data comes only from the mesh slot. It also holds the
 * per-stream center table and the rotate helper subclasses use to turn vertices toward a stream.
 */
package com.calrorio.player.projection;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * For VR video projection transform
 */
public abstract class VRAbsProjection {
    /**
     * Holds the fixed square; getMVPMatrix reads from this slot whichever flag is set.
     */
    private BaseProjection mBaseProj = new BaseProjection();
    /**
     * Receives the mesh from setVertexBuffer, setTextureBuffer and setIndexBuffer.
     */
    private BaseProjection mVRProj = new BaseProjection();
    private boolean mIsVrProjection = true;

    protected float mOffsetLon = 0.0f;
    protected float mOffsetLat = 0.0f;
    protected float mNear = 0.7f;
    /**
     * Indexed by stream id, each row holding longitude then latitude in degrees. It is null until
     * setFovCenters, which keeps the caller's array itself, so later edits to it are seen.
     */
    protected int[][] mCenterDirections = null;

    public abstract boolean updateProjection(int streamID);

    /**
     * Rotates each xyz triple into the destination: first about the x axis by latitude, then about
     * the y axis by longitude, with angles in degrees. verCount counts floats, not vertices, and a
     * zero angle skips its step. For example, longitude 90 turns (0, 0, −1) into about (−1, 0, 0).
     */
    protected void rotate(float sphereVexCoords[], float sphereVexCoordsUsing[], float latitude, float longitude, int verCount) {
        double phi = Math.PI * latitude / 180.0;
        float c1 = (float) Math.cos(phi);
        float s1 = (float) Math.sin(phi);
        double theta = Math.PI * longitude / 180.0;
        float c2 = (float) Math.cos(theta);
        float s2 = (float) Math.sin(theta);

        // The i+2 bound skips any trailing partial triple.
        for (int i = 0; i+2 < verCount; i+=3) {
            float x1 = sphereVexCoords[i+0];
            float y1 = sphereVexCoords[i+1];
            float z1 = sphereVexCoords[i+2];
            if (latitude != 0) {
                float x2 = x1;
                float y2 = c1*y1 - s1*z1;
                float z2 = z1*c1 + y1*s1;
                x1 = x2;
                y1 = y2;
                z1 = z2;
            }
            if (longitude != 0) {
                float x2 = c2*x1 + s2*z1;
                float y2 = y1;
                float z2 = -s2*x1 + z1*c2;
                x1 = x2;
                y1 = y2;
                z1 = z2;
            }
            sphereVexCoordsUsing[i+0] = x1;
            sphereVexCoordsUsing[i+1] = y1;
            sphereVexCoordsUsing[i+2] = z1;
        }
    }

    /**
     * Init Projection
     * @param width     left view width + right view width.
     * @param height    view height.
     * @param streamID  streamID for render view.
     * @return true if successfully. Other:false
     */
    public boolean initProjection(int width, int height, int streamID, float extParams, float vacantRatio, int borderSize) {
        // Writes the four corners of a square spanning −1..1 in x and y at z = 1.
        // TrunPyramidProjection overrides this without calling it.
        FloatBuffer vertexCoords = mBaseProj.getVertexBuffer();
        float sphereVexCoords[] = new float[] { -1f, -1f, 1f, -1f, 1f, 1f, 1f, -1f, 1f, 1f, 1f, 1f};
        vertexCoords.put(sphereVexCoords);
        ((Buffer) vertexCoords).position(0);
        return true;
    }

    public void setProjectionFlag(boolean isVrProj) {
        mIsVrProjection = isVrProj;
    }

    public boolean getProjectionFlag() {
        return mIsVrProjection;
    }

    public void setFovCenters(int[][] centers) {
        mCenterDirections = centers;
    }
    public float getNear() {
        return mNear;
    }
    public void setNear(float near) {
        mNear = near;
    }

    public FloatBuffer getVertexBuffer() {
        if (mIsVrProjection) {
            return mVRProj.getVertexBuffer();
        } else {
            return mBaseProj.getVertexBuffer();
        }
    }

    public FloatBuffer getTexBuffer() {
        if (mIsVrProjection) {
            return mVRProj.getTextureBuffer();
        } else {
            return mBaseProj.getTextureBuffer();
        }
    }

    /**
     * Only the mesh slot is indexed; with the flag off, callers get null and a count of 0.
     */
    public ShortBuffer getIndexBuffer() {
        if (mIsVrProjection) {
            return mVRProj.getIndexBuffer();
        } else {
            return null;
        }
    }

    public int getIndexCount() {
        if (mIsVrProjection) {
            return mVRProj.getIndexCount();
        } else {
            return 0;
        }
    }

    public float[] getMVPMatrix() {
        return mBaseProj.getMVPMatrix();
    }

    public void setVertexBuffer(FloatBuffer buffer) {
        mVRProj.setVertexBuffer(buffer);
    }

    public void setTextureBuffer(FloatBuffer buffer) {
        mVRProj.setTextureBuffer(buffer);
    }

    public void setIndexBuffer(ShortBuffer buffer, int indexCount) {
        mVRProj.setIndexBuffer(buffer, indexCount);
    }

    public float getOffsetLon() {
        return mOffsetLon;
    }

    public float getOffsetLat() {
        return mOffsetLat;
    }

    public int isOutRange(float point1[]) {
        return 1;
    }

    public int isValidver(float point1[]) {
        return 1;
    }
}
