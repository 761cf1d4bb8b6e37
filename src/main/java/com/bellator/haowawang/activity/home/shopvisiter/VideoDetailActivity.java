/*
 * Plays one video from the "path" extra in a VideoView with standard media controls. onCreate
 * chooses URI or file-path playback by prefix, installs an error listener that shows a toast and
 * starts playback. onPause pauses a running video, and onDestroy stops playback.
 */
package com.bellator.haowawang.activity.home.shopvisiter;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

/**
 * 播放巡店报告中的小视频，"path" 为本地路径或网络地址
 */
public class VideoDetailActivity extends BaseActivity {

    @InjectView(id = R.id.title_text)
    TextView title_text;
    @InjectView(id = R.id.iv_titlebar_left)
    ImageView iv_titlebar_left;
    @InjectView(id = R.id.video_view)
    VideoView video_view;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_video_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title_text.setText("视频详情");
        iv_titlebar_left.setImageResource(R.drawable.dx2_back);
        iv_titlebar_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String path = getIntent().getStringExtra("path");
        // With no path the screen stays open showing only the title bar, and no source is ever set
        // on the VideoView.
        if (StringUtils.isEmpty(path)) {
            ToastUtil.showToast(this, "未获取到视频");
            return;
        }
        video_view.setMediaController(new MediaController(this));
        // 以 http 开头的是服务器地址，其余按本地文件路径播放
        if (path.startsWith("http")) {
            video_view.setVideoURI(Uri.parse(path));
        } else {
            video_view.setVideoPath(path);
        }
        video_view.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                ToastUtil.showToast(VideoDetailActivity.this, "视频播放失败");
                // Returning true marks the error as handled, so the VideoView shows the toast
                // instead of its own error dialog.
                return true;
            }
        });
        // start is called right after the source is set; VideoView begins playing once preparation
        // finishes.
        video_view.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the video when the screen leaves the foreground so it does not keep playing in
        // the background.
        if (video_view.isPlaying()) {
            video_view.pause();
        }
    }

    @Override
    protected void onDestroy() {
        video_view.stopPlayback();
        super.onDestroy();
    }
}
