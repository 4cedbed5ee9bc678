/*
 * Hosts a ZhishidianListFragment inside a dialog. newInstance stores the flags and ids in the
 * arguments, and when kechengInfo is non-null it posts it as a sticky KechengInfoEvent. onCreate
 * restores the arguments. entryType picks the dialog title and whether the "我的缓存" link appears.
 * isCancel controls dismissal by outside touch, the back key and the top strip. onStart sizes the
 * dialog to the screen height minus the status bar.
 */
package cymetec.hzy.app.taoke

import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import cymetec.hzy.app.R
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import kotlinx.android.synthetic.main.taoke_fragment_dialog_zhishidian_list.view.*

class ZhishidianDialogFragment : BaseDialogFragment() {
    // The root_layout found in the dialog's own view is used as the empty-state layout.
    override fun getEmptyLayout(): View {
        return getMView().findViewById<LinearLayout>(R.id.root_layout)

    }

    // 是否显示半透明
    private var isShowAlpha: Boolean = false

    // 是否可取消
    private var isCancel: Boolean = true
    private var eventType = ""
    private var objectId = 0
    private var objectType = 0
    private var entryType = 0//0知识点，1章节练习,2缓存课程
    // Passed unchanged to the list fragment.
    private var isOpenCommentDialog = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If arguments is null, every field keeps its default, including isCancel = true.
        arguments?.let {
            isShowAlpha = it.getBoolean("isShowAlpha")
            isCancel = it.getBoolean("isCancel")
            isOpenCommentDialog = it.getBoolean("isOpenCommentDialog")
            eventType = it.getString("eventType") ?: ""
            objectId = it.getInt("objectId")
            objectType = it.getInt("objectType")
            entryType = it.getInt("entryType")
        }
    }

    /**
     * 是否来自知识点
     */
    private fun isFromZhishidian(): Boolean {
        // The three checks compare entryType with constants on ZhishidianListFragment; a value
        // matching none of them gets the default title.
        return entryType == ZhishidianListFragment.ENTRY_TYPE_ZHISHIDIAN_LIST
    }

    /**
     * 是否来自章节练习
     */
    private fun isFromZhangjielianxi(): Boolean {
        return entryType == ZhishidianListFragment.ENTRY_TYPE_ZHANGJIELIANXI
    }

    /**
     * 是否来自缓存课程
     */
    private fun isFromHuancunkecheng(): Boolean {
        return entryType == ZhishidianListFragment.ENTRY_TYPE_HUANCUNKECHENG
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Nothing happens until isInitView is true. After that, becoming visible runs
        // initRootLayout and initData only while isInitRoot is false, which onCreateView also
        // covers.
        if (!isInitView()) {
            return
        }
        if (isUserVisible())
            if (!isInitRoot()) {
                initRootLayout()
                initData()
            }

    }

    override fun onDestroy() {
        super.onDestroy()

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // ADJUST_NOTHING is set on both the host activity's window and the dialog's window, so a
        // soft keyboard neither resizes nor pans either layout.
        getMContext().window?.apply {
            this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        }
        dialog?.window?.apply {
            this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)

        }
        initRootLayout()
        initData()
        return getMView()
    }

    // Carries the kechengInfo given to newInstance. It is posted through EventBusUtil.postSticky,
    // not through the arguments Bundle.
    class KechengInfoEvent {
        var kechengInfo: DataInfoBean? = null
    }

    override fun initView(mView: View) {
        LogUtil.show("========initview", "height")
        // With isCancel false, an outside touch does not dismiss the dialog, and the back key is
        // consumed (true) so the dialog stays open.
        dialog?.setCanceledOnTouchOutside(isCancel)
        dialog?.setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
                return if (keyCode == KeyEvent.KEYCODE_BACK && !isCancel) {
                    true;
                } else {
                    false
                }
            }

        })

        mView.title_tip_text.text = when {
            isFromZhishidian() -> {
                "知识要点"
            }
            isFromZhangjielianxi() -> {
                "章节练习"
            }
            isFromHuancunkecheng() -> {
                "缓存课程"
            }
            else -> {
                "知识要点"
            }
        }
        // Shown only for the cached-course entry. Its tap opens KechengLiteListActivity with 0 and
        // then closes this dialog.
        mView.title_tip_text2.visibility = if (isFromHuancunkecheng()) View.VISIBLE else View.GONE
        mView.title_tip_text2.text =
            "我的缓存"
        mView.title_tip_text2.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // isFastClick drops rapid repeat taps, so the activity is not started twice.
                if (AppUtil.isFastClick())
                    return
                KechengLiteListActivity.newInstance(
                    getMContext(),
                    0
                )
                dismiss()
            }

        })
        // On ACTION_DOWN the strip dismisses the dialog only when isCancel is true. It returns
        // false, so the touch is not consumed.
        mView.view_temp_comment_list.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent?): Boolean {
                if (event?.action == MotionEvent.ACTION_DOWN) {
                    if (isCancel)
                        dismiss()
                }
                return false
            }

        })
        // Width -1 and a quarter of the screen height; for example, a 2400 px display gives a 600
        // px strip.
        viewSetLayoutParamsWh(mView.view_temp_comment_list, -1, AppUtil.getDisplayH() / 4)

        mView.close_img.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (AppUtil.isFastClick())
                    return
                dismiss()
            }

        })

        val showInputDialog = false
        // The list fragment's arguments go in the order entryType, eventType, objectId,
        // objectType. The !! throws if its newInstance returns null. commitAllowingStateLoss does
        // not throw after state is saved, but the change may then be lost on restore.
        childFragmentManager.beginTransaction().replace(
            R.id.fragment_layout,
            ZhishidianListFragment.newInstance(
                entryType,
                eventType,
                objectId,
                objectType,
                true,
                showInputDialog,
                isOpenCommentDialog
            )!!
        ).commitAllowingStateLoss()

    }

    override fun onStart() {
        super.onStart()
        // For example, a 2400 px display with an 80 px status bar gives a 2320 px dialog.
        setDialogHeight(
            AppUtil.getDisplayH() - AppUtil.getStatusBarReal(getMContext())
        )
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {

        }
    }

    override fun getLayoutId(): Int {
        return R.layout.taoke_fragment_dialog_zhishidian_list
    }

    private fun initData() {}

    companion object {
        /**
         * The parameters come in the order entryType, objectId, eventType, which differs from the
         * list fragment's order. kechengInfo is not stored in the Bundle.
         */
        fun newInstance(
            entryType: Int,
            objectId: Int,
            eventType: String,
            kechengInfo: DataInfoBean?,
            isShowAlpha: Boolean = false,
            isOpenCommentDialog: Boolean = false,
            objectType: Int = 0,
            isCancel: Boolean = true
        ): ZhishidianDialogFragment {
            kechengInfo?.apply {
                EventBusUtil.postSticky(KechengInfoEvent().apply {
                    this.kechengInfo = kechengInfo
                })
            }
            val dialog: ZhishidianDialogFragment = ZhishidianDialogFragment()
            val b: Bundle = Bundle()
            b.putBoolean("isShowAlpha", isShowAlpha)
            b.putBoolean("isCancel", isCancel)
            b.putBoolean("isOpenCommentDialog", isOpenCommentDialog)
            b.putString("eventType", eventType)
            b.putInt("objectId", objectId)
            b.putInt("entryType", entryType)
            b.putInt("objectType", objectType)
            dialog.arguments = b

            return dialog
        }

    }
}
