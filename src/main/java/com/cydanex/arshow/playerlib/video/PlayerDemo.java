/*
 * Plays the video named by the intent extra full-screen in a plain VideoView and closes when
 * playback completes, handing control back to the activity that started it.
 */
package com.cydanex.arshow.playerlib.video;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Window;
import android.widget.VideoView;

/**
 * 全屏播放 extra "videopath" 指定的视频，播放结束即关闭
 */
public class PlayerDemo extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // No result is set, so a caller that used startActivityForResult receives
                // RESULT_CANCELED.
                finish();
            }
        });
        videoView.setVideoPath(getIntent().getStringExtra("videopath"));
        videoView.start();
    }
}
