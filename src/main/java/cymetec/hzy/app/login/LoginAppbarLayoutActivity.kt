/*
 * Hosts one login or registration page, chosen by the entryType extra, in a ViewPager under a
 * header titled from the title extra. newInstance packs entryType, dealType and title into the
 * Intent, and onCreate reads them back before the base setup runs. For dealType
 * DEAL_TYPE_TO_FINISH_ALL, onCreate first finishes the activities AppManager tracks. initView
 * wires the two agreement links and the agreement checkbox, whose state isAgreeXieyi reports, and
 * then builds the pager.
 */
package cymetec.hzy.app.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import cymetec.hzy.app.R
import cymetec.hzy.app.base.AppBaseActivity
import cymetec.hzy.app.common.XieyiActivity

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.util.AppManager
import hzy.app.networklibrary.util.AppUtil

import kotlinx.android.synthetic.main.login_activity_tab_viewpager_login_register.*

/*
    登录界面，须勾选同意协议
    @param entryType
    1 验证码登录
    2 密码登录
    3 注册

    @param dealType
    2 关闭其他界面
* */
class LoginAppbarLayoutActivity : AppBaseActivity() {

    private var entryType = 0
    private var dealType = 0
    private var title = ""

    companion object {
        fun newInstance(mContext: Context, entryType: Int, dealType: Int, title: String = "") {
            mContext.startActivity(
                Intent(mContext, LoginAppbarLayoutActivity::class.java)
                    .putExtra("entryType", entryType)
                    .putExtra("dealType", dealType)
                    .putExtra("title", title)
            )
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.login_activity_tab_viewpager_login_register
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Extras are read before super.onCreate, so entryType, dealType and title are set before
        // the base class starts its own setup. A missing extra keeps 0, and a missing title
        // becomes an empty string.
        entryType = intent.getIntExtra("entryType", entryType)
        dealType = intent.getIntExtra("dealType", dealType)
        title = intent.getStringExtra("title") ?: ""
        if (dealType == Constant.DEAL_TYPE_TO_FINISH_ALL) {
            AppManager.finishAllActivity()
        }
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        layout_header.setTitle(title)
        denglu_tip_layout.visibility = View.GONE
        xieyi_content_layout.visibility = View.VISIBLE
        // Each link ignores rapid repeat taps and opens XieyiActivity with a title from a string
        // resource: type 1 here and 2 for the link below.
        yonghuxieyi.setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            XieyiActivity.newInstance(mContext, 1, getString(R.string.yonghu_xieyi_str_title))
        }
        yinsizhengce.setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            XieyiActivity.newInstance(mContext, 2, getString(R.string.yinsi_zhengce_str_title))
        }
        // The checkbox starts unchecked each time the view is built. A tap anywhere on
        // agree_layout flips its selected state, which is what isAgreeXieyi returns.
        agree_img.isSelected = false
        agree_layout.setOnClickListener {
            agree_img.isSelected = !agree_img.isSelected
        }
        initViewpager()
    }

    fun isAgreeXieyi(): Boolean {
        return agree_img.isSelected
    }

    private val mList: ArrayList<BaseFragment> = ArrayList()

    private fun initViewpager() {
        mList.clear()
        // Each known entry type adds exactly one fragment. Any other value, such as the default 0,
        // leaves both the list and the pager empty.
        when (entryType) {
            Constant.ENTRY_TYPE_LOGIN_BY_CODE -> mList.add(LoginFragmentByCode.newInstance(entryType))
            Constant.ENTRY_TYPE_LOGIN_BY_PWD -> mList.add(LoginFragmentByPwd.newInstance(entryType))
            Constant.ENTRY_TYPE_REGISTER -> mList.add(LoginFragmentByRegister.newInstance(entryType))
        }
        // The limit follows the page count, so every page stays loaded.
        viewpager.offscreenPageLimit = mList.size
        viewpager.adapter = FragmentAdapter(supportFragmentManager, mList)
    }
}
