// Stands in for the Tencent SuperPlayer kit (com.tencent.liteav.demo.superplayer.SuperPlayerView): a player view over the
// stand-in TXVodPlayer that keeps the play state and mode, reports progress in seconds to the VodPlayListener, and
// enforces the trial watch: when the progress reaches the VipWatchModel's limit, playback stops and the tip shows, whose
// tap calls onClickHandleVip. It draws no video.
package com.tencent.liteav.demo.superplayer;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.liteav.demo.superplayer.model.VipWatchModel;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class SuperPlayerView extends FrameLayout implements ITXVodPlayListener {
    public interface OnSuperPlayerViewCallback {
        void onStartFullScreenPlay();

        void onStopFullScreenPlay();

        void onClickFloatCloseBtn();

        void onClickSmallReturnBtn();

        void onStartFloatWindowPlay();

        void onClickHandleVip();
    }

    public interface VodPlayListener {
        void onPlayProgress(long current, long duration);
    }

    private final TXVodPlayer vodPlayer;
    private final TextView vipView;
    private OnSuperPlayerViewCallback callback;
    private VodPlayListener vodPlayListener;
    private VipWatchModel vipWatchModel;
    private SuperPlayerDef.PlayerState playerState = SuperPlayerDef.PlayerState.INIT;
    private SuperPlayerDef.PlayerMode playerMode = SuperPlayerDef.PlayerMode.WINDOW;

    public SuperPlayerView(Context context) {
        this(context, null);
    }

    public SuperPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TXCloudVideoView videoView = new TXCloudVideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        vipView = new TextView(context);
        vipView.setGravity(Gravity.CENTER);
        vipView.setVisibility(View.GONE);
        vipView.setOnClickListener(v -> {
            if (callback != null) callback.onClickHandleVip();
        });
        addView(vipView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        vodPlayer = new TXVodPlayer(context);
        vodPlayer.setPlayerView(videoView);
        vodPlayer.setVodListener(this);
    }

    public void setPlayerViewCallback(OnSuperPlayerViewCallback callback) {
        this.callback = callback;
    }

    public void setVodPlayListener(VodPlayListener listener) {
        vodPlayListener = listener;
    }

    public void playWithModel(SuperPlayerModel model) {
        vipWatchModel = model.vipWatchMode;
        vipView.setVisibility(View.GONE);
        playerState = SuperPlayerDef.PlayerState.LOADING;
        if (vodPlayer.startPlay(model.url) != 0) playerState = SuperPlayerDef.PlayerState.END;
    }

    public SuperPlayerDef.PlayerState getPlayerState() {
        return playerState;
    }

    public SuperPlayerDef.PlayerMode getPlayerMode() {
        return playerMode;
    }

    public boolean isShowingVipView() {
        return vipView.getVisibility() == View.VISIBLE;
    }

    public void seekTo(int seconds) {
        vodPlayer.seek(seconds);
    }

    public void onResume() {
        if (playerState == SuperPlayerDef.PlayerState.PAUSE && !isShowingVipView()) {
            vodPlayer.resume();
            playerState = SuperPlayerDef.PlayerState.PLAYING;
        }
    }

    public void onPause() {
        if (playerState == SuperPlayerDef.PlayerState.PLAYING) {
            vodPlayer.pause();
            playerState = SuperPlayerDef.PlayerState.PAUSE;
        }
    }

    public void resetPlayer() {
        vodPlayer.stopPlay(true);
        vipView.setVisibility(View.GONE);
        playerState = SuperPlayerDef.PlayerState.INIT;
    }

    public void release() {
        vodPlayer.stopPlay(true);
    }

    public void setFullScreen() {
        switchPlayMode(SuperPlayerDef.PlayerMode.FULLSCREEN);
    }

    /**
     * Only the mode field changes and the callbacks fire; unlike the kit, no layout or controller
     * is switched between window, full screen and float.
     */
    public void switchPlayMode(SuperPlayerDef.PlayerMode mode) {
        if (mode == playerMode) return;
        SuperPlayerDef.PlayerMode old = playerMode;
        playerMode = mode;
        if (callback == null) return;
        if (mode == SuperPlayerDef.PlayerMode.FULLSCREEN) callback.onStartFullScreenPlay();
        else if (old == SuperPlayerDef.PlayerMode.FULLSCREEN) callback.onStopFullScreenPlay();
        if (mode == SuperPlayerDef.PlayerMode.FLOAT) callback.onStartFloatWindowPlay();
    }

    @Override
    public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {
        if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            playerState = SuperPlayerDef.PlayerState.PLAYING;
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
            playerState = SuperPlayerDef.PlayerState.END;
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
            long current = param.getInt(TXLiveConstants.EVT_PLAY_PROGRESS_MS) / 1000;
            long duration = param.getInt(TXLiveConstants.EVT_PLAY_DURATION_MS) / 1000;
            if (vipWatchModel != null && current >= vipWatchModel.getCanWatchTime()) {
                current = vipWatchModel.getCanWatchTime();
                vodPlayer.pause();
                playerState = SuperPlayerDef.PlayerState.PAUSE;
                vipView.setText(vipWatchModel.getTipStr());
                vipView.setVisibility(View.VISIBLE);
            }
            if (vodPlayListener != null) vodPlayListener.onPlayProgress(current, duration);
        }
    }

    @Override
    public void onNetStatus(TXVodPlayer player, Bundle status) {
    }
}
