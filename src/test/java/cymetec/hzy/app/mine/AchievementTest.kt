/*
 * Drives the study-achievement screen end to end against TestBackend: a viewing record is posted
 * through the HTTP API, the screen is opened and its study hours and medal rows are checked, then
 * the poster dialog is opened from the header and saved. Each step that waits on the backend is
 * followed by TestBackend.idle() before asserting.
 */
package cymetec.hzy.app.mine

import android.Manifest
import android.content.Intent
import android.os.Environment
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cymetec.hzy.app.R
import cymetec.hzy.app.lastToast
import cymetec.hzy.app.open
import cymetec.hzy.app.tap
import cymetec.hzy.app.TestBackend
import hzy.app.networklibrary.basbean.BaseRequestBody
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.view.LayoutHeader
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AchievementTest {
    /**
     * A getter, so each access returns the application of the running test rather than one
     * captured when the instance was built.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before fun setUp() { TestBackend.start(); TestBackend.login(app) }
    @After fun tearDown() = TestBackend.stop()

    @Test fun medalsStudyHoursAndASavedPoster() {
        // Blocks on the response so the record exists before the screen loads: 288 seconds / 3600
        // = 0.08 hours, the figure asserted below.
        BaseRequestUtil.getHttpApi().jiluVod(BaseRequestBody.JiluVodBody().apply { goodsId = "1"; sectionId = "111"; seconds = "288" })
            .toBlocking().first()
        val a = open(XuexichengjiuActivity::class.java)
        assertEquals("已学习 0.08小时", a.findViewById<TextView>(R.id.xuexi_shichang_text).text.toString())
        val recycler = a.findViewById<RecyclerView>(R.id.recycler_view)
        // RecyclerView only creates child views during layout, so without this getChildAt returns
        // null; five medals exist, and the first row reads 已获得 while the second reads 未获得.
        recycler.measure(0, 0); recycler.layout(0, 0, 1080, 1920)
        assertEquals(5, recycler.adapter!!.itemCount)
        assertEquals(listOf("已获得", "未获得"), (0..1).map { recycler.getChildAt(it).findViewById<TextView>(R.id.huode_tip_text).text.toString() })

        // Robolectric denies runtime permissions until they are granted, so storage access is
        // granted before the save is tried.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        tap(a.findViewById<LayoutHeader>(R.id.layout_header).moreImg)
        TestBackend.idle()
        val poster = a.supportFragmentManager.findFragmentByTag(XuexiHaibaoTipDialogFragment::class.java.name) as XuexiHaibaoTipDialogFragment
        tap(poster.dialog!!.findViewById(R.id.confirm_text))
        TestBackend.idle()
        assertEquals("保存成功", lastToast())
        assertEquals(1, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles()!!.count { it.name.endsWith(".jpg") && it.length() > 0 })
    }
}
