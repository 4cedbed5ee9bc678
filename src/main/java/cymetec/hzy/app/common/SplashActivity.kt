/*
 * Shows the launch splash screen and then hands off to the main screen. On first launch a tip
 * dialog must be confirmed before analytics consent is submitted, the app is initialised and
 * permissions are requested. Later launches go straight to the permission request. The permission
 * callback reveals the splash: a cached image (if any) and a skip button, backed by a countdown
 * that runs through the Handler and initTime. The countdown is 1 second with no cached image and 5
 * seconds with one. Every exit path clears the Handler's queue.
 */
package cymetec.hzy.app.common

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View

import cymetec.hzy.app.MainActivity
import cymetec.hzy.app.R
import cymetec.hzy.app.base.App
import cymetec.hzy.app.base.AppBaseActivity
import cymetec.hzy.app.util.isNoLoginToLogin

import com.umeng.commonsdk.UMConfigure

import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppManager
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.PermissionUtil
import hzy.app.networklibrary.util.getFirstResumeApp
import hzy.app.networklibrary.util.getSplashSkipHtml
import hzy.app.networklibrary.util.getSplashUrl
import hzy.app.networklibrary.util.setFirstResumeApp
import hzy.app.networklibrary.util.setInputPhone
import hzy.app.networklibrary.util.setIsQiehuanZhanghao
import hzy.app.networklibrary.util.setSplashSkipHtml
import hzy.app.networklibrary.util.setSplashUrl
import hzy.app.networklibrary.util.image.setImageURLRound

import kotlinx.android.synthetic.main.common_activity_splash.*

class SplashActivity : AppBaseActivity(), PermissionUtil.IPermissionResult {
    companion object {
        /**
         * Delay between countdown ticks, in milliseconds.
         */
        const val DURATION = 1000L
        /**
         * Starting countdown with no cached splash image: one tick after DURATION takes time from
         * 0 to -1, so the screen leaves after about 1 second.
         */
        const val TIME_DURATION = 0
        fun newInstance(mContext: BaseActivity, isRecreate: Boolean = false) {
            mContext.startActivity(
                Intent(mContext, SplashActivity::class.java)
                    .putExtra("isRecreate", isRecreate)
            )
            // The custom transition is applied only when recreating; normal launches use the
            // default animation.
            if (isRecreate) mContext.overridePendingTransition(
                R.anim.start_anim,
                R.anim.out_anim
            )
        }
    }

    // Seconds left on the countdown; shown in the skip button and read by initTime and
    // permissionResultDeal.
    var time = 0
    val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            // Message 0 is the only one handled and means one countdown tick; it is skipped once
            // the activity is finishing.
            when (msg.what) {
                0 -> {
                    if (!isFinishing) initTime()
                }
            }
        }
    }

    override fun getEmptyLayout(): View {
        return findViewById(R.id.root_layout)
    }

    private fun initTime() {
        // Decrement first, then display: with time = 5 the label reads 4, 3, 2, 1, 0 and the fifth
        // tick navigates away. Negative values are shown as 0.
        time--
        tiaoguo.text = "跳过 | ${if (time < 0) 0 else time}S"
        if (time <= 0) {
            goToMainActivity()
            return
        }
        // Re-arms the next tick by posting a runnable that sends message 0, so ticks chain until
        // time reaches 0 or the queue is cleared.
        handler.postDelayed(object : Runnable {
            override fun run() {
                handler.sendEmptyMessage(0)
            }
        }, DURATION)
    }

    override fun onResume() {
        super.onResume()
        //清除存储登录信息
        mContext.setInputPhone("")
        mContext.setIsQiehuanZhanghao(false)
    }

    override fun onStop() {
        super.onStop()
    }

    override fun initView() {
        AppUtil.setFullScreenImmersion(immersionBar(), mContext, true, true, R.color.white, false)
        // Resets the countdown to the no-image value; permissionResultDeal may raise it to 5
        // later.
        time = SplashActivity.TIME_DURATION
        tiaoguo.text = "跳过 | ${time}S"
        // Top padding equal to the status bar height keeps the skip button below it in full-screen
        // mode.
        tiaoguo_tip_layout.setPadding(0, AppUtil.getStatusHeight(mContext), 0, 0)
    }

    private var isRecreate = false
    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate, so the extra is already on the intent when the base class's
        // onCreate runs.
        intent.putExtra("initImmersionBar", false)
        isRecreate = intent.getBooleanExtra("isRecreate", isRecreate)
        // Recreate mode clears the whole activity stack before this activity's own setup begins.
        if (isRecreate) AppManager.finishAllActivity()
        super.onCreate(savedInstanceState)
        // A splash that is not the first activity in its task was launched on top of an already
        // running task, so it closes instead of showing again.
        if (!isTaskRoot) {
            finish()
            return
        }
        if (mContext.getFirstResumeApp()) {
            val fragment = FirstAppTipDialogFragment.newInstance()
            fragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                // Consent, the first-launch flag, App.init and the permission request happen only
                // after the user confirms; dismissing the dialog closes the app's splash instead.
                override fun onConfirmClick() {
                    //是否统计推送，是否创建Umeng
                    UMConfigure.submitPolicyGrantResult(this@SplashActivity, true)
                    mContext.setFirstResumeApp()
                    if (application is App) {
                        (application as App).init()
                    }
                    PermissionUtil.requestPermissions(mContext, this@SplashActivity)
                }

                override fun onDismissClick() {
                    finish()
                }
            }
            fragment.show(supportFragmentManager, FirstAppTipDialogFragment::class.java.name)
        } else {
            UMConfigure.submitPolicyGrantResult(this@SplashActivity, true)
            PermissionUtil.requestPermissions(mContext, this)
        }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any pending tick so initTime never runs against a destroyed activity.
        handler.removeCallbacksAndMessages(null)
    }

    //每次请求权限结果：
    override fun permissionResult() {
        permissionResultDeal()
    }

    // Entered only from the permission callback, so nothing on the splash is shown or scheduled
    // until permissions have been answered.
    private fun permissionResultDeal() {
        custom_splash_container.visibility = View.VISIBLE
        if (custom_splash_container.visibility == View.VISIBLE) {

            //1.缓存图片
            val url = mContext.getSplashUrl()
            val skipHtml = mContext.getSplashSkipHtml()
            // A cached URL from an earlier launch extends the countdown to 5 seconds and makes the
            // image clickable.
            if (url.isNotEmpty()) {
                time = 5
                tiaoguo.text = "跳过 | ${time}S"
                tiaoguo_tip_layout.visibility = View.VISIBLE
                LogUtil.show("====有缓存====", "splash")
                splash_img.setImageURLRound(url, 0, true, 0, 0, 0)
                splash_img.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        if (AppUtil.isFastClick()) return
                        // A click opens the web page only when a link was cached; otherwise it
                        // does nothing and the countdown keeps running.
                        if (skipHtml.isNotEmpty()) {
                            if (mContext.isNoLoginToLogin()) MainActivity.newInstance(mContext)
                            WebViewActivity.newInstance(mContext, skipHtml)
                            finish()
                            handler.removeCallbacksAndMessages(null)
                        }
                    }
                })
            }
            requestData()
            // The skip button is hidden when the countdown is 1 or below, which is the case
            // without a cached image.
            if (time > 1) {
                tiaoguo_tip_layout.visibility = View.VISIBLE
            } else {
                tiaoguo_tip_layout.visibility = View.INVISIBLE
            }
            tiaoguo.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (AppUtil.isFastClick()) return
                    // Disabled at once so repeated taps cannot start MainActivity twice.
                    tiaoguo.isEnabled = false
                    if (mContext.isNoLoginToLogin()) MainActivity.newInstance(mContext)
                    finish()
                    overridePendingTransition(
                        R.anim.start_anim,
                        R.anim.out_anim
                    )
                    handler.removeCallbacksAndMessages(null)
                }
            })
            // Both branches schedule the first tick DURATION after this point.
            if (time > 1) {
                handler.postDelayed(object : Runnable {
                    override fun run() {
                        handler.sendEmptyMessage(0)
                    }
                }, DURATION)
            } else {
                handler.postDelayed(object : Runnable {
                    override fun run() {
                        handler.sendEmptyMessage(0)
                    }
                }, DURATION)
            }
        }
    }

    // Saves the first item's image URL and link so the next launch can show them from cache; an
    // empty list clears both stored values.
    private fun initViewData(data: List<KindInfoBean>) {
        if (custom_splash_container.visibility == View.VISIBLE) {
            if (data.isNotEmpty()) {
                time = 5
                tiaoguo.text = "跳过 | ${time}S"
                tiaoguo_tip_layout.visibility = View.VISIBLE
                val url = data[0].url
                val skipHtml = data[0].skipHtml
                // Null fields are stored as empty strings, which the cached path in
                // permissionResultDeal treats as "no splash".
                mContext.setSplashUrl(url ?: "")
                mContext.setSplashSkipHtml(skipHtml ?: "")

                if (!url.isNullOrEmpty()) {
                    splash_img.setImageURLRound(url, 0, true, 0, 0, 0)
                    splash_img.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            if (AppUtil.isFastClick()) return
                            if (!skipHtml.isNullOrEmpty()) {
                                if (mContext.isNoLoginToLogin()) MainActivity.newInstance(mContext)
                                WebViewActivity.newInstance(mContext, skipHtml)
                                finish()
                                handler.removeCallbacksAndMessages(null)
                            }
                        }
                    })
                }
            } else {
                mContext.setSplashUrl("")
                mContext.setSplashSkipHtml("")
            }
        }
    }

    private fun goToMainActivity() {
        // MainActivity is started only when isNoLoginToLogin returns true; in every case this
        // screen finishes with the custom transition and stops further ticks.
        if (mContext.isNoLoginToLogin()) MainActivity.newInstance(mContext)
        finish()
        overridePendingTransition(
            R.anim.start_anim,
            R.anim.out_anim
        )
        handler.removeCallbacksAndMessages(null)
    }

    private fun requestData() {
    }

    override fun getLayoutId(): Int = R.layout.common_activity_splash
    // Returning false opts this screen out of the base class's restart-all behaviour.
    override fun restartAllAct() = false
}
