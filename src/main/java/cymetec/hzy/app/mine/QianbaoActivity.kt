/*
 * Shows the wallet screen: the current balance and today's income, a grid of top-up packages with
 * a free amount field that leads to a payment dialog, and a transfer form guarded by the locally
 * stored pay password. initView wires all listeners, selects the starting tab and then calls
 * initData, which shows the loading state and calls requestData. requestData fetches the user
 * profile, and its result fills the balance views. Pull-to-refresh, retry, pay-success events and
 * profile-update events all run requestData again. The selected package lives in the isSelectBase
 * flags of mListYue, which the grid adapter and the top-up button both read.
 */
package cymetec.hzy.app.mine

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cymetec.hzy.app.R
import cymetec.hzy.app.base.AppBaseActivity
import cymetec.hzy.app.util.isNoLoginToLogin
import cymetec.hzy.app.login.LoginDealActivity
import cymetec.hzy.app.common.ZhifuDialogFragment
import cymetec.hzy.app.common.AppTipDialogFragment

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.basbean.PaySuccessEvent
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.UpdateUserInfoEvent
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.getPayPassword
import hzy.app.networklibrary.util.setUserInfo
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.xtablayout.XTabLayout

import kotlinx.android.synthetic.main.mine_activity_qianbao.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class QianbaoActivity : AppBaseActivity() {
    override fun getEmptyLayout(): View? {
        // Hands root_layout to the base class as the view for the empty, loading and error states
        // that showEmptyLoading, retry and the common request helpers work with.
        return findViewById(R.id.root_layout)
    }

    private var title: String = ""
    private var tabType: Int = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        // title is filled before super.onCreate runs, so anything the base class does from there
        // already sees it; a missing extra gives an empty title.
        title = intent.getStringExtra("title") ?: ""
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        // The two false flags are passed on to the shared helper unchanged; a pull on srl then
        // runs requestData.
        ViewUtil.initSrlNestScroll(srl, nest_scroll_view, false, false)

        srl.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(srl: RefreshLayout) {
                requestData()
            }
        })

        //设置头布局
        AppUtil.setFullScreenAndMarginImmersion(immersionBar(), mContext, layout_header, true, mContext.isDefaultSelector())
        layout_header.setTitle(title)

        layout_header.getFabiaoText().setText("明细")
        layout_header.getFabiaoText().setVisibility(View.VISIBLE)
        layout_header.getFabiaoText().setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                //防止连点
                if (AppUtil.isFastClick()) return
                // The header's right text opens the balance detail list, page type 0.
                QianbaoMingxiActivity.newInstance(mContext, 0, "余额明细")
            }
        })

        // Phone input is capped at 11 digits.
        AppUtil.setNumberEditNoLimit(zhuanz_shoujihao_edit, 11)

        // Both amount fields use the same price-input settings, so the top-up and transfer amounts
        // follow one format.
        AppUtil.setFloatPriceEdit(mContext, yue_input_edit, 1.0, -1.0, 3, 8,true)

        AppUtil.setFloatPriceEdit(mContext, zhuanz_jine_edit, 1.0, -1.0, 3, 8,true)

        tixian_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                //防止连点
                if (AppUtil.isFastClick()) return
                TixianActivity.newInstance(mContext, TixianActivity.ENTRY_TYPE_YUE)
            }
        })

        mAdapterYue = initMainRecyclerAdapter(recycler_view_yue, mListYue, false)

        confirm_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                //防止连点
                if (AppUtil.isFastClick()) return
                // A typed amount wins over a selected package: typing 50 gives price 50.0 and
                // requestPay(0, "50.0"), while an empty field with a package of id 5 and price 30
                // gives requestPay(5, "30.0"). With neither, the dialog opens with 0.0.
                var price = 0.0
                var info: KindInfoBean? = null
                // The loop keeps the last selected entry, though the grid's click handler allows
                // only one.
                for (bean in mListYue) {
                    if (bean.isSelectBase) {
                        info = bean
                    }
                }
                if (!(yue_input_edit.text == null || yue_input_edit.text.length == 0)) {
                    price = yue_input_edit.text.toString().toDouble()
                }
                val dialogPay = ZhifuDialogFragment.newInstance(if (price != 0.0) price else info?.price ?: 0.0, ZhifuDialogFragment.TYPE_YUE_CHONGZHI)
                dialogPay.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick(type: Int) {
                        // The method the user picked in the dialog is kept in paymentType before
                        // the request is made.
                        paymentType = type
                        requestPay(
                            if (price != 0.0) 0 else info?.id ?: 0,
                            if (price != 0.0) "$price" else "${info?.price ?: 0.0}"
                        )
                    }

                })
                dialogPay.show(supportFragmentManager, ZhifuDialogFragment::class.java.name)
            }
        })

        confirm_text_zhuanz.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                //防止连点
                if (AppUtil.isFastClick()) return
                if (zhuanz_jine_edit.text == null || zhuanz_jine_edit.text.length == 0) {
                    mContext.showToast("请输入转账金额")
                    return
                }
                if (zhuanz_shoujihao_edit.text == null || zhuanz_shoujihao_edit.text.length == 0) {
                    mContext.showToast("请输入用户手机号")
                    return
                }
                // A transfer needs a stored pay password; without one, the tip dialog's confirm
                // opens the screen to set it.
                val payPassword = mContext.getPayPassword()
                if (payPassword.isNullOrEmpty()) {
                    val tipDialog = AppTipDialogFragment.newInstance("余额转账，须先设置支付密码")
                    tipDialog.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                        override fun onConfirmClick() {
                            LoginDealActivity.newInstance(
                                mContext, "设置支付密码", Constant.ENTRY_TYPE_SET_PAY_PWD, Constant.DEAL_TYPE_TO_NORMAL)
                        }
                    })
                    tipDialog.show(supportFragmentManager, AppTipDialogFragment::class.java.name)
                } else {
                    val dialog = InputPayPwdDialogFragment.newInstance()
                    dialog.setMOnDismissListener(object :
                        BaseDialogFragment.OnDismissListener {
                        override fun onConfirmClick(content: String) {
                            // The entered password is checked against the stored value on the
                            // device, and only a match calls requestZhuanzhang.
                            if (content != mContext.getPayPassword()) {
                                mContext.showToast(getString(R.string.zhifu_mima_cuowu_str))
                            } else {
                                requestZhuanzhang()
                            }
                        }
                    })
                    dialog.show(supportFragmentManager, InputPayPwdDialogFragment::class.java.name)
                }
            }
        })

        initTabLayout()

        initListData()

        //接口联网
        initData()
    }

    private fun initTabLayout() {
        //初始化提示信息
        val tabAt = tab_layout.getTabAt(tabType)
        tabAt?.select()
        if (tabType == 0) {
            chongzhi_tip_layout.visibility = View.VISIBLE
            zhuanzhang_tip_layout.visibility = View.GONE
        } else {
            chongzhi_tip_layout.visibility = View.GONE
            zhuanzhang_tip_layout.visibility = View.VISIBLE
        }

        //设置监听
        tab_layout.setOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: XTabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: XTabLayout.Tab?) {
            }

            override fun onTabSelected(tab: XTabLayout.Tab?) {
                // A null tab counts as position 0; every position other than 0 shows the transfer
                // tip.
                tabType = tab?.position ?: 0
                if (tabType == 0) {
                    chongzhi_tip_layout.visibility = View.VISIBLE
                    zhuanzhang_tip_layout.visibility = View.GONE
                } else {
                    chongzhi_tip_layout.visibility = View.GONE
                    zhuanzhang_tip_layout.visibility = View.VISIBLE
                }
            }
        })

    }

    /**
     * Set by the payment dialog's confirm callback; it starts as the balance payment type.
     */
    internal var paymentType: Int = Constant.ZHIFU_TYPE_YUE

    private var mAdapterYue: BaseRecyclerAdapter<KindInfoBean>? = null
    /**
     * Backs the top-up grid; each entry's isSelectBase flag is the single-selection state, shared
     * by the adapter and the top-up button.
     */
    internal val mListYue = ArrayList<KindInfoBean>()

    private fun initData() {
        // Only the first load shows the full loading view; pull-to-refresh reloads through srl.
        showEmptyLoading()
        requestData()
    }

    override fun retry() {
        showEmptyLoading()
        requestData();
    }

    /**
     * Any finished payment reloads the profile so the balance shown is current.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(eventBus: PaySuccessEvent) {
        requestData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: UpdateUserInfoEvent) {
        // Only updates sent from UpdateUserInfoActivity trigger a reload; other senders are
        // ignored.
        if (event.eventType == UpdateUserInfoActivity::class.java.name) {
            requestData()
        }
    }

    private fun requestData() {
        // The package list request goes out first, then the profile request.
        requestChongzhiTaocan()
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().userInfo(), mContext, this, object : HttpObserver<PersonInfoBean>(mContext) {
            override fun next(t: BaseResponse<PersonInfoBean>) {

                // The common handler runs before the data check, so refresh and loading states
                // close even when the response carries no data.
                BaseRequestUtil.nextInfoCommon(mContext, this@QianbaoActivity, srl)

                val data = t.data
                if (data != null) {
                    initViewData(data)
                }
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@QianbaoActivity, errorInfo, srl)
            }
        })
    }

    private fun initViewData(info: PersonInfoBean) {
        // Stores the fresh profile through setUserInfo before the wallet views are filled in.
        setUserInfo(info)

        //用户账户信息
        yue_text.setText(AppUtil.formatPrice(info.walletInfo.balance))
        // The income is shown with a fixed plus sign in front of the formatted amount.
        jinri_shouri_text.setText("今日收益：+" + AppUtil.formatPrice(info.balanceIncome))
    }

    private fun initListData() {
    }

    private fun requestChongzhiTaocan() {
    }

    private fun initMainRecyclerAdapter(recyclerView: RecyclerView, kindList: ArrayList<KindInfoBean>, isMmb: Boolean): BaseRecyclerAdapter<KindInfoBean> {
        // Nested scrolling is off because the grid sits inside nest_scroll_view, which does the
        // scrolling.
        recyclerView.setNestedScrollingEnabled(false)
        val dp2px = AppUtil.dp2px(8f)
        recyclerView.setPadding(dp2px, dp2px, dp2px, dp2px)

        val mAdapter = object : BaseRecyclerAdapter<KindInfoBean>(R.layout.mine_item_yue_list, kindList) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val itemView = holder.itemView

                    val bean = kindList[position]
                    // The selected state on the root layout and the check image both follow
                    // isSelectBase, so rebinding after a click redraws the selection.
                    itemView.findViewById<FrameLayout>(R.id.yue_root_layout).setSelected(bean.isSelectBase)
                    itemView.findViewById<ImageView>(R.id.select_tip_img).visibility = if (bean.isSelectBase) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                    itemView.findViewById<TextViewApp>(R.id.coin_tip_text).text =
                            AppUtil.formatPrice(bean.price) + "元"
                    itemView.findViewById<TextViewApp>(R.id.price_text).text = AppUtil.formatPrice(bean.price) + "元"

                    // price_text gets the same text as coin_tip_text but stays hidden.
                    itemView.findViewById<TextViewApp>(R.id.price_text).visibility = View.GONE
                }
            }
        }

        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                val bean = kindList.get(position)
                // Tapping the selected package does nothing; any other tap clears all flags,
                // selects the tapped one and redraws every item.
                if (bean.isSelectBase) return
                for (info in kindList)
                    info.isSelectBase = false
                bean.isSelectBase = true
                mAdapter.notifyDataSetChanged()
                // The typed amount is cleared because the top-up button prefers a non-zero typed
                // amount over the selected package.
                yue_input_edit.setText("")
            }
        })

        // Three columns, laid out vertically.
        val manager = GridLayoutManager(mContext, 3)
        manager.orientation = GridLayoutManager.VERTICAL

        val itemAnimator = recyclerView.itemAnimator
        if (itemAnimator != null)
            // A change duration of 0 stops selected items from flashing when notifyDataSetChanged
            // redraws them.
            itemAnimator.changeDuration = 0//防止刷新闪烁

        recyclerView.layoutManager = manager
        recyclerView.adapter = mAdapter

        return mAdapter
    }

    internal fun requestPay(i: Int, money: String) {

    }

    internal fun requestZhuanzhang() {
        // After the password check passes, the screen is closed.
        finish()
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_activity_qianbao
    }

    companion object {
        fun newInstance(mContext: BaseActivity, title: String) {
            // The screen is started only when isNoLoginToLogin returns true; otherwise nothing
            // opens from here.
            if (mContext.isNoLoginToLogin())
                mContext.startActivity(
                    Intent(mContext, QianbaoActivity::class.java).putExtra("title", title)
                )
        }
    }
}
