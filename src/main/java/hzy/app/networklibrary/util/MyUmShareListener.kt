package hzy.app.networklibrary.util

import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMWeb
import hzy.app.networklibrary.base.BaseActivity
import java.lang.ref.WeakReference

/**
 * 分享结果回调，提示分享成功、失败或取消
 */
class MyUmShareListener(activity: BaseActivity, web: UMWeb?) : UMShareListener {

    private val weakReference: WeakReference<BaseActivity> = WeakReference(activity)

    override fun onStart(platform: SHARE_MEDIA?) {
        LogUtil.show("分享--start")
    }

    override fun onResult(platform: SHARE_MEDIA?) {
        weakReference.get()?.showToast("分享成功")
    }

    override fun onError(platform: SHARE_MEDIA?, t: Throwable?) {
        t?.printStackTrace()
        weakReference.get()?.showToast("分享失败")
    }

    override fun onCancel(platform: SHARE_MEDIA?) {
        weakReference.get()?.showToast("取消分享")
    }
}
