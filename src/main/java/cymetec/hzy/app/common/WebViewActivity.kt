/*
 * Opens the URL passed through newInstance in a WebView with JavaScript on and keeps following
 * links inside the same view. Each page title is copied into the header, and the back key walks
 * the page history before leaving the screen.
 */
package cymetec.hzy.app.common

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

import cymetec.hzy.app.R
import cymetec.hzy.app.base.AppBaseActivity

import hzy.app.networklibrary.util.AppUtil

import kotlinx.android.synthetic.main.common_activity_web_view.*

/**
 * 网页
 */
class WebViewActivity : AppBaseActivity() {

    private var url = ""

    companion object {
        fun newInstance(mContext: Context, url: String) {
            mContext.startActivity(Intent(mContext, WebViewActivity::class.java).putExtra("url", url))
        }
    }

    override fun getEmptyLayout(): View? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.common_activity_web_view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The extra is read before super.onCreate, so url is already set if the base class builds
        // the views during that call. A missing extra leads to loading an empty URL.
        url = intent.getStringExtra("url") ?: ""
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        AppUtil.setFullScreenAndMarginImmersion(immersionBar(), mContext, layout_header, true, mContext.isDefaultSelector())
        web_view.settings.javaScriptEnabled = true
        // 页面内的链接在当前页面打开
        web_view.webViewClient = WebViewClient()
        web_view.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                // A null title clears the header instead of leaving the previous page's title in
                // place.
                layout_header.setTitle(title ?: "")
            }
        }
        web_view.loadUrl(url)
    }

    override fun onBackPressed() {
        // Back steps through the page history first; the activity closes only when there is no
        // page left to go back to.
        if (web_view.canGoBack()) {
            web_view.goBack()
        } else {
            super.onBackPressed()
        }
    }
}
