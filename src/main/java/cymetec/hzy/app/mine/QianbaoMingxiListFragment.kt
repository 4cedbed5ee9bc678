/*
 * List page that builds its views lazily. The root layout is set up when the fragment is created
 * while visible, or otherwise on its first setUserVisibleHint(true). Once set up, initView wires
 * the refresh layout to the recycler, and initData shows the empty-data view. newInstance stores
 * entryType in the fragment arguments.
 */
package cymetec.hzy.app.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cymetec.hzy.app.R

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.view.headerrecycler.HeaderRecyclerView

/**
 * 余额明细列表
 * 接口(API)中没有余额明细的请求，列表只显示无数据
 */
class QianbaoMingxiListFragment : BaseFragment() {

    companion object {
        fun newInstance(entryType: Int): QianbaoMingxiListFragment {
            val fragment = QianbaoMingxiListFragment()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getEmptyLayout(): View {
        return mView.findViewById(R.id.srl)
    }

    override fun getLayoutId(): Int {
        return R.layout.common_fragment_recycler_srl
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()) return
        // Hint changes that arrive before isInitView() is true are ignored. The isInitRoot() check
        // stops a page that is already set up from being set up again when it becomes visible more
        // than once.
        if (isVisibleToUser && !isInitRoot()) {
            initRootLayout()
        }
    }

    override fun initView(mView: View) {
        ViewUtil.initSrlRecycler(mView.findViewById<SmartRefreshLayout>(R.id.srl), mView.findViewById<HeaderRecyclerView>(R.id.recycler_view), false)
    }

    override fun initData() {
        showEmptyNoDataView()
    }
}
