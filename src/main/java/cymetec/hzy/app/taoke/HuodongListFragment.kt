/*
 * Shows a pull-to-refresh, paged list of DataInfoBean items loaded through BaseRequestUtil, with
 * each row opening HuodongInfoActivity. Its views are built lazily, only once the fragment is
 * visible, so most entry points return early until isInitRoot is set. Every load goes through
 * requestData, and each successful page is merged by initViewData. initViewData advances pageNum,
 * refills or appends to mList, and decides whether load-more stays enabled. Refreshes can come
 * from a swipe, from clickBottomRefresh, from a search request or from a RefreshListEvent on the
 * EventBus.
 */
package cymetec.hzy.app.taoke

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cymetec.hzy.app.R
import cymetec.hzy.app.common.AppTipDialogFragment

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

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
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.headerrecycler.HeaderRecyclerView

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Arguments are read once in onCreate; objectId feeds requestGetCategoryId.
 */
class HuodongListFragment : BaseFragment() {
    private var objectId = 0
    private var entryType = ENTRY_TYPE_HUODONG_LIST
    private var isSearch = false
    /**
     * Hands the refresh layout to BaseFragment as the view its empty and loading states work with.
     */
    override fun getEmptyLayout(): View {
        return mView!!.findViewById(R.id.srl)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, the field defaults above stay in effect.
        if (arguments != null) {
            objectId = arguments!!.getInt("objectId")
            entryType = arguments!!.getInt("entryType")
            isSearch = arguments!!.getBoolean("isSearch")
        }
    }

    /**
     * 滚动到顶部并自动刷新
     */
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()

        if (!isInitRoot) {
            return
        }

        mView!!.findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)
        // The automatic pull is started while the header drag limit is 1.0, and 2.5 is restored
        // right after for manual drags.
        mView!!.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(1.0f)
        mView!!.findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0)
        mView!!.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(2.5f)
    }

    /**
     * Lazy setup: the root layout is built the first time the fragment becomes visible after its
     * view exists. Later visibility changes do nothing once isInitRoot is set.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView) {
            if (isVisibleToUser) {
                if (!isInitRoot) {
                    initRootLayout()
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // A fragment created while already visible is set up here, because setUserVisibleHint may
        // not fire again for it.
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    override fun getLayoutId(): Int {
        return R.layout.common_fragment_recycler_srl
    }

    private val mList = ArrayList<DataInfoBean>()
    private var mAdapter: BaseRecyclerAdapter<DataInfoBean>? = null
    override fun initView(mView: View) {
        val rootLayout = mView.findViewById<LinearLayout>(R.id.root_layout)
        rootLayout.setBackgroundColor(mView.resources.getColor(R.color.gray_f87))
        // isDisAllowRefresh returns false, so the custom pull refresh is enabled.
        ViewUtil.initSrlRecycler(mView.findViewById(R.id.srl), mView.findViewById(R.id.recycler_view), !isDisAllowRefresh())
        mAdapter = initMainRecyclerAdapter(mView.findViewById(R.id.recycler_view), mList)
        // A swipe down reloads from page 1, and a swipe up requests the page stored in pageNum.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                requestData(true)
            }
        })
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshlayout: RefreshLayout) {
                requestData(false)
            }
        })
    }


    override fun initData() {
        // A fragment created for search skips the initial load and waits for requestSearchData.
        if (isSearch) {
            return
        }
        showEmptyLoading()
        requestData(true)
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot) {
            return
        }
    }

    override fun retry() {
        showEmptyLoading()
        requestData(true)
    }

    /**
     * Clears isSearch so the fragment then behaves like a normal list. The full-screen loading
     * view is used only when nothing is shown yet; otherwise a dialog appears, but only while the
     * fragment is visible.
     */
    override fun requestSearchData(isFirst: Boolean) {
        isSearch = false
        if (!isInitRoot) {
            return
        }
        if (mList.isEmpty()) {
            showEmptyLoading()
        } else if (isUserVisible()) {
            mContext.showDialogLoading(true)
        }
        requestData(isFirst)
    }

    /**
     * 刷新数据
     */
    private fun initViewData(total: Int, data: List<DataInfoBean>) {
        //刷新
        val isRefresh = pageNum <= 1
        pageNum++
        if (isRefresh) {
            //刷新
            mList.clear()
        }

        // Appended rows are announced as a range starting at the old size, so existing rows are
        // not rebound.
        val curSize = mList.size //记录当前的 条数
        mList.addAll(data)
        if (isRefresh) {
            mAdapter?.notifyDataSetChanged()
        } else
            mAdapter?.notifyItemRangeInserted(curSize, data.size)
        if (mList.isEmpty()) {
            showEmptyNoDataView()
        }
        // An empty page also ends paging, even when total is larger than the list.
        isLastPage = mList.isEmpty() || mList.size >= total || data.isEmpty()
        mView!!.findViewById<SmartRefreshLayout>(R.id.srl)
                .setEnableLoadmore(!isLastPage)
    }

    /**
     * 获取 搜索关键字
     */
    private fun requestGetContent(): String? {
        // An empty keyWord is mapped to null.
        return if (keyWord.isNotEmpty()) {
            keyWord
        } else null
    }

    /**
     * 获取 分类选中下标数据
     */
    private fun requestGetCategoryId(): Int {
        return objectId
    }


    /**
     * Delivered on the main thread; any RefreshListEvent reloads page 1, once the root layout
     * exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: RefreshListEvent) {
        if (!isInitRoot) {
            return
        }
        requestData(true)
    }

    /**
     * 请求数据
     */
    fun requestData(isFirst: Boolean, pageSize: Int = 10) {
        if (isFirst) {
            pageNum = 1
        }
        BaseRequestUtil.requestApiList(BaseRequestUtil.getHttpApi().huodonglist(pageNum, pageSize), mContext, this,
                object : HttpObserver<List<DataInfoBean>>(mContext) {
                    override fun next(baseResponse: BaseResponse<List<DataInfoBean>>) {
                        BaseRequestUtil.nextInfoCommon(mContext, this@HuodongListFragment,
                                mView!!.findViewById(R.id.srl))
                        val data = baseResponse.data
                        // A null data field skips initViewData, so pageNum is not advanced and the
                        // same page is requested again next time.
                        if (data != null) {
                            initViewData(baseResponse.total, data)
                        }
                    }

                    // Failures leave pageNum and mList unchanged.
                    override fun error(errorInfo: String) {
                        BaseRequestUtil.errorInfoCommon(mContext, this@HuodongListFragment, errorInfo,
                                mView!!.findViewById(R.id.srl))
                    }
                })
    }

    /**
     * 删除提示框
     */
    private fun deleteTipDialog(info: DataInfoBean, position: Int) {
        // The removal runs only when the dialog's confirm button is clicked.
        val dialogFragment = AppTipDialogFragment.newInstance("确定删除该数据吗?")
        dialogFragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                requestDeleteData(info, position)
            }
        })
        dialogFragment.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
    }

    override fun onDestroy() {
        super.onDestroy()
        ExecutorObj.destroy()
    }

    /**
     * 删除数据
     */
    private fun requestDeleteData(info: DataInfoBean, position: Int) {
        // The row is removed only from the local list, and its position is then used as an index
        // into mList. After 500 ms a full notifyDataSetChanged rebinds the rows, so positions
        // captured by the item listeners match mList again after the shift.
        BaseRequestUtil.nextInfoCommon(mContext, this, null, 1)
        mList.removeAt(position)
        mAdapter?.notifyItemRemoved(position)
        if (mList.isEmpty()) {
            showEmptyNoDataView()
        }
        ExecutorObj.delayInvoke(mContext, 500, object : ExecutorObj.DelayCallBack {
            override fun callBack() {
                mAdapter?.notifyDataSetChanged()
            }
        })
    }

    private fun initMainRecyclerAdapter(recyclerView: RecyclerView, dataList: ArrayList<DataInfoBean>)
            : BaseRecyclerAdapter<DataInfoBean> {
        // 10 dp is used as the corner radius for the row images.
        val padding_corner = AppUtil.dp2px(10f)
        // Lets rows scroll through the RecyclerView's padding instead of being clipped at it.
        recyclerView.clipToPadding = false
        val adapter = object : BaseRecyclerAdapter<DataInfoBean>(R.layout.taoke_item_huodong_list,
                dataList) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val itemView = holder.itemView
                    val data = dataList[position]
                    // Only the first entry of the parsed cover list is shown; with no entries, the
                    // placeholder drawable is used.
                    val photoRealList = AppUtil.getPhotoRealList(data.coverUrl)
                    if (photoRealList.isNotEmpty()) {
                        itemView.findViewById<ImageView>(R.id.image_huodong).setImageURLRound(photoRealList[0],
                                padding_corner)
                    } else {
                        itemView.findViewById<ImageView>(R.id.image_huodong).setImageURLRound(R.drawable.default_placeholder,
                                padding_corner)
                    }

                    val textView = itemView.findViewById<TextViewApp>(R.id.title_text_huodong);
                    textView.setText(data.name);
                    val content_tip_text_huodong = itemView.findViewById<TextViewApp>(R.id.content_tip_text_huodong);
                    content_tip_text_huodong.setText(data.title)
                    // The tip line is hidden when title is null or empty, so rows without one
                    // collapse.
                    itemView.findViewById<TextViewApp>(R.id.content_tip_text_huodong).setVisibility(
                            if (data.title.isNullOrEmpty()) View.GONE else View.VISIBLE)
                    itemView.findViewById<TextViewApp>(R.id.baoming_num_text_huodong).setText("${data.applyCount}人" + "已报名");
                }
            }
        }



//        初始化列表view
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {

            // Long presses only defer to the base adapter.
            override fun onItemLongClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                super.onItemLongClickListener(position, holder)
            }

            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // Repeated quick taps are ignored, so only one detail screen opens.
                if (AppUtil.isFastClick()) {
                    return
                }
                val data = dataList[position]
                HuodongInfoActivity.newInstance(mContext, data.id.toInt(), "")
            }
        })

        val mLayoutManager = LinearLayoutManager(mContext)
        mLayoutManager.orientation = LinearLayoutManager.VERTICAL

        // A zero change duration stops rows that are rebound in place, for example after a delete,
        // from cross-fading.
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = mLayoutManager
        recyclerView.adapter = adapter

        return adapter
    }

    /**
     * 是否禁止使用自定义下拉 (true：不使用，false：使用)
     * @return
     */
    private fun isDisAllowRefresh(): Boolean {
        return false
    }

    companion object {
        const val ENTRY_TYPE_HUODONG_LIST = 0
        /**
         * The bundle keys written here must match the ones read in onCreate.
         */
        fun newInstance(entryType: Int, objectId: Int = 0,
                        isSearch: Boolean = false): HuodongListFragment {
            val fragment = HuodongListFragment()
            val bundle = Bundle()
            bundle.putInt("objectId", objectId)
            bundle.putInt("entryType", entryType)
            bundle.putBoolean("isSearch", isSearch)
            fragment.arguments = bundle
            return fragment
        }
    }
}
