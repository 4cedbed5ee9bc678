/*
 * A dialog fragment that hosts KechengdayiListFragment in its fragment_layout container.
 * newInstance packs the settings into the arguments Bundle, and onCreate copies them into the
 * fields. onCreateView builds the root layout and then calls initData. initView sets up cancel
 * handling, the top touch strip, the close button and the child list fragment, and onStart sizes
 * the dialog to nearly the full screen height.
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
import android.widget.ImageButton
import android.widget.LinearLayout
import cymetec.hzy.app.R
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.viewSetLayoutParamsWh

class KechengDayiDialogFragment : BaseDialogFragment() {

    companion object {
        /**
         * Only objectId, eventType, isShowComment and isYigoumai are required. The rest default,
         * with isCancel true, so a plain call gives a dialog that can be dismissed.
         */
        fun newInstance(objectId:Int,eventType:String,isShowComment:Boolean,isYigoumai: Boolean, isShowAlpha: Boolean = false , isOpenCommentDialog:Boolean=false, objectType:Int = 0, isCancel: Boolean = true): KechengDayiDialogFragment {
            val fragment = KechengDayiDialogFragment()
            val bundle = Bundle()
            bundle.putBoolean("isShowAlpha", isShowAlpha)
            bundle.putBoolean("isCancel", isCancel)
            bundle.putBoolean("isYigoumai", isYigoumai)
            bundle.putBoolean("isShowComment", isShowComment)
            bundle.putBoolean("isOpenCommentDialog", isOpenCommentDialog)
            bundle.putString("eventType",eventType)
            bundle.putInt("objectId",objectId)
            bundle.putInt("objectType",objectType)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * These defaults apply only when arguments is null; otherwise onCreate replaces every field
     * from the Bundle.
     */
    private var isShowAlpha: Boolean = false
    private var isCancel: Boolean = true
    private var isShowComment: Boolean = true
    private var isOpenCommentDialog:Boolean = false //是否直接打开评论窗口
    private var isYigoumai: Boolean = false
    private var eventType:String = ""
    private var objectId:Int = 0
    private var objectType:Int = 0

    override fun getLayoutId(): Int {
        return R.layout.taoke_fragment_dialog_kechengdayi_list
    }

    /**
     * The !! throws if this is called before mView has been inflated.
     */
    override fun getEmptyLayout() = mView!!.findViewById<LinearLayout>(R.id.root_layout)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            isShowAlpha = bundle.getBoolean("isShowAlpha")
            isCancel = bundle.getBoolean("isCancel")
            isShowComment = bundle.getBoolean("isShowComment")
            isOpenCommentDialog = bundle.getBoolean("isOpenCommentDialog")
            isYigoumai = bundle.getBoolean("isYigoumai")
            // A missing key falls back to an empty string, so eventType is never null.
            eventType= bundle.getString("eventType") ?:""
            objectId = bundle.getInt("objectId")
            objectType = bundle.getInt("objectType")
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        // Until isInitView is set, a visibility change does nothing. After that, the root is built
        // only when visible and isInitRoot is still false.
        if (!isInitView) {
            return
        }

        if (isUserVisible && !isInitRoot) {
            initRootLayout()
            initData()
        }
    }

    private fun initData(){

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // ADJUST_NOTHING is set on both the host window and the dialog window, so a soft keyboard
        // neither resizes nor pans either layout.
        mContext.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        dialog?.window?.run {
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        }

        initRootLayout()
        initData()

        return mView
    }

    override fun initView(mView: View) {

        LogUtil.show("========initview","height")

        // isCancel controls all three ways of closing: touching outside, the back key and the top
        // strip.
        dialog?.setCanceledOnTouchOutside(isCancel)
        dialog?.setOnKeyListener(object :DialogInterface.OnKeyListener{
            override fun onKey(di: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
                // Returning true consumes the back key only when isCancel is false. Otherwise the
                // default handling may dismiss the dialog.
                return (keyCode==KeyEvent.KEYCODE_BACK && !isCancel)
            }
        })
        mView.findViewById<View>(R.id.view_temp_comment_list).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                // The dialog is dismissed on the first touch-down, and returning false leaves the
                // event unconsumed. The !! throws on a null event.
                if (event!!.action == MotionEvent.ACTION_DOWN) {
                    if (isCancel) {
                        dismiss()
                    }
                }
                return false
            }
        })
        // The strip is a quarter of the display height, for example 2400 / 4 = 600 px.
        viewSetLayoutParamsWh(mView.findViewById<View>(R.id.view_temp_comment_list), width = LinearLayout.LayoutParams.MATCH_PARENT, height = AppUtil.getDisplayH()/4)

        mView.findViewById<ImageButton>(R.id.close_img).setOnClickListener(object:View.OnClickListener{
            override fun onClick(view: View?) {
                // Rapid repeat taps are ignored, so dismiss is not called twice in quick
                // succession.
                if (AppUtil.isFastClick()) {
                    return
                }
                dismiss()

            }
        })

        // The fifth argument is always false here, and the argument order must match
        // KechengdayiListFragment.newInstance.
        val fragment = KechengdayiListFragment.newInstance(eventType,objectId,objectType,isShowComment,false,isOpenCommentDialog,isYigoumai)
        // commitAllowingStateLoss commits even after the state has been saved. The change can be
        // lost if the state is restored later.
        childFragmentManager.beginTransaction().replace(R.id.fragment_layout, fragment).commitAllowingStateLoss()
    }

    override fun onStart() {
        super.onStart()
        // All sticky events are cleared on every start, not only the first.
        EventBusUtil.removeAllSticky()
        // The height is the display height minus the status bar, for example 2400 − 80 = 2320 px.
        setDialogHeight(AppUtil.getDisplayH() - AppUtil.getStatusBarReal(mContext))
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot) {

        }

    }

}
