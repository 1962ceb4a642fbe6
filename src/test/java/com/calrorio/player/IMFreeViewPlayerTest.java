/*
 * Drives an IMFreeViewPlayer through its public calls, its touch handler and its renderer's GL
 * callbacks, and checks what reaches the app's listeners. setUp wires the listeners, hands prepare
 * and start to the surface and prepared callbacks, and runs the main looper so the engine's posted
 * events arrive before any test body. Time is the Robolectric main-looper clock: idleFor moves it
 * ahead and runs what falls due, which is how positions, completion and switches are reached. The
 * two sensor tests instead open a real local socket and wait in real time.
 */
package com.calrorio.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.opengl.GLES30;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;

import com.calrorio.freeview.player.FVMediaPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * IMFreeViewPlayer on a GLSurfaceView with the app's type and the stand-in engine. GL calls are
 * no-ops under Robolectric and the GL thread gets no surface, so the tests drive the renderer's
 * callbacks themselves, as the GL thread would.
 */
@RunWith(RobolectricTestRunner.class)
public class IMFreeViewPlayerTest {
    /**
     * The view whose player and renderer every test except
     * rectAutoTrailFollowsMotionInTheLastColumn uses; its 1000 px width is the base of the drag
     * arithmetic.
     */
    private GLSurfaceView mView;
    private FVRender mRender;
    private IMFreeViewPlayer mPlayer;
    /**
     * Listener events, recorded as text in the order they arrive; an error carries what, detail
     * and action so a split code can be checked.
     */
    private final List<String> mEvents = new ArrayList<>();
    /**
     * The extras of each MEDIA_RENDER report; the first test expects one per drawn frame.
     */
    private final List<Bundle> mRenders = new ArrayList<>();

    @Before
    public void setUp() {
        mView = new GLSurfaceView(RuntimeEnvironment.getApplication());
        // 1000 × 500, so a 100 px drag is a tenth of the width and y = 250 is the middle row.
        mView.layout(0, 0, 1000, 500);
        mPlayer = new IMFreeViewPlayer(mView, IMFreeViewPlayer.FVVideoType.FV_VIDEO_IBR_MULTIPLY_STREAMS,
                "http://localhost:8080/live/a.m3u8");
        // The player's FVRender, read from GLSurfaceView's private field so the test can call its
        // callbacks.
        mRender = ReflectionHelpers.getField(mView, "mRenderer");
        // As the app does: prepare once the decoder surface exists, start once prepared.
        prepareOnSurfaceReady(mPlayer);
        // Every listener is set before onSurfaceCreated below, after which the first prepared
        // event is expected, so that event is heard.
        mPlayer.setOnPreparedListener(mp -> {
            mEvents.add("prepared");
            mPlayer.start();
        });
        mPlayer.setOnSeekCompletionListener(mp -> mEvents.add("seek"));
        mPlayer.setOnCompletionListener(mp -> mEvents.add("completion"));
        mPlayer.setOnErrorListener((mp, what, detail, action) -> {
            mEvents.add("error " + what + " " + detail + " " + action);
            return true;
        });
        mPlayer.setOnViewportStateListener((mp, reach) -> mEvents.add("boundary"));
        mPlayer.setSQMCallback((what, extras) -> {
            if (what == IMFreeViewPlayer.MEDIA_RENDER) mRenders.add(extras);
        });
        // Called as the GL thread would; idle() then runs what the engine posted to the main
        // looper, so prepared, and the start it triggers, happen here.
        mRender.onSurfaceCreated(null, null);
        idle();
    }

    /**
     * Prepares synchronously once the decoder surface exists; size changes are ignored.
     */
    private static void prepareOnSurfaceReady(IMFreeViewPlayer player) {
        player.setOnSurfaceListener(new IMFreeViewPlayer.OnSurfaceListener() {
            @Override
            public void onSurfaceReady(Surface surface) {
                player.prepareSync();
            }

            @Override
            public void onSurfaceChanged(int width, int height) {
            }
        });
    }

    /**
     * Runs the main-looper tasks already due without moving the clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Moves SystemClock ahead by ms and runs each task that falls due on the way, which drives the
     * engine's position and delayed events.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * The current engine; a stream switch or a reopen after an error replaces it, so callers fetch
     * it at each use.
     */
    private FVMediaPlayer engine() {
        return mPlayer.getPlayer();
    }

    /**
     * Sends one event at (x, 250) straight to the touch handler and recycles it afterwards, so the
     * handler must not keep the event.
     */
    private void touch(int action, float x) {
        MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 250, 0);
        mPlayer.handleOnTouch(mView, e);
        e.recycle();
    }

    @Test
    public void playsRendersPausesSeeksAndCompletes() {
        assertEquals(List.of("prepared"), mEvents);
        assertTrue(mPlayer.isPlaying());

        // Gives the renderer a size before the first draw, which is expected to report one
        // MEDIA_RENDER bundle.
        mRender.onSurfaceChanged(null, 1280, 720);
        mRender.onDrawFrame(null);
        assertEquals(1, mRenders.size());
        // Viewpoint 0.5 of 8 cameras shows camera 4.
        assertEquals(4.0f, mRenders.get(0).getFloat(IMFreeViewPlayer.BUNDLE_RENDER_VIEW_POS), 0);

        // 1000 ms played at speed 1; after pause the position stays 1000 however far the clock
        // runs.
        idleFor(1000);
        mPlayer.pause();
        long paused = mPlayer.getCurrentPosition();
        idleFor(1000);
        assertFalse(mPlayer.isPlaying());
        assertEquals(1000, paused);
        assertEquals(paused, mPlayer.getCurrentPosition());

        // Seeking while paused to 58000 leaves 2000 ms: start schedules completion at (60000 −
        // 58000) / 1 = 2000 ms, so 1999 ms brings only the seek event, one more brings completion,
        // and the position ends at the 60000 ms duration.
        mPlayer.seekTo(58000);
        mPlayer.start();
        idleFor(1999);
        assertEquals(List.of("prepared", "seek"), mEvents);
        idleFor(1);
        assertEquals(List.of("prepared", "seek", "completion"), mEvents);
        assertEquals(mPlayer.getDuration(), mPlayer.getCurrentPosition());
    }

    @Test
    public void switchesViewpointByCallsAndByDrag() {
        // 0.5 + 0.2 = 0.7.
        mPlayer.switchView(0.2f);
        assertEquals(0.7f, mPlayer.getCurrentViewport(), 1e-6);
        // 1.5 clamps to 1.0; the engine reports running past the end as an info event it posts, so
        // idle() must run before the boundary listener hears it.
        mPlayer.switchToViewport(1.5f);
        idle();
        assertEquals(1.0f, mPlayer.getCurrentViewport(), 0);
        assertEquals("boundary", mEvents.get(mEvents.size() - 1));
        // The stream layout has 3 key views spread over [0, 1], so index 1 is 1 / (3 − 1) = 0.5.
        assertEquals(3, mPlayer.getKeyViewCount());
        assertEquals(0, mPlayer.switchToKeyView(1, false));
        assertEquals(0.5f, mPlayer.getCurrentViewport(), 0);

        // A one-finger drag of 100 px over the 1000 px view switches by 0.1 at zoom 1 ...
        touch(MotionEvent.ACTION_DOWN, 500);
        // Moving left by 100 px raises the viewpoint: 0.5 + 0.1 = 0.6.
        touch(MotionEvent.ACTION_MOVE, 400);
        touch(MotionEvent.ACTION_UP, 400);
        assertEquals(0.6f, mPlayer.getCurrentViewport(), 1e-6);
        // ... and pans the zoom window instead once zoomed in.
        mPlayer.setZoomSize(2.0f);
        // No ACTION_UP ends this second drag; the checks are taken mid-gesture.
        touch(MotionEvent.ACTION_DOWN, 500);
        touch(MotionEvent.ACTION_MOVE, 400);
        assertEquals(0.6f, mPlayer.getCurrentViewport(), 1e-6);
        // The zoom info reads as size, then the window centre's x and y; only x moved, from 0.5 to
        // 0.6, while the viewpoint stayed.
        assertArrayEquals(new float[] {2.0f, 0.6f, 0.5f}, mPlayer.getZoomInfo(), 1e-6f);
    }

    @Test
    public void simpleDibrHalvesTheDragStepOnceHoweverManyPlayersFollow() {
        // Sensitivity 0.5 scales the drag step before the simple-DIBR halving.
        mPlayer.setSwitchViewSensitivity(0.5f);
        // The engine reads the layout from the stream; these streams are simple DIBR.
        mPlayer.setOnPreparedListener(mp -> {
            ((FVMediaPlayer) mp).nativeGetExtVideoParam().is_simple_dibr = true;
            mPlayer.start();
        });
        // Each pass switches to a new engine; the step must be 0.1 × 0.5 × 0.5 = 0.025 after both,
        // not 0.0125 after the second, so the halving is applied once.
        for (int i = 0; i < 2; i++) {
            mPlayer.switchStream("http://localhost:8080/live/b.m3u8", 0, false);
            idle();
            float before = mPlayer.getCurrentViewport();
            touch(MotionEvent.ACTION_DOWN, 500);
            touch(MotionEvent.ACTION_MOVE, 400);
            touch(MotionEvent.ACTION_UP, 400);
            // 100 px of 1000 at half of 0.5
            assertEquals(0.025f, mPlayer.getCurrentViewport() - before, 1e-6);
        }
    }

    /**
     * The luma-difference counters the compute shader leaves: motion only in the last column. As
     * on a device, the mapped bytes are gone once the buffer is unmapped.
     */
    @Implements(GLES30.class)
    public static class ShadowLumaDiff {
        /**
         * Shared by both calls so unmapping can wipe the bytes the last map handed out.
         */
        private static ByteBuffer sMapped;

        @Implementation
        protected static Buffer glMapBufferRange(int target, int offset, int length, int access) {
            // Every counter is zero except the last 4-byte one, set to 500 in little-endian order.
            sMapped = ByteBuffer.allocate(length).order(ByteOrder.LITTLE_ENDIAN);
            sMapped.putInt(length - 4, 500);
            return sMapped;
        }

        @Implementation
        protected static boolean glUnmapBuffer(int target) {
            // Overwrites the whole buffer with zeros, so a reader that has not copied the counters
            // before unmapping sees none of them.
            sMapped.put(new byte[sMapped.capacity()], 0, sMapped.capacity());
            return true;
        }
    }

    @Test
    @Config(shadows = ShadowLumaDiff.class)
    public void rectAutoTrailFollowsMotionInTheLastColumn() {
        // A separate rectangular player on its own view, prepared and started by the same route as
        // setUp's.
        GLSurfaceView view = new GLSurfaceView(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 1000, 500);
        IMFreeViewPlayer rect = new IMFreeViewPlayer(view, IMFreeViewPlayer.FVVideoType.FV_VIDEO_RECT,
                "http://localhost:8080/live/rect.m3u8");
        FVRender render = ReflectionHelpers.getField(view, "mRenderer");
        prepareOnSurfaceReady(rect);
        rect.setOnPreparedListener(mp -> rect.start());
        render.onSurfaceCreated(null, null);
        idle();
        render.onSurfaceChanged(null, 1000, 500);
        // The zoom window's centre x before any frame is drawn.
        float start = rect.getZoomInfo()[1];
        // Drawing waits for 12 decoded frames; the trail eases in from the left edge, then
        // steers the zoom window right.
        for (int i = 0; i < 40; i++) {
            // Each pass marks a frame decoded, then draws, as the GL thread would after a
            // frame-available callback.
            render.onFrameAvailable(null);
            render.onDrawFrame(null);
        }
        assertTrue(rect.getZoomInfo()[1] > start);
    }

    @Test
    public void zoomWindowStaysInsideTheFrame() {
        // At zoom 1 the view matrix is the identity.
        assertArrayEquals(new float[] {1, 0, 0, 0, 1, 0, 0, 0, 1}, mRender.getViewMatrix(), 0);
        assertTrue(mRender.setZoomSize(2.0f));
        // Zoom 2 shows half the frame, centred: scale 0.5 and offset 0.25 map [0, 1] to [0.25,
        // 0.75] on both axes.
        assertArrayEquals(new float[] {0.5f, 0, 0.25f, 0, 0.5f, 0.25f, 0, 0, 1}, mRender.getViewMatrix(), 0);
        // With a half-width of 0.25 the centre can only lie in [0.25, 0.75]; the translation stops
        // at 0.75 for x and 0.25 for y, and the call returns false.
        assertFalse(mRender.zoomTranslate(1.0f, -1.0f));
        assertArrayEquals(new float[] {2.0f, 0.75f, 0.25f}, mRender.getZoomConfig(), 0);

        // The multi-stream texture allows twice the pinch maximum.
        assertFalse(mRender.setZoomSize(100.0f));
        assertEquals(2 * mRender.getPinchMaxScale(), mRender.getZoomSize(), 0);

        // Zooming about the view's top-left corner keeps the frame's top-left under it.
        mRender.resetOriginalZoom();
        mRender.startZoom(0.0, 0.0);
        mRender.zoom(2.0);
        assertArrayEquals(new float[] {2.0f, 0.25f, 0.25f}, mRender.getZoomConfig(), 0);

        // A minimum of 1.5 leaves the current 2.0 alone; only resetOriginalZoom moves to the new
        // 1.5, centred.
        mRender.setMinZoomRatio(1.5f);
        assertEquals(2.0f, mRender.getZoomSize(), 0);
        mRender.resetOriginalZoom();
        assertArrayEquals(new float[] {1.5f, 0.5f, 0.5f}, mRender.getZoomConfig(), 0);
    }

    @Test
    public void errorsSplitTheirCodeAndOneReopensTheSwitchedSource() {
        // 0x1B is 27; the expected text matches 27 >> 2 = 6 and 27 & 3 = 3 after the code 100.
        engine().reportError(100, 0x1B);
        idle();
        assertEquals("error 100 6 3", mEvents.get(mEvents.size() - 1));

        // Keeps the view; idleFor(5000) prepares the switched engine, starts it and plays 5000 ms.
        mPlayer.switchStream("http://localhost:8080/live/b.m3u8", 0, true);
        idleFor(5000);
        FVMediaPlayer before = engine();
        // This code makes the player reopen: a new engine on the switched source b, at the 5000 ms
        // already reached, since idle() does not move the clock.
        engine().reportError(10000014, 0);
        idle();
        assertNotSame(before, engine());
        assertEquals("http://localhost:8080/live/b.m3u8", engine().getDataSource());
        assertEquals(5000, mPlayer.getCurrentPosition());
        // The reopen is silent: the listener only hears the new source prepared.
        assertEquals(List.of("prepared", "error 100 6 3", "prepared", "prepared"), mEvents);
    }

    @Test
    public void switchRequestedDuringASwitchWaitsForIt() {
        // Moves the zoom window off centre so the reset after the switch shows.
        mRender.setMinZoomRatio(1.5f);
        mRender.zoomTranslate(0.1f, 0.1f);
        mEvents.clear();

        // c arrives while b's engine is still preparing; the engine stays on b until idle() lets b
        // finish, then c is opened.
        mPlayer.switchStream("http://localhost:8080/live/b.m3u8", 0, false);
        FVMediaPlayer switching = engine();
        mPlayer.switchStream("http://localhost:8080/live/c.m3u8", 0, false);
        assertSame(switching, engine());
        assertEquals("http://localhost:8080/live/b.m3u8", engine().getDataSource());

        // Only one prepared event reaches the listener for the two switches.
        idle();
        assertEquals("http://localhost:8080/live/c.m3u8", engine().getDataSource());
        assertEquals(List.of("prepared"), mEvents);
        // Not keeping the view puts the zoom window back in the middle.
        assertArrayEquals(new float[] {1.5f, 0.5f, 0.5f}, mPlayer.getZoomInfo(), 0);
    }

    @Test
    public void sensorMessageSplitOverTwoReadsSwitchesTheView() throws Exception {
        // Port 0 binds any free local port, which the player is given as its sensor server.
        try (ServerSocket server = new ServerSocket(0)) {
            mPlayer.setSensorServer("localhost", server.getLocalPort());
            // The connection is expected after this switch; accept below waits up to 5 s for it.
            mPlayer.switchStream("http://localhost:8080/live/a.m3u8", 0, true);
            idle();
            server.setSoTimeout(5000);
            Socket sensor = server.accept();
            // 64 ASCII bytes, the text padded with spaces, sent as 20 then 44 bytes 300 ms apart,
            // so the reader gets the message in two pieces and must join them.
            byte[] message = String.format("%-64s", "move: 60,0,0,0,0,0,0").getBytes(StandardCharsets.US_ASCII);
            OutputStream out = sensor.getOutputStream();
            out.write(message, 0, 20);
            out.flush();
            Thread.sleep(300);
            out.write(message, 20, 44);
            out.flush();
            // Polls in real time without idling the main looper, for at most 250 × 20 ms = 5 s,
            // until the viewpoint leaves 0.5.
            for (int i = 0; i < 250 && mPlayer.getCurrentViewport() == 0.5f; i++) {
                Thread.sleep(20);
            }
            // 60 / 600 at sensitivity 1.
            assertEquals(0.6f, mPlayer.getCurrentViewport(), 1e-6);
        }
    }

    @Test
    public void aSecondSwitchKeepsTheOneSensorConnection() throws Exception {
        try (ServerSocket server = new ServerSocket(0)) {
            mPlayer.setSensorServer("localhost", server.getLocalPort());
            // Both switches run with the sensor server set; one connection must reach it.
            for (int i = 0; i < 2; i++) {
                mPlayer.switchStream("http://localhost:8080/live/a.m3u8", 0, true);
                idle();
            }
            server.setSoTimeout(5000);
            server.accept();
            // A second accept within 500 ms would mean the second switch connected again; the
            // timeout shows it did not.
            server.setSoTimeout(500);
            assertThrows(SocketTimeoutException.class, server::accept);
        }
    }
}
