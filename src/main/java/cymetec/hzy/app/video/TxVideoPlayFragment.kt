/*
 * Shows a vertically paged feed of short videos, one full-screen row per item, and plays the item
 * at mCurrentPosition through a PlayerManager bound to that row's TXVideoBaseView. Items come
 * either from a sticky VodRequestParamsEvent (when opened with isFromActivity) or from
 * requestData. Paging through ViewPagerLayoutManager fires onPageSelected, which moves
 * mCurrentPosition, restarts playback and asks for more items near the end. GestureListener turns
 * taps into pause/resume or a double-tap like with a floating heart animation. EventBus events
 * edit mList in place, and after any list reset the start of playback is posted so it runs once
 * the rows are laid out.
 */
package cymetec.hzy.app.video

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.util.Log
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cymetec.hzy.app.R
import cymetec.hzy.app.common.AppTipDialogFragment
import cymetec.hzy.app.util.isNoLoginToLogin
import cymetec.hzy.app.util.requestLike
import cymetec.hzy.app.video.comment.CommentListDialogFragment

import com.github.florent37.viewanimator.AnimationListener
import com.github.florent37.viewanimator.ViewAnimator
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.AdapterRefreshEvent
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.ClickLinkTextViewEvent
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.util.AppManager
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.TimerUtil
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.getOssVodThumb
import hzy.app.networklibrary.util.image.GifCallBack
import hzy.app.networklibrary.util.image.getIsGifWH
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.expandtextview.TextWithTimeSpan
import hzy.app.networklibrary.view.layoutmanage.OnViewPagerListener
import hzy.app.networklibrary.view.layoutmanage.ViewPagerLayoutManager
import hzy.app.vodlibrary.musicanim.MusicalNoteLayout

import java.lang.ref.WeakReference
import java.util.Locale
import java.util.Random
import java.util.Timer
import java.util.TimerTask

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Lifecycle and visibility hooks (onResume, onPause, setUserVisibleHint) pause and resume the one
 * player referenced by myVodPlayer; all list edits go through mList and mAdapter on the main
 * thread.
 */
class TxVideoPlayFragment : BaseFragment() {
    // 请求倒计时时长
    private val requestCountTimeDelayDuration: Long = 1000

    private val requestCountTimeDuration: Long = 1000

    // 连续点击次数及间隔
    val COUNTS = 2
    /**
     * Tap window in milliseconds: two downs closer than this count as a double tap in
     * continuousClick, and multiClickTimer waits this long before restoring single taps and
     * paging.
     */
    val DURATION = (500).toLong()
    /**
     * Down times from SystemClock.uptimeMillis(), oldest at index 0 and newest at the last index;
     * zeros mean no recent tap, and multiClickTimer resets it to all zeros.
     */
    var mHits = LongArray(COUNTS)


    /**
     * Rotation angles in degrees, one of which is picked at random to tilt the heart image shown
     * on a double tap.
     */
    val num = floatArrayOf(-35f, -25f, 0f, 25f, 35f)
    /**
     * Replaced by a fresh Timer on every multiClickTimer call, because a java.util.Timer cannot
     * schedule new tasks once cancelled.
     */
    private var timer = Timer()
    /**
     * Set to false by onDoubleTap and back to true by the delayed task in multiClickTimer;
     * onSingleTapConfirmed only pauses or resumes while it is true.
     */
    internal var isInvokeSingleClick = true

    /**
     * 列表数据源
     */
    private val mList: ArrayList<DataInfoBean> = ArrayList()

    // 是否是从视频列表点击进入
    // true 是   false不是
    internal var isFromActivity = false
    /**
     * Filled by the sticky event handler only when its entryType matches this fragment's;
     * requestDetailData reads its list and position, its eventType filters AdapterRefreshEvent,
     * and isLocalVod == true turns off the double-tap like.
     */
    internal var vodRequestEvent: VideoPlayFragmentActivity.VodRequestParamsEvent? = null


    /**
     * 当前位置
     */
    private var mCurrentPosition = 0

    /**
     * 播放管理器
     */
    private var playerManager: PlayerManager? = null
    /**
     * Set to true when a single tap pauses playback and back to false when a tap or startVideo
     * starts it again.
     */
    private var isClicked: Boolean = false // 是否是手动暂停的
    /**
     * Player view of the row now playing; startVideo sets it, releaseAnim clears it, and
     * pauseVideo, resumeVideo and pauseOrResumeVideo do nothing while it is null.
     */
    private var myVodPlayer: TXVideoBaseView? = null

    /**
     * Assigned in initView; any use before initView throws UninitializedPropertyAccessException.
     */
    private lateinit var mAdapter: BaseRecyclerAdapter<DataInfoBean>
    /**
     * Assigned inside initMainRecyclerAdapter, so it exists only after initView; the gesture code
     * and animation callbacks lock and unlock vertical paging through it.
     */
    internal lateinit var viewPagerLayoutManager: ViewPagerLayoutManager

    /**
     * Held only while the playing row shows its MusicalNoteLayout, so releaseAnim can cancel that
     * animation when playback moves on.
     */
    private var musicNoteLayout: MusicalNoteLayout? = null

    // 是否已领取视频奖励
    private var isLingquVodJiangli: Boolean = false

    // 是否是首次进入
    private var isFirstResume = true
    // 是否要自动播放  默认为true
    private var isAllowAutoPlay = true

    /**
     * Built in initTimerCountTime with a listener whose periodTime does nothing.
     */
    private var timerUtilCountTime: TimerUtil? = null


    /**
     * Entry types tell the main-page feed apart from other callers;
     * eventInfo(VodRequestParamsEvent) and isFromMain compare against them.
     */
    companion object {
        const val ENTRY_TYPE_NORMAL = -1
        //首页精选
        const val ENTRY_TYPE_MAIN = 1

        // 广告类型：1=绘图信息流广告
        const val TTAD_TYPE_DRAW_EXPRESS: Int = 1

        /**
         * Only ENTRY_TYPE_MAIN adds a marginTop argument of 180dp; entryType, categoryId and
         * isFromActivity are always stored and read back in onCreate.
         */
        fun newInstance(entryType: Int, isFromActivity: Boolean = false, categoryId: Int = 0): TxVideoPlayFragment {
            val fragment = TxVideoPlayFragment()
            val bundle = Bundle()
            if (entryType == ENTRY_TYPE_MAIN) {
                bundle.putInt("marginTop", AppUtil.dp2px(180f))
            }
            bundle.putInt("entryType", entryType)
            bundle.putInt("categoryId", categoryId)
            bundle.putBoolean("isFromActivity", isFromActivity)
            fragment.arguments = bundle
            return fragment
        }

        private const val COUNT_TIME_REFRESH: String = "countTime"
    }

    private var entryType: Int = 0

    private var categoryId: Int = 0

    /**
     * The empty, loading and error views are placed in root_layout of the inflated view.
     */
    override fun getEmptyLayout(): View? {
        return getMView()?.findViewById(R.id.root_layout)
    }

    override fun getLayoutId(): Int {
        return R.layout.video_fragment_video_play
    }

    /**
     * Arguments are read before super.onCreate; if arguments is null the fields keep 0 and false,
     * and missing keys also read as 0 and false from the Bundle.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        arguments?.let {
            isFromActivity = it.getBoolean("isFromActivity")
            entryType = it.getInt("entryType")
            categoryId = it.getInt("categoryId")
        }
        super.onCreate(savedInstanceState)
    }

    /**
     * True only for ENTRY_TYPE_MAIN; that entry type never takes a VodRequestParamsEvent.
     */
    internal fun isFromMain(): Boolean {
        return entryType == ENTRY_TYPE_MAIN
    }

    /**
     * Sticky, so an event posted before this fragment subscribed is still delivered on
     * subscription; it is kept only when entryType matches, letting several feeds subscribe
     * without taking each other's list.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun eventInfo(event: VideoPlayFragmentActivity.VodRequestParamsEvent) {
        if (isFromMain()) {
            return
        }
        if (entryType == event.entryType) {
            this.vodRequestEvent = event
        }
    }

    override fun onStart() {
        super.onStart()
        EventBusUtil.removeAllSticky()
    }

    /**
     * Works only while pull-to-refresh is enabled: it jumps to the first row, lowers the header
     * drag rate to 1 for the instant autoRefresh(0), then restores 2.5 for manual pulls. The !!
     * throws if the view has no srl.
     */
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot()) {
            return
        }
        if (getMView()?.findViewById<SmartRefreshLayout>(R.id.srl)!!.isEnableRefresh) {
            getMView()?.findViewById<RecyclerView>(R.id.recycler_view)?.scrollToPosition(0)
            getMView()?.findViewById<SmartRefreshLayout>(R.id.srl)?.setHeaderMaxDragRate(1f)
            getMView()?.findViewById<SmartRefreshLayout>(R.id.srl)?.autoRefresh(0)
            getMView()?.findViewById<SmartRefreshLayout>(R.id.srl)?.setHeaderMaxDragRate(2.5f)
        }
    }

    /**
     * Returns until the view is initialised; the first time the page becomes visible it builds the
     * root layout, then it resumes, and hiding it pauses the current video.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()) return
        if (isUserVisible()) {
            if (!isInitRoot()) {
                initRootLayout()
            }
            resumeVideo()
        } else {
            pauseVideo()
        }
    }

    /**
     * Builds the root layout at once only when the page is already visible; otherwise
     * setUserVisibleHint builds it on first show.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        if (isUserVisible()) {
            initRootLayout()
        }
        return getMView()
    }

    /**
     * Chooses the source for detail mode. A single-item list with a nonzero vodId that is not
     * local is fetched through requestVodDetail instead of being shown. Any other non-empty list
     * is shown at positionInfo, for example a list of 5 with positionInfo 2 scrolls to row 2 and
     * plays it. With no list, a nonzero vodId is fetched and otherwise the "暂无数据" error view is
     * shown.
     */
    private fun requestDetailData() {
        val detailVodEvent = vodRequestEvent
        if (detailVodEvent != null) {
            val list = detailVodEvent.listInfo
            if (list != null && !list.isEmpty()) {
                if (list.size == 1 && detailVodEvent.vodId != 0 && detailVodEvent.isLocalVod != true) {
                    requestVodDetail(detailVodEvent.vodId)
                    return
                }
                // 显示内容视图
                showEmptyContentView()
                mList.run {
                    clear()
                    addAll(list)
                }
                mAdapter.notifyDataSetChanged()
                getMView()?.findViewById<RecyclerView>(R.id.recycler_view)?.scrollToPosition(detailVodEvent.positionInfo)
                mCurrentPosition = detailVodEvent.positionInfo
                // The previous player is released before the list is rebuilt, so startVideo binds
                // a new player to the new row.
                releaseVideo()
                updateCacheList()
                // Posted so startVideo runs after the RecyclerView has laid out the new rows;
                // before that getChildAt returns null and nothing would play.
                getMView()?.findViewById<RecyclerView>(R.id.recycler_view)?.post {
                    startVideo(getMView()?.findViewById(R.id.recycler_view)!!)
                }
                // The list is already on screen; the detail of the opened vod is requested as
                // well.
                if (detailVodEvent.vodId != 0 && detailVodEvent.isLocalVod != true) {
                    requestVodDetailTemp(detailVodEvent.vodId)
                }
                return
            }
            if (detailVodEvent.vodId != 0) {
                requestVodDetail(detailVodEvent.vodId)
            } else {
                BaseRequestUtil.errorInfoCommon(mContext, this, "暂无数据", null)
            }
        } else {
            BaseRequestUtil.errorInfoCommon(mContext, this, "暂无数据", null)
        }
    }

    /**
     * PlayerManager is created only once, even if the view is rebuilt. Pull-to-refresh reloads
     * from the same source initData uses: the event list in detail mode, otherwise page 1 of
     * requestData.
     */
    override fun initView(mView: View) {
        if (playerManager == null) {
            playerManager = PlayerManager(mContext)
        }
        initTimerCountTime()
        emptyLayout()?.setLoadingContentLayoutMargin(AppUtil.dp2px(180f))

        mView.findViewById<RecyclerView>(R.id.recycler_view).apply {
            mAdapter = initMainRecyclerAdapter(this, mList)
        }

        ViewUtil.initSrlRecycler(mView.findViewById<SmartRefreshLayout>(R.id.srl), mView.findViewById<RecyclerView>(R.id.recycler_view), false, false)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                if (isFromActivity) {
                    requestDetailData()
                } else {
                    requestData(true)
                }
            }
        })
    }

    /**
     * Shows the loading view and loads the first page from the source chosen by isFromActivity.
     */
    override fun initData() {
        showEmptyLoading()
        if (isFromActivity) {
            requestDetailData()
        } else {
            requestData(true)
        }
    }

    /**
     * Same path as initData, used after an error view.
     */
    override fun retry() {
        showEmptyLoading()
        if (isFromActivity) {
            requestDetailData()
        } else {
            requestData(true)
        }
    }

    private fun getSearchContent(): String? {
        return if (getKeyWord().isEmpty()) null else getKeyWord()
    }

    /**
     * Returns until the root is built; an empty list gets the full-page loading view, a non-empty
     * one a dialog only when the page is visible.
     */
    override fun requestSearchData(isFirst: Boolean) {
        if (!isInitRoot()) {
            return
        }
        if (mList.isEmpty()) {
            showEmptyLoading()
        } else if (isUserVisible()) {
            BaseActivity.showDialogLoading(mContext)
        }
        requestData(isFirst)
    }

    private fun cancelTimerCountTime() {
    }

    private fun startTimerCountTime() {
    }

    /**
     * 请求数据存缓存
     */
    private fun updateCacheList() {
    }

    /**
     * Called after a first page replaces the list: back to row 0, old player released, and
     * playback of row 0 posted until layout is done. With an empty list nothing is started.
     */
    private fun firstLoadData() {
        getMView()?.findViewById<RecyclerView>(R.id.recycler_view)?.scrollToPosition(0)
        releaseVideo()

        if (mList.isNotEmpty()) {
            updateCacheList()
            getMView()?.findViewById<RecyclerView>(R.id.recycler_view)?.post {
                startVideo(getMView()?.findViewById(R.id.recycler_view)!!)
            }
        }

        isFromMain()
    }

    /**
     * The listener's periodTime does nothing, so ticks of this TimerUtil have no effect.
     */
    private fun initTimerCountTime() {
        timerUtilCountTime = TimerUtil(object : TimerUtil.TimerListener {
            override fun periodTime() {
            }
        })
    }

    private fun initViewData(data: BasePageInfoBean<DataInfoBean>) {
        // 当前请求是否是第一次
        val urlVodRequestIsFirst = data.pageNum <= 1
        // 页码加一
        pageNum += 1

        isLastPage = data.isIsLastPage
        // 是否可以加载更多
        getMView()?.findViewById<SmartRefreshLayout>(R.id.srl)!!.setEnableLoadmore(!isLastPage)
        if (urlVodRequestIsFirst) {
            mCurrentPosition = 0
            mList.clear()
        }

        // 获取最后的position 然后加上数据源的长度
        val positionStart = mList.size
        mList.addAll(data.list)
        // 首次请求数据
        if (urlVodRequestIsFirst) {
            mAdapter.notifyDataSetChanged()
            firstLoadData()
        } else {
            mAdapter.notifyItemRangeInserted(positionStart, data.list.size)
        }

        if (mList.isEmpty()) {
            cancelTimerCountTime()
            showEmptyNoDataView()
        } else {
            startTimerCountTime()
        }
    }

    /**
     * Acts only when the root is built and the page is visible; eventType is matched against this
     * fragment's hashCode string, with "topic" appended for the second case.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ClickLinkTextViewEvent) {
        if (!isInitRoot()) {
            return
        }
        if (!isUserVisible()) {
            return
        }
        if (event.eventType == hashCode().toString()) {
        } else if (event.eventType == hashCode().toString() + "topic") {
        }
    }

    /**
     * Events tagged with this fragment's hashCode string always pass; any other event passes only
     * when it carries the eventType of the stored vodRequestEvent, and all events are dropped when
     * there is none. operateType 2 updates follow state, 3 updates comment count, 4 removes an
     * item and restarts playback, 6 removes an item when isCollect is nonzero.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: AdapterRefreshEvent) {
        // 打印该fragment所在的activity是否处于前台
        LogUtil.show("=====AppManager.isForeground(mContext, mContext::class.java.name):" + AppManager.isForeground(mContext, mContext::class.java.name) + "=====mContext::class.java.name====" + mContext::class.java.name + "===", "appmanager")

        if (event.eventType == hashCode().toString()) {
        } else if (vodRequestEvent == null) {
            return
        } else if (event.eventType != vodRequestEvent!!.eventType) {
            return
        }

        if (event.operateType == 2) {
            // Only the first item whose user matches operateId is updated; later items by the same
            // user keep their old isCare.
            for (i in 0 until mList.size) {
                val info = mList[i]
                val bean = info.userInfo
                if (bean.userId == event.operateId) {
                    val resultBean = event.resultBean
                    bean.isCare = resultBean.isCollect
                    info.isCare = resultBean.isCollect
                    // findFirstVisibleItemPosition gives the adapter position of child 0, so i
                    // minus it is the child index of row i.
                    val firstVisiblePosition = getMView()?.findViewById<RecyclerView>(R.id.recycler_view)
                        ?.layoutManager.run {
                            (this as LinearLayoutManager).findFirstVisibleItemPosition()
                        }
                    getMView()?.findViewById<RecyclerView>(R.id.recycler_view)
                        ?.getChildAt(i - firstVisiblePosition)
                    break
                }
            }
        } else if (event.operateType == 3) {
            // The count comes from resultBean.collectNum and is written to the first item whose id
            // matches operateId.
            for (i in 0 until mList.size) {
                val t = mList[i]
                if (t.id.toInt() == event.operateId) {
                    val resultBean = event.resultBean
                    t.commentNum = resultBean.collectNum
                    val firstVisiblePosition = getMView()?.findViewById<RecyclerView>(R.id.recycler_view)
                        ?.layoutManager.run {
                            (this as LinearLayoutManager).findFirstVisibleItemPosition()
                        }
                    // Child index is i minus the first visible position, for example row 7 with
                    // row 6 first visible is child 1; a row off screen gives null and the ?. chain
                    // skips the view update.
                    getMView()?.findViewById<RecyclerView>(R.id.recycler_view)
                        ?.getChildAt(i - firstVisiblePosition)
                        ?.findViewById<VideoLikeCollectLayout>(R.id.videoLikeCollectLayout)?.setData(t)
                    break
                }
            }
        } else if (event.operateType == 4) {
            val size = mList.size
            // Scans from the end and stops at the first match, so only one item with that id is
            // removed.
            for (i in size - 1 downTo 0) {
                val dataInfoBean = mList[i]
                if (dataInfoBean.id.toInt() == event.operateId) {
                    mList.removeAt(i)
                    break
                }
            }
            // mCurrentPosition is left as is, so the row that slid into that index plays next; if
            // the removed row was the last one, startVideo finds the index out of range and plays
            // nothing.
            mAdapter.notifyDataSetChanged()

            releaseVideo()

            if (mList.isNotEmpty()) {
                updateCacheList()
                getMView()?.findViewById<RecyclerView>(R.id.recycler_view)?.post {
                    startVideo(getMView()?.findViewById(R.id.recycler_view)!!)
                }
            }

            if (mList.isEmpty()) {
                showEmptyNoDataView()
            }
        } else if (event.operateType == 6) {
            // Removal happens only when isCollect is nonzero; playback is not restarted here.
            val resultBean = event.resultBean
            if (resultBean.isCollect != 0) {
                val size = this.mList.size
                for (i in size - 1 downTo 0) {
                    val dataInfoBean = this.mList[i]
                    if (dataInfoBean.id.toInt() == event.operateId) {
                        this.mList.removeAt(i)
                        break
                    }
                }
                mAdapter.notifyDataSetChanged()

                if (mList.isEmpty()) {
                    showEmptyNoDataView()
                }
            }
        }
    }

    /**
     * 连续点击屏幕
     */
    private fun continuousClick(event: MotionEvent?, root_view: RelativeLayout, info: DataInfoBean, dianzan_text_part: TextView) {
        // 将mHits即数组的值往前移位
        System.arraycopy(mHits, 1, mHits, 0, mHits.size - 1)
        // 将最后一位的值赋给数组
        mHits[mHits.size - 1] = SystemClock.uptimeMillis()
        // 连续两次点击间隔不能超过500ms
        if (mHits[0] >= SystemClock.uptimeMillis() - DURATION) {
            LogUtil.show("=======连续点击屏幕" + COUNTS + "次===", "multiClick")
            // 判断登录
            if (!mContext.isNoLoginToLogin()) return

            val iv = ImageView(mContext)
            // A 300x300 px image centred on the touch x with its bottom edge at the touch y; a
            // touch at (500, 800) gives leftMargin 350 and topMargin 500.
            val p = RelativeLayout.LayoutParams(300, 300)
            p.leftMargin = (event!!.x - 150).toInt()
            p.topMargin = (event.y - 300).toInt()
            iv.setImageResource(R.drawable.video_like_2)
            iv.layoutParams = p
            iv.alpha = 0.5f
            root_view.addView(iv)
            // Timeline: for 100 ms it shrinks from 2x to 0.9x, fades in to 0.5 and takes a random
            // tilt; from 150 ms it settles to 1x; from 400 ms it rises 600 px over 800 ms, fades
            // out in 300 ms and grows to 3x over 700 ms. Vertical paging stays locked while it
            // runs, and on stop paging is unlocked and the image is removed from root_view.
            ViewAnimator.animate(iv)
                .scaleX(2f, 0.9f).duration(100).startDelay(0).interpolator(LinearInterpolator())
                .andAnimate(iv).scaleY(2f, 0.9f).duration(100).startDelay(0).interpolator(LinearInterpolator())
                .andAnimate(iv).rotation(num[Random().nextInt(4)]).duration(0).startDelay(0).interpolator(LinearInterpolator())
                .andAnimate(iv).alpha(0f, 0.5f).duration(100).startDelay(0).interpolator(LinearInterpolator())
                .andAnimate(iv).scaleX(0.9f, 1.0f).duration(50).startDelay(150).interpolator(LinearInterpolator())
                .andAnimate(iv).scaleY(0.9f, 1.0f).duration(50).startDelay(150).interpolator(LinearInterpolator())
                .andAnimate(iv).translationY(0f, -600f).duration(800).startDelay(400).interpolator(LinearInterpolator())
                .andAnimate(iv).alpha(0.5f, 0f).duration(300).startDelay(400).interpolator(LinearInterpolator())
                .andAnimate(iv).scaleX(1.0f, 3.0f).duration(700).startDelay(400).interpolator(LinearInterpolator())
                .andAnimate(iv).scaleY(1.0f, 3.0f).duration(700).startDelay(400).interpolator(LinearInterpolator())
                .onStart(object : AnimationListener.Start {
                    override fun onStart() {
                        viewPagerLayoutManager.setIsCanScrollVertical(false)
                    }
                })
                .onStop(object : AnimationListener.Stop {
                    override fun onStop() {
                        viewPagerLayoutManager.setIsCanScrollVertical(true)
                        root_view.removeViewInLayout(iv)
                    }
                }).start()

            // 请求点赞
            if (info.isPraise == 0) {
                requestLikeDouble(info.id.toInt(), dianzan_text_part, info)
            }
        }
    }

    /**
     * Returns while textView is disabled. The fragment's hashCode string is passed as the tag,
     * which is the tag eventInfo(AdapterRefreshEvent) treats as its own.
     */
    private fun requestLikeDouble(objectId: Int, textView: TextView, info: DataInfoBean) {
        if (!textView.isEnabled) {
            return
        }
        requestLike(mContext, this, info, Constant.LIKE_TYPE_VOD, objectId, textView, hashCode().toString())
    }

    // 延时恢复单击与上下滑动
    private fun multiClickTimer() {
        // Cancelling drops any reset still pending, so each double tap restarts the DURATION wait;
        // the cancelled Timer cannot schedule again, hence the new one.
        timer.cancel()
        timer = Timer()
        val task = object : TimerTask() {
            // Runs on the Timer's own thread and hands the work to the main thread. It clears the
            // tap window so a third quick tap is not taken as another double tap, and it
            // re-enables single-tap pause and vertical paging.
            override fun run() {
                TimerHandler.post {
                    mHits = LongArray(COUNTS)
                    isInvokeSingleClick = true

                    viewPagerLayoutManager.setIsCanScrollVertical(true)
                }
            }
        }
        timer.schedule(task, DURATION)
    }

    /**
     * Resets the progress of the item at mCurrentPosition at the time of the call and the seek bar
     * and time text of myVodPlayer. It then pauses, stops and stops the loading animation of that
     * player before dropping the reference. The music note animation is cancelled as well.
     */
    private fun releaseAnim() {
        val currentVod = getCurrentVod()
        if (currentVod != null) {
            // 重置
            currentVod.progress = 0
            // 重置
            myVodPlayer?.findViewById<SeekBar>(R.id.seekbar_short_video)?.progress = currentVod.progress
            // 重置
            myVodPlayer?.findViewById<SeekBar>(R.id.seekbar_short_video)?.max = currentVod.maxProgress
            // 重置
            myVodPlayer?.findViewById<TextView>(R.id.tv_progress_time)?.text = ""
        }

        myVodPlayer?.pausePlayer()
        myVodPlayer?.stopPlayer()
        myVodPlayer?.stopLoadingAnim()

        myVodPlayer = null
        musicNoteLayout?.cancel()
        musicNoteLayout = null
    }

    /**
     * Works only once the root is built and there is a current video; when the video's content is
     * null or empty, the current time in milliseconds is passed as adId instead.
     */
    fun clickJiangliTipLayout() {
        if (!isInitRoot()) {
            return
        }
        val curVod = getCurrentVod()
        curVod?.let {
            requestLingquVodJiangli(curVod.id.toInt(), curVod,
                    if (it.content.isNullOrEmpty()) System.currentTimeMillis().toString() else curVod.content)
        }
    }

    /**
     * 加载主布局的recyclerview
     */
    private fun initMainRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {
        // The fragment's hashCode string is the eventType handed to the adapter, matching the tag
        // the event handlers accept as their own; the sizes are converted from dp once for all
        // rows.
        val eventType: String = hashCode().toString()
        val dp1 = AppUtil.dp2px(1f)
        val botDetail = AppUtil.dp2px(36f)
        val progressPadding = AppUtil.dp2px(12f)
        return TxVideoPlayMainAdapter(this, list, 0, progressPadding, botDetail, dp1, eventType, R.layout.video_item_video_play, list)
            .apply {
                viewPagerLayoutManager = ViewPagerLayoutManager(mContext, RecyclerView.VERTICAL)
                // Pages are selected by the listener below.
                viewPagerLayoutManager.setAllowScrollSelect(false)
                viewPagerLayoutManager.setOnViewPagerListener(object : OnViewPagerListener {
                    //初始化完成
                    override fun onInitComplete() {
                        Log.e("video", "onInitComplete")
                    }

                    //释放监听
                    override fun onPageRelease(isNext: Boolean, position: Int) {
                        Log.e("video", "释放位置:$position 下一页:$isNext")
                    }

                    // Playback restarts only when the selected position differs from
                    // mCurrentPosition, so settling again on the same page keeps the video going.
                    // More data is requested whenever the selection is within the last three rows
                    // or at the bottom; with 10 items, positions 7, 8 and 9 each request again.
                    override fun onPageSelected(dx: Int, dy: Int, position: Int, isBottom: Boolean) {
                        Log.e("video", "选中位置:$position  是否是滑动到底部:${isBottom}")
                        if (position != mCurrentPosition) {
                            LogUtil.show("选中位置:$position  是否是滑动到底部:${isBottom}" + "=======position发生了变化", "video")
                            mCurrentPosition = position
                            isFromMain()
                            startVideo(recyclerView)
                        }

                        // 下面请求数据
                        if (mList.isNotEmpty() && (position >= mList.size - 3 || isBottom)) {
                            if (isFromActivity) {
                                requestVodList()
                            } else {
                                requestData(false)
                            }
                        }
                    }
                })
                val itemAnimator = recyclerView.itemAnimator
                // A zero change duration keeps notifyItemChanged from cross-fading a row.
                itemAnimator?.changeDuration = 0
                recyclerView.layoutManager = viewPagerLayoutManager
                recyclerView.adapter = this
            }
    }

    /**
     * Always releases the previous player view first, even when the page is hidden and nothing new
     * is started.
     */
    private fun startVideo(recyclerView: RecyclerView) {
        releaseAnim()
        // 判断fragment显示可见再开始播放视频
        if (!isUserVisible()) {
            return
        }
        isClicked = false
        val firstVisiblePos = viewPagerLayoutManager.findFirstVisibleItemPosition()
        // 防止firstVisiblePos为负数
        val firstVisiblePos2 = if (firstVisiblePos > 0) firstVisiblePos else 0
        var position = mCurrentPosition - firstVisiblePos2
        LogUtil.show("==firstVisiblePos:$firstVisiblePos2=====mCurrentPosition:$mCurrentPosition=position:${position}", "startVideo")
        if (position <= 0) {
            position = 0
        }
        // getChildAt takes an index among attached children, not an adapter position.
        // mCurrentPosition is converted by subtracting the first visible position, then clamped at
        // 0. For example, current 5 with first visible 4 gives child 1.
        val childAt = recyclerView.getChildAt(position)
        if (childAt != null) {
            val playView = childAt.findViewById<TXVideoBaseView>(R.id.vod_player)
            // A row already playing is left alone, so repeated calls for the same row do not
            // restart it.
            if (playView.getCurrentVodStatus() == TXVodPlayerWrapper.TxVodStatus.TX_VIDEO_PLAYER_STATUS_PLAYING) {
                return
            }

            // Guards the list read below, since mCurrentPosition can fall outside the list after
            // removals or a cleared list.
            if (!((mCurrentPosition in 0..mList.size - 1))) {
                return
            }

            updateCacheList()
            val urlInfo = mList[mCurrentPosition]

            val player = playerManager?.getPlayer(urlInfo)
            // The player from playerManager is bound to the row's view before myVodPlayer points
            // at it, so pause and resume act on the new player.
            childAt.findViewById<TXVideoBaseView>(R.id.vod_player).setTXVodPlayer(player)
            myVodPlayer = childAt.findViewById(R.id.vod_player)

            urlInfo.progress = 0
            myVodPlayer?.findViewById<SeekBar>(R.id.seekbar_short_video)?.progress = urlInfo.progress
            myVodPlayer?.findViewById<SeekBar>(R.id.seekbar_short_video)?.max = urlInfo.maxProgress
            if (urlInfo.maxProgress <= 0) {
                myVodPlayer?.findViewById<TextView>(R.id.tv_progress_time)?.text = ""
            } else {
                // 设置播放总时间格式
                val totalTime: String = String.format(Locale.CHINA, "%02d:%02d", (urlInfo.maxProgress) / 1000 / 60, (urlInfo.maxProgress) / 1000 % 60)
                myVodPlayer?.findViewById<TextView>(R.id.tv_progress_time)?.text = totalTime
            }

            myVodPlayer?.startPlay()
            startAnim(childAt)
        }
    }

    /**
     * 初始化url list
     *
     * @param startIndex
     */
    private fun initUrlList(startIndex: Int, maxCount: Int = 3): List<DataInfoBean> {
        val vodInfoList = mutableListOf<DataInfoBean>()
        var count = 0
        var mCurrentIndex = startIndex - 1
        if (mCurrentIndex < 0) {
            mCurrentIndex = 0
        }
        while (mCurrentIndex <= mList.size - 1 && count < maxCount) {
            LogUtil.show("vod index:$mCurrentIndex", "预加载vod")
            vodInfoList.add(mList[mCurrentIndex])
            mCurrentIndex++
            count++
        }
        return vodInfoList
    }

    /**
     * The note animation is started, and kept for cancelling, only when the row shows its
     * MusicalNoteLayout.
     */
    private fun startAnim(itemView: View) {
        if (itemView.findViewById<MusicalNoteLayout>(R.id.music_note_layout).visibility == View.VISIBLE) {
            musicNoteLayout = itemView.findViewById(R.id.music_note_layout)
            musicNoteLayout?.start() // 开始动画
        }
    }

    /**
     * When isFirst is false, the current pageNum is kept. mList is cleared only on a first load,
     * so a later page is appended to the list.
     */
    private fun requestData(isFirst: Boolean = false, pageSize: Int = 10) {
        // pageNum stays the same when isFirst is false.
        pageNum = if (isFirst) {
            1
        } else {
            pageNum
        }
        if (isFirst) {
            mCurrentPosition = 0
            mList.clear()
        }
        val positionStart = mList.size
        // The photo at index i pairs with the url at the same index of array2; both arrays have
        // eleven entries, and the last photo is the last video address followed by
        // getOssVodThumb().
        val array = arrayOf("http://vod.media-sample.example/demo/80fc8ea65285890787211356130/5285890787211356131.jpg",
                "http://vod.media-sample.example/demo/80a3caac5285890787211309561/5285890787211309562.jpg",
                "http://vod.media-sample.example/demo/af36614c5285890787208303840/5285890787208303841.jpg",
                "http://vod.media-sample.example/demo/af35c4725285890787208302487/5285890787208302488.jpg",
                "http://vod.media-sample.example/demo/af35261f5285890787208301010/5285890787208301011.jpg",
                "http://vod.media-sample.example/demo/ad87467e5285890787208299286/5285890787208299287.jpg",
                "http://vod.media-sample.example/demo/ad2bae2d5285890787208247123/5285890787208247124.jpg",
                "http://vod.media-sample.example/demo/acf3d8ed5285890787208214714/5285890787208214715.jpg",
                "http://vod.media-sample.example/demo/aaa154eb5285890787208119132/5285890787208119133.jpg",
                "http://vod.media-sample.example/demo/70a68e145285890787207961722/5285890787207961724.jpg",
                "https://oss.media-sample.example/android/video/android_16347064949058248.mp4" + getOssVodThumb())
        val array2 = arrayOf("http://vod.media-sample.example/demo/80fc8ea65285890787211356130/3i3sMzeQqzgA.mp4",
                "http://vod.media-sample.example/demo/80a3caac5285890787211309561/86Dc0IGoPkEA.mp4",
                "http://vod.media-sample.example/demo/af36614c5285890787208303840/IHoiqgWT9cMA.mp4",
                "http://vod.media-sample.example/demo/af35c4725285890787208302487/70DCEhT3zIMA.mp4",
                "http://vod.media-sample.example/demo/af35261f5285890787208301010/aCIzE9aPWWIA.mp4",
                "http://vod.media-sample.example/demo/ad87467e5285890787208299286/QjQ8mIa6RNkA.mp4",
                "http://vod.media-sample.example/demo/ad2bae2d5285890787208247123/vBnoHY6E2JMA.mp4",
                "http://vod.media-sample.example/demo/acf3d8ed5285890787208214714/0D5oMl2YCvYA.mp4",
                "http://vod.media-sample.example/demo/aaa154eb5285890787208119132/A6GFPWk5QaQA.mp4",
                "http://vod.media-sample.example/demo/70a68e145285890787207961722/Bo3dBjr62p8A.mp4",
                "https://oss.media-sample.example/android/video/android_16347064949058248.mp4")

        for (i in array.indices) {
            val info = DataInfoBean()
            info.photo = array[i]
            info.url = array2[i]
            info.content = "容颜会老去，四季不会停。那些散碎在笔尖的光阴，寂静欢喜。——陆苏"
            mList.add(info)
        }

        if (isFirst) {
            mAdapter.notifyDataSetChanged()
            firstLoadData()
        } else {
            // The range covers only the rows appended by this call, so rows already on screen keep
            // their state.
            mAdapter.notifyItemRangeInserted(positionStart, mList.size - positionStart)
        }
        BaseRequestUtil.nextInfoCommon(mContext, this, getMView()?.findViewById(R.id.srl))
    }

    /**
     * Before the root is built, only the first-resume flag is cleared. Later resumes keep the
     * screen on, resume playback unless isAllowAutoPlay is false, and call requestDataCare. The
     * flag is then set back to true, so one false value skips auto play for one resume only.
     */
    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
            // 初始化首次onResume
            isFirstResume = false
            return
        }
        getMView()?.findViewById<RecyclerView>(R.id.recycler_view)!!.keepScreenOn = true
        if (!isFirstResume && isAllowAutoPlay) {
            resumeVideo()
        }
        if (!isFirstResume) {
            requestDataCare()
        }

        // 初始化还原
        isAllowAutoPlay = true
        // 初始化首次onResume
        isFirstResume = false
    }

    /**
     * Lets the screen sleep again and pauses the current video; nothing is released, so onResume
     * can continue it.
     */
    override fun onPause() {
        super.onPause()
        if (!isInitRoot()) {
            return
        }
        getMView()?.findViewById<RecyclerView>(R.id.recycler_view)!!.keepScreenOn = false
        pauseVideo()
    }

    /**
     * Null before the root is built or when mCurrentPosition is outside the list; an empty list
     * gives the empty range 0..-1.
     */
    fun getCurrentVod(): DataInfoBean? {
        if (!isInitRoot()) {
            return null
        }
        return if (mCurrentPosition in 0..mList.size - 1) {
            mList[mCurrentPosition]
        } else {
            null
        }
    }

    /**
     * Pauses only a player that is playing; a paused, ended or unbound player is left as it is.
     */
    fun pauseVideo() {
        if (!isInitRoot()) {
            return
        }
        if (myVodPlayer == null) return
        if (myVodPlayer!!.getCurrentVodStatus() == TXVodPlayerWrapper.TxVodStatus.TX_VIDEO_PLAYER_STATUS_PLAYING) {
            myVodPlayer?.pausePlayer()
        }
    }

    /**
     * Single-tap toggle: playing pauses and sets isClicked; paused, prepared or ended starts
     * again; any other status, such as one not yet started, goes through startVideo to bind and
     * start the current row.
     */
    private fun pauseOrResumeVideo() {
        if (!isInitRoot()) {
            return
        }
        if (myVodPlayer == null) return
        if (myVodPlayer!!.getCurrentVodStatus() == TXVodPlayerWrapper.TxVodStatus.TX_VIDEO_PLAYER_STATUS_PLAYING) {
            myVodPlayer?.pausePlayer()
            isClicked = true
        } else if (myVodPlayer!!.getCurrentVodStatus() == TXVodPlayerWrapper.TxVodStatus.TX_VIDEO_PLAYER_STATUS_PAUSED || myVodPlayer!!.getCurrentVodStatus() == TXVodPlayerWrapper.TxVodStatus.TX_VIDEO_PLAYER_STATUS_PREPARED || myVodPlayer!!.getCurrentVodStatus() == TXVodPlayerWrapper.TxVodStatus.TX_VIDEO_PLAYER_STATUS_ENDED) {
            if (myVodPlayer != null) {
                myVodPlayer?.startPlay()
                isClicked = false
            }
        } else {
            startVideo(getMView()?.findViewById(R.id.recycler_view)!!)
        }
    }

    /**
     * Returns while hidden or when no player is bound; a paused, prepared or ended player resumes
     * and any other status rebinds the row through startVideo.
     */
    fun resumeVideo() {
        if (!isInitRoot()) {
            return
        }
        if (!isUserVisible()) {
            return
        }

        if (myVodPlayer == null) return
        if (myVodPlayer!!.getCurrentVodStatus() == TXVodPlayerWrapper.TxVodStatus.TX_VIDEO_PLAYER_STATUS_PAUSED || myVodPlayer!!.getCurrentVodStatus() == TXVodPlayerWrapper.TxVodStatus.TX_VIDEO_PLAYER_STATUS_PREPARED || myVodPlayer!!.getCurrentVodStatus() == TXVodPlayerWrapper.TxVodStatus.TX_VIDEO_PLAYER_STATUS_ENDED) {
            if (myVodPlayer != null) {
                myVodPlayer?.startPlay()
            }
        } else {
            startVideo(getMView()?.findViewById(R.id.recycler_view)!!)
        }
    }

    /**
     * Releases the row's view state first, then the player held by PlayerManager.
     */
    private fun releaseVideo() {
        releaseAnim()
        playerManager?.releasePlayer()
    }

    /**
     * Cancelling timer keeps a pending tap reset from touching viewPagerLayoutManager after
     * destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer.cancel()
        cancelTimerCountTime()
        releaseVideo()
        ExecutorObj.destroy()
    }


    /**
     * 删除提示
     */
    private fun deleteTipDialog(objectId: Int) {
        val dialog = AppTipDialogFragment.newInstance(getString(R.string.shanchu_shuju_tip_str))
        dialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                requestDeleteData(objectId)
            }
        }
        dialog.show(childFragmentManager, AppTipDialogFragment::class.java.name)
    }

    /**
     * The comments of the video the popup is bound to, opened as the comment list sheet.
     */
    internal val mBottomPopup by lazy { CommentPopup(this) }

    /**
     * setBindData must be called before showPopupWindow; without it, or with an id that is not
     * numeric, the list opens for objectId 0. A fast repeated click is ignored, and isBuy counts
     * only when it is true.
     */
    class CommentPopup(private val fragment: TxVideoPlayFragment) {
        private var info: DataInfoBean? = null

        fun setBindData(info: DataInfoBean) {
            this.info = info
        }

        fun showPopupWindow() {
            if (AppUtil.isFastClick()) {
                return
            }
            val objectId = info?.id?.toIntOrNull() ?: 0
            CommentListDialogFragment.newInstance(objectId, fragment.hashCode().toString(), info?.isBuy == true)
                .show(fragment.childFragmentManager, CommentListDialogFragment::class.java.name)
        }
    }

    /**
     * Puts the seek preview strip a cell hands over at the bottom of the cell's layers, raised so
     * that it shows over the video.
     */
    internal fun addPreview(rootView: RelativeLayout, v: View?) {
        // A null strip or one that already has a parent is skipped, since adding a view that has a
        // parent throws IllegalStateException.
        if (v == null || v.parent != null) {
            return
        }
        v.translationZ = AppUtil.dp2px(2f).toFloat()
        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.CENTER_IN_PARENT)
        rootView.addView(v, 0, params)
    }

    /**
     * Fills the seek preview strip (child 0 of rootView) with count frames of the current video,
     * one second apart from position (seconds), taken as the storage's video snapshots.
     */
    internal fun showImgThumbnailByMainList(centerCrop: Int, rootView: RelativeLayout, position: Int, count: Int) {
        // Returns unless child 0 of rootView is a HorizontalScrollView holding a LinearLayout, and
        // unless there is a current video with a url.
        val strip = (rootView.getChildAt(0) as? HorizontalScrollView)?.getChildAt(0) as? LinearLayout ?: return
        val info = getCurrentVod() ?: return
        if (info.url.isNullOrEmpty()) {
            return
        }
        val size = AppUtil.dp2px(80f)
        // The strip only grows; if count falls later, the extra images keep their old frames.
        while (strip.childCount < count) {
            strip.addView(ImageView(mContext), LinearLayout.LayoutParams(size, size))
        }
        for (i in 0 until count) {
            // Each t_0 in getOssVodThumb() becomes t_ plus the frame time in milliseconds, for
            // example position 3 and i 2 give t_5000.
            val frameUrl = info.url + getOssVodThumb().replace("t_0", "t_${(position + i) * 1000}")
            (strip.getChildAt(i) as ImageView).setImageURLRound(frameUrl, 0, centerCrop == 1, 0, 0, R.drawable.default_placeholder_black)
        }
    }

    /**
     * Size lookup runs only while imgWidth is 0; the callback stores the width and height on info,
     * so later calls for the same item do nothing.
     */
    internal fun getImgInfo(info: DataInfoBean, photo: String?, thumbImageView: ImageView) {
        if (info.imgWidth == 0) {
            getIsGifWH(mContext, photo ?: "", object : GifCallBack {
                override fun gifCallback(isGif: Boolean, width: Int, height: Int) {
                    info.imgWidth = width
                    info.imgHeight = height
                }
            })
        }
    }

    private fun initAdSpan(textView: TextView, timeText: CharSequence = "广告") {
        val text = " $timeText"
        val spannableString = SpannableString(text)
        spannableString.setSpan(TextWithTimeSpan(mContext, R.color.white_alpha_20), 0, text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(AbsoluteSizeSpan(StringUtil.dp2px(12f)), 0, text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        textView.append(spannableString)
    }

    private fun requestDataCare() {
    }

    private fun requestDeleteData(objectId: Int) {
    }

    private fun requestGetAddrType(): Int? {
        return null
    }

    private fun requestGetAgeGroup(): String? {
        return null
    }

    private fun requestGetCoinNum(): String? {
        return null
    }

    private fun requestGetSex(): Int? {
        return null
    }

    private fun requestGetSortType(): Int? {
        return null
    }

    private fun requestLahei(unfriendedId: Int) {
    }

    private fun requestLingquVodJiangli(objectId: Int, info: DataInfoBean, adId: String? = null) {
    }

    private fun requestVodDetail(vodId: Int) {
    }

    private fun requestVodDetailTemp(vodId: Int) {
    }

    private fun requestVodList() {
    }

    /**
     * Holds the fragment, root layout and like text only weakly, so a listener kept by a row does
     * not keep them alive; every callback checks the references before use.
     */
    class GestureListener(root_view: RelativeLayout, fragment: TxVideoPlayFragment, info: DataInfoBean, dianzanText: TextView) : GestureDetector.SimpleOnGestureListener() {
        val info: DataInfoBean = info
        val weakReference: WeakReference<TxVideoPlayFragment> = WeakReference<TxVideoPlayFragment>(fragment)
        val weakReferenceLayout: WeakReference<RelativeLayout> = WeakReference<RelativeLayout>(root_view)
        val weakReferenceText: WeakReference<TextView> = WeakReference<TextView>(dianzanText)

        /**
         * Every down event feeds continuousClick, so the double-tap like is decided by mHits
         * timing rather than by onDoubleTap; local videos skip it.
         */
        override fun onDown(e: MotionEvent): Boolean {
            val rl_root_view: RelativeLayout? = weakReferenceLayout.get()
            val fragment: TxVideoPlayFragment? = weakReference.get()
            val dianzan_text_part: TextView? = weakReferenceText.get()
            if (fragment != null && rl_root_view != null && dianzan_text_part != null) {
                if (fragment.vodRequestEvent?.isLocalVod != true) {
                    fragment.continuousClick(e, rl_root_view, info, dianzan_text_part)
                }
            }

            LogUtil.show("===onDown=====", "GestureListener")
            return super.onDown(e)
        }

        /*
       * 长按触摸屏，超过一定时长，就会触发这个事件
       */
        override fun onLongPress(e: MotionEvent) {

            LogUtil.show("===onLongPress=====", "GestureListener")
            super.onLongPress(e)
        }

        /**
         * Locks vertical paging and single-tap pause, then lets multiClickTimer restore both after
         * DURATION.
         */
        override fun onDoubleTap(e: MotionEvent): Boolean {
            LogUtil.show("===onDoubleTap=====", "GestureListener")
            val fragment = weakReference.get()
            if (fragment != null) {
                fragment.viewPagerLayoutManager.setIsCanScrollVertical(false)

                fragment.isInvokeSingleClick = false
                fragment.multiClickTimer()
            }
            return super.onDoubleTap(e)
        }

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            LogUtil.show("===onSingleTapUp=====", "GestureListener")
            return super.onSingleTapUp(e)
        }

        /**
         * Fires only once the detector rules out a double tap, and only toggles playback while
         * isInvokeSingleClick is true.
         */
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            LogUtil.show("===onSingleTapConfirmed=====", "GestureListener")
            val fragment = weakReference.get()
            if (fragment != null && fragment.isInvokeSingleClick) {
                fragment.pauseOrResumeVideo()
            }

            return super.onSingleTapConfirmed(e)
        }

        override fun onDoubleTapEvent(e: MotionEvent): Boolean {
            LogUtil.show("===onDoubleTapEvent=====", "GestureListener")
            return super.onDoubleTapEvent(e)
        }

        override fun onShowPress(e: MotionEvent) {
            LogUtil.show("===onShowPress=====", "GestureListener")
            super.onShowPress(e)
        }
    }

    /**
     * Handler on the main looper, used to bring the tap reset from the Timer thread onto the UI
     * thread.
     */
    object TimerHandler : Handler(Looper.getMainLooper())

    class VodAddListEvent {
        var listVod: ArrayList<DataInfoBean>? = null
        var pageNum = 1
        var isLastPage = true
    }

    /**
     * 当前的视频列表数据
     */
    fun getListData(): ArrayList<DataInfoBean> {
        return mList
    }
}
