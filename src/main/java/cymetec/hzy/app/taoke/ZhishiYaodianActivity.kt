/*
 * Shows an HTML page in a WebView under a header with a title and an optional subtitle.
 * newInstance packs the ids, titles, optional HTML and a url into Intent extras, and onCreate
 * reads them back. initView sets up the WebView and shows any HTML passed in straight away. It
 * then requests zhishiyaodianInfo with the three ids. A successful reply replaces the subtitle
 * with the response title and reloads the page from its knowledgePoints. Every load goes through
 * getNewContent, which stretches images to the page width.
 */
package cymetec.hzy.app.taoke

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import cymetec.hzy.app.R
import cymetec.hzy.app.base.AppBaseActivity
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import kotlinx.android.synthetic.main.taoke_activity_zhishi_yaodian.*
import org.jsoup.Jsoup

class ZhishiYaodianActivity : AppBaseActivity() {
    /**
     * The WebView itself serves as the view for the loading and empty states shown by
     * showEmptyLoading.
     */
    override fun getEmptyLayout(): View {
        return web_view
    }

    /**
     * Created in initView and fed every touch the WebView receives.
     */
    private var gestureDetector: GestureDetector? = null
    /**
     * These three ids become the arguments of the info request, in the order kechengId,
     * zhangjieParentId, zhangjieId. Each stays 0 when its extra is missing.
     */
    private var kechengId = 0
    private var zhangjieId = 0
    private var zhangjieParentId = 0
    private var url = ""
    private var title = ""
    private var titleBot = ""
    /**
     * Starts as the HTML passed in the Intent and is overwritten by the response's
     * knowledgePoints.
     */
    private var htmlStr = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        //获取url
        url = intent.getStringExtra("url") ?: ""
        if (url.length > 0) {
            if (!url.startsWith("http", true)) {
                url = "http://${this.url}"
            }
        }

        // The current field value, 0, is the default when the extra is absent.
        kechengId = intent.getIntExtra("kechengId", kechengId)
        zhangjieParentId =
            intent.getIntExtra("zhangjieParentId", zhangjieParentId)
        zhangjieId =
            intent.getIntExtra("zhangjieId", zhangjieId)

        title = intent.getStringExtra("title") ?: ""
        titleBot = intent.getStringExtra("titleBot") ?: ""
        htmlStr = intent.getStringExtra("htmlStr") ?: ""
        // All fields are filled before super.onCreate runs, so any setup reached from it sees the
        // Intent values.
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        web_view.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The WebView is destroyed first and then detached from web_view_layout.
        web_view.destroy()
        web_view_layout.removeView(web_view)
    }

    override fun onPause() {
        super.onPause()

    }

    override fun getLayoutId(): Int {
        return R.layout.taoke_activity_zhishi_yaodian
    }

    override fun initView() {

        gestureDetector = GestureDetector(
            getMContext(),
            MyGestureListener()
        )
        // The subtitle is shown only when titleBot is non-empty; otherwise its visibility is left
        // untouched here.
        layout_header.setTitle(title)
        if (titleBot.length > 0) {
            layout_header.titleBot.setTextColor(resources.getColor(R.color.gray_9))
            layout_header.titleBot.visibility = View.VISIBLE
            layout_header.titleBot.text = titleBot
        }

        // Clears history, form data and the cache, with clearCache(true) also removing disk files,
        // so nothing from an earlier page is reused.
        web_view.clearHistory()
        web_view.clearCache(true)
        web_view.clearFormData()
        web_view.settings.apply {
            // Wide viewport and overview mode are off, so the page is laid out at the WebView's
            // own width; this is the width the 100% images from getNewContent fill.
            useWideViewPort = false
            loadWithOverviewMode = false
            javaScriptEnabled = true//支持js
            allowFileAccess = true//设置可以访问文件
            domStorageEnabled = true//支持DOM存储
            blockNetworkImage = false
            mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            cacheMode = WebSettings.LOAD_NO_CACHE//不使用缓存
            defaultTextEncodingName = "utf-8"//设置编码
        }
        // The listener returns false, so the WebView still handles every touch; the gesture
        // detector only watches.
        web_view.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                gestureDetector?.onTouchEvent(event)
                return false
            }
        })
        web_view.webChromeClient = WebChromeClient()
        // With a WebViewClient set, followed links load inside this WebView instead of being
        // handed to another app.
        web_view.webViewClient = WebViewClient()
        // HTML passed in is shown at once, and the request started below can replace it later.
        if (!TextUtils.isEmpty(htmlStr)) {
            // The base URL is null, so relative image and link paths in the HTML have nothing to
            // resolve against.
            web_view.loadDataWithBaseURL(
                null,
                getNewContent(htmlStr),
                "text/html",
                "utf-8",
                null
            )

        }

        initData()
    }

    /**
     * 图片宽度铺满
     */
    private fun getNewContent(htmltext: String): String {
        // Jsoup wraps a fragment in html/head/body. Each img then gets width and height
        // overwritten; for example, an img tag with width 640 and height 480 comes out with width
        // "100%" and height "auto".
        val doc = Jsoup.parse(htmltext)
        val elements = doc.getElementsByTag("img")
        for (element in elements) {
            element.attr("width", "100%").attr("height", "auto")
        }
        return doc.toString()
    }

    private fun initData() {
        // retry repeats these two steps, so a failed load can be run again from the loading state.
        showEmptyLoading()
        requestData()
    }

    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    private fun requestData() {
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.getHttpApi().zhishiyaodianInfo(
                kechengId,
                zhangjieParentId,
                zhangjieId
            ),
            getMContext(), this,  object :HttpObserver<DataInfoBean>(getMContext()) {
                override fun next(t: BaseResponse<DataInfoBean>) {
                    // The common success handling runs before the data is used. A null data leaves
                    // the current page in place.
                    BaseRequestUtil.nextInfoCommon(getMContext(), this@ZhishiYaodianActivity, null)
                    val data = t.data
                    if (data != null)
                        initViewData(data)
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(getMContext(), this@ZhishiYaodianActivity, errorInfo, null)
                }

            })

    }

    private fun initViewData(info: DataInfoBean) {
        // Only the subtitle text changes; whether it is visible was decided in initView.
        layout_header.titleBot.text = info.title
        // A null or empty knowledgePoints clears the field but skips the reload, so the earlier
        // page stays on screen.
        htmlStr = info.knowledgePoints ?: ""

        if (!TextUtils.isEmpty(htmlStr)) {
            web_view.loadDataWithBaseURL(
                null,
                getNewContent(htmlStr),
                "text/html",
                "utf-8",
                null
            )

        }
    }

    private inner class MyGestureListener : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            val hitTestResult = web_view.hitTestResult
            // 如果是图片类型或者是带有图片链接的类型
            if (hitTestResult.type == WebView.HitTestResult.IMAGE_TYPE ||
                hitTestResult.type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE
            ) {
                val saveImgUrl = hitTestResult.extra // 获取图片的路径
                if (!TextUtils.isEmpty(saveImgUrl)) {
                }
            }
            // Returning false leaves every single tap unconsumed.
            return false

        }
    }

    companion object {
        /**
         * Each argument goes into an extra under the key that onCreate reads back. url defaults to
         * an empty string.
         */
        fun newInstance(
            mContext: Context,
            kechengId: Int,
            zhangjieParentId: Int,
            zhangjieId: Int,
            htmlStr: String,
            title: String,
            titleBot: String,
            url: String = ""
        ) {
            mContext.startActivity(
                Intent(
                    mContext,
                    ZhishiYaodianActivity::class.java
                ).putExtra(
                    "url",
                    url
                ).putExtra(
                    "title",
                    title
                ).putExtra(
                    "titleBot",
                    titleBot
                ).putExtra(
                    "kechengId",
                    kechengId
                ).putExtra(
                    "zhangjieParentId",
                    zhangjieParentId
                ).putExtra(
                    "zhangjieId",
                    zhangjieId
                ).putExtra(
                    "htmlStr",
                    htmlStr
                )
            )

        }

    }
}
