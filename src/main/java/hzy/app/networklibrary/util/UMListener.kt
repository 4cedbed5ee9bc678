package hzy.app.networklibrary.util

import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.bean.SHARE_MEDIA
import hzy.app.networklibrary.base.BaseActivity
import java.lang.ref.WeakReference

/**
 * 第三方登录 授权回调，取得账号后交给页面的requestWxLogin
 */
class UMListener(activity: BaseActivity) : UMAuthListener {

    private val weakReference: WeakReference<BaseActivity> = WeakReference(activity)

    override fun onStart(share_media: SHARE_MEDIA?) {
        LogUtil.show("第三方登录--start")
    }

    override fun onComplete(platform: SHARE_MEDIA, action: Int, data: Map<String, String>) {
        val act: BaseActivity = weakReference.get() ?: return
        val openId = data["openid"] ?: data["uid"] ?: ""
        if (openId.isEmpty()) {
            act.showDialogLoading(false)
            act.showToast("授权失败")
            return
        }
        act.requestWxLogin(openId, data["name"] ?: "", AppUtil.getWxHeaderUrl(data["iconurl"]))
    }

    override fun onCancel(platform: SHARE_MEDIA?, action: Int) {
        val act: BaseActivity = weakReference.get() ?: return
        act.showDialogLoading(false)
        act.showToast("取消授权")
    }

    override fun onError(platform: SHARE_MEDIA?, action: Int, t: Throwable) {
        val act: BaseActivity = weakReference.get() ?: return
        t.printStackTrace()
        act.showDialogLoading(false)
        act.showToast("授权失败")
    }
}
