package cymetec.hzy.app.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import cymetec.hzy.app.R
import cymetec.hzy.app.base.AppBaseActivity
import cymetec.hzy.app.util.isNoLoginToLogin
import hzy.app.networklibrary.basbean.BaseRequestBody
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.UpdateUserInfoEvent
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.getBindWxAccount
import hzy.app.networklibrary.util.getBindWxName
import hzy.app.networklibrary.util.getBindWxOpenId
import hzy.app.networklibrary.util.getBindZfbAccount
import hzy.app.networklibrary.util.getBindZfbName
import hzy.app.networklibrary.util.setBindWxAccount
import hzy.app.networklibrary.util.setBindWxName
import hzy.app.networklibrary.util.setBindWxOpenId
import hzy.app.networklibrary.util.setBindZfbAccount
import hzy.app.networklibrary.util.setBindZfbName
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.util.weixinInfo
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp
import java.math.RoundingMode
import java.text.DecimalFormat

class TixianActivity : AppBaseActivity() {

    override fun getEmptyLayout(): View = findViewById<LinearLayout>(R.id.root_layout)

    override fun getLayoutId(): Int = R.layout.mine_activity_tixian

    /**
     * Filled from the "entryType" extra in onCreate; isFromYue compares it with ENTRY_TYPE_YUE,
     * which equals this default of 0.
     */
    private var entryType = 0 //0：余额提现


    private fun isFromYue(): Boolean {
        return entryType == ENTRY_TYPE_YUE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate so the value is already set while the base class's creation
        // runs; a missing extra keeps the current value, 0.
        entryType = intent.getIntExtra("entryType", entryType)
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        findViewById<LayoutHeader>(R.id.layout_header).setTitle("提现")

        AppUtil.setFloatPriceEdit(mContext, findViewById<EditTextApp>(R.id.chongzhi_edit), -1.0, -1.0)

        //确认提现
        findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // Ignores taps that AppUtil.isFastClick flags as too quick, so rapid repeated taps
                // do not each start a request.
                if (AppUtil.isFastClick()) {
                    return
                }

                // The account fields are checked only after chongzhi_edit passes this number
                // check; a failing amount stops at the toast.
                val isNumber = AppUtil.getContentIsNumber(mContext, findViewById<EditTextApp>(R.id.chongzhi_edit), null, false)

                if (!isNumber) {
                    mContext.showToast("请输入正确的提现金额")
                    return
                } else {

                    // tabType decides which pair is validated and sent: 0 uses the zhifubao
                    // fields, any other value uses the weixin ones.
                    if (tabType == 0) {

                        var nameInfo = findViewById<EditTextApp>(R.id.name_edit).text
                        if (nameInfo == null || nameInfo.isEmpty()) {
                            mContext.showToast("请输入支付宝账户真实姓名")
                            return
                        }

                        var zhanghaoInfo = findViewById<EditTextApp>(R.id.zhanghao_edit).text
                        if (zhanghaoInfo == null || zhanghaoInfo.isEmpty()) {
                            mContext.showToast("请输入支付宝账号")
                            return
                        }
                    } else {
                        var nameInfo = findViewById<EditTextApp>(R.id.name_edit_weixin).text
                        if (nameInfo == null || nameInfo.isEmpty()) {
                            mContext.showToast("请输入微信账户真实姓名")
                            return
                        }

                        // The weixin account is a TextView, not an edit field; it is set either
                        // from the stored value in initView or by requestThirdInfo, so it is empty
                        // until one of those has supplied a value.
                        var zhanghaoInfo = findViewById<TextViewApp>(R.id.zhanghao_edit_weixin).text
                        if (zhanghaoInfo == null || zhanghaoInfo.isEmpty()) {
                            mContext.showToast("请选择微信账号")
                            return
                        }
                    }

                    // The texts are re-read here and sent exactly as typed; the amount string is
                    // not parsed or rounded before sending.
                    if (tabType == 0) {
                        requestTixian(
                            findViewById<EditTextApp>(R.id.chongzhi_edit).text.toString(),
                            findViewById<EditTextApp>(R.id.name_edit).text.toString(),
                            findViewById<EditTextApp>(R.id.zhanghao_edit).text.toString()
                        )
                    } else {
                        requestTixian(
                            findViewById<EditTextApp>(R.id.chongzhi_edit).text.toString(),
                            findViewById<EditTextApp>(R.id.name_edit_weixin).text.toString(),
                            findViewById<TextViewApp>(R.id.zhanghao_edit_weixin).text.toString()
                        )
                    }
                }
            }
        })


        // Prefill from the values the setBind* helpers keep, which requestTixian writes on every
        // submit, so saved details reappear on the next visit.
        var zhifubaoName = mContext.getBindZfbName()
        var zhifubaoZhanghao = mContext.getBindZfbAccount()
        var weixinName = mContext.getBindWxName()
        var weixinZhanghao = mContext.getBindWxAccount()
        wxOpenId = mContext.getBindWxOpenId()


        findViewById<EditTextApp>(R.id.name_edit).setText(zhifubaoName)
        // setSelection with the text length puts the cursor after the prefilled text.
        findViewById<EditTextApp>(R.id.name_edit).setSelection(zhifubaoName.length)

        findViewById<EditTextApp>(R.id.zhanghao_edit).setText(zhifubaoZhanghao)
        findViewById<EditTextApp>(R.id.zhanghao_edit).setSelection(zhifubaoZhanghao.length)

        findViewById<EditTextApp>(R.id.name_edit_weixin).setText(weixinName)
        findViewById<EditTextApp>(R.id.name_edit_weixin).setSelection(weixinName.length)

        findViewById<TextViewApp>(R.id.zhanghao_edit_weixin).setText(weixinZhanghao)

        // Tapping the weixin account row calls weixinInfo; requestThirdInfo is where an account
        // gets written into that row.
        findViewById<LinearLayout>(R.id.weixin_zhanghao_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                this@TixianActivity.weixinInfo()
            }
        })

        initData()
    }


    /**
     * 0 selects the zhifubao inputs and 1 the weixin inputs; the confirm handler and requestTixian
     * both read it to pick fields and storage helpers.
     */
    private var tabType = 0
    /**
     * Shows one pair of account rows and hides the other; a tab other than 0 or 1 leaves all
     * visibility unchanged.
     */
    private fun initViewType(tab: Int) {
        when (tab) {
            0 -> {
                findViewById<LinearLayout>(R.id.zhifubao_name_layout).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.zhifubao_zhanghao_layout).visibility = View.VISIBLE

                findViewById<LinearLayout>(R.id.weixin_name_layout).visibility = View.GONE
                findViewById<LinearLayout>(R.id.weixin_zhanghao_layout).visibility = View.GONE
            }
            1 -> {
                findViewById<LinearLayout>(R.id.zhifubao_name_layout).visibility = View.GONE
                findViewById<LinearLayout>(R.id.zhifubao_zhanghao_layout).visibility = View.GONE

                findViewById<LinearLayout>(R.id.weixin_name_layout).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.weixin_zhanghao_layout).visibility = View.VISIBLE
            }
        }
    }


    /**
     * Switches to the empty-layout loading state, then fetches; retry runs the same two steps.
     */
    private fun initData() {
        showEmptyLoading()
        requestData()
    }

    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    private fun requestData() {

        // On success the common handler runs first, then the views are filled only when data is
        // non-null; null data leaves the tip text untouched.
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().getJiangliJineInfo(), mContext, this, object : HttpObserver<PersonInfoBean>(mContext) {
            override fun next(t: BaseResponse<PersonInfoBean>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@TixianActivity, null)
                if (t.data != null) {
                    initViewData(t.data!!)
                }
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@TixianActivity, errorInfo, null)
            }

        })
    }


    private fun initViewData(info: PersonInfoBean) {
        var yue = info.balance
        // Shows the available balance and the amount already paid out, each formatted by
        // AppUtil.formatPrice.
        findViewById<TextViewApp>(R.id.yue_text_tip).text = "可提现：${AppUtil.formatPrice(yue)}元  已提现：${AppUtil.formatPrice(info.withdrawalMoney)}元"

        findViewById<TextViewApp>(R.id.yue_text_tip).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Tapping the tip copies the balance, cut to whole units, into the amount field:
                // with RoundingMode.DOWN a balance of 123.78 becomes "123", so for a positive
                // balance the filled amount is never rounded up above it.
                var str = DecimalFormat("0")
                str.roundingMode = RoundingMode.DOWN

                val text: String = str.format(yue).toString()

                findViewById<EditTextApp>(R.id.chongzhi_edit).setText(text)
                findViewById<EditTextApp>(R.id.chongzhi_edit).setSelection(text.length)
            }
        })
    }


    /**
     * Saves the entered details before the request, so they stay stored for the next visit even if
     * the request then fails. On the weixin tab the account text still goes into the body's
     * alipayAccount field, and wxOpenId is stored locally but not added to the body.
     */
    private fun requestTixian(money: String, realName: String, alipayAccount: String) {

        //保存
        if (tabType == 0) {
            mContext.setBindZfbName(realName)
            mContext.setBindZfbAccount(alipayAccount)
        } else {
            mContext.setBindWxName(realName)
            mContext.setBindWxAccount(alipayAccount)
            mContext.setBindWxOpenId(wxOpenId)
        }

        // The loading dialog is shown before the call; both common handlers here receive an extra
        // argument 1, unlike those in requestData.
        mContext.showDialogLoading(true, false)

        val body = BaseRequestBody.TixianBody()
        body.alipayAccount = alipayAccount
        body.realName = realName
        body.money = money

        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().tixian(body), mContext, this, object : HttpObserver<String>(mContext) {
            override fun next(t: BaseResponse<String>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@TixianActivity, null, 1)
                // Posts an UpdateUserInfoEvent whose eventType is UpdateUserInfoActivity's class
                // name, then shows the server's msg centred and closes this screen.
                EventBusUtil.post(UpdateUserInfoEvent().apply {
                    eventType = UpdateUserInfoActivity::class.java.name
                })
                mContext.showToastCenterText(t.msg)
                finish()
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@TixianActivity, errorInfo, null, 1)
            }
        })

    }


    //微信回调
    private var wxOpenId = ""
    /**
     * Receives a chosen weixin account: platformAccount becomes wxOpenId, which requestTixian
     * stores on submit, and name fills zhanghao_edit_weixin, the field the confirm handler
     * validates and sends. It also calls showDialogLoading(false) and hides the soft keyboard.
     */
    override fun requestThirdInfo(platformAccount: String, name: String, url: String) {
        LogUtil.show("======${platformAccount}===========${name}===${url}======", "weixin")

        mContext.showDialogLoading(false)

        AppUtil.hideInput(this@TixianActivity)

        wxOpenId = platformAccount
        findViewById<TextViewApp>(R.id.zhanghao_edit_weixin).setText(name)
    }

    companion object {


        //当前是余额提现
        const val ENTRY_TYPE_YUE = 0

        /**
         * Starts TixianActivity with the given entryType only when isNoLoginToLogin returns true;
         * otherwise nothing is launched from here.
         */
        fun newInstance(mContext: Context, entryType: Int) {
            if (mContext.isNoLoginToLogin()) {
                mContext.startActivity(Intent(mContext, TixianActivity::class.java).putExtra("entryType", entryType))
            }
        }
    }

}
