/*
 * Shows an app-update prompt dialog that either announces the installed version is already the
 * latest or presents update content with a confirm button. newInstance packs the content text, tip
 * text, latest-version flag and cancellable flag into the fragment arguments, and onCreate reads
 * them back into fields. initView uses those fields to set up cancellation, button visibility,
 * text and click handlers. onStart then measures the layout and caps the dialog height at four
 * fifths of the screen.
 */
package cymetec.hzy.app.common

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import cymetec.hzy.app.R

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil

import kotlinx.android.synthetic.main.common_fragment_dialog_tip_updateapp.view.*

class UpdateAppTipDialogFragment:BaseDialogFragment() {

    //内容
    private var content: CharSequence = ""
    //提示文字
    private var contentTipCode: CharSequence = ""

    //是否可取消（显示关闭按钮、允许返回键和点击外部关闭）
    private var isCancel = true

    //是否是最新版本
    private var isZuixinBan: Boolean = false

    companion object {
        fun newInstance(isZuixinBan: Boolean,content: CharSequence,
            contentTipCode: String, isCancel:Boolean = true): UpdateAppTipDialogFragment {
            val fragment = UpdateAppTipDialogFragment()
            val args = Bundle()
            args.putCharSequence("content", content)
            // Stored as a String but read back with getCharSequence, which returns the same value
            // because a String is a CharSequence.
            args.putString("contentTipCode", contentTipCode)
            args.putBoolean("isZuixinBan", isZuixinBan)
            args.putBoolean("isCancel", isCancel)
            fragment.arguments = args
            return fragment
        }
    }

    //空布局
    override fun getEmptyLayout(): View? {
        return mView?.findViewById(R.id.root_layout) as LinearLayout
    }

    //布局
    override fun getLayoutId(): Int {
        return R.layout.common_fragment_dialog_tip_updateapp
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //获取传进来的数据
        arguments?.let {
            content = it.getCharSequence("content") ?: ""
            contentTipCode = it.getCharSequence("contentTipCode") ?: ""
            // The flags are always present in arguments built by newInstance, so the false default
            // of getBoolean is not reached there.
            isCancel = it.getBoolean("isCancel")
            isZuixinBan = it.getBoolean("isZuixinBan")
        }
    }

    //懒加载Fragment
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Does nothing until the base class reports the view as created, and then only builds the
        // root once while the fragment is visible.
        if (!isInitView) return
        if (isUserVisible && !isInitRoot) {
            initRootLayout()
            initData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    private fun initData() {
    }

    override fun initView(mView: View) {
        LogUtil.show("========initview","height")

        //根据 isCancel 决定点击dialog外是否关闭
        dialog?.setCanceledOnTouchOutside(isCancel)
        //不可取消时，点击“返回键”不关闭dialogfragment
        dialog?.setOnKeyListener (object : DialogInterface.OnKeyListener {
            override fun onKey(di: DialogInterface?, i: Int, event: KeyEvent): Boolean {
                // Returning true consumes the back key so a non-cancellable dialog stays open;
                // returning false leaves the default back handling, which closes it.
                if (i == KeyEvent.KEYCODE_BACK && !isCancel) {
                    return true
                }
                return false
            }
        })

        if (!isCancel){
            // INVISIBLE rather than GONE keeps the close icon's space, so the layout does not
            // shift when the dialog cannot be cancelled.
            mView.cancel_img.visibility = View.INVISIBLE
        }

        val verCode = mContext.packageManager.getPackageInfo(
            mContext.getPackageName(),
            0
        ).versionName
        val versionCode =
            mContext.packageManager.getPackageInfo(mContext.packageName, 0).versionCode
        // Shows the installed versionName with a V prefix, so versionName 2.1.0 appears as V2.1.0.
        mView.dangqian_banben_text.text = "当前版本：V$verCode"


        // The tip-code text is hidden in both branches; only the latest-version notice or the
        // content with its confirm button is shown.
        if (isZuixinBan){
            mView.zuixinban_tip_text.visibility = View.VISIBLE
            mView.content_text_tip_code.visibility = View.GONE
            mView.content_text.visibility = View.GONE
            mView.confirm_text.visibility = View.GONE
        }else{
            mView.zuixinban_tip_text.visibility = View.GONE
            mView.content_text_tip_code.visibility = View.GONE
            mView.content_text.visibility = View.VISIBLE
            mView.confirm_text.visibility = View.VISIBLE
        }

        //设置内容的最大宽度
        mView.content_text_tip_code.maxWidth = AppUtil.getDisplayW() - AppUtil.dp2px(24f)*2 - AppUtil.dp2px(6f)*2
        //提示文字
        mView.content_text_tip_code.text = contentTipCode
        //设置内容的最大宽度
        mView.content_text.maxWidth = AppUtil.getDisplayW() - AppUtil.dp2px(24f)*2 - AppUtil.dp2px(6f)*2
        //内容
        mView.content_text.text = content
        //确认键
        mView.confirm_text.setOnClickListener {
            // isFastClick drops rapid repeat taps, so the listener is not called twice and dismiss
            // runs only once.
            if (AppUtil.isFastClick())return@setOnClickListener

            mOnDismissListener?.let {
                mOnDismissListener?.onConfirmClick()
            }
            dismiss()
        }
        //前往浏览器下载
        mView.confirm_text_liulanqi.visibility = View.GONE
        mView.confirm_text_liulanqi.setOnClickListener {
            if (AppUtil.isFastClick())return@setOnClickListener

            mOnDismissListener?.let {
                mOnDismissListener?.onConfirmClick(1)
            }
            dismiss()
        }
        //关闭键
        mView.cancel_img.setOnClickListener {
            if (AppUtil.isFastClick())return@setOnClickListener

            mOnDismissListener?.let {
                mOnDismissListener?.onDismissClick()
            }
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()

        // Measuring with 0,0 (UNSPECIFIED in both directions) gives the layout's natural height
        // with all its content shown.
        mView.root_layout.measure(0,0)
        val height = mView.root_layout.measuredHeight
        val maxHeight = AppUtil.getDisplayH() * 4 / 5
        //控件的高度超过屏幕高度的4/5，则指定滚动控件的 weight 值为 1
        if (height > maxHeight) {
            val params = mView.nest_scroll_view.layoutParams as LinearLayout.LayoutParams
            params.weight = 1f
            mView.nest_scroll_view.layoutParams = params
        }
        // On a 2000px-high screen the cap is 1600, so a measured 1800 becomes 1600 and a measured
        // 1200 stays 1200.
        val h = height.coerceAtMost(AppUtil.getDisplayH() * 4/5)
        setDialogHeight(h, Gravity.CENTER, -1, android.R.style.Animation_Dialog)
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot) {
        }
    }

    override fun retry() {
        super.retry()
    }
}
