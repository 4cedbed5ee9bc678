/*
 * Hosts the app's four main tabs in a non-swiping pager with a custom tab bar, and does app-wide
 * housekeeping on every resume. initView starts the area-list load on a background executor, sets
 * immersion and keyboard mode, reads deep-link data from the launching intent, and then builds the
 * pager. Each onResume clears shared StringUtil and input state, refreshes the logged-in user's
 * info, and re-fetches pay types and a support text into Constant. EventBus handlers refresh user
 * info or jump to the learning tab. The unreadNum setter and the tab jump look up tabs by each
 * fragment's index in mList, so they rely on initViewpager having run.
 */
package cymetec.hzy.app

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.fragment.app.Fragment

import cymetec.hzy.app.base.AppBaseActivity
import cymetec.hzy.app.main.MainFragment
import cymetec.hzy.app.mine.MineFragment
import cymetec.hzy.app.mine.UpdateUserInfoActivity
import cymetec.hzy.app.taoke.TaokeTabFragment
import cymetec.hzy.app.util.isNoLoginToLogin
import cymetec.hzy.app.xuexi.XuexiTabFragment
import cymetec.hzy.app.common.UpdateAppOperateUtil

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.basbean.PaySuccessEvent
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.UpdateUserInfoEvent
import hzy.app.networklibrary.basbean.UpgradeInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.language.MultiLanguageUtils
import hzy.app.networklibrary.util.AppManager
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.OptionData
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.setUserInfo
import hzy.app.networklibrary.util.initAnimator
import hzy.app.networklibrary.util.setInputPhone
import hzy.app.networklibrary.util.setIsQiehuanZhanghao
import hzy.app.networklibrary.view.NoSlideViewPager
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.xtablayout.XTabLayout

import java.util.ArrayList
import java.util.Locale

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jsoup.Jsoup
import org.jsoup.safety.Whitelist

/**
 * 主界面
 */

class MainActivity : AppBaseActivity() {
    /**首页*/
    private var mTabFragment1: MainFragment? = null

    /**淘课*/
    private var mTabFragment2: TaokeTabFragment? = null

    /**学习*/
    private var mTabFragment3: XuexiTabFragment? = null

    /**我的*/
    private var mTabFragment4: MineFragment? = null

    /**
     * Read and cleared by onTabSelected: while true, the next selection skips the tab animation,
     * and every selection resets it to false, so it covers a single selection only.
     */
    private var isAutoSelect = false

    private var isFirstResume = true

    /**
     * Shows the badge on the tab that holds mTabFragment4 when the count is positive. For example,
     * 3 makes it VISIBLE, while 0 or a negative value makes it INVISIBLE, which keeps its layout
     * space. If no tab exists at that index, the value is stored but the badge is left unchanged.
     */
    var unreadNum = 0
        set(value) {
            field = value
            val tab = findViewById<XTabLayout>(R.id.tab_layout_main_act).getTabAt(mList.indexOf(mTabFragment4))
            if (tab != null)
                if (value > 0) {
                    tab.customView?.findViewById<ImageView>(R.id.unread_num_img_tab)?.visibility = View.VISIBLE
                } else {
                    tab.customView?.findViewById<ImageView>(R.id.unread_num_img_tab)?.visibility = View.INVISIBLE
                }
        }

    private var mAdapter: FragmentAdapter? = null

    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always shows the toast.
     */
    private var exitTime = 0L

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun getEmptyLayout(): View {
        return findViewById<FrameLayout>(R.id.root_layout_main_act)
    }


    override fun initView() {
        // The area list is loaded off the main thread. The executor is shut down in onDestroy.
        ExecutorObj.newExecutorService().execute {
            OptionData.getAreaList(mContext)
        }

        // An empty listener still makes the bottom bar clickable, so taps on it are consumed and
        // do not reach views underneath.
        findViewById<FrameLayout>(R.id.bot_layout_main_act).setOnClickListener {  }

        AppUtil.setFullScreenImmersion(immersionBar(), mContext, true, true, R.color.white, false)
        // With ADJUST_NOTHING the keyboard overlays the window instead of resizing it, so the
        // bottom tab bar does not move up when typing.
        mContext.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        initData()
        initViewpager()
    }


    /**
     * A new intent delivered to a running instance is handed straight to the parsers. getIntent is
     * not replaced here, because setIntent is not called.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        LogUtil.show("====onNewIntent=========", "scheme")
        getSchemeData(intent)
        jPush(intent)
    }

    private fun initData() {
        jPush(intent)
        getSchemeData(intent)
    }

    private fun jPush(intent: Intent?) {
        intent?.hasExtra("action")
    }

    /**解析通过链接打开时携带的数据*/
    private fun getSchemeData(intent: Intent?) {
        // With no intent or no data URI, nothing happens. Otherwise each part of the URI is logged
        // under the "scheme" tag before the query parameters are read.
        if (intent == null) {
            return
        }
        val uri = intent.data
        if (uri != null) {
            val scheme = uri.toString()
            LogUtil.show("完整的url信息$scheme", "scheme")
            val scheme_str = uri.scheme
            LogUtil.show("scheme部分$scheme_str", "scheme")
            val host = uri.host
            LogUtil.show("host部分$host", "scheme")
            val port = uri.port
            LogUtil.show("port部分$port", "scheme")
            val authority = uri.authority
            LogUtil.show("authority部分$authority", "scheme")

            val path = uri.path
            LogUtil.show("访问路径$path", "scheme")

            val pathSegments = uri.pathSegments
            // Joins the path segments with "+++" for logging. For example, a path of
            // /course/detail gives "course+++detail", and an empty path leaves it as "".
            var pathSegmentsStr = ""
            pathSegments?.forEach {
                pathSegmentsStr = when {
                    pathSegmentsStr.isEmpty() -> {
                        it
                    }
                    else -> {
                        "$pathSegmentsStr+++$it"
                    }
                }
            }
            LogUtil.show("访问路径pathSegments    $pathSegmentsStr", "scheme")

            val query = uri.query
            LogUtil.show("Query部分    $query", "scheme")
            val id = uri.getQueryParameter("id")
            val type = uri.getQueryParameter("type")
            // Both id and type must be present and non-empty; a link carrying only one of them is
            // ignored after logging.
            if (!id.isNullOrEmpty() && !type.isNullOrEmpty()) {
                LogUtil.show("获取指定参数值id    $id", "scheme")
                LogUtil.show("获取指定参数值type    $type", "scheme")
                when (type) {
                    "0" -> {
                        try {
                            id.toInt()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    "1" -> {
                        try {
                            id.toInt()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        ExecutorObj.destroy()
    }

    /**
     * Runs on every return to this screen. It resets the shared StringUtil fields, the stored
     * input phone and the switch-account flag, so that state from other screens does not carry
     * over. It then re-requests user info and configuration.
     */
    override fun onResume() {
        super.onResume()
        StringUtil.setIsKuaipai(false)
        StringUtil.vodActionId = 0
        StringUtil.vodMusicId = 0
        StringUtil.vodTopicId = 0
        StringUtil.vodTopicName = ""
        mContext.setInputPhone("")
        mContext.setIsQiehuanZhanghao(false)
        loginIM()
        updateUserRegistrationID()
        requestUserInfo()
        isFirstResume = false
        requestConfig()

    }


    /**请求公共配置*/
    private fun requestConfig() {
        //获取支付方式
        BaseRequestUtil.requestApiList(BaseRequestUtil.getHttpApi().getPayType(), mContext, mContext, object : HttpObserver<List<KindInfoBean>>(mContext) {
            override fun next(t: BaseResponse<List<KindInfoBean>>) {
                // Names are matched by substring in order: a name containing "微信" sets
                // ZHIFU_TYPE_WX before "支付" is checked. Names matching neither, or an empty list,
                // leave both constants as they were.
                t.data.takeIf { !it.isNullOrEmpty() }?.let {
                    for (sub in it) {
                        sub.name?.takeIf { !it.isNullOrEmpty() }?.let {
                            if (it.contains("微信")) {
                                Constant.ZHIFU_TYPE_WX = sub.id
                            } else if (it.contains("支付")) {
                                Constant.ZHIFU_TYPE_ZFB = sub.id
                            }
                        }
                    }
                }
            }

            override fun error(errorInfo: String) {
            }
        })

        // The response is passed through Jsoup.clean with Whitelist.none(), which strips every tag
        // and keeps only the text. For example, "<p>400</p>" is stored as "400". An empty or null
        // response leaves KEFU_PHONE unchanged.
        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().getXieyi(4), mContext, mContext, object : HttpObserver<String>(mContext) {
            override fun next(t: BaseResponse<String>) {
                t.data.takeIf { !it.isNullOrEmpty() }?.let {
                    Constant.KEFU_PHONE = Jsoup.clean(it, Whitelist.none())
                }

            }

            override fun error(errorInfo: String) {
            }
        })
    }

    /**
     * Runs before super.onCreate, and only on a fresh creation. When the activity is being
     * restored from saved state, the activity stack is left alone.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        if(savedInstanceState==null){
            AppManager.finishAllActivity()
        }


        super.onCreate(savedInstanceState)
    }


    /**未设置过语言时跟随系统语言，否则按应用当前语言（中文、英语、韩语）切换，都不是时跟随系统语言*/
    private fun setLanguage() {
        val localeApp= MultiLanguageUtils.getAppLocale(applicationContext)
        val spLanguage = MultiLanguageUtils.getAppSpLanguage(applicationContext)
        LogUtil.show("==localeApp.language:${localeApp.language}==localeApp.country:${localeApp.country}===spLanguage：$spLanguage","localeApp")
        if (spLanguage.isNullOrEmpty()) {
            val locale = MultiLanguageUtils.getSystemLanguage()[0]
            val systemLanguage = locale.language
            val country = locale.country
            LogUtil.show("==getSystemLanguage.language:${systemLanguage}==getSystemLanguage.country:${country}===spLanguage：$spLanguage","localeApp")

            MultiLanguageUtils.changeLanguage(applicationContext, systemLanguage,
                    country)
            MultiLanguageUtils.changeLanguage(applicationContext, null, null)
        } else {
            when {
                localeApp.language.takeIf { !it.isNullOrEmpty() }?.contains("zh", true) == true -> {
                    MultiLanguageUtils.changeLanguage(applicationContext, Locale.CHINESE.language, Locale.CHINESE.country)
                }
                localeApp.language.takeIf { !it.isNullOrEmpty() }?.contains("en", true) == true -> {
                    MultiLanguageUtils.changeLanguage(applicationContext, Locale.ENGLISH.language, Locale.ENGLISH.country)
                }
                localeApp.language.takeIf { !it.isNullOrEmpty() }?.contains("ko", true) == true -> {
                    MultiLanguageUtils.changeLanguage(applicationContext, Locale.KOREAN.language, Locale.KOREAN.country)
                }
                else -> {
                    val locale = MultiLanguageUtils.getSystemLanguage()[0]
                    val systemLanguage = locale.language
                    val country = locale.country
                    MultiLanguageUtils.changeLanguage(applicationContext, systemLanguage,
                            country)
                    MultiLanguageUtils.changeLanguage(applicationContext, null, null)
                }
            }
        }
    }

    override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)
    }

    fun fabuAction(isFromKuaipai: Boolean = false) {
        mContext.showToast(getString(R.string.main_bot_fabu))
        mContext.isNoLoginToLogin()
    }

    /**
     * Double-press to exit. A press at t=10000 ms shows the toast and stores 10000. A press at
     * 11500 (1500 ms later, within 2000) falls through to super. A press at 12500 (2500 ms later)
     * shows the toast again and restarts the window.
     */
    override fun onBackPressed() {
        if (System.currentTimeMillis() - exitTime > 2000) {
            showToast("${getString(R.string.zaici_dianji_tuichu_str)}${getString(R.string.app_name)}")
            exitTime = System.currentTimeMillis()
        } else {
            super.onBackPressed()
        }
    }


    private fun getUpgradeExt(ext: String?): UpgradeInfoBean? {
        return if (!ext.isNullOrEmpty() && (ext.startsWith("{"))) {
            try {
                Gson().fromJson<UpgradeInfoBean?>(ext, object : TypeToken<UpgradeInfoBean>() {}.type)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        } else {
            null
        }
    }


    fun requestUpgrade(isShowToast: Boolean = false) {
        // A non-null upgrade result is passed to checkAndroidO along with isShowToast. A null
        // result or a request error does nothing.
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().getUpgradeInfo(), mContext, this, object : HttpObserver<UpgradeInfoBean>(mContext) {
            override fun next(t: BaseResponse<UpgradeInfoBean>) {
                t.data?.let {
                    UpdateAppOperateUtil.checkAndroidO(this@MainActivity, it, isShowToast)
                }
            }

            override fun error(errorInfo: String) {
            }

        })
    }

    /**
     * Only RESULT_OK combined with request code 10012 triggers a new upgrade check. Any other
     * result is handled by super alone.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 10012) {
                // 返回后重新检查更新
                requestUpgrade()
                return

            }
        }

    }

    /**
     * Starts MainActivity again with default arguments, so no custom transition is applied. It
     * then switches the pager to the learning tab's index without smooth scrolling.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: GotoXuexiEvent) {
        MainActivity.newInstance(mContext)
        findViewById<NoSlideViewPager>(R.id.viewpager_main_act).setCurrentItem(mList.indexOf(mTabFragment3), false)
    }


    /**
     * Marker event with no fields; posting an instance on the EventBus triggers the handler above.
     */
    class GotoXuexiEvent

    companion object {
        /**
         * Builds a plain intent with no flags or extras. When isRecreate is true, the custom enter
         * and exit animations are applied after startActivity.
         */
        fun newInstance(mContext: BaseActivity, isRecreate: Boolean = false) {
            val intent = Intent(mContext, MainActivity::class.java)
            mContext.startActivity(intent)
            if (isRecreate) {
                mContext.overridePendingTransition(R.anim.start_anim, R.anim.out_anim)
            }
        }
    }

    private var lastPosition = 0

    /**
     * The insertion order in initViewpager fixes the tab indices: 0 home, 1 淘课, 2 在学, 3 我的.
     * unreadNum and the learning-tab jump find their tabs through indexOf on this list.
     */
    private val mList = ArrayList<BaseFragment?>()
    private fun initViewpager() {
        // Clearing first means a second call rebuilds the four pages instead of appending
        // duplicates.
        mList.clear()
        val titleList = arrayListOf("首页", "淘课", "在学", "我的")
        val titleImgList = arrayListOf(R.drawable.main_tab1_selector, R.drawable.main_tab2_selector, R.drawable.main_tab3_selector, R.drawable.main_tab4_selector)
        mTabFragment1 = MainFragment.newInstance(1)
        mTabFragment2 = TaokeTabFragment.newInstance()
        mTabFragment3 = XuexiTabFragment.newInstance()
        mTabFragment4 = MineFragment.newInstance()

        mList.add(mTabFragment1)
        mList.add(mTabFragment2)
        mList.add(mTabFragment3)
        mList.add(mTabFragment4)
        // With four pages and a limit of four, every page stays retained, so switching tabs does
        // not destroy and recreate fragments.
        findViewById<NoSlideViewPager>(R.id.viewpager_main_act).offscreenPageLimit = mList.size
        // The list is declared with nullable elements but is cast to a non-null list for the
        // adapter. The four entries were assigned from newInstance just above.
        @Suppress("UNCHECKED_CAST")
        mAdapter = FragmentAdapter(supportFragmentManager, mList as List<BaseFragment>, titleList)
        findViewById<NoSlideViewPager>(R.id.viewpager_main_act).adapter = mAdapter
        findViewById<XTabLayout>(R.id.tab_layout_main_act).setMainTab(true)
        findViewById<XTabLayout>(R.id.tab_layout_main_act).setTabMode(1)
        findViewById<XTabLayout>(R.id.tab_layout_main_act).setupWithViewPager(findViewById(R.id.viewpager_main_act))
        // titleList and titleImgList are index-aligned with mList. If any tab is missing, the
        // return leaves the whole method, which also skips the publish image and the selection
        // listener below.
        for (index in 0 until mList.size) {
            val tab = findViewById<XTabLayout>(R.id.tab_layout_main_act).getTabAt(index) ?: return
            val view = LayoutInflater.from(mContext).inflate(R.layout.main_item_tab_img_text, null)
            tab.customView = view

            view.findViewById<ImageView>(R.id.tab_img).visibility = View.VISIBLE
            view.findViewById<TextViewApp>(R.id.tab_text).visibility = View.VISIBLE
            view.findViewById<ImageView>(R.id.tab_img).setImageResource(titleImgList[index])
            view.findViewById<TextViewApp>(R.id.tab_text).text = titleList[index]
            // Only the first tab's custom view starts selected, so the selector drawables show tab
            // 0 as active before any selection callback fires.
            view.isSelected = (index == 0)
        }
        findViewById<ImageView>(R.id.publish_img_tip_main_act).setImageResource(R.drawable.bql_fb)
        findViewById<XTabLayout>(R.id.tab_layout_main_act).setOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: XTabLayout.Tab) {
                // Selecting a tab also moves the pager without smooth scrolling, because the pager
                // itself cannot be swiped.
                lastPosition = tab.position
                if (!isAutoSelect)
                    tab.getmView().initAnimator()
                isAutoSelect = false
                findViewById<NoSlideViewPager>(R.id.viewpager_main_act).setCurrentItem(tab.position, false)
                // Tabs 0 to 2 share one immersion setup. Tab 3 passes false as the fourth argument
                // where the others pass true; the remaining arguments are identical.
                when (tab.position) {
                    0, 1, 2 -> {
                        AppUtil.setFullScreenImmersion(mContext.immersionBar(), mContext, true, true, R.color.white, false)
                    }
                    else -> {
                        AppUtil.setFullScreenImmersion(mContext.immersionBar(), mContext, true, false, R.color.white, false)
                    }
                }
            }

            // Reselecting a tab always replays its animation, whatever isAutoSelect holds.
            override fun onTabReselected(tab: XTabLayout.Tab) {
                tab.getmView().initAnimator()
            }

            override fun onTabUnselected(tab: XTabLayout.Tab) {
            }
        })
    }

    private fun addIMListener() {
    }

    /**支付成功后刷新用户信息*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PaySuccessEvent) {
        // Reloads user info after a payment so the stored profile reflects the purchase.
        requestUserInfo()
    }

    /**修改用户资料*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: UpdateUserInfoEvent) {
        // Only events whose type equals UpdateUserInfoActivity's class name trigger a reload;
        // events of any other type are ignored.
        if (event.getEventType() == UpdateUserInfoActivity::class.java.name) {
            requestUserInfo()
        }
    }

    private fun loginIM() {
    }

    /**获取用户信息*/
    private fun requestUserInfo() {
        // Skips the request when not logged in. Because onResume calls this every time, a
        // logged-out user causes no network traffic here.
        if (!mContext.isLoginOnly()) return
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().userInfo(), mContext, this, object : HttpObserver<PersonInfoBean>(mContext) {
            override fun next(t: BaseResponse<PersonInfoBean>) {
                // A null payload leaves the stored user info untouched. Errors are ignored as
                // well.
                t.data.let {
                    it?.let {
                        mContext.setUserInfo(it)
                    }
                }
            }

            override fun error(errorInfo: String) {
            }

        })
    }

    private fun updateUserRegistrationID() {
    }



}
