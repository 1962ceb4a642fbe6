/*
 * Builds a textured sphere mesh, or a band of one covering a given longitude and latitude range,
 * and tests where a transform puts the edges of that band on screen. initProjection builds once
 * per instance: it picks a grid size, fills the vertex, texture and index buffers through
 * generateSphere and, for a partial range, places probe points just outside the band through
 * generateEdgePoints. isOutRange then projects those probes with a caller's matrix to report which
 * borders reach the screen.
 */
package com.calrorio.player.projection;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class ERPProjection extends VRAbsProjection {
    /**
     * Reported by the getters; both stay 0 except the longitude, which becomes 90 after a
     * full-sphere build.
     */
    private float mOffsetLon;
    private float mOffsetLat;
    /**
     * Probes per side column and per top and bottom row, giving (16 + 128) * 2 = 288 probe points.
     */
    int mVEdgePoints;
    int mHEdgePoints;

    private float[] mSphereVexCoords; // X, Y, Z
    private float[] mSphereTexCoords; // S, T
    private short[] mSphereTriangles;
    private final int mGridSizeY; // Number of slices along the y-axis
    private float mLonRange;
    private float mLatRange;
    /**
     * Set after the first build so later initProjection calls keep that grid and do not scale
     * mNear again.
     */
    boolean mProjectionInited;
    /**
     * Probe X, Y, Z triples in order: row past +mLatRange/2, row past -mLatRange/2, column at the
     * start longitude, column past the end longitude; stays null after a full-sphere build.
     */
    private float[] mSphereVexCoordsInValid;

    public ERPProjection() {
        mProjectionInited = false;
        mGridSizeY = 75;
        mSphereVexCoordsInValid = null;
        mLonRange = 360f;
        mLatRange = 180f;
        mOffsetLon = 0;
        mOffsetLat = 0;
        mVEdgePoints = 16;
        mHEdgePoints = 128;
    }

    @Override
    public boolean initProjection(int screenWidth,int screenHeight,int filedIndex, float realLonRange, float realLatRange, int basicViewType) {
        super.initProjection(screenWidth,screenHeight,filedIndex, realLonRange, realLatRange,basicViewType);

        if(!mProjectionInited) {

            // Both ranges zero means a full 360 by 180 sphere: 75 latitude and 150 longitude
            // slices, and no probe points.
            if(realLonRange==0 && realLatRange == 0) {
                mOffsetLon = 90;
                int gridSizeY = 75; //纬度方向网格数
                generateSphere(18.0f, gridSizeY, gridSizeY * 2);
            }else{
                int gridSizeY = 75; //纬度方向网格数
                // Keeps grid cells square in degrees; for 180 by 90, gridSizeX = 75 * 180 / 90 =
                // 150.
                int gridSizeX = (int)(gridSizeY * realLonRange / realLatRange);
                mLonRange = realLonRange;
                mLatRange = realLatRange;
                mOffsetLon = 0;
                mOffsetLat = 0;
                // Scales mNear by the square root of full-sphere area over covered area; for 180
                // by 90 that is sqrt(64800 / 16200) = 2.
                mNear = (float) (mNear * Math.sqrt((360 * 180f) / (realLatRange * realLonRange)));
                generateSphere(18.0f, gridSizeY, gridSizeX);
                generateEdgePoints(18.0f);
            }
            mProjectionInited = true;
        }
        return true;
    }

    @Override
    public boolean updateProjection(int filed){
        return false;
    }

    @Override
    public int isOutRange(float[] matrix) {
        // Without probes no border test is possible, so 1 is returned.
        if(mSphereVexCoordsInValid == null)
            return 1;

        boolean hasValid = false;
        boolean hasInValid1 = false;
        boolean hasInValid2 = false;

        int i=0;
        int j=0;
        // i counts probes and j walks their floats three at a time; jumps set i one short because
        // the loop's i++ follows.
        for(;i<(mVEdgePoints+mHEdgePoints)*2;i++) {

            float fVexPosX = mSphereVexCoordsInValid[j++];
            float fVexPosY = mSphereVexCoordsInValid[j++];
            float fVexPosZ = mSphereVexCoordsInValid[j++];

            // Column-major matrix product keeping only x, y and w; z is not needed for the
            // on-screen test.
            float x = matrix[0] * fVexPosX + matrix[4] * fVexPosY + matrix[8] * fVexPosZ + matrix[12];
            float y = matrix[1] * fVexPosX + matrix[5] * fVexPosY + matrix[9] * fVexPosZ + matrix[13];
            float w = matrix[3] * fVexPosX + matrix[7] * fVexPosY + matrix[11] * fVexPosZ + matrix[15];

            x /= w; //透视分割
            y /= w;

            // A visible probe in the +mLatRange/2 row jumps straight to the side columns, so the
            // -mLatRange/2 row is then skipped and hasInValid2 stays false.
            if(i < mHEdgePoints) {
                if (x <= 1.0f && x >= -1.0f && y <= 1.0f && y >= -1.0f) {
                    i = mHEdgePoints * 2 - 1;  //跳到左右边缘点
                    j = mHEdgePoints * 2 * 3;  //左右边缘点的起始坐标
                    hasInValid1 = true;
                }
            }else if(i >= mHEdgePoints && i < mHEdgePoints*2) {
                if (x <= 1.0f && x >= -1.0f && y <= 1.0f && y >= -1.0f) {
                    i = mHEdgePoints * 2 - 1;  //跳到左右边缘点
                    j = mHEdgePoints * 2 * 3;  //左右边缘点的起始坐标
                    hasInValid2 = true;
                }
            }else if(i >= mHEdgePoints*2) {
                if (x <= 1.0f && x >= -1.0f && y <= 1.0f && y >= -1.0f) {
                    //如果投影到屏幕上，则说明模型至少有一部分在可视正方体区域内
                    i = (mVEdgePoints + mHEdgePoints) * 2 - 1;  //结束循环
                    j = (mVEdgePoints + mHEdgePoints) * 2 * 3;  //下一个点之后的坐标
                    hasValid = true;
                }
            }
        }

        // Results: 0 when no probe is on screen, 2 when a side probe or only the -mLatRange/2 row
        // is, 3 when the +mLatRange/2 row is and no side probe is.
        if(!hasInValid1 && !hasInValid2 && !hasValid)
            return 0;
        else if((hasInValid2 && !hasInValid1) || hasValid)
            return 2;
        else if((hasInValid1 && !hasInValid2) || hasValid)
            return 3;

        return 1;
    }

    private void generateEdgePoints(float radius) {
        // Probes sit 0.001 degrees outside the band and use the same X, Y, Z formulas as
        // generateSphere, so one lands on screen when the view reaches past the mesh edge.
        mSphereVexCoordsInValid = new float[(mHEdgePoints+mVEdgePoints)*2*3];
        int j = 0;
        for(int i=0;i<mHEdgePoints;i++) {
            //前上
            double angleLatitude = (mLatRange/2.0f + 0.1f/100) * (float) Math.PI / 180.0f;   //-90~90
            // Longitudes run 0, -step, ... with step = mLonRange / mHEdgePoints; for 180 degrees
            // and 128 probes the step is 1.40625 degrees and -mLonRange itself is left out.
            double angleLongitude = (- i*mLonRange/mHEdgePoints) * (float) Math.PI / 180.0f;  //0~360
            mSphereVexCoordsInValid[j++] = -radius * (float)(Math.cos(angleLongitude) * Math.cos(angleLatitude));     //X
            mSphereVexCoordsInValid[j++] = -radius * (float)(Math.sin(angleLatitude));         //Y
            mSphereVexCoordsInValid[j++] = radius * (float)(Math.sin(angleLongitude) * Math.cos(angleLatitude));     //Z
        }
        for(int i=0;i<mHEdgePoints;i++) {
            //前下
            double angleLatitude = (-mLatRange/2.0f - 0.1f/100) * (float) Math.PI / 180.0f;   //-90~90
            double angleLongitude = (- i*mLonRange/mHEdgePoints) * (float) Math.PI / 180.0f;  //0~360
            mSphereVexCoordsInValid[j++] = -radius * (float)(Math.cos(angleLongitude) * Math.cos(angleLatitude));     //X
            mSphereVexCoordsInValid[j++] = -radius * (float)(Math.sin(angleLatitude));         //Y
            mSphereVexCoordsInValid[j++] = radius * (float)(Math.sin(angleLongitude) * Math.cos(angleLatitude));     //Z
        }
        // Latitudes start at -mLatRange/2 and rise by mLatRange / mVEdgePoints, stopping one step
        // short of +mLatRange/2.
        for(int i=0;i<mVEdgePoints;i++) {
            //左
            double angleLatitude = (-mLatRange/2.0f + mLatRange*i/mVEdgePoints) * (float) Math.PI / 180.0f;   //-90~90
            // This is 0.001 degrees in radians, just past the start longitude 0 of the mesh, whose
            // longitudes run from 0 down to -mLonRange.
            double angleLongitude = 1.7453294e-05f;  //0.001度
            mSphereVexCoordsInValid[j++] = -radius * (float)(Math.cos(angleLongitude) * Math.cos(angleLatitude));     //X
            mSphereVexCoordsInValid[j++] = -radius * (float)(Math.sin(angleLatitude));         //Y
            mSphereVexCoordsInValid[j++] = radius * (float)(Math.sin(angleLongitude) * Math.cos(angleLatitude));     //Z
        }
        for(int i=0;i<mVEdgePoints;i++) {
            //右
            double angleLatitude = (-mLatRange/2.0f + mLatRange*i/mVEdgePoints) * (float) Math.PI / 180.0f;   //-90~90
            // This is 0.001 degrees past the far longitude edge -mLonRange, mirroring the left column.
            double angleLongitude = -(mLonRange + 0.1f/100) * (float) Math.PI / 180.0f;  //0~360
            mSphereVexCoordsInValid[j++] = -radius * (float)(Math.cos(angleLongitude) * Math.cos(angleLatitude));     //X
            mSphereVexCoordsInValid[j++] = -radius * (float)(Math.sin(angleLatitude));         //Y
            mSphereVexCoordsInValid[j++] = radius * (float)(Math.sin(angleLongitude) * Math.cos(angleLatitude));     //Z
        }
    }

    private void generateSphere(float radius, int gridSizeY, int gridSizeX) {
        float uStep = 1.0f / gridSizeX;
        float vStep = 1.0f / gridSizeY;

        // The extra row and column close the band's far edges; indices are cast to short, so the
        // vertex count must stay within 32768, e.g. 151 * 76 = 11476 for the full sphere.
        mSphereVexCoords = new float[(gridSizeX + 1) * (gridSizeY + 1) * 3];
        mSphereTexCoords = new float[(gridSizeX + 1) * (gridSizeY + 1) * 2];
        mSphereTriangles = new short[(gridSizeX + 1) * (gridSizeY + 1) * 6];

        float offsetLon = (mLonRange/360.0f);
        float offsetLat = (mLatRange/180.0f);

        int vexIndex = 0;
        int texIndex = 0;
        for (short vIndex = 0; vIndex <= gridSizeY; vIndex++) {
            // Longitude runs 0 down to -mLonRange and latitude -mLatRange/2 to +mLatRange/2; for
            // 180 degrees and gridSizeX 150, uIndex 75 gives -2π * 0.5 * 0.5 = -90 degrees.
            for (short uIndex = 0; uIndex <= gridSizeX; uIndex++) {
                // vexCoords
                double angleLongitude = -((float) (Math.PI * 2) * uIndex * uStep) * offsetLon; //0~360
                double angleLatitude = ((float) Math.PI * vIndex * vStep - (float) (Math.PI / 2)) * offsetLat;      //-90~90

                float cx = -(float) (Math.cos(angleLongitude) * Math.cos(angleLatitude));     //X
                float cy = -(float) (Math.sin(angleLatitude));         //Y
                float cz = (float) (Math.sin(angleLongitude) * Math.cos(angleLatitude));      //Z

                // Texture coordinates span 0 to 1 across the lattice, stretching the whole image
                // over whatever range the band covers.
                mSphereTexCoords[texIndex++] = uIndex * uStep;
                mSphereTexCoords[texIndex++] = vIndex * vStep;

                mSphereVexCoords[vexIndex++] = radius * cx;
                mSphereVexCoords[vexIndex++] = radius * cy;
                mSphereVexCoords[vexIndex++] = radius * cz;
           }
        }

        int index = 0;
        // Two triangles per cell from row-major numbers row * (gridSizeX + 1) + column; with
        // gridSizeX 150, cell (0,0) gives 0, 151, 1 and 1, 151, 152.
        for (short vIndex = 0; vIndex < gridSizeY; vIndex++) {
            for (short uIndex = 0; uIndex < gridSizeX; uIndex++) {
                mSphereTriangles[index++] = (short) (vIndex * (gridSizeX + 1) + uIndex);
                mSphereTriangles[index++] = (short) ((vIndex + 1) * (gridSizeX + 1) + uIndex);
                mSphereTriangles[index++] = (short) (vIndex * (gridSizeX + 1) + uIndex + 1);
                mSphereTriangles[index++] = (short) (vIndex * (gridSizeX + 1) + uIndex + 1);
                mSphereTriangles[index++] = (short) ((vIndex + 1) * (gridSizeX + 1) + uIndex);
                mSphereTriangles[index++] = (short) ((vIndex + 1) * (gridSizeX + 1) + uIndex + 1);
            }
        }

        // OpenGL reads direct buffers in native byte order; position(0) rewinds each after put so
        // reading starts at the first element.
        ByteBuffer byteBuf = ByteBuffer.allocateDirect(mSphereVexCoords.length * 4);
        byteBuf.order(ByteOrder.nativeOrder());
        FloatBuffer verBuf = byteBuf.asFloatBuffer();
        verBuf.put(mSphereVexCoords);
        verBuf.position(0);

        byteBuf = ByteBuffer.allocateDirect(mSphereTexCoords.length * 4);
        byteBuf.order(ByteOrder.nativeOrder());
        FloatBuffer texBuf = byteBuf.asFloatBuffer();
        texBuf.put(mSphereTexCoords);
        texBuf.position(0);

        byteBuf = ByteBuffer.allocateDirect(mSphereTriangles.length * 2);
        byteBuf.order(ByteOrder.nativeOrder());
        ShortBuffer indexBuf = byteBuf.asShortBuffer();
        indexBuf.put(mSphereTriangles);
        indexBuf.position(0);

        setVertexBuffer(verBuf);
        setTextureBuffer(texBuf);
        setIndexBuffer(indexBuf, mSphereTriangles.length);
    }

    @Override
    public float getOffsetLon() {
        return mOffsetLon;
    }

    @Override
    public float getOffsetLat() {
        return mOffsetLat;
    }
}
