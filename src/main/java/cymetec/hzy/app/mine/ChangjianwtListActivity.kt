package cymetec.hzy.app.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cymetec.hzy.app.R
import cymetec.hzy.app.base.AppBaseActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp
import org.jsoup.Jsoup
import org.jsoup.safety.Whitelist
import java.util.ArrayList

/**
 *    desc   : 常见问题列表
 */

class ChangjianwtListActivity : AppBaseActivity() {

    override fun getEmptyLayout(): View {
        return findViewById<LinearLayout>(R.id.root_layout)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
    
    override fun initView() {
        findViewById<LayoutHeader>(R.id.layout_header).setTitle("帮助与反馈")
        // The header's right text becomes a button that opens the feedback screen.
        findViewById<LayoutHeader>(R.id.layout_header).fabiaoText.visibility = View.VISIBLE
        findViewById<LayoutHeader>(R.id.layout_header).fabiaoText.setText("新增反馈")
        findViewById<LayoutHeader>(R.id.layout_header).fabiaoText.setTextColor(resources.getColor(R.color.main_color))
        findViewById<LayoutHeader>(R.id.layout_header).fabiaoText.paint.isFakeBoldText = true
        findViewById<LayoutHeader>(R.id.layout_header).fabiaoText.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            YijianfankuiActivity.newInstance(mContext)
        }
        findViewById<FrameLayout>(R.id.lianxikefu_layout).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            AppUtil.callPhoneToActivity(mContext, Constant.KEFU_PHONE)
        }
        // The adapter must exist before initData runs, because initViewData skips the notify calls
        // while mAdapter is null.
        mAdapter = initMainRecyclerAdapter(findViewById(R.id.recycler_view), mList)
        //srl
        findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            requestData(true)
        }
        // This fires only before the first response arrives, because initViewData always disables
        // load-more.
        findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener {
            requestData(false)
        }

        initData()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }


    private fun initData() {
        showEmptyLoading()
        requestData(true)
    }

    override fun retry() {
        showEmptyLoading()
        requestData(true)
    }

    /**
     * first resets pageNum to 1, so initViewData clears the list before adding the response.
     */
    private fun requestData(first: Boolean) {
        if (first) {
            pageNum = 1
        }
        BaseRequestUtil.requestApiList(
            BaseRequestUtil.getHttpApi().changjianwentiList(),
            mContext,
            this,
            object : HttpObserver<List<KindInfoBean>>(mContext) {

                override fun next(t: BaseResponse<List<KindInfoBean>>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@ChangjianwtListActivity, null)
                    // Null data leaves the list and views unchanged, so the no-data view is not
                    // shown in that case.
                    t.data?.let { initViewData(it) }

                }

                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@ChangjianwtListActivity, errorInfo, null)
                }
            })
    }

    /**
     * 初始化activity数据
     *
     * @param data
     */
    private fun initViewData(data: List<KindInfoBean>) {
        // isFirst must be read before pageNum is incremented. After a refresh, pageNum is 1, so
        // isFirst is true and pageNum becomes 2.
        val isFirst = pageNum <= 1
        pageNum ++
        isLastPage = true

        findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)

        if (isFirst) {
            mList.clear()
        }

        // Size is taken before addAll to mark where the new rows start. With 10 rows plus 5 new
        // ones, rows 10 to 14 are reported as inserted.
        val startNum = mList.size
        mList.addAll(data)

        if (isFirst) {
            if (mList.isNotEmpty()) {
                // Only a refresh marks the first entry as selected, which sets that row's
                // content_layout to its selected state.
                mList[0].isSelectBase = true
            }
            mAdapter?.notifyDataSetChanged()
        }else{
            mAdapter?.notifyItemRangeInserted(startNum, data.size )
        }
        // The no-data view is shown only when the list is still empty after merging.
        if (mList.isEmpty()) {
            showEmptyNoDataView()
        }
    }

    private var mAdapter: BaseRecyclerAdapter<KindInfoBean>? = null

    private val mList  = ArrayList<KindInfoBean>()

    private fun initMainRecyclerAdapter(
        recyclerView: RecyclerView,
        list: ArrayList<KindInfoBean>
    ): BaseRecyclerAdapter<KindInfoBean> {
        // The 12dp top gap sits inside the padding and scrolls away with the rows instead of
        // clipping them.
        recyclerView.clipToPadding = false
        recyclerView.setPadding(0, AppUtil.dp2px(12f), 0, 0)

        // 实例化菜单列表adapter
        val adapter = object : BaseRecyclerAdapter<KindInfoBean>(
            R.layout.mine_item_changjwt_list,
            list
        ) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(viewHolder: RecyclerView.ViewHolder, position: Int) {
                if (viewHolder !is MainViewHolder) return
                var itemView = viewHolder.itemView
                var item = list[position]
                itemView.findViewById<LinearLayout>(R.id.content_layout).isSelected = item.isSelectBase
                itemView.findViewById<TextViewApp>(R.id.title_text).text = item.title
                item.let {
                    itemView.findViewById<TextViewApp>(R.id.content_text).text =
                        if (it.content.isNullOrEmpty()){
                            ""
                        }else{
                            // Whitelist.none() strips every HTML tag from the content and keeps
                            // only its text.
                            Jsoup.clean(item.content, Whitelist.none())
                        }
                    itemView.findViewById<TextViewApp>(R.id.content_text).visibility = View.VISIBLE
                }
            }

        }

        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener{
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
            }

        })

        // 设置适配器
        val mainLayoutManager = LinearLayoutManager(mContext)
        mainLayoutManager.orientation = LinearLayoutManager.VERTICAL
        val mainItemAnimator = recyclerView.itemAnimator
        if (mainItemAnimator != null) {
            // 关闭item改变刷新动画
            mainItemAnimator.changeDuration = 0
        }
        recyclerView.layoutManager = mainLayoutManager
        recyclerView.adapter = adapter

        return adapter
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_activity_changjian_wenti_list
    }

    companion object {
        fun newInstance(mContext: Context) {
            mContext.startActivity(Intent(mContext, ChangjianwtListActivity::class.java))
        }
    }
}
