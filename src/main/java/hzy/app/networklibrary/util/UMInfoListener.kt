/*
 * Receives Umeng third-party authorization callbacks for a BaseActivity. On a WeChat success it
 * reads the user's icon URL, openid and name and passes them to requestThirdInfo; other platforms
 * are ignored. Cancel and error hide the loading dialog and show a toast. Every callback does
 * nothing once the activity has been collected.
 */
package hzy.app.networklibrary.util

import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.bean.SHARE_MEDIA
import hzy.app.networklibrary.base.BaseActivity
import java.lang.ref.WeakReference

/**
 * 第三方登录 授权回调监听
 */
internal class UMInfoListener(activity: BaseActivity) :
    UMAuthListener {
    /**
     * The activity is held weakly so a pending authorization callback does not keep a closed
     * activity in memory.
     */
    private val weakReference: WeakReference<BaseActivity> = WeakReference(activity)

    override fun onComplete(platform: SHARE_MEDIA, action: Int, data: Map<String, String>) {
        LogUtil.show("=======================wx====zhixing")
        val act: BaseActivity? = weakReference.get()
        if (act != null) {
            when (platform) {
                SHARE_MEDIA.WEIXIN -> {
                    // The "iconurl", "openid" and "name" keys must all be present; a missing key
                    // makes !! throw a NullPointerException.
                    val headUrl: String = AppUtil.getWxHeaderUrl(data["iconurl"]!!)
                    val openId: String = data.get("openid")!!
                    val weiName: String = data.get("name")!!

                    act.requestThirdInfo(openId, weiName, headUrl)
                }

                else -> {}
            }
        }
    }


    override fun onStart(share_media: SHARE_MEDIA?) {
        LogUtil.show("第三方登录--start")
    }

    override fun onCancel(platform: SHARE_MEDIA?, action: Int) {
        val act: BaseActivity? = weakReference.get()
        if (act != null) {
            // Cancel and error both hide the loading dialog first so the screen does not stay
            // blocked after authorization ends.
            act.showDialogLoading(false)
            act.showToast("取消授权")
        }

    }

    override fun onError(platform: SHARE_MEDIA?, action: Int, t: Throwable) {
        val act: BaseActivity? = weakReference.get()
        if (act != null) {
            t.printStackTrace()
            act.showDialogLoading(false)
            act.showToast("授权失败")
        }
    }

}
