/*
 * Shows a dialog where the user picks how to pay an amount: from the balance, by Alipay or by
 * WeChat. The chosen method is reported through mOnDismissListener.onConfirmClick. newInstance
 * packs the amount, mode, tip text and cancel flag into arguments, and onCreate reads them back.
 * initView then shows or hides the options based on type and sets a default selection. The three
 * option rows and the confirm button share the paymentType field, so the last row tapped decides
 * what confirm sends. onStart sizes the dialog to its measured content, capped at four fifths of
 * the screen height.
 */
package cymetec.hzy.app.common

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cymetec.hzy.app.R
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LongClickAbleLinkMovementMethod
import hzy.app.networklibrary.util.getBalance
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.MyClickableSpan
import hzy.app.networklibrary.view.TextViewApp
import java.lang.ref.WeakReference
import java.util.regex.Pattern
import kotlin.math.min

/**
 * 支付方式选择对话框
 */
class ZhifuDialogFragment : BaseDialogFragment() {
    /**
     * The amount to pay; money_text shows it, formatted with formatPriceWithRmb, only when it is
     * above zero.
     */
    private var money = 0.0
    /**
     * Holds one of the companion TYPE_ constants; the three derived properties below turn it into
     * the layout and default-selection choices.
     */
    private var type = 0
    /**
     * When false, touching outside does not close the dialog and the back key is consumed.
     */
    private var isCancel = true
    private var mmbTipText = ""
    /**
     * Nothing here reassigns it, so it stays true: confirm always reports the current selection,
     * and the WeChat and Alipay rows stay visible in every mode.
     */
    private var isAllowWxZfb = true
    /**
     * The current selection. initView resets it from the mode, each option row's click listener
     * changes it, and confirm passes it to onConfirmClick.
     */
    private var paymentType = Constant.ZHIFU_TYPE_YUE

    override fun getLayoutId(): Int =
        R.layout.common_fragment_dialog_zhifu

    override fun getEmptyLayout(): View {
        return mView.findViewById(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            // Missing keys read as 0, 0.0 or false, so a bundle without "isCancel" makes the
            // dialog non-cancellable; a null bundle keeps the field initializers instead.
            money = it.getDouble("money")
            type = it.getInt("type")
            mmbTipText = it.getString("mmbTipText") ?: ""
            isCancel = it.getBoolean("isCancel")
        }
    }

    private val isShowYueZhifu: Boolean
        get() = type == TYPE_YUE_ZHIFU
    private val isFromChongzhi: Boolean
        get() = type == TYPE_YUE_CHONGZHI
    private val isFromWxzfbZhifu: Boolean
        get() = type == TYPE_YUE_ZHIFU_NO

    /**
     * Builds the root layout only once the view is initialized, the page is visible and the root
     * has not been built yet.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView) {
            return
        }
        if (isUserVisible) {
            if (!isInitRoot) {
                initRootLayout()
                initData()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Builds the root and runs initData straight away, so content does not wait for a visibility
     * hint.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    override fun initView(mView: View) {
        dialog?.setCanceledOnTouchOutside(isCancel)
        // Returning true consumes the event. For example, with isCancel false a back press returns
        // true and the dialog stays open; every other key, and back when cancellable, falls
        // through.
        dialog?.setOnKeyListener { _, keyCode, _ ->
            keyCode == KeyEvent.KEYCODE_BACK && !isCancel
        }

        // ss is the bracketed keyword to find in s, ss1 is the page title passed to XieyiActivity,
        // and ints gives that page's id. All three arrays are matched by index.
        val ss = arrayOf("《用户充值协议》")
        val ss1 = arrayOf("用户充值协议")
        val s = "充值的余额、萌马币不得提现   未成年人禁止充值消费\n" +
                "充值代表已阅读并同意平台《用户充值协议》"
        val ints = arrayOfNulls<Int>(1)
        ints[0] = 1
        // This text gets its clickable link here, but the same view is set to GONE further down,
        // so it is not shown.
        mView.findViewById<TextViewApp>(R.id.chongzhi_tip_text).let {
            it.text = putStrMultiClick(it, mContext, ss, ss1, ints, s)
        }

        // 返回按钮
        mView.findViewById<ImageButton>(R.id.back_img).let {
            it.setOnClickListener {
                // Ignores rapid repeat taps so the dialog is not dismissed or confirmed twice.
                if (AppUtil.isFastClick()) {
                    return@setOnClickListener
                }
                dismiss()
            }
        }

        // 确定
        mView.findViewById<TextViewApp>(R.id.confirm_text).let {
            it.setOnClickListener {
                if (AppUtil.isFastClick()) {
                    return@setOnClickListener
                }
                // With isAllowWxZfb false, recharge and WeChat/Alipay modes only show a toast and
                // close, while balance mode still reports the selection.
                if (isAllowWxZfb) {
                    mOnDismissListener?.onConfirmClick(paymentType)
                    dismiss()
                } else if (isFromChongzhi || isFromWxzfbZhifu) {
                    mContext.showToast("暂不支持微信和支付宝支付")
                    dismiss()
                } else {
                    mOnDismissListener?.onConfirmClick(paymentType)
                    dismiss()
                }
            }
        }

        // 费用
        mView.findViewById<TextViewApp>(R.id.mmb_tip_text).let {
            // The fee tip text is stored but the view is always hidden.
            it.visibility = View.GONE
            it.text = mmbTipText
        }
        mView.findViewById<TextViewApp>(R.id.chongzhi_tip_text).let {
            it.visibility = View.GONE
        }

        // Balance mode shows the balance row with the remaining balance and preselects it. Every
        // other mode hides that row and preselects Alipay.
        if (isShowYueZhifu) {
            mView.findViewById<LinearLayout>(R.id.jifen_zhifu_layout).let {
                it?.visibility = View.VISIBLE
            }
            mView.findViewById<View>(R.id.jifen_zhifu_view_tip)?.let {
                it.visibility = View.VISIBLE
            }
            // 余额
            mView.findViewById<TextViewApp>(R.id.jifen_zhifu).let {
                it.text = "剩余：" + AppUtil.formatPrice(mContext.getBalance())
            }
            mView.findViewById<TextViewApp>(R.id.weixin_zhifu)?.let {
                it.isSelected = false
            }
            mView.findViewById<TextViewApp>(R.id.zhifubao_zhifu)?.let {
                it.isSelected = false
            }
            mView.findViewById<ImageView>(R.id.jifen_zhifu_img).let {
                it.isSelected = true
            }
            paymentType = Constant.ZHIFU_TYPE_YUE
        } else {
            mView.findViewById<LinearLayout>(R.id.jifen_zhifu_layout)?.let {
                it.visibility = View.GONE
            }

            mView.findViewById<View>(R.id.jifen_zhifu_view_tip)?.let {
                it.visibility = View.GONE
            }
            mView.findViewById<TextViewApp>(R.id.weixin_zhifu)?.let {
                it.isSelected = false
            }
            mView.findViewById<TextViewApp>(R.id.zhifubao_zhifu)?.let {
                it.isSelected = true
            }
            mView.findViewById<ImageView>(R.id.jifen_zhifu_img)?.let {
                it.isSelected = false
            }
            paymentType = Constant.ZHIFU_TYPE_ZFB
        }

        // The WeChat and Alipay rows, with the spacer between them, appear when allowed or when
        // the mode needs them.
        if (isAllowWxZfb || isFromChongzhi || isFromWxzfbZhifu) {
            mView.findViewById<TextViewApp>(R.id.zhifubao_zhifu)?.let {
                it.visibility = View.VISIBLE
            }
            mView.findViewById<View>(R.id.zhifubao_zhifu_view_temp).let {
                it.visibility = View.VISIBLE
            }
            mView.findViewById<TextViewApp>(R.id.weixin_zhifu)?.let {
                it.visibility = View.VISIBLE
            }
        } else {
            mView.findViewById<TextViewApp>(R.id.zhifubao_zhifu)?.let {
                it.visibility = View.GONE
            }
            mView.findViewById<View>(R.id.zhifubao_zhifu_view_temp).let {
                it.visibility = View.GONE
            }
            mView.findViewById<TextViewApp>(R.id.weixin_zhifu)?.let {
                it.visibility = View.GONE
            }
        }

        // An amount of 0 or less hides the label but still sets its text.
        mView.findViewById<TextViewApp>(R.id.money_text).let {
            it.visibility = if (money > 0) View.VISIBLE else View.GONE
            it.text = AppUtil.formatPriceWithRmb(money)
        }

        // 支付宝
        mView.findViewById<TextViewApp>(R.id.zhifubao_zhifu).let {
            // Each of the three row listeners selects its own row, clears the other two and sets
            // paymentType. For example, tapping WeChat selects weixin_zhifu, clears Alipay and
            // balance, and sets ZHIFU_TYPE_WX.
            it.setOnClickListener {
                mView.findViewById<TextViewApp>(R.id.weixin_zhifu)?.let {
                    it.isSelected = false
                }
                mView.findViewById<TextViewApp>(R.id.zhifubao_zhifu)?.let {
                    it.isSelected = true
                }
                mView.findViewById<ImageView>(R.id.jifen_zhifu_img).let {
                    it.isSelected = false
                }
                paymentType = Constant.ZHIFU_TYPE_ZFB
            }

        }
        // 微信
        mView.findViewById<TextViewApp>(R.id.weixin_zhifu)?.let {
            it.setOnClickListener {
                mView.findViewById<TextViewApp>(R.id.weixin_zhifu)?.let {
                    it.isSelected = true
                }
                mView.findViewById<TextViewApp>(R.id.zhifubao_zhifu)?.let {
                    it.isSelected = false
                }
                mView.findViewById<ImageView>(R.id.jifen_zhifu_img).let {
                    it.isSelected = false
                }
                paymentType = Constant.ZHIFU_TYPE_WX
            }

        }
        // 余额
        mView.findViewById<LinearLayout>(R.id.jifen_zhifu_layout)?.let {
            it.setOnClickListener {
                mView.findViewById<TextViewApp>(R.id.weixin_zhifu)?.let {
                    it.isSelected = false
                }
                mView.findViewById<TextViewApp>(R.id.zhifubao_zhifu)?.let {
                    it.isSelected = false
                }
                mView.findViewById<ImageView>(R.id.jifen_zhifu_img).let {
                    it.isSelected = true
                }
                paymentType = Constant.ZHIFU_TYPE_YUE
            }
        }

    }

    override fun onStart() {
        super.onStart()
        // A measure spec of 0 means UNSPECIFIED, so the root reports its full natural height
        // before the dialog is sized.
        mView.findViewById<LinearLayout>(R.id.root_layout).measure(0, 0)
        // For example, on a 2000-pixel display the cap is 1600: content measuring 900 gives a
        // height of 900, and content measuring 1800 gives 1600.
        setDialogHeight(
            min(
                AppUtil.getDisplayH() * 4 / 5,
                mView.findViewById<LinearLayout>(R.id.root_layout).measuredHeight
            )
        )
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot) {
        }
    }

    /**
     * Has no body; onCreateView and setUserVisibleHint both call it.
     */
    private fun initData() {

    }

    /**
     * For each keyword, finds every literal match (Pattern.quote keeps brackets from acting as
     * regex syntax). Each match gets a click span that opens XieyiActivity with ids[i] and
     * titles[i], plus a main-color span. titles and ids must be at least as long as keyword, and a
     * null id makes the click do nothing.
     */
    private fun putStrMultiClick(textView: TextView, context: BaseActivity, keyword: Array<String>, titles: Array<String>, ids: Array<Int?>, strtext: CharSequence): SpannableString {
        val activity = WeakReference(context).get()
        val string = SpannableString(strtext)
        activity?.let {
            textView.movementMethod = LongClickAbleLinkMovementMethod.getInstance()
            // A transparent highlight keeps the tapped link from flashing a background color.
            textView.highlightColor = resources.getColor(R.color.transparent)
            for (i in keyword.indices) {
                // 设置局部文字点击事件
                val title = titles[i]
                val p = Pattern.compile(Pattern.quote(keyword[i]))
                val m = p.matcher(string)
                // Spans are exclusive at both ends, so text added next to a match is not clickable
                // or colored.
                while (m.find()) {
                    val start = m.start()
                    val end = m.end()
                    string.setSpan(object : MyClickableSpan() {
                        override fun onClick(widget: View) {
                            val id = ids[i]
                            id?.let {
                                XieyiActivity.newInstance(context, id, title)
                            }
                        }
                    }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    string.setSpan(ForegroundColorSpan(resources.getColor(R.color.main_color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        }
        return string
    }


    /**
     * Values for type; newInstance defaults to TYPE_YUE_ZHIFU_NO.
     */
    companion object {
        const val TYPE_YUE_ZHIFU_NO = 0  // type=0表示从微信支付宝支付
        const val TYPE_YUE_ZHIFU = 1 // type为1 表示从可用积分支付
        const val TYPE_YUE_CHONGZHI = 2 // type为2 表示充值

        /**
         * @param type : 0微信支付宝
         *               1 余额
         *               2 充值相关
         * @param mmbTipText:
         *            费用提示，不显示可为空
         */
        fun newInstance(money: Double, type: Int = TYPE_YUE_ZHIFU_NO, mmbTipText: String = "", isCancel: Boolean = true): ZhifuDialogFragment {
            // Only the keys stored here are read back in onCreate, so the key strings must match
            // on both sides.
            val fragment = ZhifuDialogFragment()
            val args = Bundle()
            args.putDouble("money", money)
            args.putInt("type", type)
            args.putString("mmbTipText", mmbTipText)
            args.putBoolean("isCancel", isCancel)
            fragment.arguments = args
            return fragment
        }
    }
}
