/*
 * Requests one document of the given type from the server and shows it as HTML in content_text,
 * with the passed title in the header. initView shows the loading state and starts the request,
 * and retry repeats the same two steps. The response either fills the text or switches to the
 * no-data view.
 */
package cymetec.hzy.app.common

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import cymetec.hzy.app.R
import cymetec.hzy.app.base.AppBaseActivity
import cymetec.hzy.app.html.HtmlUtil

import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil

import kotlinx.android.synthetic.main.common_activity_xieyi.*

/**
 * 协议、说明类文档
 * type 1用户服务协议 2隐私政策 3营业执照和平台资质 6VIP会员服务协议 8报名须知 9活动说明
 */
class XieyiActivity : AppBaseActivity() {

    // Stays 0 when the intent has no "type" extra, and that value is what getXieyi is called with.
    private var type = 0
    private var title = ""

    companion object {
        fun newInstance(mContext: Context, type: Int, title: String) {
            mContext.startActivity(
                Intent(mContext, XieyiActivity::class.java)
                    .putExtra("type", type)
                    .putExtra("title", title)
            )
        }
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun getLayoutId(): Int {
        return R.layout.common_activity_xieyi
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Both extras are read before super.onCreate, so they are already set if the base class
        // builds the views during that call.
        type = intent.getIntExtra("type", type)
        title = intent.getStringExtra("title") ?: ""
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        AppUtil.setFullScreenAndMarginImmersion(immersionBar(), mContext, layout_header, true, mContext.isDefaultSelector())
        layout_header.setTitle(title)
        initData()
    }

    private fun initData() {
        showEmptyLoading()
        requestData()
    }

    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    private fun requestData() {
        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().getXieyi(type), mContext, this, object : HttpObserver<String>(mContext) {
            override fun next(t: BaseResponse<String>) {
                // null is passed because there is no refresh layout to stop. The common handler
                // runs before the content is examined.
                BaseRequestUtil.nextInfoCommon(mContext, this@XieyiActivity, null)
                val content = t.data ?: ""
                // A null body is treated the same as an empty one.
                if (content.isEmpty()) {
                    showEmptyNoDataView()
                    return
                }
                // The displayed text is built by HtmlUtil.setTextLinkOpenByWebView from the HTML
                // string and the target view.
                content_text.text = HtmlUtil.setTextLinkOpenByWebView(mContext, content, content_text)
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@XieyiActivity, errorInfo, null)
            }
        })
    }
}
