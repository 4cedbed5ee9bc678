/*
 * Handles one feed item's player callbacks. Net status reports give the video size, which is
 * stored on the item and used to choose fill or fit rendering. Each progress report updates the
 * item's progress, seek bar and note animation, or pauses the video if the page is hidden or the
 * app is in the background.
 */
package cymetec.hzy.app.video

import android.os.Bundle
import android.view.View
import android.widget.SeekBar

import cymetec.hzy.app.R

import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXVodPlayer

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppManager
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.showToast
import hzy.app.vodlibrary.musicanim.MusicalNoteLayout

import kotlin.math.abs

class VodPlayerStatusListener(private val itemView: View, private val adapter: TxVideoPlayMainAdapter, private val info: DataInfoBean) :
    TXVodPlayerWrapper.ITxVodPlayStatusListener {
    override fun onNetStatus(txVodPlayer: TXVodPlayer?, bundle: Bundle?) {
        // Only bundles carrying the width key are handled; the height is read from the same
        // bundle, and Bundle.getInt returns 0 if it is missing.
        if (bundle != null && bundle.containsKey(TXLiveConstants.NET_STATUS_VIDEO_WIDTH)) {
            val videoWidth: Int = bundle.getInt(TXLiveConstants.NET_STATUS_VIDEO_WIDTH)
            val videoHeight: Int = bundle.getInt(TXLiveConstants.NET_STATUS_VIDEO_HEIGHT)
            LogUtil.show("视频播放onNetStatus videoWidth:${videoWidth}  videoHeight:${videoHeight}", "请求视频onNetStatus")
            info.imgWidth = videoWidth
            info.imgHeight = videoHeight
            // 720x1280 gives 1.78, filling and cropping; 1280x720 gives 0.56, fitting with bars. A
            // zero width gives Infinity (fill), or NaN for 0x0, which compares false (fit).
            if (videoHeight.toFloat() / videoWidth > 1.6f) {
                info.centerCrop = 1
                itemView.findViewById<TXVideoBaseView>(R.id.vod_player).vodPlayer?.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN)
            } else {
                info.centerCrop = 0
                itemView.findViewById<TXVideoBaseView>(R.id.vod_player).vodPlayer?.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION)
            }
        }
    }

    override fun onPlayEvent(txVodPlayer: TXVodPlayer?, event: Int, bundle: Bundle?) {
        when (event) {
            //视频播放进度, 会通知当前进度和总体进度
            TXLiveConstants.PLAY_EVT_PLAY_PROGRESS -> {
                // Progress reports that arrive before the fragment's root is initialised are
                // ignored entirely, including the note animation.
                if (!adapter.fragment.isInitRoot())
                    return
                // If the page is hidden or the app is in the background, the video is paused
                // instead of updated, so playback does not continue out of view.
                if (!adapter.fragment.isUserVisible(false) || !AppManager.isForeground(adapter.fragment.mContext, adapter.fragment.mContext::class.java.name)) {
                    adapter.fragment.pauseVideo()
                    return
                }
                if (bundle != null) {
                    val progressMS: Int = bundle.getInt(TXLiveConstants.EVT_PLAY_PROGRESS_MS)
                    val durationMS: Int = bundle.getInt(TXLiveConstants.EVT_PLAY_DURATION_MS)
                    //有延迟 快速拖放,有时候会超出
                    info.progress = if (progressMS > durationMS) info.progress else progressMS
                    info.maxProgress = durationMS
                    val currentVodStatus = itemView.findViewById<TXVideoBaseView>(R.id.vod_player).currentVodStatus
                    //正在播放 且seekBar没有在手动拖动 且距离手动拖动超过300毫秒时才刷新进度条
                    if (currentVodStatus == TXVodPlayerWrapper.TxVodStatus.TX_VIDEO_PLAYER_STATUS_PLAYING && !itemView.findViewById<TXVideoBaseView>(R.id.vod_player).mStartSeek && abs(System.currentTimeMillis() - itemView.findViewById<TXVideoBaseView>(R.id.vod_player).mTrackingTouchTS) > 300) {
                        itemView.findViewById<TXVideoBaseView>(R.id.vod_player).findViewById<SeekBar>(R.id.seekbar_short_video).progress = info.progress
                        itemView.findViewById<TXVideoBaseView>(R.id.vod_player).findViewById<SeekBar>(R.id.seekbar_short_video).max = info.maxProgress
                    }
                    //当可见时才走
                    if (adapter.fragment.isUserVisible(false) && AppManager.isForeground(adapter.fragment.mContext, adapter.fragment.mContext::class.java.name)) {
                        // Reaching the end while playing counts as finished; isSeekBarSeekTo is
                        // cleared 2 seconds later on the view's message queue.
                        if (itemView.findViewById<TXVideoBaseView>(R.id.vod_player).currentVodStatus == TXVodPlayerWrapper.TxVodStatus.TX_VIDEO_PLAYER_STATUS_PLAYING && info.progress >= info.maxProgress) {
                            LogUtil.show(
                                "视频播放完成 progressMS:${progressMS}  durationMS:${durationMS}  info.progress：${info.progress}", "请求视频progress"
                            )
                            itemView.findViewById<TXVideoBaseView>(R.id.vod_player).postDelayed({ itemView.findViewById<TXVideoBaseView>(R.id.vod_player).isSeekBarSeekTo = false }, 2000)
                        }
                    }
                }
                // Runs even when the bundle is null; the note animation follows the play state
                // only while its layout is visible.
                val musicalNoteLayout = itemView.findViewById<MusicalNoteLayout>(R.id.music_note_layout)
                if (musicalNoteLayout.visibility == View.VISIBLE) {
                    val currentVodStatus = itemView.findViewById<TXVideoBaseView>(R.id.vod_player).currentVodStatus
                    if (currentVodStatus == TXVodPlayerWrapper.TxVodStatus.TX_VIDEO_PLAYER_STATUS_PLAYING) {
                        itemView.findViewById<MusicalNoteLayout>(R.id.music_note_layout).start()
                    } else {
                        itemView.findViewById<MusicalNoteLayout>(R.id.music_note_layout).cancel()
                    }
                }
            }
            // A network disconnect only shows a toast; events not matched here are ignored.
            TXLiveConstants.PLAY_ERR_NET_DISCONNECT -> {
                adapter.fragment.mContext.showToast("请检查网络连接")
            }

            else -> {
            }
        }
    }
}
