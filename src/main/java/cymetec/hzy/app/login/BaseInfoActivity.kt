/*
 * Shows a titled screen that hosts one BaseInfoFragment inside a NoSlideViewPager. The title comes
 * from the "title" extra that newInstance puts on the starting Intent.
 */
package cymetec.hzy.app.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import cymetec.hzy.app.R
import cymetec.hzy.app.base.AppBaseActivity

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.NoSlideViewPager

class BaseInfoActivity : AppBaseActivity() {
    companion object {
        fun newInstance(mContext: Context, title: String) {
            mContext.startActivity(
                Intent(mContext, BaseInfoActivity::class.java)
                    .putExtra("title", title)
            )
        }
    }

    private val mList: ArrayList<BaseFragment> = arrayListOf()

    private lateinit var mAdapter: FragmentAdapter

    private var title = ""

    override fun getLayoutId(): Int {
        return R.layout.login_activity_base_info
    }

    override fun getEmptyLayout(): View? {
        return findViewById(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate, so the title is already set if the base class runs initView
        // from there; a missing extra gives an empty title.
        title = intent.getStringExtra("title") ?: ""
        super.onCreate(savedInstanceState)
    }

    private fun initData() {

    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        findViewById<LayoutHeader>(R.id.layout_header).setTitle(title)
        initData()
        initViewpager()
    }

    private fun initViewpager() {
        // Cleared first so that a second call does not add another fragment; the offscreen page
        // limit then equals one, which keeps the single page alive.
        mList.clear()
        val fragment: BaseFragment = BaseInfoFragment.newInstance()
        mList.add(fragment)
        findViewById<NoSlideViewPager>(R.id.viewpager).offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        findViewById<NoSlideViewPager>(R.id.viewpager).adapter = mAdapter
    }
}
