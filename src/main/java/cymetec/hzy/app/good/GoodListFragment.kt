/*
 * Shows goods in a two-column grid with pull-to-refresh and paged loading. The goods come from a
 * category when objectId is positive, or from a keyword search when it is not. The root layout is
 * built lazily: in onCreateView if the fragment is visible, or later in setUserVisibleHint when it
 * becomes visible. requestData picks the API and page, and initViewData merges each page into
 * mList, updates the adapter and decides whether more can load. When isSearch is set, nothing
 * loads until requestSearchData is called.
 */
package cymetec.hzy.app.good

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cymetec.hzy.app.R
import cymetec.hzy.app.taoke.KechengInfoActivity

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.headerrecycler.HeaderRecyclerView

/**
 * 商品列表：有分类 objectId 时列出该分类的商品，没有时按关键字搜索
 * isSearch 为true时等 requestSearchData 再加载
 */
class GoodListFragment : BaseFragment() {

    companion object {
        fun newInstance(entryType: Int, objectId: Int, isSearch: Boolean = false): GoodListFragment {
            val fragment = GoodListFragment()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            bundle.putInt("objectId", objectId)
            bundle.putBoolean("isSearch", isSearch)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var entryType = 0
    private var objectId = 0
    private var isSearch = false
    /**
     * Backing list of the adapter. It is cleared and refilled in place, so the adapter keeps
     * pointing at the same object.
     */
    private val mList = ArrayList<DataInfoBean>()
    private var mAdapter: BaseRecyclerAdapter<DataInfoBean>? = null

    override fun getEmptyLayout(): View = mView.findViewById(R.id.srl)

    override fun getLayoutId(): Int = R.layout.common_fragment_recycler_srl

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            entryType = getInt("entryType")
            objectId = getInt("objectId")
            isSearch = getBoolean("isSearch")
        }
    }

    /**
     * Covers the fragment becoming visible after its view exists. The root is built on the first
     * visible hint only, and later hints do nothing.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()) return
        if (isVisibleToUser && !isInitRoot()) {
            initRootLayout()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // A fragment that is not yet visible keeps its root unbuilt until setUserVisibleHint
        // builds it.
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    /**
     * An objectId of 0 or below, which is also what getInt returns when no argument was given,
     * means searching by keyWord instead of a category.
     */
    private fun isFromSearch() = objectId <= 0

    override fun initView(mView: View) {
        ViewUtil.initSrlRecycler(mView.findViewById(R.id.srl), mView.findViewById(R.id.recycler_view), true)
        mAdapter = initMainRecyclerAdapter(mView.findViewById<HeaderRecyclerView>(R.id.recycler_view), mList)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            requestData(true)
        }
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener {
            requestData(false)
        }
    }

    override fun initData() {
        // A search fragment waits for requestSearchData, which clears isSearch before loading.
        if (!isSearch) {
            showEmptyLoading()
            requestData(true)
        }
    }

    override fun retry() {
        showEmptyLoading()
        requestData(true)
    }

    override fun requestSearchData(isFirst: Boolean) {
        // Cleared first, so that if the root is not built yet, a later initData no longer skips
        // loading.
        isSearch = false
        if (!isInitRoot()) return
        // An empty list gets the full-page loading view. A list that already has items keeps them
        // and shows a loading dialog, but only when the user can see the fragment.
        if (mList.isEmpty()) {
            showEmptyLoading()
        } else if (isUserVisible()) {
            mContext.showDialogLoading(true)
        }
        requestData(isFirst)
    }

    private fun requestData(isFirst: Boolean, pageSize: Int = 10) {
        if (isFirst) {
            // A refresh restarts at page 1. Load-more uses whatever value initViewData last
            // advanced pageNum to.
            pageNum = 1
        }
        val api = if (isFromSearch()) {
            BaseRequestUtil.getHttpApi().searchKechengList(keyWord, pageNum, pageSize)
        } else {
            BaseRequestUtil.getHttpApi().kechengListByCategoryList(objectId, pageNum, pageSize)
        }
        BaseRequestUtil.requestApiList(api, mContext, this, object : HttpObserver<List<DataInfoBean>>(mContext) {
            override fun next(response: BaseResponse<List<DataInfoBean>>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@GoodListFragment, mView.findViewById(R.id.srl))
                initViewData(response.total, response.data ?: ArrayList())
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@GoodListFragment, errorInfo, mView.findViewById(R.id.srl))
            }
        })
    }

    private fun initViewData(total: Int, data: List<DataInfoBean>) {
        // pageNum is advanced after each successful page, so it names the next page to fetch.
        // Example: a refresh loads page 1 and leaves pageNum at 2; load-more then fetches page 2
        // and leaves it at 3.
        val isRefresh = pageNum <= 1
        pageNum++
        if (isRefresh) {
            mList.clear()
        }
        // Range insertion keeps the scroll position during load-more, while a refresh redraws the
        // whole list.
        val start = mList.size
        mList.addAll(data)
        if (isRefresh) {
            mAdapter?.notifyDataSetChanged()
        } else {
            mAdapter?.notifyItemRangeInserted(start, data.size)
        }
        // The no-data view appears only when the whole list is empty, not when a later page comes
        // back empty.
        if (mList.isEmpty()) {
            showEmptyNoDataView()
        }
        // Example with total 25 and pageSize 10: after each page the list holds 10, 20 and then 25
        // items, so the third page marks the last page. An empty page also ends paging, even if
        // the server's total is larger.
        isLastPage = mList.isEmpty() || mList.size >= total || data.isEmpty()
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)
    }

    private fun initMainRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {
        val corner = AppUtil.dp2px(8f)
        // With clipToPadding off, the padding leaves an 8dp margin at the sides and 4dp at top and
        // bottom, while items still scroll through it.
        recyclerView.clipToPadding = false
        recyclerView.setPadding(AppUtil.dp2px(8f), AppUtil.dp2px(4f), AppUtil.dp2px(8f), AppUtil.dp2px(4f))
        val adapter = object : BaseRecyclerAdapter<DataInfoBean>(R.layout.main_item_tuijian_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder = MainViewHolder(view)

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    holder.itemView.run {
                        val item = list[position]
                        // The first image from coverUrl is used as the cover. When there is none,
                        // the placeholder is shown with the same 8dp corners. Because both
                        // branches set the image, a recycled view never keeps an old cover.
                        val imgList = AppUtil.getPhotoRealList(item.coverUrl)
                        if (imgList.isNotEmpty()) {
                            findViewById<ImageView>(R.id.image_tuijian).setImageURLRound(imgList[0], corner)
                        } else {
                            findViewById<ImageView>(R.id.image_tuijian).setImageURLRound(R.drawable.default_placeholder, corner)
                        }
                        findViewById<TextViewApp>(R.id.title_text_tuijian).text = item.goodsName
                        findViewById<TextViewApp>(R.id.baoming_num_text_tuijian).text = item.salesTags
                        findViewById<TextViewApp>(R.id.price_text_danwei_tuijian).text = AppUtil.getRMBTip()
                        findViewById<TextViewApp>(R.id.price_text_tuijian).text = AppUtil.formatPrice(item.presentPrice)
                    }
                }
            }
        }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // Quick repeated taps are dropped, so one item is not opened twice.
                if (AppUtil.isFastClick()) return
                val info = list[position]
                // Courses (goodsType 1) open the course page, other goods the goods page.
                if (info.goodsType == Constant.GOOD_TYPE_KECHENG) {
                    KechengInfoActivity.newInstance(mContext, KechengInfoActivity.ENTRY_TYPE_NORMAL, info.goodId, "")
                } else {
                    GoodInfoActivity.newInstance(mContext, info.goodId)
                }
            }
        })
        val manager = GridLayoutManager(mContext, 2)
        manager.orientation = RecyclerView.VERTICAL
        // A zero change duration makes item changes redraw without the change cross-fade.
        recyclerView.itemAnimator?.changeDuration = 0L
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
        return adapter
    }
}
