package hzy.app.networklibrary.basbean

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import hzy.app.networklibrary.base.NullStringToEmptyAdapterFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class BeanJsonTest {

    @Test
    fun courseAndOrderResponsesFillDataInfoBean() {
        val course = Gson().fromJson("""{"goodId":12,"goodsName":"Math","presentPrice":99.0,"isBuy":true,
            "shufflingList":[{"url":"http://h/b.jpg","isJump":1,"objectId":3,"jumpUrlType":1}],
            "chapterList":[{"chapterId":1,"chapterName":"one","videoList":[{"sectionId":11,"url":"http://h/v.mp4",
              "duration":600,"experienceDuration":60,"locationSeconds":120,"islastView":true}]}]}""",
            DataInfoBean::class.java)
        assertTrue(course.isBuy)
        assertEquals(3, course.shufflingList[0].objectId)
        val section = course.chapterList[0].videoList[0]
        assertEquals(listOf(11, 600, 120), listOf(section.sectionId, section.duration, section.locationSeconds))
        assertTrue(section.isIslastView)
        // keys the server leaves out read as empty lists
        assertEquals(0, section.videoList.size)

        val order = Gson().fromJson("""{"orderId":5,"orderType":1,"createTime":"1704067200000","orderPrice":99.5,
            "addressDetails":{"linkman":"Li","isDefault":1},"orderOperator":{"isCancel":true,"isPay":true},
            "goodsList":[{"goodsInfo":{"name":"Pen","pointsNum":2,"goodSpec":{"price":3.5}},"num":2}]}""",
            DataInfoBean::class.java)
        assertEquals("1", order.orderType)
        assertEquals(1704067200000L, order.createTime.toLong())
        assertEquals("Li", order.addressDetails.linkman)
        assertTrue(order.orderOperator.isCancel && order.orderOperator.isPay && !order.orderOperator.isRefund)
        assertEquals(3.5, order.goodsList[0].goodsInfo.goodSpec.price, 0.0)
    }

    @Test
    fun userInfoResponseFillsPersonInfoBean() {
        // read as HttpClient reads responses: a null string arrives empty
        val gson = GsonBuilder().registerTypeAdapterFactory(NullStringToEmptyAdapterFactory()).create()
        val user = gson.fromJson("""{"id":8,"userId":8,"nickname":"Wang","headIcon":null,"isVip":true,"sex":1,
            "walletInfo":{"balance":12.5},"recommendUserInfo":{"recode":"AB12"},"sumHours":3.5,
            "medalConfigDtoList":[{"level":1,"minLearningHours":0,"maxLearningHours":10,"isObtain":true},
              {"level":2,"minLearningHours":10,"maxLearningHours":50,"isObtain":false}]}""",
            PersonInfoBean::class.java)
        assertTrue(user.isVip)
        assertEquals("", user.headIcon)
        assertEquals(12.5, user.walletInfo.balance, 0.0)
        assertEquals("AB12", user.recommendUserInfo.recode)
        assertEquals(listOf(true, false), user.medalConfigDtoList.map { it.isObtain })
        assertEquals(50.0, user.medalConfigDtoList[1].maxLearningHours, 0.0)
    }
}
