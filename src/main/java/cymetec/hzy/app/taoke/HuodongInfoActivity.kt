/*
 * Shows the detail screen for one item picked by the objectId extra. It fetches the item and its
 * share info, then fills the header image, prices, the apply button and two HTML bodies. A tab
 * switches between those two bodies. initView wires every listener and then starts the first load;
 * retry and any RefreshListEvent repeat that load. Share info is kept in shareInfo and url after
 * the first successful fetch, so a later tap on the share icon opens the dialog without a new
 * request. A scroll listener, guarded by isDefaultTop, switches the header between a transparent
 * style over the image and a white style with a title.
 */
package cymetec.hzy.app.taoke

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.widget.NestedScrollView

import cymetec.hzy.app.R
import cymetec.hzy.app.base.AppBaseActivity
import cymetec.hzy.app.common.AppShareDialogFragment
import cymetec.hzy.app.common.XieyiActivity
import cymetec.hzy.app.html.HtmlUtil
import cymetec.hzy.app.mine.ChangjianwtListActivity

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.RefreshListEvent
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.ShareInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.xtablayout.XTabLayout

import kotlinx.android.synthetic.main.taoke_activity_huodong_info.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 活动详情
 */
class HuodongInfoActivity : AppBaseActivity() {
    companion object {

        /**
         * Launches the screen with objectId and title as extras; onCreate reads them back under
         * the same keys.
         */
        fun newInstance(mContext: Context, objectId: Int, title: String = "") {
            mContext.startActivity(Intent(mContext, HuodongInfoActivity::class.java)
                    .putExtra("title", title)
                    .putExtra("objectId", objectId)
            )
        }
    }

    override fun getEmptyLayout(): View? = root_layout

    private var objectId = 0
    /**
     * Index of the selected tab; only 0 and 1 change which body is visible in initViewType.
     */
    private var tabType = 0
    /**
     * Header image height in px, set from 280dp in initView.
     */
    private var heightImage = 0
    /**
     * Measured height of header_parent_layout. It stays 0 until the posted runnable runs, so until
     * then the header switches only when scrollY reaches heightImage.
     */
    private var topHeight = 0
    private var width = 0
    private var title = ""
    /**
     * True while the header has the transparent style. The scroll listener restyles only when this
     * flag flips, not on every scroll event.
     */
    private var isDefaultTop = true
    private var bitmapQR: Bitmap? = null
    /**
     * Cached share response; while it is null, requestYaoqingInfo sends a request.
     */
    var shareInfo: ShareInfoBean? = null
    /**
     * shareUrl from the cached response, or empty when that field was null.
     */
    var url = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        // Extras are read before super.onCreate; objectId stays 0 when its extra is absent.
        title = intent.getStringExtra("title") ?: ""
        objectId = intent.getIntExtra("objectId", objectId)
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * 分享
     */
    private fun openHaibaoDialog(type:Int = 0) {
        // type is ignored; this always calls requestYaoqingInfo with isFromClick true, so the
        // dialog opens once share info is available.
        requestYaoqingInfo(true)
    }
    /**
     * 获取分享信息
     */
    private fun requestYaoqingInfo(isFromClick:Boolean) {
        // Fetches only when nothing is cached. isFromClick decides whether a success opens the
        // dialog and whether a failure shows a toast. requestData passes false to prefetch
        // silently, so a later tap finds the cache already filled.
        if (shareInfo==null) {
            BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().getfenxiangUrl(3, objectId), mContext, this, object : HttpObserver<ShareInfoBean>(mContext) {
                public override fun next(t: BaseResponse<ShareInfoBean>) {
                    // A response with null data leaves shareInfo null, so the next call fetches
                    // again.
                    t.data?.apply {
                        shareInfo = this
                        url = shareUrl ?: ""
                        if (isFromClick) {
                            AppShareDialogFragment.newInstance(3).apply {
                                setShareInfo(url, shareInfo?.shareTitle, shareInfo?.shareDesc, shareInfo?.goodsCoverUrl, shareInfo)
                                show(mContext.supportFragmentManager, AppShareDialogFragment::class.java.name)
                            }
                        }
                    }
                }

                override fun error(errorInfo: String) {
                    if (isFromClick) {
                        mContext.showToast(errorInfo)
                    }
                }
            })
        } else if (isFromClick) {
            AppShareDialogFragment.newInstance(3).apply {
                setShareInfo(url, shareInfo?.shareTitle, shareInfo?.shareDesc, shareInfo?.goodsCoverUrl, shareInfo)
                show(mContext.supportFragmentManager, AppShareDialogFragment::class.java.name)
            }
        }

    }
    override fun initView() {
        // Starts in the transparent style with white back and share icons, which matches
        // isDefaultTop = true. The scroll listener later flips the last argument.
        AppUtil.setFullScreenAndMarginImmersion(immersionBar(), mContext, layout_header, true, false)
        layout_header.title = ""
        layout_header.backImg.setImageResource(R.drawable.ic_back_white)
        layout_header.moreImg.setImageResource(R.drawable.share_medal_1)
        layout_header.moreImg.visibility = View.VISIBLE
        layout_header.moreImg.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                openHaibaoDialog()
            }

        })

        // The image and its overlay view get width -1 and a height of 280dp in px; heightImage is
        // also the base of the scroll threshold.
        heightImage = AppUtil.dp2px(280f)
        viewSetLayoutParamsWh(huodong_tip_img,-1,heightImage)
        viewSetLayoutParamsWh(huodong_tip_view,-1,heightImage)
        // Posted so the height is read after layout; reading it straight away could give 0.
        header_parent_layout.post(object :Runnable{
            override fun run() {
                topHeight = header_parent_layout.height
                LogUtil.show("topHeight："+topHeight+"\nlayout_header.height："+layout_header.height,"请求topHeight")
            }
        })
        nest_scroll_view.setOnScrollChangeListener(object :NestedScrollView.OnScrollChangeListener{
            override fun onScrollChange(
                v: NestedScrollView?,
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int
            ) {
                LogUtil.show("scrollX："+scrollX+"   scrollY："+scrollY+"   oldScrollX："+oldScrollX+"   oldScrollY："+oldScrollY+"   topHeight："+topHeight,"请求onScrollChange")

                // Switches once the image has scrolled under the header. Example: with heightImage
                // 840 and topHeight 200, the white style appears at scrollY 640, and at 639 the
                // transparent style stays or comes back.
                if (scrollY >= heightImage-topHeight){
                    if (isDefaultTop) {
                        isDefaultTop = false
                        layout_header.title = "活动详情"
                        header_parent_layout.setBackgroundColor(resources.getColor(R.color.white))
                        layout_header.backImg.setImageResource(R.drawable.ic_back)
                        layout_header.moreImg.setImageResource(R.drawable.share_medal_2)
                        AppUtil.setFullScreenAndMarginImmersion(immersionBar(), mContext, layout_header, true, true)
                    }
                } else {
                    if (!isDefaultTop) {
                        isDefaultTop = true
                        layout_header.title = ""
                        header_parent_layout.setBackgroundColor(0)
                        layout_header.backImg.setImageResource(R.drawable.ic_back_white)
                        layout_header.moreImg.setImageResource(R.drawable.share_medal_1)
                        AppUtil.setFullScreenAndMarginImmersion(immersionBar(), mContext, layout_header, true, false)
                    }
                }
            }
        })

        // Shows the body for the initial tabType 0 before any tab event arrives.
        initViewType(tabType)
        tab_layout.setOnTabSelectedListener(object :XTabLayout.OnTabSelectedListener{
            override fun onTabReselected(tab: XTabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: XTabLayout.Tab?) {
            }

            override fun onTabSelected(tab: XTabLayout.Tab?) {
                tab?.apply {
                    // The tab position becomes tabType; positions other than 0 or 1 leave both
                    // bodies as they were.
                    tabType = position
                    LogUtil.show("tabType:$tabType","tabLayout")
                    initViewType(tabType)
                }
            }

        })

        //报名须知协议
        baoming_xuzhi_xieyi_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                XieyiActivity.newInstance(mContext, 8,"备职APP报名须知")
            }
        })
        //用户服务协议
        yonghuxieyi_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                XieyiActivity.newInstance(mContext, 1,"用户服务协议")
            }

        })
        //帮助反馈
        bangzhu_fankui_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                ChangjianwtListActivity.newInstance(mContext)
            }
        })
        // The first load starts only after all listeners are set.
        initData()
    }

    private fun initViewType(tabType: Int) {
        when(tabType){
            0->{
                content_text_mulu.visibility = View.GONE
                content_text.visibility = View.VISIBLE
            }
            1->{
                content_text_mulu.visibility = View.VISIBLE
                content_text.visibility = View.GONE
            }
        }
    }

    private fun initData(){
        showEmptyLoading()
        requestData()
    }

    /**
     * Shows the loading state again and repeats the whole load.
     */
    override fun retry() {
        showEmptyLoading()
        requestData()
    }
    /**
     * Any RefreshListEvent reloads on the main thread without showing the loading state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: RefreshListEvent){
        requestData()
    }

    private fun requestData() {
        // Silent share prefetch; it does nothing once share info is cached, so reloads do not
        // fetch it again.
        requestYaoqingInfo(false)

        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().huodongInfo(objectId), mContext, this, object : HttpObserver<DataInfoBean>(mContext) {
            public override fun next(t: BaseResponse<DataInfoBean>) {
                // Common success handling runs first; when data is null, the views keep their
                // previous content.
                BaseRequestUtil.nextInfoCommon(mContext,this@HuodongInfoActivity, null)

                t.data?.apply {
                    initViewData(this)
                }
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext,this@HuodongInfoActivity, errorInfo,null)
            }
        })
    }

    /**
     * Fills every view from one response. The click listener is set anew each time and captures
     * this info, so it acts on the latest load.
     */
    private fun initViewData(info: DataInfoBean) {
        title_text.text = info.name
        // Only the first cover URL is shown; an empty list falls back to the placeholder drawable.
        val list = AppUtil.getPhotoRealList(info.coverUrl)
        if (list.isNotEmpty()) {
            huodong_tip_img.setImageURLRound(list[0], 0, true)
        } else {
            huodong_tip_img.setImageURLRound(R.drawable.default_placeholder, 0, true)
        }
        content_tip_text_huodong.text = info.title
        // The subtitle is hidden when title is null or empty.
        content_tip_text_huodong.visibility = if (info.title.isNullOrEmpty()) View.GONE else View.VISIBLE

        // isToApply picks both the button's look and its tap action. When it is false, a tap shows
        // info.errorMsg instead of opening the apply screen.
        if (info.isToApply) {
            confirm_text.setBackgroundResource(R.drawable.maincolor_big_bg_selector)
            confirm_text.text = "立即报名"
        } else {
            confirm_text.setBackgroundResource(R.drawable.corner_big_bg_gray_enable)
            confirm_text.text = "已报名"
        }
        confirm_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                if (info.isToApply) {
                    HuodongBaomingActivity.newInstance(mContext,objectId,info.presentPrice,info.originalPrice,info.applyCount)
                } else {
                    mContext.showToast(info.errorMsg)
                }

            }
        })
        //原价设置中划线
        price_text.text = AppUtil.formatPriceWithRmb(info.presentPrice)
        price_text_old.text = AppUtil.formatPriceWithRmb(info.originalPrice)
        // Strikes through the original price.
        price_text_old.paint.setStrikeThruText(true)
        // applyCount is shown followed by the fixed suffix.
        baoming_num_text_huodong.text = info.applyCount.toString() + "人已报名"
        // Both bodies are built from HTML with links opened through a web view. Null details
        // become empty text, and tabType decides which body is visible.
        content_text_mulu.setText(HtmlUtil.setTextLinkOpenByWebView(mContext, info.directoryDetail?:"", content_text_mulu,true))
        content_text.setText(HtmlUtil.setTextLinkOpenByWebView(mContext, info.detail?:"", content_text,true))
    }

    override fun getLayoutId(): Int = R.layout.taoke_activity_huodong_info
}
