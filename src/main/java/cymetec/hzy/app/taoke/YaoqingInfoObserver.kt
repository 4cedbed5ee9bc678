/*
 * Handles the share-info response for KechengInfoActivity. On success it stores the info and its
 * share URL on the activity, using an empty string for a null URL. Only when the request came from
 * the share button does it open a share dialog with that info. Errors are shown as a toast only in
 * that click case.
 */
package cymetec.hzy.app.taoke

import cymetec.hzy.app.common.AppShareDialogFragment

import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.ShareInfoBean
import hzy.app.networklibrary.util.showToast

class YaoqingInfoObserver(
        private val activity: KechengInfoActivity,
        val isFromClick: Boolean, // 是否点击分享按钮请求的接口
        baseActivity: BaseActivity
) : HttpObserver<ShareInfoBean>(baseActivity) {
    override fun next(t: BaseResponse<ShareInfoBean>) {
        // A null data field leaves the activity unchanged.
        t.data?.run {
            activity.shareInfo = this
            activity.url = shareUrl ?: ""
            if (isFromClick) {
                val fragment = AppShareDialogFragment.newInstance(1)
                fragment.setShareInfo(activity.url, activity.shareInfo?.shareTitle, activity.shareInfo?.shareDesc, activity.shareInfo?.goodsCoverUrl, activity.shareInfo)
                fragment.show(mContext.supportFragmentManager, AppShareDialogFragment::class.java.name)
            }
        }
    }

    override fun error(errorInfo: String) {
        if (isFromClick) {
            mContext.showToast(errorInfo)
        }
    }
}
