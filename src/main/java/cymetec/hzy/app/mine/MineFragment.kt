/*
 * Shows the signed-in user's profile page: it fetches the user's info and unread message count
 * from the server, fills in the avatar, invite code, personal fields and VIP state, and counts
 * locally cached course records whose files still exist. requestData is the single refresh entry
 * point. Pull-to-refresh, every resume after the first, becoming visible, a PaySuccessEvent, and
 * an UpdateUserInfoEvent sent by UpdateUserInfoActivity all call it. A successful user-info
 * response goes to initViewData, which stores the bean, hands it to setUserInfo and starts the
 * cache query. initView wires the menu rows to other screens, and logout runs through a confirm
 * dialog and an API call before clearing login info.
 */
package cymetec.hzy.app.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import cymetec.hzy.app.MainActivity
import cymetec.hzy.app.R
import cymetec.hzy.app.common.AppTipDialogFragment
import cymetec.hzy.app.common.XieyiActivity
import cymetec.hzy.app.fabu.ViewPagerListActivity
import cymetec.hzy.app.good.OrderListActivity
import cymetec.hzy.app.good.YhqListActivity
import cymetec.hzy.app.login.LoginLayoutTaskActivity
import cymetec.hzy.app.login.LoginUtil
import cymetec.hzy.app.mine.address.AddressListActivity
import cymetec.hzy.app.mine.address.AddressListFragment
import cymetec.hzy.app.taoke.KechengLiteListActivity

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import hzy.app.networklibrary.basbean.PaySuccessEvent
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.UpdateUserInfoEvent
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.db.KechengInfoLitePal
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.FileUtils
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.clickSinglePhoto
import hzy.app.networklibrary.util.getUserId as getSpUserId
import hzy.app.networklibrary.util.setUserInfo
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginLinear
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.TextViewApp

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.litepal.LitePal
import org.litepal.crud.callback.FindMultiCallback

/**
 * Each refresh path checks isInitRoot or isInitView before it touches mView, because the data
 * callbacks look up views through mView.
 */
class MineFragment : BaseFragment() {

    companion object {

        /**
         * Puts entryType into the arguments bundle under "entryType" rather than a field, so
         * onCreate can read it back even after the framework re-creates the fragment from its
         * saved arguments.
         */
        fun newInstance(entryType: Int =0): MineFragment {
            val mineFragment = MineFragment()

            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            mineFragment.arguments = bundle
            return mineFragment
        }
    }

    /**
     * Lets onResume skip its request the first time, when initData has already asked for data.
     * Only later resumes, such as returning from a screen opened here, refresh the page.
     */
    private var isFirstResume = true
    private var entryType = 0
    /**
     * Last profile passed to initViewData; it is replaced on every successful user-info response.
     */
    private var userInfo: PersonInfoBean? = null


    /**
     * Looks up root_layout inside mView, so it can only give a view once onCreateView has set up
     * mView.
     */
    override fun getEmptyLayout(): View? {

        return mView.findViewById<LinearLayout>(R.id.root_layout)
    }

    /**
     * When arguments are missing, entryType keeps 0; getInt also returns 0 when the key is absent.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            entryType = it.getInt("entryType")
        }
    }

    /**
     * The base call runs before initRootLayout, and mView is returned as this fragment's view, so
     * both depend on that order.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        initRootLayout()

        return mView
    }

    /**
     * This hint can arrive before the view exists, so nothing happens until isInitView is true. On
     * the first visible hint with an unbuilt root, the method only builds the root and returns
     * without calling requestData. Later visible hints refresh the data, and hidden hints do
     * nothing.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        if (!isInitView()) {
            return
        }

        if (isUserVisible()) {
            if (!isInitRoot()) {
                initRootLayout()
                return
            }

            requestData()
        }
    }

    /**
     * Delivered on the main thread, so requestData can update views directly. Events that arrive
     * before the root is built are dropped.
     */
    @Subscribe(threadMode= ThreadMode.MAIN)
    fun eventInfo(event: PaySuccessEvent) {

        if(!isInitRoot()){
            return
        }

        requestData()
    }

    /**
     * Only events whose eventType is UpdateUserInfoActivity's class name cause a refresh. The same
     * event type sent from anywhere else is ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: UpdateUserInfoEvent) {

        if (!isInitRoot()) {
            return
        }

        if (event.eventType == UpdateUserInfoActivity::class.java.name) {
            requestData()
        }

    }

    override fun initView(mView: View) {

        // Gives the top spacer a top margin equal to the status bar height, which pushes the
        // header below the status bar.
        viewSetLayoutParamsMarginLinear(
            mView.findViewById(R.id.view_temp_mine), 0, AppUtil.getStatusHeight(mContext), 0, 0
        )

        ViewUtil.initSrlNestScroll(
            mView.findViewById(R.id.srl), mView.findViewById(R.id.nest_scroll_view), true, false
        )

        // Pull-to-refresh reruns the full requestData. That method passes this same srl view to
        // nextInfoCommon and errorInfoCommon in both of its outcomes.
        mView.findViewById<SmartRefreshLayout>(R.id.srl)
            .setOnRefreshListener(object : OnRefreshListener {

                override fun onRefresh(refreshLayout: RefreshLayout) {

                    requestData()
                }
            })

        //个人信息修改
        mView.findViewById<LinearLayout>(R.id.name_text_layout)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {

                    // Every row listener below starts with the same isFastClick guard, so a quick
                    // repeat tap does not open the target screen twice.
                    if (AppUtil.isFastClick()) {
                        return
                    }

                    UpdateUserInfoActivity.newInstance(mContext)
                }
            })

        //我的订单
        mView.findViewById<TextViewApp>(R.id.wode_dingdan_text)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {

                    if (AppUtil.isFastClick()) {
                        return
                    }

                    OrderListActivity.newInstance(mContext, 0)
                }
            })

        //课程缓存
        mView.findViewById<LinearLayout>(R.id.wode_huancun_text)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {

                    if (AppUtil.isFastClick()) {
                        return
                    }

                    KechengLiteListActivity.newInstance(mContext, 0)
                }
            })

        //收货地址activity
        mView.findViewById<TextViewApp>(R.id.shouhuodizhi_text)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {

                    if (AppUtil.isFastClick()) {
                        return
                    }

                    AddressListActivity.newInstance(mContext, AddressListFragment.ENTRY_TYPE_ADDRESS_LIST, this@MineFragment.hashCode().toString())
                }
            })

        //版本信息check
        mView.findViewById<TextViewApp>(R.id.banbenxinxi_text)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {

                    if (AppUtil.isFastClick()) {
                        return
                    }

                    // The upgrade check lives on MainActivity, so under any other host this click
                    // does nothing.
                    if (mContext is MainActivity) {
                        (mContext as MainActivity).requestUpgrade(true)
                    }
                }
            })

        //意见反馈/常见问题
        mView.findViewById<TextViewApp>(R.id.yijianfankui_text)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {

                    if (AppUtil.isFastClick()) {
                        return
                    }

                    ChangjianwtListActivity.newInstance(mContext)
                }
            })

        //用户协议
        mView.findViewById<TextViewApp>(R.id.yonghuxieyi_text)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (AppUtil.isFastClick()) {
                        return
                    }

                    XieyiActivity.newInstance(mContext, 1, "用户协议")
                }
            })

        //隐私政策
        mView.findViewById<TextViewApp>(R.id.yinsizhengce_text)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (AppUtil.isFastClick()) {
                        return
                    }

                    XieyiActivity.newInstance(mContext, 2, "隐私政策")
                }
            })

        //关于我们
        mView.findViewById<TextViewApp>(R.id.about_us)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (AppUtil.isFastClick()) {
                        return
                    }

                    AboutUsActivity.newInstance(mContext)
                }
            })

        //退出登录
        mView.findViewById<TextViewApp>(R.id.tuichu_denglu)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {

                    if (AppUtil.isFastClick()) {
                        return
                    }

                    // After confirming, a loading dialog shows and tuichudenglu is called with the
                    // activity as its lifecycle owner. On success, login info is cleared before
                    // the password-login screen starts with DEAL_TYPE_TO_FINISH_ALL, and then the
                    // host finishes. On error, errorInfoCommon handles the message with no refresh
                    // view, and nothing is cleared.
                    AppTipDialogFragment.newInstance("确定退出登录吗？", "提示").apply {
                        mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                            override fun onConfirmClick() {
                                mContext.showDialogLoading(true)
                                BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().tuichudenglu(),
                                    mContext,
                                    mContext,
                                    object : HttpObserver<String>(mContext) {
                                        override fun next(t: BaseResponse<String>) {
                                            BaseRequestUtil.nextInfoCommon(
                                                mContext, mContext, null, 1
                                            )
                                            LoginUtil.clearLoginInfo(mContext)
                                            LoginLayoutTaskActivity.newInstance(
                                                mContext,
                                                Constant.ENTRY_TYPE_LOGIN_BY_PWD,
                                                Constant.DEAL_TYPE_TO_FINISH_ALL
                                            )
                                            mContext.finish()
                                        }

                                        override fun error(errorInfo: String) {
                                            BaseRequestUtil.errorInfoCommon(
                                                mContext, mContext, errorInfo, null, 1
                                            )
                                        }

                                    })
                            }
                        }
                    }.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
                }
            })

        //消息点击
        mView.findViewById<ImageView>(R.id.xiaoxi_tip_img)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (AppUtil.isFastClick()) {
                        return
                    }

                    ViewPagerListActivity.newInstance(
                        mContext, 2, 0, "", "消息"
                    )
                }
            })

        //优惠券
        mView.findViewById<TextViewApp>(R.id.youhuiquan_text)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {

                    if (AppUtil.isFastClick()) {
                        return
                    }

                    YhqListActivity.newInstance(mContext, 0)
                }
            })

        //设置
        mView.findViewById<TextViewApp>(R.id.setting_text)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {

                    if (AppUtil.isFastClick()) {
                        return
                    }

                    SettingActivity.newInstance(mContext)
                }
            })

        //客服电话
        mView.findViewById<TextViewApp>(R.id.kefudianhua_text)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {

                    if(AppUtil.isFastClick()){
                        return
                    }

                    // Passes the fixed Constant.KEFU_PHONE number to callPhoneToActivity.
                    AppUtil.callPhoneToActivity(mContext, Constant.KEFU_PHONE)
                }
            })

        //个人主页
        mView.findViewById<TextViewApp>(R.id.gerenzhuye_text)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {

                    if(AppUtil.isFastClick()){
                        return
                    }

                    UpdateUserInfoActivity.newInstance(mContext)
                }
            })
        //开通会员
        mView.findViewById<LinearLayout>(R.id.kaitonghuiyuan_layout)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (AppUtil.isFastClick()) {
                        return
                    }

                    VipInfoActivity.newInstance(mContext)
                }
            })

        //邀请好友
        mView.findViewById<LinearLayout>(R.id.yaoqinghaoyou_layout)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (AppUtil.isFastClick()) {
                        return
                    }

                    YaoqingHaoyouActivity.newInstance(mContext)
                }
            })

        //学习成就
        mView.findViewById<LinearLayout>(R.id.xuexichengjiu_layout)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (AppUtil.isFastClick()) {
                        return
                    }

                    XuexichengjiuActivity.newInstance(mContext)
                }
            })
    }

    override fun initData() {
        requestData()
    }

    override fun onResume() {
        super.onResume()

        if (!isInitRoot()) {
            return
        }

        if (!isFirstResume) {
            requestData()
        }
        isFirstResume = false
    }

    /**
     * Finds cached chapter records for the current user that have all four path and id columns
     * non-empty, newest first. The query runs asynchronously through LitePal and reports back in
     * onFinish. The user id is put straight into the where string, so it must be the numeric id
     * that getSpUserId returns.
     */
    private fun requestHuancunList() {
        LitePal.where("length(kechengUrl)>0 and length(zhangjieParentUrl)>0 and length(zhangjieUrl)>0 and length(userId)>0 and userId=${
            mContext.getSpUserId()
        }")
            .order("createTime desc").findAsync(KechengInfoLitePal::class.java)
            .listen(object : FindMultiCallback<KechengInfoLitePal> {
                override fun onFinish(list: MutableList<KechengInfoLitePal>) {

                    LogUtil.show("list.size:${list.size}", "缓存课程")

                    //本地文件已不存在的缓存记录从列表移除,并在后台从数据库删除
                    val removeList = ArrayList<KechengInfoLitePal>()
                    // Walks backwards so that removeAt never shifts an index still to be visited.
                    // For example, with 3 records and index 1 missing its file, the order is 2, 1
                    // (removed), then 0, which is untouched. Only kechengUrl is checked on disk.
                    for (index in list.size - 1 downTo 0) {
                        val kechengInfoLitePal = list[index]
                        if (!FileUtils.isFileExists(kechengInfoLitePal.kechengUrl)) {
                            removeList.add(list.removeAt(index))
                        }
                    }

                    if (removeList.isNotEmpty()) {
                        // The displayed count uses the already trimmed list right away, while the
                        // database rows are deleted on a background executor. Each delete matches
                        // kechengId, zhangjieParentId, zhangjieId and userId, so every row sharing
                        // those values goes.
                        ExecutorObj.newExecutorService().execute {
                            for (i in removeList) {

                                LitePal.deleteAll(
                                    KechengInfoLitePal::class.java,
                                    "kechengId=? and zhangjieParentId=? and zhangjieId=? and userId=?",
                                    i.kechengId,
                                    i.zhangjieParentId,
                                    i.zhangjieId,
                                    mContext.getSpUserId().toString()
                                )

                            }
                        }
                    }

                    //更新缓存课程数量
                    LogUtil.show("list.size:${list.size}", "缓存课程")
                    // Example: 5 matching rows with 2 files gone shows "3". The 2 stale rows are
                    // removed in the background.
                    mView.findViewById<TextViewApp>(R.id.wode_huancun_num_text).text =
                        "${list.size}"
                }
            })
    }

    //请求数据
    private fun requestData() {

        requestMessageUnReadNum()
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.getHttpApi().userInfo(),
            mContext,
            this,
            object : HttpObserver<PersonInfoBean>(mContext) {
                override fun next(t: BaseResponse<PersonInfoBean>) {

                    BaseRequestUtil.nextInfoCommon(
                        mContext,
                        this@MineFragment,
                        mView.findViewById(R.id.srl),
                        1
                    )

                    // A response with null data still goes through nextInfoCommon, but the views
                    // keep their previous values.
                    t.data?.let {
                        initViewData(it)
                    }
                }

                override fun error(errorInfo: String) {

                    BaseRequestUtil.errorInfoCommon(
                        mContext,
                        this@MineFragment,
                        errorInfo,
                        mView.findViewById(R.id.srl),
                        1
                    )
                }

            })
    }

    /**
     * Updates the unread badge and copies the count to MainActivity. Its failures are silent, so
     * the badge keeps its last state.
     */
    private fun requestMessageUnReadNum() {

        BaseRequestUtil.requestApiString(
            BaseRequestUtil.getHttpApi().getNotReadNum(),
            mContext,
            this,
            object : HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String>) {

                    val unreadNum = t.data
                    // Null or empty data returns early, which leaves both the badge and
                    // MainActivity's count unchanged. A value that is not numeric makes toInt
                    // throw NumberFormatException.
                    if (unreadNum.isNullOrEmpty()) {
                        return
                    }

                    val unreadNumInt = unreadNum.toInt()
                    if (unreadNumInt > 0) {
                        mView.findViewById<TextViewApp>(R.id.unread_tip_text).visibility =
                            View.VISIBLE
                        mView.findViewById<TextViewApp>(R.id.unread_tip_text).text =
                            "${unreadNumInt}"
                    } else {
                        // INVISIBLE rather than GONE keeps the badge's space, so a count of 0 does
                        // not shift the surrounding layout.
                        mView.findViewById<TextViewApp>(R.id.unread_tip_text).visibility =
                            View.INVISIBLE
                    }

                    // Copying the property into a local val lets the is-check smart-cast it to
                    // MainActivity. A mutable inherited property cannot be smart-cast in place.
                    val mContext = this@MineFragment.mContext
                    if (mContext is MainActivity) {
                        mContext.unreadNum = unreadNumInt
                    }
                }

                override fun error(errorInfo: String) {

                }
            })
    }

    /**
     * Runs on each successful user-info response, so every field and the click listeners are reset
     * each time.
     */
    private fun initViewData(personInfoBean: PersonInfoBean) {

        userInfo = personInfoBean
        mContext.setUserInfo(personInfoBean)

        // The cache count is recounted together with the profile, which means pull-to-refresh and
        // each resume also recheck the files on disk.
        requestHuancunList()
        mView.run {

            //头像
            if (personInfoBean.headIcon.isNullOrEmpty()) {
                findViewById<CircleImageView>(R.id.header_icon_img).setCircleImageUrl(R.drawable.morentouxiang_update)
                findViewById<CircleImageView>(R.id.header_icon_img)
                    .setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            if (AppUtil.isFastClick()) {
                                return
                            }

                            UpdateUserInfoActivity.newInstance(mContext)
                        }
                    })
            } else {
                findViewById<CircleImageView>(R.id.header_icon_img).setCircleImageUrl(personInfoBean.headIcon)
                findViewById<CircleImageView>(R.id.header_icon_img)
                    .setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            if (AppUtil.isFastClick()) {
                                return
                            }

                            clickSinglePhoto(
                                mContext, mView.findViewById(R.id.header_icon_img),
                                personInfoBean.headIcon
                            )
                        }
                    })
            }

            //邀请码绑定
            if (personInfoBean.recommendUserInfo.recode.isNullOrEmpty()) {
                // An empty or null invite code clears the text, so a previous value does not
                // remain after a refresh.
                findViewById<TextViewApp>(R.id.yaoqingma_bangding_parent_text).text = ""
            } else {
                findViewById<TextViewApp>(R.id.yaoqingma_bangding_parent_text).text =
                    personInfoBean.recommendUserInfo.recode
            }
            // The listener captures this call's personInfoBean. With no code bound it opens
            // AddYaoqingmaActivity, and otherwise it only shows the bound code in a toast.
            findViewById<LinearLayout>(R.id.yaoqingma_bangding_text).setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(v: View?) {
                    if (AppUtil.isFastClick()) {
                        return
                    }

                    if (personInfoBean.recommendUserInfo.recode.isNullOrEmpty()) {
                        AddYaoqingmaActivity.newInstance(mContext)
                    } else {
                        mContext.showToast("邀请码已绑定:${personInfoBean.recommendUserInfo.recode}")
                    }
                }
            })

            //名字
            findViewById<TextViewApp>(R.id.name_text).text = personInfoBean.nickname
            //手机号
            findViewById<TextViewApp>(R.id.phone_text).text = personInfoBean.phone
            //年龄
            findViewById<TextViewApp>(R.id.sex_age_text).text = "${personInfoBean.age}"
            //性别设置
            findViewById<TextViewApp>(R.id.sex_age_text).isSelected = personInfoBean.sex != 0
            //学校设置
            findViewById<TextViewApp>(R.id.xuexiao_text).text = personInfoBean.schoolName
            // Hidden with GONE when the school is null or empty, so the empty field takes no
            // space.
            findViewById<TextViewApp>(R.id.xuexiao_text).visibility =
                if (personInfoBean.schoolName.isNullOrEmpty()) View.GONE else View.VISIBLE

            //vip
            if (personInfoBean.isVip) {
                findViewById<ImageView>(R.id.vip_tip_img).visibility = View.VISIBLE
                findViewById<TextViewApp>(R.id.kaitonghuiyuan_text).visibility = View.VISIBLE
                findViewById<TextViewApp>(R.id.kaitonghuiyuan_text).text = "续费会员"
                findViewById<LinearLayout>(R.id.vip_kaitong_tip_layout).visibility = View.GONE
                findViewById<TextViewApp>(R.id.vip_end_time_text).text =
                    "有效期至\n${personInfoBean.vipEndTime}"
                findViewById<TextViewApp>(R.id.vip_end_time_text).visibility = View.VISIBLE
            } else {
                findViewById<ImageView>(R.id.vip_tip_img).visibility = View.GONE
                findViewById<TextViewApp>(R.id.kaitonghuiyuan_text).visibility = View.VISIBLE
                findViewById<TextViewApp>(R.id.kaitonghuiyuan_text).text = "开通会员"
                findViewById<LinearLayout>(R.id.vip_kaitong_tip_layout).visibility = View.VISIBLE
                findViewById<TextViewApp>(R.id.vip_end_time_text).visibility = View.GONE
            }
        }
    }

    override fun onPause() {
        super.onPause()

        if (!isInitRoot()) {
            return
        }

    }

    override fun onDestroy() {
        super.onDestroy()

        if (!isInitRoot()) {
            return
        }
    }

    /**
     * The layout resource this fragment's view is built from. root_layout, srl and every id looked
     * up above must exist in it.
     */
    override fun getLayoutId(): Int = R.layout.mine_fragment_mine
}
