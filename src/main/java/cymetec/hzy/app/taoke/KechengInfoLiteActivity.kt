/*
 * Shows one lesson record on a screen that plays its video full screen in a SuperPlayerView and
 * renders its HTML content below. The caller hands over the record as a sticky event posted before
 * the activity starts. The subscriber stores it, initView builds the UI from it, and onStart then
 * drops the sticky events. The lifecycle callbacks keep the player in step with the activity:
 * onPause records whether it was playing, onResume uses that and the player mode to decide whether
 * to resume, and the full-screen callbacks hide or show the header and toggle the window's
 * full-screen flag.
 */
package cymetec.hzy.app.taoke

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout

import cymetec.hzy.app.R
import cymetec.hzy.app.base.AppBaseActivity
import cymetec.hzy.app.html.HtmlUtil

import com.tencent.liteav.demo.superplayer.SuperPlayerDef
import com.tencent.liteav.demo.superplayer.SuperPlayerModel
import com.tencent.liteav.demo.superplayer.SuperPlayerView

import hzy.app.networklibrary.db.KechengInfoLitePal
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.image.setImageURLRound

import kotlinx.android.synthetic.main.taoke_activity_kecheng_info_lite.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class KechengInfoLiteActivity : AppBaseActivity(), SuperPlayerView.OnSuperPlayerViewCallback {

    /**
     * Set by the sticky-event subscriber; if no record was passed it stays null and initData fills
     * nothing.
     */
    private var kechengInfo: KechengInfoLitePal? = null
    /**
     * True when the last onPause found the player PLAYING; onResume reads it and then clears it.
     */
    private var isPauseFromOnPauseAct: Boolean = false
    /**
     * Lets the first onResume resume the player however it was last paused.
     */
    private var isFirstResume: Boolean = true
    private var title: String = ""

    companion object {
        private const val TAG = "KechengInfoLite"
        /**
         * The record is posted only when it is non-null, and before the activity starts, so it is
         * already held on the bus when the new activity's sticky subscriber registers.
         */
        fun newInstance(mContext: Context, kechengInfo: KechengInfoLitePal? = null, title: String = "") {
            if (kechengInfo != null) {
                val event = KechengInfoEvent()
                event.kechengInfo = kechengInfo
                EventBusUtil.postSticky(event)
            }
            mContext.startActivity(Intent(mContext, KechengInfoLiteActivity::class.java).putExtra("title", title))
        }
    }


    class KechengInfoEvent {
        var kechengInfo: KechengInfoLitePal? = null
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public fun eventInfo(event: KechengInfoEvent) {
        kechengInfo = event.kechengInfo
    }

    override fun onStart() {
        super.onStart()
        // Drops sticky events once the record has been taken, so a later launch without a record
        // does not reuse this one.
        EventBusUtil.removeAllSticky()
    }

    override fun getEmptyLayout(): View? {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Done before super.onCreate, together with the window changes and reading the title, so
        // all are in place when the base class builds the screen.
        intent.putExtra("initImmersionBar", false)
        window.run {
            statusBarColor = resources.getColor(R.color.black)
            addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
        title = intent.getStringExtra("title") ?: ""
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        layout_header.setTitle("")
        mSuperPlayerView.setPlayerViewCallback(this)
        // The screen is filled only if the sticky record reached eventInfo before this point.
        initData()
    }

    override fun onResume() {
        super.onResume()
        // Example: the activity was paused while the video played, so isPauseFromOnPauseAct is
        // true and playback resumes; if the user had paused it, it resumes only in FULLSCREEN
        // mode.
        if (mSuperPlayerView.playerState == SuperPlayerDef.PlayerState.PLAYING
                || mSuperPlayerView.playerState == SuperPlayerDef.PlayerState.PAUSE) {
            Log.i("KechengInfoLite", "onResume state :${mSuperPlayerView.playerState}")
            if (!mSuperPlayerView.isShowingVipView) {
                if (isFirstResume || isPauseFromOnPauseAct) {
                    mSuperPlayerView.onResume()
                } else {
                    if (mSuperPlayerView.playerMode == SuperPlayerDef.PlayerMode.FULLSCREEN) {
                        mSuperPlayerView.onResume()
                    }
                }
            }
            // Returning to the activity brings a floating player back into the in-page WINDOW
            // mode.
            if (mSuperPlayerView.playerMode == SuperPlayerDef.PlayerMode.FLOAT) {
                mSuperPlayerView.switchPlayMode(SuperPlayerDef.PlayerMode.WINDOW)
            }
        }

        // Re-applies the hidden system bars on each resume in full-screen mode.
        if (mSuperPlayerView.playerMode == SuperPlayerDef.PlayerMode.FULLSCREEN) {
            val decorView = window.decorView ?: return
            // IMMERSIVE_STICKY needs API 19; older versions only hide the navigation and status bars.
            if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN
            } else if (Build.VERSION.SDK_INT >= 19) {
                decorView.systemUiVisibility =
                        (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                or View.SYSTEM_UI_FLAG_FULLSCREEN
                                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
            }
        }
        // Both flags are cleared, so the next resume depends only on the next onPause.
        isFirstResume = false
        isPauseFromOnPauseAct = false
    }

    override fun onPause() {
        super.onPause()
        Log.i("KechengInfoLite", "onPause state :${mSuperPlayerView.playerState}")
        // In FLOAT mode the player is left running and the flag is left unchanged.
        if (mSuperPlayerView.playerMode != SuperPlayerDef.PlayerMode.FLOAT) {
            isPauseFromOnPauseAct = mSuperPlayerView.playerState == SuperPlayerDef.PlayerState.PLAYING
            mSuperPlayerView.onPause()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mSuperPlayerView.release()
        if (mSuperPlayerView.playerMode != SuperPlayerDef.PlayerMode.FLOAT) {
            mSuperPlayerView.resetPlayer()
        }
    }

    override fun onBackPressed() {
        // In full screen, back only returns to window mode; a second press closes the activity.
        if (mSuperPlayerView.playerMode == SuperPlayerDef.PlayerMode.FULLSCREEN) {
            mSuperPlayerView.switchPlayMode(SuperPlayerDef.PlayerMode.WINDOW)
            return
        }
        super.onBackPressed()
    }

    private fun initData() {
        kechengInfo?.let {
            initViewData(it)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initViewData(info: KechengInfoLitePal) {
        title_text.text = info.kechengTitle + "_" + info.zhangjieParentTitle + "_" + info.zhangjieTitle
        // Uses the cover URL, or the video URL when the cover is null or empty.
        huodong_tip_img.setImageURLRound(info.kechengCoverUrl.run { if (isNullOrEmpty()) info.kechengUrl else info.kechengCoverUrl }, 0, false)
        vod_player_tip_img.visibility = View.VISIBLE
        mSuperPlayerView.visibility = View.VISIBLE
        val model = SuperPlayerModel()
        model.url = info.kechengUrl
        mSuperPlayerView.playWithModel(model)
        // 强制全屏播放
        mSuperPlayerView.post(object : Runnable {
            override fun run() {
                // Posted to the view's queue, so it runs after the current main-thread work,
                // including playWithModel.
                mSuperPlayerView.setFullScreen()
            }
        })
        // Null content becomes an empty string; links in the HTML open in a web view.
        content_text.text = HtmlUtil.setTextLinkOpenByWebView(mContext, info.kechengConent
                ?: "", content_text, true)
    }

    override fun getLayoutId(): Int {
        return R.layout.taoke_activity_kecheng_info_lite
    }

    override fun onClickHandleVip() {

    }

    override fun onClickSmallReturnBtn() {

    }

    override fun onStartFullScreenPlay() {
        // onStopFullScreenPlay reverses both of these changes.
        header_parent_layout.visibility = View.GONE
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    override fun onStopFullScreenPlay() {
        header_parent_layout.visibility = View.VISIBLE
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    override fun onClickFloatCloseBtn() {
        mSuperPlayerView.resetPlayer()
        finish()
    }

    override fun onStartFloatWindowPlay() {
        // Entering float mode sends the user to the home screen in a new task, with the player
        // floating over it.
        val intent = Intent(Intent.ACTION_MAIN)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.addCategory(Intent.CATEGORY_HOME)
        startActivity(intent)
    }

    private fun showFloatWindow() {
        if (mSuperPlayerView.playerState == SuperPlayerDef.PlayerState.PLAYING) {
            mSuperPlayerView.switchPlayMode(SuperPlayerDef.PlayerMode.FLOAT)
        } else {
            mSuperPlayerView.resetPlayer()
            finish()
        }
    }
}
