package hzy.app.networklibrary.db

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LitePalStoreTest {

    @Before
    fun initStore() {
        LitePal.initialize(RuntimeEnvironment.getApplication())
    }

    private fun history(keyword: String, type: Int, time: String) = HistoryLitePal().apply {
        this.keyword = keyword
        this.type = type
        this.time = time
    }

    private fun historyOfType(type: Int): List<HistoryLitePal> {
        var found: List<HistoryLitePal>? = null
        LitePal.where("type=?", type.toString()).order("time desc")
            .findAsync(HistoryLitePal::class.java).listen { found = it }
        assertNull(found)
        shadowOf(Looper.getMainLooper()).idle()
        return found!!
    }

    @Test
    fun searchHistoryKeepsOneRowPerKeywordAndType() {
        history("java", 5, "1000").saveOrUpdate()
        history("kotlin", 5, "2000").saveOrUpdate()
        history("java", 1, "3000").saveOrUpdate()
        // the same keyword searched again moves to the top instead of adding a row
        history("java", 5, "4000").saveOrUpdate()
        assertFalse(history("", 5, "5000").saveOrUpdate())

        assertEquals(listOf("java" to "4000", "kotlin" to "2000"), historyOfType(5).map { it.keyword to it.time })

        LitePal.deleteAll(HistoryLitePal::class.java, "time=?", "2000")
        assertEquals(listOf("java"), historyOfType(5).map { it.keyword })
        LitePal.deleteAll(HistoryLitePal::class.java, "type=?", "5")
        assertEquals(0, historyOfType(5).size)
        assertEquals(1, historyOfType(1).size)
    }

    @Test
    fun downloadedSectionIsListedOnceItsFileIsRecorded() {
        // as the download does it: the section first, then its local file, then the cover
        KechengInfoLitePal().apply {
            userId = "7"; kechengId = "12"; zhangjieParentId = "3"; zhangjieId = "45"
            kechengTitle = "Math"; zhangjieParentUrl = "http://h/c.jpg"; zhangjieUrl = "http://h/v.mp4"
        }.saveOrUpdate()
        val offlineList = "length(kechengUrl)>0 and length(zhangjieParentUrl)>0 and length(zhangjieUrl)>0 and length(userId)>0 and userId=7"
        assertNull(LitePal.where(offlineList).findFirst(KechengInfoLitePal::class.java))

        KechengInfoLitePal().apply {
            userId = "7"; kechengId = "12"; zhangjieParentId = "3"; zhangjieId = "45"; kechengUrl = "/files/v.mp4"
        }.saveOrUpdate()
        KechengInfoLitePal().apply {
            userId = "7"; kechengId = "12"; zhangjieParentId = "3"; zhangjieId = "45"; kechengCoverUrl = "/files/c.jpg"
        }.saveOrUpdate()
        assertFalse(KechengInfoLitePal().apply { kechengId = "12"; zhangjieParentId = "3"; zhangjieId = "45" }.saveOrUpdate())

        val row = LitePal.where(offlineList).order("createTime desc").findFirst(KechengInfoLitePal::class.java)!!
        assertEquals(listOf("Math", "http://h/v.mp4", "/files/v.mp4", "/files/c.jpg"),
            listOf(row.kechengTitle, row.zhangjieUrl, row.kechengUrl, row.kechengCoverUrl))
        val cached = "kechengId=? and zhangjieParentId=? and zhangjieId=? and userId=? and zhangjieUrl=?"
        assertEquals("/files/v.mp4", LitePal.where(cached, "12", "3", "45", "7", "http://h/v.mp4")
            .findFirst(KechengInfoLitePal::class.java)!!.kechengUrl)
        assertNull(LitePal.where(cached, "12", "3", "45", "8", "http://h/v.mp4").findFirst(KechengInfoLitePal::class.java))

        LitePal.deleteAll(KechengInfoLitePal::class.java,
            "kechengId=? and zhangjieParentId=? and zhangjieId=? and userId=?", "12", "3", "45", "7")
        assertNull(LitePal.where(offlineList).findFirst(KechengInfoLitePal::class.java))
    }
}
