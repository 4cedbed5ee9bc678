/*
 * Hosts one login-related fragment in a view pager and resizes the form area around the soft
 * keyboard. onCreate reads the entryType, dealType and title extras that newInstance writes. It
 * can close every other activity before calling super.onCreate. initView starts the keyboard
 * observer, sets up the header and click listeners, and builds the pager, whose single page is
 * chosen by entryType. A posted runnable measures the container and the xieyi_layout block;
 * keyboard callbacks reuse those heights. requestWxLogin sends the account to the server and hands
 * the returned token to LoginUtil.
 */
package cymetec.hzy.app.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import cymetec.hzy.app.MainActivity
import cymetec.hzy.app.R
import cymetec.hzy.app.base.AppBaseActivity
import cymetec.hzy.app.common.XieyiActivity
import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.basbean.LoginInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppManager
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.keyboard.KeyboardHeightProvider
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.setHttpUrlLocal
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.util.weixinLogin
import kotlinx.android.synthetic.main.login_activity_tab_viewpager_login_register.*

/*
    @param entryType
    1 验证码登录
    2 密码登录
    3 注册

    @param dealType
    2 返回登录首页

    @param title  界面标题
* */
class LoginLayoutActivity : AppBaseActivity(), KeyboardHeightProvider.KeyboardHeightObserver {


    // Set from the "entryType" extra. It selects which fragment initViewpager creates; a value
    // matching none of its branches leaves the pager with no pages.
    private var entryType = 0
    // Set from the "dealType" extra. It is only compared against Constant.DEAL_TYPE_TO_FINISH_ALL
    // in onCreate.
    private var dealType = 0
    private var keyboardHeightProvider: KeyboardHeightProvider? = null
    private var isShowKeyboard = false
    // Height of login_parent_layout_parent, captured after the first layout pass. It stays 0 until
    // then, and onKeyboardHeightChanged treats 0 as "not measured yet" and does nothing.
    private var loginHeight = 0
    // Natural height of xieyi_layout, measured together with loginHeight in the runnable posted by
    // initViewType.
    private var xieyiHeight = 0
    private var title = ""

    override fun getLayoutId(): Int {
        return R.layout.login_activity_tab_viewpager_login_register
    }

    override fun getEmptyLayout(): View {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        entryType = intent.getIntExtra("entryType", entryType)
        dealType = intent.getIntExtra("dealType", dealType)
        title = intent.getStringExtra("title") ?: ""
        // This runs before super.onCreate, so the other activities are finished before the base
        // class does any setup for this one.
        if(dealType == Constant.DEAL_TYPE_TO_FINISH_ALL){ //如果从别的界面过来，返回登录首页，就关闭别的界面
            AppManager.finishAllActivity()
        }
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        // The provider started here is closed in onDestroy.
        keyboardHeightProvider = KeyboardHeightProvider(mContext, this)
        keyboardHeightProvider?.start()
        initViewType() //界面不同类型，不同UI
        initViewpager() //viewpager
        initData()
    }

    // The logged height parameter is not used for sizing; the shown case uses
    // AppUtil.getKeyBoardHeight(). For example, with loginHeight 1600, xieyiHeight 200 and a
    // keyboard height of 700, the container becomes 900 while the keyboard is shown and 1400 once
    // it is hidden.
    override fun onKeyboardHeightChanged(isShow: Boolean, height: Int) {
        LogUtil.show("showKeyBoard====isShow:" + isShow + "=====height:" + height, "location")
        isShowKeyboard = isShow
        if (loginHeight != 0) {
            if (isShow) { //软件盘显示
                viewSetLayoutParamsWh(login_parent_layout, LinearLayout.LayoutParams.MATCH_PARENT, loginHeight - AppUtil.getKeyBoardHeight())
            } else { //软件盘消失
                viewSetLayoutParamsWh(login_parent_layout, LinearLayout.LayoutParams.MATCH_PARENT, loginHeight - xieyiHeight)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        keyboardHeightProvider?.close()
        ExecutorObj.destroy()
    }

    // Returns agree_img's selected state only when xieyi_content_layout, xieyi_layout and
    // agree_layout are all visible. If any of them is hidden, the checkbox does not gate anything
    // and the result is true.
    fun isAgreeXieyi(): Boolean{
        if(xieyi_content_layout.visibility == View.VISIBLE){
            if(xieyi_layout.visibility == View.VISIBLE){
                if(agree_layout.visibility == View.VISIBLE){
                    return agree_img.isSelected
                }
            }
        }
        return true
    }

    private fun initViewType() {
        layout_header.visibility = View.VISIBLE
        layout_header.backImg.visibility = View.VISIBLE
        layout_header.setTitle(title)
        layout_header.fabiaoText.text = "本地"
        // These two header buttons appear only when LogUtil.DEBUG is set. They switch the request
        // base URL through setHttpUrlLocal(true/false).
        layout_header.fabiaoText.visibility = if (LogUtil.DEBUG) View.VISIBLE else View.GONE
        layout_header.fabiaoText2.text = "线上"
        layout_header.fabiaoText2.visibility = if (LogUtil.DEBUG) View.VISIBLE else View.GONE
        layout_header.fabiaoText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // AppUtil.isFastClick guards rapid repeated taps, and the same guard is used on
                // the other click listeners.
                if(AppUtil.isFastClick()) return
                mContext.setHttpUrlLocal(true)
                mContext.showToast("使用本地Url")
            }
        })
        layout_header.fabiaoText2.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if(AppUtil.isFastClick()) return
                mContext.setHttpUrlLocal(false)
                mContext.showToast("使用线上Url")
            }
        })

        denglu_tip_layout.visibility = View.GONE

        // Posting defers the measurement until after layout, so the parent's height is non-zero.
        // measure(0, 0) passes UNSPECIFIED specs, which gives xieyi_layout's unconstrained height.
        login_parent_layout_parent.post(object : Runnable {
            override fun run() {
                loginHeight = login_parent_layout_parent.height
                xieyi_layout.measure(0, 0)
                xieyiHeight = xieyi_layout.measuredHeight
                LogUtil.show("login_parent_layout_parent.height:" + loginHeight + " xieyi_layout.height:" + xieyiHeight, "loginHeight")
                // Sets the starting height to the same value used when the keyboard is hidden.
                viewSetLayoutParamsWh(login_parent_layout, LinearLayout.LayoutParams.MATCH_PARENT, loginHeight - xieyiHeight)
            }
        })

        weixin_imgbtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if(AppUtil.isFastClick()) return
                mContext.weixinLogin()
            }
        })

        yonghuxieyi.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if(AppUtil.isFastClick()) return
                XieyiActivity.newInstance(mContext, 1, getString(R.string.yonghu_xieyi_str_title))
            }
        })
        yinsizhengce.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if(AppUtil.isFastClick()) return
                XieyiActivity.newInstance(mContext, 2, getString(R.string.yinsi_zhengce_str_title))
            }
        })

        // Starts unchecked; each tap on agree_layout flips it, and isAgreeXieyi reads it.
        agree_img.isSelected = false
        agree_layout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                agree_img.isSelected = !agree_img.isSelected
            }
        })
    }

    private val mList: ArrayList<BaseFragment> = ArrayList()
    private lateinit var mAdapter: FragmentAdapter

    private fun initViewpager() {
        // Clearing first keeps a repeated call from adding a second fragment.
        mList.clear()
        when(entryType){
            Constant.ENTRY_TYPE_LOGIN_BY_CODE ->{
                xieyi_content_layout.visibility = View.VISIBLE
                val loginFragment = LoginFragmentByCode.newInstance(entryType)
                mList.add(loginFragment)
            }
            Constant.ENTRY_TYPE_LOGIN_BY_PWD ->{
                xieyi_content_layout.visibility = View.VISIBLE
                val loginFragment = LoginFragmentByPwd.newInstance(entryType)
                mList.add(loginFragment)
            }
            Constant.ENTRY_TYPE_REGISTER ->{
                xieyi_content_layout.visibility = View.VISIBLE
                val fragment = LoginFragmentByRegister.newInstance(entryType)
                mList.add(fragment)
            }
        }

        // Setting the limit to the list size keeps every page alive; with one fragment this is 1.
        viewpager.offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        viewpager.adapter = mAdapter
    }

    // Shows the loading dialog and calls the weixinLogin API. On success the token is stored, then
    // the flow branches. An empty phone opens LoginDealActivity in bind-phone mode; otherwise
    // LoginUtil.dealLoginData continues the login. A response with null data only hides the
    // dialog.
    override fun requestWxLogin(platformAccount: String, name: String, url: String) {
        showDialogLoading(true)
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().weixinLogin(platformAccount, name, url), mContext , this, object : HttpObserver<LoginInfoBean>(mContext){
            override fun next(t: BaseResponse<LoginInfoBean>) {
                showDialogLoading(false)
                t.data?.let {
                    LoginUtil.setLoginInfo(mContext, it.token)
                    if(it.phone.isNullOrEmpty()){ //没有手机号，走绑定手机号流程
                        LoginDealActivity.newInstance(mContext, getString(R.string.bind_phone_str), Constant.ENTRY_TYPE_BIND_PHONE, Constant.DEAL_TYPE_TO_NORMAL)
                    }else{ //直接走登录流程
                        LoginUtil.dealLoginData(mContext, it.token)
                    }
                }
            }

            // On failure the dialog is hidden and the server's error text is shown as a toast.
            override fun error(errorInfo: String) {
                showDialogLoading(false)
                mContext.showToast(errorInfo)
            }

        })

    }

    private fun loginTemp(){
        MainActivity.newInstance(mContext)
    }

    private fun initData() {}

    companion object {
        /**
         * The extra keys must match those read in onCreate. If title is omitted, the header
         * receives an empty title.
         */
        fun newInstance(mContext: Context, entryType: Int, dealType: Int, title: String ="") {
            mContext.startActivity(Intent(mContext, LoginLayoutActivity::class.java).putExtra("entryType", entryType).putExtra("dealType", dealType).putExtra("title", title))
        }
    }

}
