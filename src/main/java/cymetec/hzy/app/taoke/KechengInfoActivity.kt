/*
 * Shows one course's detail screen: it loads the course by objectId, fills prices, text, banner
 * and chapter list, picks one video as current, plays it in an embedded SuperPlayerView, and
 * reports the playback position while the course is bought. onCreate copies the intent extras into
 * fields before super.onCreate, and initView wires listeners before calling initData, which leads
 * through requestData to initViewData. currentProgress and totalDuration are written by the
 * player's progress callback and read by the 20-second timer, by onPause and by requestJiluVod.
 * Each play tap resets isStartedSeekTo and isStartedTimerJiluVod, so every new playback seeks once
 * and starts the timer once.
 */
package cymetec.hzy.app.taoke

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cymetec.hzy.app.R
import cymetec.hzy.app.base.AppBaseActivity
import cymetec.hzy.app.common.AppShareDialogFragment
import cymetec.hzy.app.good.GoodInfoActivity
import cymetec.hzy.app.good.OrderSureActivity
import cymetec.hzy.app.html.HtmlUtil
import cymetec.hzy.app.mine.ChangjianwtListActivity
import cymetec.hzy.app.mine.VipInfoActivity

import com.tencent.liteav.demo.superplayer.SuperPlayerDef
import com.tencent.liteav.demo.superplayer.SuperPlayerModel
import com.tencent.liteav.demo.superplayer.SuperPlayerView
import com.tencent.liteav.demo.superplayer.model.VipWatchModel

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BaseRequestBody
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.basbean.RefreshListEvent
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.ShareInfoBean
import hzy.app.networklibrary.db.KechengInfoLitePal
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.util.FileUtils
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.getUserId as getSpUserId
import hzy.app.networklibrary.util.TimerUtil
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.LayoutBanner
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.headerrecycler.LinearItemDecoration
import hzy.app.networklibrary.view.xtablayout.XTabLayout

import java.util.ArrayList

import kotlin.jvm.internal.Ref

import kotlinx.android.synthetic.main.taoke_activity_kecheng_info.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.litepal.LitePal

//课程详情
class KechengInfoActivity : AppBaseActivity(), SuperPlayerView.OnSuperPlayerViewCallback {
    override fun getEmptyLayout(): View {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    companion object {
        private const val TAG = "KechengInfo"

        /**
         * Starts this activity with the extras "title", "objectId" and "entryType". onCreate reads
         * these same keys, so the names must stay in step. Passing ENTRY_TYPE_FROM_XUEXI_LIST
         * makes initViewData start the selected video automatically and hides
         * action_bot_layout_buyed.
         */
        fun newInstance(mContext: Context, entryType: Int, objectId: Int, title: String = "") {
            mContext.startActivity(Intent(mContext, KechengInfoActivity::class.java)
                    .putExtra("title", title)
                    .putExtra("objectId", objectId)
                    .putExtra("entryType", entryType)
            )
        }

        //默认进入
        const val ENTRY_TYPE_NORMAL = 0
        //从学习列表进入
        const val ENTRY_TYPE_FROM_XUEXI_LIST = 1
    }

    private var title = ""
    private var entryType = 0
    var objectId = 0
    /**
     * Selected tab index. initViewType handles only 0 (show content_text) and 1 (show the chapter
     * list); any other value leaves visibility unchanged.
     */
    private var tabType = 0
    /**
     * Set only by initViewData. Until the first response arrives it is null, so isFromYigoumai is
     * false and neither seeking nor progress reporting can happen.
     */
    private var kechengInfo: DataInfoBean? = null

    private var widthBanner = 0
    private var heightBanner = 0
    private val mListBanner: ArrayList<KindInfoBean> = ArrayList()
    private var width = 0
    private var bitmapQR: Bitmap? = null //二维码

    /**
     * When non-null, requestYaoqingInfo opens the share dialog from it and does not request it
     * again.
     */
    @JvmField
    var shareInfo: ShareInfoBean? = null

    /**
     * Passed as the first argument to the share dialog together with shareInfo.
     */
    @JvmField
    var url = ""

    /**
     * Makes startSeekTo act once per playback. It also gates the timer start in onPlayProgress, so
     * reporting begins only after the seek attempt. The play tap resets it.
     */
    @JvmField
    var isStartedSeekTo = false

    @JvmField
    var isStartedTimerJiluVod = false //是否开启记录视频进度的定时器
    /**
     * True only when the last onPause saw the player in PLAYING. onResume uses it to resume
     * playback and then clears it.
     */
    private var isPauseFromOnPauseAct = false
    /**
     * Last values from onPlayProgress. A progress of 0 means nothing has played yet, and the timer
     * tick and onPause then skip the request.
     */
    private var currentProgress = 0L
    private var totalDuration = 0L
    private var timerUtilJiluVod: TimerUtil? = null
    private val requestJiluVodPeriodDuration = 1000 * 20L //每隔20秒发送一次请求
    private var requestJiluVodDelayDuration = 0L //延迟0秒

    /**
     * chapterId of the chapter that initViewData marks selected.
     */
    @JvmField
    var zhangjieParentId = 0

    /**
     * Chosen in initViewData. It stays null when no chapter has videos, and then play taps,
     * seeking and progress requests all do nothing.
     */
    @JvmField
    var currentVodInfo: DataInfoBean? = null //当前观测的视频信息

    //是否来自已购买的课程
    fun isFromYigoumai(): Boolean {
        // The !! is reached only after the null check in the same expression.
        return kechengInfo != null && kechengInfo!!.isBuy
    }

    private fun isFromXuexiList(): Boolean {
        return entryType == ENTRY_TYPE_FROM_XUEXI_LIST
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Extras are stored before super.onCreate, so title, entryType and objectId already hold
        // the intent values when the base onCreate runs. A missing int extra falls back to the
        // field's current value of 0.
        intent.putExtra("initImmersionBar", false)
        window.statusBarColor = resources.getColor(R.color.black)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) //防止锁屏
        title = intent.getStringExtra("title") ?: ""
        entryType = intent.getIntExtra("entryType", entryType)
        objectId = intent.getIntExtra("objectId", objectId)
        super.onCreate(savedInstanceState)
    }

    /**
     * Must run before startTimerJiluVodTime; otherwise timerUtilJiluVod is null and the safe call
     * makes the start a no-op. initView calls it first. Each tick sends progress only once
     * playback has reported a position above 0.
     */
    private fun initTimerJiluVodTime() {
        timerUtilJiluVod = TimerUtil(object : TimerUtil.TimerListener {
            override fun periodTime() {
                LogUtil.show("initTimerJiluVodTime" + "  currentProgress:" + currentProgress + "  totalDuration:" + totalDuration, "获取视频进度")
                if (currentProgress > 0) {
                    requestJiluVod()
                }
            }
        })
    }

    //记录视频进度
    private fun requestJiluVod() {
        // Does nothing without a current video. The response and any error are ignored, so a
        // failed report is simply lost until the next tick or pause.
        currentVodInfo?.let {
            val body = BaseRequestBody.JiluVodBody()
            body.goodsId = objectId.toString()
            body.sectionId = currentVodInfo!!.sectionId.toString()
            // A position at or past the end is sent as "0". For example, current 300 and duration
            // 300 give "0", while current 120 and duration 300 give "120". If duration is still 0
            // and current is positive, "0" is also sent.
            body.seconds = if (currentProgress >= totalDuration) "0" else currentProgress.toString()
            LogUtil.show("requestJiluVod" + "  currentProgress:" + currentProgress + "  totalDuration:" + totalDuration+"  body.seconds:"+body.seconds+"  body.sectionId:"+body.sectionId+"  body.goodsId:"+body.goodsId, "获取视频进度")
            BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().jiluVod(body), mContext, this, object : HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String>) {

                }

                override fun error(errorInfo: String) {

                }
            })
        }
    }

    //记录视频进度定时器
    private fun startTimerJiluVodTime() {
        // onPlayProgress calls this on every progress tick, so the flag turns repeated calls into
        // no-ops after the first.
        if (isStartedTimerJiluVod) {
            return
        }
        isStartedTimerJiluVod = true
        // Cancelling first keeps the same TimerUtil from running two schedules at once.
        cancelTimerJiluVodTime()
        timerUtilJiluVod?.startTimer(mContext, requestJiluVodDelayDuration, requestJiluVodPeriodDuration)
    }

    private fun cancelTimerJiluVodTime() {
        timerUtilJiluVod?.cancelTime()
    }

    /**
     * Runs once per playback and sets its flag even when no seek happens, which lets the timer
     * start afterwards.
     */
    private fun startSeekTo() {
        if (isStartedSeekTo) {
            return
        }
        isStartedSeekTo = true
        //跳转到 记录的时间点
        currentVodInfo?.let {
            // Seeks only when the saved position lies strictly between 0 and the duration. For
            // example, 90 with duration 600 seeks to 90, while 600 with duration 600 is skipped
            // and playback starts from the beginning.
            if (it.locationSeconds > 0 && it.locationSeconds < it.duration) {
                mSuperPlayerView.seekTo(it.locationSeconds.toInt())
            }
        }
    }

    override fun initView() {
        layout_header.setTitle("")
        layout_header.moreImg.visibility = View.VISIBLE
        layout_header.moreImg.setImageResource(R.drawable.share_medal_1)
        // The fast-click guard keeps a double tap from opening two share dialogs.
        layout_header.moreImg.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            openHaibaoDialog()
        }

        // Applies tab 0's visibility before any tab has been selected.
        initViewType(tabType)
        tab_layout.setOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: XTabLayout.Tab?) {
                tab?.let {
                    tabType = it.position
                    LogUtil.show("tabType:" + tabType, "tabLayout")
                    initViewType(tabType)
                }
            }

            override fun onTabUnselected(tab: XTabLayout.Tab?) {

            }

            override fun onTabReselected(tab: XTabLayout.Tab?) {

            }

        })
        dingbu_tip_img.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            nest_scroll_view.fling(0);//防止上次多次滑动残余惯性
            nest_scroll_view.smoothScrollTo(0, 0)
        }
        nest_scroll_view.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {

                LogUtil.show("scrollX：" + scrollX + "  scrollY：" + scrollY + "   oldScrollX：" + oldScrollX + "   oldScrollY：" + oldScrollY, "请求onScrollChange")
                // The back-to-top button appears only after the content has scrolled more than 200
                // px.
                dingbu_tip_img.visibility = if (scrollY > 200) View.VISIBLE else View.GONE
            }
        })
        // Banner width is the screen width less 12dp on each side. For example, on a 1080 px
        // screen at density 3, 12dp is 36 px, so the width is 1080 − 72 = 1008 px and the height
        // is 384 px.
        widthBanner = AppUtil.getDisplayW() - 2 * AppUtil.dp2px(12F)
        heightBanner = AppUtil.dp2px(128F)
        viewSetLayoutParamsWh(layout_banner, widthBanner, heightBanner)

        initTimerJiluVodTime()
        // The adapter is created before initData, so the notifyDataSetChanged in initViewData
        // reaches an attached adapter.
        mAdapterMulu = initMainRecyclerAdapter(recycler_view_mulu, mListMulu)

        mSuperPlayerView.setPlayerViewCallback(this)
        mSuperPlayerView.setVodPlayListener(object : SuperPlayerView.VodPlayListener {
            override fun onPlayProgress(current: Long, duration: Long) {
                LogUtil.show("onPlayProgress" + "  current:" + current + "  duration:" + duration, "获取视频进度")
                currentProgress = current
                //更新进度
                totalDuration = duration

                // Seeking and reporting happen only for a bought course. Because startSeekTo sets
                // isStartedSeekTo within the same call, the check below can start the timer on the
                // very first tick whose progress is above 0.
                if (totalDuration > 0 && isFromYigoumai()) {
                    startSeekTo()
                }

                if (isStartedSeekTo && totalDuration > 0 && currentProgress > 0 && isFromYigoumai()) {
                    startTimerJiluVodTime()
                }
            }

        })

        // Called last, after every listener and the adapter are in place.
        initData()
    }

    /**
     * Always passes true, so a tap shows the dialog, fetching the share info first when it is not
     * cached.
     */
    private fun openHaibaoDialog(entryType: Int = 0) {
        requestYaoqingInfo(true)
    }

    private fun requestYaoqingInfo(isFromClick: Boolean) {
        // Cached share info opens the dialog only for a tap; without it the info is requested, and
        // isFromClick tells the observer whether the request came from a tap.
        shareInfo?.let {
            if (!isFromClick) return
            val fragment = AppShareDialogFragment.newInstance(1)
            fragment.setShareInfo(url, shareInfo?.shareTitle, shareInfo?.shareDesc, shareInfo?.goodsCoverUrl, shareInfo)
            fragment.show(mContext.supportFragmentManager, AppShareDialogFragment::class.java.name)
        } ?: BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().getfenxiangUrl(2, objectId), mContext, this, YaoqingInfoObserver(this, isFromClick, mContext))
    }

    private fun initViewDataBanner(list: List<KindInfoBean>) {
        // Hides the banner for an empty list. The items are copied into mListBanner, so the
        // caller's list is not kept.
        if (list.isNotEmpty()) {
            layout_banner.visibility = View.VISIBLE
        } else {
            layout_banner.visibility = View.GONE
        }
        mListBanner.clear()
        mListBanner.addAll(list)
        layout_banner.initViewTop(mContext, mListBanner, widthBanner, heightBanner, object : LayoutBanner.BannerClickListener {

            override fun addVodLayout(info: KindInfoBean, parentLayout: FrameLayout) {
                super.addVodLayout(info, parentLayout)
            }


            override fun onPageSelected(i: Int) {
                super.onPageSelected(i)

            }

            override fun bannerClick(info: KindInfoBean, position: Int, view: View) {
                // Banners with isJump 0 or objectId ≤ 0 do nothing, and so do jumpUrlType values
                // not listed below.
                if (info.isJump == 0) return

                val objectId = info.objectId
                if (objectId <= 0) return
                when (info.jumpUrlType) {
                    Constant.JUMP_TYPE_KECHENG -> {
                        // A course banner opens another copy of this activity with entry type 0
                        // (ENTRY_TYPE_NORMAL).
                        newInstance(mContext, 0, objectId)
                    }
                    Constant.JUMP_TYPE_HUODONG -> {
                        HuodongInfoActivity.newInstance(mContext, objectId, "")
                    }
                    Constant.JUMP_TYPE_SHIWUSHANGPIN -> {
                        GoodInfoActivity.newInstance(mContext, objectId)
                    }
                }
            }
        }, true, AppUtil.dp2px(10F), true, true)
    }


    /**
     * Distinguishes the first onResume from later ones; onResume clears it at its end.
     */
    private var isFirstResume = true
    override fun onResume() {
        super.onResume()
        //有轮播 开启定时器
        if (!isFirstResume)
            // Restarts the banner runnable that onPause cancelled; this is skipped on the very
            // first resume.
            layout_banner.postRunnable()

        //播放器继续播放
        if (mSuperPlayerView.playerState == SuperPlayerDef.PlayerState.PLAYING
                || mSuperPlayerView.playerState == SuperPlayerDef.PlayerState.PAUSE) {
            Log.i(TAG, "onResume state :" + mSuperPlayerView.playerState)
            if (!mSuperPlayerView.isShowingVipView) {
                // The player resumes on the first resume, or when the previous onPause caught it
                // playing; otherwise it resumes only in fullscreen. A video the user paused
                // therefore stays paused when the window comes back.
                if (isFirstResume || isPauseFromOnPauseAct) {
                    mSuperPlayerView.onResume()
                } else if (mSuperPlayerView.playerMode == SuperPlayerDef.PlayerMode.FULLSCREEN) {
                    mSuperPlayerView.onResume()
                }
            }
            if (mSuperPlayerView.playerMode == SuperPlayerDef.PlayerMode.FLOAT) {
                //承载SuperPlayerView的Activity进入onResume时，将SuperPlayerView切换到窗口模式
                mSuperPlayerView.switchPlayMode(SuperPlayerDef.PlayerMode.WINDOW)
            }
        }
        if (mSuperPlayerView.playerMode == SuperPlayerDef.PlayerMode.FULLSCREEN) {
            val decorView = window.decorView ?: return
            // API 12–18 gets hide-navigation and fullscreen flags; API 19 and above also gets
            // IMMERSIVE_STICKY, so swiped-in bars hide again.
            if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) // lower api
                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN
            else if (Build.VERSION.SDK_INT >= 19) {
                val uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                decorView.systemUiVisibility = uiOptions
            }

        }
        isFirstResume = false
        // Cleared so a later resume does not reuse a stale pause state.
        isPauseFromOnPauseAct = false
    }

    override fun onPause() {
        super.onPause()
        // Progress is saved on every pause once playback has reported progress, outside the
        // 20-second cycle, so leaving the screen keeps the latest position.
        if (currentProgress > 0) {
            requestJiluVod()
        }

        //关闭定时器
        layout_banner.cancelRunnable()
        //播放器暂停播放
        Log.i(TAG, "onPause state :" + mSuperPlayerView.playerState)
        // In float mode playback continues while this screen is paused. Otherwise the playing
        // state is remembered for onResume before the player is paused.
        if (mSuperPlayerView.playerMode != SuperPlayerDef.PlayerMode.FLOAT) {
            isPauseFromOnPauseAct = mSuperPlayerView.playerState == SuperPlayerDef.PlayerState.PLAYING
            mSuperPlayerView.onPause()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops progress reporting and the banner runnable before the player is released. The
        // player is reset only when it is not in float mode.
        cancelTimerJiluVodTime()
        layout_banner.cancelRunnable()
        mSuperPlayerView.release()
        if (mSuperPlayerView.playerMode != SuperPlayerDef.PlayerMode.FLOAT) {
            mSuperPlayerView.resetPlayer()
        }
    }

    /**
     * In fullscreen, back returns to window mode without leaving the screen.
     */
    override fun onBackPressed() {
        //点击返回键，如果是全屏模式则退出全屏
        if (mSuperPlayerView.playerMode == SuperPlayerDef.PlayerMode.FULLSCREEN) {
            mSuperPlayerView.switchPlayMode(SuperPlayerDef.PlayerMode.WINDOW)
            return
        }
        super.onBackPressed()

    }

    private fun initViewType(tabType: Int) {
        when (tabType) {
            0 -> {
                recycler_view_mulu.visibility = View.GONE
                findViewById<TextViewApp>(R.id.content_text).visibility = View.VISIBLE
            }
            1 -> {
                recycler_view_mulu.visibility = View.VISIBLE
                findViewById<TextViewApp>(R.id.content_text).visibility = View.GONE
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: RefreshListEvent) {
        requestData()
    }

    override fun getLayoutId(): Int {
        return R.layout.taoke_activity_kecheng_info
    }

    /**
     * Backing list for the chapter adapter. initViewData clears and refills it, and the adapter
     * receives this same instance.
     */
    private val mListMulu = ArrayList<DataInfoBean>()
    var mAdapterMulu: BaseRecyclerAdapter<DataInfoBean>? = null

    private fun initData() {
        showEmptyLoading()
        requestData()
    }

    /**
     * Same path as initData: show the loading state, then request again.
     */
    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    /**
     * Passing false means the share request only caches the info and never opens the dialog.
     */
    private fun requestData() {
        //邀请信息
        requestYaoqingInfo(false)
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().goodInfoKecheng(objectId), mContext, this, object : HttpObserver<DataInfoBean>(mContext) {
            override fun next(t: BaseResponse<DataInfoBean>) {
                // The common success handling runs first. A response with null data leaves the
                // screen as it was.
                BaseRequestUtil.nextInfoCommon(mContext, this@KechengInfoActivity, null)
                t.data?.let {
                    initViewData(it)
                }
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@KechengInfoActivity, errorInfo, null)
            }
        })

    }

    private fun initViewData(info: DataInfoBean) {
        kechengInfo = info
        title_text.text = info.goodsName

        price_text.text = AppUtil.formatPriceWithRmb(info.presentPrice)

        //原价
        price_text_old.text = AppUtil.formatPriceWithRmb(info.originalPrice)
        price_text_old.paint.isStrikeThruText = true

        // Members see the member price; other users see an invitation to become a member.
        price_text_bot.text = if (info.isVip) {
            "会员${AppUtil.formatPrice(info.presentPrice)}元购"
        } else {
            "开通会员"
        }
        price_text_old_bot.text = "全场课程免费听"
        goumai_num_text.text = info.salesTags
        val detail = info.detail ?: ""
        content_text.text = HtmlUtil.setTextLinkOpenByWebView(mContext, detail, content_text, true)

        //轮播
        initViewDataBanner(info.shufflingList)
        mListMulu.clear()
        //默认选中
        var selectContentKey = -1
        var selectMuluKey = -1
        for (i in 0 until info.chapterList.size) {
            val bean = info.chapterList.get(i)
            for (j in 0 until bean.videoList.size) {
                val itemBean = bean.videoList.get(j)
                if (itemBean.isIslastView) {
                    selectContentKey = i
                    selectMuluKey = j
                }
            }
        }
        // When no video is flagged, the first chapter and its first video are selected. An empty
        // chapter list selects nothing and leaves currentVodInfo and zhangjieParentId as they
        // were.
        if (selectContentKey < 0 || selectContentKey > info.chapterList.size - 1 || selectMuluKey < 0 || selectMuluKey > info.chapterList.get(selectContentKey).videoList.size - 1) {
            if (info.chapterList.isNotEmpty()) {
                info.chapterList.get(0)?.let { contentInfo ->
                    contentInfo.setSelectBase(true)
                    zhangjieParentId = contentInfo.chapterId
                    if (contentInfo.videoList.isNotEmpty()) {
                        contentInfo.videoList.get(0)?.let { muluInfo ->
                            muluInfo.setSelectBase(true)
                            //课程开始播放
                            currentVodInfo = muluInfo

                        }
                    }
                }
            }
        } else {
            info.chapterList.get(selectContentKey)?.let { contentInfo ->
                contentInfo.setSelectBase(true)
                zhangjieParentId = contentInfo.chapterId
                contentInfo.videoList.get(selectMuluKey)?.let { muluInfo ->
                    muluInfo.setSelectBase(true)
                    //课程开始播放
                    currentVodInfo = muluInfo
                }
            }
        }

        // The list is refilled only after the selection flags are set, so the adapter draws the
        // marked chapter and video.
        mListMulu.addAll(info.chapterList)
        mAdapterMulu?.notifyDataSetChanged()
        huodong_tip_img.setImageURLRound(info.coverUrl, 0, false, 0, 0, 0)

        huodong_tip_img.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
             // Tapping the cover plays the current video, preferring the local path that
             // refreshKechengUrl filled in.
             currentVodInfo?.let {
                 mSuperPlayerView.visibility = View.VISIBLE
                 val playerModel =
                         SuperPlayerModel()
                 //有本地缓存时播放本地文件
                 playerModel.url = if (it.localPath.isNullOrEmpty()) {
                     it.url
                 } else {
                     it.localPath
                 }

                 // A course that is not bought and has a positive experienceDuration gets a trial
                 // limit. For example, 60 limits viewing to 60 seconds.
                 if (!isFromYigoumai() && it.experienceDuration>0) {
                     playerModel.vipWatchMode = VipWatchModel("可试看${AppUtil.formatPrice(it.experienceDuration)}秒，购买后可观看完整视频", it.experienceDuration.toLong())
                 }
                // Both flags are reset so the new playback seeks once and starts reporting again.
                isStartedSeekTo = false
                isStartedTimerJiluVod = false
                mSuperPlayerView.playWithModel(playerModel)
            }
        }
        // The cover hint shows only when a current video was chosen.
        currentVodInfo?.let {
            vod_player_tip_img.visibility = View.VISIBLE
            //从学习页面进入 开始播放
            if (isFromXuexiList()) {
                // Opening from the study list starts the selected video automatically; playback is
                // handed to CacheLookupTask on a background executor.
                ExecutorObj.newExecutorService().execute(CacheLookupTask(this, it))
            }
        }

        //已报名的 更新本地缓存数据为已缓存
        if (isFromYigoumai()) {
            // The copy lets the background loop iterate its own list while a later load clears
            // mListMulu. The DataInfoBean items themselves are still shared.
            val chapterSnapshot = ArrayList(mListMulu)
            ExecutorObj.newExecutorService().execute(object : Runnable {
                override fun run() {
                    refreshKechengUrl(chapterSnapshot)
                }
            })
        }

        findViewById<TextViewApp>(R.id.zhishiyaodian_text).setOnClickListener(KnowledgePointClickListener(this, info))
        findViewById<TextViewApp>(R.id.zhangjie_lianxi_text).setOnClickListener(ChapterPracticeClickListener(this, info))
        findViewById<TextViewApp>(R.id.kechenghuancun_text).setOnClickListener(VideoCacheClickListener(this, info))
        findViewById<TextViewApp>(R.id.kechengdayi_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // The dialog receives objectId, this activity's hashCode as a string, and whether the
            // course is bought.
            val fragment = KechengDayiDialogFragment.newInstance(objectId, hashCode().toString(), true, isFromYigoumai())
            fragment.show(mContext.supportFragmentManager, KechengDayiDialogFragment::class.java.name)
        }
        //未购买才显示的按钮
        action_bot_layout.visibility = if (isFromYigoumai()) View.GONE else View.VISIBLE
        action_bot_layout_buyed.visibility = if (isFromYigoumai() && !isFromXuexiList()) View.VISIBLE else View.GONE

        // Members lose the buy button and the member prompt; non-members see both.
        confirm_text_layout.visibility = if (info.isVip) View.GONE else View.VISIBLE
        huiyuan_tip_layout.visibility = if (!info.isVip) View.VISIBLE else View.GONE
        findViewById<TextViewApp>(R.id.kefu_tip_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            ChangjianwtListActivity.newInstance(mContext)
        }
        findViewById<TextViewApp>(R.id.confirm_text_xuexi).setOnClickListener(GotoXuexiClickListener)
        //确认购买
        confirm_text_layout.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            OrderSureActivity.newInstance(mContext, info, objectId, 0)
        }
        //开通会员
        huiyuan_tip_parent_layout.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // A member goes to the order screen; anyone else goes to the member page.
            if (info.isVip) {
                OrderSureActivity.newInstance(mContext, info, objectId, 0)
            } else {
                VipInfoActivity.newInstance(mContext)
            }
        }
        confirm_text.text = "${AppUtil.formatPrice(info.presentPrice)}元购买"

    }

    /**
     * Runs on an executor thread. For each video it takes the newest LitePal record that matches
     * course, chapter, section, user and url. The local path is set only when that record's file
     * still exists, and cleared otherwise. The list refresh is then posted back to the UI thread.
     */
    private fun refreshKechengUrl(chapterSnapshot: List<DataInfoBean>) {
        if (isFromYigoumai()) {
            for (contentInfo in chapterSnapshot) {
                for (kechengInfo in contentInfo.videoList) {

                    val findFirst = LitePal.where("kechengId=? and zhangjieParentId=? and zhangjieId=? and userId=? and zhangjieUrl=?", objectId.toString(), contentInfo.chapterId.toString(), kechengInfo.sectionId.toString(), mContext.getSpUserId().toString(), kechengInfo.url)
                            .order("createTime desc").findFirst(KechengInfoLitePal::class.java)
                    if (findFirst != null && !findFirst.kechengUrl.isNullOrEmpty() && FileUtils.isFileExists(findFirst.kechengUrl)) {
                        //有本地缓存的 切换本地路径
                        kechengInfo.setLocalPath(findFirst.kechengUrl)
                    } else {
                        kechengInfo.setLocalPath("")
                    }

                }
            }
            mContext.runOnUiThread(object : Runnable {
                override fun run() {
                    mAdapterMulu?.notifyDataSetChanged()

                }
            })
        }
    }

    //课程目录
    private fun initMainRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {
        // Nested scrolling is off because the list sits inside nest_scroll_view.
        recyclerView.setClipToPadding(false)
        recyclerView.setNestedScrollingEnabled(false)
        val mAdapter = MainRecyclerAdapter(this@KechengInfoActivity, list, Ref.ObjectRef(), R.layout.taoke_item_kecheng_mulu_list, list)
        // The adapter is built with an empty Ref, which is filled right after construction so the
        // adapter can reach itself.
        mAdapter.mAdapter.element = mAdapter
        val manager = LinearLayoutManager(mContext)
        manager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.addItemDecoration(LinearItemDecoration.Builder(mContext)
                .setSpan(R.dimen.dp_05)
                .setLeftPadding(R.dimen.dp_12)
                .setRightPadding(R.dimen.dp_12)
                .setShowLastLine(false)
                .setColorResource(R.color.gray_e1).build())
        val defaultItemAnimator = recyclerView.itemAnimator
        if (defaultItemAnimator != null) {
            // A change duration of 0 makes item updates redraw without a cross-fade.
            defaultItemAnimator.changeDuration = 0
        }
        recyclerView.layoutManager = manager
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    //章节下的视频列表
    fun initMainItemRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<DataInfoBean>, outInfo: DataInfoBean): BaseRecyclerAdapter<DataInfoBean> {
        recyclerView.setClipToPadding(false)
        recyclerView.setNestedScrollingEnabled(false)
        val mAdapter = MainItemAdapter(this@KechengInfoActivity, list, Ref.ObjectRef(), R.layout.taoke_item_kecheng_mulu_item_list, list)
        mAdapter.mAdapter.element = mAdapter
        val manager = LinearLayoutManager(mContext)
        manager.orientation = LinearLayoutManager.VERTICAL

        val defaultItemAnimator = recyclerView.itemAnimator
        if (defaultItemAnimator != null) {
            defaultItemAnimator.changeDuration = 0
        }
        recyclerView.layoutManager = manager
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    override fun onStartFullScreenPlay() {
        // Fullscreen hides the header and sets the window fullscreen flag; onStopFullScreenPlay
        // reverses both.
        header_parent_layout.visibility = View.GONE
        //全屏模式，自定义view的隐藏、放大
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    override fun onStopFullScreenPlay() {
        //非全屏模式，自定义view的恢复
        header_parent_layout.visibility = View.VISIBLE
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

    }

    /**
     * Closing the float window resets the player and finishes this screen.
     */
    override fun onClickFloatCloseBtn() {
        //点击浮窗关闭按钮，通知退出
        mSuperPlayerView.resetPlayer()
        finish()
    }

    /**
     * Opens the home screen so the float window keeps playing over the launcher.
     */
    override fun onStartFloatWindowPlay() {
        //返回桌面
        val intent = Intent(Intent.ACTION_MAIN)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.addCategory(Intent.CATEGORY_HOME)
        this@KechengInfoActivity.startActivity(intent)

    }

    override fun onClickSmallReturnBtn() {
    }

    /**
     * Uses kechengInfo from the last load for the order screen.
     */
    override fun onClickHandleVip() {
        //点击播放器上按购买按钮回调，此处添加按钮点击处理事件
        OrderSureActivity.newInstance(mContext, kechengInfo, objectId, 0)
    }

    /**
     * Switches to float mode only while the player is PLAYING; otherwise it resets the player and
     * finishes.
     */
    private fun showFloatWindow() {
        if (mSuperPlayerView.playerState == SuperPlayerDef.PlayerState.PLAYING) {
            //切换为悬浮窗播放
            mSuperPlayerView.switchPlayMode(SuperPlayerDef.PlayerMode.FLOAT)
        } else {
            mSuperPlayerView.resetPlayer()
            finish()
        }
    }
}
