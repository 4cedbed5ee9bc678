/*
 * Shows a paged, pull-to-refresh list of the user's courses and opens a course's detail screen
 * when a row is tapped. Each page comes from the learning-center list endpoint, filtered by
 * entryType. initRootLayout is called only while the fragment is visible, either from onCreateView
 * or later from setUserVisibleHint. requestData sends each request and hands results to
 * initViewData, which advances pageNum, fills the shared mList and notifies the adapter. A
 * RefreshListEvent reloads every page already shown in one larger request, and a search-mode
 * fragment loads nothing until requestSearchData is called.
 */
package cymetec.hzy.app.xuexi

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cymetec.hzy.app.R
import cymetec.hzy.app.common.AppTipDialogFragment
import cymetec.hzy.app.fabu.ViewPagerListActivity
import cymetec.hzy.app.taoke.KechengInfoActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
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
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.EmptyLayout
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.headerrecycler.HeaderRecyclerView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlin.math.max

class XuexiListFragment : BaseFragment() {

    companion object {

        // 按照type显示 0全部；1最近购买；2未学习；3学习中；4已学完
        fun newInstance(entryType: Int, objectId: Int = 0, isSearch: Boolean = false):
                XuexiListFragment {
            // The values go into a Bundle so the system can re-create the fragment with them, and
            // onCreate reads the same three keys back.
            val fragment = XuexiListFragment()
            val bundle = Bundle()
            bundle.putInt("objectId", objectId)
            bundle.putInt("entryType", entryType)
            bundle.putBoolean("isSearch", isSearch)
            fragment.arguments = bundle
            return fragment
        }


        const val ENTRY_TYPE_XUEXI_LIST_ALL = 0//全部

        const val ENTRY_TYPE_XUEXI_LIST_ZUIJINGOUMAI = 1//最近购买

        const val ENTRY_TYPE_XUEXI_LIST_WEIXUEXI = 2//未学习

        const val ENTRY_TYPE_XUEXI_LIST_XUEXIZHONG = 3//学习中

        const val ENTRY_TYPE_XUEXI_LIST_YIXUEWAN = 4//已学完
    }

    override fun getEmptyLayout(): View {
        // Supplies the refresh layout as the view the base class uses for its empty, loading and
        // no-data states.
        return mView.findViewById(R.id.srl)
    }

    private var entryType: Int = ENTRY_TYPE_XUEXI_LIST_ALL

    private var objectId = 0

    /**
     * When true, initData skips the first load, and requestSearchData sets it back to false before
     * it loads.
     */
    private var isSearch = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments the defaults stay, and a missing int key reads as 0, which is the same
        // as ENTRY_TYPE_XUEXI_LIST_ALL.
        arguments?.let {
            objectId = it.getInt("objectId")
            entryType = it.getInt("entryType")
            isSearch = it.getBoolean("isSearch")
        }
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        // Before the root layout is built, the recycler and refresh views have no listeners or
        // adapter, so nothing is done.
        if (!isInitRoot()) return
        mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)
        // The drag rate is lowered to 1.0 only for this triggered refresh and set back to 2.5 for
        // user drags. autoRefresh fires the refresh listener, which calls requestData(true).
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(1.0f)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(2.5f)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The hint can arrive before the view exists, and then onCreateView does the setup
        // instead.
        if (!isInitView()) return
        if (isVisibleToUser) {
            if (!isInitRoot()) {
                initRootLayout()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    override fun initView(mView: View) {
        // The third argument enables pull-to-refresh, and since isDisAllowRefresh returns false it
        // is always enabled here.
        ViewUtil.initSrlRecycler(
                mView.findViewById(R.id.srl), mView.findViewById(R.id.recycler_view),
                !isDisAllowRefresh())
        mAdapter = initMainRecyclerAdapter(mView.findViewById(R.id.recycler_view), mList)

        // The empty-state button opens the mall list screen with the arguments 4, 0 and an empty
        // string.
        emptyLayout()?.retryTipStr = "立即挑选"
        emptyLayout()?.setmEmptyListener(object : EmptyLayout.onEmptyListener {
            override fun onClickEmpty(v: View?) {
                ViewPagerListActivity.newInstance(mContext, 4, 0, "", "商城")
            }
        })
        // A pull-down reloads from page 1 and replaces the list, while load-more appends the next
        // page.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            requestData(true)
        }
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener {
            requestData(false)
        }
    }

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

    /**
     * The adapter keeps this same list instance, so every change to it must be followed by an
     * adapter notify call.
     */
    private val mList = ArrayList<DataInfoBean>()
    private var mAdapter: BaseRecyclerAdapter<DataInfoBean>? = null

    override fun retry() {
        showEmptyLoading()
        requestData(true)
    }

    override fun requestSearchData(isFirst: Boolean) {
        isSearch = false
        if (!isInitRoot()) return
        // An empty list gets the full-page loading state, and a list that has items shows a dialog
        // spinner only when the fragment is visible.
        if (mList.isEmpty()) {
            showEmptyLoading()
        } else if (isUserVisible()) {
            mContext.showDialogLoading(true)
        }
        requestData(isFirst)
    }

    private fun initViewData(total: Int, data: List<DataInfoBean>) {
        // isFirst is read before the increment, so a response for page 1 clears the list and
        // leaves pageNum at 2.
        val isFirst = pageNum <= 1
        pageNum++
        if (isFirst) mList.clear()
        // Example: with 10 rows already shown and 10 new ones, the insert starts at position 10
        // with a count of 10.
        val lastLength = mList.size
        mList.addAll(data)
        if (isFirst) {
            mAdapter?.notifyDataSetChanged()
        } else {
            mAdapter?.notifyItemRangeInserted(lastLength, data.size)
        }

        if (mList.isEmpty()) {
            showEmptyNoDataView("您还没有已学习的课程，前往挑选课程吧～",
                    R.drawable.default_page_kc)
        }
        // Example: with total 25, after the third page the list holds 25 rows, so it is the last
        // page and load-more is turned off. An empty page also ends paging.
        setLastPage(mList.isEmpty() || mList.size >= total || data.isEmpty())
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage())
    }

    private fun requestGetContent(): String? {//按名称搜索
        // An empty keyWord becomes null.
        return if (keyWord.isNotEmpty()) keyWord else null
    }

    private fun requestGetQueryType(): Int {
        return entryType
    }

    override fun getLayoutId(): Int {
        return R.layout.common_fragment_recycler_srl
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: RefreshListEvent) {
        if (!isInitRoot()) return
        // The reload asks for every row already shown in a single page. Example: after three pages
        // pageNum is 4, so pageSize is 40.
        requestData(true, max(pageNum, 2) * 10)
    }

    fun requestData(isFirst: Boolean, pageSize: Int = 10) {
        // pageNum moves only after a successful response. A failed request, or one with null data, leaves it
        // unchanged, so the same page is asked for again.
        if (isFirst) {
            // A refresh always restarts at page 1, whatever was loaded before.
            pageNum = 1
        }
        BaseRequestUtil.requestApiList(
                BaseRequestUtil.getHttpApi().xuexizhongxinList(pageNum, requestGetQueryType(), pageSize),
                mContext, this,
                object : HttpObserver<List<DataInfoBean>>(mContext) {
                    override fun next(t: BaseResponse<List<DataInfoBean>>) {
                        // The shared success handling runs with the refresh layout before the data
                        // is checked.
                        BaseRequestUtil.nextInfoCommon(mContext, this@XuexiListFragment,
                                this@XuexiListFragment.mView.findViewById<SmartRefreshLayout>(R.id.srl))
                        t.data?.let {
                            initViewData(t.total, it)
                            // After a bigger reload, pageNum is mapped back to 10-row pages.
                            // Example: pageSize 40 gives pageNum 5, so the next load-more asks for
                            // rows 41 to 50.
                            if (pageSize > 10) pageNum = pageSize / 10 + 1
                        }
                    }

                    override fun error(errorInfo: String) {
                        // On failure the list and pageNum are left as they were.
                        BaseRequestUtil.errorInfoCommon(mContext, this@XuexiListFragment, errorInfo,
                                this@XuexiListFragment.mView.findViewById<SmartRefreshLayout>(R.id.srl))
                    }
                })
    }


    private fun deleteTipDialog(infoData: DataInfoBean, position: Int) {
        // The item is removed only if the user confirms in the dialog.
        val fragment = AppTipDialogFragment.newInstance("确定删除该数据吗?")
        fragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                requestDeleteData(infoData, position)
            }
        })
        fragment.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
    }

    override fun onDestroy() {
        super.onDestroy()
        // ExecutorObj is torn down with the fragment, and it is the same object that runs the
        // delayed rebind in requestDeleteData.
        ExecutorObj.destroy()
    }


    private fun requestDeleteData(infoData: DataInfoBean, position: Int) {
        // This removes the row only from the local list and the adapter, then shows the no-data
        // view if it was the last row.
        BaseRequestUtil.nextInfoCommon(mContext, this, null, 1)
        mList.removeAt(position)
        mAdapter?.notifyItemRemoved(position)
        if (mList.isEmpty()) {
            showEmptyNoDataView("您还没有已学习的课程，前往挑选课程吧～",
                    R.drawable.default_page_kc)
        }
        // After 500 ms every row is rebound, so rows below the removed one show their new
        // positions. The context is cast to Activity here.
        ExecutorObj.delayInvoke(mContext as Activity, 500,
                object : ExecutorObj.DelayCallBack {
                    override fun callBack() {
                        mAdapter?.notifyDataSetChanged()
                    }
                })
    }

    private fun initMainRecyclerAdapter(recyclerView: RecyclerView,
                                        list: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {
        // The corner radius is worked out once for every row's image.
        val dp10 = AppUtil.dp2px(10f)
        // Turning off clipping lets rows scroll into the recycler's padding instead of being cut
        // off at it.
        recyclerView.clipToPadding = false
        val mAdapter = object : BaseRecyclerAdapter<DataInfoBean>
            (R.layout.xuexi_item_xuexi_list, list) {

            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            @SuppressLint("SetTextI18n")
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val itemView = holder.itemView
                    val infoData = list[position]
                    // Only the first image of goodsImg is shown, and a placeholder is used when
                    // the list is empty.
                    val imgArray = AppUtil.getPhotoRealList(infoData.goodsImg)
                    if (imgArray.isNotEmpty()) {
                        itemView.findViewById<ImageView>(R.id.image_xuexi).setImageURLRound(
                                imgArray[0], dp10)
                    } else {
                        itemView.findViewById<ImageView>(R.id.image_xuexi).setImageURLRound(
                                R.drawable.default_placeholder, dp10)
                    }

                    itemView.findViewById<TextViewApp>(R.id.title_text_xuexi).text =
                            infoData.goodsName//课程名称
                    itemView.findViewById<TextViewApp>(R.id.yixuexi_text_xuexi).text =
                            infoData.complete//已学习：10课时
                    itemView.findViewById<TextViewApp>(R.id.xuexi_jindu_text_xuexi).text =
                            infoData.schedule//学习进度：80%
                    // This label is fixed text and does not change with the item's data.
                    itemView.findViewById<TextViewApp>(R.id.xuexi_shijian_tip_text).text =
                            "今天学习"


                }
            }
        }
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {

            override fun onItemClickListener(position: Int, view: RecyclerView.ViewHolder) {
                // Taps that come too quickly in a row are ignored, so the detail screen is not
                // opened twice.
                if (AppUtil.isFastClick()) return
                val infoData = list[position]
                // The detail screen is opened with the item's goodId and the entry type for the
                // learning list.
                KechengInfoActivity.newInstance(mContext, KechengInfoActivity.ENTRY_TYPE_FROM_XUEXI_LIST, infoData.goodId)
            }
        })
        val linearLayoutManager = LinearLayoutManager(mContext)
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        val animator = recyclerView.itemAnimator
        if (animator != null) {
            // With no change animation, the notifyDataSetChanged calls do not cross-fade the rows.
            animator.changeDuration = 0
        }
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    private fun isDisAllowRefresh(): Boolean {
        // Always false, so pull-to-refresh stays enabled.
        return false
    }
}
