/*
 * Builds the top-level page: a status-bar spacer, a banner carousel and a two-page pager holding
 * an activity list and ShangchengTabFragment. initView sizes the spacer, banner and toolbar and
 * builds the pager at once, so the pages do not wait for the network; initData only fetches banner
 * items. initViewDataBanner shows or hides the banner, fills it and sends clicks to a detail
 * screen chosen by jump type. Banner auto-scroll follows the lifecycle: it is cancelled in onPause
 * and onDestroy and restarted in onResume, except on the first resume. Each lifecycle hook does
 * nothing until isInitRoot is set.
 */
package cymetec.hzy.app.taoke

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import cymetec.hzy.app.R
import cymetec.hzy.app.good.GoodInfoActivity

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginLinear
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.view.LayoutBanner

import kotlinx.android.synthetic.main.taoke_fragment_taoke_tab.view.*

/**
 * 淘客主页
 * */
class TaokeTabFragment() : BaseFragment() {

    private var entryType = 0
    private var position = 0

    private var isFirstResume = true

    override fun getEmptyLayout(): View = mView.findViewById<LinearLayout>(R.id.root_layout_main_taoke)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            position = getInt("position")
            entryType = getInt("entryType")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView) return
        if (isUserVisible() && !isInitRoot) {
            initRootLayout()
        }
    }

    override fun getLayoutId(): Int = R.layout.taoke_fragment_taoke_tab

    override fun initView(mView: View) {
        // The spacer gets a top margin equal to the status-bar height, pushing the content below
        // the status bar.
        mView.view_temp_taoke.viewSetLayoutParamsMarginLinear(0, AppUtil.getStatusHeight(mContext), 0, 0)
        // The banner is the screen width minus a 12dp margin on each side; on a 1080px screen
        // where dp2px(12f) is 36, the width is 1080 - 72 = 1008px.
        widthBanner = AppUtil.getDisplayW() - AppUtil.dp2px(12f) * 2
        heightBanner = AppUtil.dp2px(132f)
        mView.layout_banner_taoke.viewSetLayoutParamsWh(widthBanner, heightBanner)
        // Toolbar takes the measured height of the tab bar once it is laid out
        mView.tab_layout_parent.post {
            mView.toolbar.viewSetLayoutParamsWh(ViewGroup.LayoutParams.MATCH_PARENT, mView.tab_layout_parent.height)
        }
        // The pager is built here, not after a request, so both tabs show even if the banner
        // request fails.
        initViewpager()
    }

    override fun initData() {
        requestBanner()
    }

    /**获取banner*/
    private fun requestBanner() {
        BaseRequestUtil.requestApiList(BaseRequestUtil.getHttpApi().bannerList(Constant.BANNER_TYPE_TAOKE_TOP),
                mContext, this, object : HttpObserver<List<KindInfoBean>>(mContext) {
            override fun next(t: BaseResponse<List<KindInfoBean>>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@TaokeTabFragment, null, 1)
                t.data?.let {
                    initViewDataBanner(it)
                }
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@TaokeTabFragment, errorInfo, null, 1)
            }
        })
    }

    /**
     * banner 数据展示
     * */
    private fun initViewDataBanner(list: List<KindInfoBean>) {
        // An empty list hides the banner, but it is still passed to initViewTop below.
        if (list.isNotEmpty()) {
            mView.layout_banner_taoke.visibility = View.VISIBLE
        } else {
            mView.layout_banner_taoke.visibility = View.GONE
        }
        // The same list object is refilled in place, so the banner always receives mListBanner.
        mListBanner.run {
            clear()
            addAll(list)
        }
        mView.layout_banner_taoke.initViewTop(mContext, mListBanner, widthBanner, heightBanner,
                object : LayoutBanner.BannerClickListener {
                    override fun bannerClick(info: KindInfoBean, position: Int, view: View) {
                        // A click does nothing unless isJump is nonzero and objectId is positive;
                        // a jump type not listed below also does nothing, since the when has no
                        // else branch.
                        if (info.isJump != 0 && info.objectId > 0) { //跳转类型1 跳转
                            when (info.jumpUrlType) {
                                Constant.JUMP_TYPE_KECHENG -> KechengInfoActivity.newInstance(mContext, KechengInfoActivity.ENTRY_TYPE_NORMAL, info.objectId)
                                Constant.JUMP_TYPE_HUODONG -> HuodongInfoActivity.newInstance(mContext, info.objectId, "")
                              Constant.JUMP_TYPE_SHIWUSHANGPIN -> GoodInfoActivity.newInstance(mContext,info.objectId)
                            }
                        }
                    }
                }, true, AppUtil.dp2px(10f), true, true)
    }

    private val mListBanner: ArrayList<KindInfoBean> = ArrayList()
    // widthBanner and heightBanner are set in initView and reused when banner data arrives, so the
    // carousel gets the same size as its layout.
    private var widthBanner = 0
    private var heightBanner = 0

    override fun onResume() {
        super.onResume()
        if (!isInitRoot) {
            isFirstResume = false
            return
        }
        // The first resume skips the restart; later resumes restart the scrolling that onPause
        // cancelled.
        if (!isFirstResume) {
            mView.layout_banner_taoke.postRunnable()
        }
        isFirstResume = false
    }

    override fun onPause() {
        super.onPause()
        if (!isInitRoot) return
        // Auto-scroll stops while the fragment is paused, so it does not keep running in the
        // background.
        mView.layout_banner_taoke.cancelRunnable()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (!isInitRoot) return
        // The runnable is cancelled again on destroy, so no pending banner callback outlives the
        // fragment.
        mView.layout_banner_taoke.cancelRunnable()
    }

    override fun clickBottomRefresh() {
        if (!isInitRoot) return
    }

    private fun initViewpager() {
        mView.viewpager_main_taoke.isDisallowSlide = false
        mList.clear()
        // The title order must match the order in which fragments are added to mList below.
        val titles = ArrayList<String>().apply {
            add("活动")
            add("商城")
        }
        mList.add(HuodongListFragment.newInstance(0))
        mList.add(ShangchengTabFragment.newInstance())
        // With two pages the limit is 2, so both the activity list and the store tab stay alive
        // while switching.
        mView.viewpager_main_taoke.offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(childFragmentManager, mList, titles)
        mView.viewpager_main_taoke.adapter = mAdapter
        // The position from the arguments picks the start page; ViewPager clamps values outside
        // 0..1.
        mView.viewpager_main_taoke.setCurrentItem(position, false)
        mView.tab_layout_main_taoke.setupWithViewPager(mView.viewpager_main_taoke)
    }

    private var mAdapter: FragmentAdapter? = null
    private val mList: ArrayList<BaseFragment> = ArrayList()

    companion object {
        // The bundle keys must match the ones read in onCreate.
        fun newInstance(entryType: Int = 0, position: Int = 0) = TaokeTabFragment().apply {
            arguments = Bundle().apply {
                putInt("position", position)
                putInt("entryType", entryType)
            }
        }
    }
}
