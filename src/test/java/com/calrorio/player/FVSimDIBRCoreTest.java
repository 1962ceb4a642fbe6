package com.calrorio.player;

import static org.junit.Assert.assertArrayEquals;

import com.calrorio.freeview.player.ExtVideoParam;
import com.calrorio.freeview.player.FVMediaPlayer;
import com.calrorio.freeview.player.SimDIBRParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The simple-DIBR blend's homographies; GL calls are no-ops under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class FVSimDIBRCoreTest {
    /** A translating rig: cameras side by side 0.1 apart, all facing a plane 10 ahead. */
    private static ExtVideoParam rig(int cameras) {
        ExtVideoParam param = new ExtVideoParam(cameras, 480, 540, 480, 540, 0, 1, cameras, 0, 1, 0, 0,
                1, 1, 0, 0, 0, 0, 0, 0, 2 | 4, 1, new float[] {0, 0, 10, 1, 0, 10, 0, 1, 10});
        for (int i = 0; i < cameras; i++) {
            param.setCameraCfg(i, 480, 540, 1, 0, 0, 0, -0.1 * i, 0, 0, 500, 0, 0);
            // Each camera's tile sits 480 px right of the one before, all in one row.
            param.setPictureMap(i, 480 * i, 0, 480, 540, i, 0, 0, 0);
        }
        return param;
    }

    @Test
    public void fullWeightOnATranslatingRigShowsTheSecondCameraAsIs() {
        FVSimDIBRCore core = new FVSimDIBRCore();
        // A two-camera layout comes first, so the core must replace what it sized for fewer
        // cameras; camera 2 exists only in the second layout.
        core.setExtVideoParam(rig(2));
        // The next stream has more cameras.
        core.setExtVideoParam(rig(3));
        core.setPlayer(new FVMediaPlayer() {
            @Override
            public synchronized SimDIBRParams nativeGetSimDIBRParams() {
                // Cameras 1 and 2, with all the weight on the second.
                return new SimDIBRParams(1, 2, 1.0f);
            }
        });
        core.runGLESComputerShader();
        // The homography into camera 2 is the identity.
        assertArrayEquals(new float[] {1, 0, 0, 0, 1, 0, 0, 0, 1},
                Arrays.copyOfRange(core.mFloatParams, 10, 19), 1e-6f);
    }
}
