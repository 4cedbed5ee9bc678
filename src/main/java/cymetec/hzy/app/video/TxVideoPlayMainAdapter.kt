/*
 * Binds each DataInfoBean to a full-screen video page. Binding sets up the TXVideoBaseView player,
 * routes gestures and seek-bar touches to the fragment and its layout manager, and sizes spacer
 * views by where the fragment was opened from. The cover image's scaling comes from the bean's
 * dimensions, and its URL from photo or url. For non-local video, the person info, like, collect
 * and comment controls are then bound. Beans are read from the adapter's own list, which is a
 * separate parameter from the data handed to the base class.
 */
package cymetec.hzy.app.video

import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cymetec.hzy.app.R

import com.tencent.rtmp.ui.TXCloudVideoView

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import cymetec.hzy.app.util.requestCollectContent
import cymetec.hzy.app.util.requestLike
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.getOssVodThumb
import hzy.app.networklibrary.util.viewSetLayoutParamsGravityFrame
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.vodlibrary.musicanim.MusicalNoteLayout

/**
 * botMargin, progressPadding, botDetail and dp1 are the sizes applied in the three spacer-sizing
 * branches of initView, and eventType is passed through to the like and collect requests.
 */
class TxVideoPlayMainAdapter(
    val fragment: TxVideoPlayFragment,
    private val list: ArrayList<DataInfoBean>,
    private val botMargin: Int,
    private val progressPadding: Int,
    private val botDetail: Int,
    private val dp1: Int,
    val eventType: String,
    res: Int,
    data: MutableList<DataInfoBean>
) : BaseRecyclerAdapter<DataInfoBean>(res, data) {


    /**
     * Only the non-empty payload path is handled here; an empty payload list means a full rebind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any?>) {
        LogUtil.show("payloads:${payloads.size}", "onBindViewHolder")
        when {
            // No payloads means a full bind through the base class's two-argument overload.
            payloads.isEmpty() -> onBindViewHolder(holder, position)
            else -> {
                // 局部刷新
                val realPos = getRealPosition(holder)
                // The bean is looked up only when the real position is inside list; for an empty
                // list the range is 0..-1, so nothing matches.
                when (realPos) {
                    in 0..list.size - 1 -> {
                        val bean = list[position]
                    }
                }
            }
        }
    }

    /**
     * initView binds only MainViewHolder instances, and this factory always returns one.
     */
    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    /**
     * Setup runs in a fixed order: player flags, gesture detector, spacer sizes, seek-bar touch,
     * status listener, cover scaling, then the local or remote content branch.
     */
    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder) {
            val bean = list[position]
            holder.itemView.findViewById<RelativeLayout>(R.id.root_view).visibility = View.VISIBLE

            // The player's own click handling is switched off, so taps on the video surface go to
            // the GestureDetector set up below.
            holder.itemView.findViewById<TXVideoBaseView>(R.id.vod_player).isInvokeClick = false  // 是否触发单击事件
            // The seek bar is both disabled and flagged as non-draggable in the player.
            holder.itemView.findViewById<TXVideoBaseView>(R.id.vod_player).isDisAllowSeekBar = true
            holder.itemView.findViewById<TXVideoBaseView>(R.id.vod_player).findViewById<SeekBar>(R.id.seekbar_short_video).isEnabled = false
            // 监听视频区域的手势事件
            val mGestureDetector = GestureDetector(
                fragment.mContext, TxVideoPlayFragment.GestureListener(
                    holder.itemView.findViewById<RelativeLayout>(R.id.root_view), fragment, bean,
                    holder.itemView.findViewById<VideoLikeCollectLayout>(R.id.videoLikeCollectLayout).getDianzanView()
                )
            )
            // A new GestureDetector is built on every bind and captures this position's root view,
            // bean and like view. The listener returns the detector's result, so a consumed
            // gesture stops there.
            holder.itemView.findViewById<TXVideoBaseView>(R.id.vod_player).findViewById<TXCloudVideoView>(R.id.tcv_video_view)
                .setOnTouchListener { v, event -> mGestureDetector.onTouchEvent(event) }
            // 设置自定义的进度条与播放控制区主动距离
            if (fragment.isFromMain()) {
                // When opened from the main screen, the bottom spacer and the player's empty view
                // both get botMargin height.
                holder.itemView.findViewById<View>(R.id.view_temp_vod).viewSetLayoutParamsWh(ViewGroup.LayoutParams.MATCH_PARENT, botMargin)
                holder.itemView.findViewById<TXVideoBaseView>(R.id.vod_player).findViewById<View>(R.id.empty_view)
                    .viewSetLayoutParamsWh(ViewGroup.LayoutParams.MATCH_PARENT, botMargin)

            } else if (fragment.isFromActivity) {
                // When opened from an activity, the seek bar is padded by progressPadding above
                // and below and centred vertically, along with the loading tip. The person-info
                // margin view gets progressPadding height, and both spacers get botDetail.
                holder.itemView.findViewById<TXVideoBaseView>(R.id.vod_player).findViewById<SeekBar>(R.id.seekbar_short_video)
                    .setPadding(0, progressPadding, 0, progressPadding)
                holder.itemView.findViewById<TXVideoBaseView>(R.id.vod_player).findViewById<SeekBar>(R.id.seekbar_short_video)
                    .viewSetLayoutParamsGravityFrame(Gravity.CENTER_VERTICAL)
                holder.itemView.findViewById<TXVideoBaseView>(R.id.vod_player).findViewById<View>(R.id.loading_tip_view)
                    .viewSetLayoutParamsGravityFrame(Gravity.CENTER_VERTICAL)
                holder.itemView.findViewById<VideoPersonInfoLayout>(R.id.videoPersonInfoLayout).getViewTempMargin()
                    .viewSetLayoutParamsWh(ViewGroup.LayoutParams.MATCH_PARENT, progressPadding)
                holder.itemView.findViewById<TXVideoBaseView>(R.id.vod_player).findViewById<View>(R.id.empty_view)
                    .viewSetLayoutParamsWh(ViewGroup.LayoutParams.MATCH_PARENT, botDetail)
                holder.itemView.findViewById<View>(R.id.view_temp_vod).viewSetLayoutParamsWh(ViewGroup.LayoutParams.MATCH_PARENT, botDetail)

            } else {
                // In any other case, both spacers get dp1 height.
                holder.itemView.findViewById<TXVideoBaseView>(R.id.vod_player).findViewById<View>(R.id.empty_view)
                    .viewSetLayoutParamsWh(ViewGroup.LayoutParams.MATCH_PARENT, dp1)
                holder.itemView.findViewById<View>(R.id.view_temp_vod).viewSetLayoutParamsWh(ViewGroup.LayoutParams.MATCH_PARENT, dp1)
            }
            // 滚动条拖动监听事件
            holder.itemView.findViewById<TXVideoBaseView>(R.id.vod_player).findViewById<SeekBar>(R.id.seekbar_short_video)
                .setOnTouchListener { _, event ->
                    // 拖动进度条时禁止列表上下滑动
                    when (event.action) {
                        // DOWN and MOVE lock vertical paging while the bar is dragged; UP, CANCEL
                        // and every other action unlock it.
                        MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> fragment.viewPagerLayoutManager.setIsCanScrollVertical(false)
                        else -> fragment.viewPagerLayoutManager.setIsCanScrollVertical(true)
                    }
                    // Returning false lets the SeekBar still receive the event and handle the drag
                    // itself.
                    false
                }
            // 注册自定义的播放状态值改变监听事件
            holder.itemView.findViewById<TXVideoBaseView>(R.id.vod_player).setVodStatusListener(object : TXVodPlayerWrapper.ITxVodPlayStatusListener {
                // On each progress update the fragment shows a thumbnail using the bean's crop
                // mode and mode 2. After that, a leading HorizontalScrollView in the root view is
                // removed if the player reports an empty value.
                override fun onVodProgress(currentProgress: String, progress: Int, position: Int, isEmpty: Boolean) {
                    fragment.showImgThumbnailByMainList(bean.isCenterCrop(), holder.itemView.findViewById<RelativeLayout>(R.id.root_view), position, 2)
                    holder.itemView.findViewById<RelativeLayout>(R.id.root_view).run {
                        // Only the child at index 0 is checked, so a scroll view at any other
                        // index stays.
                        if (getChildAt(0) is HorizontalScrollView) {
                            if (isEmpty) {  // 空值时，删除
                                removeViewAt(0)
                            }
                        }
                    }
                }

                // Previews produced by the player are handed to the fragment to attach to this
                // item's root view.
                override fun onAddPreview(preview: View?) {
                    fragment.addPreview(holder.itemView.findViewById<RelativeLayout>(R.id.root_view), preview)
                }
            })

            // 如果有视频的高度跟宽度，则使用真实布局显示
            if (bean.imgWidth != 0 && bean.imgHeight != 0) {
                // 视频高度比宽度>1.6
                holder.itemView.findViewById<TXVideoBaseView>(R.id.vod_player).findViewById<ImageView>(R.id.iv_cover)
                    .viewSetLayoutParamsWh(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                // Float division is needed, since integer 1920/1080 would give 1. A 1080x1920
                // video gives 1.78, above 1.6, so it is centre-cropped and marked 1; a 1080x1350
                // video gives 1.25, so it fits centre and is marked 0.
                if (bean.imgHeight.toFloat() / bean.imgWidth > 1.6f) {
                    bean.setCenterCrop(1)
                    holder.itemView.findViewById<TXVideoBaseView>(R.id.vod_player).findViewById<ImageView>(R.id.iv_cover)
                        .scaleType = ImageView.ScaleType.CENTER_CROP
                } else {
                    bean.setCenterCrop(0)
                    holder.itemView.findViewById<TXVideoBaseView>(R.id.vod_player).findViewById<ImageView>(R.id.iv_cover)
                        .scaleType = ImageView.ScaleType.FIT_CENTER
                }
            } else {
                // With unknown size, the cover gets width 0 and height -1 (the value of
                // MATCH_PARENT). Crop mode -1 then makes the later isCenterCrop() == 1 check
                // false.
                holder.itemView.findViewById<TXVideoBaseView>(R.id.vod_player).findViewById<ImageView>(R.id.iv_cover)
                    .viewSetLayoutParamsWh(0, -1)
                holder.itemView.findViewById<TXVideoBaseView>(R.id.vod_player).findViewById<ImageView>(R.id.iv_cover)
                    .scaleType = ImageView.ScaleType.FIT_CENTER
                bean.setCenterCrop(-1)
            }
            // Local video hides the person and comment area and shows only the cover.
            if (fragment.vodRequestEvent?.isLocalVod == true) {
                holder.itemView.findViewById<LinearLayout>(R.id.person_content_layout).visibility = View.GONE
                // The photo wins if present. Otherwise an empty url is used as is, a url starting
                // with http in any case gets the getOssVodThumb suffix, and any other url is used
                // unchanged.
                var imgUrl = if (!bean.photo.isNullOrEmpty()) bean.photo else if (bean.url.isNullOrEmpty()) bean.url else if (bean.url.startsWith("http", true)) bean.url + getOssVodThumb() else bean.url
                // getImgInfo receives the bean, the chosen URL and the cover view before the image
                // itself is loaded.
                fragment.getImgInfo(bean, imgUrl, holder.itemView.findViewById<TXVideoBaseView>(R.id.vod_player).findViewById<ImageView>(R.id.iv_cover))
                // The cover loads with radius 0, cropping only when the crop mode is 1, and a
                // black placeholder.
                holder.itemView.findViewById<TXVideoBaseView>(R.id.vod_player).findViewById<ImageView>(R.id.iv_cover)
                    .setImageURLRound(imgUrl, 0, bean.isCenterCrop() == 1, 0, 0, R.drawable.default_placeholder_black)

            } else {
                // 用户头像
                val fullIconList = AppUtil.getPhotoRealList(bean.headIcon)
                // 发光音乐
                if (holder.itemView.findViewById<MusicalNoteLayout>(R.id.music_note_layout).visibility == View.VISIBLE) {
                    // The music-note avatar is set only while that layout is visible: first the
                    // first head-icon URL, else a default drawable.
                    if (fullIconList.isNotEmpty()) {
                        holder.itemView.findViewById<MusicalNoteLayout>(R.id.music_note_layout).setImageUrl(fullIconList[0])
                    } else {
                        holder.itemView.findViewById<MusicalNoteLayout>(R.id.music_note_layout).setImageUrl(R.drawable.morentouxiang_update)
                    }
                }

                // 人员信息，评论内容，点赞
                holder.itemView.findViewById<LinearLayout>(R.id.person_content_layout).visibility = View.VISIBLE
                // The person info and the like/collect layouts are both populated from the same
                // bean.
                holder.itemView.findViewById<VideoPersonInfoLayout>(R.id.videoPersonInfoLayout).setData(bean)

                // 点赞、评论、收藏
                holder.itemView.findViewById<VideoLikeCollectLayout>(R.id.videoLikeCollectLayout).setData(bean)

                holder.itemView.findViewById<VideoLikeCollectLayout>(R.id.videoLikeCollectLayout).getHeadIconLayout().setOnClickListener {
                }

                // The like view starts selected when isPraise is non-zero; its click passes the
                // view to requestLike as a TextView, so the like view must be one.
                holder.itemView.findViewById<VideoLikeCollectLayout>(R.id.videoLikeCollectLayout).getDianzanView().isSelected = bean.isPraise != 0
                holder.itemView.findViewById<VideoLikeCollectLayout>(R.id.videoLikeCollectLayout).getDianzanView().setOnClickListener {
                    // The bean id is converted with toInt() for the request.
                    requestLike(fragment.mContext, fragment, bean, Constant.LIKE_TYPE_VOD, bean.id.toInt(), it as TextView, eventType)
                }

                // Collect mirrors like: selected when isCollect is non-zero, requested with type 1
                // and the collect count shown.
                holder.itemView.findViewById<VideoLikeCollectLayout>(R.id.videoLikeCollectLayout).getShoucangView().isSelected = (bean.isCollect != 0)
                holder.itemView.findViewById<VideoLikeCollectLayout>(R.id.videoLikeCollectLayout).getShoucangView().setOnClickListener {
                    requestCollectContent(fragment.mContext, fragment, bean, 1, bean.id.toInt(), it as TextView, eventType, isShowCollectNum = true)
                }

                // 评论
                holder.itemView.findViewById<VideoLikeCollectLayout>(R.id.videoLikeCollectLayout).getPinglunView().setOnClickListener {
                    // The comment popup belongs to the fragment and is shared by all items. It is
                    // rebound to this bean on every click before showing, so it always shows the
                    // tapped video.
                    fragment.mBottomPopup.run {
                        setBindData(bean)
                        showPopupWindow()
                    }
                }
                // Unlike the local branch, the suffix is appended to url whenever photo is empty,
                // with no http check.
                val imgUrl = if (!bean.photo.isNullOrEmpty()) bean.photo else bean.url + getOssVodThumb()
                fragment.getImgInfo(bean, imgUrl, holder.itemView.findViewById<TXVideoBaseView>(R.id.vod_player).findViewById<ImageView>(R.id.iv_cover))
                holder.itemView.findViewById<TXVideoBaseView>(R.id.vod_player).findViewById<ImageView>(R.id.iv_cover)
                    .setImageURLRound(imgUrl, 0, bean.isCenterCrop() == 1, 0, 0, R.drawable.default_placeholder_black)
            }

        }
    }
}
