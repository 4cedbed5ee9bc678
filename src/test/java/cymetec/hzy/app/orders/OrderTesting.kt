package cymetec.hzy.app.orders

import cymetec.hzy.app.good.*
import hzy.app.networklibrary.basbean.BaseRequestBody
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseRequestUtil

// Steps the order tests share: orders made and paid through the stand-in.

/** Orders made the way checkout makes them, through the stand-in's order endpoints. */
fun newOrder(goodsId: Int, type: String): Int {
    val api = BaseRequestUtil.getHttpApi()
    var addressId: String? = null
    if (type == "2") {
        api.addAddress(BaseRequestBody.AddressBody().apply {
            name = "王小明"; mobile = "13800000001"; provinceId = "110000"; cityId = "110100"; areaId = "110101"; address = "长安街1号"
        }).toBlocking().first()
        addressId = api.addressList().toBlocking().first().data[0].id.toString()
    }
    return api.tijiaoDingdan(BaseRequestBody.TijiaoDingdanBody().apply {
        this.goodsId = "$goodsId"; orderType = type; this.addressId = addressId
    }).toBlocking().first().data.orderId
}

/** Pays an order with the balance through the app's pay request, as the pay screen does. */
fun payWithBalance(orderId: Int) {
    BaseRequestUtil.getHttpApi().querenzhifu(BaseRequestBody.QuerenzhifuBody().apply { this.orderId = "$orderId"; payMethod = "3" }).toBlocking().first()
}

fun orderOnServer(orderId: Int): DataInfoBean? = BaseRequestUtil.getHttpApi().orderInfo(orderId).toBlocking().first().data

fun confirmReceipt(orderId: Int) {
    BaseRequestUtil.getHttpApi().querenshouhuoOrder(BaseRequestBody.OrderOperateBody().apply { this.orderId = "$orderId" }).toBlocking().first()
}
