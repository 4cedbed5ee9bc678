/*
 * A bottom dialog that shows the comment list of one video by hosting KechengdayiListFragment in
 * fragment_layout. newInstance packs objectId, eventType and isYigoumai into the arguments,
 * onCreate reads them back, and initView hands them to the child fragment. onStart sizes the
 * dialog to the screen below the status bar. The top third of that space is a strip that dismisses
 * the dialog.
 */
package cymetec.hzy.app.video.comment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.LinearLayout

import cymetec.hzy.app.R
import cymetec.hzy.app.taoke.KechengdayiListFragment

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.viewSetLayoutParamsWh

/**
 * 视频评论列表，底部弹出
 * 列表和输入用评论列表 KechengdayiListFragment（objectId 为视频id）
 */
class CommentListDialogFragment : BaseDialogFragment() {

    companion object {
        /**
         * Object type passed to the list fragment to mark the comments as belonging to a video.
         */
        const val OBJECT_TYPE_VIDEO = 1

        fun newInstance(objectId: Int, eventType: String, isYigoumai: Boolean): CommentListDialogFragment {
            val fragment = CommentListDialogFragment()
            val bundle = Bundle()
            bundle.putInt("objectId", objectId)
            bundle.putString("eventType", eventType)
            bundle.putBoolean("isYigoumai", isYigoumai)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * These defaults remain when the dialog is created without arguments.
     */
    private var objectId = 0
    private var eventType = ""
    private var isYigoumai = false

    override fun getLayoutId(): Int = R.layout.video_fragment_dialog_comment_list

    override fun getEmptyLayout(): View = mView.findViewById<LinearLayout>(R.id.root_layout)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            objectId = getInt("objectId")
            eventType = getString("eventType") ?: ""
            isYigoumai = getBoolean("isYigoumai")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The keyboard does not resize this dialog.
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        initRootLayout()
        return mView
    }

    override fun initView(mView: View) {
        dialog?.setCanceledOnTouchOutside(true)
        // The strip above the list shows the video and closes the sheet when touched.
        mView.findViewById<View>(R.id.view_temp_comment_list).setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                dismiss()
            }
            // Returning false leaves the touch unconsumed, so it is still delivered.
            false
        }
        // Example: a 2400 px display gives an 800 px strip.
        viewSetLayoutParamsWh(mView.findViewById<View>(R.id.view_temp_comment_list), width = LinearLayout.LayoutParams.MATCH_PARENT, height = AppUtil.getDisplayH() / 3)
        mView.findViewById<ImageButton>(R.id.close_img).setOnClickListener {
            // A second tap that comes too quickly is ignored.
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            dismiss()
        }
        // The list opens with its input bar; only a buyer of the video's course may send.
        val fragment = KechengdayiListFragment.newInstance(eventType, objectId, OBJECT_TYPE_VIDEO, true, true, false, isYigoumai)
        // commitAllowingStateLoss lets the child be added even after the host's state has been
        // saved.
        childFragmentManager.beginTransaction().replace(R.id.fragment_layout, fragment).commitAllowingStateLoss()
    }

    override fun onStart() {
        super.onStart()
        // Example: a 2400 px display with an 80 px status bar gives a 2320 px dialog.
        setDialogHeight(AppUtil.getDisplayH() - AppUtil.getStatusBarReal(mContext))
    }
}
