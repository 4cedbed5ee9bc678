/*
 * Builds a home screen with two image banners, a category grid, a recommended-item grid and an
 * article list, all inside a pull-to-refresh layout. Arguments from newInstance are read in
 * onCreate, and onCreateView or setUserVisibleHint decide when initRootLayout runs. initView sizes
 * the banners, sets click handlers and attaches three adapters to lists that the fragment owns.
 * requestData fires five independent requests, and each success handler replaces its list's
 * contents or rebuilds a banner. onResume, onPause and onDestroy start or cancel the banners'
 * runnables once isInitRoot() reports true.
 */
package cymetec.hzy.app.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cymetec.hzy.app.R
import cymetec.hzy.app.good.GoodListActivity
import cymetec.hzy.app.fabu.ViewPagerListActivity
import cymetec.hzy.app.good.GoodInfoActivity
import cymetec.hzy.app.taoke.HuodongInfoActivity
import cymetec.hzy.app.taoke.KechengInfoActivity
import cymetec.hzy.app.taoke.ShangchengListActivity

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginLinear
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.view.LayoutBanner
import hzy.app.networklibrary.view.TextViewApp

class MainFragment : BaseFragment() {

    companion object {

        /**
         * Values for the entryType argument; only ENTRY_TYPE_MAIN changes behaviour here, by
         * adding a status-bar top margin in initView.
         */
        const val ENTRY_TYPE_NORMAL = 0
        const val ENTRY_TYPE_MAIN = 1

        /**
         * Packs every option into the arguments Bundle rather than setting fields directly, so
         * onCreate can read them back under the same four keys. Any key spelling change must be
         * made in both places.
         */
        fun newInstance(
            entryType: Int,
            objectId: Int = 0,
            isSearch: Boolean = false,
            isDelayLoad: Boolean = true
        ): MainFragment {
            val fragment = MainFragment()
            val bundle = Bundle()
            bundle.putBoolean("isDelayLoad", isDelayLoad)
            bundle.putInt("objectId", objectId)
            bundle.putInt("entryType", entryType)
            bundle.putBoolean("isSearch", isSearch)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Points the base class at the refresh layout as the view to use for the empty state.
     */
    override fun getEmptyLayout(): View {
        return mView.findViewById<SmartRefreshLayout>(R.id.srl)
    }

    private fun isFromMain(): Boolean {
        return entryType == ENTRY_TYPE_MAIN
    }

    /**
     * These defaults apply only if arguments is null. With a Bundle from newInstance, all four are
     * overwritten, so isSearch ends up false unless the caller passes true.
     */
    private var isDelayLoad = true
    private var isSearch = true
    private var objectId = 0
    private var entryType = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getBoolean and getInt return false and 0 for a missing key, so a hand-built Bundle
        // without these keys yields isDelayLoad false and entryType ENTRY_TYPE_NORMAL.
        arguments?.apply {
            isSearch = getBoolean("isSearch")
            isDelayLoad = getBoolean("isDelayLoad")
            objectId = getInt("objectId")
            entryType = getInt("entryType")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // With delayed loading, the root is only built here when isUserVisible() already reports
        // true; otherwise setUserVisibleHint builds it later. Without delayed loading, it is built
        // at once. Either way mView is returned.
        if (isDelayLoad) {
            if (isUserVisible()) {
                initRootLayout()
            }
        } else {
            initRootLayout()
        }
        return mView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The hint can arrive before onCreateView, so nothing happens until isInitView() reports
        // true.
        if (!isInitView()) return
        val isUserVisible = isUserVisible()
        // The isInitRoot() check makes the root be built at most once, on the first visible hint
        // after the view exists. Later hint changes do nothing here.
        if (isUserVisible&&!isInitRoot()) {
            initRootLayout()
        }
    }

    /**
     * Pixel sizes for the two banners, computed once in initView and passed again on every banner
     * rebuild.
     */
    private var widthBanner = 0
    private var heightBanner = 0
    private var widthBanner2 = 0
    private var heightBanner2 = 0

    override fun initView(mView: View) {

        // For ENTRY_TYPE_MAIN, view_temp_main_good gets a top margin of AppUtil.getStatusHeight(),
        // pushing it below the status bar. Other entry types keep the layout's own margin.
        if (isFromMain()) {
            mView.findViewById<View>(R.id.view_temp_main_good).viewSetLayoutParamsMarginLinear(
                0,
                AppUtil.getStatusHeight(mContext!!),
                0,
                0
            )
        }

        // Banner width is the display width minus 12 dp on each side. For example, with a 1080 px
        // display and dp2px(12f) returning 36, the width is 1080 - 72 = 1008 px. The height is a
        // fixed 132 dp.
        widthBanner = AppUtil.getDisplayW() - AppUtil.dp2px(12f) * 2
        heightBanner = AppUtil.dp2px(132f)
        mView.findViewById<LayoutBanner>(R.id.layout_banner).viewSetLayoutParamsWh(
            widthBanner,
            heightBanner
        )

        // The second banner uses the same width rule but a shorter fixed height of 100 dp.
        widthBanner2 = AppUtil.getDisplayW() - AppUtil.dp2px(12f) * 2
        heightBanner2 = AppUtil.dp2px(100f)
        mView.findViewById<LayoutBanner>(R.id.layout_banner2).viewSetLayoutParamsWh(
            widthBanner2,
            heightBanner2
        )

        // Links the refresh layout to the nested scroll view with the flags true and false. The
        // three RecyclerViews below turn off their own nested scrolling to fit this arrangement.
        ViewUtil.initSrlNestScroll(
            mView.findViewById(R.id.srl),
            mView.findViewById(R.id.nest_scroll_view),
            true,
            false
        )

        // A pull on the layout re-runs all five requests, not just the visible sections.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            requestData()
        }

        // Each click handler first asks AppUtil.isFastClick() and drops the tap when it reports
        // true, so a quick double tap opens only one screen.
        mView.findViewById<LinearLayout>(R.id.search_good_layout).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            GoodListActivity.newInstance(mContext!!, 0, GoodListActivity.SHOW_TYPE_GOOD_LIST_SEARCH, 5, "搜索课程")
        }

        mView.findViewById<TextViewApp>(R.id.chakan_gengduo_zixun).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            ViewPagerListActivity.newInstance(mContext!!, 3, 0, "", "文章资讯")
        }

        // Adapters hold references to the mListKind, mListTuijian and mListZixun objects. The
        // request handlers must mutate these same lists, never reassign them, or the adapters
        // would keep showing the old data.
        mAdapterKind = initMainKindRecyclerAdapter(
            mView.findViewById(R.id.recycler_view_kind),
            mListKind
        )

        mAdapterTuijian = initMainTuijianRecyclerAdapter(
            mView.findViewById(R.id.recycler_view_tuijian),
            mListTuijian
        )

        mAdapterZixun = initMainZixunRecyclerAdapter(
            mView.findViewById(R.id.recycler_view_zixun),
            mListZixun
        )

    }

    /**
     * The first load and every pull-to-refresh share the same requestData path.
     */
    override fun initData() {
        requestData()
    }

    /**
     * The five requests are independent. Each success or error handler passes the refresh layout
     * to BaseRequestUtil separately, and they may complete in any order.
     */
    private fun requestData() {
        requestBanner()
        requestBanner2()
        requestKindList()
        requestTuijianList()
        requestZixunList()

    }

    /**
     * Requests articles with arguments 1 and 5, and feeds the result to the vertical list built by
     * initMainZixunRecyclerAdapter.
     */
    private fun requestZixunList() {
        BaseRequestUtil.requestApiList(
            BaseRequestUtil.getHttpApi()
                .wenzhanglist(1, 5),
            mContext,
            this,
            object : HttpObserver<List<DataInfoBean>>(mContext) {
                override fun next(t: BaseResponse<List<DataInfoBean>>) {
                    BaseRequestUtil.nextInfoCommon(mContext!!, this@MainFragment,
                        mView.findViewById(R.id.srl), 1)
                    // A null data field leaves the previous items on screen. An empty list clears
                    // them. In both success cases, nextInfoCommon has already been told about the
                    // response.
                    t.data?.apply {
                        mListZixun.clear()
                        mListZixun.addAll(this)
                        mAdapterZixun?.notifyDataSetChanged()
                    }
                }

                // On failure the list is not touched, so items from an earlier successful load
                // stay visible.
                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext!!, this@MainFragment, errorInfo,
                        mView.findViewById(R.id.srl), 1)
                }
            })
    }

    /**
     * Requests the recommended items with arguments 1 and 4, which fill the two-column grid.
     */
    private fun requestTuijianList() {
        BaseRequestUtil.requestApiList(
            BaseRequestUtil.getHttpApi()
                .guanfanglijian(1, 4),
            mContext,
            this,
            object : HttpObserver<List<DataInfoBean>>(mContext) {
                override fun next(t: BaseResponse<List<DataInfoBean>>) {
                    BaseRequestUtil.nextInfoCommon(mContext!!, this@MainFragment,
                        mView.findViewById(R.id.srl), 1)
                    t.data?.apply {
                        mListTuijian.clear()
                        mListTuijian.addAll(this)
                        mAdapterTuijian?.notifyDataSetChanged()
                    }
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext!!, this@MainFragment, errorInfo,
                        mView.findViewById(R.id.srl), 1)
                }
            })
    }

    /**
     * Each section keeps one list plus its adapter. The adapter stays null until initView runs, so
     * the handlers use ?. when notifying.
     */
    private var mListKind = ArrayList<KindInfoBean>()
    private var mAdapterKind: BaseRecyclerAdapter<KindInfoBean>? = null

    private var mListTuijian = ArrayList<DataInfoBean>()
    private var mAdapterTuijian: BaseRecyclerAdapter<DataInfoBean>? = null

    private var mListZixun = ArrayList<DataInfoBean>()
    private var mAdapterZixun: BaseRecyclerAdapter<DataInfoBean>? = null

    /**
     * Loads the category entries for the five-column grid, using the same clear-then-addAll
     * pattern as the other lists.
     */
    private fun requestKindList() {
        BaseRequestUtil.requestApiList(
            BaseRequestUtil.getHttpApi().kindListMain(),
            mContext,
            this,
            object : HttpObserver<List<KindInfoBean>>(mContext) {
                override fun next(t: BaseResponse<List<KindInfoBean>>) {
                    BaseRequestUtil.nextInfoCommon(mContext!!, this@MainFragment,
                        mView.findViewById(R.id.srl), 1)
                    t.data?.apply {
                        mListKind.clear()
                        mListKind.addAll(this)
                        mAdapterKind?.notifyDataSetChanged()
                    }
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext!!, this@MainFragment, errorInfo,
                        mView.findViewById(R.id.srl), 1)
                }
            })
    }

    /**
     * Banner data arrives as KindInfoBean items. Instead of notifying an adapter, success rebuilds
     * the top banner through initViewDataBanner.
     */
    private fun requestBanner() {
        BaseRequestUtil.requestApiList(
            BaseRequestUtil.getHttpApi().bannerList(Constant.BANNER_TYPE_MAIN_TOP),
            mContext,
            this,
            object : HttpObserver<List<KindInfoBean>>(mContext) {
                override fun next(t: BaseResponse<List<KindInfoBean>>) {
                    BaseRequestUtil.nextInfoCommon(mContext!!, this@MainFragment,
                        mView.findViewById(R.id.srl), 1)
                    // initViewDataBanner also handles an empty list by hiding the banner, while a
                    // null data field leaves the banner as it was.
                    t.data?.apply {
                        initViewDataBanner(this)
                    }
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext!!, this@MainFragment, errorInfo,
                        mView.findViewById(R.id.srl), 1)
                }
            })
    }

    /**
     * Same flow as requestBanner, but with the middle banner type, and it rebuilds layout_banner2.
     */
    private fun requestBanner2() {
        BaseRequestUtil.requestApiList(
            BaseRequestUtil.getHttpApi().bannerList(Constant.BANNER_TYPE_MAIN_MIDDLE),
            mContext,
            this,
            object : HttpObserver<List<KindInfoBean>>(mContext) {
                override fun next(t: BaseResponse<List<KindInfoBean>>) {
                    BaseRequestUtil.nextInfoCommon(mContext!!, this@MainFragment,
                        mView.findViewById(R.id.srl), 1)
                    t.data?.apply {
                        initViewDataBanner2(this)
                    }
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext!!, this@MainFragment, errorInfo,
                        mView.findViewById(R.id.srl), 1)
                }
            })
    }

    /**
     * Shows the banner only when there is something to show: an empty list sets it to GONE so it
     * takes no space. The list is copied into mListBanner before initViewTop gets it, so the
     * banner reads the fragment-owned list rather than the response object.
     */
    private fun initViewDataBanner(list: List<KindInfoBean>) {
        if (list.isNotEmpty()) {
            mView.findViewById<LayoutBanner>(R.id.layout_banner).visibility = View.VISIBLE
        } else {
            mView.findViewById<LayoutBanner>(R.id.layout_banner).visibility = View.GONE
        }
        mListBanner.clear()
        mListBanner.addAll(list)
        mView.findViewById<LayoutBanner>(R.id.layout_banner).initViewTop(
            mContext!!,
            mListBanner, widthBanner,
            heightBanner, object : LayoutBanner.BannerClickListener {
                override fun bannerClick(info: KindInfoBean, position: Int, view: View) {
                    // A tap does nothing when isJump is 0 or objectId is not positive. Otherwise
                    // jumpUrlType picks the target screen: a course, an event or a physical good.
                    // Any other type is ignored.
                    if (info.isJump == 0) {
                        return
                    }
                    if (info.objectId <= 0) {
                        return
                    }
                    when (info.jumpUrlType) {
                        Constant.JUMP_TYPE_KECHENG -> {
                            KechengInfoActivity.newInstance(mContext!!, KechengInfoActivity.ENTRY_TYPE_NORMAL, info.objectId)
                        }
                        Constant.JUMP_TYPE_HUODONG -> {
                            HuodongInfoActivity.newInstance(mContext!!, info.objectId, "")
                        }
                        Constant.JUMP_TYPE_SHIWUSHANGPIN -> {
                            GoodInfoActivity.newInstance(mContext!!, info.objectId)
                        }
                        else -> {
                        }
                    }
                }
            }, true, AppUtil.dp2px(10f), true, true
        )
    }

    /**
     * Backing lists owned by the fragment and handed to each banner's initViewTop. They are
     * cleared and refilled on every response.
     */
    private val mListBanner = ArrayList<KindInfoBean>()
    private val mListBanner2 = ArrayList<KindInfoBean>()

    /**
     * Mirrors initViewDataBanner for layout_banner2, with its own list and sizes. The only call
     * difference is the third boolean flag, which is false here and true for the top banner.
     */
    private fun initViewDataBanner2(list: List<KindInfoBean>) {

        if (list.isNotEmpty()) {
            mView.findViewById<LayoutBanner>(R.id.layout_banner2).visibility = View.VISIBLE
        } else {
            mView.findViewById<LayoutBanner>(R.id.layout_banner2).visibility = View.GONE
        }

        mListBanner2.clear()
        mListBanner2.addAll(list)

        mView.findViewById<LayoutBanner>(R.id.layout_banner2).initViewTop(
            mContext!!,
            mListBanner2, widthBanner2,
            heightBanner2, object : LayoutBanner.BannerClickListener {
                override fun bannerClick(info: KindInfoBean, position: Int, view: View) {
                    if (info.isJump == 0) {
                        return
                    }
                    if (info.objectId <= 0) {
                        return
                    }
                    when (info.jumpUrlType) {
                        Constant.JUMP_TYPE_KECHENG -> {
                            KechengInfoActivity.newInstance(mContext!!, KechengInfoActivity.ENTRY_TYPE_NORMAL, info.objectId)
                        }
                        Constant.JUMP_TYPE_HUODONG -> {
                            HuodongInfoActivity.newInstance(mContext!!, info.objectId, "")
                        }
                        Constant.JUMP_TYPE_SHIWUSHANGPIN -> {
                            GoodInfoActivity.newInstance(mContext!!, info.objectId)
                        }
                        else -> {
                        }
                    }
                }
            }, true, AppUtil.dp2px(10f), false, true
        )
    }


    /**
     * isFirstResume keeps the first resume after the root exists from posting the top banner's
     * runnable. A resume with no root clears the flag, so the next resume after the root is built
     * does post.
     */
    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
            isFirstResume = false
            return
        }
        if (!isFirstResume) {
            // Only layout_banner is restarted here, after onPause cancelled both banners.
            mView.findViewById<LayoutBanner>(R.id.layout_banner).postRunnable()
        }
        isFirstResume = false
    }

    /**
     * Both banners' runnables are cancelled whenever the fragment pauses, as long as the root has
     * been built, because their views exist only from then on.
     */
    override fun onPause() {
        super.onPause()
        if (!isInitRoot()) {
            return
        }
        mView.findViewById<LayoutBanner>(R.id.layout_banner).cancelRunnable()
        mView.findViewById<LayoutBanner>(R.id.layout_banner2).cancelRunnable()
    }

    /**
     * Cancels again on destroy, guarded the same way, so no banner runnable is left pending after
     * the fragment ends.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (!isInitRoot()) {
            return
        }
        mView.findViewById<LayoutBanner>(R.id.layout_banner).cancelRunnable()
        mView.findViewById<LayoutBanner>(R.id.layout_banner2).cancelRunnable()
    }

    /**
     * Starts true so the first onResume is treated differently. Every onResume sets it to false.
     */
    private var isFirstResume = true

    override fun getLayoutId(): Int {
        return R.layout.main_fragment_main
    }

    /**
     * Category grid: five columns, vertical. A tap opens ShangchengListActivity with 1, the item's
     * id and its name, using an empty string when the name is null.
     */
    private fun initMainKindRecyclerAdapter(
        recyclerView: RecyclerView,
        items: ArrayList<KindInfoBean>
    ): BaseRecyclerAdapter<KindInfoBean> {
        // Scrolling is left to the outer nested scroll view, so this list lays out all its items
        // inside it.
        recyclerView.isNestedScrollingEnabled = false
        val adapter = object : BaseRecyclerAdapter<KindInfoBean>(
            R.layout.main_item_type_list, items
        ) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder !is MainViewHolder) {
                    return
                }
                holder.itemView.apply {
                    val bean = items[position]
                    // An id of 0 marks an entry whose image comes from imgResources. Any other id
                    // loads bean.url instead.
                    if (bean.id != 0) {
                        findViewById<ImageView>(R.id.kind_img).setImageURLRound(bean.url, 0)
                    } else {
                        findViewById<ImageView>(R.id.kind_img).setImageURLRound(bean.imgResources, 0)
                    }
                    findViewById<TextViewApp>(R.id.kind_text).text = bean.name
                    // The badge image and badge text are always hidden and the text is blanked, so
                    // a recycled view never keeps a badge from an earlier bind.
                    findViewById<ImageView>(R.id.not_read_tip_img).visibility = View.INVISIBLE
                    //设置角标
                    findViewById<TextViewApp>(R.id.not_read_text_message).visibility = View.INVISIBLE
                    findViewById<TextViewApp>(R.id.not_read_text_message).text = ""
                }
            }
        }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) {
                    return
                }
                val bean = items[position]
                val mActivity = mContext
                ShangchengListActivity.newInstance(
                    mActivity!!,
                    1,
                    bean.id,
                    bean.name?:""
                )
            }
        })
        // GridLayoutManager with a span count of 5, despite the variable name. For example, eight
        // categories fill one full row and three cells of a second row.
        val linearLayoutManager = GridLayoutManager(mContext, 5)
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        // Setting changeDuration to 0 on the RecyclerView's item animator makes change animations
        // run with no duration when items are rebound.
        val defaultItemAnimator = recyclerView.itemAnimator
        if (defaultItemAnimator != null) {
            defaultItemAnimator.changeDuration = 0L
        }
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = adapter
        return adapter
    }

    /**
     * Recommended items in a two-column grid with 8 dp rounded images. A tap opens the course
     * screen for GOOD_TYPE_KECHENG items and the good screen for every other goodsType, passing
     * goodId in both cases.
     */
    private fun initMainTuijianRecyclerAdapter(
        recyclerView: RecyclerView,
        items: ArrayList<DataInfoBean>
    ): BaseRecyclerAdapter<DataInfoBean> {
        recyclerView.isNestedScrollingEnabled = false
        val radius = AppUtil.dp2px(8f)
        recyclerView.apply {
            // With clipToPadding false, the 8 dp side and 4 dp vertical padding adds space around
            // the grid without clipping items that scroll through it.
            clipToPadding = false
            setPadding(AppUtil.dp2px(8f), AppUtil.dp2px(4f), AppUtil.dp2px(8f), AppUtil.dp2px(4f))
        }
        val adapter = object : BaseRecyclerAdapter<DataInfoBean>(
            R.layout.main_item_tuijian_list, items
        ) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }


            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder !is MainViewHolder) {
                    return
                }
                holder.itemView.apply {
                    val bean = items[position]
                    // coverUrl is split by AppUtil.getPhotoRealList, and only the first entry is
                    // shown. An empty result falls back to the default placeholder with the same
                    // corner radius.
                    val listImg = AppUtil.getPhotoRealList(bean.coverUrl)
                    if (listImg.isNotEmpty()) {
                        findViewById<ImageView>(R.id.image_tuijian).setImageURLRound(
                            listImg[0],
                            radius
                        )
                    } else {
                        findViewById<ImageView>(R.id.image_tuijian).setImageURLRound(
                            R.drawable.default_placeholder, radius
                        )
                    }

                    findViewById<TextViewApp>(R.id.title_text_tuijian).text = bean.goodsName
                    findViewById<TextViewApp>(R.id.baoming_num_text_tuijian).text =
                        bean.salesTags
                    findViewById<TextViewApp>(R.id.price_text_danwei_tuijian).text =
                        AppUtil.getRMBTip()
                    // The currency sign from AppUtil.getRMBTip() goes in its own view, and the
                    // price view gets AppUtil.formatPrice(presentPrice).
                    findViewById<TextViewApp>(R.id.price_text_tuijian).text =
                        AppUtil.formatPrice(bean.presentPrice)
                }
            }
        }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) {
                    return
                }
                val bean = items[position]
                if (bean.goodsType == Constant.GOOD_TYPE_KECHENG) {
                    KechengInfoActivity.newInstance(mContext!!, KechengInfoActivity.ENTRY_TYPE_NORMAL, bean.goodId, "")
                } else {
                    GoodInfoActivity.newInstance(mContext!!, bean.goodId)
                }
            }
        })
        // Two spans, so four items, as requested by requestTuijianList, fill two rows.
        val linearLayoutManager = GridLayoutManager(mContext, 2)
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        val defaultItemAnimator = recyclerView.itemAnimator
        if (defaultItemAnimator != null) {
            defaultItemAnimator.changeDuration = 0L
        }
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = adapter
        return adapter
    }

    /**
     * Article list: a plain vertical LinearLayoutManager with 8 dp rounded cover images. Each row
     * shows title and createTime, and a tap opens ZixunInfoActivity.
     */
    private fun initMainZixunRecyclerAdapter(
        recyclerView: RecyclerView,
        items: ArrayList<DataInfoBean>
    ): BaseRecyclerAdapter<DataInfoBean> {
        recyclerView.isNestedScrollingEnabled = false
        val radius = AppUtil.dp2px(8f)
        val adapter = object : BaseRecyclerAdapter<DataInfoBean>(
            R.layout.main_item_zixun_list, items
        ) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }


            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder !is MainViewHolder) {
                    return
                }
                holder.itemView.apply {
                    val bean = items[position]
                    // Same cover rule as the recommended grid: use the first entry from
                    // getPhotoRealList, or the placeholder when there is none.
                    val listImg = AppUtil.getPhotoRealList(bean.coverUrl)
                    if (listImg.isNotEmpty()) {
                        findViewById<ImageView>(R.id.image_zixun).setImageURLRound(
                            listImg[0],
                            radius
                        )
                    } else {
                        findViewById<ImageView>(R.id.image_zixun).setImageURLRound(
                            R.drawable.default_placeholder, radius
                        )
                    }

                    findViewById<TextViewApp>(R.id.title_text_zixun).text = bean.title
                    findViewById<TextViewApp>(R.id.content_text_zixun).text =
                        bean.createTime
                }
            }
        }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) {
                    return
                }
                // The article id is passed through toInt() before it is handed to
                // ZixunInfoActivity.
                val bean = items[position]
                ZixunInfoActivity.newInstance(mContext!!, bean.id.toInt())
            }
        })
        val linearLayoutManager = LinearLayoutManager(mContext)
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        val defaultItemAnimator = recyclerView.itemAnimator
        if (defaultItemAnimator != null) {
            defaultItemAnimator.changeDuration = 0L
        }
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = adapter
        return adapter
    }

}
