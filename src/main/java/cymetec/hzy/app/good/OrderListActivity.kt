/*
 * Opens a screen that shows orders in a ViewPager holding a single OrderTabFragment. newInstance
 * packs entryType, position and title into the intent, onCreate reads them back under the same
 * keys, and initView then sets the header title and builds the pager from them. The position value
 * is handed to the fragment rather than used to select a pager page.
 */
package cymetec.hzy.app.good

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import cymetec.hzy.app.R
import cymetec.hzy.app.base.AppBaseActivity
import cymetec.hzy.app.util.isNoLoginToLogin

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.util.AppUtil

import kotlinx.android.synthetic.main.good_activity_order_list.*

class OrderListActivity : AppBaseActivity() {

    companion object {
        fun newInstance(
            mContext: BaseActivity,
            position: Int = 0,
            entryType: Int = 0,//类型
            title: String = "我的订单"//标题
        ) {
            with(mContext) {
                //已经登录了
                if (mContext.isNoLoginToLogin()) {
                    startActivity(
                        Intent(mContext, OrderListActivity::class.java).putExtra("entryType", entryType)
                            .putExtra("position", position)
                            .putExtra("title", title)
                    )
                }
            }

        }
    }

    private var entryType = 0
    private var position = 0//查看那一项
    private var title = ""
    private lateinit var mAdapter: FragmentAdapter
    private val mList = ArrayList<OrderTabFragment>()
    private lateinit var mFragment: OrderTabFragment
    override fun getEmptyLayout(): View? = root_layout as LinearLayout


    override fun onCreate(savedInstanceState: Bundle?) {
        // A missing title extra leaves the header blank rather than null, and the int extras fall
        // back to the field defaults of 0.
        title = intent.getStringExtra("title") ?: ""
        entryType = intent.getIntExtra("entryType", entryType)
        position = intent.getIntExtra("position", position)
        // Extras are read before super.onCreate so the fields already hold them for anything the
        // base setup runs.
        super.onCreate(savedInstanceState)
    }


    override fun getLayoutId(): Int =
        R.layout.good_activity_order_list

    override fun initView() {
        AppUtil.setFullScreenAndMarginImmersion(immersionBar(), mContext, view_temp_common, true, true)
        initData()
        initViewpager()
    }

    private fun initViewpager() {
        // Clearing first keeps a repeated call from adding a second fragment; with one entry the
        // offscreen limit set below is 1.
        mList.clear()
        layout_header.setTitle(title)

        mFragment = OrderTabFragment.newInstance(entryType, position)
        mList.add(mFragment)
        viewpager.offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        viewpager.adapter = mAdapter

    }

    override fun onDestroy() {
        super.onDestroy()

    }

    private fun initData() {


    }
}
