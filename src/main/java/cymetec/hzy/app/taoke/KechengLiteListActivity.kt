/*
 * Hosts one KechengLiteListFragment in a view pager and puts a select/cancel toggle in the header.
 * newInstance starts the activity with title, entryType and objectId extras. onCreate copies those
 * extras into fields, and initView uses them to build the header and the fragment. The header
 * button's text is the only record of selection mode. A tap flips the text and then calls
 * notifyData on the fragment.
 */
package cymetec.hzy.app.taoke

import android.content.Intent
import android.os.Bundle
import android.view.View

import cymetec.hzy.app.R
import cymetec.hzy.app.base.AppBaseActivity
import cymetec.hzy.app.util.isNoLoginToLogin

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.showToast

import kotlinx.android.synthetic.main.common_activity_viewpager.*

class KechengLiteListActivity : AppBaseActivity() {

    companion object {
        /**
         * The activity starts only when isNoLoginToLogin returns true. The title defaults to
         * "我的缓存" and objectId defaults to 0.
         */
        fun newInstance(mContext: BaseActivity, entryType: Int, objectId: Int = 0, title: String = "我的缓存") {
            if (mContext.isNoLoginToLogin()) {
                mContext.startActivity(
                    Intent(mContext, KechengLiteListActivity::class.java)
                        .putExtra("title", title)
                        .putExtra("entryType", entryType)
                        .putExtra("objectId", objectId)
                )
            }
        }
    }

    private var title: String = ""
    private var entryType = 0
    private var objectId = 0
    private lateinit var  mFragment: KechengLiteListFragment
    private lateinit var mAdapter: FragmentAdapter
    private val mList = ArrayList<KechengLiteListFragment>()

    override fun getEmptyLayout(): View? {
        return root_layout
    }

    override fun getLayoutId() = R.layout.common_activity_viewpager

    override fun onCreate(savedInstanceState: Bundle?) {
        // The extras are read before super.onCreate, so the fields are set before the base class
        // runs. An int extra that is missing keeps the field's current value of 0.
        title = intent.getStringExtra("title") ?: ""
        entryType = intent.getIntExtra("entryType", entryType)
        objectId = intent.getIntExtra("objectId", objectId)
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    // The header button reads "取消" while selection mode is active
    fun isSelecting():Boolean{
        // Any change to the button labels must also change this comparison and resetSelect.
        return layout_header.fabiaoText.text.toString() == "取消"
    }

    fun resetSelect(){
        layout_header.fabiaoText.text = "选择"
    }
    
    private fun isFromKechengList() = entryType == KechengLiteListFragment.ENTRY_TYPE_KECHENG_LIST

    private fun isFromZhangjieList() = entryType == KechengLiteListFragment.ENTRY_TYPE_KECHENG_ZHANGJIE_LIST

    override fun initView() {
        AppUtil.setFullScreenAndMarginImmersion(immersionBar(), mContext, layout_header, true, mContext.isDefaultSelector())
        layout_header.setTitle(title)
        layout_header.fabiaoText.text = "选择"
        // The button is shown only for the chapter-list entry type.
        layout_header.fabiaoText.visibility = if (isFromZhangjieList()) View.VISIBLE else View.GONE
        layout_header.fabiaoText.setOnClickListener {
            // initViewpager must assign mFragment before this listener runs. With an empty list, a
            // tap shows a toast and leaves the selection state as it was.
            if (mFragment.getList().isEmpty()) {
                mContext.showToast("暂无缓存")
                return@setOnClickListener
            }
            if (isSelecting()) {
                layout_header.fabiaoText.text = "选择"
            } else {
                layout_header.fabiaoText.text = "取消"
            }
            // The fragment is refreshed after the text flips, so it sees the new label.
            mFragment.notifyData()
        }

        initViewpager()

        initData()
    }

    private fun initViewpager() {
        mList.clear()
        mFragment = KechengLiteListFragment.newInstance(entryType, objectId)
        mList.add(mFragment)

        // The page limit equals the list size, which is 1.
        viewpager.offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        viewpager.adapter = mAdapter
    }

    private fun initData() {
    }
}
