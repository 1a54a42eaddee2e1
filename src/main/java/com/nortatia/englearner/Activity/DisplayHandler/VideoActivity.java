/*
 * Plays one video full-screen in a VideoView with a MediaController attached, starting as soon as
 * the screen is created.
 */
package com.nortatia.englearner.Activity.DisplayHandler;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the video at the URL or path given in the extra "videoPath".
 */
public class VideoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);

        MediaController mediaController = new MediaController(this);
        // Anchoring places the playback controls over the video view.
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("videoPath")));
        // start is called before the video is prepared; VideoView begins playing once it is ready.
        videoView.start();
    }
}
