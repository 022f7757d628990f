/*
 * The video is a raw resource played through a VideoView and addressed by an android.resource URI
 * built from the package name and the resource id. Skipping, completion and playback errors all
 * end in finish.
 */
package com.drareza.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.VideoView;

import com.drareza.R;
import com.drareza.base.component.BaseAppActivity;

/**
 * The guide video, opened by WelcomeActivity over HomeActivity on the first pass. It closes when
 * the video ends, fails or is skipped, which leaves the home screen showing.
 */
public class VideoActivity extends BaseAppActivity {

    @Override
    protected int getContentViewId() {
        return R.layout.act_video;
    }

    @Override
    protected void init() {
        VideoView videoView = (VideoView) findViewById(R.id.video_view);
        findViewById(R.id.video_tv_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                finish();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                // Returning true marks the error as handled, so VideoView shows no error dialog of
                // its own and the screen simply closes.
                finish();
                return true;
            }
        });
        // All listeners are set before the URI and start, so an early error or completion still
        // reaches them.
        videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.guide));
        videoView.start();
    }

    @Override
    public String getActivityName() {
        return VideoActivity.class.getSimpleName();
    }
}
