/*
 * Builds a textured sphere mesh for a frame packed with six plane regions, each mapped onto half
 * of a cube face. initProjection and updateProjection both go through updateMapping, which
 * rebuilds the mesh with HMCubeMapping only when the frame size or stream type differs from the
 * cached values. For each plane and each cell of a 40 by 40 grid, every corner gets a frame
 * texture coordinate and, through texture2vertHalf3D, a point on the unit sphere. The arrays are
 * then copied into native-order direct buffers and handed to the inherited setters.
 */
package com.calrorio.player.projection;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class MCube180Fov extends VRAbsProjection {

    /**
     * Each plane is split into this many cells per side, and every cell adds four vertices of its
     * own and six indices.
     */
    private static final int GRIDSIZE_PER_PLANE = 40;

    /**
     * Filled by HMCubeMapping with three floats per vertex, while mSphereTexCoords holds two per
     * vertex and mSphereTriangles six shorts per cell.
     */
    private float[] mSphereVexCoords;
    private float[] mSphereTexCoords;
    private short[] mSphereTriangles;
    private float[] mSphereVexCoordsUsing;

    /**
     * Cache key of the last rebuild; because it starts at zero, a first call with a zero size and
     * stream type 0 builds nothing.
     */
    private int mFrameWidth = 0;
    private int mFrameHeight = 0;
    private int mStreamId = 0;
    /**
     * Kept from initProjection for updateProjection; it may be negative, in which case
     * updateMapping uses 4.
     */
    private int mPaddingSize = 0;

    private float mCenterLon = 0;
    private float mCenterLat = 0;

    @Override
    public boolean initProjection(int streamWidth, int streamHeight,
                                  int streamType, float centerLon, float centerLat, int padding) {
        // centerLon and centerLat are not used, so orientation comes only from streamType, and the
        // result is always false.
        mPaddingSize = padding;

        updateMapping(streamWidth, streamHeight, streamType, padding);

        return false;
    }

    @Override
    public boolean updateProjection(int streamType) {
        // Width, height and padding come from the cache, so only a changed streamType can trigger
        // a rebuild here.
        updateMapping(mFrameWidth, mFrameHeight, streamType, mPaddingSize);
        return false;
    }

    public boolean updateMapping(int streamWidth, int streamHeight,
                                 int streamType, int padding) {

        // Negative padding falls back to 4 pixels, and HMCubeMapping repeats the same check.
        if (padding < 0) {
            padding = 4;
        }

        // now if necessary, update the projection for this content
        if ((streamWidth != mFrameWidth) ||
                (streamHeight != mFrameHeight) ||
                (streamType != mStreamId)) {
            // A change of padding alone does not rebuild, since padding is not part of the cache
            // key.
            HMCubeMapping(streamWidth, streamHeight, streamType, padding);
            mFrameWidth = streamWidth;
            mFrameHeight = streamHeight;
            mStreamId = streamType;
        }

        return false;
    }

    /**
     * The row is the band g from texture2vertHalf3D and the column the plane; the value is the
     * face id into mPlanePos, so band 1 draws plane 0 with face 1 and plane 2 with face 0.
     */
    private int[][] mPlaneID = {{0, 1, 2, 3, 4, 5},
            {1, 2, 0, 3, 4, 5},
            {3, 0, 2, 1, 4, 5}};

    /**
     * Per face id, the first vector is scaled by v, the second by u, and the third is a constant
     * offset; face 0 gives X = -v, Y = -u, Z = -1.
     */
    int[][][] mPlanePos = {
            {{-1, 0, 0}, {0, -1, 0}, {0, 0, -1}},
            {{-1, 0, 0}, {0, -1, 0}, {0, 0, -1}},
            {{0, 0, -1}, {0, -1, 0}, {1, 0, 0}},
            {{0, 0, 1}, {0, -1, 0}, {-1, 0, 0}},
            {{1, 0, 0}, {0, 0, 1}, {0, 1, 0}},
            {{1, 0, 0}, {0, 0, -1}, {0, -1, 0}}};

    /**
     * Added to the halved coordinate to pick which half of the face a plane covers: offset 0 keeps
     * y in [0, 0.5] and 0.5 moves it to [0.5, 1].
     */
    float[][] table_offset = {
            {0, 0.5f, 0, 0.5f, 0, 0.5f},
            {0.5f, 0, 0, 0.5f, 0, 0.5f},
            {0.5f, 0, 0, 0.5f, 0, 0.5f},
    };


    private void normalize(float[] p) {
        // The length is at least 1 for every point from texture2vertHalf3D, because in each
        // mPlanePos entry the offset axis is orthogonal to both scaled axes.
        float mag = (float) (1.0 / Math.sqrt(p[0] * p[0] + p[1] * p[1] + p[2] * p[2]));
        p[0] *= mag;
        p[1] *= mag;
        p[2] *= mag;
    }

    // inverse of the non-uniform cube face mapping
    private float cubeNonUniformFormulaInv(float x) {
        float alpha = 1.54f;
        // 1.9182249 is about 1.385 squared, so x = 0 gives about 0, x = 1 gives (1.385 - 0.615) /
        // 0.77 = 1, and x = 0.5 gives about 0.407; callers pass values in [0, 1].
        float u = (float) (1.385f - Math.sqrt(1.9182249f - x * alpha)) / (alpha / 2);
        return u;
    }

    private float[] texture2vertHalf3D(float x, float y,
                                       int plane, int lon) {
        float p[] = new float[3];

        // lon of 45 or more selects band 1, -45 or less band 2, else band 0; HMCubeMapping passes
        // only 0, 45 or -45.
        int g = 0;
        if (lon >= 45)
            g = 1;
        if (lon <= -45)
            g = 2;
        int id = mPlaneID[g][plane];
        // Planes 0 to 3 squeeze y into half the face and planes 4 and 5 squeeze x; for example
        // band 0, plane 1 maps y = 0.2 to 0.6.
        switch (plane) {
            case 0:
                y = y / 2 + table_offset[g][plane];
                break;
            case 1:
                y = y / 2 + table_offset[g][plane];
                break;
            case 2:
                y = y / 2 + table_offset[g][plane];
                break;
            case 3:
                y = y / 2 + table_offset[g][plane];
                break;
            case 4:
                x = x / 2 + table_offset[g][plane];
                break;
            case 5:
                x = x / 2 + table_offset[g][plane];
                break;

        }

        // Flips y, then maps both coordinates to [-1, 1]; in the example 0.6 becomes 0.4 and v =
        // -0.2.
        y = 1 - y;
        float u = x * 2 - 1;
        float v = y * 2 - 1;

        int pos[][] = mPlanePos[id];
        float x1 = pos[0][0];
        float x2 = pos[1][0];
        float x3 = pos[2][0];
        float y1 = pos[0][1];
        float y2 = pos[1][1];
        float y3 = pos[2][1];
        float z1 = pos[0][2];
        float z2 = pos[1][2];
        float z3 = pos[2][2];

        // The warp is applied to the magnitude and the sign is kept, so it is symmetric about the
        // face centre.
        if (u < 0)
            u = -cubeNonUniformFormulaInv(-u);
        else
            u = cubeNonUniformFormulaInv(u);

        if (v < 0)
            v = -cubeNonUniformFormulaInv(-v);
        else
            v = cubeNonUniformFormulaInv(v);

        // Sums the face axes weighted by v and u plus the offset axis, a point on the cube face
        // that normalize then moves onto the unit sphere.
        double X = u * x2 + v * x1 + x3;
        double Y = u * y2 + v * y1 + y3;
        double Z = u * z2 + v * z1 + z3;
        p[0] = (float) X;
        p[1] = (float) Y;
        p[2] = (float) Z;

        normalize(p);

        return p;
    }


    private void HMCubeMapping(int streamWidth, int streamHeight,
                               int streamType, int padding) {

        // Planes 0 and 1 share the left two thirds of the frame; a 3000 by 1500 frame gives width
        // 2000.
        int width = streamWidth * 2 / 3;
        if (padding < 0) padding = 4;
        int lon = 0;
        // Stream type 1 or 2 picks the plus or minus 45 band; any other type uses 0.
        if (streamType == 1) lon = 45;
        if (streamType == 2) lon = -45;

        // Share of width (x) and of streamHeight (y) each plane fills; a quarter or half of width
        // is one sixth or one third of the frame.
        float[][] ss = {
                {1, 0.5f},
                {1, 0.5f},
                {0.5f, 0.25f},
                {0.5f, 0.25f},
                {0.25f, 0.5f},
                {0.25f, 0.5f}};
        final int ROW = GRIDSIZE_PER_PLANE;
        final int COLUMN = GRIDSIZE_PER_PLANE;
        // Sized for 6 planes of 1600 cells, with four vertices per cell that neighbouring cells do
        // not share.
        mSphereVexCoords = new float[ROW * COLUMN * 4 * 3 * 6];
        mSphereTexCoords = new float[ROW * COLUMN * 4 * 2 * 6];
        mSphereTriangles = new short[ROW * COLUMN * 6 * 6];

        double gap_x = 1f / ROW;
        double gap_y = 1f / COLUMN;

        // Running offsets: l into texture floats (8 per cell), v into vertex floats (12), i into
        // indices (6), and k the first vertex number of the cell (4).
        int l = 0;
        int v = 0;
        int i = 0;
        int k = 0;

        for (int t = 0; t < 6; t++) {

            for (int j = 0; j < COLUMN; j++) {
                for (int z = 0; z < ROW; z++) {
                    // Corner order is (z, j), (z, j+1), (z+1, j+1), (z+1, j) as grid fractions.
                    float[][] textures = new float[4][2];
                    textures[0][0] = (float) (gap_x * z);
                    textures[0][1] = (float) (gap_y * j);
                    textures[1][0] = (float) (gap_x * z);
                    textures[1][1] = (float) (gap_y * (j + 1));
                    textures[2][0] = (float) (gap_x * (z + 1));
                    textures[2][1] = (float) (gap_y * (j + 1));
                    textures[3][0] = (float) (gap_x * (z + 1));
                    textures[3][1] = (float) (gap_y * j);

                    float ratio = 1;

                    // Plane size in pixels less padding on both sides; with 3000 by 1500 and
                    // padding 4, plane 0 gets xs = 1992 and ys = 742.
                    int xs = (int) (ss[t][0] * width - ratio * padding * 2);
                    int ys = (int) (ss[t][1] * streamHeight - ratio * padding * 2);

                    // texture origin of each plane within the frame
                    float[][] tables = new float[6][];
                    // These origins depend only on frame size and padding, so every cell of a
                    // plane gets the same ones.
                    tables[0] = new float[]{padding / (float) streamWidth, padding / (float) streamHeight};
                    tables[1] = new float[]{padding / (float) streamWidth, padding / (float) streamHeight + 0.5f};
                    tables[2] = new float[]{(width + padding) / (float) streamWidth, padding / (float) streamHeight + 0.25f};
                    tables[3] = new float[]{(width + padding) / (float) streamWidth, padding / (float) streamHeight};
                    tables[4] = new float[]{(width + padding) / (float) streamWidth, padding / (float) streamHeight + 0.5f};
                    tables[5] = new float[]{padding / (float) streamWidth + 0.8333333f, padding / (float) streamHeight + 0.5f};

                    // Frame coordinate = grid fraction × plane pixels / frame size + plane origin;
                    // plane 0's x then runs from 4/3000 to 1996/3000.
                    mSphereTexCoords[l + 1] = textures[0][1] / streamHeight * ys + tables[t][1];
                    mSphereTexCoords[l + 3] = textures[1][1] / streamHeight * ys + tables[t][1];
                    mSphereTexCoords[l + 5] = textures[2][1] / streamHeight * ys + tables[t][1];
                    mSphereTexCoords[l + 7] = textures[3][1] / streamHeight * ys + tables[t][1];

                    mSphereTexCoords[l + 0] = textures[0][0] / streamWidth * xs + tables[t][0];
                    mSphereTexCoords[l + 2] = textures[1][0] / streamWidth * xs + tables[t][0];
                    mSphereTexCoords[l + 4] = textures[2][0] / streamWidth * xs + tables[t][0];
                    mSphereTexCoords[l + 6] = textures[3][0] / streamWidth * xs + tables[t][0];

                    float[][] pos = new float[4][];
                    // Vertices use the raw grid fraction, not the frame coordinate, so the
                    // geometry does not depend on frame size or padding.
                    pos[0] = texture2vertHalf3D(textures[0][0], textures[0][1], t, lon);
                    pos[1] = texture2vertHalf3D(textures[1][0], textures[1][1], t, lon);
                    pos[2] = texture2vertHalf3D(textures[2][0], textures[2][1], t, lon);
                    pos[3] = texture2vertHalf3D(textures[3][0], textures[3][1], t, lon);

                    mSphereVexCoords[v + 0] = pos[0][0];
                    mSphereVexCoords[v + 1] = pos[0][1];
                    mSphereVexCoords[v + 2] = pos[0][2];
                    mSphereVexCoords[v + 3] = pos[1][0];
                    mSphereVexCoords[v + 4] = pos[1][1];
                    mSphereVexCoords[v + 5] = pos[1][2];
                    mSphereVexCoords[v + 6] = pos[2][0];
                    mSphereVexCoords[v + 7] = pos[2][1];
                    mSphereVexCoords[v + 8] = pos[2][2];
                    mSphereVexCoords[v + 9] = pos[3][0];
                    mSphereVexCoords[v + 10] = pos[3][1];
                    mSphereVexCoords[v + 11] = pos[3][2];

                    // Triangles 0-1-2 and 2-3-0 split the cell along the diagonal from corner 0 to
                    // corner 2.
                    mSphereTriangles[i + 0] = (short) (k + 0);
                    mSphereTriangles[i + 1] = (short) (k + 1);
                    mSphereTriangles[i + 2] = (short) (k + 2);

                    mSphereTriangles[i + 3] = (short) (k + 2);
                    mSphereTriangles[i + 4] = (short) (k + 3);
                    mSphereTriangles[i + 5] = (short) (k + 0);

                    l += 8;
                    v += 12;
                    i += 6;
                    k += 4;
                }
            }
        }

        // Direct buffers in native byte order, rewound to position 0 so they are read from the
        // start.
        ByteBuffer textureBuffer = ByteBuffer.allocateDirect(mSphereTexCoords.length * 4);
        textureBuffer.order(ByteOrder.nativeOrder());
        FloatBuffer textureFloatBuffer = textureBuffer.asFloatBuffer();
        textureFloatBuffer.put(mSphereTexCoords);
        textureFloatBuffer.position(0);

        // Setup indices
        ByteBuffer indexBuffer = ByteBuffer.allocateDirect(mSphereTriangles.length * 2);
        indexBuffer.order(ByteOrder.nativeOrder());
        ShortBuffer indexShortBuffer = indexBuffer.asShortBuffer();
        indexShortBuffer.put(mSphereTriangles);
        // The count passed on is the number of indices, 6 × 1600 × 6 = 57600.
        indexShortBuffer.position(0);
        // the number of indices
        setIndexBuffer(indexShortBuffer, mSphereTriangles.length);

        setTextureBuffer(textureFloatBuffer);

        // scale
        for (i = 0; i < mSphereVexCoords.length; ++i) {
            // Vertices are unit length until here; scaling in place turns the mesh into a sphere
            // of radius 18.
            mSphereVexCoords[i] *= 18f;
        }

        ByteBuffer vertexByteBuffer = ByteBuffer.allocateDirect(mSphereVexCoords.length * 4);
        vertexByteBuffer.order(ByteOrder.nativeOrder());
        FloatBuffer vertexFloatBuffer = vertexByteBuffer.asFloatBuffer();
        vertexFloatBuffer.put(mSphereVexCoords);
        vertexFloatBuffer.position(0);
        setVertexBuffer(vertexFloatBuffer);

    }


}
