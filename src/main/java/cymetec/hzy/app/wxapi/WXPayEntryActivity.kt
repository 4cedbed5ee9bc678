/*
 * Relays the result of a WeChat payment to the rest of the app. onCreate and onNewIntent both pass
 * the incoming intent to the SDK's handleIntent, which calls back onReq or onResp. The activity
 * finishes at once if the intent is not one the SDK accepts, and otherwise as soon as a response
 * arrives. Only pay responses become a WxPayEvent posted through EventBusUtil.
 */
package cymetec.hzy.app.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import cymetec.hzy.app.good.OrderPayActivity

import hzy.app.networklibrary.basbean.WxPayEvent
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.util.EventBusUtil

/**
 * WeChat hands the pay result back to this screen (found by its name); it goes on to OrderPayActivity as WxPayEvent.
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {
    private lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The API object must exist before handleIntent runs, because the callbacks come through
        // it; it is built with the app id held in OrderPayActivity.
        api = WXAPIFactory.createWXAPI(this, OrderPayActivity.WX_APP_ID)
        if (!api.handleIntent(intent, this)) finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent() pointing at this newer delivery instead of the intent that
        // first launched the activity.
        setIntent(intent)
        if (!api.handleIntent(intent, this)) finish()
    }

    override fun onReq(req: BaseReq) {
    }

    override fun onResp(resp: BaseResp) {
        // Other response types post nothing, but the activity still finishes below.
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            val event = WxPayEvent()
            event.extData = (resp as PayResp).extData
            event.type = Constant.ZHIFU_TYPE_WX
            event.errCode = resp.errCode
            EventBusUtil.post(event)
        }
        finish()
    }
}
