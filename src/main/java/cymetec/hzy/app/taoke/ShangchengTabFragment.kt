/*
 * Shows a tab strip and a pager whose pages are built from a category list fetched from the
 * server, with one ShangchengListFragment per category. The view is set up lazily: onCreateView
 * and setUserVisibleHint call initRootLayout only when the fragment is user-visible and the root
 * is not yet set up. initData and retry both show a loading state and then request the categories.
 * When a response with data arrives, mListKind is replaced and initViewpager rebuilds mList and
 * titles in the same order, so page i and tab title i always describe the same category.
 */
package cymetec.hzy.app.taoke

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import cymetec.hzy.app.R

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.view.TextViewApp

import kotlinx.android.synthetic.main.taoke_fragment_shangc_tab.view.*

/**
 * 商城
 * */
class ShangchengTabFragment() : BaseFragment() {

    private var entryType = 0
    // Index of the page opened first; it also decides which custom tab view starts out selected.
    private var position = 0

    private var isFirstResume = true

    override fun getEmptyLayout(): View = mView.findViewById<LinearLayout>(R.id.root_layout_main_shangc)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            position = getInt("position")
            entryType = getInt("entryType")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Setup is deferred when the fragment is not yet visible; setUserVisibleHint then runs it
        // later.
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // A visibility hint can arrive before the view exists, so it is ignored until isInitView
        // is set.
        if (!isInitView) return
        // The !isInitRoot check keeps setup to one run, even if visibility changes many times.
        if (isUserVisible() && !isInitRoot) {
            initRootLayout()
        }
    }

    override fun getLayoutId(): Int = R.layout.taoke_fragment_shangc_tab

    override fun initView(mView: View) {
    }

    override fun initData() {
        showEmptyLoading()
        requestKindList()
    }

    override fun retry() {
        showEmptyLoading()
        requestKindList()
    }

    override fun onResume() {
        super.onResume()
        // Both branches clear isFirstResume; nothing else is done on resume in this fragment.
        if (!isInitRoot) {
            isFirstResume = false
            return
        }
        isFirstResume = false
    }

    override fun clickBottomRefresh() {
        if (!isInitRoot) return
    }

    private fun initViewpager() {
        mView.viewpager_main_shangc.isDisallowSlide = false
        // The lists are cleared before rebuilding, so a second response (for example after retry)
        // replaces pages instead of appending duplicates.
        mList.clear()
        titles.clear()
        mListKind.forEach {
            titles.add(it.name)
            val frag = ShangchengListFragment.newInstance(0, it.id)
            mList.add(frag)
        }
        // The limit equals the page count, so every category page stays alive instead of being
        // recreated on swipe.
        mView.viewpager_main_shangc.offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(childFragmentManager, mList, titles)
        mView.viewpager_main_shangc.adapter = mAdapter
        // ViewPager clamps an out-of-range index; with 3 categories and position 5, the last page
        // is shown.
        mView.viewpager_main_shangc.setCurrentItem(position, false)
        mView.tab_layout_main_shangc.setupWithViewPager(mView.viewpager_main_shangc)
        for (i in 0 until mList.size) {
            // The loop stops at the first missing tab instead of failing on a null tab.
            val tab = mView.tab_layout_main_shangc.getTabAt(i) ?: break
            val view = LayoutInflater.from(mContext).inflate(R.layout.taoke_item_shangc_tab_layout, null)
            tab.customView = view
            val mTvTab = view.findViewById<TextViewApp>(R.id.tab_text)
            mTvTab.text = titles[i]
            view.isSelected = i == position
        }
    }

    private var mAdapter: FragmentAdapter? = null
    private val mList: ArrayList<BaseFragment> = ArrayList()
    private val titles: ArrayList<String> = ArrayList()
    private var mListKind: ArrayList<KindInfoBean> = ArrayList()
    /**获取分类列表*/
    private fun requestKindList() {
        BaseRequestUtil.requestApiList(BaseRequestUtil.getHttpApi().kindListShangcheng(), mContext,
                this, object : HttpObserver<List<KindInfoBean>>(mContext) {
            override fun next(t: BaseResponse<List<KindInfoBean>>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@ShangchengTabFragment, null)
                // Null data leaves the current categories and pager unchanged; nextInfoCommon
                // above has already run either way.
                t.data?.let {
                    val list = it as MutableList<KindInfoBean>
                    mListKind.clear()
                    mListKind.addAll(list)
                    initViewpager()
                }
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@ShangchengTabFragment, errorInfo, null)
            }
        })
    }

    companion object {
        /**
         * The bundle keys must match the ones read in onCreate.
         */
        fun newInstance(entryType: Int = 0, position: Int = 0) = ShangchengTabFragment().apply {
            arguments = Bundle().apply {
                putInt("position", position)
                putInt("entryType", entryType)
            }
        }
    }
}
