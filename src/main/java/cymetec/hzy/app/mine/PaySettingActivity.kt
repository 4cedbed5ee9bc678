/*
 * Lets the user set a six-digit payment password. VerificationCodeView callbacks copy the typed
 * digits into inputContent on every completion and deletion. The confirm button checks that length
 * and then sends the password through updateUserInfo. Only after a successful response is the
 * password stored locally, a message shown and the screen closed.
 */
package cymetec.hzy.app.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import cymetec.hzy.app.R
import cymetec.hzy.app.base.AppBaseActivity

import hzy.app.networklibrary.basbean.BaseRequestBody
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.setPayPassword
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.codeview.VerificationCodeView

import kotlinx.android.synthetic.main.mine_activity_pay_setting.*

/**
 * 修改支付密码的页面
 */
class PaySettingActivity : AppBaseActivity() {

    // Copy of the code view's current text; it starts empty, so confirming before typing shows the
    // prompt toast.
    private var inputContent:String=""

    companion object{
        fun newInstance(mContext: Context) {
            mContext.startActivity(Intent(mContext, PaySettingActivity::class.java))
        }
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun initView() {
        layout_header.setTitle("支付密码")

        code_view.setInputCompleteListener(object :VerificationCodeView.InputCompleteListener{
            override fun inputComplete() {
                LogUtil.show("input==========" +code_view.inputContent)
                inputContent=code_view.inputContent
                // The keyboard is hidden only once all six digits are present.
                if(inputContent.length==6)
                AppUtil.hideInput(
                    mContext
                )
            }

            override fun deleteContent() {
                LogUtil.show("delete========" +code_view.inputContent)
                // Refreshing on delete means a shortened entry fails the length check in the
                // confirm handler.
                inputContent=code_view.inputContent
            }

        })

        confirm_text.setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            // Anything other than exactly six characters shows a toast and sends nothing.
            if(inputContent.length!=6){
                mContext.showToast(getString(R.string.qing_shezhi_zhifu_mima))
            }else{
                requestUpdateData()
            }

        }
    }
    // Sends an update body whose only assigned field is payPassword.
    private fun requestUpdateData(){
        val body = BaseRequestBody.UpdateUserInfoBody()
        body.payPassword = inputContent
        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().updateUserInfo(body), mContext, this,
            object : HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@PaySettingActivity, null, 1)
                    // The local copy is written only after the server accepted the change.
                    mContext.setPayPassword(inputContent)
                    mContext.showToast(t.msg)
                    finish()
                }

                override fun error(errorInfo: String) {
                    // On failure the shared error handler runs; nothing is stored and the screen
                    // stays open.
                    BaseRequestUtil.errorInfoCommon(mContext, this@PaySettingActivity, errorInfo, null, 1)
                }
            })
    }




    override fun onResume() {
        super.onResume()
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_activity_pay_setting
    }


}
