/*
 * Opens a ZhishidianDialogFragment in ENTRY_TYPE_ZHANGJIELIANXI mode on a click, but only when
 * activity.isFromYigoumai() is true; otherwise it shows a message. The dialog receives a
 * ChapterPracticeDismissListener that holds this listener and refreshes the activity's
 * mAdapterMulu when the dialog goes away.
 */
package cymetec.hzy.app.taoke

import android.view.View

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.showToastCenterText

class ChapterPracticeClickListener(val activity: KechengInfoActivity, val info: DataInfoBean) : View.OnClickListener {
    override fun onClick(v: View?) {
        // A click that AppUtil.isFastClick() flags does nothing, so neither a dialog nor a message
        // appears.
        if (AppUtil.isFastClick()) {
            return
        }
        if (activity.isFromYigoumai()) {
            val dialogFragment = ZhishidianDialogFragment.newInstance(ZhishidianListFragment.ENTRY_TYPE_ZHANGJIELIANXI, activity.objectId, activity.hashCode().toString(), info)
            dialogFragment.mOnDismissListener = ChapterPracticeDismissListener(this)
            dialogFragment.show(activity.mContext.supportFragmentManager, ZhishidianDialogFragment::class.java.name)
        } else {
            activity.mContext.showToastCenterText("购买课程后可进行章节练习")
        }
    }
}
