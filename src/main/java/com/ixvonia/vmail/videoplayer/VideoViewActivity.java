package com.ixvonia.vmail.videoplayer;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.ixvonia.vmail.BaseActivity;
import com.ixvonia.vmail.C;
import com.ixvonia.vmail.R;

/**
 * Plays the video address given under C.VIDEO_URL with the standard media controls.
 */
public class VideoViewActivity extends BaseActivity {

    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDarkFullScreen();
        setContentView(R.layout.activity_video_view);

        // The extra is required: the check below calls contains() on it directly.
        String url = getIntent().getStringExtra(C.VIDEO_URL);
        // A value without "http" is a path relative to the CDN, as MailActivity treats thumbnails.
        if (!url.contains("http"))
            url = "https://cdn.example/" + url;

        videoView = findViewById(R.id.videoView);
        MediaController mediaController = new MediaController(this);
        // Anchored to the video so the controls show over it.
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        // Playback starts only once the source is prepared. The listener is set before
        // setVideoURI() so it is in place when preparation ends.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                videoView.start();
            }
        });
        videoView.setVideoURI(Uri.parse(url));
    }
}
