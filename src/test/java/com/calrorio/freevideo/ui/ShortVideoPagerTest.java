/*
 * Exercises the vertical short-video pager on VideoPlayerActivity against Robolectric's
 * MediaPlayer shadow. A media info provider records every data source set, so the list shows which
 * clip was loaded and how often. One test opens three clips at the middle one. It checks that only
 * the current page plays, that a clip loops, that taps toggle pause, that paging releases the page
 * left and that back leaves. pageOf and videoOf reach a page's VideoView through the RecyclerView
 * inside ViewPager2.
 */
package com.calrorio.freevideo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.calrorio.freevideo.Adapter.VideoPagerAdapter;
import com.calrorio.freevideo.R;
import com.calrorio.freevideo.data.VideoEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import xyz.doikki.videoplayer.player.BaseVideoView;
import xyz.doikki.videoplayer.player.VideoView;

/** The vertical short-video pager over Android's MediaPlayer, as Robolectric's shadow plays it. */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoPagerTest {

    /**
     * With the list opened at index 1, the first page shown plays the second clip and one page
     * down reaches the last.
     */
    private static final String[] CLIPS = {
            "https://media.example/clip/1.mp4", "https://media.example/clip/2.mp4", "https://media.example/clip/3.mp4"};

    @Test
    public void currentPagePlaysLoopsPausesOnTapAndBackLeaves() {
        // Each clip lasts 5 s and prepares at once; every data source set is recorded.
        List<DataSource> played = new ArrayList<>();
        // The provider is called once each time a source is set, so played.size() counts loads.
        // MediaInfo(5000, 0) means 5000 ms long with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(5000, 0);
        });
        ArrayList<VideoEntity> clips = new ArrayList<>();
        for (String url : CLIPS) {
            clips.add(new VideoEntity("精彩剪辑", url));
        }
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // This only starts an intent from the caller; the intent is read back from the caller's
        // shadow and built into the player.
        VideoPlayerActivity.startVideoPlayerActivity(caller, clips, 1);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        // One second of idling runs the posted prepare and start steps.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        ViewPager2 pager = player.findViewById(R.id.vp_video_list);
        assertEquals(ViewPager2.ORIENTATION_VERTICAL, pager.getOrientation());
        VideoView first = videoOf(pager, pager.getCurrentItem());
        assertEquals(BaseVideoView.STATE_PLAYING, first.getCurrentPlayState());
        // Only clip 2 was loaded, so the pages next to the current one set no source while the
        // pager showed it.
        assertEquals(List.of(DataSource.toDataSource(CLIPS[1])), played);

        // At the end the clip starts again from the beginning.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(BaseVideoView.STATE_PLAYING, first.getCurrentPlayState());
        assertEquals(DataSource.toDataSource(CLIPS[1]), played.get(played.size() - 1));
        // Two loads means one at the start and one at the loop, so looping sets the source again.
        assertEquals(2, played.size());

        // Each tap toggles playback: pause first, then resume.
        tap(player);
        assertEquals(BaseVideoView.STATE_PAUSED, first.getCurrentPlayState());
        tap(player);
        assertEquals(BaseVideoView.STATE_PLAYING, first.getCurrentPlayState());

        // The next page down plays the next clip; the page left is released.
        pager.setCurrentItem(pager.getCurrentItem() + 1, false);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        VideoView second = videoOf(pager, pager.getCurrentItem());
        assertEquals(BaseVideoView.STATE_PLAYING, second.getCurrentPlayState());
        assertEquals(DataSource.toDataSource(CLIPS[2]), played.get(played.size() - 1));
        // The page left returns to idle, its player released.
        assertEquals(BaseVideoView.STATE_IDLE, first.getCurrentPlayState());

        pageOf(pager, pager.getCurrentItem()).itemView.findViewById(R.id.iv_back).performClick();
        assertTrue(player.isFinishing());
        assertEquals(BaseVideoView.STATE_IDLE, second.getCurrentPlayState());
    }

    private static RecyclerView.ViewHolder pageOf(ViewPager2 pager, int position) {
        // ViewPager2's first child is its RecyclerView. The holder lookup returns null for a
        // position with no bound page, so only the current page is asked for here.
        return ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(position);
    }

    private static VideoView videoOf(ViewPager2 pager, int position) {
        // The cast relies on the pager's adapter being VideoPagerAdapter.
        return ((VideoPagerAdapter.VideoViewHolder) pageOf(pager, position)).mVideoView;
    }

    /** A single tap on the screen, confirmed once the double-tap time has passed. */
    private static void tap(Activity activity) {
        long now = SystemClock.uptimeMillis();
        // Down and up 50 ms apart at the same point make one tap.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 400, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 200, 400, 0));
        // Idling 500 ms passes the platform's 300 ms double-tap timeout, so the gesture is
        // delivered as a confirmed single tap.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }
}
