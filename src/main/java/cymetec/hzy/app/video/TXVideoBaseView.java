/*
 * Video cell that drives the TXVodPlayerWrapper it is handed and mirrors the player's state in its
 * overlay views. setTXVodPlayer attaches the player to the TXCloudVideoView and routes its
 * callbacks through playerListener, which updates the overlay first and then forwards to the
 * optional vodStatusListener. startPlay, pausePlayer and stopPlayer keep the cover, pause sign and
 * loading bar in step with the player, and a tap on the video toggles play and pause. The seek bar
 * follows progress events and, when dragged, seeks the player. The drag state in mStartSeek and
 * mTrackingTouchTS is shared between the seek bar callbacks and the progress handling.
 */
package cymetec.hzy.app.video;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.Locale;

import cymetec.hzy.app.R;

/**
 * Full-screen short-video cell: the player surface, its cover, the pause sign, a loading bar, the
 * seek bar and the progress time. The player itself comes from PlayerManager through
 * setTXVodPlayer.
 */
public class TXVideoBaseView extends FrameLayout implements SeekBar.OnSeekBarChangeListener {

    /**
     * Null until setTXVodPlayer is called. The play methods skip the player while it is null.
     */
    private TXVodPlayerWrapper player;
    private TXVodPlayerWrapper.ITxVodPlayStatusListener vodStatusListener;
    private final TXCloudVideoView videoView;
    private final ImageView coverView;
    private final ImageView pauseView;
    private final TextView progressTimeView;
    private final View loadingView;
    private final SeekBar seekBar;

    /** A tap on the video pauses or resumes it. */
    private boolean isInvokeClick = true;
    /** The seek bar shows progress but dragging it does not seek. */
    private boolean isDisAllowSeekBar = false;
    /** Progress events move the seek bar. */
    private boolean isUseSeekBarProgress = true;
    /** The last seek came from the seek bar. */
    private boolean isSeekBarSeekTo = false;
    /** The seek bar is being dragged. */
    public boolean mStartSeek = false;
    /** When the last drag of the seek bar ended. */
    public long mTrackingTouchTS = 0;

    /**
     * Events are handled here before they reach the host listener, so the overlay is already
     * updated when the host sees them.
     */
    private final TXVodPlayerWrapper.ITxVodPlayStatusListener playerListener = new TXVodPlayerWrapper.ITxVodPlayStatusListener() {
        @Override
        public void onNetStatus(TXVodPlayer txVodPlayer, Bundle bundle) {
            if (vodStatusListener != null) {
                vodStatusListener.onNetStatus(txVodPlayer, bundle);
            }
        }

        @Override
        public void onPlayEvent(TXVodPlayer txVodPlayer, int event, Bundle bundle) {
            onPlayerEvent(event, bundle);
            if (vodStatusListener != null) {
                vodStatusListener.onPlayEvent(txVodPlayer, event, bundle);
            }
        }
    };

    public TXVideoBaseView(Context context) {
        this(context, null);
    }

    public TXVideoBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.video_layout_tx_video_base_view, this);
        videoView = findViewById(R.id.tcv_video_view);
        coverView = findViewById(R.id.iv_cover);
        pauseView = findViewById(R.id.iv_pause);
        progressTimeView = findViewById(R.id.tv_progress_time);
        loadingView = findViewById(R.id.loading_tip_view);
        seekBar = findViewById(R.id.seekbar_short_video);
        seekBar.setOnSeekBarChangeListener(this);
        // The loading bar starts hidden until startLoadingAnim shows it.
        loadingView.setVisibility(View.GONE);
        videoView.setOnClickListener(v -> {
            if (!isInvokeClick || player == null) {
                return;
            }
            // A playing video is paused; any other status starts playback.
            if (getCurrentVodStatus() == TXVodPlayerWrapper.TxVodStatus.TX_VIDEO_PLAYER_STATUS_PLAYING) {
                pausePlayer();
            } else {
                startPlay();
            }
        });
    }

    public void setTXVodPlayer(TXVodPlayerWrapper player) {
        // The old player loses its listener, so its events stop reaching this view once it is
        // replaced. Passing the same player again keeps it attached. Passing null detaches the old
        // player and leaves the view without one.
        if (this.player != null && this.player != player) {
            this.player.setStatusListener(null);
        }
        this.player = player;
        if (player != null) {
            player.setPlayerView(videoView);
            player.setStatusListener(playerListener);
        }
    }

    public TXVodPlayer getVodPlayer() {
        return player == null ? null : player.getVodPlayer();
    }

    public TXVodPlayerWrapper.TxVodStatus getCurrentVodStatus() {
        return player == null ? null : player.getStatus();
    }

    public void setVodStatusListener(TXVodPlayerWrapper.ITxVodPlayStatusListener listener) {
        vodStatusListener = listener;
    }

    public void startPlay() {
        if (player == null) {
            return;
        }
        pauseView.setVisibility(View.GONE);
        TXVodPlayerWrapper.TxVodStatus status = player.getStatus();
        // The loading bar runs only while the video is unloaded or still loading; in any other
        // status the video resumes without it.
        if (status == TXVodPlayerWrapper.TxVodStatus.TX_VIDEO_PLAYER_STATUS_UNLOAD
                || status == TXVodPlayerWrapper.TxVodStatus.TX_VIDEO_PLAYER_STATUS_LOADING) {
            startLoadingAnim();
        }
        player.resumePlay();
    }

    public void pausePlayer() {
        if (player == null) {
            return;
        }
        // The status is read before pausing, so the pause sign appears only when a playing video
        // is paused, not for one that never started.
        boolean wasPlaying = player.getStatus() == TXVodPlayerWrapper.TxVodStatus.TX_VIDEO_PLAYER_STATUS_PLAYING;
        player.pausePlay();
        if (wasPlaying) {
            pauseView.setVisibility(View.VISIBLE);
        }
    }

    public void stopPlayer() {
        if (player != null) {
            player.stopPlay();
        }
        // Stopping brings the cover back; PLAY_EVT_PLAY_BEGIN hides it again when playback next
        // begins.
        coverView.setVisibility(View.VISIBLE);
        pauseView.setVisibility(View.GONE);
        stopLoadingAnim();
    }

    public void startLoadingAnim() {
        loadingView.setVisibility(View.VISIBLE);
        // Scales the bar horizontally from 10% to full width about its centre, repeating every
        // 500ms until stopLoadingAnim clears it.
        ScaleAnimation animation = new ScaleAnimation(0.1f, 1f, 1f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(500);
        animation.setRepeatCount(Animation.INFINITE);
        loadingView.startAnimation(animation);
    }

    public void stopLoadingAnim() {
        loadingView.clearAnimation();
        loadingView.setVisibility(View.GONE);
    }

    private void onPlayerEvent(int event, Bundle bundle) {
        switch (event) {
            case TXLiveConstants.PLAY_EVT_PLAY_BEGIN:
                stopLoadingAnim();
                coverView.setVisibility(View.GONE);
                pauseView.setVisibility(View.GONE);
                break;
            case TXLiveConstants.PLAY_EVT_PLAY_PROGRESS:
                // Progress is ignored while the host has switched it off, while the bar is being
                // dragged, and for 300ms after a drag ends. The pause after a drag keeps a report
                // from before the seek from pulling the thumb back.
                if (bundle == null || !isUseSeekBarProgress || mStartSeek
                        || Math.abs(System.currentTimeMillis() - mTrackingTouchTS) <= 300) {
                    return;
                }
                int duration = bundle.getInt(TXLiveConstants.EVT_PLAY_DURATION_MS);
                int progress = bundle.getInt(TXLiveConstants.EVT_PLAY_PROGRESS_MS);
                // The bar works in milliseconds: its max is the duration, and the progress is
                // capped at that value.
                seekBar.setMax(duration);
                seekBar.setProgress(Math.min(progress, duration));
                break;
            default:
                break;
        }
    }

    private static String formatTime(int ms) {
        // Converts milliseconds to minutes and seconds. 65 400 gives 01:05, and 3 725 000 gives
        // 62:05 because minutes are not wrapped into hours.
        return String.format(Locale.CHINA, "%02d:%02d", ms / 1000 / 60, ms / 1000 % 60);
    }

    public boolean isInvokeClick() {
        return isInvokeClick;
    }

    public void setInvokeClick(boolean invokeClick) {
        isInvokeClick = invokeClick;
    }

    public boolean isDisAllowSeekBar() {
        return isDisAllowSeekBar;
    }

    public void setDisAllowSeekBar(boolean disAllowSeekBar) {
        isDisAllowSeekBar = disAllowSeekBar;
    }

    public boolean isUseSeekBarProgress() {
        return isUseSeekBarProgress;
    }

    public void setUseSeekBarProgress(boolean useSeekBarProgress) {
        isUseSeekBarProgress = useSeekBarProgress;
    }

    public boolean isSeekBarSeekTo() {
        return isSeekBarSeekTo;
    }

    public void setSeekBarSeekTo(boolean seekBarSeekTo) {
        isSeekBarSeekTo = seekBarSeekTo;
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // Only a user drag that onStartTrackingTouch accepted updates the time text; programmatic
        // progress changes and rejected drags do nothing here.
        if (!fromUser || !mStartSeek) {
            return;
        }
        String text = formatTime(progress) + " / " + formatTime(bar.getMax());
        progressTimeView.setText(text);
        if (vodStatusListener != null) {
            // Reports the text, the position in milliseconds and in whole seconds, and false while
            // the drag goes on.
            vodStatusListener.onVodProgress(text, progress, progress / 1000, false);
        }
    }

    /**
     * A drag hands the host a strip for the seek preview (onAddPreview) and reports the dragged
     * position (onVodProgress) until it ends, when the preview is reported empty.
     */
    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        // With isDisAllowSeekBar set, or with no player, the drag is not tracked. The thumb still
        // moves, but onStopTrackingTouch returns without seeking.
        if (isDisAllowSeekBar || player == null) {
            return;
        }
        mStartSeek = true;
        if (vodStatusListener != null) {
            // The host is given a new empty horizontal strip for the preview on every drag.
            HorizontalScrollView preview = new HorizontalScrollView(getContext());
            LinearLayout strip = new LinearLayout(getContext());
            strip.setOrientation(LinearLayout.HORIZONTAL);
            preview.addView(strip);
            vodStatusListener.onAddPreview(preview);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        if (!mStartSeek) {
            return;
        }
        mStartSeek = false;
        // Records when the drag ended, for the 300ms progress guard.
        mTrackingTouchTS = System.currentTimeMillis();
        if (player != null) {
            // The player seeks in whole seconds, so a thumb at 65 400 ms seeks to 65.
            player.seekTo(bar.getProgress() / 1000);
            isSeekBarSeekTo = true;
        }
        // The time text falls back to the total duration, or to empty text before any duration is
        // known.
        progressTimeView.setText(bar.getMax() > 0 ? formatTime(bar.getMax()) : "");
        if (vodStatusListener != null) {
            // The final report carries empty text and true, while the reports during the drag
            // carry false.
            vodStatusListener.onVodProgress("", bar.getProgress(), bar.getProgress() / 1000, true);
        }
    }
}
