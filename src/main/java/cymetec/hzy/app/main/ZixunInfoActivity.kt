package cymetec.hzy.app.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import cymetec.hzy.app.R
import cymetec.hzy.app.base.AppBaseActivity
import cymetec.hzy.app.html.HtmlUtil

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver

import kotlinx.android.synthetic.main.main_activity_wenzhang_zixun_info.*

class ZixunInfoActivity : AppBaseActivity() {

    companion object {
        /**
         * The title defaults to the detail heading. objectId is the article id passed to
         * wenzhangInfo.
         */
        fun newInstance(mContext: Context, objectId: Int, title: String = "资讯详情") {
            mContext.startActivity(Intent(mContext, ZixunInfoActivity::class.java).putExtra("title", title)
                    .putExtra("objectId", objectId))
        }

    }

    override fun getEmptyLayout(): View? {
        return root_layout
    }

    private var title: String = ""
    private var objectId = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        // Extras are read before super.onCreate, so anything the base class runs during onCreate
        // already sees them. A missing title becomes "" and a missing id becomes 0.
        title = intent.getStringExtra("title") ?: ""
        objectId = intent.getIntExtra("objectId", objectId)
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        layout_header.setTitle(title)
        initData()
    }

    override fun getLayoutId(): Int = R.layout.main_activity_wenzhang_zixun_info

    private fun initData() {
        showEmptyLoading()
        requestData()
    }

    // A retry repeats the same request for the same objectId and shows the loading state again.
    override fun retry() {
        showEmptyLoading()
        requestData()
    }


    private fun requestData() {
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().wenzhangInfo(objectId), mContext, this, object : HttpObserver<DataInfoBean>(mContext) {
            override fun next(t: BaseResponse<DataInfoBean>) {
                // Common handling runs first, then the views are filled. A null payload leaves
                // them unfilled.
                BaseRequestUtil.nextInfoCommon(mContext, this@ZixunInfoActivity, null)
                val data = t.data
                if (data != null) {
                    initViewData(data)
                }
            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext, this@ZixunInfoActivity, errorInfo, null)

            }

        })
    }

    private fun initViewData(info: DataInfoBean) {
        title_text.setText(info.title)
        time_text.setText(info.createTime)
        // Null content is shown as empty text.
        content_text.setText(HtmlUtil.setTextLinkOpenByWebView(mContext, info.content
                ?: "", content_text, true))
    }
}
