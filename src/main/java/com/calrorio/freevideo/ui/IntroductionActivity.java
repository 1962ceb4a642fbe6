package com.calrorio.freevideo.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.calrorio.freevideo.data.VideoEntity;

import java.util.ArrayList;

/**
 * Plays a highlight clip: the "video_url" with its "video_title", handed to the short-video player
 * as a one-page list.
 */
public class IntroductionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<VideoEntity> videos = new ArrayList<>();
        videos.add(new VideoEntity(getIntent().getStringExtra("video_title"), getIntent().getStringExtra("video_url")));
        VideoPlayerActivity.startVideoPlayerActivity(this, videos, 0);
        // Finished at once, so leaving the player does not land on this empty screen. Missing
        // extras reach the player as null.
        finish();
    }
}
