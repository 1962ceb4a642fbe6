/*
 * Builds ERP, truncated-pyramid and cube meshes without a GL context and checks how they
 * initialise and how they report the view leaving them. The pyramid and cube checks compare a mesh
 * initialised at stream 0 with one initialised at stream 1 and then updated to 0, so the two
 * routes must give equal vertex buffers.
 */
package com.calrorio.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.opengl.Matrix;

import com.calrorio.player.projection.ERPProjection;
import com.calrorio.player.projection.SSCubeProjection;
import com.calrorio.player.projection.TrunPyramidProjection;
import com.calrorio.player.projection.VRAbsProjection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The VR meshes as VRRenderTexture sets them up: a stream's centre direction and the view's MVP. */
@RunWith(RobolectricTestRunner.class)
public class VRProjectionTest {
    /**
     * Centre pairs indexed by stream id: stream 0 at {90, 0}, stream 1 at {0, 0}; both meshes in a
     * comparison get the same table.
     */
    private static final int[][] CENTERS = {{90, 0}, {0, 0}};

    /** Initialised at streamId, or initialised at the other stream and then switched to it. */
    private static void assertInitTurnsLikeASwitch(VRAbsProjection atStream, VRAbsProjection switched,
            int width, int height) {
        atStream.setFovCenters(CENTERS);
        // The third argument is the stream to start at: 0 here, 1 for the mesh that is then
        // updated to 0.
        atStream.initProjection(width, height, 0, 0, 0, 4);
        switched.setFovCenters(CENTERS);
        switched.initProjection(width, height, 1, 0, 0, 4);
        switched.updateProjection(0);
        assertEquals(switched.getVertexBuffer(), atStream.getVertexBuffer());
    }

    @Test
    public void initAtStreamZeroTurnsTheMeshToItsCentre() {
        assertInitTurnsLikeASwitch(new TrunPyramidProjection(), new TrunPyramidProjection(), 2064, 1032);
        assertInitTurnsLikeASwitch(new SSCubeProjection(), new SSCubeProjection(), 1000, 1000);
    }

    @Test
    public void truncatedPyramidRejectsViewsThatAreNotSquare() {
        TrunPyramidProjection projection = new TrunPyramidProjection();
        projection.setFovCenters(CENTERS);
        // 1920 × 1080 is refused, and a mesh that failed to initialise refuses updates too.
        assertFalse(projection.initProjection(1920, 1080, 0, 0, 0, 4));
        assertFalse(projection.updateProjection(1));
    }

    @Test
    public void partialSphereEdgeShowsWhenTheViewReachesItsFarLongitude() {
        ERPProjection erp = new ERPProjection();
        erp.initProjection(1920, 960, 0, 120, 60, 0);
        // The mesh spans longitudes 0 to -120; a yaw of 30 degrees centres the -120 edge.
        float[] proj = new float[16];
        float[] view = new float[16];
        float[] mvp = new float[16];
        // Projection from the mesh's near plane out to 100, times a 30° yaw about y, so the
        // rotation applies to vertices first; the expected 2 is what isOutRange returns for this
        // edge.
        Matrix.frustumM(proj, 0, -1, 1, -1, 1, erp.getNear(), 100.0f);
        Matrix.setRotateM(view, 0, 30, 0, 1, 0);
        Matrix.multiplyMM(mvp, 0, proj, 0, view, 0);
        assertEquals(2, erp.isOutRange(mvp));
    }
}
