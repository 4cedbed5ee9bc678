/*
 * Hosts one account page in a ViewPager under a header titled from the title extra. The page is
 * picked by the entryType extra from ENTRY_TYPE_UPDATE_PWD, the two bind-phone types and
 * ENTRY_TYPE_SET_PAY_PWD. newInstance puts title, entryType and dealType into the Intent, and
 * onCreate reads them before the base setup. For DEAL_TYPE_TO_FINISH_ALL, onCreate first finishes
 * the activities AppManager tracks. initView applies the immersive header and then builds the
 * pager.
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
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.util.AppManager
import hzy.app.networklibrary.util.AppUtil

import kotlinx.android.synthetic.main.login_activity_login_deal.*

/*
    @param entryType
    4 设置(重设)密码
    5 绑定手机号
    6 更换绑定手机号
    7 设置支付密码

    @param dealType
    2 关闭其他界面
* */
class LoginDealActivity : AppBaseActivity() {

    private var entryType = 0
    private var dealType = 0
    private var title = ""

    companion object {
        fun newInstance(mContext: Context, title: String, entryType: Int, dealType: Int) {
            mContext.startActivity(
                Intent(mContext, LoginDealActivity::class.java)
                    .putExtra("title", title)
                    .putExtra("entryType", entryType)
                    .putExtra("dealType", dealType)
            )
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.login_activity_login_deal
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // These fields are read before super.onCreate, so they are in place for the base class's
        // setup. Absent extras leave 0 and an empty title.
        entryType = intent.getIntExtra("entryType", entryType)
        dealType = intent.getIntExtra("dealType", dealType)
        title = intent.getStringExtra("title") ?: ""
        if (dealType == Constant.DEAL_TYPE_TO_FINISH_ALL) {
            AppManager.finishAllActivity()
        }
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        AppUtil.setFullScreenAndMarginImmersion(immersionBar(), mContext, layout_header, true, mContext.isDefaultSelector())
        layout_header.setTitle(title)
        initViewpager()
    }

    private val mList: ArrayList<BaseFragment> = ArrayList()

    private fun initViewpager() {
        mList.clear()
        when (entryType) {
            Constant.ENTRY_TYPE_UPDATE_PWD -> mList.add(LoginFragmentByUpdatePwd.newInstance(entryType))
            // Both bind-phone types share one fragment, which receives the entry type so it can
            // tell them apart.
            Constant.ENTRY_TYPE_BIND_PHONE, Constant.ENTRY_TYPE_BIND_PHONE_UPDATE -> mList.add(LoginFragmentByBindPhone.newInstance(entryType))
            Constant.ENTRY_TYPE_SET_PAY_PWD -> mList.add(LoginFragmentByPayPwd.newInstance(entryType))
        }
        // Any entry type not listed above leaves the pager with no pages.
        viewpager.offscreenPageLimit = mList.size
        viewpager.adapter = FragmentAdapter(supportFragmentManager, mList)
    }
}
