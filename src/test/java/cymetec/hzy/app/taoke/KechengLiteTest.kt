/*
 * Checks the offline course path end to end: a section is downloaded from the test backend through
 * DownloadKechengUtil, recorded in LitePal, listed by course and then by section, played, and
 * finally deleted together with its file. Setup logs in, sets user id 1 and registers the download
 * service with Robolectric before FileDownloader.setup runs. record() is the shared check point:
 * it reads the LitePal row for course 1 that the download writes and the delete removes.
 */
package cymetec.hzy.app.taoke

import android.content.ComponentName
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.liulishuo.filedownloader.FileDownloader
import com.liulishuo.filedownloader.services.FileDownloadService
import com.tencent.liteav.demo.superplayer.SuperPlayerDef
import com.tencent.liteav.demo.superplayer.SuperPlayerView
import cymetec.hzy.app.R
import cymetec.hzy.app.frames
import cymetec.hzy.app.next
import cymetec.hzy.app.open
import cymetec.hzy.app.rows
import cymetec.hzy.app.tap
import cymetec.hzy.app.TestBackend
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.db.KechengInfoLitePal
import hzy.app.networklibrary.util.FileUtils
import hzy.app.networklibrary.util.setUserId
import hzy.app.networklibrary.view.LayoutHeader
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class KechengLiteTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before fun setUp() {
        TestBackend.start(); TestBackend.login(app); app.setUserId(1)
        // The host binds the downloader's service; Robolectric binds nothing itself, so the test hands it the real service.
        val service = Robolectric.buildService(FileDownloadService.SeparateProcessService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, FileDownloadService.SeparateProcessService::class.java), service.onBind(Intent()))
        FileDownloader.setup(app) // as App.init() does once the first-launch tip is past
    }
    @After fun tearDown() = TestBackend.stop()

    /**
     * Returns null when no row for course 1 exists, which is how the test sees both a download not
     * yet recorded and a finished delete.
     */
    private fun record() = LitePal.where("kechengId=?", "1").findFirst(KechengInfoLitePal::class.java)

    @Test fun downloadListPlayAndDeleteASection() {
        val course = BaseRequestUtil.getHttpApi().goodInfoKecheng(1).toBlocking().first().data!!
        val chapter = course.chapterList[0]
        val section = chapter.videoList[0]
        // The path is built here and passed in, so the stored kechengUrl must equal it exactly.
        val path = File(FileUtils.getExternalFilesDir(app, DownloadKechengUtil.KECHENG_FOLDER), "1_11_111.mp4").path
        DownloadKechengUtil.downloadVod(section.url!!, path, "1_11_111.mp4", "", "", "", course, chapter, section)
        // The downloader hands its callbacks to the main thread 10 ms later: the wait lets that time pass.
        repeat(200) { if (record()?.kechengUrl.isNullOrEmpty()) frames(2) }
        // The wait is bounded at 200 rounds of two frames; if the record never fills, this
        // assertion fails instead of the test hanging.
        assertEquals(path, record()!!.kechengUrl)
        // Comparing bytes with the file the backend serves shows the whole video was written, not
        // just that a record exists.
        assertArrayEquals(File("stubs/backend/files/v.mp4").readBytes(), File(path).readBytes())

        // entryType 0 opens the course-level list; tapping a course opens the same activity again,
        // this time for that course's sections.
        val courses = open(KechengLiteListActivity::class.java, Intent().putExtra("entryType", 0))
        assertEquals(1, rows(courses.findViewById(R.id.recycler_view)).size)
        tap(rows(courses.findViewById(R.id.recycler_view))[0])
        val sections = next() as KechengLiteListActivity
        assertEquals(1, rows(sections.findViewById(R.id.recycler_view)).size)

        tap(rows(sections.findViewById(R.id.recycler_view))[0])
        val player = next() as KechengInfoLiteActivity
        // The player must already be playing the local file once its screen is created.
        assertEquals(SuperPlayerDef.PlayerState.PLAYING, player.findViewById<SuperPlayerView>(R.id.mSuperPlayerView).playerState)

        // The header button is tapped before the row so that the row tap selects the row, which
        // the delete button then acts on.
        tap(sections.findViewById<LayoutHeader>(R.id.layout_header).fabiaoText)
        tap(rows(sections.findViewById(R.id.recycler_view))[0])
        tap(sections.findViewById<View>(R.id.delete_text))
        TestBackend.idle()
        // Delete asks for confirmation in a dialog, and the record is removed only after it is
        // confirmed.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirm_text).performClick()
        // Idles the backend in steps for up to 50 tries until the record is gone, since removal
        // finishes after the click returns.
        repeat(50) { if (record() != null) TestBackend.idle(2) }
        assertNull(record())
        assertFalse(File(path).exists())
    }
}
