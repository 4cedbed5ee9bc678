/*
 * Shows a dialog that previews a study poster and lets the user save it to the gallery or share
 * it. newInstance puts entryType and isCancel in the arguments, which onCreate reads. When a
 * bitmap is given, newInstance also posts a sticky ShareInfoEvent, and eventInfo copies its
 * bitmap, shareInfo and userInfo into fields. initView reads those fields, so they only reach the
 * poster if eventInfo ran before it. It fills an off-screen XuexiHaibaoSaveLayout, renders it to a
 * rounded bitmap for the preview, and polls with a TimerUtil to render again once the avatar
 * appears. saveHaibao renders the same layout again and either shares the result or saves it on a
 * worker thread.
 */
package cymetec.hzy.app.mine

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

import androidx.core.app.ActivityCompat

import com.umeng.socialize.bean.SHARE_MEDIA

import cymetec.hzy.app.R

import hzy.app.networklibrary.basbean.PersonInfoBean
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
import hzy.app.networklibrary.util.shareImageBitmap
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.util.image.RoundedCornersTransformation2
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.TextViewApp

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The dialog works in one of two modes, chosen by entryType: share (ENTRY_TYPE_FENXIANG) or poster
 * (ENTRY_TYPE_HAIBAO).
 */
class XuexiHaibaoTipDialogFragment : BaseDialogFragment() {

    /**
     * Size in pixels of the on-screen preview ImageView, set in initView from 268x520 dp.
     */
    private var heightBanner: Int = 0
    private var widthBanner: Int = 0
    /**
     * Size in pixels of the off-screen layout that is rendered for saving and sharing, 372x700 dp,
     * which is larger than the preview.
     */
    private var heightBannerSave: Int = 0
    private var widthBannerSave: Int = 0

    /**
     * Defaults to 0, which equals ENTRY_TYPE_FENXIANG, so the fragment is in share mode when it
     * has no arguments.
     */
    private var entryType = 0
    /**
     * Filled only by eventInfo; when it is null the QR ImageView in the save layout keeps its
     * layout default.
     */
    private var bitmap: Bitmap? = null
    private var shareInfo: ShareInfoBean? = null
    private var userInfo: PersonInfoBean? = null

    override fun getLayoutId(): Int = R.layout.mine_fragment_haibao_tip_dialog_xuexi

    override fun retry() {

    }

    override fun initView(mView: View) {
        // isCancel is already set here because onCreate runs before the view is built.
        dialog?.setCanceledOnTouchOutside(isCancel)
        // Returning true consumes the back key, so when isCancel is false the back key cannot
        // close the dialog.
        dialog?.setOnKeyListener(DialogInterface.OnKeyListener { di, i, event ->
            i == KeyEvent.KEYCODE_BACK && !isCancel
        })

        mView.findViewById<ImageButton>(R.id.cancel_img).setOnClickListener {
            dismiss()
        }

        mView.findViewById<TextViewApp>(R.id.cancel_img2).setOnClickListener {
            dismiss()
        }

        // Share mode shows the share buttons and hides the close icon and the long-press tip;
        // poster mode does the reverse.
        if (isFromShare()) {
            mView.findViewById<LinearLayout>(R.id.fenxiang_tip_layout).visibility = View.VISIBLE
            mView.findViewById<ImageButton>(R.id.cancel_img).visibility = View.GONE
            mView.findViewById<TextViewApp>(R.id.changan_tip_text).visibility = View.GONE
        } else {
            mView.findViewById<LinearLayout>(R.id.fenxiang_tip_layout).visibility = View.GONE
            mView.findViewById<ImageButton>(R.id.cancel_img).visibility = View.VISIBLE
            mView.findViewById<TextViewApp>(R.id.changan_tip_text).visibility = View.VISIBLE
        }

        widthBanner = AppUtil.dp2px(268f)
        heightBanner = AppUtil.dp2px(520f)
        viewSetLayoutParamsWh(mView.findViewById<ImageView>(R.id.haibao_tip_img), widthBanner, heightBanner)

        widthBannerSave = AppUtil.dp2px(372f)
        heightBannerSave = AppUtil.dp2px(700f)
        // The save layout is built in code and never added to mView here; only its rendered bitmap
        // is shown.
        qrSaveLayout = XuexiHaibaoSaveLayout(mContext!!)
        viewSetLayoutParamsWh(qrSaveLayout!!,widthBannerSave,heightBannerSave)
        if (bitmap != null) {
            LogUtil.show("bitmap!!.width:${bitmap!!.width}===bitmap!!.height：${bitmap!!.height}", "bitmap")
            qrSaveLayout!!.findViewById<ImageView>(R.id.erweima_tip_img).setImageBitmap(bitmap)
        }

        // Name, medal background, hours and avatar are only filled when both beans arrived;
        // otherwise the else branch renders the layout as inflated.
        if (shareInfo != null && userInfo != null) {
            qrSaveLayout!!.findViewById<TextViewApp>(R.id.name_text).text = shareInfo!!.shareNickname
            qrSaveLayout!!.findViewById<TextViewApp>(R.id.sign_text).text = "“学习如逆水行舟，不进则退”"
            // Background follows the level of the last obtained medal
            var headerIconBgRes: Int = R.drawable.dj_1
            // The list is scanned in its own order, not by level, so obtained levels [1, 3, 2]
            // give dj_2. Levels outside 1..5 keep the previous value.
            for (i in userInfo!!.medalConfigDtoList){
                if(i.isObtain){
                    when(i.level){
                        1 -> {
                            headerIconBgRes = R.drawable.dj_1
                        }

                        2 -> {
                            headerIconBgRes = R.drawable.dj_2
                        }

                        3 -> {
                            headerIconBgRes = R.drawable.dj_3
                        }

                        4 -> {
                            headerIconBgRes = R.drawable.dj_4
                        }

                        5 -> {
                            headerIconBgRes = R.drawable.dj_5
                        }
                    }
                }
            }
            // sumHours goes through AppUtil.formatPrice, and the hours suffix is appended to the
            // result.
            qrSaveLayout!!.findViewById<TextViewApp>(R.id.xuexi_time_tip_text).text = "${AppUtil.formatPrice(userInfo!!.sumHours)}小时"
            (qrSaveLayout!!.findViewById<FrameLayout>(R.id.time_tip_bg_layout)).setBackgroundResource(headerIconBgRes)

            // Only the first entry is used. An empty list leaves the avatar as inflated and skips
            // the polling below.
            val mWxFiles = AppUtil.getPhotoRealList(shareInfo!!.shareAvatar)
            if (mWxFiles.isNotEmpty()) {
                val imgWx = qrSaveLayout!!.findViewById<CircleImageView>(R.id.header_icon_img_mine)  as ImageView
                imgWx.setImageURLRound(mWxFiles[0], AppUtil.dp2px(20f))
            }

            // The same 16 dp all-corner transformation is reused by the timer, so the first render
            // and the later render match.
            val mRoundedCornersTransformation = RoundedCornersTransformation2(AppUtil.dp2px(16f), 0 ,RoundedCornersTransformation2.CornerType.ALL)
            // This first render happens straight away, so if the avatar loads later, the preview
            // does not show it yet.
            var bitmap = AppUtil.loadBitmapFromView(qrSaveLayout!!)
            var mBitmap = mRoundedCornersTransformation.getRoundBitmap(bitmap)
            (mView.findViewById<ImageView>(R.id.haibao_tip_img)).setImageBitmap(mBitmap)

            // The avatar loads asynchronously; poll until it is shown, then redraw the poster
            var isShowHeadIcon : Boolean = (qrSaveLayout!!.findViewById<CircleImageView>(R.id.header_icon_img_mine)).drawable is BitmapDrawable
            // Polling starts only when a URL exists but the avatar is not yet a BitmapDrawable.
            if(!isShowHeadIcon && mWxFiles.isNotEmpty()){
                timerUtil = TimerUtil(object : TimerUtil.TimerListener {
                    override fun periodTime() {
                        // Each tick increases loopNum. At 50 ticks the poll stops and renders
                        // anyway, so the preview is refreshed even if the avatar never loads.
                        loopNum++
                        isShowHeadIcon = (qrSaveLayout!!.findViewById<CircleImageView>(R.id.header_icon_img_mine)).drawable is BitmapDrawable
                        LogUtil.show("${" qrSaveLayout!!.header_icon_img_mine："}${isShowHeadIcon}${"   loopNum:"}${loopNum}", "海报图片提示")

                        if(isShowHeadIcon || loopNum >= 50){
                            cancelTimer()
                            qrSaveLayout!!.destroyDrawingCache()
                            bitmap = AppUtil.loadBitmapFromView(qrSaveLayout!!)
                            mBitmap = mRoundedCornersTransformation.getRoundBitmap(bitmap)
                            (mView.findViewById<ImageView>(R.id.haibao_tip_img)).setImageBitmap(mBitmap)
                        }
                    }
                })
                // Reset before start so the 50-tick limit counts from this poll.
                loopNum = 0
                timerUtil?.startTimer(mContext,100L, 100L)
            }
        } else {
            (mView.findViewById<ImageView>(R.id.haibao_tip_img)).setImageBitmap(RoundedCornersTransformation2(AppUtil.dp2px(16f), 0 ,RoundedCornersTransformation2.CornerType.ALL).getRoundBitmap(AppUtil.loadBitmapFromView(qrSaveLayout!!)))
        }

        // Shares a fresh render of the save layout, then dismisses at once without waiting for the
        // share result.
        mView.findViewById<TextViewApp>(R.id.weixin_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            saveHaibao(true,SHARE_MEDIA.WEIXIN)
            dismiss()
        }
        mView.findViewById<TextViewApp>(R.id.pengyouquan_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            saveHaibao(true,SHARE_MEDIA.WEIXIN_CIRCLE)
            dismiss()
        }

        // Long press only works in poster mode. The listener returns true so the press is
        // consumed.
        if (isFromHaibao()) {
            mView.findViewById<ImageView>(R.id.haibao_tip_img).setOnLongClickListener {
                // If the storage permission is already granted, the poster is saved at once.
                // Otherwise a request is made, and both denial callbacks show the same settings
                // dialog.
                if (ActivityCompat.checkSelfPermission(mContext!!, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                    saveHaibao()
                } else {
                    StringUtil.requestPermissions(mContext!!, object : BasePermission {
                        override fun grantPermission(name: String) {
                            saveHaibao()
                        }

                        override fun deniedAskPermission(name: String) {
                            PermissionUtil.showPermissionDialog(mContext!!, "需要访问 \"手机存储权限\", 请到 \"应用信息 -> 权限\" 中设置！")
                        }

                        override fun deniedNoAskPermission(name: String) {
                            PermissionUtil.showPermissionDialog(mContext!!, "需要访问 \"手机存储权限\", 请到 \"应用信息 -> 权限\" 中设置！")//返回权限为禁止或者禁止且不在询问将走该方法
                        }
                    }, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                }
                true
            }
        }

        // Same permission flow as the long press, but guarded by AppUtil.isFastClick and available
        // in both modes.
        mView.findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            if (ActivityCompat.checkSelfPermission(mContext!!, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
                saveHaibao()
            } else {
                StringUtil.requestPermissions(mContext!!, object : BasePermission {
                    override fun grantPermission(name: String) {
                        saveHaibao()
                    }

                    override fun deniedAskPermission(name: String) {
                        PermissionUtil.showPermissionDialog(mContext!!, "需要访问 \"手机存储权限\", 请到 \"应用信息 -> 权限\" 中设置！")
                    }

                    override fun deniedNoAskPermission(name: String) {
                        PermissionUtil.showPermissionDialog(mContext!!, "需要访问 \"手机存储权限\", 请到 \"应用信息 -> 权限\" 中设置！")//返回权限为禁止或者禁止且不在询问将走该方法
                    }
                }, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
        }
    }


    /**
     * Created in initView; while it is still null, saveHaibao only shows a failure toast.
     */
    private var qrSaveLayout : XuexiHaibaoSaveLayout? = null
    /**
     * The bitmap is rendered again at call time. Sharing needs both isShare and a non-null
     * shareMedia, so saveHaibao(true, null) saves to the gallery instead.
     */
    private fun saveHaibao(isShare : Boolean = false,shareMedia : SHARE_MEDIA? = null) {
        if(qrSaveLayout == null){
            mContext.showToast("${if(!isShare){
                    "保存失败"
                }else{
                    "分享失败"
                }}")
            return
        }
        val bitmap = AppUtil.loadBitmapFromView(qrSaveLayout!!)
        if(isShare && shareMedia != null){
            if(bitmap != null){
                mContext!!.shareImageBitmap(shareMedia, bitmap)
            } else{
                mContext.showToast("分享失败")
            }
        }else{
            if(bitmap != null){
                // Saving runs on an executor thread, and the result is checked back on the UI
                // thread. TextUtils.isEmpty treats both null and an empty result as failure.
                ExecutorObj.newExecutorService().execute {
                    val result = ImageDownloadUtil.saveImageToGallery(mContext, bitmap)
                    mContext!!.runOnUiThread {
                        if (!TextUtils.isEmpty(result)) {
                            mContext.showToast("保存成功")
                        } else {
                            mContext.showToast("保存失败")
                        }
                    }
                }
            }else{
                mContext.showToast("保存失败")
            }
        }
    }

    /**
     * Default true; onCreate overwrites it from the arguments.
     */
    private var isCancel : Boolean = true
    /**
     * Lazy path: roots are built only once the view is initialised, the fragment is visible, and
     * the root is not built yet.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()) return
        if (isUserVisible()) {
            if (!isInitRoot()) {
                initRootLayout()
                initData()
            }
        }
    }
    private fun isFromShare() : Boolean = entryType == ENTRY_TYPE_FENXIANG
    private fun isFromHaibao() : Boolean = entryType == ENTRY_TYPE_HAIBAO
    override fun onStart() {
        EventBusUtil.removeAllSticky()
        super.onStart()
        val mRootLayout = mView!!.findViewById<FrameLayout>(R.id.root_layout)
        // A measure spec of 0 is UNSPECIFIED, so this gives the natural height of the layout. For
        // example, a 1200 px layout on a 2000 px display gives max(1200, 1600) = 1600.
        mRootLayout.measure(0, 0)
        val mHeight= Math.max(mRootLayout.measuredHeight, AppUtil.getDisplayH() * 4 / 5)
        setDialogHeight(
            mHeight,
            Gravity.CENTER, -1,
            R.style.TipAnimationDialog
        )
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) return
        // Runs only after the root layout has been initialised.
        isFirstResume = false

    }
    private var isFirstResume = true
    override fun onPause() {
        super.onPause()
        if (!isInitRoot()) return
    }

    override fun onDestroy() {
        super.onDestroy()
        // The timer is cancelled before the root check, so polling stops even when the root was
        // never initialised.
        cancelTimer()
        if (!isInitRoot()) return
    }

    private fun initData() {

    }

    /**
     * Counts the ticks of the current avatar poll. It is read and written inside the timer
     * listener.
     */
    internal var loopNum : Int = 0
    private var timerUtil : TimerUtil? = null

    /**
     * Does nothing when no timer was created. It is called from the timer's own tick and from
     * onDestroy.
     */
    internal fun cancelTimer(){
        if(timerUtil != null){
            timerUtil!!.cancelTime()
        }
    }

    /**
     * The root_layout view is returned for the base class to use as its empty layout.
     */
    override fun getEmptyLayout(): View = mView!!.findViewById(R.id.root_layout)

    /**
     * Builds the root and data eagerly here, as well as through the visibility hint path.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    companion object {
        /**
         * Values stored as entryType. Any other value turns off both the share layout and the
         * long-press save.
         */
        const val ENTRY_TYPE_FENXIANG: Int = 0
        const val ENTRY_TYPE_HAIBAO: Int = 1
        /**
         * The sticky event is posted only when bitmap is non-null, so shareInfo and userInfo
         * passed without a bitmap never reach the dialog, and the poster renders without them.
         */
        fun newInstance(entryType: Int, userInfo: PersonInfoBean?, shareInfo: ShareInfoBean? = null, bitmap: Bitmap? = null, isCancel : Boolean = true): XuexiHaibaoTipDialogFragment {
            if (bitmap != null) {
                val event = ShareInfoEvent()
                event.shareInfo = shareInfo
                event.userInfo = userInfo
                event.bitmap = bitmap
                EventBusUtil.postSticky(event)
            }
            val fragment = XuexiHaibaoTipDialogFragment()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            bundle.putBoolean("isCancel", isCancel)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, entryType stays 0 (share mode) and isCancel stays true.
        if (arguments != null) {
            entryType = arguments!!.getInt("entryType")
            isCancel =  arguments!!.getBoolean("isCancel")
        }
    }

    /**
     * Sticky, so an event posted before registration is still delivered, on the main thread. Each
     * delivery overwrites all three fields, including with nulls.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun eventInfo(bean: ShareInfoEvent) {
        bitmap = bean.bitmap
        shareInfo = bean.shareInfo
        userInfo = bean.userInfo
    }

    /**
     * Carries the poster inputs from newInstance to the fragment instance through the event bus.
     */
    class ShareInfoEvent() {
        var bitmap: Bitmap? = null
        var shareInfo: ShareInfoBean? = null
        var userInfo: PersonInfoBean? = null
    }
}
