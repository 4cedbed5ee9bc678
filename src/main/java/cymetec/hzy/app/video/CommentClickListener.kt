/*
 * Opens the comment sheet for one video item when tapped, unless AppUtil.isFastClick flags the
 * tap.
 */
package cymetec.hzy.app.video

import android.view.View

import cymetec.hzy.app.video.comment.CommentListDialogFragment

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil

/**
 *  点击评论
 */
class CommentClickListener(private val adapter: TxVideoPlayMainAdapter, private val info: DataInfoBean) : View.OnClickListener {
    override fun onClick(v: View?) {
        // 快速点击不处理
        if (AppUtil.isFastClick()) {
            return
        }
        val mBottomSheetDialogFragment: CommentListDialogFragment =
            CommentListDialogFragment.newInstance(Integer.parseInt(info.id), adapter.eventType, info.isBuy)
        mBottomSheetDialogFragment.show(adapter.fragment.mContext.supportFragmentManager, CommentListDialogFragment::class.java.name)
    }
}
