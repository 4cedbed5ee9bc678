/*
 * Keeps the login state through the setX extension functions on Context. dealLoginData saves the
 * token, fetches the user profile, stores it and opens MainActivity. clearLoginInfo resets the
 * token and every stored profile field.
 */
package cymetec.hzy.app.login

import android.content.Context

import cymetec.hzy.app.MainActivity

import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.setAppNo
import hzy.app.networklibrary.util.setBalance
import hzy.app.networklibrary.util.setInviteCode
import hzy.app.networklibrary.util.setName
import hzy.app.networklibrary.util.setPayPassword
import hzy.app.networklibrary.util.setPhone
import hzy.app.networklibrary.util.setToken
import hzy.app.networklibrary.util.setUrl
import hzy.app.networklibrary.util.setUserId
import hzy.app.networklibrary.util.setUserInfo
import hzy.app.networklibrary.util.setUserInfoJsonStr
import hzy.app.networklibrary.util.setUserLevel
import hzy.app.networklibrary.util.setVipStatus
import hzy.app.networklibrary.util.setWxNo

/**
 * 登录信息：保存token、登录后保存用户信息并进入首页、退出或token失效时清除
 */
object LoginUtil {

    /**
     * 清除token和用户信息
     */
    fun clearLoginInfo(mContext: Context) {
        // Every field is reset: strings to empty, ids, status and level to 0, and the balance to
        // 0.0.
        mContext.setToken("")
        mContext.setUserInfoJsonStr("")
        mContext.setUserId(0)
        mContext.setPhone("")
        mContext.setUrl("")
        mContext.setName("")
        mContext.setInviteCode("")
        mContext.setVipStatus(0)
        mContext.setUserLevel(0)
        mContext.setBalance(0.0)
        mContext.setAppNo("")
        mContext.setWxNo("")
        mContext.setPayPassword("")
    }

    /**
     * 保存登录返回的token
     */
    fun setLoginInfo(mContext: BaseActivity, token: String) {
        mContext.setToken(token)
    }

    /**
     * 登录完成：获取并保存用户信息，进入首页（首页打开时关闭其他界面）
     */
    fun dealLoginData(mContext: BaseActivity, token: String) {
        // The token is saved before the profile request is sent, and it stays saved whether that
        // request succeeds or fails.
        setLoginInfo(mContext, token)
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().userInfo(), mContext, mContext, object : HttpObserver<PersonInfoBean>(mContext) {
            override fun next(t: BaseResponse<PersonInfoBean>) {
                BaseRequestUtil.nextInfoCommon(mContext, mContext, null, 1)
                // Only a non-null profile is stored, but MainActivity opens even when the response
                // carries no data.
                t.data?.let {
                    mContext.setUserInfo(it)
                }
                MainActivity.newInstance(mContext)
            }

            override fun error(errorInfo: String) {
                // On failure nothing is opened, so the user stays on the current screen.
                BaseRequestUtil.errorInfoCommon(mContext, mContext, errorInfo, null, 1)
            }
        })
    }
}
