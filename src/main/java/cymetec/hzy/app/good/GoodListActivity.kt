/*
 * Shows a product list or product search screen whose results come from one GoodListFragment in a
 * view pager, driven by a search box, sort tabs and a filter button. Launch goes through
 * newInstance, and onCreate reads its extras back; initView then wires the listeners, loads search
 * history, resets sorting, builds the pager and prefetches filter categories. Every search trigger
 * (search button, search text, keyboard search key, a history chip, a sort tab or clearing the
 * box) ends in insertHistory. insertHistory may store the keyword in LitePal, hides the history
 * panel and asks each page to reload with that keyword. Sort state lives in sortRules and
 * priceSort and is read back through requestGetSortRules, while categories are cached in mListKind
 * after the first successful request.
 */
package cymetec.hzy.app.good

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageButton
import android.widget.LinearLayout

import cymetec.hzy.app.R
import cymetec.hzy.app.base.AppBaseActivity
import cymetec.hzy.app.common.AppTipDialogFragment
import cymetec.hzy.app.common.HistoryLayout

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.db.HistoryLitePal
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.setDrawable
import hzy.app.networklibrary.util.setRect
import hzy.app.networklibrary.view.AutoLineLayout
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.NoSlideViewPager
import hzy.app.networklibrary.view.TextViewApp

import org.litepal.LitePal

class GoodListActivity : AppBaseActivity() {
    /**
     * Values shared by every instance of the screen.
     */
    companion object {
        /*--------------------------展示类型---------------------------*/
        /**
         * 1、产品列表
         */
        const val SHOW_TYPE_GOOD_LIST = 1

        /**
         * 2、搜索产品列表
         */
        const val SHOW_TYPE_GOOD_LIST_SEARCH = 2

        /**
         * 允许缓存历史记录条数
         */
        const val MAX_NUM = 10

        /**
         * History type written by insertHistory. As a mutable companion value, a change affects
         * every instance, and -1 turns off saving keywords while searches still run.
         */
        var TYPE_HISTORY = 5

        /*--------------------------跳转---------------------------*/
        /**
         * 产品列表
         */
        fun newInstance(
            mContext: BaseActivity, objectId: Int,
            showType: Int,//1产品列表 2搜索
            entryType: Int,
            searchHint: String = mContext.getString(R.string.good_sousuo_good_str),
            title: String = mContext.getString(R.string.good_sousuo_good_str)
        ) {
            // onCreate reads the extras back under the same keys. A showType of 1 gives the plain
            // list, and 2 gives the search view with history.
            mContext.startActivity(
                Intent(mContext, GoodListActivity::class.java)
                    .putExtra("showType", showType)
                    .putExtra("searchHint", searchHint)
                    .putExtra("objectId", objectId)
                    .putExtra("title", title)
                    .putExtra("entryType", entryType)
            )
        }
    }

    /**
     * Passed to GoodListFragment as is, and entryType == 1 becomes its boolean argument.
     */
    private var entryType = 0

    /**
     * History type used when loading and deleting rows on this screen; insertHistory writes rows
     * with TYPE_HISTORY instead, and both start at 5.
     */
    private var type = 5
    /**
     * True only for showType 2; getHistoryData does nothing otherwise.
     */
    private fun isFromSearch(): Boolean {
        return showType == SHOW_TYPE_GOOD_LIST_SEARCH
    }

    /*--------------------------搜索历史---------------------------*/
    private val mListHistory = ArrayList<HistoryLitePal>()

    /*--------------------------排序---------------------------*/
    private var sortRules = ""//price,asc,desc; sale_num,asc,desc
    /**
     * Drives the three-step price cycle in initSortView, and sortRules is always set alongside it.
     */
    private var priceSort = -1//-1不是按照价格排序0正序  1反序
    /**
     * Categories cached from the first successful kindList response; while the list is empty, the
     * next filter tap requests them again.
     */
    private val mListKind = ArrayList<KindInfoBean>()

    private var title = ""
    private var searchHint = ""
    /**
     * A value of 0 hides the filter button, and any value of 0 or below stops the category
     * request.
     */
    private var objectId = 0
    private var showType = 0

    override fun getEmptyLayout(): View {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The extras are copied before super.onCreate, so the fields already hold them during the
        // base class's creation work.
        title = intent.getStringExtra("title") ?: ""
        searchHint = intent.getStringExtra("searchHint") ?: ""
        objectId = intent.getIntExtra("objectId", objectId)
        showType = intent.getIntExtra("showType", showType)
        entryType = intent.getIntExtra("entryType", entryType)
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId() = R.layout.main_activity_good_list

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        AppUtil.setFullScreenAndMarginImmersion(immersionBar(),
            mContext, findViewById(R.id.view_temp_common), true, mContext.isDefaultSelector())
        // The filter button appears only for the plain list with a nonzero objectId; search mode
        // and objectId 0 hide it.
        if (showType == SHOW_TYPE_GOOD_LIST && objectId != 0) {
            findViewById<TextViewApp>(R.id.shaixuan_text).visibility = View.VISIBLE
        } else {
            findViewById<TextViewApp>(R.id.shaixuan_text).visibility = View.GONE
        }
        findViewById<EditTextApp>(R.id.search_edit).hint = searchHint
        // Emoji input is filtered out and text is capped at 1000 characters.
        findViewById<EditTextApp>(R.id.search_edit).filters =
            //表情
            arrayOf(AppUtil.getInputFilterEmoji(), InputFilter.LengthFilter(1000))
        /*-------------搜索----------------*/
        findViewById<ImageButton>(R.id.search_imgbtn).setOnClickListener {
            // The fast-click guard stops a double tap from starting two searches.
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            AppUtil.hideInput(mContext)
            insertHistory(findViewById<EditTextApp>(R.id.search_edit).text.toString())
        }
        findViewById<TextViewApp>(R.id.search_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            AppUtil.hideInput(mContext)
            insertHistory(findViewById<EditTextApp>(R.id.search_edit).text.toString())
        }
        /*--------------------------删除---------------------------*/
        findViewById<EditTextApp>(R.id.search_edit).setOnTouchListener { _, event ->
            setRect(findViewById<EditTextApp>(R.id.search_edit), event)
            // Returning false leaves the touch to the EditText's own handling after setRect has
            // seen it.
            false
        }
        /*-------------清除文字---------------*/
        findViewById<EditTextApp>(R.id.search_edit).addTextChangedListener(
            object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    setDrawable(
                        mContext,
                        findViewById<EditTextApp>(R.id.search_edit),
                        R.drawable.ic_delete_gray
                    )
                    // Emptying the box reruns the search with an empty keyword, so the pages
                    // reload unfiltered.
                    if (findViewById<EditTextApp>(R.id.search_edit).text.isNullOrEmpty()) {
                        insertHistory("")
                    }
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }
            })
        // 监听软键盘搜索按键
        findViewById<EditTextApp>(R.id.search_edit).setOnEditorActionListener { _, actionId, _ ->
            //判断是否是“搜索”键
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                AppUtil.hideInput(mContext)
                insertHistory(findViewById<EditTextApp>(R.id.search_edit).text.toString())
            }
            // Returning false lets the IME action continue its default handling after the search
            // has started.
            false
        }
        findViewById<ImageButton>(R.id.delete_history).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            AppTipDialogFragment.newInstance("是否删除历史搜索记录?")
                .apply {
                    mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                        override fun onConfirmClick() {
                            super.onConfirmClick()
                            // Only rows of this screen's history type are removed. The panel is
                            // then reloaded, which hides it once no rows remain.
                            LitePal.deleteAll(HistoryLitePal::class.java, "type=?", type.toString())
                            getHistoryData()
                        }
                    }
                }.show(supportFragmentManager, AppTipDialogFragment::class.java.name)
        }
        /*--------------------------搜索历史---------------------------*/
        getHistoryData()
        // Setting a listener makes the panel clickable, so taps on its empty areas stop there.
        findViewById<LinearLayout>(R.id.search_history_tip_layout).setOnClickListener {
            /**
             * 防止穿透
             */
        }
        // Sort tabs are reset before the pager is built, and the category prefetch in initData
        // runs last without opening the dialog.
        initSortView()
        initViewpager()
        initData()
    }

    /**
     * Pages shown by the pager; insertHistory pushes the keyword to every entry and asks each one
     * to reload.
     */
    private val mList = mutableListOf<BaseFragment>()
    private lateinit var mAdapter: FragmentAdapter
    private lateinit var mFragment: BaseFragment

    /*--------------------------历史记录---------------------------*/
    internal fun getHistoryData() {
        if (!isFromSearch()) {
            return
        }
        // Newest first, using the millisecond time string stored by insertHistory.
        LitePal.where("type=?", type.toString())
            .order("time desc")//多个字段逗号分开
            .findAsync(HistoryLitePal::class.java).listen { t: List<HistoryLitePal>? ->
                if (t != null) {
                    // The list is replaced rather than appended to, and the chips are rebuilt from
                    // scratch, so repeated loads do not duplicate them.
                    mListHistory.clear()
                    mListHistory.addAll(t)
                    if (mListHistory.isEmpty()) {
                        findViewById<LinearLayout>(R.id.search_history_tip_layout).visibility =
                            View.GONE
                    } else {
                        findViewById<LinearLayout>(R.id.search_history_tip_layout).visibility =
                            View.VISIBLE
                        val autoLayoutHistory =
                            findViewById<AutoLineLayout>(R.id.auto_layout_history)
                        autoLayoutHistory.removeAllViews()
                        for (i in mListHistory.indices) {
                            val myPager = mListHistory[i]
                            val historyLayout = HistoryLayout(mContext)
                            historyLayout.isClickable = true
                            val keyword = myPager.keyword
                            historyLayout.findViewById<TextViewApp>(R.id.text_item).text = keyword
                            // Tapping a chip fills the box, moves the cursor to the end and
                            // searches again. The new save gives the keyword a fresh time, so it
                            // sorts first on the next load.
                            historyLayout.setOnClickListener {
                                findViewById<EditTextApp>(R.id.search_edit).setText(keyword)
                                findViewById<EditTextApp>(R.id.search_edit).setSelection(keyword.length)
                                AppUtil.hideInput(mContext)
                                insertHistory(keyword)
                            }
                            autoLayoutHistory.addView(historyLayout)
                        }
                    }
                }
            }
    }

    /**
     * Joins ids with commas in list order: ids 3, 7 and 9 give "3,7,9", and an empty list gives
     * "".
     */
    private fun getSelectListIdStr(list: ArrayList<KindInfoBean>): String {
        var idStr = ""
        list.forEach {
            idStr = if (idStr.isEmpty()) {
                "${it.id}"
            } else {
                "${idStr},${it.id}"
            }
        }
        return idStr
    }

    private fun initSortView() {
        // The start state matches the "zonghe" tab: no sort rule and the neutral price arrow.
        findViewById<TextViewApp>(R.id.zonghe_text).isSelected = true
        findViewById<TextViewApp>(R.id.xiaoliang_text).isSelected = false
        findViewById<TextViewApp>(R.id.jiage_text).isSelected = false
        findViewById<TextViewApp>(R.id.jiage_text)
            .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sp_jg, 0)
        sortRules = ""
        priceSort = -1

        // Each tab click reruns the search with the current box text, so the new order applies at
        // once.
        findViewById<TextViewApp>(R.id.zonghe_text).setOnClickListener {
            findViewById<TextViewApp>(R.id.zonghe_text).isSelected = true
            findViewById<TextViewApp>(R.id.xiaoliang_text).isSelected = false
            findViewById<TextViewApp>(R.id.jiage_text).isSelected = false
            findViewById<TextViewApp>(R.id.jiage_text)
                .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sp_jg, 0)
            sortRules = ""
            priceSort = -1
            insertHistory(findViewById<EditTextApp>(R.id.search_edit).text.toString())
        }
        findViewById<TextViewApp>(R.id.xiaoliang_text).setOnClickListener {
            findViewById<TextViewApp>(R.id.zonghe_text).isSelected = false
            findViewById<TextViewApp>(R.id.xiaoliang_text).isSelected = true
            findViewById<TextViewApp>(R.id.jiage_text).isSelected = false
            findViewById<TextViewApp>(R.id.jiage_text)
                .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sp_jg, 0)
            sortRules = "sale_num,desc"
            priceSort = -1

            insertHistory(findViewById<EditTextApp>(R.id.search_edit).text.toString())
        }

        // The price tab cycles through three states. The first tap sets price,asc with sp_jg_1,
        // the second sets price,desc with sp_jg_2, and the third clears the rule, deselects the
        // tab and restores sp_jg. The other tabs reset priceSort to -1, so the next price tap
        // starts at ascending.
        findViewById<TextViewApp>(R.id.jiage_text).setOnClickListener {
            findViewById<TextViewApp>(R.id.zonghe_text).isSelected = false
            findViewById<TextViewApp>(R.id.xiaoliang_text).isSelected = false
            findViewById<TextViewApp>(R.id.jiage_text).isSelected = true
            //-1不是按照价格排序0正序  1反序
            if (priceSort == -1) {
                sortRules = "price,asc"
                priceSort = 0
                findViewById<TextViewApp>(R.id.jiage_text)
                    .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sp_jg_1, 0)
            } else if (priceSort == 0) {
                sortRules = "price,desc"
                priceSort = 1
                findViewById<TextViewApp>(R.id.jiage_text)
                    .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sp_jg_2, 0)
            } else {
                sortRules = ""
                priceSort = -1
                findViewById<TextViewApp>(R.id.jiage_text).isSelected = false
                findViewById<TextViewApp>(R.id.jiage_text)
                    .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sp_jg, 0)
            }
            insertHistory(findViewById<EditTextApp>(R.id.search_edit).text.toString())
        }
        findViewById<TextViewApp>(R.id.shaixuan_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // Passing true shows the loading dialog and opens the filter dialog once categories
            // are available.
            requestKindListGood(true)
        }
    }

    fun requestGetType(): Int? {
        return null
    }

    fun requestGetCategoryId(): String? {
        return null
    }

    fun requestGetSortRules(): String? {
        // An empty rule becomes null, for example after the "zonghe" tab or the third price tap.
        return if (sortRules.isEmpty()) null else sortRules
    }

    /**
     * Collects the cached categories whose isSelectBase is set, in cache order, into a new list,
     * so callers leave mListKind untouched.
     */
    private fun getSelectListKind(): ArrayList<KindInfoBean> {
        val listSelect = ArrayList<KindInfoBean>()
        mListKind.forEach {
            if (it.isSelectBase) {
                listSelect.add(it)
            }
        }
        return listSelect
    }

    /*--------------------------分类---------------------------*/
    internal fun openShaixuanDialog() {
    }

    private fun requestKindListGood(isClick: Boolean) {
        // There is no request without a positive objectId, so any launch with objectId 0 never
        // fetches categories.
        if (objectId <= 0) {
            return
        }
        if (mListKind.isEmpty()) {
            if (isClick) {
                // The background prefetch from initData passes false and shows no loading dialog.
                mContext.showDialogLoading(true)
            }
            BaseRequestUtil.requestApiList(
                BaseRequestUtil.getHttpApi().kindList(0, null, objectId), mContext, this, object : HttpObserver<List<KindInfoBean>>(mContext) {
                    override fun next(t: BaseResponse<List<KindInfoBean>>) {
                        BaseRequestUtil.nextInfoCommon(mContext, this@GoodListActivity, null, 1)
                        val kindList = t.data
                        // Null data leaves the cache empty, so the next tap repeats the request.
                        if (kindList != null) {
                            mListKind.clear()
                            mListKind.addAll(kindList)
                            if (isClick) {
                                openShaixuanDialog()
                            }
                        }
                    }

                    override fun error(errorInfo: String) {
                        BaseRequestUtil.errorInfoCommon(mContext, this@GoodListActivity, errorInfo, null, 1)
                    }
                })
        } else {
            // Once categories are cached, the network is skipped.
            if (isClick) {
                openShaixuanDialog()
            }
        }
    }

    /**
     * Runs for every search trigger. An empty keyword is not saved, but it still switches to
     * results and reloads the pages.
     */
    internal fun insertHistory(keyword: String) {
        // A TYPE_HISTORY of -1 skips saving entirely.
        if (GoodListActivity.TYPE_HISTORY == -1) {
        } else {
            if (keyword.isNotEmpty()) {
                val historyLitePal = HistoryLitePal()
                historyLitePal.keyword = keyword
                historyLitePal.type = GoodListActivity.TYPE_HISTORY
                // The time is stored as a millisecond string, and both history order and trimming
                // rely on it.
                historyLitePal.time = "${System.currentTimeMillis()}"
                LitePal.where("type=?", GoodListActivity.TYPE_HISTORY.toString())
                    .order("time desc")//多个字段逗号分开
                    .findAsync(HistoryLitePal::class.java)
                    .listen { t: List<HistoryLitePal>? ->
                        LogUtil.show("thread:" + Thread.currentThread().name, "请求history")
                        // History is kept to MAX_NUM rows per type. With 10 or more stored, the
                        // oldest (from t[9] onward in "time desc" order) are deleted before the new
                        // row is saved. Deletion matches on time, so every row sharing that
                        // millisecond string goes too. The trim happens at MAX_NUM or above.
                        if (t != null && t.size >= MAX_NUM) {
                            // With exactly 10 stored rows, i takes only the value 9, so one row
                            // goes and the save brings the count back to 10. With 12 rows, t[9]
                            // through t[11] are deleted.
                            for (i in MAX_NUM - 1 until t.size) {
                                LitePal.deleteAll(HistoryLitePal::class.java, "time=?", t[i].time)
                            }
                        }
                        // Saving happens inside the callback after the trim, so the count check
                        // sees only the rows that existed before this keyword.
                        historyLitePal.saveOrUpdate()
                    }
            }
        }
        // Once any search runs, the results replace the history panel.
        findViewById<LinearLayout>(R.id.search_history_tip_layout).visibility = View.GONE
        findViewById<NoSlideViewPager>(R.id.viewpager).visibility = View.VISIBLE
        for (page in mList) {
            page.setKeyWord(keyword)
            page.requestSearchData(true)
        }
    }

    private fun initData() {
        requestKindListGood(false)
    }

    private fun initViewpager() {
        mList.clear()
        // The pager holds a single page, and offscreenPageLimit set to the page count keeps it
        // alive.
        mFragment = GoodListFragment.newInstance(entryType, objectId, entryType==1)
        mList.add(mFragment)
        findViewById<NoSlideViewPager>(R.id.viewpager).offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        findViewById<NoSlideViewPager>(R.id.viewpager).adapter = mAdapter
    }
}
