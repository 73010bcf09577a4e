/*
 * Full-screen player for one video, given in the intent extras either as a URL or as a local file
 * path. onCreate sets the window to no title and full screen, builds a controller wired for share
 * and back, loads the source and starts playback half a second later. Stop, restart, back and
 * destroy suspend, resume or release playback through the shared VideoPlayerManager instead of the
 * local view.
 */
package com.android.audioedit.musicedit.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.android.audioedit.musicedit.R;
import com.android.audioedit.musicedit.util.ShareUtils;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import org.calravio.ycvideoplayerlib.controller.VideoPlayerController;
import org.calravio.ycvideoplayerlib.inter.listener.OnVideoControlListener;
import org.calravio.ycvideoplayerlib.manager.VideoPlayerManager;
import org.calravio.ycvideoplayerlib.player.VideoPlayer;

/**
 * 视频播放页面Activity
 */

public class VideoPlayActivity extends BaseActivity implements View.OnClickListener {
    public static final String VIDEO_FILE_PATH = "VIDEO_FILE_PATH";
    public static final String VIDEO_URL = "VIDEO_URL";

    private VideoPlayer videoPlayer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        getWindow().setNavigationBarColor(getNavigationBarColor());
        setContentView(R.layout.activity_play_video);

        videoPlayer = findViewById(R.id.nice_video_player);
        videoPlayer.setPlayerType(222);
        VideoPlayerController controller = new VideoPlayerController(this);
        controller.setLength(98000);
        controller.setTopPadding(0);
        controller.setTvAndAudioVisibility(false, false);
        controller.setTopVisibility(false);

        controller.setOnVideoControlListener(new OnVideoControlListener() {
            @Override
            public void onVideoControlClick(int controlCode) {
                // 2007: 分享
                if (controlCode == 2007){
                    send(videoPlayer.getUrl());
                }
            }
        });

        // Back from the controller pauses playback before the activity finishes.
        controller.setOnVideoBackListener(() -> {
            videoPlayer.pause();
            finish();
        });
        videoPlayer.setController(controller);
        videoPlayer.continueFromLastPosition(false);

        initData();
        // Playback is started 500 ms after setUp, by posting to the view's message queue.
        videoPlayer.postDelayed(new Runnable() {
            @Override
            public void run() {
                videoPlayer.start();
            }
        }, 500);
    }

    private void initData() {
        String path = getIntent().getStringExtra(VIDEO_FILE_PATH);
        String url = getIntent().getStringExtra(VIDEO_URL);
        // A URL takes precedence over a path; if both are empty, setUp is never called before the
        // delayed start.
        if (!TextUtils.isEmpty(url)){
            videoPlayer.setUp(url, null);
        } else if (!TextUtils.isEmpty(path)) {
            videoPlayer.setUp("file:///"+path,null);
        }
    }


    @Override
    protected void setStatusBar() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.color_main_background)
                .init();
    }

    protected int getNavigationBarColor() {
        return ContextCompat.getColor(this, R.color.color_main_background);
    }


    private void send(String path){
        List<String> list = new ArrayList<>();
        list.add(path);
        // The single path is shared as a one-item list, with an empty string as the second
        // argument.
        ShareUtils.shareMedias(VideoPlayActivity.this,"",list);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Playback is suspended on stop and resumed in onRestart.
        VideoPlayerManager.instance().suspendVideoPlayer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The status bar colour is switched from the main background to the text-view colour as
        // the activity goes away, and the player is then released.
        ImmersionBar.with(this)
                .statusBarColor(R.color.color_text_view)
                .init();
        VideoPlayerManager.instance().releaseVideoPlayer();
    }

    @Override
    public void onBackPressed() {
        // If the manager reports that it handled back, the activity stays open; otherwise the
        // player is released before the default back handling.
        if (VideoPlayerManager.instance().onBackPressed()) return;
        VideoPlayerManager.instance().releaseVideoPlayer();
        super.onBackPressed();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        VideoPlayerManager.instance().resumeVideoPlayer();
    }

    @Override
    public void onClick(View v) {

    }
}
