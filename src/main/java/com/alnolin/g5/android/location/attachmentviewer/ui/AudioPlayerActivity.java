/*
 * Plays one audio url passed in the intent. startActivity packs the url and title as extras.
 * onCreate shows the title and prepares a MediaPlayer asynchronously, starting playback from the
 * prepared callback. onDestroy releases the player.
 */
package com.alnolin.g5.android.location.attachmentviewer.ui;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import android.widget.Toast;

import com.alnolin.g5.android.location.R;

import java.io.IOException;

/**
 * Plays an audio url while open, showing its title.
 */
public class AudioPlayerActivity extends AppCompatActivity {
    private MediaPlayer mediaPlayer;

    /**
     * The extra keys "url" and "title" are the ones onCreate reads back.
     */
    public static void startActivity(Context context, String url, String title) {
        Intent intent = new Intent(context, AudioPlayerActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_player);
        ((TextView) findViewById(R.id.audio_title)).setText(getIntent().getStringExtra("title"));

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        try {
            mediaPlayer.setDataSource(getIntent().getStringExtra("url"));
            // prepareAsync returns at once, and playing is only allowed after preparation, so
            // start is left to onPrepared.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            // Only setDataSource's IOException lands here; the player is then never prepared and
            // the screen keeps just the title.
            Toast.makeText(this, "无法播放", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the player's native resources whether or not it was prepared or playing.
        mediaPlayer.release();
        super.onDestroy();
    }
}
