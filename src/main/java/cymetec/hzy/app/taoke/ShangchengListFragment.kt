/*
 * Shows a paged two-column grid of goods loaded from one of three list requests, chosen by the
 * entry type stored in the fragment arguments. newInstance writes entryType, objectId and isSearch
 * into the arguments, and onCreate reads them back. initRootLayout is called only once the
 * fragment is visible, from onCreateView or from setUserVisibleHint. initView then routes
 * pull-to-refresh and load-more into requestData. Each successful response passes through
 * initViewData, which advances pageNum, replaces or extends mList, and switches load-more off at
 * the last page; tapping an item opens a course or goods detail screen based on its type.
 */
package cymetec.hzy.app.taoke

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cymetec.hzy.app.R
import cymetec.hzy.app.common.AppTipDialogFragment
import cymetec.hzy.app.good.GoodInfoActivity

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.headerrecycler.HeaderRecyclerView

class ShangchengListFragment : BaseFragment() {

    /**
     * Sent as the first kind id by both kind-based requests; the search request does not use it.
     */
    private var objectId = 0
    /**
     * Selects the request in requestData; any value other than 1 or 2 falls into the category-list
     * branch.
     */
    private var entryType = 0
    /**
     * While true, initData skips the first load, leaving the screen empty until requestSearchData
     * runs and resets it to false.
     */
    private var isSearch = false

    override fun getEmptyLayout(): View {
        return mView.findViewById(R.id.srl)
    }

    companion object {

        const val ENTRY_TYPE_SHANGCHENG_LIST = 0
        const val ENTRY_TYPE_SHANGCHENG_LIST_SEARCH = 2
        const val ENTRY_TYPE_SHANGCHENG_LIST_BY_KIND = 1

        /**
         * The values go into the arguments Bundle rather than fields, so they survive the system
         * recreating the fragment.
         */
        fun newInstance(entryType: Int, objectId: Int, isSearch: Boolean = false): ShangchengListFragment {
            val fragment = ShangchengListFragment()
            val arg = Bundle()
            arg.putInt("objectId", objectId)
            arg.putInt("entryType", entryType)
            arg.putBoolean("isSearch", isSearch)
            fragment.arguments = arg
            return fragment
        }
    }

    private val mList = ArrayList<DataInfoBean>()

    private var mAdapter: BaseRecyclerAdapter<DataInfoBean>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments the defaults stay in place (entryType 0, objectId 0), which gives a
        // category-list request for id 0.
        if (arguments != null) {
            objectId = arguments!!.getInt("objectId")
            entryType = arguments!!.getInt("entryType")
            isSearch = arguments!!.getBoolean("isSearch")
        }
    }

    private fun isFromKechengSearch(): Boolean = entryType == ENTRY_TYPE_SHANGCHENG_LIST_SEARCH
    private fun isFromMainKind(): Boolean = entryType == ENTRY_TYPE_SHANGCHENG_LIST_BY_KIND
    private fun isFromCategoryList(): Boolean = entryType == ENTRY_TYPE_SHANGCHENG_LIST

    /**
     * Does nothing until the root layout is built. The header drag rate is 1 only for the
     * autoRefresh(0) call and is set back to 2.5 afterwards.
     */
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot())
            return
        mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(1f)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(2.5f)
    }

    /**
     * Builds the root layout the first time the fragment becomes visible, if onCreateView did not
     * already build it.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView())
            return
        if (isVisibleToUser) {
            if (!isInitRoot()) {
                initRootLayout()
            }
        }
    }

    /**
     * Builds the root layout immediately only when the fragment is already visible; otherwise
     * setUserVisibleHint builds it later.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        if (isUserVisible())
            initRootLayout()
        return mView
    }

    override fun getLayoutId(): Int = R.layout.common_fragment_recycler_srl

    override fun initView(mView: View) {
        mView.findViewById<LinearLayout>(R.id.root_layout)
            .setBackgroundColor(mView.resources.getColor(R.color.gray_f87))
        ViewUtil.initSrlRecycler(
            mView.findViewById(R.id.srl), mView.findViewById(R.id.recycler_view),
            !isDisAllowRefresh()
        )
        mAdapter = initMainRecyclerAdapter(mView.findViewById(R.id.recycler_view), mList)

        // Refresh passes true, so pageNum resets to 1 and the list is replaced. Load-more passes
        // false and requests the pageNum already advanced by initViewData.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            requestData(true)
        }
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener {
            requestData(false)
        }
    }


    /**
     * Search-mode instances wait for requestSearchData instead of loading here.
     */
    override fun initData() {
        if (!isSearch) {
            showEmptyLoading()
            requestData()
        }
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {

        }
    }

    /**
     * Always restarts from the first page behind the full empty-loading view.
     */
    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    /**
     * When the list is empty, the empty layout shows the loading state. When it has rows, a
     * loading dialog appears only if the fragment is visible, and otherwise the reload runs
     * silently.
     */
    override fun requestSearchData(isFirst: Boolean) {
        isSearch = false
        if (!isInitRoot())
            return
        if (mList.isEmpty()) {
            showEmptyLoading()
        } else if (isUserVisible()) {
            mContext.showDialogLoading(true)
        }
        requestData(isFirst)
    }

    /**
     * Example with total 25 and page size 10: the first response has pageNum 1, replaces the list
     * with 10 rows and sets pageNum to 2. The second appends rows 10 to 19. The third adds 5 rows,
     * making the size 25, which is at least total, so load-more is disabled.
     */
    private fun initViewData(
        total: Int,
        data: List<DataInfoBean>
    ) {
        var isChange = false
        // pageNum 1 or lower means this response answers a first-page request, so existing rows
        // are replaced rather than appended.
        if (pageNum <= 1) {
            isChange = true
        }
        pageNum++
        if (isChange) {
            mList.clear()
        }
        // Read before addAll so the insert notification covers only the new rows; for example, 10
        // existing plus 10 new gives an insert at 10 with a count of 10.
        val start = mList.size
        mList.addAll(data)
        if (isChange) {
            mAdapter?.notifyDataSetChanged()
        } else {
            mAdapter?.notifyItemRangeInserted(start, data.size)
        }
        if (mList.isEmpty()) {
            showEmptyNoDataView()
        }
        // An empty page also ends paging, even when total claims more rows, so load-more cannot
        // keep requesting empty pages.
        isLastPage = mList.isEmpty() || mList.size >= total || data.isEmpty()
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)
    }

    /**
     * Sends null instead of an empty keyword to the search request.
     */
    private fun requestGetContent(): String? {
        if (keyWord.isNotEmpty())
            return keyWord
        return null
    }

    private fun requestGetFirstKindId(): Int {
        return objectId
    }

    /**
     * Falls back to 0 when the host is not ShangchengListActivity.
     */
    private fun requestGetSecondKindId(): Int {
        if (mContext is ShangchengListActivity) {
            return (mContext as ShangchengListActivity).getCategoryId()
        }
        return 0
    }

    /**
     * On a non-first call pageNum is left as is; it already points to the next page because
     * initViewData incremented it.
     */
    fun requestData(isFirst: Boolean = true, pageSize: Int = 10) {
        if (isFirst) {
            pageNum = 1
        }
        // This branch returns early so the kind-based if/else below does not send a second
        // request.
        if (isFromKechengSearch()) {
            BaseRequestUtil.requestApiList(
                BaseRequestUtil.getHttpApi().searchKechengList(
                    requestGetContent(), pageNum, pageSize
                ), mContext, this, object : HttpObserver<List<DataInfoBean>>(mContext) {
                    override fun next(t: BaseResponse<List<DataInfoBean>>) {
                        // Called before the data is applied, with the refresh layout, on every
                        // successful response.
                        BaseRequestUtil.nextInfoCommon(
                            mContext,
                            this@ShangchengListFragment,
                            this@ShangchengListFragment.mView.findViewById(R.id.srl)
                        )
                        // A response with null data leaves mList and pageNum unchanged.
                        t.data?.let {
                            initViewData(t.total, it)
                        }
                    }

                    override fun error(errorInfo: String) {
                        BaseRequestUtil.errorInfoCommon(
                            mContext, this@ShangchengListFragment, errorInfo, this@ShangchengListFragment.mView.findViewById(
                                R.id.srl
                            )
                        )
                    }
                })
            return
        }
        // Only this request also sends the second kind id taken from the host activity.
        if (isFromMainKind()) {
            BaseRequestUtil.requestApiList(
                BaseRequestUtil.getHttpApi().kechengListByMainKind(
                    requestGetFirstKindId(), requestGetSecondKindId(), pageNum, pageSize
                ), mContext, this, object : HttpObserver<List<DataInfoBean>>(mContext) {
                    override fun next(t: BaseResponse<List<DataInfoBean>>) {
                        BaseRequestUtil.nextInfoCommon(
                            mContext,
                            this@ShangchengListFragment,
                            this@ShangchengListFragment.mView.findViewById(R.id.srl)
                        )
                        t.data?.let {
                            initViewData(t.total, it)
                        }
                    }

                    override fun error(errorInfo: String) {
                        BaseRequestUtil.errorInfoCommon(
                            mContext, this@ShangchengListFragment, errorInfo, this@ShangchengListFragment.mView.findViewById(
                                R.id.srl
                            )
                        )
                    }
                })
        } else {
            // Handles ENTRY_TYPE_SHANGCHENG_LIST and every unrecognised entry type.
            BaseRequestUtil.requestApiList(
                BaseRequestUtil.getHttpApi().kechengListByCategoryList(
                    requestGetFirstKindId(), pageNum, pageSize
                ), mContext, this, object : HttpObserver<List<DataInfoBean>>(mContext) {
                    override fun next(t: BaseResponse<List<DataInfoBean>>) {
                        BaseRequestUtil.nextInfoCommon(
                            mContext,
                            this@ShangchengListFragment,
                            this@ShangchengListFragment.mView.findViewById(R.id.srl)
                        )
                        t.data?.let {
                            initViewData(t.total, it)
                        }
                    }

                    override fun error(errorInfo: String) {
                        BaseRequestUtil.errorInfoCommon(
                            mContext, this@ShangchengListFragment, errorInfo, this@ShangchengListFragment.mView.findViewById(
                                R.id.srl
                            )
                        )
                    }
                })
        }
    }

    /**
     * The delete runs only from the dialog's confirm callback; dismissing in any other way keeps
     * the row.
     */
    private fun deleteTipDialog(info: DataInfoBean, position: Int) {
        val dialog = AppTipDialogFragment.newInstance("确定删除该数据吗?")
        dialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                requestDeleteData(info, position)
            }
        }
        dialog.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
    }

    /**
     * Tears down ExecutorObj, which requestDeleteData uses for its delayed callback.
     */
    override fun onDestroy() {
        super.onDestroy()
        ExecutorObj.destroy()
    }

    /**
     * position must be a valid index into mList, or removeAt throws. The row is removed and
     * animated out at once, an empty list switches to the no-data view, and 500 ms later every row
     * is rebound.
     */
    private fun requestDeleteData(info: DataInfoBean, position: Int) {
        BaseRequestUtil.nextInfoCommon(mContext, this, null, 1)
        mList.removeAt(position)
        mAdapter?.notifyItemRemoved(position)
        if (mList.isEmpty()) {
            showEmptyNoDataView()
        }
        ExecutorObj.delayInvoke(mContext, 500L, object : ExecutorObj.DelayCallBack {
            override fun callBack() {
                mAdapter?.notifyDataSetChanged()
            }
        })
    }

    /**
     * list is the same ArrayList as mList, so the adapter always shows the fragment's current
     * rows.
     */
    private fun initMainRecyclerAdapter(
        recyclerView: RecyclerView,
        list: ArrayList<DataInfoBean>
    ): BaseRecyclerAdapter<DataInfoBean> {
        val corner = AppUtil.dp2px(8f)
        // With clipToPadding off, items scroll through the 8dp side and 4dp top and bottom padding
        // instead of being cut at the padding edge.
        recyclerView.clipToPadding = false
        recyclerView.setPadding(
            AppUtil.dp2px(8f),
            AppUtil.dp2px(4f),
            AppUtil.dp2px(8f),
            AppUtil.dp2px(4f)
        )
        val adapter =
            object : BaseRecyclerAdapter<DataInfoBean>(R.layout.main_item_tuijian_list, list) {
                override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                    if (holder is MainViewHolder) {
                        holder.itemView.run {
                            val item = list[position]
                            // Only the first URL from coverUrl is shown; an empty result uses the
                            // placeholder with the same 8dp corner radius.
                            val imgList = AppUtil.getPhotoRealList(item.coverUrl)
                            if (imgList.isNotEmpty()) {
                                findViewById<ImageView>(R.id.image_tuijian).setImageURLRound(imgList[0], corner)
                            } else {
                                findViewById<ImageView>(R.id.image_tuijian).setImageURLRound(
                                    R.drawable.default_placeholder,
                                    corner
                                )
                            }
                            findViewById<TextViewApp>(R.id.title_text_tuijian).text = item.goodsName
                            findViewById<TextViewApp>(R.id.baoming_num_text_tuijian).text = item.salesTags
                            findViewById<TextViewApp>(R.id.price_text_danwei_tuijian).text = AppUtil.getRMBTip()
                            findViewById<TextViewApp>(R.id.price_text_tuijian).text = AppUtil.formatPrice(item.presentPrice)
                        }
                    }
                }

                override fun getViewHolder(view: View): RecyclerView.ViewHolder =
                    MainViewHolder(view)
            }

        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // Taps that isFastClick reports as too quick are ignored, so repeated taps do not
                // open several detail screens.
                if (AppUtil.isFastClick())
                    return
                val info = list[position]
                // Course-type items open KechengInfoActivity in normal mode with an empty last
                // argument; every other type opens GoodInfoActivity.
                if (info.goodsType == Constant.GOOD_TYPE_KECHENG) {
                    KechengInfoActivity.newInstance(mContext, KechengInfoActivity.ENTRY_TYPE_NORMAL, info.goodId, "")
                } else {
                    GoodInfoActivity.newInstance(mContext, info.goodId)
                }
            }
        })
        val manager = GridLayoutManager(mContext, 2)
        manager.orientation = RecyclerView.VERTICAL
        if (recyclerView.itemAnimator != null)
            // A zero change duration makes notifyDataSetChanged and other change notifications
            // redraw rows at once, without a cross-fade.
            recyclerView.itemAnimator!!.changeDuration = 0L
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
        return adapter
    }

    /**
     * Always false, so initView always enables pull-to-refresh.
     */
    private fun isDisAllowRefresh(): Boolean {
        return false
    }

}
