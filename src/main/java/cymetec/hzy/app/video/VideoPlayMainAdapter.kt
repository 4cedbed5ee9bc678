package cymetec.hzy.app.video

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar

import androidx.recyclerview.widget.RecyclerView

import cymetec.hzy.app.R

import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXVodPlayer

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppManager
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.getOssVodThumb
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.viewSetLayoutParamsGravityFrame
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.util.image.setImageURLRound

import kotlin.math.abs

/**
 * 视频play
 */
@SuppressLint("ClickableViewAccessibility")
class VideoPlayMainAdapter(
    private val fragment: VideoPlayOnlyFragment,
    private val list: ArrayList<*>,
    private val botMargin: Int,
    private val progressPadding: Int,
    private val botDetail: Int,
    private val dp1: Int,
    layoutID: Int,
    data: List<DataInfoBean>?
) : BaseRecyclerAdapter<DataInfoBean>(layoutID, data) {

    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is MainViewHolder) {
            return
        }
        // Items come from `list`, not the adapter's own data. The position must be valid in
        // `list`, and the cast throws if the element is not a DataInfoBean.
        val bean = list[position] as DataInfoBean
        // These are set on every bind, so a reused holder always starts with click handling on and
        // the seek bar enabled.
        holder.itemView.findViewById<TXVideoBaseView>(R.id.vod_player).isInvokeClick = true
        holder.itemView.findViewById<TXVideoBaseView>(R.id.vod_player).isDisAllowSeekBar = false
        holder.itemView.findViewById<TXVideoBaseView>(R.id.vod_player)
            .findViewById<SeekBar>(R.id.seekbar_short_video).isEnabled = true
        // The bottom spacer height depends on the host. Main uses botMargin. Activity uses
        // botDetail and vertically centres the seek bar and loading tip with progressPadding.
        // Everything else uses dp1.
        if (fragment.isFromMain()) {
            holder.itemView.findViewById<View>(R.id.view_temp_vod).viewSetLayoutParamsWh(
                ViewGroup.LayoutParams.MATCH_PARENT,
                botMargin
            )
            holder.itemView.findViewById<TXVideoBaseView>(R.id.vod_player)
                .findViewById<View>(R.id.empty_view).viewSetLayoutParamsWh(
                    ViewGroup.LayoutParams.MATCH_PARENT, botMargin
                )
        } else if (fragment.isFromActivity) {
            holder.itemView.findViewById<TXVideoBaseView>(R.id.vod_player)
                .findViewById<SeekBar>(R.id.seekbar_short_video).setPadding(
                    0,
                    progressPadding,
                    0,
                    progressPadding
                )
            holder.itemView.findViewById<TXVideoBaseView>(R.id.vod_player)
                .findViewById<SeekBar>(R.id.seekbar_short_video).viewSetLayoutParamsGravityFrame(
                    Gravity.CENTER_VERTICAL
                )
            holder.itemView.findViewById<TXVideoBaseView>(R.id.vod_player)
                .findViewById<View>(R.id.loading_tip_view).viewSetLayoutParamsGravityFrame(
                    Gravity.CENTER_VERTICAL
                )
            holder.itemView.findViewById<View>(R.id.view_temp_margin_tip).viewSetLayoutParamsWh(
                ViewGroup.LayoutParams.MATCH_PARENT, progressPadding
            )
            holder.itemView.findViewById<TXVideoBaseView>(R.id.vod_player)
                .findViewById<View>(R.id.empty_view).viewSetLayoutParamsWh(
                    ViewGroup.LayoutParams.MATCH_PARENT, botDetail
                )
            holder.itemView.findViewById<View>(R.id.view_temp_vod).viewSetLayoutParamsWh(
                ViewGroup.LayoutParams.MATCH_PARENT,
                botDetail
            )
        } else {
            holder.itemView.findViewById<TXVideoBaseView>(R.id.vod_player)
                .findViewById<View>(R.id.empty_view).viewSetLayoutParamsWh(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    dp1
                )
            holder.itemView.findViewById<View>(R.id.view_temp_vod).viewSetLayoutParamsWh(
                ViewGroup.LayoutParams.MATCH_PARENT,
                dp1
            )
        }
        //视频进度的seekbar
        holder.itemView.findViewById<TXVideoBaseView>(R.id.vod_player)
            .findViewById<SeekBar>(R.id.seekbar_short_video).setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(view: View, event: MotionEvent): Boolean {
                    if (event.action == MotionEvent.ACTION_DOWN) {
                        //触摸屏幕时，禁止上下滑动
                        fragment.viewPagerLayoutManager.setIsCanScrollVertical(false)
                    }
                    if (
                        event.action == MotionEvent.ACTION_UP ||
                        event.action == MotionEvent.ACTION_CANCEL) {
                        fragment.viewPagerLayoutManager.setIsCanScrollVertical(true)
                    }
                    // Returning false keeps the SeekBar's own drag handling. Vertical paging is
                    // turned off on DOWN and back on for both UP and CANCEL, so an interrupted
                    // drag does not leave the pager locked.
                    return false
                }
            })

        // The listener is replaced on each bind and captures this position's bean, so size and
        // progress are written to that item.
        holder.itemView.findViewById<TXVideoBaseView>(R.id.vod_player).setVodStatusListener(object :
            TXVodPlayerWrapper.ITxVodPlayStatusListener {
            override fun onNetStatus(player: TXVodPlayer?, bundle: Bundle?) {
                //获取视频宽高
                if (bundle?.containsKey("VIDEO_WIDTH") == true) {
                    val videoWidth = bundle.getInt("VIDEO_WIDTH")
                    val videoHeight = bundle.getInt("VIDEO_HEIGHT")
                    LogUtil.show(
                        "视频播放onNetStatus " +
                                "videoWidth:${videoWidth}  videoHeight:${videoHeight}", "请求视频onNetStatus"
                    )
                    bean.imgWidth = videoWidth
                    bean.imgHeight = videoHeight
                    // Uses the same 1.6 height/width rule as the cover. Tall videos fill the
                    // screen, others keep their aspect ratio.
                    if ((bean.imgHeight.toFloat() / bean.imgWidth) > 1.6f) {
                        bean.isCenterCrop = 1
                        holder.itemView.findViewById<TXVideoBaseView>(R.id.vod_player).vodPlayer?.setRenderMode(
                            TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN
                        )
                    } else {
                        bean.isCenterCrop = 0
                        holder.itemView.findViewById<TXVideoBaseView>(R.id.vod_player).vodPlayer?.setRenderMode(
                            TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION
                        )
                    }
                }
            }

            override fun onPlayEvent(player: TXVodPlayer?, eventId: Int, bundle: Bundle?) {
                when (eventId) {
                    //播放事件
                    TXLiveConstants.PLAY_EVT_PLAY_PROGRESS -> { //播放进度事件
                        if (fragment.isInitRoot()) {
                            // Progress events while the page is hidden or the app is in the
                            // background pause the video instead of updating progress.
                            if (!fragment.isUserVisible(false)
                                || !AppManager.isForeground(fragment.mContext, fragment.mContext.javaClass.name)
                            ) {
                                //当前页面不在前台不播放视频
                                fragment.pauseVideo()
                                return
                            }
                            if (bundle == null) {
                                return
                            }
                            val progressMS: Int = bundle.getInt(TXLiveConstants.EVT_PLAY_PROGRESS_MS) //当前进度，单位毫秒
                            val durationMS: Int = bundle.getInt(TXLiveConstants.EVT_PLAY_DURATION_MS) //总时间，单位毫秒

                            //进度超过总时长时保留原进度
                            bean.progress = if (progressMS > durationMS) bean.progress else progressMS
                            // The bean's progress is stored even when the seek bar update below is
                            // skipped. The next event after a drag therefore shows the current
                            // position.
                            bean.maxProgress = durationMS
                            //拖动的时候或者刚拖动完,300毫秒内不更新进度条
                            if (holder.itemView.findViewById<TXVideoBaseView>(R.id.vod_player).currentVodStatus == TXVodPlayerWrapper.TxVodStatus.TX_VIDEO_PLAYER_STATUS_PLAYING &&
                                !holder.itemView.findViewById<TXVideoBaseView>(R.id.vod_player).mStartSeek &&
                                abs(System.currentTimeMillis() - holder.itemView.findViewById<TXVideoBaseView>(R.id.vod_player).mTrackingTouchTS) > 300
                            ) {
                                //更新视频进度
                                holder.itemView.findViewById<TXVideoBaseView>(R.id.vod_player)
                                    .findViewById<SeekBar>(R.id.seekbar_short_video).progress = bean.progress
                                holder.itemView.findViewById<TXVideoBaseView>(R.id.vod_player)
                                    .findViewById<SeekBar>(R.id.seekbar_short_video).max = bean.maxProgress
                            }
                            if (!fragment.isUserVisible(false)
                                || !AppManager.isForeground(fragment.mContext, fragment.mContext.javaClass.name)
                            ) {
                                return
                            }
                            // This only logs. Reaching the duration does not change playback here.
                            if (holder.itemView.findViewById<TXVideoBaseView>(R.id.vod_player).currentVodStatus == TXVodPlayerWrapper.TxVodStatus.TX_VIDEO_PLAYER_STATUS_PLAYING &&
                                bean.progress >= bean.maxProgress
                            ) {
                                LogUtil.show("视频播放完成 progressMS:$progressMS  durationMS:$durationMS", "请求视频progress")
                            }
                        }

                    }
                    //网络连接不上或者是已断开时的请求错误回调
                    TXLiveConstants.PLAY_ERR_NET_DISCONNECT -> {
                        fragment.mContext.showToast("请检查网络连接")
                    }
                }
            }
        })
        //设置宽高
        if (bean.imgWidth != 0 && bean.imgHeight != 0) {
            holder.itemView.findViewById<TXVideoBaseView>(R.id.vod_player)
                .findViewById<ImageView>(R.id.iv_cover).viewSetLayoutParamsWh(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            if ((bean.imgHeight.toFloat() / bean.imgWidth) > 1.6f) {
                bean.isCenterCrop = 1
                holder.itemView.findViewById<TXVideoBaseView>(R.id.vod_player)
                    .findViewById<ImageView>(R.id.iv_cover).scaleType = ImageView.ScaleType.CENTER_CROP
            } else {
                bean.isCenterCrop = 0
                holder.itemView.findViewById<TXVideoBaseView>(R.id.vod_player)
                    .findViewById<ImageView>(R.id.iv_cover).scaleType = ImageView.ScaleType.FIT_CENTER
            }
        } else {
            holder.itemView.findViewById<TXVideoBaseView>(R.id.vod_player)
                .findViewById<ImageView>(R.id.iv_cover).viewSetLayoutParamsWh(
                    0,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            holder.itemView.findViewById<TXVideoBaseView>(R.id.vod_player)
                .findViewById<ImageView>(R.id.iv_cover).scaleType = ImageView.ScaleType.FIT_CENTER
            bean.isCenterCrop = -1
        }
        // A null request event counts as not local.
        val isLocal = fragment.vodRequestEvent?.isLocalVod
        if (isLocal == true) {
            holder.itemView.findViewById<LinearLayout>(R.id.person_content_layout).visibility = View.GONE
            // Local items: photo is preferred. Otherwise the OSS thumbnail parameter is appended
            // only to http/https URLs, while other paths and an empty url are passed through
            // unchanged.
            val picUrl = if (bean.photo.isNullOrEmpty()) {
                if (bean.url.isNullOrEmpty()) {
                    bean.url
                } else {
                    //如果是oss视频就要加上oss截图参数
                    if (bean.url.startsWith("http", true)) {
                        bean.url + getOssVodThumb()
                    } else {
                        bean.url
                    }
                }
            } else {
                bean.photo
            }
            fragment.getImgInfo(
                bean,
                picUrl,
                holder.itemView.findViewById<TXVideoBaseView>(R.id.vod_player).findViewById<ImageView>(R.id.iv_cover)
            )
            // The crop flag is read from isCenterCrop at the time of this call. Only a value of 1
            // requests cropping.
            holder.itemView.findViewById<TXVideoBaseView>(R.id.vod_player)
                .findViewById<ImageView>(R.id.iv_cover).setImageURLRound(
                    picUrl,
                    0,
                    bean.isCenterCrop == 1,
                    0,
                    0,
                    R.drawable.default_placeholder_black
                )
        } else {
            holder.itemView.findViewById<LinearLayout>(R.id.person_content_layout).visibility = View.VISIBLE

            // Non-local items always append the OSS thumbnail parameter when there is no photo.
            val picUrl = if (bean.photo.isNullOrEmpty()) {
                bean.url + getOssVodThumb()
            } else {
                bean.photo
            }
            fragment.getImgInfo(
                bean,
                picUrl,
                holder.itemView.findViewById<TXVideoBaseView>(R.id.vod_player).findViewById<ImageView>(R.id.iv_cover)
            )
            holder.itemView.findViewById<TXVideoBaseView>(R.id.vod_player)
                .findViewById<ImageView>(R.id.iv_cover).setImageURLRound(
                    picUrl,
                    0,
                    bean.isCenterCrop == 1,
                    0,
                    0,
                    R.drawable.default_placeholder_black
                )
        }
    }
}
