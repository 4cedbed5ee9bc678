/*
 * Login, password-login and registration screen that hosts a single fragment in a ViewPager,
 * picked from the entryType extra, plus WeChat login, links to the user agreement and privacy
 * policy, and an agreement checkbox. initView starts the keyboard height watcher, then builds the
 * header and listeners, then the pager. A post-layout callback records loginHeight and
 * xieyiHeight. Until it runs, loginHeight stays 0 and keyboard events do not resize
 * login_parent_layout. WeChat results come back through requestWxLogin, which saves the token and
 * either opens phone binding or finishes the login.
 */
package cymetec.hzy.app.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.viewpager.widget.ViewPager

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
import hzy.app.networklibrary.util.setHttpUrlLocal
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.util.weixinLogin
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp

class LoginLayoutTaskActivity : AppBaseActivity(), KeyboardHeightProvider.KeyboardHeightObserver {

    companion object {
        /**
         * Starts the screen with entryType (which form to show), dealType (whether to close all
         * other activities first) and the header title, which defaults to empty.
         */
        fun newInstance(mContext: Context, entryType: Int, dealType: Int, title: String = "") {
            val intent = Intent(mContext, LoginLayoutTaskActivity::class.java).putExtra("entryType", entryType)
                    .putExtra("dealType", dealType).putExtra("title", title)
            if (mContext !is Activity) {
                //如果不是activity启动，会报错
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            mContext.startActivity(intent)
        }
    }

    /**
     * Created in initView and closed in onDestroy; nullable so onDestroy can skip it if initView
     * never ran.
     */
    private var keyboardHeightProvider: KeyboardHeightProvider? = null
    private var isShowKeyboard = false
    /**
     * Full height of login_parent_layout_parent, read after the first layout; 0 means not yet
     * measured.
     */
    private var loginHeight = 0
    /**
     * Natural height of xieyi_layout, subtracted from loginHeight while the keyboard is hidden.
     */
    private var xieyiHeight = 0
    private var title = ""

    override fun getEmptyLayout(): View {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    private var entryType = 0
    private var dealType = 0
    override fun getLayoutId(): Int = R.layout.login_activity_tab_viewpager_login_register

    override fun onCreate(savedInstanceState: Bundle?) {
        // The current value 0 is the default, so a missing extra leaves entryType and dealType at
        // 0.
        entryType = intent.getIntExtra("entryType", entryType)
        dealType = intent.getIntExtra("dealType", dealType)
        title = intent.getStringExtra("title") ?: ""
        // Clears the activity stack before the base class's onCreate runs.
        if (dealType == Constant.DEAL_TYPE_TO_FINISH_ALL) {
            AppManager.finishAllActivity()
        }
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()

    }

    override fun initView() {
        // start() is called at once so keyboard changes are reported from the first layout on.
        keyboardHeightProvider = KeyboardHeightProvider(mContext, this)
                .apply {
                    start()
                }

        // The header and listeners are set up before the pager, and the height measurement posted
        // inside initViewType runs only after layout.
        initViewType()
        initViewpager()

        initData()

    }

    /**
     * Resizes the login area around the keyboard. With loginHeight 1200 and a keyboard height of
     * 500 from AppUtil, the area is 700 while the keyboard is shown. With xieyiHeight 150, it is
     * 1050 once the keyboard is hidden. The height argument is only logged.
     */
    override fun onKeyboardHeightChanged(isShow: Boolean, height: Int) {
        LogUtil.show("showKeyBoard====isShow:$isShow=====height:$height", "location")
        isShowKeyboard = isShow
        if (loginHeight != 0) {
            if (isShow) {
                findViewById<LinearLayout>(R.id.login_parent_layout).run {
                    viewSetLayoutParamsWh(this, ViewGroup.LayoutParams.MATCH_PARENT,loginHeight - AppUtil.getKeyBoardHeight())
                }
            } else {
                findViewById<LinearLayout>(R.id.login_parent_layout).run {
                    viewSetLayoutParamsWh(this, ViewGroup.LayoutParams.MATCH_PARENT, loginHeight - xieyiHeight)
                }
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Releases the keyboard watcher started in initView, and ExecutorObj is shut down with the
        // screen.
        keyboardHeightProvider?.close()

        ExecutorObj.destroy()
    }

    /**
     * Reads the checkbox only when the agreement block and both of its containers are visible. If
     * any is hidden, the agreement is treated as accepted and true is returned.
     */
    fun isAgreeXieyi(): Boolean {
        if (findViewById<LinearLayout>(R.id.xieyi_content_layout).visibility == View.VISIBLE
                && findViewById<LinearLayout>(R.id.xieyi_layout).visibility == View.VISIBLE
                && findViewById<FrameLayout>(R.id.agree_layout).visibility == View.VISIBLE) {
            return findViewById<ImageView>(R.id.agree_img).isSelected
        }
        return true
    }


    private fun initViewType() {
        findViewById<LayoutHeader>(R.id.layout_header).run {
            visibility = View.VISIBLE
        }
        findViewById<LayoutHeader>(R.id.layout_header).backImg.visibility = View.VISIBLE
        findViewById<LayoutHeader>(R.id.layout_header).setTitle(title)
        findViewById<LayoutHeader>(R.id.layout_header).fabiaoText.run {
            // The two header buttons are shown only in debug builds; they switch requests between
            // the local and the online base URL.
            text = "本地"
            visibility = if (LogUtil.DEBUG) View.VISIBLE else View.GONE
        }
        findViewById<LayoutHeader>(R.id.layout_header).fabiaoText2.run {
            text = "线上"
            visibility = if (LogUtil.DEBUG) View.VISIBLE else View.GONE
        }
        findViewById<LayoutHeader>(R.id.layout_header).fabiaoText.setOnClickListener {
            // isFastClick drops rapid repeat taps so the URL switch and toast don't fire twice.
            if (AppUtil.isFastClick()) return@setOnClickListener
            mContext.setHttpUrlLocal(true)
            mContext.showToast("使用本地Url")
        }
        findViewById<LayoutHeader>(R.id.layout_header).fabiaoText2.setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            mContext.setHttpUrlLocal(false)
            mContext.showToast("使用线上Url")
        }

        findViewById<LinearLayout>(R.id.denglu_tip_layout).visibility = View.GONE
        // post defers the read until the view has been laid out; before that, height would be 0.
        findViewById<LinearLayout>(R.id.login_parent_layout_parent).post {
            loginHeight = findViewById<LinearLayout>(R.id.login_parent_layout_parent).height
            xieyiHeight = let {
                // measure(0, 0) passes unspecified specs, so measuredHeight is the layout's
                // natural height even before it is drawn.
                findViewById<LinearLayout>(R.id.xieyi_layout).measure(0, 0)
                findViewById<LinearLayout>(R.id.xieyi_layout).measuredHeight
            }
            LogUtil.show(
                    "login_parent_layout_parent.height:$loginHeight xieyi_layout.height:$xieyiHeight",
                    "loginHeight"
            )
            // Sets the starting size of the login area, with room left for the agreement block
            // below it.
            viewSetLayoutParamsWh(findViewById<LinearLayout>(R.id.login_parent_layout), ViewGroup.LayoutParams.MATCH_PARENT, loginHeight - xieyiHeight)
        }

        findViewById<ImageView>(R.id.weixin_imgbtn).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            mContext.weixinLogin()
        }

        findViewById<TextViewApp>(R.id.yonghuxieyi).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            XieyiActivity.newInstance(mContext, 1, getString(R.string.yonghu_xieyi_str_title))
        }
        findViewById<TextViewApp>(R.id.yinsizhengce).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            XieyiActivity.newInstance(mContext, 2, getString(R.string.yinsi_zhengce_str_title))
        }
        // Every time the screen opens, the agreement starts unchecked; each tap on agree_layout
        // flips the selected state that isAgreeXieyi reads.
        findViewById<ImageView>(R.id.agree_img).isSelected = false
        findViewById<FrameLayout>(R.id.agree_layout).setOnClickListener {
            findViewById<ImageView>(R.id.agree_img).isSelected = !findViewById<ImageView>(R.id.agree_img).isSelected
        }
    }

    private lateinit var mAdapter: FragmentAdapter
    private val mList: ArrayList<BaseFragment> = ArrayList()
    /**
     * Exactly one fragment is added for each of the three known entry types. Any other entryType
     * leaves the list empty. ViewPager raises an offscreen limit below 1 to its default.
     */
    private fun initViewpager() {
        mList.clear()
        when (entryType) {
            Constant.ENTRY_TYPE_LOGIN_BY_CODE -> {
                // 登录
                findViewById<LinearLayout>(R.id.xieyi_content_layout).visibility = View.VISIBLE
                mList.add(LoginFragmentByCode.newInstance(entryType))
            }
            Constant.ENTRY_TYPE_LOGIN_BY_PWD -> {
                // 登录
                findViewById<LinearLayout>(R.id.xieyi_content_layout).visibility = View.VISIBLE
                mList.add(LoginFragmentByPwd.newInstance(entryType))
            }
            Constant.ENTRY_TYPE_REGISTER -> {
                // 注册
                findViewById<LinearLayout>(R.id.xieyi_content_layout).visibility = View.VISIBLE
                mList.add(LoginFragmentByRegister.newInstance(entryType))
            }
        }

        // The limit equals the page count, so every page stays alive.
        findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        findViewById<ViewPager>(R.id.viewpager).adapter = mAdapter
    }


    /**
     * Sends the WeChat account, name and url to the weixinLogin API, with a loading dialog shown
     * until the reply or the error arrives.
     */
    override fun requestWxLogin(platformAccount: String, name: String, url: String) {
        showDialogLoading(true)
        BaseRequestUtil.requestApiEntity(
                BaseRequestUtil.getHttpApi().weixinLogin(platformAccount, name, url),
                mContext,
                this@LoginLayoutTaskActivity,
                object : HttpObserver<LoginInfoBean>(mContext) {
                    override fun next(t: BaseResponse<LoginInfoBean>) {
                        showDialogLoading(false)
                        // If data is null, the dialog is hidden and nothing else happens.
                        t.data?.let {
                            // The token is stored first, so that the phone-binding screen can make
                            // authenticated requests.
                            LoginUtil.setLoginInfo(mContext, it.token)
                            // An account with no phone number is sent to bind one; otherwise
                            // LoginUtil finishes the login with the same token.
                            if (it.phone.isNullOrEmpty()) {
                                LoginDealActivity.newInstance(mContext, getString(R.string.bind_phone_str), Constant.ENTRY_TYPE_BIND_PHONE, Constant.DEAL_TYPE_TO_NORMAL)
                            } else {
                                LoginUtil.dealLoginData(mContext, it.token)
                            }
                        }
                    }

                    // On failure, the loading dialog is closed and the server's message is shown.
                    override fun error(errorInfo: String) {
                        showDialogLoading(false)
                        mContext.showToast(errorInfo)
                    }
                }
        )
    }


    private fun loginTemp() {
        MainActivity.newInstance(mContext)
    }

    private fun initData() {

    }


}
