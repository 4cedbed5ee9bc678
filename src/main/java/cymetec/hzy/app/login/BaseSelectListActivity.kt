/*
 * Hosts a single BaseSelectListFragment in a ViewPager under a header whose title comes from the
 * launching intent. newInstance puts entryType and title as extras, onCreate reads them back, and
 * initView builds the one-page list that passes entryType on to the fragment.
 */
package cymetec.hzy.app.login

import android.content.Intent
import android.os.Bundle
import android.view.View
import cymetec.hzy.app.R
import cymetec.hzy.app.base.AppBaseActivity
import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.base.BaseActivity
import kotlinx.android.synthetic.main.login_activity_base_select_list.*

/**
 * 基础类选择界面
 */
class BaseSelectListActivity: AppBaseActivity() {

    private var entryType = 0
    private var title = ""

    private  val mList = ArrayList<BaseSelectListFragment>()
    private lateinit var mAdapter: FragmentAdapter
    private lateinit var mFragment: BaseSelectListFragment

    companion object {
        /**
         * Both extras are always put, so a caller that omits them yields entryType 0 and an empty
         * title.
         */
        fun newInstance(mContext: BaseActivity, entryType: Int = 0, title: String = "") {
            mContext.startActivity(Intent(mContext, BaseSelectListActivity::class.java)
                .putExtra("entryType", entryType)
                .putExtra("title", title)
            )
        }
    }

    //错误界面显示的根布局
    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun getLayoutId(): Int {
        return R.layout.login_activity_base_select_list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate so title and entryType already hold their values if the base
        // class builds the view during that call.
        title = intent.getStringExtra("title") ?: ""
        entryType = intent.getIntExtra("entryType", entryType)
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        initData()
        initViewpager()
    }

    private fun initViewpager(){
        // Clearing first keeps a repeated call from adding a second fragment to the page list.
        mList.clear()
        layout_header.setTitle(title)

        mFragment = BaseSelectListFragment.newInstance(entryType)
        mList.add(mFragment)

        viewpager.offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        viewpager.adapter = mAdapter
    }


    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * 初始化数据
     */
    private fun initData(){

    }

}
