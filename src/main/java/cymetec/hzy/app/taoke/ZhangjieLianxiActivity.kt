/*
 * Opens chapter practice for one course chapter by hosting a single TimuLianxiListFragment in a
 * ViewPager. newInstance starts the activity with a title, a sub-title and three ids as extras.
 * onCreate copies these into fields before calling super.onCreate, so anything the base class runs
 * during creation already sees them. initView then fills the header and builds the pager.
 */
package cymetec.hzy.app.taoke

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import cymetec.hzy.app.R
import cymetec.hzy.app.base.AppBaseActivity

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.NoSlideViewPager

class ZhangjieLianxiActivity : AppBaseActivity() {
    private var title = ""
    private var titleBot = ""
    private var kechengId = 0
    private var zhangjieParentId = 0
    private var zhangjieId = 0
    private val mList = ArrayList<TimuLianxiListFragment>()
    private lateinit var mAdapter: FragmentAdapter

    override fun getEmptyLayout(): View? {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        // Missing string extras become empty strings, and missing ints keep their default of 0.
        title = intent.getStringExtra("title") ?: ""
        titleBot = intent.getStringExtra("titleBot") ?: ""
        kechengId = intent.getIntExtra("kechengId", kechengId)
        zhangjieParentId = intent.getIntExtra("zhangjieParentId", zhangjieParentId)
        zhangjieId = intent.getIntExtra("zhangjieId", zhangjieId)
        super.onCreate(savedInstanceState)
    }

    protected override fun onResume() {
        super.onResume()

    }

    protected override fun onDestroy() {
        super.onDestroy()
    }

    protected override fun onPause() {
        super.onPause()
    }

    override fun initView() {
        findViewById<LayoutHeader>(R.id.layout_header).setTitle(title)
        // The sub-title is coloured and shown only when non-empty; otherwise the header keeps its
        // layout default.
        if (titleBot.isNotEmpty()) {
            findViewById<LayoutHeader>(R.id.layout_header)!!.titleBot.setTextColor(resources.getColor(R.color.gray_9))
            findViewById<LayoutHeader>(R.id.layout_header)!!.titleBot.visibility = View.VISIBLE
            findViewById<LayoutHeader>(R.id.layout_header)!!.titleBot.text = titleBot
        }
        initViewpager()
    }

    /**
     * 修改二级标题，无：设置为空字符串
     */
    fun setTitleBotText(titleStr: String?) {
        findViewById<LayoutHeader>(R.id.layout_header).titleBot.text = titleStr ?: ""
    }

    private lateinit var mFragment: TimuLianxiListFragment
    private fun initViewpager() {
        // Clearing first keeps a repeated initView from adding a second fragment.
        mList.clear()
        // The chapter ids are passed on unchanged; the first argument is fixed at 0.
        mFragment = TimuLianxiListFragment.newInstance(0, kechengId, zhangjieParentId, zhangjieId)
        mList.add(mFragment)
        // The limit equals the page count, which is 1 here, so the single page stays attached.
        findViewById<NoSlideViewPager>(R.id.viewpager).offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        findViewById<NoSlideViewPager>(R.id.viewpager).adapter = mAdapter
    }

    override fun getLayoutId(): Int =
        R.layout.taoke_activity_zhangjie_lianxi

    companion object {
        fun newInstance(mContext: Context, kechengId: Int, zhangjieParentId: Int, zhangjieId: Int, title: String, titleBot: String) {
            mContext.startActivity(Intent(mContext, ZhangjieLianxiActivity::class.java)
                    .putExtra("title", title)
                    .putExtra("titleBot", titleBot)
                    .putExtra("kechengId", kechengId)
                    .putExtra("zhangjieParentId", zhangjieParentId)
                    .putExtra("zhangjieId", zhangjieId)
            )
        }
    }
}
