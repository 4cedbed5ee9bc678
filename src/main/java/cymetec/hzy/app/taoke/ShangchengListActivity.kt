/*
 * Shows a product list inside a one-page pager, with the header's right-hand text acting as a
 * category dropdown. The screen is started through newInstance, which passes title, entryType and
 * objectId as extras. initView sets up the category adapter and pager, then requests the child
 * categories of objectId. A successful response fills mListKind with a leading "全部" entry already
 * selected. Picking a row moves the isSelectBase flag to that row, hides the overlay and asks
 * ShangchengListFragment to search again, and the fragment can read the chosen id through
 * getCategoryId.
 */
package cymetec.hzy.app.taoke

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cymetec.hzy.app.R
import cymetec.hzy.app.base.AppBaseActivity
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.MainViewHolder
import android.content.Intent
import kotlinx.android.synthetic.main.taoke_activity_shangcheng_list.*
import kotlinx.android.synthetic.main.taoke_item_select_kind_list.view.*

class ShangchengListActivity : AppBaseActivity() {
    // Passed unchanged to ShangchengListFragment.newInstance.
    private var entryType: Int = 0
    private var title: String = ""

    // Passed to the fragment and also used as the parent id in the kindListMainChild request.
    private var objectId: Int = 0
    private lateinit var mFragment: ShangchengListFragment
    private lateinit var mAdapter: FragmentAdapter
    // Nullable and set in initView; the request callback uses a safe call to refresh it.
    private var mAdapterKind: BaseRecyclerAdapter<KindInfoBean>? = null

    private val mList = arrayListOf<ShangchengListFragment>()
    // The adapter is built on this same list instance, so clearing or adding here followed by a
    // notify updates the rows; isSelectBase on its entries is the selection state.
    private val mListKind = arrayListOf<KindInfoBean>()

    override fun getEmptyLayout(): View {
        return findViewById(R.id.root_layout)
    }

    override fun getLayoutId(): Int {
        return R.layout.taoke_activity_shangcheng_list
    }

    // Extras are read before super.onCreate so the fields are filled before the base class setup
    // runs.
    override fun onCreate(savedInstanceState: Bundle?) {
        // A missing title becomes an empty string; the int extras fall back to 0.
        title = intent.getStringExtra("title") ?: ""
        entryType = intent.getIntExtra("entryType", entryType)
        objectId = intent.getIntExtra("objectId", objectId)
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        AppUtil.setFullScreenAndMarginImmersion(
            immersionBar(),
            mContext,
            layout_header,
            true,
            mContext.isDefaultSelector()
        )

        layout_header.setTitle(title)
        layout_header.fabiaoText.setTextColor(resources.getColorStateList(R.color.gray3_main_color_selector, null))
        layout_header.fabiaoText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.drop_down_selector, 0)
        // The header text opens and closes the category overlay, and its selected state flips the
        // drop-down arrow drawable.
        layout_header.fabiaoText.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            if (select_kind_layout.visibility == View.VISIBLE) {
                layout_header.fabiaoText.isSelected = false
                select_kind_layout.visibility = View.GONE
            } else {
                layout_header.fabiaoText.isSelected = true
                select_kind_layout.visibility = View.VISIBLE
            }
        }
        // Created before the request starts so the response can notify an existing adapter.
        mAdapterKind = initMainKindRecyclerAdapter(recycler_view_kind, mListKind)

        select_kind_layout.visibility = View.GONE
        layout_header.fabiaoText.isSelected = false
        // An empty listener absorbs taps on the overlay so they do not reach the list underneath.
        select_kind_layout.setOnClickListener {
            // 这里是覆盖在主页面上面
        }
        // Tapping this view dismisses the overlay without changing the selection.
        view_temp_select_kind.setOnClickListener {
            select_kind_layout.visibility = View.GONE
            layout_header.fabiaoText.isSelected = false
        }
        initViewpager()

        initData()
    }


    // Back closes an open overlay first and leaves the screen only when the overlay is hidden.
    override fun onBackPressed() {
        if (select_kind_layout.visibility == View.VISIBLE) {
            select_kind_layout.visibility = View.GONE
            layout_header.fabiaoText.isSelected = false
        } else {
            super.onBackPressed()
        }
    }


    private fun initData() {
        requestKindListChild()
    }
    private fun requestKindListChild() {
        BaseRequestUtil.requestApiList(
            BaseRequestUtil.getHttpApi().kindListMainChild(objectId),
            mContext,
            this,object : HttpObserver<List<KindInfoBean>>(mContext) {
                override fun next(t: BaseResponse<List<KindInfoBean>>) {

                    BaseRequestUtil.nextInfoCommon(mContext, this@ShangchengListActivity, null, 1)


                    val list = t.data
                    // On a null or empty result only the dropdown is hidden, and mListKind keeps
                    // its previous contents.
                    if (list != null && list.isNotEmpty()) {
                        mListKind.clear()

                        // The synthetic first entry has id 0, the same value getCategoryId returns
                        // when no entry is flagged.
                        val kindInfoBean = KindInfoBean()
                        kindInfoBean.name = "全部"
                        kindInfoBean.id = 0
                        mListKind.add(kindInfoBean)

                        mListKind.addAll(list)
                        mAdapterKind?.notifyDataSetChanged()

                        // Always true here because the synthetic entry was just added; the first
                        // row becomes selected and labels the header.
                        if (mListKind.isNotEmpty()) {
                            layout_header.fabiaoText.visibility = View.VISIBLE
                            mListKind[0].isSelectBase = true
                            layout_header.fabiaoText.text = mListKind[0].name
                        }
                    } else {
                        layout_header.fabiaoText.visibility = View.GONE
                    }

                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@ShangchengListActivity, errorInfo, null, 1)
                }
            })
    }

    // Fills the list with five fixed names without setting ids, marks index 0 selected and shows
    // its name in the header.
    private fun initListData() {
        mListKind.clear()
        val kindStringArray = arrayOf("全部", "初级会计职称", "中级会计职称", "注册会计师", "税务师")
        for (index in (0..4)) {
            val kindInfoBean = KindInfoBean()
            kindInfoBean.name = kindStringArray[index]
            kindInfoBean.isSelectBase = index == 0
            if (index == 0) {
                layout_header.fabiaoText.text = kindInfoBean.name
            }
            mListKind.add(kindInfoBean)
        }
        mAdapterKind?.notifyDataSetChanged()
    }

    // Exactly one fragment, so offscreenPageLimit becomes 1; mFragment must be set here before
    // requestData can run.
    private fun initViewpager() {
        mList.clear()
        mFragment = ShangchengListFragment.newInstance(entryType, objectId)
        mList.add(mFragment)

        viewpager.offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        viewpager.adapter = mAdapter
    }

    // Scans every entry and keeps the id of the last flagged one. For example, after tapping an
    // item with id 7 it returns 7, and it returns 0 when the list is empty or nothing is flagged.
    fun getCategoryId(): Int {
        var categoryId = 0
        if (mListKind.isNotEmpty()) {
            mListKind.forEach {
                if (it.isSelectBase) {
                    categoryId = it.id
                }
            }
        }
        return categoryId
    }

    private fun requestData() {
        mFragment.requestSearchData(true)
    }


    private fun initMainKindRecyclerAdapter(
        recyclerView: RecyclerView,
        list: ArrayList<KindInfoBean>
    )
            : BaseRecyclerAdapter<KindInfoBean> {
        val imageSize = mContext.hashCode().toString()
        val mAdapter = object : BaseRecyclerAdapter<KindInfoBean>(R.layout.taoke_item_select_kind_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            // Each row binds its name and shows the highlight from isSelectBase.
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val itemView = holder.itemView
                    val classifyInfoBean = list[position]
                    itemView.title_text_kind.text = classifyInfoBean.name
                    itemView.title_text_kind.isSelected = classifyInfoBean.isSelectBase
                }
            }
        }

        //点击事件
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // Tapping the row that is already selected returns early, so no new search starts;
                // otherwise every flag is cleared so that only the tapped row ends up selected.
                val kindInfoBean = list[position]

                if (kindInfoBean.isSelectBase) {
                    return
                } else {
                    list.forEach {
                        it.isSelectBase = false
                    }
                }
                kindInfoBean.isSelectBase = true
                layout_header.fabiaoText.text = kindInfoBean.name
                // A full refresh redraws both the row losing its highlight and the row gaining it.
                mAdapter.notifyDataSetChanged()

                select_kind_layout.visibility = View.GONE
                layout_header.fabiaoText.isSelected = false
                // Runs after the flag moves, so the fragment's search sees the new getCategoryId
                // value.
                requestData()
            }
        })

        val manager = androidx.recyclerview.widget.LinearLayoutManager(mContext)
        manager.setOrientation(androidx.recyclerview.widget.OrientationHelper.VERTICAL)
        // Setting the change duration to 0 removes the change animation for rows.
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = mAdapter
        return mAdapter
    }


    companion object {
        /**
         * Starts the activity rather than returning an instance; the extra keys must match the
         * ones read in onCreate.
         */
        fun newInstance(mContext: BaseActivity, entryType: Int, objectId: Int, title: String) {
            mContext.startActivity(
                Intent(
                    mContext,
                    ShangchengListActivity::class.java
                ).putExtra("title", title).putExtra("entryType", entryType).putExtra("objectId", objectId)
            )
        }
    }

}
