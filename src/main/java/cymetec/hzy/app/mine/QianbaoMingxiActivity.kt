/*
 * Shows a wallet detail list inside a single-page ViewPager. A login check gates the launch. Title
 * and entry type travel as intent extras. The entry type is passed into the one
 * QianbaoMingxiListFragment page.
 */
package cymetec.hzy.app.mine

import android.content.Intent
import android.os.Bundle
import android.view.View

import cymetec.hzy.app.R
import cymetec.hzy.app.base.AppBaseActivity
import cymetec.hzy.app.util.isNoLoginToLogin

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.util.AppUtil

import kotlinx.android.synthetic.main.common_activity_viewpager.*

import java.util.ArrayList

/**
 * 钱包的明细的页面
 */
class QianbaoMingxiActivity : AppBaseActivity() {

    private var entryType = 0
    private var title = ""
    private lateinit var mFragment: QianbaoMingxiListFragment
    private lateinit var mAdapter: FragmentAdapter
    private val mList = ArrayList<QianbaoMingxiListFragment>()

    companion object {
        // Starts the activity only when isNoLoginToLogin returns true; otherwise nothing is
        // started here.
        fun newInstance(mContext: BaseActivity, entryType: Int, title: String) {
            if (mContext.isNoLoginToLogin()) {
                mContext.startActivity(
                        Intent(mContext, QianbaoMingxiActivity::class.java).putExtra("title", title)
                                .putExtra("entryType", entryType)
                )
            }
        }
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Extras are read before super.onCreate. A missing title becomes empty and a missing
        // entryType keeps 0.
        title = intent.getStringExtra("title") ?: ""
        entryType = intent.getIntExtra("entryType", entryType)
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        AppUtil.setFullScreenAndMarginImmersion(immersionBar(), mContext, layout_header, true, mContext.isDefaultSelector)
        layout_header.setTitle(title)
        initViewpager()
        initData()
    }

    private fun initViewpager() {
        // Clearing first keeps repeated calls from adding a second page. With one fragment,
        // offscreenPageLimit becomes 1.
        mList.clear()
        mFragment = QianbaoMingxiListFragment.newInstance(entryType)
        mList.add(mFragment)
        viewpager.offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        viewpager.adapter = mAdapter
    }

    /**
     * Currently empty; all data loading is left to the fragment page.
     */
    private fun initData() {

    }

    override fun getLayoutId(): Int {
        return R.layout.common_activity_viewpager
    }
}
