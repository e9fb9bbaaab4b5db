/*
 * Tests the attachment pager with one page per kind of loader, image, audio, video and file, all
 * pointing at the test server's HTTP port. Setup copies a drawable into the server's file folder
 * so the image url resolves. It builds a ViewPager in a bare FragmentActivity and keeps every page
 * alive, so all four fragments exist. Each test then reads views from a page by index and checks
 * what that page's loader did.
 */
package com.alnolin.g5.android.location.attachmentviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.alnolin.g5.android.location.AppTestCase;
import com.alnolin.g5.android.location.R;
import com.alnolin.g5.android.location.attachmentviewer.loader.DefaultAudioLoader;
import com.alnolin.g5.android.location.attachmentviewer.loader.DefaultFileLoader;
import com.alnolin.g5.android.location.attachmentviewer.loader.DefaultVideoLoader;
import com.alnolin.g5.android.location.attachmentviewer.loader.MediaLoader;
import com.alnolin.g5.android.location.attachmentviewer.loader.PicassoImageLoader;
import com.alnolin.g5.android.location.attachmentviewer.model.MediaAttachment;
import com.alnolin.g5.android.location.attachmentviewer.ui.AudioPlayerActivity;
import com.alnolin.g5.android.location.attachmentviewer.ui.VideoPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

/**
 * Relies on AppTestCase for the running server, the config pointing at it and the files folder
 * created before each test.
 */
public class ScreenSlidePagerAdapterTest extends AppTestCase {
    private FragmentActivity activity;
    private List<Fragment> pages;
    private String media;

    @Before
    public void showPages() throws Exception {
        // The image url goes through /upgrade/doUpgrade?file=photo.png, so the file must sit in
        // the folder the server was given; any PNG from the resources will do.
        Files.copy(Paths.get("src/main/res/drawable/ic_download.png"), new File(files, "photo.png").toPath());
        // The audio, video and file urls share this prefix; nothing is copied for them, since
        // their pages only open players or a download.
        media = "http://127.0.0.1:" + server.httpPort() + "/media/";
        List<MediaLoader> loaders = Arrays.asList(
                new PicassoImageLoader(new MediaAttachment(config().getServerURL() + "/upgrade/doUpgrade?file=photo.png", null, "照片")),
                new DefaultAudioLoader(new MediaAttachment(media + "song.mp3", null, "录音")),
                new DefaultVideoLoader(new MediaAttachment(media + "clip.mp4", null, null)),
                new DefaultFileLoader(new MediaAttachment(media + "report.pdf", null, null)));

        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).create();
        activity = controller.get();
        ViewPager pager = new ViewPager(activity);
        pager.setId(View.generateViewId());
        // The offscreen limit equals the number of loaders, so the pager creates all four
        // fragments at once. With the default limit of 1, pages 2 and 3 would not exist while page
        // 0 is current.
        pager.setOffscreenPageLimit(loaders.size());
        activity.setContentView(pager);
        pager.setAdapter(new ScreenSlidePagerAdapter(activity.getSupportFragmentManager(), loaders, true));
        // Resuming and showing the activity lets the pager lay out and add its fragments; idle
        // then runs those transactions before getFragments is read.
        controller.start().resume().visible();
        idle();
        // The index lookups below take this list's order as the page order.
        pages = activity.getSupportFragmentManager().getFragments();
    }

    /**
     * Looks the id up in one page's own view, since every page inflates the same layout and the
     * ids repeat across pages.
     */
    private View view(int page, int id) {
        return pages.get(page).getView().findViewById(id);
    }

    /**
     * Clicks the page's play button and checks the recorded intent. The url check expects song.mp3
     * for page 1 and clip.mp4 otherwise, so only pages 1 and 2 fit. The returned intent is then
     * used to launch the player itself.
     */
    private Intent playerOf(int page, Class<?> player) {
        view(page, R.id.playButton).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(media + (page == 1 ? "song.mp3" : "clip.mp4"), intent.getStringExtra("url"));
        assertEquals(player.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void imagePageLoadsThroughPicasso() throws Exception {
        // Picasso loads on its own threads and posts the result back, so await polls until the
        // success callback has hidden the progress view.
        await(() -> view(0, R.id.progress).getVisibility() == View.GONE);

        assertEquals(View.GONE, view(0, R.id.playButton).getVisibility());
    }

    @Test
    public void audioAndVideoPagesOpenTheirPlayers() throws Exception {
        // Robolectric's media player plays only what the host has registered.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(media + "song.mp3"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // setup creates the player from the recorded intent; idle then runs the prepared callback,
        // which starts playback.
        AudioPlayerActivity audio = Robolectric.buildActivity(AudioPlayerActivity.class, playerOf(1, AudioPlayerActivity.class)).setup().get();
        idle();
        assertEquals("录音", ((TextView) audio.findViewById(R.id.audio_title)).getText().toString());
        // Reads the private player field by reflection to check its source and state.
        MediaPlayer player = (MediaPlayer) field(AudioPlayerActivity.class, "mediaPlayer").get(audio);
        assertEquals(DataSource.toDataSource(media + "song.mp3"), shadowOf(player).getDataSource());
        // True only after onPrepared has called start, which confirms that the asynchronous
        // preparation finished.
        assertTrue(player.isPlaying());

        VideoPlayerActivity video = Robolectric.buildActivity(VideoPlayerActivity.class, playerOf(2, VideoPlayerActivity.class)).setup().get();
        ShadowVideoView videoView = shadowOf((VideoView) video.findViewById(R.id.video));
        assertEquals(media + "clip.mp4", videoView.getVideoURIString());
        // START is the state the shadow records once start has been called, whether or not any
        // video has loaded.
        assertEquals(ShadowVideoView.START, videoView.getCurrentVideoState());
    }

    @Test
    public void filePageEnqueuesADownload() {
        // The file page's play button enqueues a download instead of opening a player.
        view(3, R.id.playButton).performClick();

        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one request: the click enqueued one download and nothing else did.
        assertEquals(1, shadowOf(manager).getRequestCount());
        assertEquals(media + "report.pdf", shadowOf(shadowOf(manager).getRequest(0)).getUri().toString());
        // The destination path ends with the url's last path segment, so the download is named
        // after the file in the url.
        assertTrue(shadowOf(shadowOf(manager).getRequest(0)).getDestination().getPath().endsWith("report.pdf"));
    }
}
