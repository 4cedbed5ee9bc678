/*
 * Shows a paged list of notifications fetched with xiaoxiList, with pull-to-refresh and load-more
 * through a SmartRefreshLayout. newInstance packs the options into the arguments, and onCreate
 * reads them back. onCreateView builds the root at once, or with delayed loading only once the
 * fragment is visible; setUserVisibleHint builds it later when it becomes visible. Every load goes
 * through requestData, whose response reaches initViewData to rewrite or extend mList, which the
 * adapter shares, and to decide whether another page exists. Tapping a row fetches its detail with
 * xiaoxiInfo and replaces that row in place.
 */
package cymetec.hzy.app.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cymetec.hzy.app.R
import cymetec.hzy.app.common.AppTipDialogFragment

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.NotifyListInfoBean
import hzy.app.networklibrary.basbean.RefreshListEvent
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.headerrecycler.HeaderRecyclerView

import kotlin.math.max

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jsoup.Jsoup
import org.jsoup.safety.Whitelist

/**
 * 通知列表
 */
class MessageListFragment : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.common_fragment_recycler_srl
    }

    private var entryType = 0
    private var objectId = 0
    /**
     * When true, initData skips the first load and the list waits for requestSearchData, which
     * clears the flag.
     */
    private var isSearch = false
    //延时加载
    private var isDelayLoad = true
    private var mAdapter: BaseRecyclerAdapter<NotifyListInfoBean>? = null

    companion object {
        /**
         * @param isDelayLoad 延时加载
         */
        fun newInstance(
            entryType: Int,
            objectId: Int = 0,
            isSearch: Boolean = false,
            isDelayLoad: Boolean = true
        ): MessageListFragment {
            // The keys written here must match the ones onCreate reads back; the Bundle lets the
            // values survive the fragment being recreated.
            val fragment = MessageListFragment()
            val bundle = Bundle()
            bundle.putInt("objectId", objectId)
            bundle.putInt("entryType", entryType)
            bundle.putBoolean("isSearch", isSearch)
            bundle.putBoolean("isDelayLoad", isDelayLoad)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getEmptyLayout(): View {
        return mView.findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments the defaults stay: 0 for both ids, isSearch false and isDelayLoad
        // true.
        arguments?.let {
            objectId = it.getInt("objectId")
            entryType = it.getInt("entryType")
            isSearch = it.getBoolean("isSearch")
            isDelayLoad = it.getBoolean("isDelayLoad")
        }
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        // Before the root layout exists the recycler and refresh views have not been set up, so
        // there is nothing to scroll or refresh.
        if (!isInitRoot()) return
        mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)
        // The header drag rate is lowered to 1.0 only while autoRefresh starts, then set back to
        // 2.5 for manual pulls.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(1.0f)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(2.5f)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()) return
        // Covers delayed loading: a fragment whose view exists but was hidden builds its root the
        // first time it is shown, and only once.
        if (isVisibleToUser && !isInitRoot()) {
            initRootLayout()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // With delayed loading and the fragment still hidden, mView is returned unbuilt and
        // setUserVisibleHint builds it later.
        if (isDelayLoad) {
            if (isUserVisible()) {
                initRootLayout()
            }
        } else {
            initRootLayout()
        }
        return mView
    }

    override fun initView(mView: View) {
        mView.findViewById<LinearLayout>(R.id.root_layout).setBackgroundColor(mView.resources.getColor(R.color.gray_f87))
        // isDisAllowRefresh returns false, so pull-to-refresh is enabled here.
        ViewUtil.initSrlRecycler(
            mView.findViewById<SmartRefreshLayout>(R.id.srl),
            mView.findViewById<HeaderRecyclerView>(R.id.recycler_view),
            !isDisAllowRefresh()
        )
        // The adapter is bound to mList itself, so later changes to mList only need a notify call
        // to appear.
        mAdapter = initMainRecyclerAdapter(mView.findViewById<HeaderRecyclerView>(R.id.recycler_view), mList)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            requestData(true)
        }
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener {
            requestData(false)
        }
    }

    /**
     * In search mode nothing loads until requestSearchData supplies the first request.
     */
    override fun initData() {
        if (!isSearch) {
            showEmptyLoading()
            requestData(true)
        }
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
        }
    }

    override fun retry() {
        showEmptyLoading()
        requestData(true)
    }

    override fun requestSearchData(isFirst: Boolean) {
        isSearch = false
        if (!isInitRoot()) return
        // The full empty-state loader is used while nothing is shown; otherwise a dialog loader is
        // used, and only if the user can see this fragment.
        if (mList.isEmpty()) {
            showEmptyLoading()
        } else if (isUserVisible()) {
            mContext.showDialogLoading(true)
        }
        requestData(isFirst)
    }

    private fun initViewData(totalCount: Int, data: List<NotifyListInfoBean>?) {
        // The page number is captured before the increment below, so page 1 can be told apart: it
        // replaces the list and redraws everything, while later pages append and notify only the
        // inserted range.
        val pageNumTemp = pageNum
        if (pageNumTemp <= 1) {
            mList.clear()
        }
        pageNum++
        val oldSize = mList.size
        // requestData calls this only when the response data is non-null.
        mList.addAll(data!!)
        if (pageNumTemp <= 1) {
            mAdapter?.notifyDataSetChanged()
        } else {
            mAdapter?.notifyItemRangeInserted(oldSize, data.size)
        }
        if (mList.isEmpty()) {
            showEmptyNoDataView()
        }
        // Worked case with totalCount 25 and pages of 10: page 1 leaves 10 items and pageNum 2,
        // page 2 leaves 20, page 3 returns 5, giving 25 >= 25, so load-more is switched off. An
        // empty page also ends paging.
        isLastPage = mList.isEmpty() || mList.size >= totalCount || data.isEmpty()
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)
    }

    /**
     * 刷新列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(messageEvent: RefreshListEvent) {
        if (!isInitRoot()) return
        // Reloads every page already loaded in one request from page 1. With pageNum 3 after two
        // pages, the size is 30; max keeps at least 20.
        requestData(true, (max(pageNum, 2)) * 10)
    }

    override fun refreshData(objectId: Int) {
        // The new objectId is stored even when the root is not built yet, so it is in place for a
        // later load.
        this.objectId = objectId
        if (!isInitRoot()) return
        if (mList.isEmpty()) {
            showEmptyLoading()
        }
        requestData(true)
    }

    override fun refreshData() {
        if (!isInitRoot()) return
        if (mList.isEmpty()) {
            showEmptyLoading()
        }
        requestData(true)
    }

    /**
     * The same list object is given to the adapter as mOrderList, so edits made here and in the
     * item click handler change what the adapter shows.
     */
    private val mList: java.util.ArrayList<NotifyListInfoBean> = java.util.ArrayList()

    /**
     * A blank keyword maps to null instead of an empty string.
     */
    private fun requestGetContent(): String? =
        if (this.keyWord.isNotEmpty()) this.keyWord else null

    private fun requestGetType(): Int? {
        return null
    }

    private fun requestGetUserId(): Int? {
        return null
    }

    /**
     * A load with isFirst restarts at page 1. pageNum only advances after a
     * successful response, so a failed load retries the same page.
     */
    private fun requestData(isFirst: Boolean, pageSize: Int = 10) {
        if (isFirst) {
            pageNum = 1
        }
        BaseRequestUtil.requestApiList(
            BaseRequestUtil.getHttpApi().xiaoxiList(pageNum, pageSize),
            mContext,
            this,
            object : HttpObserver<List<NotifyListInfoBean>>(mContext) {
                override fun next(t: BaseResponse<List<NotifyListInfoBean>>) {
                    // The shared success handling for the refresh layout runs before the list is
                    // touched, and also when data is null.
                    BaseRequestUtil.nextInfoCommon(
                        mContext,
                        this@MessageListFragment,
                        mView.findViewById<SmartRefreshLayout>(R.id.srl)
                    )
                    if (t.data != null) {
                        initViewData(t.total, t.data)
                        // Corrects the page number after a larger reload: with pageSize 30,
                        // initViewData has just set pageNum to 2, and this sets it to 4, so the
                        // next load-more asks for page 4 of size 10, rows 31 to 40.
                        if (pageSize > 10) pageNum = pageSize / 10 + 1
                    }
                }

                override fun error(errorInfo: String) {
                    // Leaves pageNum unchanged, so the next attempt asks for the same page again.
                    BaseRequestUtil.errorInfoCommon(
                        mContext,
                        this@MessageListFragment,
                        errorInfo,
                        mView.findViewById<SmartRefreshLayout>(
                            R.id.srl
                        )
                    )
                }
            })
    }

    @Suppress("UNUSED_PARAMETER")
    private fun requestDeleteData(info: DataInfoBean, position: Int) {
    }

    /**
     * Shows a confirm dialog; only its confirm button passes the same info and position on to
     * requestDeleteData.
     */
    private fun deleteTipDialog(info: DataInfoBean, position: Int) {
        AppTipDialogFragment.newInstance("确定删除数据吗?").apply {
            mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick() {
                    requestDeleteData(info, position)
                }
            }
        }.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
    }

    override fun onDestroy() {
        super.onDestroy()
        ExecutorObj.destroy()
    }

    private fun initMainRecyclerAdapter(
        mRecyclerView: RecyclerView,
        mOrderList: java.util.ArrayList<NotifyListInfoBean>
    ): BaseRecyclerAdapter<NotifyListInfoBean> {
        // The 10dp top padding spaces the first row from the top, and with clipToPadding off, rows
        // still scroll through that padding area.
        mRecyclerView.clipToPadding = false
        mRecyclerView.setPadding(0, AppUtil.dp2px(10f), 0, 0)
        val mAdapter = object :
            BaseRecyclerAdapter<NotifyListInfoBean>(R.layout.mine_item_message_list, mOrderList) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    holder.itemView.apply {
                        val data = mOrderList[position]
                        findViewById<TextViewApp>(R.id.time_text).text = data.createTime
                        // Rows with no title show the fallback label "系统通知".
                        findViewById<TextViewApp>(R.id.title_text).text = if (data.title.isNullOrEmpty()) "系统通知" else data.title
                        // Jsoup.clean with Whitelist.none removes every HTML tag, leaving only the
                        // text of the content.
                        findViewById<TextViewApp>(R.id.content_text).text = if (data.content.isNullOrEmpty()) "" else Jsoup.clean(data.content, Whitelist.none())
                    }
                }
            }
        }
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // Taps that come too quickly after the previous one are ignored, so a burst of
                // taps sends only one detail request.
                if (AppUtil.isFastClick()) return
                val data = mOrderList[position]
                BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().xiaoxiInfo(data.id), mContext, this@MessageListFragment,
                    object : HttpObserver<NotifyListInfoBean>(mContext) {
                        override fun next(t: BaseResponse<NotifyListInfoBean>) {
                            BaseRequestUtil.nextInfoCommon(mContext, this@MessageListFragment, null, 1)
                            // The detail result replaces the row at the position captured at click
                            // time and redraws only that row.
                            t.data?.let { mOrderList[position] = it; mAdapter.notifyItemChanged(position) }
                        }

                        override fun error(errorInfo: String) {
                            BaseRequestUtil.errorInfoCommon(mContext, this@MessageListFragment, errorInfo, null, 1)
                        }
                    })
            }
        })
        val linearLayoutManager = LinearLayoutManager(mContext)
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        // A zero change duration makes notifyItemChanged redraw the row without a crossfade.
        mRecyclerView.itemAnimator?.changeDuration = 0
        mRecyclerView.layoutManager = linearLayoutManager
        mRecyclerView.adapter = mAdapter
        return mAdapter
    }

    private fun isDisAllowRefresh(): Boolean = false
}
