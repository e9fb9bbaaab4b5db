/*
 * Plays one video url from the intent's "url" extra in a VideoView, starting right after the uri
 * is set and stopping playback when the activity is destroyed.
 */
package com.alnolin.g5.android.location.attachmentviewer.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.VideoView;

import com.alnolin.g5.android.location.R;

/**
 * Plays a video url while open.
 */
public class VideoPlayerActivity extends AppCompatActivity {
    private VideoView videoView;

    public static void startActivity(Context context, String url) {
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        videoView = findViewById(R.id.video);
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
        // VideoView keeps start as its target state and begins playing once the video is prepared,
        // so calling it right after setting the uri works.
        videoView.start();
    }

    @Override
    protected void onDestroy() {
        // Stops and releases the view's player so the stream is not held after the screen is gone.
        videoView.stopPlayback();
        super.onDestroy();
    }
}
