/*
 * Shows one product's detail page. The product id and entry type come from the intent. initView
 * sizes the banner and starts initData, which requests the product and quietly prefetches its
 * share info. A successful response fills the text and price views, the spec list and a banner
 * whose first slide is a video when the product has one. The banner's callbacks create a single
 * interactive player on demand and play or pause it as pages change, and the activity's lifecycle
 * pauses it and finally releases it. The share button reuses the cached share info or fetches it
 * and then opens the share dialog.
 */
package cymetec.hzy.app.good

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar

import androidx.fragment.app.FragmentManager

import cymetec.hzy.app.R
import cymetec.hzy.app.base.AppBaseActivity
import cymetec.hzy.app.common.AppShareDialogFragment
import cymetec.hzy.app.html.HtmlUtil
import cymetec.hzy.app.video.PlayerManager
import cymetec.hzy.app.video.TXVideoBaseView
import cymetec.hzy.app.video.TXVodPlayerWrapper

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.ImageInfoBean
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.basbean.RefreshListEvent
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.ShareInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.util.getImageInfo
import hzy.app.networklibrary.util.getOssVodThumb
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.startPreviewImageActivity
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.view.LayoutBanner

import kotlinx.android.synthetic.main.good_activity_good_info.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GoodInfoActivity : AppBaseActivity() {
    private var bitmapQR: Bitmap?=null
    private var heightBanner: Int=0
    private var width: Int=0
    private var entryType: Int=0
    private var mVodPlayer: TXVideoBaseView?=null
    private var mPlayerManager: PlayerManager?=null
    /**
     * Banner entry that carries the video; startVideo reads its url and vodUrl to build the
     * player.
     */
    private var mVodInfo: KindInfoBean?=null
    private var objectId: Int=0
    private var widthBanner: Int=0
    /**
     * Banner entries in display order: the video entry first when present, then the gallery
     * images. Every banner callback indexes into this list.
     */
    private val mListBanner=ArrayList<KindInfoBean>()
    /**
     * Share info cached by the first successful request, so later share taps open the dialog
     * without another request.
     */
    var shareInfo: ShareInfoBean?=null
    private var url: String=""
    /**
     * Lets onResume skip restarting the banner on the very first resume; later resumes restart
     * what onPause cancelled.
     */
    private var isFirstResume: Boolean=true
    /**
     * Product specs. The list is filled only while empty, so it keeps its selection across
     * refreshes.
     */
    private val mListGuige = ArrayList<DataInfoBean>()
    override fun getEmptyLayout(): View = root_layout


    companion object {
        /**
         * Starts the screen with the product id and an optional entry type, which defaults to 0.
         */
        fun newInstance(mContext: Context, objectId: Int, entryType: Int = 0) {
            mContext.startActivity(
                Intent(mContext, GoodInfoActivity::class.java).putExtra("objectId", objectId)
                    .putExtra("entryType", entryType)
            )
        }
    }

    override
    fun onCreate(savedInstanceState: Bundle?) {
        // Extras are read before super.onCreate, so objectId and entryType already hold their
        // values when the base class's setup runs.
        entryType = intent.getIntExtra("entryType", entryType)
        objectId = intent.getIntExtra("objectId", objectId)
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        layout_header.setTitle("商品详情")
        layout_header.moreImg.visibility = View.VISIBLE
        layout_header.moreImg.setImageResource(R.drawable.share_medal_2)
        layout_header.moreImg.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (AppUtil.isFastClick()) return
                openHaibaoDialog(0)
            }
        })
        mPlayerManager = PlayerManager(mContext)
        widthBanner = AppUtil.getDisplayW()
        // The banner uses full display width at a 1.3 ratio, for example 1080 / 1.3 = 830.7,
        // truncated to 830 pixels high.
        heightBanner = (widthBanner / 1.3f).toInt()
        viewSetLayoutParamsWh(layout_banner, widthBanner, heightBanner)
        initData()
    }


    private fun openHaibaoDialog(entryType: Int) {
        requestYaoqingInfo(true)
    }

    /**
     * Shows the share dialog with cached share info, or fetches the info first. With isFromClick
     * false the call only fills the cache. It shows no dialog and no error, and does nothing at
     * all once the cache is set.
     */
    private fun requestYaoqingInfo(isFromClick: Boolean) {
        if (shareInfo == null) {
            BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().getfenxiangUrl(2, objectId), mContext, this,
                object : HttpObserver<ShareInfoBean>(mContext) {

                    override fun next(t: BaseResponse<ShareInfoBean>) {
                        val data = t.data
                        if (data != null) {
                            shareInfo = data

                            // url is assigned only on this fetch path; the cached branch below
                            // reuses it.
                            url = data.shareUrl ?: ""
                            if (isFromClick) {
                                val fragment = AppShareDialogFragment.newInstance(2)

                                fragment.setShareInfo(url, shareInfo?.shareTitle, shareInfo?.shareDesc, shareInfo?.goodsCoverUrl,shareInfo)

                                val supportFragmentManager: FragmentManager =
                                    mContext.supportFragmentManager
                                fragment.show(supportFragmentManager, AppShareDialogFragment::class.java
                                    .getName())
                            }
                        }
                    }

                    override fun error(errorInfo: String) {
                        // Background prefetch failures stay silent; only a user tap gets the error
                        // toast.
                        if (isFromClick) mContext.showToast(errorInfo)
                    }
                })
        } else if (isFromClick) {
            val fragment = AppShareDialogFragment.newInstance(2)
            fragment.setShareInfo(url, shareInfo?.shareTitle, shareInfo?.shareDesc, shareInfo?.goodsCoverUrl,shareInfo)
            val supportFragmentManager: FragmentManager =
                mContext.supportFragmentManager
            fragment.show(supportFragmentManager, AppShareDialogFragment::class.java.getName())
        }
    }

    override fun onResume() {
        super<AppBaseActivity>.onResume()
        if (!isFirstResume) {
            layout_banner.postRunnable()
        }
        isFirstResume = false
    }

    override fun onPause() {
        super<AppBaseActivity>.onPause()
        // Only a playing video is paused, and the banner's runnable stops while the screen is
        // hidden.
        pauseVideo()
        layout_banner.cancelRunnable()
    }

    override fun onDestroy() {
        super<AppBaseActivity>.onDestroy()
        layout_banner.cancelRunnable()
        releaseVideo()
    }

    /**
     * Rebuilds mListBanner from the gallery list plus an optional leading video entry, then hands
     * it to the banner with the click, page and video-slot callbacks. The banner stays visible
     * when there is a video even if the gallery is empty.
     */
    private fun initViewBannerData(list: List<KindInfoBean>, data:DataInfoBean) {
        if (list.isNotEmpty() || data.vodUrl.isNullOrEmpty()==false) {
            layout_banner.visibility = View.VISIBLE
        } else {
            layout_banner.visibility = View.GONE
        }
        mListBanner.clear()
        if (data.vodUrl.isNullOrEmpty()==false){
            val info=KindInfoBean()
            info.isContainVod=1
            // Without a video cover photo, the thumbnail is built from the video URL with the
            // suffix from getOssVodThumb.
            info.url = if (data.vodPhoto.isNullOrEmpty()) data.vodUrl + getOssVodThumb() else data.vodPhoto
            info.vodUrl=data.vodUrl
            mListBanner.add(info)
        }
        mListBanner.addAll(list)
        layout_banner.initViewTop(mContext, mListBanner, widthBanner, heightBanner, object :
            LayoutBanner.BannerClickListener {

            override fun bannerClick(info: KindInfoBean, position: Int, view: View) {
                val list: MutableList<ImageInfoBean> = mutableListOf()
                // The preview list drops the first and last banner entries whenever there is more
                // than one. For 4 entries, only indices 1 and 2 go in.
                for ((index, item) in mListBanner.withIndex()) {
                    if (mListBanner.size <= 1 || (index != 0 && index != mListBanner
                            .size - 1)) {
                        list.add(mContext.getImageInfo(item.url, view))
                    }
                }
                var pos = -1
                // The page position is mapped into the preview list with wrap-around. With 4
                // entries, position 0 maps to 1, position 3 maps to 0, and position 2 maps to 1.
                if (position == 0) {
                    pos = list.size - 1
                } else if (position == mListBanner.size - 1) {
                    pos = 0
                } else {
                    pos = position - 1
                }

                LogUtil.show("=====点击position:$position" + "=====实际position:$pos", "position")
                startPreviewImageActivity(mContext, list, pos)
            }

            override fun onPageSelected(position: Int) {
                val info = mListBanner[position]
                LogUtil.show("=====onPageSelected position:$position" + "=====info.isContainVod:${info.isContainVod}", "position")
                // Leaving for an image page pauses the video. A video page at position 0 or 1
                // toggles play and pause.
                if (info.isContainVod == 0) {
                    pauseVideo()
                } else {
                    if (position == 0 || position == 1) {
                        pauseOrResumeVideo()
                    }
                }
            }

            // Only the first call builds the shared interactive player, which has a working seek
            // bar and a pause icon and is stored in mVodPlayer. Later calls build a local,
            // cover-only view with the seek bar disabled, and nothing controls it afterwards.
            override fun addVodLayout(info: KindInfoBean, parentLayout: FrameLayout) {
                LogUtil.show("=====addVodLayout=====", "position")
                if (mVodPlayer == null) {
                    mVodInfo = info
                    mVodPlayer = TXVideoBaseView(mContext)
                    mVodPlayer?.isInvokeClick = true
                    mVodPlayer?.isDisAllowSeekBar = false
                    mVodPlayer?.findViewById<SeekBar>(R.id.seekbar_short_video)?.isEnabled = true
                    mVodPlayer?.isUseSeekBarProgress=true
                    mVodPlayer?.findViewById<ImageView>(R.id.iv_cover)?.setImageURLRound(info.url,
                        0, true, 0, 0, R.drawable.default_placeholder)
                    mVodPlayer?.findViewById<ImageView>(R.id.iv_pause)?.visibility = View.VISIBLE
                    parentLayout.addView(mVodPlayer)
                    // Autoplay happens only when the banner has fewer than two entries, since no
                    // page change would start it otherwise.
                    if (false || mListBanner.size < 2) pauseOrResumeVideo()
                } else {
                    val mVodPlayer = TXVideoBaseView(mContext)
                    mVodPlayer.isInvokeClick = false
                    mVodPlayer.isDisAllowSeekBar=true
                    mVodPlayer.findViewById<SeekBar>(R.id.seekbar_short_video)?.isEnabled = false
                    mVodPlayer.isUseSeekBarProgress=false
                    mVodPlayer.findViewById<ImageView>(R.id.iv_cover)?.setImageURLRound(info.url,
                        0, true, 0, 0, R.drawable.default_placeholder)
                    mVodPlayer.findViewById<ImageView>(R.id.iv_pause)?.visibility = View.GONE
                    parentLayout.addView(mVodPlayer)
                }
            }
        }, true, 0,
            false, true, true, false, false)
    }

    /**
     * Clears any current playback, registers a single-item list for the video with PlayerManager,
     * and binds the player it returns to the view before starting. If mVodInfo is null, the item
     * has null photo and url.
     */
    private fun startVideo() {
        releaseAnim()
        val list=ArrayList<DataInfoBean>()
        val dataInfo=DataInfoBean()
        dataInfo.photo = mVodInfo?.url
        dataInfo.url = mVodInfo?.vodUrl
        list.add(dataInfo)
        mPlayerManager?.updateManager(list)
        val mPlayer = mPlayerManager?.getPlayer(dataInfo)
        mVodPlayer?.setTXVodPlayer(mPlayer)
        mVodPlayer?.startPlay()
    }

    private fun pauseVideo() {
        if (mVodPlayer?.getCurrentVodStatus() == TXVodPlayerWrapper.TxVodStatus
                .TX_VIDEO_PLAYER_STATUS_PLAYING) {
            mVodPlayer?.pausePlayer()
        }
    }

    /**
     * Resumes only from the paused, prepared or ended states; any other state is left unchanged.
     */
    private fun resumeVideo() {
        if (
            mVodPlayer?.getCurrentVodStatus() == TXVodPlayerWrapper.TxVodStatus
                .TX_VIDEO_PLAYER_STATUS_PAUSED ||
            mVodPlayer?.getCurrentVodStatus() == TXVodPlayerWrapper.TxVodStatus
                .TX_VIDEO_PLAYER_STATUS_PREPARED ||
            mVodPlayer?.getCurrentVodStatus() == TXVodPlayerWrapper.TxVodStatus
                .TX_VIDEO_PLAYER_STATUS_ENDED
        ) {
            mVodPlayer?.startPlay()
        }
    }

    /**
     * Playing pauses. Paused, prepared or ended restarts on the bound player. Any other status,
     * including a null player status, goes through startVideo to build and bind a fresh player.
     */
    private fun pauseOrResumeVideo() {
        if (mVodPlayer?.getCurrentVodStatus() == TXVodPlayerWrapper.TxVodStatus
                .TX_VIDEO_PLAYER_STATUS_PLAYING) {
            mVodPlayer?.pausePlayer()
        } else if (
            mVodPlayer?.getCurrentVodStatus() == TXVodPlayerWrapper.TxVodStatus
                .TX_VIDEO_PLAYER_STATUS_PAUSED ||
            mVodPlayer?.getCurrentVodStatus() == TXVodPlayerWrapper.TxVodStatus
                .TX_VIDEO_PLAYER_STATUS_PREPARED ||
            mVodPlayer?.getCurrentVodStatus() == TXVodPlayerWrapper.TxVodStatus
                .TX_VIDEO_PLAYER_STATUS_ENDED
        ) {
            mVodPlayer?.startPlay()
        } else {
            startVideo()
        }
    }

    private fun releaseAnim() {
        // Resets the seek bar to 0 before stopping, so a restarted video's bar begins from the
        // start.
        mVodPlayer?.findViewById<SeekBar>(R.id.seekbar_short_video)?.progress = 0
        mVodPlayer?.pausePlayer()
        mVodPlayer?.stopPlayer()
        mVodPlayer?.stopLoadingAnim()
    }

    /**
     * After this, mVodPlayer is null, so the next addVodLayout call builds a new interactive
     * player.
     */
    private fun releaseVideo() {
        releaseAnim()
        mVodPlayer = null
        mVodInfo = null
        mPlayerManager?.releasePlayer()
    }

    private fun initData() {
        showEmptyLoading()
        requestData()
    }

    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    /**
     * Refreshes on the main thread without the loading overlay that initData and retry show.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: RefreshListEvent) {
        requestData()
    }

    private fun requestData() {
        // Prefetches share info alongside the product request; it is skipped once the info is
        // cached.
        requestYaoqingInfo(false)
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().goodInfoShiwu(objectId), mContext, this,
            object : HttpObserver<DataInfoBean>(mContext) {

                override fun next(t: BaseResponse<DataInfoBean>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@GoodInfoActivity, null)
                    // nextInfoCommon runs first; the views are filled only when the response
                    // carries data.
                    t.data?.let { initViewData(it) }
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@GoodInfoActivity, errorInfo, null)
                }
            })
    }

    private fun initGuigeList(info: DataInfoBean) {
        // Specs are copied only while the list is empty, so a refresh keeps the user's choice. The
        // first spec starts selected.
        if (mListGuige.isNullOrEmpty()) {
            mListGuige.clear()
            mListGuige.addAll(info.goodsSpecList)
            if (mListGuige.isNullOrEmpty()==false)mListGuige[0].setSelectBase(true)
        }
    }

    /**
     * Returns the id of the last selected spec, or 0 when none is selected.
     */
    private fun getSelectGuigeId(): Int {
        var id=0
        mListGuige.forEach {
            if (it.isSelectBase){
                id=it.id.toInt()
            }
        }
        return id
    }

    /**
     * Returns the last selected spec, or null when none is selected or the list is empty.
     */
    private fun getSelectGuigeInfo(): DataInfoBean? {
        var info:DataInfoBean?=null
        mListGuige.forEach {
            if (it.isSelectBase){
                info=it
            }
        }
        return info
    }

    /**
     * Runs on every successful fetch, so the click listeners below replace those set by the
     * previous response.
     */
    private fun initViewData(info: DataInfoBean) {
        title_text_chanpin.text=info.goodsName
        price_text.text = AppUtil.formatPriceWithRmb(info.presentPrice)
        price_text_old.text = AppUtil.formatPriceWithRmb(info.originalPrice)
        price_text_old.paint.setStrikeThruText(true)
        price_text_bot.text = AppUtil.formatPriceWithRmb(info.presentPrice)
        price_text_old_bot.text = AppUtil.formatPriceWithRmb(info.originalPrice)
        price_text_old_bot.paint.setStrikeThruText(true)
        goumai_num_text.text=info.salesTags
        initGuigeList(info)

        add_gwc_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Only the fast-click guard runs here; the tap has no further effect.
                if (AppUtil.isFastClick()) return
            }
        })
        confirm_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (AppUtil.isFastClick()) return
                // The listener captures this response's info, so the order screen gets the data as
                // of the latest refresh.
                requestOrderSure(info)
            }
        })
        val list=ArrayList<KindInfoBean>()
        // Each URL parsed from the gallery JSON becomes one banner entry, in the order returned.
        AppUtil.getPhotoRealListFromJson(info.gallery).forEach {
            val bean= KindInfoBean()
            bean.url=it
            list.add(bean)
        }
        initViewBannerData(list, info)
        // A null detail is shown as empty text.
        val content = info.detail ?: ""
        content_text_chanpin.text = HtmlUtil.setTextLinkOpenByWebView(mContext, content,
            content_text_chanpin, true)
    }

    private fun requestOrderSure(info: DataInfoBean) {
        // Passes the product data, its id and the fixed value 1 to the order confirmation screen.
        OrderSureActivity.newInstance(mContext, info, objectId, 1)
    }

    private fun requestAddCar(info: DataInfoBean) {
    }

    override fun getLayoutId(): Int = R.layout.good_activity_good_info
}
