/*
 * Shows a paged list of articles in a pull-to-refresh recycler, where each row has a rounded cover
 * image, a title and a creation time, and tapping a row opens a detail screen. newInstance stores
 * the arguments, and onCreate reads them back. The root layout is built in onCreateView if the
 * fragment is already visible, or later in setUserVisibleHint. initView wires refresh and
 * load-more to requestData, which fetches one page by pageNum and passes it to initViewData to
 * replace or extend mList. mList is the adapter's own backing list, so every change to it is
 * followed by an adapter notify call.
 */
package cymetec.hzy.app.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.FragmentManager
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
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.headerrecycler.HeaderRecyclerView
import hzy.app.networklibrary.view.headerrecycler.LinearItemDecoration

/**
 * 文章 列表
 */
class ZixunListFragment: BaseFragment() {

    companion object{
        const val ENTRY_TYPE_ZIXUN_LIST = 0
        //从查询根据 分类获取数据
        fun newInstance(entryType:Int,objectId:Int = 0,isSearch:Boolean = false): ZixunListFragment {
            val mFragment = ZixunListFragment()
            val bundle = Bundle()
            bundle.putInt("objectId", objectId)//分类ID
            bundle.putInt("entryType", entryType)//进入类型
            bundle.putBoolean("isSearch", isSearch)//从搜索进来
            mFragment.arguments = bundle
            return mFragment
        }
    }
    private var objectId = 0//分类ID
    private var entryType = 0//进入
    private var isSearch = false//从搜索
    private var mAdapter:BaseRecyclerAdapter<DataInfoBean>? = null
    /**
     * This same instance is handed to the adapter in initView, so it is only mutated in place and
     * never reassigned.
     */
    private val mList = ArrayList<DataInfoBean>()

    override fun getEmptyLayout(): View {
        return mView.findViewById(R.id.srl)
    }

    override fun getLayoutId(): Int {
        return R.layout.common_fragment_recycler_srl
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            objectId = getInt("objectId")
            entryType = getInt("entryType")
            isSearch = getBoolean("isSearch")
        }
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        // The views below are looked up in mView, so nothing happens until the root layout has
        // been built.
        if (!isInitRoot()) return
        mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).run {
            smoothScrollToPosition(0)
            val srlView = mView.findViewById<SmartRefreshLayout>(R.id.srl)
            // The drag rate is lowered to 1 only around autoRefresh(0), so the programmatic pull
            // uses it and later manual pulls get 2.5 again.
            srlView.setHeaderMaxDragRate(1f)
            srlView.autoRefresh(0)
            srlView.setHeaderMaxDragRate(2.5f)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Calls that arrive before the view exists are ignored. Otherwise the root layout is built
        // once, the first time the fragment becomes visible.
        if (!isInitView()) return
        if (isVisibleToUser && !isInitRoot()) {
            initRootLayout()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // If the fragment is not visible yet, setUserVisibleHint builds the root layout later.
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    override fun initView(mView: View) {
        val srlView = mView.findViewById<SmartRefreshLayout>(R.id.srl)
        val recyclerView = mView.findViewById<HeaderRecyclerView>(R.id.recycler_view)
        // isDisAllowRefresh returns false for every entryType, so pull-to-refresh stays enabled.
        ViewUtil.initSrlRecycler(srlView, recyclerView, !isDisAllowRefresh())
        mAdapter = recyclerView.initMainRecyclerAdapter(mList)
        srlView.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Passing true resets pageNum to 1, while load-more passes false and keeps the
                // pageNum that initViewData already advanced.
                requestData(true)
            }
        })
        srlView.setOnLoadmoreListener(object : OnLoadmoreListener{
            override fun onLoadmore(refreshLayout: RefreshLayout?) {
                requestData(false)
            }
        })
    }

    //是否 不允许刷新
    private fun isDisAllowRefresh():Boolean{
        return if (entryType == ENTRY_TYPE_ZIXUN_LIST)false
        else false
    }

    override fun initData() {
        // When the fragment is opened from search, the automatic first load is skipped until
        // requestSearchData runs.
        if(!isSearch) {
            showEmptyLoading()
            requestData(true)//第一次请求
        }
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) return
    }

    override fun retry() {
        showEmptyLoading()
        requestData(true)//第一次请求
    }

    //点击搜索
    override fun requestSearchData(isFirst: Boolean) {
        // Clearing the flag means a later initData call loads normally.
        isSearch = false
        if (!isInitRoot()) return
        // The full-screen loader is shown only when there are no rows. Otherwise the rows stay
        // visible, with a dialog shown only if the fragment is on screen.
        if (mList.isEmpty()) {
            showEmptyLoading()
        } else {
            if (isUserVisible()) {
                mContext.showDialogLoading(true)
            }
        }
        requestData(isFirst)
    }

    //更新UI
    private fun initViewData(total:Int,dataList: List<DataInfoBean>) {
        // For example, with pageNum 1 the list is cleared and fully redrawn, and pageNum becomes
        // 2. If the next load-more brings 10 rows onto 10 existing ones, only
        // notifyItemRangeInserted(10, 10) is sent.
        val isFirst = pageNum <= 1
        pageNum++
        if (isFirst) {
            mList.clear()
        }
        val lastSize = mList.size
        mList.addAll(dataList)
        if (isFirst) {
            mAdapter?.notifyDataSetChanged()
        } else {
            mAdapter?.notifyItemRangeInserted(lastSize, dataList.size)
        }
        //空布局
        if (mList.isEmpty()) {
            showEmptyNoDataView()
        }
        //是否加载全部
        isLastPage = mList.isEmpty() || mList.size >= total || dataList.isEmpty()
        mView.findViewById<SmartRefreshLayout>(R.id.srl).let {
            it.setEnableLoadmore(!isLastPage)
        }
    }
    //等分 排序规则
    private fun requestGetSortRules(): String? {
        return null
    }
    //关键字
    private fun requestGetContent():String?{
        return if (keyWord.isNotEmpty())keyWord else null
    }
    //分类ID
    private fun requestGetCategoryId():String?{
        return if (objectId > 0)objectId.toString() else null
    }

    fun requestData(isFirst: Boolean,pageSize:Int = 10) {
        if (isFirst) {
            pageNum = 1
        }
        // Only pageNum and pageSize go into the call, and pageSize defaults to 10.
        val mCall = BaseRequestUtil.getHttpApi().wenzhanglist(
            pageNum, pageSize
        )
        BaseRequestUtil.requestApiList(mCall, mContext, this, object : HttpObserver<List<DataInfoBean>>(mContext) {
            override fun next(t: BaseResponse<List<DataInfoBean>>) {
                // The same common handler that requestDeleteData uses to stop animations runs on
                // the refresh layout before the page is applied.
                BaseRequestUtil.nextInfoCommon(mContext, this@ZixunListFragment,
                    mView.findViewById(R.id.srl))
                // If the response or its data is null, the list and pageNum stay unchanged.
                t?.run {
                    data?.run {
                        initViewData(total,this)
                    }
                }
            }
            override fun error(errorInfo: String) {
                // pageNum is not advanced on error, so the next load-more asks for the same page
                // again.
                BaseRequestUtil.errorInfoCommon(mContext, this@ZixunListFragment, errorInfo,
                    mView.findViewById(R.id.srl))
            }
        })
    }


    private fun deleteTipDialog(info: DataInfoBean, position: Int) {
        val mDialog = AppTipDialogFragment.newInstance("确定删除该数据吗?")
        mDialog.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            // Deletion runs only when the dialog is confirmed.
            override fun onConfirmClick() {
                requestDeleteData(info, position)
            }
        })
        val manager: FragmentManager = mContext.supportFragmentManager
        mDialog.show(manager, AppTipDialogFragment::class.java.name)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Tears down ExecutorObj, which requestDeleteData uses for its delayed adapter refresh.
        ExecutorObj.destroy()
    }
    //删除数据
    private fun requestDeleteData(info: DataInfoBean, position: Int) {
        //关闭所有的动画
        BaseRequestUtil.nextInfoCommon(mContext, this, null, 1)
        // The row is removed only locally, and position must be a valid index in mList.
        mList.removeAt(position)
        mAdapter?.notifyItemRemoved(position)
        //空布局
        if (mList.isEmpty()) {
            showEmptyNoDataView()
        }
        // After the removal animation, the remaining rows are rebound so that positions captured
        // during binding match their shifted indices.
        ExecutorObj.delayInvoke(mContext, 500, object : ExecutorObj.DelayCallBack {
            override fun callBack() {
                mAdapter?.notifyDataSetChanged()
            }
        })
    }

    private fun RecyclerView.initMainRecyclerAdapter(list: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {
        // The radius is converted from 8dp to pixels once and shared by every row.
        val radius = AppUtil.dp2px(8f)
        val mAdapter = object : BaseRecyclerAdapter<DataInfoBean>(
            R.layout.main_item_zixun_list,
            list
        ){
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }
            //初始化布局
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                // Holders of any other type are left unbound.
                val newHolder = holder as? MainViewHolder ?: return
                val itemView = newHolder.itemView
                val mProductEntity = list[position]
                // Both branches set an image, so a recycled row never keeps the previous article's
                // cover. Only the first photo found in coverUrl is used.
                val realList = AppUtil.getPhotoRealList(mProductEntity.coverUrl)
                if(realList.isNotEmpty()){
                    itemView.findViewById<ImageView>(R.id.image_zixun).setImageURLRound(realList[0],radius)
                }else{
                    itemView.findViewById<ImageView>(R.id.image_zixun).setImageURLRound(R.drawable.default_placeholder,radius)
                }
                itemView.findViewById<TextViewApp>(R.id.title_text_zixun).text = mProductEntity.title
                // The second text view shows createTime, not article content.
                itemView.findViewById<TextViewApp>(R.id.content_text_zixun).text = mProductEntity.createTime
            }
        }
        //设置点击事件
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener{
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // Taps that AppUtil.isFastClick reports as too quick are dropped.
                if (AppUtil.isFastClick()) {
                    return
                }
                val info = list[position]
                // The article id is narrowed to Int for the detail screen.
                ZixunInfoActivity.newInstance(mContext, info.id.toInt())
            }
        })

        val linearLayoutManager = LinearLayoutManager(mContext)
        // A new LinearLayoutManager starts out vertical, so this assignment keeps it vertical.
        linearLayoutManager.orientation =
            if (linearLayoutManager.orientation == LinearLayoutManager.VERTICAL) RecyclerView.VERTICAL else RecyclerView.HORIZONTAL
        // Adds a gray divider inset by dp_12 on both sides, with no line drawn after the last row.
        this.addItemDecoration(
            LinearItemDecoration.Builder(mContext)
                .setSpan(R.dimen.dp_05)
                .setLeftPadding(R.dimen.dp_12)
                .setRightPadding(R.dimen.dp_12)
                .setShowLastLine(false)
                .setColorResource(R.color.gray_e1)
                .build()
        )
        // With a zero change duration, changed rows are rebound without the default cross-fade.
        this.itemAnimator?.changeDuration = 0
        this.layoutManager = linearLayoutManager
        this.adapter = mAdapter
        return mAdapter
    }
}
