/*
 * Builds the sphere mesh for a video frame that holds two padded squares side by side. One square
 * is mapped whole onto a single cube face on a finer grid. The other packs five more faces as a
 * central square ringed by four bands. initProjection checks the frame size, then
 * TruncatedPyramidMapping fills the texture, index and vertex buffers once. updateProjection then
 * rotates the stored unit-sphere vertices toward the chosen stream's center direction. The
 * unrotated vertices are kept so that each rotation starts from them rather than from the last
 * result.
 */
package com.calrorio.player.projection;

import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class TrunPyramidProjection extends VRAbsProjection {

    /**
     * Cells per side for the packed five-face square; the single-face square uses three times as
     * many. That gives 16×16 + 48×48 = 2560 quads and 10240 vertices in all.
     */
    private static final int GRIDSIZE_PER_PLANE = 16;
    /**
     * Row 0 is the cell grid (x count, y count) for the packed square, row 1 for the single-face
     * square.
     */
    private int[][] mGridSize;

    private int mFrameWidth = 0;
    private int mFrameHeight = 0;
    /**
     * Stream whose center direction the vertex buffer is rotated to; -1 makes the next
     * updateProjection rotate whatever stream it gets.
     */
    private int mStreamId = 0;
    /**
     * Rotation angles in degrees taken from the center table, with the longitude sign flipped.
     */
    private float mCenterLon = 0f;
    private float mCenterLat = 0f;

    /**
     * Unrotated unit-sphere positions, three floats per vertex and four vertices per quad; never
     * changed after mapping.
     */
    private float[] mSphereVexCoords;
    /**
     * Receives the rotated and doubled positions before each upload.
     */
    private float[] mSphereVexCoordsUsing;
    /**
     * Two texture floats per vertex, in the same vertex order as the positions.
     */
    private float[] mSphereTexCoords;
    /**
     * Six indices per quad, forming two triangles over its four vertices.
     */
    private short mSphereTriangles[];

    /**
     * For each face: the 3D axis that texture x runs along, the axis that texture y runs along,
     * and the axis from the sphere center to the face center. Face 0 covers the whole single-face
     * square; revertPlanePos picks faces 1 to 5 for the packed square.
     */
    private int mPlanePos[][][] = {
            { {-1, 0, 0}, {0, -1, 0}, {0, 0, -1} },
            { {0, 0, -1}, {0, -1, 0}, {1, 0, 0} },
            { {0, 0, 1}, {0, -1, 0}, {-1, 0, 0} },
            { {1, 0, 0}, {0, -1, 0}, {0, 0, 1} },
            { {-1, 0, 0}, {0, 0, -1}, {0, 1, 0} },
            { {-1, 0, 0}, {0, 0, 1}, {0, -1, 0} },
    };

    public TrunPyramidProjection() {
        mGridSize = new int[][] { {GRIDSIZE_PER_PLANE, GRIDSIZE_PER_PLANE}, {GRIDSIZE_PER_PLANE*3, GRIDSIZE_PER_PLANE*3} };
    }

    /**
     * Init Projection
     * @param width     left view width + right view width.
     * @param height    view height.
     * @param extParams If extParams > 0 && extParams < 1 , it mean front view ratio. default is 3/8.
     * @return true if successfully. Other:false
     */
    @Override
    public boolean initProjection(int width, int height, int streamId, float extParams, float vacantRatio, int borderSize) {
        // A negative border falls back to 4 pixels; zero is kept.
        if (borderSize < 0) {
            borderSize = 4;
        }
        if (extParams <= 0 || extParams >= 1) {
            extParams = 3f/8f;
        }
        // The vacantRatio argument is always replaced, so the far bands are as wide as the near
        // ones; with the default 0.375 they start at 0.625.
        vacantRatio = 1f - extParams;
        if (width > 0 && height > 0
                && TruncatedPyramidMapping(width, height, borderSize, extParams, vacantRatio)) {
            mFrameWidth = width;
            mFrameHeight = height;
            // The mapping has just built an unrotated vertex buffer, so the stored stream is
            // cleared and updateProjection turns it toward streamId, whichever stream that is.
            mStreamId = -1;
            // If no center table has been set, this returns false without rotating, its result is
            // not checked, and init still reports success with the unrotated buffer.
            updateProjection(streamId);
            Log.i("vr", "Truncated Projection inited, res = " + width + "x" + height + ", streamId = " + streamId +
                    ", extParams = (" + extParams + ", " + vacantRatio +
                    "), padsize = " + borderSize);
        } else {
            Log.i("vr", "init tr update mapping");
            return false;
        }
        return true;
    }

    @Override
    public boolean updateProjection(int streamId) {
        // Needs both setFovCenters and a successful mapping before anything can be rotated.
        if (mCenterDirections == null || mSphereVexCoords == null) {
            return false;
        }
        // Calls with an unchanged stream do nothing, so a new vertex buffer is built only when the
        // stream switches.
        if (mStreamId != streamId) {
            mStreamId = streamId;
            // streamId indexes the table directly; rotate treats the row values as degrees.
            mCenterLon = -mCenterDirections[mStreamId][0];
            mCenterLat =  mCenterDirections[mStreamId][1];
            Log.i("vr", "Truncated Projection updated: " + mCenterLon + ", " + mCenterLat);
            TruncatedPyramidRendering(mCenterLon, mCenterLat);
        }
        return true;
    }

    private void normalize(float rect3D[]) {
        float x = rect3D[0];
        float y = rect3D[1];
        float z = rect3D[2];
        // texture2vert always adds a unit component along the face axis, so the length here is
        // never zero.
        float normal = (float)( 1.0f/ Math.sqrt(x*x+y*y+z*z));
        rect3D[0] = rect3D[0] * normal;
        rect3D[1] = rect3D[1] * normal;
        rect3D[2] = rect3D[2] * normal;
    }

    // Inverse of the non-uniform cube face mapping
    private float cubeNonUniformFormulaInv(float y) {
        // Solves y = 1.385·d − 0.385·d² for d, mapping [0, 1] onto [0, 1]. For example, y = 1
        // gives (1.385 − 0.615)/0.77 = 1, and y = 0.59625 gives 0.5. texture2vert passes absolute
        // spans, keeping the square-root argument positive.
        return (float)(1.385f - Math.sqrt(1.385f*1.385f - 1.54f*y))/0.77f;
    }

    // Maps a point of the packed region to its cube face and rewrites it as face-local coordinates
    private int revertPlanePos(float [] position, float extParams, float vacantRatio) {
        int offsetPlane;
        float positionX = position[0];
        float positionY = position[1];

        // The diagonals x = y and x = 1 − y cut the square into four triangles. A point goes to
        // its triangle's side face only inside the outer band of width extParams, and each band is
        // stretched back to the unit square. Everything else goes to face 3. With extParams 0.375,
        // (0.1, 0.5) is on face 2 and becomes (0.1/0.375, 0.4/0.8) = (0.267, 0.5). (0.5, 0.5)
        // falls through to face 3 as ((0.5 − 0.375)/0.25, same) = (0.5, 0.5).
        if (positionX < positionY && ( positionX < 1.0 - positionY && positionX < extParams )) {
            offsetPlane = 2;
            position[0] = positionX/extParams;
            position[1] = ( positionY - positionX )/( 1 - 2 * positionX );
        } else if ( positionX < positionY && ( positionX >= 1.0 - positionY && positionY >= vacantRatio )) {
            offsetPlane = 5;
            position[0] = ( positionY - positionX )/( 2 * positionY - 1 );
            position[1] = ( 1 - positionY ) / extParams;
        } else if (positionX >= positionY && ( positionX < 1 - positionY && positionY < extParams ) ) {
            offsetPlane = 4;
            position[0] = (1 - positionX - positionY )/( 1 - 2 * positionY );
            position[1] = ( extParams - positionY ) / (extParams );
        } else if (positionX >= positionY && ( positionX >= 1 - positionY && positionX >= vacantRatio ) ) {
            offsetPlane = 1;
            position[0] = (positionX - vacantRatio)/extParams;
            position[1] = ( positionY + positionX - 1 )/( positionX * 2 - 1 );
        } else {
            offsetPlane = 3;
            position[0] = ( positionX - extParams )/(  1 - 2 * extParams );
            position[1] = ( positionY - extParams )/(  1 - 2 * extParams );
        }
        return offsetPlane;
    }

    private float[] texture2vert(float[] texCoord, int region, float extParams, float vacantRatio) {
        float position[] = new float[3];
        int surface = 0;

        // For region 0, texCoord is rewritten in place to face-local coordinates. Region 1 keeps
        // its coordinates and uses face 0.
        if (0 == region) {
            surface = revertPlanePos(texCoord, extParams, vacantRatio);
        }

        // Face-local [0, 1] becomes [−1, 1], centered on the face.
        float span_x_axis = 2f*texCoord[0] - 1f;
        float span_y_axis = 2f*texCoord[1] - 1f;

        int[] x_axis = mPlanePos[surface][0];
        int[] y_axis = mPlanePos[surface][1];
        int[] del_axis = mPlanePos[surface][2];

        // The inverse is applied to the magnitude and the sign is restored, so the mapping stays
        // symmetric about the face center.
        float dy = (span_y_axis < 0)?(-cubeNonUniformFormulaInv(-span_y_axis)):cubeNonUniformFormulaInv( span_y_axis );
        float dx = (span_x_axis < 0)?(-cubeNonUniformFormulaInv(-span_x_axis)):cubeNonUniformFormulaInv( span_x_axis );
        float dz = 1.0f;

        // Point on the cube face at distance 1 along the face axis. On face 0, corner (0, 0) gives
        // dx = dy = −1, so (1, 1, −1), normalized to (0.577, 0.577, −0.577); the face center gives
        // (0, 0, −1).
        position[0] = x_axis[0] * dx + y_axis[0] * dy + del_axis[0] * dz;
        position[1] = x_axis[1] * dx + y_axis[1] * dy + del_axis[1] * dz;
        position[2] = x_axis[2] * dx + y_axis[2] * dy + del_axis[2] * dz;

        normalize(position);

        return position;
    }

    private boolean TruncatedPyramidMapping(int width, int height, int borderSize, float extParams, float vacantRatio) {
        // Width holds two squares plus 4·borderSize and height one square plus 2·borderSize. For
        // example, 2064×1032 with border 4 gives 1024×1024.
        int validWidth = (width - borderSize*4)/2;
        int validHeight = height - borderSize*2;
        // On a mismatch no buffers are built, and initProjection reports failure.
        if (validWidth != validHeight) {
            Log.i("vr", "Unsupported truncated_pyramid video size: " + validWidth + "x" + validHeight);
            return false;
        }

        // Pixel origin of each square's valid area: 2·borderSize from the left edge, and the
        // frame's horizontal middle. For 2064×1032 with border 4 these are (8, 4) and (1032, 4).
        int offset_pixel[][] = new int[][] {{borderSize*2, borderSize}, {width/2, borderSize}};
        int totalGridCount = mGridSize[0][0]*mGridSize[0][1] + mGridSize[1][0]*mGridSize[1][1];
        mSphereVexCoords = new float[totalGridCount*12];
        mSphereVexCoordsUsing = new float[totalGridCount * 12];
        mSphereTexCoords = new float[totalGridCount*8];
        mSphereTriangles = new short[totalGridCount*6];

        int ver = 0;
        int pos = 0;
        int idx = 0;
        short off = 0;

        float verTemp[][] = new float[4][];

        for (int r = 0; r < 2; r++) {
            final int grid_x_count = mGridSize[r][0];
            final int grid_y_count = mGridSize[r][1];
            double width_ratio = 1f/grid_x_count;
            double height_ratio = 1f/grid_y_count;

            for (int h = 0; h < grid_y_count; h++) {
                for (int w = 0; w < grid_x_count; w++) {
                    float xMin = (float)(w * width_ratio);
                    float yMin = (float)(h * height_ratio);

                    float texTemp[][] = new float[4][];
                    // Corners go in the order (min, min), (min, max), (max, max), (max, min); the
                    // position layout and the triangle split below rely on it.
                    texTemp[0] = new float[] {xMin, yMin};
                    texTemp[1] = new float[] {xMin, (float)(yMin + height_ratio)};
                    texTemp[2] = new float[] {(float)(xMin + width_ratio), (float)(yMin + height_ratio)};
                    texTemp[3] = new float[] {(float)(xMin + width_ratio), yMin};

                    mSphereTexCoords[pos + 1] = (texTemp[0][1] * validHeight + offset_pixel[r][1])/height;
                    mSphereTexCoords[pos + 3] = (texTemp[1][1] * validHeight + offset_pixel[r][1])/height;
                    mSphereTexCoords[pos + 5] = (texTemp[2][1] * validHeight + offset_pixel[r][1])/height;
                    mSphereTexCoords[pos + 7] = (texTemp[3][1] * validHeight + offset_pixel[r][1])/height;

                    // u is flipped as 1 − u, so the frame is read mirrored horizontally. For
                    // region 1 at t = (0, 0) in 2064×1032: u = 1 − 1032/2064 = 0.5 and v = 4/1032.
                    mSphereTexCoords[pos + 0] = 1f - (texTemp[0][0] * validWidth + offset_pixel[r][0])/width;
                    mSphereTexCoords[pos + 2] = 1f - (texTemp[1][0] * validWidth + offset_pixel[r][0])/width;
                    mSphereTexCoords[pos + 4] = 1f - (texTemp[2][0] * validWidth + offset_pixel[r][0])/width;
                    mSphereTexCoords[pos + 6] = 1f - (texTemp[3][0] * validWidth + offset_pixel[r][0])/width;

                    // Texture coordinates must be written before this, since texture2vert rewrites
                    // region-0 texTemp entries in place; after it they would hold face-local
                    // values.
                    verTemp[0] = texture2vert( texTemp[0], r, extParams, vacantRatio );
                    verTemp[1] = texture2vert( texTemp[1], r, extParams, vacantRatio );
                    verTemp[2] = texture2vert( texTemp[2], r, extParams, vacantRatio );
                    verTemp[3] = texture2vert( texTemp[3], r, extParams, vacantRatio );

                    mSphereVexCoords[ver + 0] = verTemp[0][0];
                    mSphereVexCoords[ver + 1] = verTemp[0][1];
                    mSphereVexCoords[ver + 2] = verTemp[0][2];

                    mSphereVexCoords[ver + 3 + 0] = verTemp[1][0];
                    mSphereVexCoords[ver + 3 + 1] = verTemp[1][1];
                    mSphereVexCoords[ver + 3 + 2] = verTemp[1][2];

                    mSphereVexCoords[ver + 6 + 0] = verTemp[2][0];
                    mSphereVexCoords[ver + 6 + 1] = verTemp[2][1];
                    mSphereVexCoords[ver + 6 + 2] = verTemp[2][2];

                    mSphereVexCoords[ver + 9 + 0] = verTemp[3][0];
                    mSphereVexCoords[ver + 9 + 1] = verTemp[3][1];
                    mSphereVexCoords[ver + 9 + 2] = verTemp[3][2];

                    // Quads whose min corner lies in the top-left or bottom-right quarter split
                    // along corners 0–2, parallel to x = y. Others split along 1–3, parallel to x
                    // = 1 − y. These are the lines where revertPlanePos switches face, so triangle
                    // edges can follow the seams.
                    if (( (xMin < 0.5f) && (yMin < 0.5f) )
                            || ( (xMin > 0.5f) && (yMin > 0.5f) )) {
                        mSphereTriangles[idx + 0] = (short) (off + 0);
                        mSphereTriangles[idx + 1] = (short) (off + 1);
                        mSphereTriangles[idx + 2] = (short) (off + 2);
                        mSphereTriangles[idx + 3] = (short) (off + 2);
                        mSphereTriangles[idx + 4] = (short) (off + 3);
                        mSphereTriangles[idx + 5] = (short) (off + 0);
                    } else {
                        mSphereTriangles[idx + 0] = (short) (off + 3);
                        mSphereTriangles[idx + 1] = (short) (off + 0);
                        mSphereTriangles[idx + 2] = (short) (off + 1);
                        mSphereTriangles[idx + 3] = (short) (off + 1);
                        mSphereTriangles[idx + 4] = (short) (off + 2);
                        mSphereTriangles[idx + 5] = (short) (off + 3);
                    }

                    pos += 8;
                    ver += 12;
                    idx += 6;
                    // off counts vertices; it ends at 10240, so every index fits in a short.
                    off += 4;
                }
            }
        }

        // Direct buffers in native order with position reset to 0, so reads start at the first
        // element.
        ByteBuffer tempsTexCoords = ByteBuffer.allocateDirect(mSphereTexCoords.length * 4);
        tempsTexCoords.order(ByteOrder.nativeOrder());
        FloatBuffer vertexTexCoords = tempsTexCoords.asFloatBuffer();
        vertexTexCoords.put(mSphereTexCoords);
        ((Buffer) vertexTexCoords).position(0);
        setTextureBuffer(vertexTexCoords);

        ByteBuffer tempIndices = ByteBuffer.allocateDirect(mSphereTriangles.length * 2);
        tempIndices.order(ByteOrder.nativeOrder());
        ShortBuffer indexBuffer = tempIndices.asShortBuffer();
        indexBuffer.put(mSphereTriangles);
        ((Buffer) indexBuffer).position(0);
        setIndexBuffer(indexBuffer, mSphereTriangles.length);

        // The buffer gets a copy scaled to radius 2; mSphereVexCoords stays on the unit sphere,
        // and rendering rotates and scales it the same way.
        for (int i = 0; i < mSphereVexCoords.length; i++) {
            mSphereVexCoordsUsing[i] = mSphereVexCoords[i] * 2f;
        }
        ByteBuffer tempsVexCoords = ByteBuffer.allocateDirect(mSphereVexCoordsUsing.length * 4);
        tempsVexCoords.order(ByteOrder.nativeOrder());
        FloatBuffer vertexCoords = tempsVexCoords.asFloatBuffer();
        vertexCoords.put(mSphereVexCoordsUsing);
        ((Buffer) vertexCoords).position(0);
        setVertexBuffer(vertexCoords);
        return true;
    }

    private void TruncatedPyramidRendering(float longitude, float latitude) {
        int totalGridCount = mGridSize[0][0]*mGridSize[0][1] + mGridSize[1][0]*mGridSize[1][1];

        int verCount = totalGridCount*12;
        // verCount is a float count equal to the array length, so every vertex is rotated. The
        // source is always the unrotated array, so rotations do not pile up.
        rotate(mSphereVexCoords, mSphereVexCoordsUsing, latitude, longitude, verCount);
        // Scales the rotated unit sphere to radius 2, as the unrotated buffer is.
        for (int i = 0; i < mSphereVexCoordsUsing.length; i++) {
            mSphereVexCoordsUsing[i] *= 2f;
        }
        // Each stream change allocates a fresh direct buffer that replaces the previous one.
        ByteBuffer tempsVexCoords = ByteBuffer.allocateDirect(mSphereVexCoordsUsing.length * 4);
        tempsVexCoords.order(ByteOrder.nativeOrder());
        FloatBuffer vertexCoords = tempsVexCoords.asFloatBuffer();
        vertexCoords.put(mSphereVexCoordsUsing);
        ((Buffer) vertexCoords).position(0);
        setVertexBuffer(vertexCoords);
    }
}
