// Stands in for Tencent LiteAV (com.tencent.rtmp.TXVodPlayer): a player that decodes and draws nothing. It plays every
// video as a clip of DURATION_MS and reports it as the real one does: startPlay posts PLAY_EVT_VOD_PLAY_PREPARED, then
// (when auto-playing, or on resume) PLAY_EVT_PLAY_BEGIN and PLAY_EVT_PLAY_PROGRESS every progress interval, and
// PLAY_EVT_PLAY_END at the end, all on the main looper.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXVodPlayer {
    /**
     * Every video lasts this long here, while the real player reports each file's own length.
     */
    public static final int DURATION_MS = 60_000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::tick;
    private ITXVodPlayListener listener;
    private TXVodPlayConfig config = new TXVodPlayConfig();
    private boolean autoPlay = true;
    private boolean loop;
    private boolean prepared;
    private boolean playing;
    private int progressMs;

    public TXVodPlayer(Context context) {
    }

    /**
     * Ignored here, as nothing is drawn, whereas the real player renders video into this view.
     */
    public void setPlayerView(TXCloudVideoView view) {
    }

    public void setRenderMode(int mode) {
    }

    public void setVodListener(ITXVodPlayListener listener) {
        this.listener = listener;
    }

    public void setConfig(TXVodPlayConfig config) {
        this.config = config;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public int startPlay(String url) {
        stopPlay(true);
        if (url == null || url.isEmpty()) return -1;
        handler.post(() -> {
            prepared = true;
            event(TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED, null);
            if (autoPlay) resume();
        });
        return 0;
    }

    public void resume() {
        if (!prepared || playing) return;
        playing = true;
        event(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, null);
        handler.postDelayed(tick, config.progressIntervalMs);
    }

    public void pause() {
        playing = false;
        handler.removeCallbacks(tick);
    }

    public void seek(int seconds) {
        progressMs = Math.max(0, Math.min(DURATION_MS, seconds * 1000));
    }

    /**
     * clearLastFrame is ignored, as there is no frame to keep or clear.
     */
    public int stopPlay(boolean clearLastFrame) {
        pause();
        handler.removeCallbacksAndMessages(null);
        prepared = false;
        progressMs = 0;
        return 0;
    }

    public boolean isPlaying() {
        return playing;
    }

    public float getCurrentPlaybackTime() {
        return progressMs / 1000f;
    }

    public float getDuration() {
        return DURATION_MS / 1000f;
    }

    private void tick() {
        progressMs = Math.min(DURATION_MS, progressMs + config.progressIntervalMs);
        Bundle bundle = new Bundle();
        bundle.putInt(TXLiveConstants.EVT_PLAY_PROGRESS_MS, progressMs);
        bundle.putInt(TXLiveConstants.EVT_PLAY_DURATION_MS, DURATION_MS);
        event(TXLiveConstants.PLAY_EVT_PLAY_PROGRESS, bundle);
        if (!playing) return;
        if (progressMs < DURATION_MS) {
            handler.postDelayed(tick, config.progressIntervalMs);
        } else {
            playing = false;
            event(TXLiveConstants.PLAY_EVT_PLAY_END, null);
            if (loop) {
                progressMs = 0;
                resume();
            }
        }
    }

    private void event(int event, Bundle bundle) {
        if (listener != null) listener.onPlayEvent(this, event, bundle == null ? new Bundle() : bundle);
    }
}
