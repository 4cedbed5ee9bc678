/*
 * Wraps one looping Tencent VOD player for a single url and tracks its lifecycle in a TxVodStatus
 * state machine. Callers move the status directly through preStartPlay, resumePlay, pausePlay and
 * stopPlay. onPlayEvent moves it on the player's PREPARED, PLAY_BEGIN and PLAY_END events. The
 * shared playOnPrepared flag links the two paths: resumePlay sets it while the video is not yet
 * loaded, and the PREPARED event uses it up to start playback. stopPlay puts the wrapper back in
 * UNLOAD, the only state from which preStartPlay loads again.
 */
package cymetec.hzy.app.video;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * One TXVodPlayer for one video url. It can be prepared ahead (loaded, not playing), keeps the
 * play status up to date from the player's events and hands every event on to its listener.
 */
public class TXVodPlayerWrapper implements ITXVodPlayListener {

    /**
     * The usual path is UNLOAD to LOADING to PREPARED to PLAYING, with PAUSED and ENDED going back
     * to PLAYING through resumePlay and stopPlay returning any state to UNLOAD.
     */
    public enum TxVodStatus {
        TX_VIDEO_PLAYER_STATUS_UNLOAD,
        TX_VIDEO_PLAYER_STATUS_LOADING,
        TX_VIDEO_PLAYER_STATUS_PREPARED,
        TX_VIDEO_PLAYER_STATUS_PLAYING,
        TX_VIDEO_PLAYER_STATUS_PAUSED,
        TX_VIDEO_PLAYER_STATUS_ENDED
    }

    /**
     * Player events as the player sends them, and the seek bar's drag progress of the cell.
     */
    public interface ITxVodPlayStatusListener {
        default void onNetStatus(TXVodPlayer player, Bundle bundle) {
        }

        default void onPlayEvent(TXVodPlayer player, int event, Bundle bundle) {
        }

        default void onVodProgress(String currentProgress, int progress, int position, boolean isEmpty) {
        }

        default void onAddPreview(View preview) {
        }
    }

    private final TXVodPlayer vodPlayer;
    private final String url;
    private TxVodStatus status = TxVodStatus.TX_VIDEO_PLAYER_STATUS_UNLOAD;
    /**
     * A pending play request for a video that is still loading; pausePlay and stopPlay clear it,
     * so a pause issued during loading cancels the start after prepare.
     */
    private boolean playOnPrepared = false;
    private ITxVodPlayStatusListener statusListener;

    public TXVodPlayerWrapper(Context context, String url) {
        this.url = url;
        vodPlayer = new TXVodPlayer(context);
        TXVodPlayConfig config = new TXVodPlayConfig();
        // Progress callbacks from the player come every 200 ms.
        config.setProgressInterval(200);
        vodPlayer.setConfig(config);
        vodPlayer.setLoop(true);
        // Player events pass through onPlayEvent here, which updates status before the outer
        // listener sees them.
        vodPlayer.setVodListener(this);
    }

    public TXVodPlayer getVodPlayer() {
        return vodPlayer;
    }

    public String getUrl() {
        return url;
    }

    public TxVodStatus getStatus() {
        return status;
    }

    public void setStatusListener(ITxVodPlayStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    public void setPlayerView(TXCloudVideoView view) {
        vodPlayer.setPlayerView(view);
    }

    /**
     * Loads the video without playing it; it waits in PREPARED.
     */
    public void preStartPlay() {
        // Calls made while loading, prepared or playing do nothing, so startPlay is never issued
        // twice for one load.
        if (status != TxVodStatus.TX_VIDEO_PLAYER_STATUS_UNLOAD) {
            return;
        }
        // With autoplay off the player stops at PREPARED instead of starting.
        vodPlayer.setAutoPlay(false);
        // On a non-zero result status stays UNLOAD, so a later call can try again.
        if (vodPlayer.startPlay(url) == 0) {
            status = TxVodStatus.TX_VIDEO_PLAYER_STATUS_LOADING;
        }
    }

    /**
     * Plays from where it stands: a loaded video resumes, an ended one starts over, one still
     * loading plays as soon as it is prepared.
     */
    public void resumePlay() {
        // Example: from UNLOAD the flag is set and loading starts; when PREPARED arrives,
        // onPlayEvent clears the flag and calls this again, now taking the PREPARED branch and
        // resuming.
        switch (status) {
            case TX_VIDEO_PLAYER_STATUS_UNLOAD:
                playOnPrepared = true;
                preStartPlay();
                break;
            case TX_VIDEO_PLAYER_STATUS_LOADING:
                playOnPrepared = true;
                break;
            case TX_VIDEO_PLAYER_STATUS_ENDED:
                // An ended video is rewound to 0 before resuming.
                vodPlayer.seek(0);
                vodPlayer.resume();
                status = TxVodStatus.TX_VIDEO_PLAYER_STATUS_PLAYING;
                break;
            case TX_VIDEO_PLAYER_STATUS_PREPARED:
            case TX_VIDEO_PLAYER_STATUS_PAUSED:
                vodPlayer.resume();
                status = TxVodStatus.TX_VIDEO_PLAYER_STATUS_PLAYING;
                break;
            // PLAYING needs nothing.
            default:
                break;
        }
    }

    public void pausePlay() {
        playOnPrepared = false;
        // Outside PLAYING the status is left as it is, but the pending request above is still
        // cancelled.
        if (status == TxVodStatus.TX_VIDEO_PLAYER_STATUS_PLAYING) {
            vodPlayer.pause();
            status = TxVodStatus.TX_VIDEO_PLAYER_STATUS_PAUSED;
        }
    }

    public void seekTo(int seconds) {
        // Status is not changed by a seek.
        vodPlayer.seek(seconds);
    }

    public void stopPlay() {
        playOnPrepared = false;
        vodPlayer.stopPlay(true);
        status = TxVodStatus.TX_VIDEO_PLAYER_STATUS_UNLOAD;
    }

    @Override
    public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {
        switch (event) {
            case TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED:
                // The flag is cleared before resumePlay so that a later PREPARED event does not
                // start playback again.
                status = TxVodStatus.TX_VIDEO_PLAYER_STATUS_PREPARED;
                if (playOnPrepared) {
                    playOnPrepared = false;
                    resumePlay();
                }
                break;
            case TXLiveConstants.PLAY_EVT_PLAY_BEGIN:
                // The player beginning playback on its own also counts as PLAYING.
                status = TxVodStatus.TX_VIDEO_PLAYER_STATUS_PLAYING;
                break;
            case TXLiveConstants.PLAY_EVT_PLAY_END:
                status = TxVodStatus.TX_VIDEO_PLAYER_STATUS_ENDED;
                break;
            default:
                break;
        }
        // The listener runs after status is updated, so getStatus inside it already returns the
        // new state.
        if (statusListener != null) {
            statusListener.onPlayEvent(player, event, param);
        }
    }

    @Override
    public void onNetStatus(TXVodPlayer player, Bundle status) {
        if (statusListener != null) {
            statusListener.onNetStatus(player, status);
        }
    }
}
