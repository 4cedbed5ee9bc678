/*
 * Extension helpers on BaseActivity and Context that show custom toasts, cache and read back the
 * user and location JSON, toggle and handle an EditText clear icon, finish SmartRefreshLayout
 * states, share through Umeng and request third-party login profiles. User data enters through
 * setUserInfo. It serializes the bean into the JSON string that getPersonInfoFromJson later
 * parses, stores single fields separately, and for a nonzero userId writes LitePal login and
 * profile rows on a background executor. The sharing helpers build UMWeb, UMVideo or UMImage media
 * and pass them to a ShareAction whose callback is a MyUmShareListener.
 */
package hzy.app.networklibrary.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.EditText

import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMVideo
import com.umeng.socialize.media.UMWeb

import hzy.app.networklibrary.R
import hzy.app.networklibrary.basbean.LocationInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.db.LoginInfoLitePal
import hzy.app.networklibrary.db.PersonInfoLitePal
import hzy.app.networklibrary.view.TextViewApp

/**
 * Shows msg in an inflated custom layout near the bottom, raised by one eighth of the screen
 * height (for example, a 1920 px tall screen gives a 240 px offset). Empty or null text, or a
 * finishing activity, shows nothing. The layout must contain toast_widget_message; any exception
 * while inflating or showing is printed, not thrown.
 */
fun BaseActivity.showToast(msg: String?, toastLayoutId: Int = R.layout.toast_widget) {
    try {
        if (TextUtils.isEmpty(msg)) {
            return
        }
        if (this.isFinishing) {
            return
        }
        val view = LayoutInflater.from(this).inflate(toastLayoutId, null)
        val textView = view.findViewById<TextViewApp>(R.id.toast_widget_message)
        //设置文字
        textView.text = msg
        ToastUtils.make().setGravity(Gravity.BOTTOM, 0, resources.displayMetrics.heightPixels / 8).show(view)
    } catch (e: Exception) {
        e.printStackTrace()
    }

}

/**
 * Same flow as showToast, but centred with no offset. The layout must contain
 * toast_widget_message_center, otherwise setting the text fails inside the catch and no toast
 * appears.
 */
fun BaseActivity.showToastCenterText(message: String?, toastLayoutId: Int = R.layout.toast_widget_center) {
    try {
        //判断文字为空
        if (TextUtils.isEmpty(message)) {
            return
        }
        if (this.isFinishing) {
            return
        }
        val view = LayoutInflater.from(this).inflate(toastLayoutId, null)
        val textView = view.findViewById<TextViewApp>(R.id.toast_widget_message_center)
        //设置文字
        textView.text = message
        ToastUtils.make().setGravity(Gravity.CENTER, 0, 0).show(view)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * 从解析json返回用户信息
 */
fun Context.getPersonInfoFromJson(): PersonInfoBean? {
    // Returns null when the stored string is empty or Gson cannot parse it. A parse failure is
    // logged and swallowed, so callers only need a null check.
    var bean: PersonInfoBean? = null
    val userInfoJsonStr = getUserInfoJsonStr()
    if (userInfoJsonStr.isNotEmpty()) {
        try {
            // The anonymous TypeToken subclass captures the full target type for Gson.
            val type = object : TypeToken<PersonInfoBean>() {

            }.type
            val gson = Gson()
            bean = gson.fromJson(userInfoJsonStr, type)
        } catch (e: Exception) {
            LogUtil.show("User json解析异常", "请求日志")
            e.printStackTrace()
        }

    }
    return bean
}


/**
 * 从解析json返回定位信息
 */
fun Context.getLocationInfoFromJson(): LocationInfoBean? {
    // Same pattern for the stored location string: null when it is empty or unparsable.
    var bean: LocationInfoBean? = null
    val locationJsonStr = getLocationJsonStr()
    if (locationJsonStr.isNotEmpty()) {
        try {
            val type = object : TypeToken<LocationInfoBean>() {

            }.type
            val gson = Gson()
            bean = gson.fromJson(locationJsonStr, type)
        } catch (e: Exception) {
            LogUtil.show("location json解析异常", "请求日志")
            e.printStackTrace()
        }
    }
    return bean
}

/**
 * Stores the whole bean as JSON, then each field as its own value. Null strings become "" and
 * isVip maps to 1 or 0. The stored user id comes from id, while the LitePal rows below are keyed
 * on userId and written only when userId is nonzero.
 */
fun BaseActivity.setUserInfo(info: PersonInfoBean) {
    val gson = Gson()
    val jsonStr = gson.toJson(info)
    val context: Context = this
    context.setUserInfoJsonStr(jsonStr)
    context.setPhone(info.phone ?: "")
    context.setUrl(info.headIcon ?: "")
    context.setUserId(info.id)
    context.setLastUrl(info.headIcon ?: "")
    context.setName(info.nickname ?: "")
    context.setInviteCode(info.inviteCode ?: "")
    context.setVipStatus(if (info.isVip) 1 else 0)
    context.setUserLevel(info.level)
    context.setBalance(info.walletInfo.balance)
    context.setAppNo(info.username ?: "")
    context.setWxNo(info.wxNo ?: "")
    context.setPayPassword(info.payPassword ?: "")
    //开启线程保存litepal中的登录状态
    if (info.userId != 0) {
        // The database writes run on the executor from ExecutorObj.newExecutorService, so they may
        // finish after setUserInfo has returned. The login row is saved before the profile row
        // within the same task.
        val executors = ExecutorObj.newExecutorService()
        executors.execute {
            val loginInfoLitePal = LoginInfoLitePal()
            loginInfoLitePal.setUserId(info.userId.toString())
            loginInfoLitePal.setPhone(info.phone)
            loginInfoLitePal.setNickname(info.nickname)
            loginInfoLitePal.setHeadIcon(info.headIcon)
            loginInfoLitePal.saveOrUpdate()

            val personInfoLitePal = PersonInfoLitePal()
            personInfoLitePal.setUserId(info.userId.toString())
            personInfoLitePal.setHeadIcon(info.headIcon)
            personInfoLitePal.setNickname(info.nickname)
            personInfoLitePal.setVipStatus(info.vipStatus)
            personInfoLitePal.saveOrUpdate()
        }
    }

}

/**
 * 给editText设置drawable
 */
fun BaseActivity.setDrawable(mContext: Context, editText: EditText, rightResource: Int) {
    // With empty text the compound drawables are cleared. Otherwise rightResource sits at the end
    // with 6dp padding, so calling this on each text change shows the icon only while there is
    // text.
    if (editText.length() < 1)
        editText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
    else {
        val doctor = mContext.resources.getDrawable(rightResource)
        editText.setCompoundDrawablesWithIntrinsicBounds(null, null, doctor, null)
        editText.compoundDrawablePadding = StringUtil.dp2px(6f)
    }
}

/**
 * 点击editText右侧48dp区域时清空内容
 * @param event 点击位置
 * @param editText
 */
fun BaseActivity.setRect(editText: EditText, event: MotionEvent) {
    val x = event.x.toInt()
    val y = event.y.toInt()
    val rect = Rect()
    editText.getLocalVisibleRect(rect)
    // Keeps only the rightmost 48dp of the visible area. For example, a visible rect from 0 to 600
    // with 48dp = 144 px gives left = 456, so touches at x 456 to 599 clear the text.
    rect.left = rect.right - rect.left - StringUtil.dp2px(48f)
    if (rect.contains(x, y)) {
        editText.setText("")
        // Lets the activity react to the clearing after the text is emptied.
        clearTextContent()
    }
}


/**
 * 完成smartLayout的刷新和加载
 */
fun BaseActivity.finishSrl(srl: SmartRefreshLayout) {
    // Both calls are made so that whichever of refresh or load-more is running gets stopped.
    srl.finishRefresh()
    srl.finishLoadmore()
}

/**
 * isVod 为true时分享视频，否则分享网页
 */
fun BaseActivity.shareContent(share_media: SHARE_MEDIA, url: String, title: String?, content: String, imageUrl: String, isVod: Boolean = false) {
    // The UMWeb is always built. When imageUrl is empty its thumbnail falls back to the launcher
    // icon. The listener receives this web object even when a video is shared.
    val web = UMWeb(url)
    val listener = MyUmShareListener(this.mContext, web)
    web.title = title//标题
    //缩略图
    if (imageUrl.isEmpty()) {
        web.setThumb(UMImage(this, R.drawable.ic_launcher))
    } else {
        web.setThumb(UMImage(this, imageUrl))
    }
    //描述
    web.description = content
    var video: UMVideo? = null
    if (isVod) {
        video = UMVideo(url)
        video.title = title
        video.description = content
        //缩略图
        if (imageUrl.isEmpty()) {
            video.setThumb(UMImage(this, R.drawable.ic_launcher))
        } else {
            video.setThumb(UMImage(this, imageUrl))
        }
    }

    val action = ShareAction(this).setPlatform(share_media)
            .setCallback(listener)

    // video is non-null exactly when isVod is true, so this picks the video for isVod and the web
    // page otherwise.
    if (isVod && video != null) {
        action.withMedia(video)
    } else {
        action.withMedia(web)
    }
    action.share()
}


/**
 * 分享图片
 */
fun BaseActivity.shareImageBitmap(share_media: SHARE_MEDIA, bitmap: Bitmap?) {
    val listener = MyUmShareListener(this.mContext, null)
    // The nullable bitmap goes straight into UMImage and also serves as its own thumbnail.
    val image = UMImage(this, bitmap)
    image.setThumb(UMImage(this, bitmap))
    ShareAction(this).setPlatform(share_media)
            .withMedia(image)
            .setCallback(listener).share()
}

/**
 * 分享图片
 */
fun BaseActivity.shareImage(share_media: SHARE_MEDIA, imageUrl: String) {
    val listener = MyUmShareListener(this.mContext, null)
    // The image comes from imageUrl and the launcher icon is its thumbnail.
    val image = UMImage(this, imageUrl)
    image.setThumb(UMImage(this, R.drawable.ic_launcher))
    ShareAction(this).setPlatform(share_media)
            .withMedia(image)
            .setCallback(listener).share()
}

/**
 * 分享图片
 */
fun BaseActivity.shareImage(share_media: SHARE_MEDIA, imageRes: Int) {
    val umShareListener = MyUmShareListener(this.mContext, null)
    //开启线程解码图片
    val executor = ExecutorObj.newExecutorService()
    // The resource is decoded off the main thread, then runOnUiThread builds and starts the share
    // on the UI thread.
    executor.execute {
        val bitmap = BitmapFactory.decodeResource(resources, imageRes)
        runOnUiThread {
            val image = UMImage(this, bitmap)//资源文件
            image.setThumb(UMImage(this, bitmap))
            ShareAction(this).setPlatform(share_media)
                    .withMedia(image)
                    .setCallback(umShareListener).share()
        }
    }
}

/**
 * qq登录
 */
fun BaseActivity.qqLogin() {
    // Asks Umeng for the QQ profile. The other login helpers differ only in platform, and each
    // result goes to a UMListener.
    UMShareAPI.get(mContext).getPlatformInfo(mContext, SHARE_MEDIA.QQ, UMListener(this.mContext))
}

/**
 * 微信登录
 */
fun BaseActivity.weixinLogin() {
    UMShareAPI.get(mContext).getPlatformInfo(mContext, SHARE_MEDIA.WEIXIN, UMListener(this.mContext))

}

/**
 * facebook登录
 */
fun BaseActivity.facebookLogin() {
    UMShareAPI.get(mContext).getPlatformInfo(mContext, SHARE_MEDIA.FACEBOOK, UMListener(this.mContext))

}

/**
 * google登录
 */
fun BaseActivity.googleLogin() {
    UMShareAPI.get(mContext).getPlatformInfo(mContext, SHARE_MEDIA.GOOGLEPLUS, UMListener(this.mContext))
}

/**
 * kakao登录
 */
fun BaseActivity.kakaoLogin() {
    UMShareAPI.get(mContext).getPlatformInfo(mContext, SHARE_MEDIA.KAKAO, UMListener(this.mContext))
}

/**
 * line登录
 */
fun BaseActivity.lineLogin() {
    UMShareAPI.get(mContext).getPlatformInfo(mContext, SHARE_MEDIA.LINE, UMListener(this.mContext))
}


/**
 * 微信得到用户信息
 */
fun BaseActivity.weixinInfo() {
    // Same WEIXIN profile request as weixinLogin, but the result goes to UMInfoListener instead of
    // UMListener.
    UMShareAPI.get(mContext).getPlatformInfo(mContext, SHARE_MEDIA.WEIXIN, UMInfoListener(this.mContext))
}
