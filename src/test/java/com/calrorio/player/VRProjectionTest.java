package com.calrorio.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.calrorio.player.projection.SSCubeProjection;
import com.calrorio.player.projection.TrunPyramidProjection;
import com.calrorio.player.projection.VRAbsProjection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The VR meshes as VRRenderTexture sets them up: a stream's centre direction and the view's MVP. */
@RunWith(RobolectricTestRunner.class)
public class VRProjectionTest {
    private static final int[][] CENTERS = {{90, 0}, {0, 0}};

    /** Initialised at streamId, or initialised at the other stream and then switched to it. */
    private static void assertInitTurnsLikeASwitch(VRAbsProjection atStream, VRAbsProjection switched,
            int width, int height) {
        atStream.setFovCenters(CENTERS);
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
        assertFalse(projection.initProjection(1920, 1080, 0, 0, 0, 4));
        assertFalse(projection.updateProjection(1));
    }
}
