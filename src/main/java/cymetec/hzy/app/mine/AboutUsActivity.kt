package cymetec.hzy.app.mine

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import cymetec.hzy.app.R
import cymetec.hzy.app.base.AppBaseActivity
import cymetec.hzy.app.common.UpdateAppOperateUtil
import cymetec.hzy.app.common.XieyiActivity

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import hzy.app.networklibrary.basbean.UpgradeInfoBean
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil

import kotlinx.android.synthetic.main.mine_activity_about_us.*

import org.jsoup.Jsoup
import org.jsoup.safety.Whitelist

class AboutUsActivity : AppBaseActivity() {
    override fun getEmptyLayout(): View {
        return root_layout
    }

    companion object {
        fun newInstance(mContext: Context) {
            mContext.startActivity(Intent(mContext, AboutUsActivity::class.java))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_activity_about_us
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }


    override fun onPause() {
        super.onPause()
    }

    override fun initView() {
        layout_header.setTitle("关于我们")

        banben_text.setVisibility(View.GONE)
        // The version name is shown with a "V" prefix, e.g. "1.2.3" becomes "V1.2.3".
        banben_text.setContentStr("V${packageManager.getPackageInfo(packageName, 0).versionName}")
        banben_text.setOnClickListener {
            // Taps for which AppUtil.isFastClick() is true are ignored, so repeated taps do not
            // start several checks or screens.
            if (AppUtil.isFastClick()) return@setOnClickListener
            requestUpgrade()
        }

        yonghuxieyi.setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            XieyiActivity.newInstance(mContext, 1, getString(R.string.yonghu_xieyi_str_title))
        }
        yingsixieyi.setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            XieyiActivity.newInstance(mContext, 2, getString(R.string.yinsi_zhengce_str_title))
        }
        youxiang_layout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (AppUtil.isFastClick()) return
            }
        })
        // This shows the current value first. requestData may replace it once the server answers.
        kefu_tip_text.setText(Constant.KEFU_PHONE)
        kefu_info_layout.setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            // Constant.KEFU_PHONE is read at tap time, so the call uses the server value once it
            // has loaded.
            AppUtil.callPhoneToActivity(mContext, Constant.KEFU_PHONE)
        }

        yingyezhizhao_layout.setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            XieyiActivity.newInstance(mContext, 3,"营业执照和平台资质")
        }
        initData()
    }

    override fun onResume() {
        super.onResume()
    }

    private fun initData() {
        requestData()
    }

    /**
     * Both requests fail silently, leaving the current text in place. Empty or null data also
     * changes nothing.
     */
    private fun requestData() {
        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().getXieyi(4), mContext, this, object : HttpObserver<String>(mContext) {
            override fun next(t: BaseResponse<String>) {
                if (!t.data.isNullOrEmpty()) {
                    // Whitelist.none() strips all markup, leaving only text. The result is stored
                    // in a shared Constant, so other screens that read KEFU_PHONE afterwards see
                    // it too.
                    Constant.KEFU_PHONE = Jsoup.clean(t.data, Whitelist.none())
                    kefu_tip_text.setText(Constant.KEFU_PHONE)
                }
            }

            override fun error(errorInfo: String?) {
            }

        })
        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().getXieyi(5), mContext, this, object : HttpObserver<String>(mContext) {
            override fun next(t: BaseResponse<String>) {
                if (!t.data.isNullOrEmpty()) {
                    youxiang_tip_text.setText(Jsoup.clean(t.data, Whitelist.none()))
                }
            }

            override fun error(errorInfo: String?) {
            }

        })

    }


    private fun getUpgradeExt(json: String?): UpgradeInfoBean? {
        // Returns null for null, empty or non-object input such as "[1]", and when Gson cannot
        // parse the text.
        if (json.isNullOrEmpty() || !json!!.startsWith("{")) return null
        return try {
            Gson().fromJson<UpgradeInfoBean>(json, object : TypeToken<UpgradeInfoBean>() {
            }.type)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * 检查更新
     */
    private fun requestUpgrade() {
        // The loading dialog is shown before the request. The trailing 1 passed to the common
        // handlers is part of the same flow.
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().getUpgradeInfo(), mContext, this, object : HttpObserver<UpgradeInfoBean>(mContext) {
            override fun next(t: BaseResponse<UpgradeInfoBean>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@AboutUsActivity, null, 1)
                val data = t.data
                if (data != null) {
                    // No check runs when the response has no data.
                    UpdateAppOperateUtil.checkAndroidO(this@AboutUsActivity, data, true)
                }
            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext, this@AboutUsActivity, errorInfo, null, 1)
            }

        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // When the screen started with request code 10012 returns RESULT_OK, the upgrade check
        // runs again.
        if (resultCode == Activity.RESULT_OK && requestCode == 10012) {
            requestUpgrade()
        }
    }
}
