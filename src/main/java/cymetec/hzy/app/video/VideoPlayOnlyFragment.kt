/*
 * Runs a vertical, one-item-per-screen video pager whose RecyclerView and adapter share the single
 * list mList. The list is filled either from params a hosting activity posts as a sticky event
 * (isFromActivity) or from a built sample list, and each load ends by releasing playback and
 * posting startVideo. Playback follows mCurrentPosition: the ViewPagerLayoutManager updates it on
 * page change, and startVideo binds a PlayerManager player to the item view at that index and
 * keeps it in myVodPlayer. Visibility hints, onResume and onPause pause or resume that player, and
 * AdapterRefreshEvent posts edit or remove list entries in place.
 */
package cymetec.hzy.app.video

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cymetec.hzy.app.R
import cymetec.hzy.app.common.AppTipDialogFragment
import cymetec.hzy.app.video.TXVodPlayerWrapper.TxVodStatus.TX_VIDEO_PLAYER_STATUS_ENDED
import cymetec.hzy.app.video.TXVodPlayerWrapper.TxVodStatus.TX_VIDEO_PLAYER_STATUS_PAUSED
import cymetec.hzy.app.video.TXVodPlayerWrapper.TxVodStatus.TX_VIDEO_PLAYER_STATUS_PLAYING
import cymetec.hzy.app.video.TXVodPlayerWrapper.TxVodStatus.TX_VIDEO_PLAYER_STATUS_PREPARED

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.AdapterRefreshEvent
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.ClickLinkTextViewEvent
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.util.AppManager
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.getOssVodThumb
import hzy.app.networklibrary.util.image.getIsGifWH
import hzy.app.networklibrary.view.expandtextview.TextWithTimeSpan
import hzy.app.networklibrary.view.layoutmanage.OnViewPagerListener
import hzy.app.networklibrary.view.layoutmanage.ViewPagerLayoutManager
import hzy.app.vodlibrary.musicanim.MusicalNoteLayout

import java.util.Locale

import kotlinx.android.synthetic.main.video_fragment_video_play.view.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @Description 视频播放器
 */
class VideoPlayOnlyFragment : BaseFragment() {
    companion object {
        /**
         * Only entryType 1 also stores "marginTop" as 180dp in pixels; onCreate reads entryType,
         * categoryId and isFromActivity back from the bundle.
         */
        fun newInstance(entryType: Int, isFromActivity: Boolean = false, categoryId: Int = 0): VideoPlayOnlyFragment {
            val fragment = VideoPlayOnlyFragment()
            val bundle = Bundle()
            if (entryType == 1) {
                bundle.putInt("marginTop", AppUtil.dp2px(180f))
            }
            bundle.putInt("entryType", entryType)
            bundle.putInt("categoryId", categoryId)
            bundle.putBoolean("isFromActivity", isFromActivity)
            fragment.arguments = bundle
            return fragment
        }
    }


    //音乐cover
    private var musicNoteLayout: MusicalNoteLayout? = null

    private var categoryId: Int = 0

    /**
     * Compared with the entryType carried by activity events, and the value 1 marks the
     * main-screen instance (see isFromMain).
     */
    private var entryType: Int = 0

    //播放器管理类
    private var playerManager: PlayerManager? = null
    /**
     * The item view currently holding a player. startVideo sets it and releaseAnim sets it to
     * null, so null means nothing is bound.
     */
    private var myVodPlayer: TXVideoBaseView? = null

    /**
     * Set true only when pauseOrResumeVideo pauses a playing video, and cleared when that toggle
     * restarts playback or startVideo binds a new item.
     */
    private var isClicked = false//标识当前播放器是否被点击了暂停键
    /**
     * Adapter index of the item that should play. Every read checks it against 0..mList.size - 1,
     * because deletions and reloads can leave it past the end.
     */
    private var mCurrentPosition = 0 //当前播放的位置

    //监听列表是不是滑动到底部
    internal lateinit var viewPagerLayoutManager: ViewPagerLayoutManager

    private lateinit var mAdapter: BaseRecyclerAdapter<DataInfoBean>
    internal var isFromActivity = false

    /**
     * The adapter holds this same instance, so each change here must be followed by a notify call
     * before the RecyclerView lays out again.
     */
    private val mList = ArrayList<DataInfoBean>()

    fun isFromMain(): Boolean {
        return entryType == 1
    }

    override fun getEmptyLayout(): View {
        return mView.findViewById(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        arguments?.apply {
            // The arguments are copied before super.onCreate, so the fields already hold their
            // values while the base class sets up.
            this@VideoPlayOnlyFragment.isFromActivity = getBoolean("isFromActivity")
            entryType = getInt("entryType")
            categoryId = getInt("categoryId")
        }
        super.onCreate(savedInstanceState)
    }

    /**
     * 从activity跳转过来的请求实体类
     */
    internal var vodRequestEvent: VideoPlayFragmentActivity.VodRequestParamsEvent? = null

    //用于接收activity把参数传递过来进行视频播放
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun eventInfo(event: VideoPlayFragmentActivity.VodRequestParamsEvent) {
        // The main-screen instance never takes activity params. Other instances keep only events
        // whose entryType matches their own, and requestDetailData reads the event later.
        if (isFromMain()) return
        if (entryType == event.entryType) {
            vodRequestEvent = event
        }
    }

    override fun onStart() {
        super.onStart()
        // Removes every sticky event once started, so later subscribers do not receive the same
        // activity params again.
        EventBusUtil.removeAllSticky()
    }

    /**
     * 点击刷新请求数据
     */
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot()) return
        // The drag rate is lowered to 1 only for the programmatic refresh, then set back to 2.5
        // for manual pulls; the list is scrolled to the top first so the header can show.
        if (mView.srl.isEnableRefresh) {
            mView.recycler_view.scrollToPosition(0)
            mView.srl.setHeaderMaxDragRate(1f)
            mView.srl.autoRefresh(0)
            mView.srl.setHeaderMaxDragRate(2.5f)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Before the views exist there is nothing to pause or play. The first visible hint after
        // that builds the root layout lazily and then starts or resumes playback.
        if (!isInitView()) {
            return
        }
        if (isUserVisible()) {
            if (!isInitRoot()) {
                initRootLayout()
            }
            resumeVideo()
        } else {
            pauseVideo()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        //可见时才初始化根布局
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    /**
     * 请求明细数据
     */
    private fun requestDetailData() {
        // With a non-empty listInfo, the list is shown at positionInfo and playback restarts
        // there. Without one, a nonzero vodId triggers a detail request. All other cases,
        // including no event at all, fall through to the common error view.
        vodRequestEvent?.apply {
            val listInfo = this.listInfo
            if (listInfo != null && listInfo.isNotEmpty()) {
                showEmptyContentView()
                mList.clear()
                mList.addAll(listInfo)
                mAdapter.notifyDataSetChanged()
                mView.recycler_view.scrollToPosition(positionInfo)
                mCurrentPosition = positionInfo
                releaseVideo()
                updateCacheList()
                // Posted so that it runs after the RecyclerView has laid out the scroll to
                // positionInfo; before that, the child for mCurrentPosition may not be attached
                // yet.
                mView.recycler_view.post { startVideo(mView.recycler_view) }
                if (this.vodId != 0 && !this.isLocalVod) {
                    //有视频ID暂时先请求视频信息
                    requestVodDetailTemp(this.vodId)
                }
            } else {
                if (this.vodId != 0) {
                    requestVodDetail(this.vodId)
                } else {
                    BaseRequestUtil.errorInfoCommon(mContext, this@VideoPlayOnlyFragment, "暂无数据", null)
                }
            }
        } ?: let {
            BaseRequestUtil.errorInfoCommon(mContext, this@VideoPlayOnlyFragment, "暂无数据", null)
        }
    }

    override fun initView(mView: View) {
        // An existing PlayerManager is reused, so calling initView again keeps the same pool of
        // players.
        if (playerManager == null) {
            playerManager = PlayerManager(mContext)
        }
        emptyLayout()?.setLoadingContentLayoutMargin(AppUtil.dp2px(180f))
        mAdapter = initMainRecyclerAdapter(mView.recycler_view, mList)
        // Pull-to-refresh is enabled only when the list is not fed by an activity. The listener
        // below still routes a refresh to the matching data source.
        ViewUtil.initSrlRecycler(mView.srl, mView.recycler_view, !isFromActivity, false)
        mView.srl.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                if (isFromActivity) {
                    requestDetailData()
                } else {
                    requestData(true)
                }
            }
        })
    }

    override fun initData() {
        showEmptyLoading()

        // initData and retry both show the loading view, then pick the source by isFromActivity,
        // the same way the refresh listener does.
        if (isFromActivity) {
            requestDetailData()
        } else {
            requestData(true)
        }
    }

    override fun retry() {
        showEmptyLoading()

        if (isFromActivity) {
            requestDetailData()
        } else {
            requestData(true)
        }
    }

    private fun getSearchContent(): String? {
        // Returns null in place of an empty keyWord, and keyWord itself otherwise.
        return if (keyWord.isEmpty()) {
            null
        } else {
            keyWord
        }
    }

    /**
     * 设置是否是热门
     */
    private fun getIsHot(): Int? {
        return null
    }

    private fun getUserId(): Int? {
        return null
    }

    /**
     * 音乐的详情
     */
    private fun getMusicId(): Int? {
        return null
    }

    //话题详情数据
    private fun getTopicId(): Int? {
        return null
    }

    /**
     * 请求视频列表
     */
    private fun requestVodList() {

    }


    private fun requestGetEntryType(): Int? {
        return null
    }

    /**
     * 视频集合查询
     */
    private fun requestData(isFirst: Boolean, pageSize: Int = 10) {
        // The sample list is one whole page, so a load-more has nothing to append.
        if (!isFirst) return
        // The list is cleared before both url arrays are walked. The arrays are paired index by
        // index, so both must keep the same length.
        mList.clear()
        val url1 = arrayOf("http://vod.example/video/01/cover.jpg",
                "http://vod.example/video/02/cover.jpg",
                "http://vod.example/video/03/cover.jpg",
                "http://vod.example/video/04/cover.jpg",
                "http://vod.example/video/05/cover.jpg",
                "http://vod.example/video/06/cover.jpg",
                "http://vod.example/video/07/cover.jpg",
                "http://vod.example/video/08/cover.jpg",
                "http://vod.example/video/09/cover.jpg",
                "http://vod.example/video/10/cover.jpg",
                "https://oss.example/android/video/sample.mp4${getOssVodThumb()}")
        val url2 = arrayOf("http://vod.example/video/01/play.mp4",
                "http://vod.example/video/02/play.mp4",
                "http://vod.example/video/03/play.mp4",
                "http://vod.example/video/04/play.mp4",
                "http://vod.example/video/05/play.mp4",
                "http://vod.example/video/06/play.mp4",
                "http://vod.example/video/07/play.mp4",
                "http://vod.example/video/08/play.mp4",
                "http://vod.example/video/09/play.mp4",
                "http://vod.example/video/10/play.mp4",
                "https://oss.example/android/video/sample.mp4")

        // 0..10 is inclusive, which makes 11 items. That matches the 11 entries in each array, and
        // a shorter array would throw here.
        for (index in 0..10) {
            val bean = DataInfoBean()
            bean.photo = url1[index]
            bean.url = url2[index]
            mList.add(bean)
        }
        mAdapter.notifyDataSetChanged()
        mView.recycler_view.scrollToPosition(0)
        mCurrentPosition = 0
        // The previous player is released even when nothing is appended, so no player stays bound
        // to a view that notifyDataSetChanged has rebound.
        releaseVideo()
        if (mList.isNotEmpty()) {
            updateCacheList()
            mView.recycler_view.post { startVideo(mView.recycler_view) }
        }
        isFromMain()
        BaseRequestUtil.nextInfoCommon(mContext, this, mView.srl)
    }


    /**
     * 下拉加载更多视频集合查询
     */
    private fun initViewData(data: BasePageInfoBean<DataInfoBean>) {
        // A pageNum of 1 or less counts as a refresh that replaces the list. Later pages append,
        // and load-more is switched off once the page reports it is the last one.
        val isRefresh = data.pageNum <= 1
        pageNum = pageNum + 1
        isLastPage = data.isIsLastPage
        mView.srl.isEnableLoadmore = !isLastPage

        if (isRefresh) {
            mCurrentPosition = 0
            mList.clear()
        }
        // Records where appended items begin. For example, 10 existing rows plus a page of 10
        // notifies an insert at 10 with a count of 10, so no playing row is rebound.
        val startPosition = mList.size
        mList.addAll(data.list)

        if (isRefresh) {
            mAdapter.notifyDataSetChanged()
            mView.recycler_view.scrollToPosition(0)
            releaseVideo()
            if (mList.isNotEmpty()) {
                updateCacheList()
                mView.recycler_view.post { startVideo(mView.recycler_view) }
            }
            isFromMain()
        } else {
            mAdapter.notifyItemRangeInserted(startPosition, data.list.size)
        }
        if (mList.isEmpty()) {
            showEmptyNoDataView()
        }
    }

    /**
     * 点击链接文字事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ClickLinkTextViewEvent) {
        if (!isInitRoot()) return
        if (!isUserVisible()) {
            return
        }
        if (event.eventType == this.hashCode().toString()) {
        } else if (event.eventType == this.hashCode().toString() + "topic") {
        }
    }

    /**
     * 列表数据刷新事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: AdapterRefreshEvent) {
        LogUtil.show("=====AppManager.isForeground(mContext, mContext::class.java.name):${AppManager.isForeground(mContext, mContext::class.java.name)}=====mContext::class.java.name====${mContext::class.java.name}===", "appmanager")

        // Events tagged with this fragment's hashCode are always handled. Any other tag is handled
        // only when it equals the eventType of the activity params this instance holds.
        if (event.eventType != this.hashCode().toString()) {
            //此处是点击进入详情后刷新动态数据
            if (this.vodRequestEvent == null) {
                return
            }
            if (event.eventType != this.vodRequestEvent?.eventType) {
                //如果不是详情页面进来用来刷新详情页面的事件则不处理
                return
            }
        }
        // In operateType 2, every bean whose user matches would need updating, but the loop stops
        // at the first match and updates only that one bean's care flags.
        if (event.operateType == 2) {
            for (index in mList.indices) {
                val bean = mList[index]
                //operateType 2是关注 3是评论 4是删除数据
                if (bean.userInfo.userId == event.operateId) {
                    //点击完成的状态
                    bean.userInfo.isCare = event.resultBean.isCollect
                    bean.isCare = event.resultBean.isCollect
                    val manager = mView.recycler_view.layoutManager as LinearLayoutManager
                    val first = manager.findFirstVisibleItemPosition()
                    mView.recycler_view.getChildAt(index - first)
                    break
                }
            }
        } else if (event.operateType == 3) {
            for (index in mList.indices) {
                val bean = mList[index]
                //id相同
                if (bean.id.toInt() == event.operateId) {
                    //评论数量
                    bean.commentNum = event.resultBean.collectNum
                    val manager = mView.recycler_view.layoutManager as LinearLayoutManager
                    val first = manager.findFirstVisibleItemPosition()
                    mView.recycler_view.getChildAt(index - first)
                    break
                }
            }
        } else if (event.operateType == 4) {
            // The search runs from the end, so only the last entry with a matching id is removed.
            for (index in mList.indices.reversed()) {
                //id相同
                if (mList[index].id.toInt() == event.operateId) {
                    mList.removeAt(index)
                    break
                }
            }
            mAdapter.notifyDataSetChanged()
            // Playback restarts at the unchanged mCurrentPosition, which now points at the item
            // that moved into that slot. If the index is past the new end, startVideo's bounds
            // check skips playback.
            releaseVideo()
            if (mList.isNotEmpty()) {
                updateCacheList()
                mView.recycler_view.post { startVideo(mView.recycler_view) }
            }
            if (mList.isEmpty()) {
                showEmptyNoDataView()
            }
        } else if (event.operateType == 6) {
            // In operateType 6, an entry is removed only when isCollect is nonzero, and playback
            // is not restarted here.
            if (event.resultBean.isCollect != 0) {
                for (index in mList.indices.reversed()) {
                    //id相同
                    if (mList[index].id.toInt() == event.operateId) {
                        mList.removeAt(index)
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
     * 释放动画
     */
    private fun releaseAnim() {
        // The current bean's progress and the seekbar are reset before the player is stopped, so
        // the next bind of this item starts from 0.
        getCurrentVod()?.let {
            it.progress = 0
            myVodPlayer?.findViewById<SeekBar?>(R.id.seekbar_short_video)?.apply {
                setProgress(it.progress)
            }
            myVodPlayer?.findViewById<SeekBar?>(R.id.seekbar_short_video)?.apply {
                setMax(it.maxProgress)
            }
            myVodPlayer?.findViewById<TextView?>(R.id.tv_progress_time)?.apply {
                text = ""
            }
        }

        myVodPlayer?.pausePlayer()
        myVodPlayer?.stopPlayer()
        myVodPlayer?.stopLoadingAnim()
        // After this, myVodPlayer is null, and pauseVideo, pauseOrResumeVideo and resumeVideo all
        // return early until startVideo binds a player again.
        myVodPlayer = null
        musicNoteLayout?.cancel()
        musicNoteLayout = null
    }

    /**
     * 获取视频list数据
     */
    fun getListData(): ArrayList<DataInfoBean> {
        // Returns the live list, so callers that change it must also notify the adapter.
        return mList
    }

    /**
     * 更新缓存列表
     */
    private fun updateCacheList() {

    }

    /**
     * 初始化适配器
     */
    private fun initMainRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {
        val eventType = this.hashCode().toString()
        val botMargin = AppUtil.dp2px(56f)
        val dp1 = AppUtil.dp2px(1f)
        val botDetail = AppUtil.dp2px(36f)
        val progressPadding = AppUtil.dp2px(12f)
        // The pixel sizes are computed once here and passed to VideoPlayMainAdapter, which
        // receives the same list instance in two places.
        val mAdapter = VideoPlayMainAdapter(
            this,
            list,
            botMargin,
            progressPadding,
            botDetail,
            dp1,
            R.layout.video_item_video_play_only,
            list
        )

        viewPagerLayoutManager = ViewPagerLayoutManager(mContext, RecyclerView.VERTICAL)
        viewPagerLayoutManager.setAllowScrollSelect(false)
        viewPagerLayoutManager.setOnViewPagerListener(object : OnViewPagerListener {
            override fun onInitComplete() {
                Log.e("video", "onInitComplete")
            }

            override fun onPageRelease(isNext: Boolean, position: Int) {
                Log.e("video", "释放位置:$position 下一页:$isNext")
            }

            override fun onPageSelected(dx: Int, dy: Int, position: Int, isBottom: Boolean) {
                Log.e("video", "选中位置:$position  是否是滑动到底部:$isBottom")

                // Playback is started only when the selected page differs from mCurrentPosition.
                // Reselecting the current page does not restart the video.
                if (position != mCurrentPosition) {
                    LogUtil.show("选中位置:$position  是否是滑动到底部:$isBottom=======position发生了变化", "video")
                    mCurrentPosition = position
                    isFromMain()
                    startVideo(recyclerView)
                }

                if (mList.isEmpty()) return
                // Loading starts within 3 items of the end. With 11 items, selecting position 8
                // triggers it. isLastPage is set first so that later selections cannot fire a
                // second request before the response arrives.
                if ((position >= mList.size - 3 || isBottom) && !isLastPage) {
                    //防止请求两次
                    isLastPage = true
                    if (isFromActivity) {
                        requestVodList()
                    } else {
                        requestData(false)
                    }
                }
            }

        })
        recyclerView.itemAnimator?.apply {
            // A zero change duration makes notified item changes redraw at once instead of running
            // the default change animation.
            changeDuration = 0
        }
        recyclerView.layoutManager = viewPagerLayoutManager
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    private fun startVideo(recyclerView: RecyclerView) {
        // Whatever played before is always stopped first. So when the fragment is not visible, the
        // call only releases and plays nothing.
        releaseAnim()
        if (!isUserVisible()) {
            return
        }
        isClicked = false
        var firstVisiblePos = viewPagerLayoutManager.findFirstVisibleItemPosition()
        // findFirstVisibleItemPosition can return -1 when no item is laid out; clamping it keeps
        // the offset arithmetic below non-negative.
        if (firstVisiblePos <= 0) {
            firstVisiblePos = 0
        }
        // Maps the adapter position to a child index. With mCurrentPosition 5 and first visible 4
        // the child is getChildAt(1); zero or a negative offset falls back to the first child.
        val position = mCurrentPosition - firstVisiblePos
        LogUtil.show("==firstVisiblePos:$firstVisiblePos=====mCurrentPosition:$mCurrentPosition=position:$position", "startVideo")
        val child = if (position > 0) recyclerView.getChildAt(position) else recyclerView.getChildAt(0)
        // releaseAnim has just set myVodPlayer to null, so the status check passes here. What
        // actually gates playback is a laid-out child and an in-range index.
        if (child != null && myVodPlayer?.getCurrentVodStatus() != TX_VIDEO_PLAYER_STATUS_PLAYING && mCurrentPosition in 0..mList.size - 1) {
            updateCacheList()
            val videoBean = mList[mCurrentPosition]
            // PlayerManager supplies the player for this bean, and it is attached to the
            // vod_player view inside the chosen child before that view becomes myVodPlayer.
            val player = playerManager?.getPlayer(videoBean)
            child.findViewById<TXVideoBaseView>(R.id.vod_player).setTXVodPlayer(player)
            myVodPlayer = child.findViewById<TXVideoBaseView>(R.id.vod_player)

            videoBean.progress = 0
            myVodPlayer?.findViewById<SeekBar?>(R.id.seekbar_short_video)?.apply {
                setProgress(videoBean.progress)
            }
            myVodPlayer?.findViewById<SeekBar?>(R.id.seekbar_short_video)?.apply {
                setMax(videoBean.maxProgress)
            }
            if (videoBean.maxProgress <= 0) {
                myVodPlayer?.findViewById<TextView?>(R.id.tv_progress_time)?.apply {
                    text = ""
                }
            } else {
                // maxProgress is in milliseconds. For example, 125000 gives 125 seconds, which
                // shows as "02:05"; a value of 0 or less shows an empty label instead.
                val progressTime = String.format(Locale.CHINA, "%02d:%02d", (videoBean.maxProgress / 1000 / 60), (videoBean.maxProgress / 1000 % 60))

                myVodPlayer?.findViewById<TextView?>(R.id.tv_progress_time)?.apply {
                    text = progressTime
                }
            }

            myVodPlayer?.startPlay()
            startAnim(child)

        }
    }

    /**
     * 开始动画
     */
    private fun startAnim(itemView: View) {
    }

    /**
     * 预加载，缓冲区
     */
    private fun initUrlList(startIndex: Int, maxCount: Int = 3): List<DataInfoBean> {
        //控制预加载的视频数
        var index = startIndex - 1
        // The window starts one item before startIndex, clamped to 0, and holds at most maxCount
        // items. With startIndex 5 and 11 items, that is indices 4, 5 and 6.
        if (index < 0) {
            index = 0
        }

        val cacheList = ArrayList<DataInfoBean>()
        var count = 0 //预加载个数
        while (index <= mList.size - 1) {
            if (count < maxCount) {
                LogUtil.show("vod index:$index", "预加载vod")
                cacheList.add(mList[index])
                count++
            } else {
                break
            }
            index++
        }
        return cacheList
    }

    /**
     * The first onResume does not resume playback, because the first data load starts it.
     * isAllowAutoPlay is set back to true on every resume.
     */
    private var isFirstResume = true
    private var isAllowAutoPlay: Boolean = true
    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
            // When the root layout is not yet built, the first resume is still used up, so the
            // next onResume will try to resume.
            isFirstResume = false
            return
        }
        // The screen stays on while the fragment is resumed, and onPause clears the flag again.
        mView.recycler_view.keepScreenOn = true
        if (!isFirstResume) {
            if (isAllowAutoPlay) {
                resumeVideo()
            }
            requestDataCare()
        }
        isAllowAutoPlay = true
        isFirstResume = false
    }

    override fun onPause() {
        super.onPause()
        if (!isInitRoot()) return
        mView.recycler_view.keepScreenOn = false
        pauseVideo()
    }

    /**
     * 获取选择的视频列表信息
     */
    fun getCurrentVod(): DataInfoBean? {
        // Returns null before the root layout exists, or when mCurrentPosition is outside the
        // list, such as after a deletion or on an empty list.
        if (!isInitRoot()) return null
        return if (mCurrentPosition in 0..mList.size - 1) mList[mCurrentPosition] else null
    }

    /**
     * 暂停播放
     */
    fun pauseVideo() {
        if (!isInitRoot()) return

        if (myVodPlayer == null) {
            return
        }

        // Only a playing video is paused, and isClicked is left unchanged, so a system pause is
        // not recorded as a user tap.
        if (myVodPlayer?.getCurrentVodStatus() == TX_VIDEO_PLAYER_STATUS_PLAYING) {
            myVodPlayer?.pausePlayer()
        }
    }

    private fun pauseOrResumeVideo() {
        if (!isInitRoot()) return

        if (myVodPlayer == null) {
            return
        }
        // A playing video is paused and marked as user-paused. In the paused, prepared or ended
        // states the same player is restarted; any other state rebinds the item through
        // startVideo.
        if (myVodPlayer?.getCurrentVodStatus() == TX_VIDEO_PLAYER_STATUS_PLAYING) {
            myVodPlayer?.pausePlayer()
            isClicked = true
        } else {
            if (myVodPlayer?.getCurrentVodStatus() == TX_VIDEO_PLAYER_STATUS_PAUSED || myVodPlayer?.getCurrentVodStatus() == TX_VIDEO_PLAYER_STATUS_PREPARED || myVodPlayer?.getCurrentVodStatus() == TX_VIDEO_PLAYER_STATUS_ENDED) {
                myVodPlayer?.startPlay()

                isClicked = false
            } else {
                startVideo(mView.recycler_view)
            }
        }
    }

    /**
     * 恢复播放
     */
    fun resumeVideo() {
        if (!isInitRoot()) return

        if (!isUserVisible()) {
            return
        }
        if (myVodPlayer == null) {
            return
        }
        // Paused, prepared and ended states restart the bound player. Any other state goes through
        // startVideo, which releases the player and binds the current item again.
        if (myVodPlayer?.getCurrentVodStatus() == TX_VIDEO_PLAYER_STATUS_PAUSED || myVodPlayer?.getCurrentVodStatus() == TX_VIDEO_PLAYER_STATUS_PREPARED || myVodPlayer?.getCurrentVodStatus() == TX_VIDEO_PLAYER_STATUS_ENDED) {
            myVodPlayer?.startPlay()
        } else {
            startVideo(mView.recycler_view)
        }
    }

    private fun releaseVideo() {
        // The view-side player is stopped first, then PlayerManager releases its players.
        releaseAnim()
        playerManager?.releasePlayer()
    }

    override fun onDestroy() {
        super.onDestroy()
        releaseVideo()
        // Playback is released before ExecutorObj.destroy is called, so no player is still bound
        // when the executor goes away.
        ExecutorObj.destroy()
    }

    private fun deleteTipDialog(objectId: Int) {
        val tipStr = getString(R.string.shanchu_shuju_tip_str)
        val fragmentTip = AppTipDialogFragment.newInstance(tipStr)
        // Only a confirm click leads to requestDeleteData with the same objectId; a dismiss
        // without confirming does nothing.
        fragmentTip.mOnDismissListener =
            object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick() {
                    requestDeleteData(objectId)
                }
            }
        fragmentTip.show(childFragmentManager, AppTipDialogFragment::class.java.name)
    }

    /**
     * 请求数据删除的接口
     */
    private fun requestDeleteData(objectId: Int) {
    }

    /**
     * 请求关注的接口
     */
    private fun requestDataCare() {

    }

    override fun getLayoutId(): Int {
        return R.layout.video_fragment_video_play
    }

    /**
     * 请求接口视频明细 这里是重新刷新当前明细
     */
    private fun requestVodDetail(vodId: Int) {

    }

    fun getImgInfo(info: DataInfoBean, photo: String?, thumbImageView: ImageView) {
        // The size lookup runs only while imgWidth is still 0, and GifSizeCallback receives both
        // the bean and the target view.
        if (info.imgWidth == 0) {
            getIsGifWH(mContext, photo ?: "", GifSizeCallback(info, thumbImageView))
        }
    }

    /**
     * 请求接口视频明细 请求明细接口之前先显示
     */
    private fun requestVodDetailTemp(vodId: Int) {

    }

    private fun initAdSpan(textView: TextView, timeText: CharSequence = "广告") {
        // A leading space is added so the label is set apart from the text already in the view.
        // Both spans cover the whole string, and the label is appended, not set, so the existing
        // text stays.
        val timeStr = " $timeText"
        val spanTime = SpannableString(timeStr)
        val backSpan = TextWithTimeSpan(mContext, R.color.white_alpha_20)
        spanTime.setSpan(backSpan, 0, timeStr.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        spanTime.setSpan(AbsoluteSizeSpan(StringUtil.dp2px(12f)), 0, timeStr.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        textView.append(spanTime)
    }

}
