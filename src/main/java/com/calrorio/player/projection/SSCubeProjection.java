/*
 * Builds a textured sphere mesh for a video frame laid out as a large central face, four side
 * faces around it and a back face split into four corner tiles, then turns that mesh toward a
 * chosen viewing direction. initProjection must run first: SSCubeMapping fills the unit-sphere
 * vertex array, texture coordinates and triangle indices and hands direct buffers to the
 * superclass, and updateProjection then rotates the vertices toward the centre of the given
 * stream. Texture coordinates and indices are built once per init; after that only the vertex
 * buffer is rebuilt, and only when the stream id changes. mSphereVexCoords keeps the unrotated
 * unit positions, while mSphereVexCoordsUsing holds the radius-2 copy that is uploaded.
 */
package com.calrorio.player.projection;

import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class SSCubeProjection extends VRAbsProjection {
    private static final int     CURVE_FACTOR       = 1;
    private static final int     GRIDSIZE_PER_PLANE = 16;

    private       int     mFrameWidth      = 0;
    private       int     mFrameHeight     = 0;

    private       float   mCenterLon       = 0F; //when create mSphereVexCoords, the center is (0, 0F)
    private       float   mCenterLat       = 0F;
    /**
     * Stream whose centre the uploaded vertex buffer currently faces; -1 means the buffer is
     * unrotated.
     */
    private       int     mStreamId        = 0;

    /**
     * Radius-2 working copy that is uploaded as the vertex buffer; overwritten on every rotation.
     */
    private       float[] mSphereVexCoordsUsing;
    /**
     * Unit-sphere positions, never rotated, so each rotation can start from them.
     */
    private       float[] mSphereVexCoords;
    private       short[] mSphereTriangles;
    private       float[] mSphereTexCoords;

    /**
     * Per face, three rows: the axis tu moves along, the axis tv moves along, and the face normal
     * that texture2vert adds as the constant term. For every face the three rows are orthogonal
     * unit axes.
     */
    private int[][][] mPlanePos = {
            {{-1, 0, 0}, { 0,-1, 0}, { 0, 0,-1}},
            {{ 0, 0,-1}, { 0,-1, 0}, { 1, 0, 0}},
            {{ 0, 0, 1}, { 0,-1, 0}, {-1, 0, 0}},
            {{-1, 0, 0}, { 0, 0,-1}, { 0, 1, 0}},
            {{-1, 0, 0}, { 0, 0, 1}, { 0,-1, 0}},
            {{ 1, 0, 0}, { 0,-1, 0}, { 0, 0, 1}},
    };

    private final double       M_PI_2     = (Math.PI/2);
    /**
     * Columns and rows of quads per face index 0 to 5. Total: 1024 front, 512 each for left,
     * right, top and bottom, and 256 for each of four back tiles, giving 4096 quads, which fixes
     * the array sizes in SSCubeMapping.
     */
    private        int[][]       mGridSize  = {{32,32}, {16,32}, {16,32}, {32,16}, {32,16}, {16,16}};
    /**
     * Offset added in face-5 parameter space after halving, for back tiles planeId 5 to 8, so they
     * cover the quarters starting at (0,0), (0.5,0), (0,0.5) and (0.5,0.5).
     */
    private        float[][]     mVertOffset= {{0F,0F}, {0.5F,0F},  {0F,0.5F},  {0.5F,0.5F}};
    @Override
    public boolean initProjection (int frameWidth, int frameHeight, int streamId, float centreRatio1, float centreRatio2, int padSize) {
        // A negative pad falls back to 4 pixels; zero is kept.
        if (padSize < 0) padSize = 4;
        // Zero or negative sizes build nothing and leave any earlier mesh and buffers in place.
        if (frameWidth > 0 && frameHeight > 0) {
            /*
            * Create SSCube vertex coords, texture coords and INDICES
            * */
            this.SSCubeMapping(frameWidth, frameHeight, centreRatio1, centreRatio2, padSize);

            mFrameWidth = frameWidth;
            mFrameHeight = frameHeight;
            // The mapping has just built an unrotated vertex buffer, so the stored stream is
            // cleared and updateProjection turns it toward streamId, whichever stream that is.
            mStreamId = -1;
            this.updateProjection(streamId);

            Log.i("vr", "Truncated Projection inited, res = " + frameWidth + "x" + frameHeight + ", streamId = "  + streamId + ", extParams = (" + centreRatio1 + ", " + centreRatio2 + ")" + ", padsize = " + padSize);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean updateProjection (int streamId) {
        // re-rendering now
        if (mCenterDirections == null) return false;
        // streamId must index a row of mCenterDirections; entry 0 is negated and used as
        // longitude, entry 1 as latitude. A repeated id does no work.
        if (mStreamId != streamId) {
            mCenterLon = -mCenterDirections[streamId][0];   //Longitude
            mCenterLat = mCenterDirections[streamId][1];    //Latitude
            mStreamId = streamId;
            Log.i("vr", "SSCUBE Projection updated: " + mCenterLon + ", " + mCenterLat);
            this.SscubeRendering(mCenterLon, mCenterLat);
        }
        return true;
    }

    private void normalize (float[] v) {
        float nor = (float)(1.0f/Math.sqrt(v[0]*v[0] + v[1]*v[1] + v[2]*v[2]));
        v[0] *= nor;
        v[1] *= nor;
        v[2] *= nor;
    }

    private float NonUniformFormula (float z) {
        return (float) Math.pow(z, CURVE_FACTOR);
    }

    private float CubeUniformFormula (float z) {
        // Inverse of z = 1.385*w - 0.385*w*w on 0..1, with both ends fixed. Example: z = 1 gives
        // (1.385 - 0.615) / 0.77 = 1, while z = 0.5 gives about 0.407, so interior points move
        // toward the face centre.
        z = (float)((1.385 - Math.sqrt(1.385 * 1.385 - z * 1.54)) / 0.77);
        return z;
    }

    private float[] texture2vert(float tu, float tv, int plane) {
        float[] vert     = new float[3];

        int[][] target = mPlanePos[plane];
        int a1 = target[0][0]; int a2 = target[1][0]; int a3 = target[2][0];
        int b1 = target[0][1]; int b2 = target[1][1]; int b3 = target[2][1];
        int c1 = target[0][2]; int c2 = target[1][2]; int c3 = target[2][2];

        // Maps 0..1 to -1..1. The warp works on magnitudes, so both halves stay mirrored. Example:
        // tu = tv = 0.5 becomes 0, 0 and the result is the face normal, (0,0,-1) for face 0.
        tu = tu*2F -1F; tv = tv*2F - 1F;

        if (tu < 0) tu = -CubeUniformFormula(-tu);
        else tu = CubeUniformFormula(tu);
        if (tv < 0) tv = -CubeUniformFormula(-tv);
        else tv = CubeUniformFormula(tv);

        // vert = tu*row0 + tv*row1 + row2 of mPlanePos, a point on the plane at distance 1 from
        // the origin.
        vert[0] = a1*tu + a2*tv + a3;
        vert[1] = b1*tu + b2*tv + b3;
        vert[2] = c1*tu + c2*tv + c3;

        // The orthogonal rows keep the length at least 1, so this never divides by zero.
        normalize(vert);
        return vert;
    }

    /*
        * ss_cube divides the sphere into 6 planes; the frame holds 9 regions:
        * front, left, right, top, bottom and the back plane split into 4 tiles.
    *
        * - p1    p2+
        *  |       |
        * p3-     p4-
        *
        * each region is divided into a grid of quadrilaterals (see mGridSize),
        * 4096 quadrilaterals in total, each drawn as 2 triangles.
    */
    private void SSCubeMapping(int frameWidth, int frameHeight, float centreRatio1, float centreRatio2, int padSize) {
        if (padSize < 0) padSize = 4;

        // Ratios outside (0,1) give the central face 0.6 of each side. Example: 1920x1080 with pad
        // 4 gives width 1152, height 648, x 384 and y 216.
        int width  = (int)((centreRatio1 <= 0F || centreRatio1 >= 1F) ? (0.6F * frameWidth) : (centreRatio1 * frameWidth));
        int height = (int)((centreRatio2 <= 0F || centreRatio2 >= 1F) ? (0.6F * frameHeight) : (centreRatio2 * frameHeight));
        int x      = (frameWidth - width) / 2;
        int y      = (frameHeight - height) / 2;

        // Pixel origins of the 9 regions in planeId order: front, left, right, top, bottom, then
        // back tiles top-left, top-right, bottom-left and bottom-right. Left and right touch the
        // front edges; in the example the top-right tile starts at 384 + 1152 + 8 = 1544.
        int[][] pt = new int[][] {
                new int[] {x, y},
                new int[] {padSize, y},
                new int[] {x + width, y},

                new int[] {x, padSize},
                new int[] {x, y + height},

                new int[] {padSize, padSize},
                new int[] {x + width + padSize*2, padSize},
                new int[] {padSize, y + height + padSize*2},
                new int[] {x + width + padSize*2, y + height + padSize*2}
        };
        // Region sizes per face index; the back size is shared by all four tiles. Example: 384 -
        // 12 = 372, so the top-right tile ends at 1916, pad before the frame edge, and each tile
        // stops 2*pad short of the side regions.
        int[][] ls = new int[][] {
                new int[] {width, height},                //front
                new int[] {x - padSize, height},         //left
                new int[] {x - padSize, height},         //right
                new int[] {width, y - padSize},          //top
                new int[] {width, y - padSize},          //bottom
                new int[] {x - padSize * 3, y - padSize * 3} //back
        };

        // Allocated from the fixed 4096 total, so mGridSize changes must keep that sum.
        mSphereVexCoords = new float[4096 * 4 * 3];   // 4096 quadrilaterals, 4 vertices of 3 coords each
        mSphereTexCoords = new float[4096 * 4 * 2];   // 4096 quadrilaterals, 4 vertices of 2 coords each
        mSphereTriangles = new short[4096 * 6];       // 4096 quadrilaterals, 2 triangles each

        mSphereVexCoordsUsing = new float[4096 * 4 * 3];

        int   numIndexVert  = 0;
        int   numIndexTex   = 0;
        int   numIndexTri   = 0;

        /*
        * Step 1: Create texture coords and vertex coords together
        * Step 2. Create triangles index for vertex using...
        */

        int            gridIndex = 0;
        float[][]      vertices = new float[4][];
        float[]        vert;
        float[][]      apts     = new float[4][];

        short          NumIndex = 0;

        // planeId 5 to 8 all use face 5 geometry and grid, but each has its own pixel origin.
        for (short planeId=0;planeId < 9;planeId++) {
            int idx = 0;
            float    deltax    = 0F;
            float    deltay    = 0F;

            if (planeId >= 5) {
                deltax = mVertOffset[planeId-5][0];
                deltay = mVertOffset[planeId-5][1];

                idx = 5;
            } else {
                idx = planeId;

            }

            int a = mGridSize[idx][0];
            int b = mGridSize[idx][1];
            // stepx is the width of a column and stepi the height of a row, both in 0..1 region
            // space.
            double   stepi     = 1F / b;
            double   stepx     = 1F / a;

            for (short i = 0; i < b; i++) {
                for (short j = 0; j < a; j++) {
                    float startx = (float) (stepx * j);
                    float starti = (float) (stepi * i);
                    float endx = (float) (stepx * (j + 1));
                    float endi = (float) (stepi * (i + 1));

                    // Corners go around the quad: (start,start), (start,end), (end,end),
                    // (end,start).
                    apts[0] = new float []{startx, starti};
                    apts[1] = new float []{startx, endi};
                    apts[2] = new float []{endx, endi};
                    apts[3] = new float []{endx, starti};

                    // v is the region's y origin plus a fraction of its height, over frame height.
                    // Example: the first front row in 1920x1080 gives 216 / 1080 = 0.2.
                    mSphereTexCoords[numIndexTex + 1] = (apts[0][1] * ls[idx][1] + pt[planeId][1]) / (float)frameHeight;
                    mSphereTexCoords[numIndexTex + 3] = (apts[1][1] * ls[idx][1] + pt[planeId][1]) / (float)frameHeight;
                    mSphereTexCoords[numIndexTex + 5] = (apts[2][1] * ls[idx][1] + pt[planeId][1]) / (float)frameHeight;
                    mSphereTexCoords[numIndexTex + 7] = (apts[3][1] * ls[idx][1] + pt[planeId][1]) / (float)frameHeight;

                    // u is mirrored as 1 minus the pixel fraction. Example: the first front column
                    // gives 1 - 384/1920 = 0.8.
                    mSphereTexCoords[numIndexTex + 0] = 1F - (apts[0][0] * ls[idx][0] + pt[planeId][0]) / (float)frameWidth;
                    mSphereTexCoords[numIndexTex + 2] = 1F - (apts[1][0] * ls[idx][0] + pt[planeId][0]) / (float)frameWidth;
                    mSphereTexCoords[numIndexTex + 4] = 1F - (apts[2][0] * ls[idx][0] + pt[planeId][0]) / (float)frameWidth;
                    mSphereTexCoords[numIndexTex + 6] = 1F - (apts[3][0] * ls[idx][0] + pt[planeId][0]) / (float)frameWidth;

                    // back plane tiles map onto one quarter of the back face each
                    if (idx ==5) {
                        // The halving comes after the texture writes, so a tile's texture spans
                        // its whole region while its geometry spans one quarter of face 5.
                        for (short kk = 0; kk < 4; kk++) {
                            apts[kk][0] = apts[kk][0] / 2F + deltax;
                            apts[kk][1] = apts[kk][1] / 2F + deltay;
                        }
                    }

                    // Each corner is projected separately with the region's face index.
                    gridIndex = 0;

                    vert = texture2vert(apts[gridIndex][0], apts[gridIndex][1], idx);
                    vertices[gridIndex] = new float[]{vert[0], vert[1], vert[2]};

                    ++gridIndex;

                    vert = texture2vert(apts[gridIndex][0], apts[gridIndex][1], idx);
                    vertices[gridIndex] = new float[]{vert[0], vert[1], vert[2]};

                    ++gridIndex;

                    vert = texture2vert(apts[gridIndex][0], apts[gridIndex][1], idx);
                    vertices[gridIndex] = new float[]{vert[0], vert[1], vert[2]};

                    ++gridIndex;

                    vert = texture2vert(apts[gridIndex][0], apts[gridIndex][1], idx);
                    vertices[gridIndex] = new float[]{vert[0], vert[1], vert[2]};

                    for (int jj = 0; jj < 4; jj++) {
                        mSphereVexCoords[numIndexVert + jj*3 + 0] = vertices[jj][0];
                        mSphereVexCoords[numIndexVert + jj*3 + 1] = vertices[jj][1];
                        mSphereVexCoords[numIndexVert + jj*3 + 2] = vertices[jj][2];
                    }

                    //Triangle 1
                    mSphereTriangles[numIndexTri + 0] = NumIndex;
                    // Quads share no vertices, so each owns four consecutive indices, split along
                    // the corner 0 to corner 2 diagonal. The last quad starts at 16380, within
                    // short range.
                    mSphereTriangles[numIndexTri + 1] = (short)(NumIndex + 1);
                    mSphereTriangles[numIndexTri + 2] = (short)(NumIndex + 2);

                    //Triangle 2
                    mSphereTriangles[numIndexTri + 3] = (short)(NumIndex + 2);
                    mSphereTriangles[numIndexTri + 4] = (short)(NumIndex + 3);
                    mSphereTriangles[numIndexTri + 5] = NumIndex;

                    // Advances by 4 texture pairs, 4 positions and 6 indices per quad.
                    numIndexTex += 2*4;
                    numIndexVert += 3*4;
                    numIndexTri  += 3*2;

                    NumIndex += 4;
                }
            }
        }

        // Load the texture coord buffers
        ByteBuffer bb = ByteBuffer.allocateDirect(mSphereTexCoords.length * 4);
        // Native byte order so the platform reads the values directly from the buffer.
        bb.order(ByteOrder.nativeOrder());

        FloatBuffer uvTextureBuffer = bb.asFloatBuffer();
        uvTextureBuffer.put(mSphereTexCoords);
        ((Buffer) uvTextureBuffer).position(0);
        this.setTextureBuffer(uvTextureBuffer);

        bb  = ByteBuffer.allocateDirect(mSphereTriangles.length * 2);
        bb.order(ByteOrder.nativeOrder());

        ShortBuffer indexBuffer = bb.asShortBuffer();
        indexBuffer.put(mSphereTriangles);
        ((Buffer) indexBuffer).position(0);

        // The count passed is 24576 indices, 2 triangles for each of the 4096 quads.
        this.setIndexBuffer(indexBuffer, mSphereTriangles.length);

        //Spread the sphere vetex coords into the copy; mSphereVexCoords stays on the unit sphere
        for (int j = 0; j < mSphereVexCoords.length; j++)
            mSphereVexCoordsUsing[j] = mSphereVexCoords[j] * 2F;

        // Load the vex coord buffers
        ByteBuffer vb = ByteBuffer.allocateDirect(mSphereVexCoordsUsing.length * 4);
        // Until updateProjection rotates it, this buffer holds the unrotated sphere scaled to
        // radius 2.
        vb.order(ByteOrder.nativeOrder());

        FloatBuffer vertexBuffer = vb.asFloatBuffer();
        vertexBuffer.put(mSphereVexCoordsUsing);
        ((Buffer) vertexBuffer).position(0);

        // Replaced whenever SscubeRendering runs for a new stream.
        this.setVertexBuffer(vertexBuffer);


    }

    private void SscubeRendering(float centerLon, float centerLat) {
        // rotate receives the unit coordinates and the working copy. The loop after it applies the
        // same factor of 2 that SSCubeMapping uses, so the radius stays consistent.
        rotate(mSphereVexCoords, mSphereVexCoordsUsing, centerLat, centerLon, mSphereVexCoords.length);
        // Load the vex coord buffers
        for (int j = 0; j < mSphereVexCoordsUsing.length; j++)
            mSphereVexCoordsUsing[j] *= 2F;
        // A fresh direct buffer is allocated and handed over on each update.
        ByteBuffer vb = ByteBuffer.allocateDirect(mSphereVexCoordsUsing.length * 4);
        vb.order(ByteOrder.nativeOrder());

        FloatBuffer vertexBuffer = vb.asFloatBuffer();
        vertexBuffer.put(mSphereVexCoordsUsing);
        ((Buffer) vertexBuffer).position(0);

        this.setVertexBuffer(vertexBuffer);
    }
}
