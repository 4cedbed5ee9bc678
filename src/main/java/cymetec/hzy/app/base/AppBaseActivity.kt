/*
 * Gives the activities derived from it shared handling for two session events. An invalid token
 * clears stored login info and opens the password login screen with the finish-all deal type.
 * restartAllAct finishes every other activity, relaunches the splash screen and then closes this
 * one.
 */
package cymetec.hzy.app.base

import cymetec.hzy.app.common.SplashActivity
import cymetec.hzy.app.login.LoginLayoutTaskActivity
import cymetec.hzy.app.login.LoginUtil

import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.util.AppManager

/**
 * 描述: BaseActivity基类，所有的Activity都继承于他
 */
abstract class AppBaseActivity : BaseActivity() {
  /**
   * 登录信息过期,或token过期时的回调
   */
  override fun tokenInvalid() {
    //清除登录信息
    LoginUtil.clearLoginInfo(this)
    //跳转登录界面
    LoginLayoutTaskActivity.newInstance(this, Constant.ENTRY_TYPE_LOGIN_BY_PWD, Constant.DEAL_TYPE_TO_FINISH_ALL)
  }

  override fun restartAllAct(): Boolean {
    //清除全部Act,并重启App
    AppManager.finishAllActivityExcludeCurrent()
    SplashActivity.newInstance(this,true)
    finish()
    return true
  }
}
