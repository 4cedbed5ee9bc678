/*
 * Shows a product's reviews in a pull-to-refresh list, where each row has the reviewer's avatar,
 * name, star score, time, text, spec and a four-column photo grid whose cells open a full-screen
 * preview. onCreate reads the arguments that newInstance packs, and the root layout is built
 * lazily: in onCreateView if the fragment is already visible, otherwise in setUserVisibleHint.
 * initView wires the refresh layout and the outer adapter, and initData starts the first load
 * unless isSearch is set. requestData fetches the product details by objectId and wraps their
 * comment list as one page, which initViewData merges into mList, the list the outer adapter
 * reads.
 */
package cymetec.hzy.app.good

import android.os.Bundle
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cymetec.hzy.app.R
import cymetec.hzy.app.common.AppTipDialogFragment
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.getImageInfo
import hzy.app.networklibrary.util.startPreviewImageActivity
import hzy.app.networklibrary.util.toSumTimeVod
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.layoutmanage.ScrollLinearLayoutManager
import kotlinx.android.synthetic.main.common_fragment_recycler_srl.view.*
import kotlinx.android.synthetic.main.common_item_photo_list.view.*
import kotlinx.android.synthetic.main.good_item_pingjia_list.view.*

class GoodPingjiaListFragment : BaseFragment() {
    // When true, initData skips the automatic first load and waits for requestSearchData, which
    // clears it.
    private var isSearch: Boolean = false

    // Product id sent to goodInfoShiwu; it stays 0 when no arguments are set.
    private var objectId = 0
    private var mAdapter: BaseRecyclerAdapter<DataInfoBean>? = null
    // Backing list shared with mAdapter. initViewData and requestDeleteData change it and then
    // notify the adapter.
    private val mList = ArrayList<DataInfoBean>()
    private var entryType = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments the fields keep their defaults: objectId 0, entryType 0 and isSearch
        // false.
        if (arguments != null) {
            objectId = arguments!!.getInt("objectId")
            entryType = arguments!!.getInt("entryType")
            isSearch = arguments!!.getBoolean("isSearch")
        }
    }

    /**
     * 刷新底部导航数据
     */
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        // Acts only after initRootLayout has run, so the refresh layout and the list already
        // exist.
        if (isInitRoot()) {
            mView.recycler_view.smoothScrollToPosition(0)
            // The header drag rate is lowered to 1 around autoRefresh and then set back to 2.5 for
            // manual pulls.
            mView.srl.setHeaderMaxDragRate(1F)
            //自动刷新
            mView.srl.autoRefresh(0)
            mView.srl.setHeaderMaxDragRate(2.5F)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Lazy build for paged fragments: the root is built the first time the fragment becomes
        // visible after its view exists, and the isInitRoot check stops a second build.
        if (isInitView()) {
            if (isVisibleToUser) {
                if (!isInitRoot()) {
                    initRootLayout()
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // If the fragment is not visible yet, the build waits for setUserVisibleHint.
        if (isUserVisible()) initRootLayout()
        return mView
    }

    override fun getLayoutId(): Int {
        return R.layout.common_fragment_recycler_srl
    }

    // Loading, empty and error placeholders take the place of the refresh layout.
    override fun getEmptyLayout(): View? {
        return mView.findViewById(R.id.srl)
    }

    override fun initView(mView: View) {
        mView.root_layout.setBackgroundColor(mView.resources.getColor(R.color.gray_f1e2))
        // The last argument enables pull-to-refresh, and isDisAllowRefresh returns false.
        ViewUtil.initSrlRecycler(mView.srl, mView.recycler_view, !isDisAllowRefresh())
        mAdapter = initMainCommentRecyclerAdapter(mView.recycler_view, mList)
        mView.srl.setOnRefreshListener {
            requestData(true)
        }
        // Load-more asks with isFirst false. Every response is wrapped as the last page, so
        // initViewData turns load-more off after the first reply.
        mView.srl.setOnLoadmoreListener {
            requestData(false)
        }
    }

    override fun initData() {
        // In search mode nothing loads until requestSearchData is called.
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
        // isSearch is cleared before this guard, so a later initData call loads instead of
        // skipping.
        if (!isInitRoot()) return
        // An empty list gets the full-page loading view. A list with items shows a loading dialog
        // over them, but only while the fragment is visible.
        if (mList.isEmpty()) {
            showEmptyLoading()
        } else if (isUserVisible()) {
            mContext.showDialogLoading(true)
        }
        requestData(isFirst)
    }

    // A pageNum of 1 or less replaces the list, and any higher pageNum appends to it. Example: a
    // first reply with 3 comments clears mList, adds 3 and rebinds everything. A page 2 reply with
    // 2 items would be inserted as range (3, 2).
    private fun initViewData(data: BasePageInfoBean<DataInfoBean>) {
        val refresh = data.pageNum <= 1
        pageNum += 1
        isLastPage = data.isIsLastPage
        // Load-more stays enabled only while the reply is not the last page.
        mView.srl.setEnableLoadmore(!isLastPage)
        if (refresh) mList.clear()
        val oldSize = mList.size
        mList.addAll(data.list)
        if (refresh) {
            mAdapter?.notifyDataSetChanged()
        } else {
            mAdapter?.notifyItemRangeInserted(oldSize, data.list.size)
        }
        //显示空数据页面
        if (mList.isEmpty()) {
            showEmptyNoDataView()
        }
    }

    fun requestData(isFirst: Boolean,
                    pageSize: Int = 10) {
        // A first-page request resets the paging counter that initViewData then advances.
        if (isFirst) pageNum = 1
        // The goods' reviews come with its details, all on one page.
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().goodInfoShiwu(objectId), mContext, this,
            object : HttpObserver<DataInfoBean>(mContext) {
                override fun next(t: BaseResponse<DataInfoBean>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@GoodPingjiaListFragment, mView.srl)
                    // The comments are wrapped as page 1 and marked as the last page. If data or
                    // commentList is null, an empty list is used, which leads to the no-data view.
                    initViewData(BasePageInfoBean<DataInfoBean>().also {
                        it.pageNum = 1; it.setIsLastPage(true); it.list = t.data?.commentList ?: ArrayList()
                    })
                }

                override fun error(errorInfo: String) {
                    // Failures go to the shared handler together with the refresh layout.
                    BaseRequestUtil.errorInfoCommon(mContext, this@GoodPingjiaListFragment, errorInfo, mView.srl)
                }
            })
    }

    private fun isDisAllowRefresh(): Boolean {
        return false
    }

    private fun requestGetCategoryType(): Int? = null
    private fun requestGetStatus(): Int? = null

    /**
     * 删除数据对话框
     */
    private fun deleteTipDialog(info: DataInfoBean, position: Int) {
        val tip = getString(R.string.shanchu_shuju_tip_str)
        val fragment = AppTipDialogFragment.newInstance(tip)
        // On confirm, requestDeleteData gets the same info and position, so that position must
        // still index the same row when the dialog is confirmed.
        fragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                requestDeleteData(info, position)
            }
        })
        fragment.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
    }

    override fun onDestroy() {
        super.onDestroy()
        ExecutorObj.destroy()
    }

    /**
     * 请求删除数据
     */
    private fun requestDeleteData(info: DataInfoBean, position: Int) {
        BaseRequestUtil.nextInfoCommon(mContext, this, null, 1)
        // The row is removed only from the local list, and only its removal is announced so the
        // change animates. Other rows are not rebound, so the positions their bindings captured
        // stay stale until the full rebind 500 ms later.
        mList.removeAt(position)
        mAdapter?.notifyItemRemoved(position)
        //显示空数据页面
        if (mList.isEmpty()) {
            showEmptyNoDataView()
        }
        ExecutorObj.delayInvoke(mContext, 500, object : ExecutorObj.DelayCallBack {
            override fun callBack() {
                mAdapter?.notifyDataSetChanged()
            }
        })
    }

    /**
     * 初始化条目
     */
    private fun initMainCommentRecyclerAdapter(recyclerView: RecyclerView, listData: ArrayList<DataInfoBean>)
            : BaseRecyclerAdapter<DataInfoBean> {
        // Avatar corner radius of 10dp.
        val radiu = AppUtil.dp2px(10f)
        recyclerView.clipToPadding = false
        // A 12dp top padding with clipToPadding false offsets the first row while still letting
        // rows scroll through the padding.
        recyclerView.setPadding(0, AppUtil.dp2px(12f), 0, 0)
        val adapter = object : BaseRecyclerAdapter<DataInfoBean>(
                R.layout.good_item_pingjia_list, listData) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val itemView = holder.itemView
                    val bean = listData[position]
                    itemView.header_icon_img.setImageURLRound(
                            bean.getUserInfo().headIcon, radiu)
                    itemView.name_text.text = bean.getUserInfo().nickname
                    itemView.star_content.showScore(bean.getGoodsScore())
                    itemView.time_text.text = bean.getCreateTimeLong().toSumTimeVod()
                    itemView.content_text.text = bean.getContent()
                    // The text is hidden when it is null or empty: a null content makes isEmpty()
                    // null, and null != false is true.
                    itemView.content_text.visibility = if (bean.getContent()?.isEmpty() != false) View.GONE else View.VISIBLE
                    itemView.guige_tip_text.text = getString(R.string.pingjia_guige_tip_format, bean.getGoodSpec().name ?: "")
                    // The photo list is rebuilt from images on every bind. Clearing it first stops
                    // repeated binds from adding the same photos twice.
                    bean.getPhotoList().clear()
                    val list = AppUtil.getPhotoRealList(bean.getImages())
                    if (list.isNotEmpty()) {
                        bean.getPhotoList().addAll(list)
                    }
                    // Each bind attaches a new grid adapter to the row's photo list.
                    initMainPhotoRecyclerAdapter(itemView.recycler_view_photo, bean.getPhotoList(), bean)
                    itemView.recycler_view_photo.visibility = if (bean.getPhotoList().isEmpty()) View.GONE else View.VISIBLE
                }
            }
        }

        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) return
                val bean = listData[position]

            }
        })
        val layoutManager = ScrollLinearLayoutManager(mContext)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        // With change duration 0, notifyDataSetChanged rebinds rows without a cross-fade.
        recyclerView.itemAnimator?.changeDuration = 0

        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        return adapter
    }

    /**
     * 初始化条目
     */
    private fun initMainPhotoRecyclerAdapter(recyclerView: RecyclerView, listData: ArrayList<String>, outInfo: DataInfoBean, allWidth: Int = AppUtil.getDisplayW() - AppUtil.dp2px(12f) * 4,
                                             padding: Int = AppUtil.dp2px(0f), itemRadiu: Int = AppUtil.dp2px(8f), account: Int = 4)
            : BaseRecyclerAdapter<String> {
        // The grid does not scroll on its own, so scrolling is left to the outer review list.
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.clipToPadding = false
        recyclerView.setPadding(padding, 0, padding, 0)
        val itemWidth: Int
        val itemHeight: Int
        // Cells are square and four across. Example: on a 1080 px screen where 12dp is 36 px,
        // allWidth is 1080 - 144 = 936. With padding 0, that gives 234 px cells.
        itemWidth = (allWidth - padding * 2) / 4
        itemHeight = itemWidth

        val adapter = object : BaseRecyclerAdapter<String>(
                R.layout.common_item_photo_list, listData) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val itemView = holder.itemView
                    val bean = listData[position]
                    itemView.image_root_layout.viewSetLayoutParamsWh(itemWidth, itemHeight)
                    itemView.image.setImageURLRound(bean, itemRadiu, true)
                    // Only photos are shown here, so the video marker is hidden, but its space is
                    // kept.
                    itemView.vod_tip_img.visibility = View.INVISIBLE
                    itemView.image.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            if (AppUtil.isFastClick()) return
                            // Every photo of this review goes into the preview, each paired with
                            // the tapped cell's image view, and the preview opens at the tapped
                            // index.
                            val tempList = ArrayList<Any>()
                            listData.forEach {
                                tempList.add(mContext.getImageInfo(it, itemView.image))
                            }
                            startPreviewImageActivity(mContext, tempList, position)
                        }
                    })
                }
            }
        }


        val detector = GestureDetector(mContext, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapUp(e: MotionEvent?): Boolean {
                if (AppUtil.isFastClick()) {
                }
                return super.onSingleTapUp(e)
            }
        })
        //设置触摸监听
        recyclerView.setOnTouchListener(object : View.OnTouchListener {
            // Touches go to the gesture detector, but the listener always returns false, so the
            // RecyclerView still handles them.
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                LogUtil.show("v：" + v, "请求setOnTouchListener")
                return if (v is RecyclerView) {
                    detector.onTouchEvent(event)
                    false
                } else {
                    false
                }
            }
        })
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) return
            }
        })
        // Four columns, matching the divisor used for itemWidth.
        val layoutManager = GridLayoutManager(mContext, 4)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.itemAnimator?.changeDuration = 0

        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        return adapter
    }

    companion object {
        const val ENTRY_TYPE_PINGJIA_LIST = 0 //好评列表
        /**
         * Packs the arguments under the keys that onCreate reads back.
         */
        fun newInstance(entryType: Int,
                        objectId: Int,
                        isSearch: Boolean = false): GoodPingjiaListFragment {
            val fragment = GoodPingjiaListFragment()
            val bundle = Bundle()
            bundle.putInt("objectId", objectId)
            bundle.putInt("entryType", entryType)
            bundle.putBoolean("isSearch", isSearch)
            fragment.arguments = bundle
            return fragment
        }
    }
}
