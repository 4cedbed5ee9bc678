/*
 * Sets up the application process: onCreate calls init() only when getFirstResumeApp() is false,
 * and init() runs the base setup and registers this instance with AppContext. It then hands share
 * setup to an executor task, which configures the UMeng SDK and the WeChat platform settings.
 * Context attachment and resource lookup both pass through AppUtilJava, and a font-scale change
 * re-reads resources through that same path.
 */
package cymetec.hzy.app.base

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources

import cymetec.hzy.app.taoke.utils.AppContext

import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareConfig

import hzy.app.networklibrary.base.App as BaseApp
import hzy.app.networklibrary.util.AppUtilJava
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.getFirstResumeApp

class App : BaseApp() {

  override fun onCreate() {
    super.onCreate()
    // init() runs here only when getFirstResumeApp() is false; otherwise onCreate skips it
    // entirely.
    if (!getFirstResumeApp()) {
      init()
    }
  }

  override fun init() {
    super.init()
    AppContext.init(this)
    initIM() //初始化IM
    //延迟加载分享
    ExecutorObj.newExecutorService().execute(object : Runnable {
      override fun run() {
        Thread.sleep(3000)
        initShare()

      }

    })
  }

  override fun attachBaseContext(base: Context?) {
    super.attachBaseContext(AppUtilJava.attachBaseContext(base))
  }

  override fun getResources(): Resources {
    return AppUtilJava.getResources(super.getResources())
  }

  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    //字体缩放变化时重新获取资源
    if (newConfig.fontScale != 1f) {
      // Reading the property calls the overridden getResources(), so the new configuration goes
      // back through AppUtilJava.getResources.
      resources
    }
  }

  /**
   * ***********以下是特定业务***
   */
  /**
   * 分享初始化
   */
  private fun initShare() {
    //友盟全局预初始化（预初始化不会采集设备信息和启动错误统计）
    UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", "meta")
    //UMConfigure.init第1个参数：上下文，第2个参数：appKey，第3个参数：channel，第4个参数：设备类型，第5个参数：秘钥
    UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "meta", 1, "");

    val config = UMShareConfig()
    config.isNeedAuthOnGetUserInfo(true)
    UMShareAPI.get(this).setShareConfig(config)
    PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET")
    PlatformConfig.setWXFileProvider(packageName + ".fileprovider")
  }

  /**
   * 初始化IM
   */
  private fun initIM() {

  }

}
