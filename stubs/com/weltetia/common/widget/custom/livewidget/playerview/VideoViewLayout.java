// Stand-in for the maker's live-player widget (an AAR on its IJK player): a FrameLayout holding
// Android's VideoView, which plays the entity's URL; a tap opens the jump (an openApp link, or
// given) with an ACTION_VIEW intent.
package com.weltetia.common.widget.custom.livewidget.playerview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.weltetia.common.entity.JumpEntity;
import com.weltetia.common.jdreactFramework.views.videoview.VideoStausListener;
import com.weltetia.common.widget.custom.livewidget.bean.LiveVideoEntity;

public class VideoViewLayout extends FrameLayout {
    private final VideoView videoView;
    private VideoStausListener statusListener;
    private LiveVideoEntity entity;
    private Uri jumpUri;
    private boolean mute;
    private boolean playing;

    public VideoViewLayout(Context context) {
        super(context);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        videoView.setOnPreparedListener(mp -> mp.setVolume(mute ? 0f : 1f, mute ? 0f : 1f));
        videoView.setOnErrorListener((mp, what, extra) -> {
            if (statusListener != null) {
                statusListener.onError(what, "player error " + what + "/" + extra);
            }
            return true;
        });
        setOnClickListener(v -> {
            if (jumpUri != null) {
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, jumpUri)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
    }

    public void setVideoStatusListener(VideoStausListener listener) {
        this.statusListener = listener;
    }

    public void setDataSource(LiveVideoEntity entity) {
        setDataSource(entity, (Uri) null);
    }

    public void setDataSource(LiveVideoEntity entity, JumpEntity jump) {
        setDataSource(entity);
    }

    public void setDataSource(LiveVideoEntity entity, Uri jumpUri) {
        this.entity = entity;
        this.jumpUri = jumpUri;
        videoView.setVideoURI(Uri.parse(entity.getPlayUrl()));
    }

    public void setAutoPlay(boolean autoPlay) {
        if (autoPlay) {
            play();
        }
    }

    public void setMutePlay(boolean mute) {
        this.mute = mute;
    }

    public void play() {
        if (entity == null || playing) {
            return;
        }
        videoView.start();
        playing = true;
        if (statusListener != null) {
            statusListener.onPlay();
        }
    }

    public void stop() {
        if (!playing) {
            return;
        }
        videoView.stopPlayback();
        playing = false;
        if (statusListener != null) {
            statusListener.onDestory();
        }
    }
}
