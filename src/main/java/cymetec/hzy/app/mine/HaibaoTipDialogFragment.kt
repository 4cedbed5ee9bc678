/*
 * Shows a generated poster in a dialog and lets the user share it to WeChat or save it to the
 * gallery. newInstance passes the entry type and cancel flag as arguments, and passes the poster
 * bitmap and sharer info as a sticky ShareInfoEvent that eventInfo copies into fields. initView
 * builds an off-screen HaibaoSaveLayout from those fields, renders it to a bitmap with rounded
 * corners for the on-screen preview, and, if the sharer avatar is still loading, polls with a
 * TimerUtil and renders again. saveHaibao renders the save layout again for sharing or saving, and
 * onDestroy stops any polling timer still running.
 */
package cymetec.hzy.app.mine

import android.Manifest
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout

import cymetec.hzy.app.R
import com.umeng.socialize.bean.SHARE_MEDIA

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.bean.ShareInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.ImageDownloadUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.PermissionUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.TimerUtil
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.shareImageBitmap
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.util.image.RoundedCornersTransformation2
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.TextViewApp

import androidx.core.app.ActivityCompat

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 海报图片显示提示
 */
class HaibaoTipDialogFragment : BaseDialogFragment() {
    /**
     * Chooses the dialog mode: ENTRY_TYPE_FENXIANG shows the share bar, and ENTRY_TYPE_HAIBAO
     * enables long-press saving and the close button.
     */
    private var entryType = ENTRY_TYPE_FENXIANG
    private var widthBanner: Int = 0
    private var heightBanner: Int = 0
    /**
     * Pixel size of the off-screen save layout (375x710 dp), which is larger than the 268x512 dp
     * preview; the saved and shared images use this size.
     */
    private var widthBannerSave: Int = 0
    private var heightBannerSave: Int = 0
    /**
     * Poster image and sharer info come only from eventInfo, and initView reads them, so they must
     * be stored before initView runs or the poster is built without them.
     */
    private var bitmap: Bitmap? = null
    /**
     * When false, both touching outside and the back key leave the dialog open.
     */
    private var isCancel = true
    private var isFirstResume = true
    private var shareInfo: ShareInfoBean? = null

    override fun getEmptyLayout(): View {
        return mView!!.findViewById<FrameLayout>(R.id.root_layout)
    }

    override fun retry() {}
    override fun getLayoutId(): Int {
        return R.layout.mine_fragment_haibao_tip_dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            entryType = it.getInt("entryType")
            isCancel = it.getBoolean("isCancel")
        }
    }

    private fun isFromShare(): Boolean {
        return entryType == ENTRY_TYPE_FENXIANG
    }

    private fun isFromHaibao(): Boolean {
        return entryType == ENTRY_TYPE_HAIBAO
    }

    /**
     * Builds the root layout lazily once the view exists and becomes visible, in case onCreateView
     * has not already done so.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()) {
            return
        }
        if (isUserVisible() && !isInitRoot()) {
            initRootLayout()
            initData()
        }
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
            return
        }
        isFirstResume = false
    }

    override fun onPause() {
        super.onPause()
        if (!isInitRoot()) {
            return
        }
    }

    /**
     * The avatar polling timer is cancelled before the root check so that it never outlives the
     * fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        cancelTimer()
        if (!isInitRoot()) {
            return
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    /**
     * Counts polling ticks while waiting for the avatar; polling stops once it reaches 50.
     */
    private var loopNum: Int = 0
    private var timerUtil: TimerUtil? = null
    private var qrSaveLayout: HaibaoSaveLayout? = null

    override fun initView(mView: View) {
        dialog?.setCanceledOnTouchOutside(isCancel)
        // Returning true for the back key consumes it, so a non-cancelable dialog ignores back
        // presses; returning false lets the default handling dismiss the dialog.
        dialog?.setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (!isCancel) {
                        return true
                    }
                }
                return false
            }

        })
        mView.findViewById<ImageButton>(R.id.cancel_img).setOnClickListener {
            dismiss()
        }
        mView.findViewById<TextViewApp>(R.id.cancel_img2).setOnClickListener {
            dismiss()
        }
        // Share mode shows the WeChat bar and hides the close button and the long-press hint;
        // poster mode does the reverse.
        if (isFromShare()) {
            //分享显示
            mView.findViewById<LinearLayout>(R.id.fenxiang_tip_layout).visibility = View.VISIBLE
            mView.findViewById<ImageButton>(R.id.cancel_img).visibility = View.GONE
            mView.findViewById<TextViewApp>(R.id.changan_tip_text).visibility = View.GONE
        } else {
            mView.findViewById<LinearLayout>(R.id.fenxiang_tip_layout).visibility = View.GONE
            mView.findViewById<ImageButton>(R.id.cancel_img).visibility = View.VISIBLE
            mView.findViewById<TextViewApp>(R.id.changan_tip_text).visibility = View.VISIBLE
        }
        widthBanner = (AppUtil.dp2px(268f))
        heightBanner = (AppUtil.dp2px(512f))
        viewSetLayoutParamsWh(
            mView.findViewById<ImageView>(R.id.haibao_tip_img),
            widthBanner,
            heightBanner
        )

        widthBannerSave = (AppUtil.dp2px(375f))
        heightBannerSave = (AppUtil.dp2px(710f))
        // The save layout is never attached to the window; it is sized explicitly so that
        // loadBitmapFromView can draw it off-screen.
        qrSaveLayout = HaibaoSaveLayout(mContext)
        viewSetLayoutParamsWh(qrSaveLayout!!, widthBannerSave, heightBannerSave)
        bitmap?.let {
            LogUtil.show("bitmap!!.width:${bitmap!!.width}===bitmap!!.height：${bitmap!!.height}", "bitmap")
            qrSaveLayout!!.findViewById<ImageView>(R.id.erweima_tip_img).setImageBitmap(bitmap)
        }
        // Without sharer info the poster is rendered at once with 16 dp rounded corners and shown
        // in the preview.
        if (shareInfo == null) {
            //保存为圆角图片
            RoundedCornersTransformation2(
                (AppUtil.dp2px(16f)),
                0,
                RoundedCornersTransformation2.CornerType.ALL
            ).getRoundBitmap(AppUtil.loadBitmapFromView(qrSaveLayout!!)).let {
                mView.findViewById<ImageView>(R.id.haibao_tip_img).setImageBitmap(it)
            }
        }
        shareInfo?.let {
            //分享者昵称
            qrSaveLayout!!.findViewById<TextViewApp>(R.id.name_text).text = it.shareNickname
            //分享者头像
            val photoList = AppUtil.getPhotoRealList(it.shareAvatar)
            // Only the first real photo URL is used for the avatar; an empty list leaves the
            // default avatar and skips polling.
            if (photoList.isNotEmpty()) {
                qrSaveLayout!!.findViewById<CircleImageView>(R.id.header_icon_img_mine).setImageURLRound(
                    photoList[0],
                    AppUtil.dp2px(20f)
                )
            }
            //保存为圆角图片
            val rTransformation =
                RoundedCornersTransformation2(
                    (AppUtil.dp2px(16f)),
                    0,
                    RoundedCornersTransformation2.CornerType.ALL
                )
            rTransformation.getRoundBitmap(AppUtil.loadBitmapFromView(qrSaveLayout!!)).let {
                mView.findViewById<ImageView>(R.id.haibao_tip_img).setImageBitmap(it)
            }
            var isShowHeadIcon = false
            // The avatar is treated as loaded only once its drawable is a BitmapDrawable; until
            // then the preview shows a poster without it.
            isShowHeadIcon =
                qrSaveLayout!!.findViewById<CircleImageView>(R.id.header_icon_img_mine).drawable is BitmapDrawable
            if (!isShowHeadIcon && photoList.isNotEmpty()) {
                // 头像异步加载，轮询至加载完成或超时后重新生成海报图
                timerUtil = TimerUtil(object : TimerUtil.TimerListener {
                    override fun periodTime() {
                        loopNum += 1
                        isShowHeadIcon =
                            qrSaveLayout!!.findViewById<CircleImageView>(R.id.header_icon_img_mine).drawable is BitmapDrawable
                        LogUtil.show(
                            " qrSaveLayout!!.header_icon_img_mine：${isShowHeadIcon}   loopNum:${loopNum}",
                            "海报图片提示"
                        )
                        // Re-renders once, either when the avatar arrives or after 50 ticks. For
                        // example, if the avatar appears on tick 7, the poster is rebuilt then and
                        // the timer stops. The drawing cache is destroyed first so that the view
                        // is not drawn from a stale cached image.
                        if (isShowHeadIcon || loopNum >= 50) {
                            cancelTimer()
                            //保存为圆角图片
                            qrSaveLayout!!.destroyDrawingCache()

                            rTransformation.getRoundBitmap(AppUtil.loadBitmapFromView(qrSaveLayout!!)).let {
                                    mView.findViewById<ImageView>(R.id.haibao_tip_img).setImageBitmap(it)
                                }
                        }
                    }
                })
                loopNum = 0
                // loopNum is reset before each start so that the cap of 50 counts from this run.
                timerUtil?.startTimer(mContext, 100, 100)
            }
        }
        mView.findViewById<TextViewApp>(R.id.weixin_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // Shares the freshly rendered save layout and then dismisses at once, without waiting
            // for the share to finish.
            saveHaibao(true, SHARE_MEDIA.WEIXIN)
            dismiss()
        }
        mView.findViewById<TextViewApp>(R.id.pengyouquan_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            saveHaibao(true, SHARE_MEDIA.WEIXIN_CIRCLE)
            dismiss()
        }
        if (isFromHaibao()) {
            // Long-press saving exists only in poster mode. It returns true to consume the press,
            // whether permission is granted or still being requested.
            mView.findViewById<ImageView>(R.id.haibao_tip_img).setOnLongClickListener {
                if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    saveHaibao()
                } else {
                    StringUtil.requestPermissions(mContext, object : BasePermission {
                        override fun grantPermission(name: String) {
                            saveHaibao()
                        }

                        override fun deniedAskPermission(name: String) {
                            PermissionUtil.showPermissionDialog(
                                mContext,
                                "需要访问 \"手机存储权限\", 请到 \"应用信息 -> 权限\" 中设置！"
                            )
                        }

                        override fun deniedNoAskPermission(name: String) {
                            PermissionUtil.showPermissionDialog(
                                mContext,
                                "需要访问 \"手机存储权限\", 请到 \"应用信息 -> 权限\" 中设置！"
                            )
                        }

                    }, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                }
                true
            }
        }
        mView.findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // Saving needs WRITE_EXTERNAL_STORAGE. If the permission is already granted, the
            // poster is saved at once. Otherwise it is requested, the save runs only after it is
            // granted, and a denial shows a dialog that points the user to the app's permission
            // settings.
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                saveHaibao()
            } else {
                StringUtil.requestPermissions(mContext, object : BasePermission {
                    override fun grantPermission(name: String) {
                        saveHaibao()
                    }

                    override fun deniedAskPermission(name: String) {
                        PermissionUtil.showPermissionDialog(
                            mContext,
                            "需要访问 \"手机存储权限\", 请到 \"应用信息 -> 权限\" 中设置！"
                        )
                    }

                    override fun deniedNoAskPermission(name: String) {
                        PermissionUtil.showPermissionDialog(
                            mContext,
                            "需要访问 \"手机存储权限\", 请到 \"应用信息 -> 权限\" 中设置！"
                        )
                    }

                }, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
        }
    }

    /**
     * Safe to call when no timer was started, because a null timerUtil is skipped.
     */
    internal fun cancelTimer() {
        timerUtil?.let {
            it.cancelTime()
        }
    }

    /**
     * 保存海报
     */
    private fun saveHaibao(isShare: Boolean = false, shareMedia: SHARE_MEDIA? = null) {
        // Toasts a failure and stops when initView has not yet built the save layout.
        if (qrSaveLayout == null) {
            mContext.showToast(if (isShare) "分享失败" else "保存失败")
            return
        }
        // Renders the save layout without rounding, so the shared or saved image keeps square
        // corners, unlike the preview.
        val bitmap = AppUtil.loadBitmapFromView(qrSaveLayout!!)
        // Sharing needs both the flag and a media target; with isShare true but no media it falls
        // through to saving.
        if (isShare && shareMedia != null) {
            if (bitmap != null) {
                mContext.shareImageBitmap(shareMedia, bitmap)
            } else {
                mContext.showToast("分享失败")
            }
        } else if (bitmap != null) {
            // The gallery write runs on a background executor, and the result toast is posted back
            // to the UI thread. An empty returned path counts as failure.
            ExecutorObj.newExecutorService().execute {
                val path = ImageDownloadUtil.saveImageToGallery(mContext, bitmap)
                mContext.runOnUiThread {
                    if (!TextUtils.isEmpty(path)) {
                        mContext.showToast("保存成功")
                    } else {
                        mContext.showToast("保存失败")
                    }
                }
            }
        } else {
            mContext.showToast("保存失败")
        }
    }

    override fun onStart() {
        // By the time onStart runs, sticky events are cleared through
        // EventBusUtil.removeAllSticky, so the poster data must already be in the fields and a
        // later dialog will not receive it again.
        EventBusUtil.removeAllSticky()
        super.onStart()
        // Sizes the dialog to the full display height and match-parent width, centred, with the
        // tip animation style.
        setDialogHeight(
            AppUtil.getDisplayH(),
            Gravity.CENTER,
            ViewGroup.LayoutParams.MATCH_PARENT,
            R.style.TipAnimationDialog
        )
    }

    companion object {
        const val ENTRY_TYPE_FENXIANG = 0 //分享提示
        const val ENTRY_TYPE_HAIBAO = 1 //单独海报图
        fun newInstance(
            entryType: Int,
            shareInfo: ShareInfoBean? = null,
            bitmap: Bitmap? = null,
            isCancel: Boolean = true
        ): HaibaoTipDialogFragment {
            // The sticky event is posted only when a bitmap is given, so shareInfo without a
            // bitmap is dropped and the fragment then shows a poster with neither.
            bitmap?.let { bitmapT ->
                val shareInfoEvent = ShareInfoEvent()
                shareInfoEvent.shareInfo = shareInfo
                shareInfoEvent.bitmap = bitmapT
                EventBusUtil.postSticky(shareInfoEvent)
            }
            val fragment = HaibaoTipDialogFragment()
            val args = Bundle()
            args.putInt("entryType", entryType)
            args.putBoolean("isCancel", isCancel)
            fragment.arguments = args
            return fragment
        }
    }

    private fun initData() {
    }

    class ShareInfoEvent {
        var shareInfo: ShareInfoBean? = null
        var bitmap: Bitmap? = null
    }

    /**
     * Receives the sticky poster event on the main thread and only stores its values; initView
     * reads them later.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ShareInfoEvent) {
        bitmap = event.bitmap
        shareInfo = event.shareInfo
    }
}
