/*
 * Builds a textured sphere mesh for a six-face cube layout, of which each face covers half of its
 * cube face, and hands the vertex, texture and index buffers to the base projection.
 * initProjection and updateProjection both go through updateMapping, which rebuilds the mesh only
 * when the frame size or stream id changes. HMCubeMapping walks a 40×40 grid on each of the six
 * planes, computes where each cell corner sits in the frame and calls texture2vertHalf3D to turn
 * the same corner into a point on the sphere. The stream id picks which set of half-face offsets
 * and plane orientations is used.
 */
package com.calrorio.player.projection;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class MCube180Fov3D extends VRAbsProjection {

    private float[] mSphereVexCoords;
    private float[] mSphereVexCoordsUsing;
    private float[] mSphereTexCoords;
    private short[] mSphereTriangles;
    private int   mFrameWidth = 0;
    private int   mFrameHeight = 0;
    private int   mStreamId = 0;
    private int   mPaddingSize = 0;
    private float mCenterLon = 0;
    private float mCenterLat = 0;
    private final static int GRIDSIZE_PER_PLANE = 40;

    /**
     * Row is chosen by the value computed in texture2vertHalf3D (0, 1 or 2); each entry maps a
     * mesh plane index to a row of mPlanePos.
     */
    private  int mPlaneID[][] = {{0, 1, 3, 2, 4, 5}, {1, 2, 3, 0, 4, 5}, {3, 0, 1, 2, 4, 5}};

    /**
     * Each row holds three integer axes: the first is scaled by the warped u, the second by the
     * warped v, and the third is added with weight 1 as the face direction.
     */
    int mPlanePos[][][] = {
            {{-1, 0, 0}, {0, -1, 0}, {0,  0,-1}},
            {{-1, 0, 0}, {0, -1, 0}, {0,  0,-1}},
            {{ 0, 0,-1}, {0, -1, 0}, {1,  0, 0}},
            {{ 0, 0, 1}, {0, -1, 0}, {-1, 0, 0}},
            {{ 1, 0, 0}, {0,  0, 1}, {0,  1, 0}},
            {{ 1, 0, 0}, {0,  0,-1}, {0, -1, 0}}};

    /**
     * Per row (same value as mPlaneID), the offset added after halving u for planes 0–3 or v for
     * planes 4–5, selecting which half of the cube face is covered.
     */
    float table_offset[][] ={
            {0.5f, 0f, 0f, 0.5f, 0f,  0.5f},
            {0f,0.5f,0f, 0.5f,0f, 0.5f},
            {0f,0.5f,0f, 0.5f,0f,  0.5f}};

    @Override
    public boolean initProjection(int frameWidth, int frameHeight, int streamId, float centerLon, float centerLat, int paddingSize) {
        // Padding is stored so updateProjection can reuse it; centerLon and centerLat are not used
        // here.
        this.mPaddingSize = paddingSize;
        return updateMapping(frameWidth, frameHeight, streamId, paddingSize);
    }

    @Override
    public boolean updateProjection(int streamId) {
        return updateMapping(this.mFrameWidth, this.mFrameHeight, streamId, this.mPaddingSize);
    }

    /**
     * The current size and stream start at 0, so the first call with a nonzero size always builds
     * the mesh; later calls with identical arguments do nothing and return false.
     */
    public boolean updateMapping(int frameWidth, int frameHeight, int streamId, int paddingSize) {
        // A negative padding falls back to 4 pixels.
        if (paddingSize < 0)
            paddingSize = 4;
        if (this.mFrameWidth != frameWidth || this.mFrameHeight != frameHeight || this.mStreamId != streamId) {
            HMCubeMapping(frameWidth, frameHeight, streamId, paddingSize);
            mFrameWidth = frameWidth;
            mFrameHeight = frameHeight;
            mStreamId = streamId;
        }
        return false;
    }

    private void normalize(float[] vec) {
        float x = vec[0];
        float y = vec[1];
        float z = vec[2];
        // No guard for a zero-length vector; the vectors passed here always have a third component
        // of weight 1 on a unit axis, so the length is nonzero.
        final float scale = (float) (1f / Math.sqrt(x*x + y*y + z*z));
        vec[0] *= scale;
        vec[1] *= scale;
        vec[2] *= scale;
    }
    /**
     * Maps 0 to about 0 (sqrt of 1.9182249 is about 1.385) and 1 to 1 ((1.385 − 0.615) / 0.77), so
     * a grid coordinate in [0, 1] stays in [0, 1] but is spaced non-uniformly.
     */
    private float cubeNonUniformFormulaInv(float a) {
        return  (float)(1.385f - Math.sqrt(1.9182249f - a * 1.54f)) / 0.77f ;
    }


    private float[] texture2vertHalf3D(float u, float v, int planeId, int centerLat) {
        int value = 0;
        // The caller passes the stream's longitude here: stream 1 gives 45 and selects value 1,
        // stream 2 gives −45 and selects value 2, anything else keeps value 0.
        if(centerLat >= 45 ) {
            value = 1;
        } else if(centerLat <= -45) {
            value = 2;
        }

        // u is mirrored before the half-face offset is applied, so grid column 0 lands on the far
        // edge of the face.
        u = 1f-u;
        switch (planeId){
            case 0:
                // Example for plane 0 with value 0: u = 0.5 becomes 1 − 0.5 = 0.5, then 0.5·0.5 +
                // 0.5 = 0.75, and below 2·0.75 − 1 = 0.5.
                u = 0.5f * u + table_offset[value][0];
                break;
            case 1:
                u = 0.5f * u + table_offset[value][1];
                break;
            case 2:
                u = 0.5f * u + table_offset[value][2];
                break;
            case 3:
                u = 0.5f * u + table_offset[value][3];
                break;
            case 4:
                v = 0.5f* v + table_offset[value][4];
                break;
            case 5:
                v = 0.5f* v + table_offset[value][5];
                break;
        }

        float [] vertex = new float[3];
        // Both coordinates move from [0, 1] to [−1, 1] so the face centre is the origin.
        u = 2.0f * u - 1.0f;
        v = 2.0f * v - 1.0f;
        int planeIdx = mPlaneID[value][planeId];

        float [] temp = new float[3];
        int[][] arry = mPlanePos[planeIdx];
        int[] array1 = arry[0];
        int[] array2 = arry[1];
        int[] array3 = arry[2];
        float [] vex1 = {array1[0], array1[1], array1[2]};
        float [] vex2 = {array2[0], array2[1], array2[2]};
        float [] vex3 = {array3[0], array3[1], array3[2]};

        // The warp is defined for non-negative input only, so it is applied to the magnitude and
        // the sign is restored.
        if (v < 0)
        {
            temp[0] = - cubeNonUniformFormulaInv(-v);
        }
        else
        {
            temp[0] = cubeNonUniformFormulaInv(v);
        }
        if(u < 0) {
            temp[1] = -cubeNonUniformFormulaInv(-u);
        } else {
            temp[1] = cubeNonUniformFormulaInv(u);
        }
        temp[2] = 1.0f;

        // Point on the cube face: u along the first axis, v along the second, plus the face
        // direction, before projecting onto the unit sphere.
        vertex[0] = vex1[0] * temp[1] + vex2[0] * temp[0] + vex3[0] * temp[2];
        vertex[1] = vex1[1] * temp[1] + vex2[1] * temp[0] + vex3[1] * temp[2];
        vertex[2] = vex1[2] * temp[1] + vex2[2] * temp[0] + vex3[2] * temp[2];

        normalize(vertex);
        return vertex.clone();
    }

    /**
     * Fills the three arrays cell by cell and the buffers in one pass; texture and index buffers
     * are set before the vertex buffer.
     */
    private void HMCubeMapping(int frameWidth, int frameHeight, int streamId, int paddingSize) {
        int gridSizePerPlane = GRIDSIZE_PER_PLANE;
        int cubePlaneCount = 6;

        int glDataStride = 12; //four points of three floats per grid cell
        int textureStride = 8; //four points of two floats per grid cell
        int trianglesStride = 6; //two triangles per grid cell
        if(paddingSize < 0) {
            paddingSize = 4;
        }

        float lonClip = 0;
        // Fraction of half the width and two thirds of the height used by each plane; for example
        // planes 2 and 3 take a quarter of facew and half of faceh.
        float[][] prjratio = {{0.5f, 1.0f},{0.5f, 1.0f},{0.25f, 0.5f},{0.25f, 0.5f},{0.5f, 0.25f},{0.5f, 0.25f}};

        float centerLon=lonClip;

        if(streamId == 1) {
            centerLon = 45;
        }
        if(streamId == 2) {
            centerLon = -45;
        }

        // Example for 1920×1080: facew = 960 and faceh = 720.
        int facew = frameWidth/2;
        int faceh = (frameHeight * 2) / 3;

        // 40·40·6 = 9600 cells, each with 4 vertices and 2 triangles.
        int glDataPointsAll = gridSizePerPlane * gridSizePerPlane * cubePlaneCount; //grid cells of all planes
        mSphereVexCoords = new float[glDataPointsAll * glDataStride];
        mSphereTexCoords = new float[glDataPointsAll * textureStride];
        mSphereTriangles = new short[glDataPointsAll * trianglesStride];

        int vertinx = 0;
        int texinx = 0;
        int trianglesinx = 0;
        short trianglenums = 0;

        float uDelta = 1.0f / gridSizePerPlane;
        float vDelta = 1.0f / gridSizePerPlane;

        for(int planeIdx = 0; planeIdx < cubePlaneCount; ++planeIdx) {
            for(int i=0; i< gridSizePerPlane;i++){
                for(int j=0; j<gridSizePerPlane;j++){
                    // Corners in order (j, i), (j, i+1), (j+1, i+1), (j+1, i) in grid units,
                    // shared by texture and vertex output so both stay aligned.
                    float[][] texcoord = new float[][]{{uDelta * j, vDelta * i}, {uDelta * j, vDelta * (i+1)}, {uDelta * (j+1), vDelta * (i+1)},{uDelta * (j+1), vDelta * i}};
                    // Padding is removed from both sides; for plane 0 at 1920×1080 with padding 4
                    // this gives 480 − 8 = 472 by 720 − 8 = 712 pixels.
                    int curFacew = (int)(facew * prjratio[planeIdx][0]  - 2 * paddingSize);
                    int curFaceh = (int)(faceh * prjratio[planeIdx][1] -  2 * paddingSize) ;
                    // texture offset (x, y) of each plane inside the frame
                    float [][] tableOffset = new float[][]{
                            {paddingSize /(float)frameWidth + (0.5f * 0), paddingSize /(float)frameHeight},
                            {paddingSize /(float)frameWidth + 0.25f + (0.5f * 0), paddingSize /(float)frameHeight},
                            {paddingSize /(float)frameWidth + (0.5f * 0), (faceh + paddingSize)/(float)frameHeight},
                            {paddingSize /(float)frameWidth + 0.125f + (0.5f * 0), (faceh + paddingSize)/(float)frameHeight},
                            {paddingSize /(float)frameWidth + 0.25f + (0.5f * 0), (faceh + paddingSize)/(float)frameHeight},
                            {paddingSize /(float)frameWidth + 0.25f + (0.5f * 0), paddingSize /(float)frameHeight + 0.8333333f}};
                    // Grid coordinate scaled to the padded face size in frame units plus the
                    // plane's origin; plane 0's right edge gives 1/1920·472 + 4/1920 ≈ 0.248.
                    mSphereTexCoords[texinx + 1] = texcoord[0][1]/frameHeight * curFaceh + tableOffset[planeIdx][1];
                    mSphereTexCoords[texinx + 3] = texcoord[1][1]/frameHeight * curFaceh + tableOffset[planeIdx][1];
                    mSphereTexCoords[texinx + 5] = texcoord[2][1]/frameHeight * curFaceh + tableOffset[planeIdx][1] ;
                    mSphereTexCoords[texinx + 7] = texcoord[3][1]/frameHeight * curFaceh + tableOffset[planeIdx][1];
                    mSphereTexCoords[texinx + 0] = texcoord[0][0]/frameWidth * curFacew  + tableOffset[planeIdx][0];
                    mSphereTexCoords[texinx + 2] = texcoord[1][0]/frameWidth  * curFacew + tableOffset[planeIdx][0];
                    mSphereTexCoords[texinx + 4] = texcoord[2][0]/frameWidth  * curFacew + tableOffset[planeIdx][0];
                    mSphereTexCoords[texinx + 6] = texcoord[3][0]/frameWidth  * curFacew + tableOffset[planeIdx][0];
                    //add vertex
                    float [] result = texture2vertHalf3D(texcoord[0][0], texcoord[0][1], planeIdx, (int)centerLon);
                    mSphereVexCoords[vertinx + 0] = result[0];
                    mSphereVexCoords[vertinx + 1] = result[1];
                    mSphereVexCoords[vertinx + 2] = result[2];
                    result = texture2vertHalf3D(texcoord[1][0], texcoord[1][1], planeIdx, (int)centerLon);
                    mSphereVexCoords[vertinx + 3] = result[0];
                    mSphereVexCoords[vertinx + 4] = result[1];
                    mSphereVexCoords[vertinx + 5] = result[2];
                    result = texture2vertHalf3D(texcoord[2][0], texcoord[2][1], planeIdx, (int)centerLon);
                    mSphereVexCoords[vertinx + 6] = result[0];
                    mSphereVexCoords[vertinx + 7] = result[1];
                    mSphereVexCoords[vertinx + 8] = result[2];
                    result = texture2vertHalf3D(texcoord[3][0], texcoord[3][1], planeIdx, (int)centerLon);
                    mSphereVexCoords[vertinx + 9] = result[0];
                    mSphereVexCoords[vertinx + 10] = result[1];
                    mSphereVexCoords[vertinx + 11] = result[2];

                    //add triangles
                    mSphereTriangles[trianglesinx + 0] = (short)(trianglenums + 0);
                    mSphereTriangles[trianglesinx + 1] = (short)(trianglenums + 1);
                    mSphereTriangles[trianglesinx + 2] = (short)(trianglenums + 2);
                    mSphereTriangles[trianglesinx + 3] = (short)(trianglenums + 2);
                    mSphereTriangles[trianglesinx + 4] = (short)(trianglenums + 3);
                    mSphereTriangles[trianglesinx + 5] = (short)(trianglenums + 0);

                    texinx += 8;
                    vertinx += 12;
                    trianglesinx += 6;
                    trianglenums += 4;
                }
            }
        }

        // Direct buffers in native byte order, 4 bytes per float and 2 per short.
        ByteBuffer bb = ByteBuffer.allocateDirect(mSphereTexCoords.length * 4);
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer glTextureBuffer = bb.asFloatBuffer();
        glTextureBuffer.put(mSphereTexCoords);
        ((Buffer) glTextureBuffer).position(0);

        // initialize index buffer
        bb = ByteBuffer.allocateDirect(mSphereTriangles.length * 2);
        bb.order(ByteOrder.nativeOrder());
        ShortBuffer shortBuffer = bb.asShortBuffer();
        shortBuffer.put(mSphereTriangles);
        ((Buffer) shortBuffer).position(0);

        // The index count is the number of shorts, six per cell.
        setIndexBuffer(shortBuffer, mSphereTriangles.length);
        setTextureBuffer(glTextureBuffer);

        // Vertices come out of texture2vertHalf3D at unit length, so this puts them on a sphere of
        // radius 2; the texture array is not affected.
        for(int i=0; i<mSphereVexCoords.length; ++i) {
            mSphereVexCoords[i] *= 2;
        }

        bb = ByteBuffer.allocateDirect(mSphereVexCoords.length * 4);
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer vertexBuffer = bb.asFloatBuffer();
        vertexBuffer.put(mSphereVexCoords);
        ((Buffer) vertexBuffer).position(0);

        // The vertex buffer is built from the scaled array, so it must follow the scaling loop.
        setVertexBuffer(vertexBuffer);
    }

}
