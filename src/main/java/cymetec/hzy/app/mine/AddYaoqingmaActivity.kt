package cymetec.hzy.app.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.widget.NestedScrollView
import cymetec.hzy.app.R
import cymetec.hzy.app.base.AppBaseActivity
import hzy.app.networklibrary.basbean.BaseRequestBody
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp

/**
 *  手动绑定邀请码
 *
 */

class AddYaoqingmaActivity : AppBaseActivity() {

    override fun getEmptyLayout(): View {
        return findViewById<NestedScrollView>(R.id.root_layout)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
    
    override fun initView() {
        findViewById<LayoutHeader>(R.id.layout_header).setTitle("邀请码绑定")
        findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener {
            // Drops a tap that comes too soon after the last one, so a double tap cannot send the
            // bind request twice.
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            if (findViewById<EditTextApp>(R.id.yaoqingma_edit).text.isNullOrEmpty()) {
                mContext.showToast("请填写邀请码")
                return@setOnClickListener
            }
            requestUpdateData()
        }


    }

    /**
     * 绑定邀请码
     */
    private fun requestUpdateData() {
        mContext.showDialogLoading(true)
        val bindingBody = BaseRequestBody.BindingYqmBody()
        // The code is read when the request is built and sent as typed. It is not trimmed, so a
        // value of only spaces passes the check above.
        bindingBody.recode = findViewById<EditTextApp>(R.id.yaoqingma_edit).text.toString()
        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().addYaoqingma(bindingBody), mContext, this,
            object : HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@AddYaoqingmaActivity, null, 1)
                    mContext.showToastCenterText(t.msg)
                    // Closes the screen only on success. On error the activity stays open with the
                    // code still entered, so the user can send it again.
                    finish()
                }

                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(
                        mContext,
                        this@AddYaoqingmaActivity,
                        errorInfo,
                        null,
                        1
                    )
                }
            })
    }

    override fun onResume() {
        super.onResume()


    }

    override fun onPause() {
        super.onPause()

    }

    override fun getLayoutId(): Int {
        return R.layout.mine_activity_add_yaoqingma
    }

    companion object {
        /**
         * Starts the screen and returns nothing. No new-task flag is added, so mContext should be
         * an Activity.
         */
        fun newInstance(mContext: Context) {
            mContext.startActivity(Intent(mContext, AddYaoqingmaActivity::class.java))
        }
    }
}
