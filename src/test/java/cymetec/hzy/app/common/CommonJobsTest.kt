/*
 * Robolectric tests of shared screens and dialogs against the local test backend, most of them
 * hosted by an AboutUsActivity built on first use. They cover splash consent and skip, document
 * and web pages, the version check with its APK download, the data the share sheet fetched, and
 * the confirm and cancel reports of two tip dialogs. Dialogs are found by the tag given by their
 * class name. Taps go through the shared tap helper, which waits past the fast-click guard so the
 * guard does not drop them.
 */
package cymetec.hzy.app.common

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import cymetec.hzy.app.R
import cymetec.hzy.app.TestBackend
import cymetec.hzy.app.next
import cymetec.hzy.app.tap
import cymetec.hzy.app.texts
import cymetec.hzy.app.good.GoodInfoActivity
import cymetec.hzy.app.login.LoginLayoutTaskActivity
import cymetec.hzy.app.mine.AboutUsActivity
import hzy.app.networklibrary.basbean.UpgradeInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.util.setFirstResumeApp
import hzy.app.networklibrary.util.setSplashUrl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CommonJobsTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The host is built lazily, so it is created only inside a test that uses it, after up() has
     * started the backend.
     */
    private val host by lazy { Robolectric.buildActivity(AboutUsActivity::class.java).setup().get() }

    @Before fun up() { TestBackend.start() }
    @After fun down() { TestBackend.stop() }

    /**
     * Returns null when no fragment with that class name as its tag is present.
     */
    private fun dialog(a: FragmentActivity, cls: Class<*>) = a.supportFragmentManager.findFragmentByTag(cls.name) as DialogFragment?

    @Test fun splashDeclineClosesAndSkipOpensTheLoginScreenAtOnce() {
        val declined = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Declining the first-launch consent finishes the splash and starts no other screen.
        tap(dialog(declined, FirstAppTipDialogFragment::class.java)!!.dialog!!.findViewById(R.id.cancel_text))
        assertTrue(declined.isFinishing)
        assertNull(shadowOf(app).nextStartedActivity)

        // a later launch with a cached splash image counts down from 5 and may be skipped
        app.setFirstResumeApp()
        app.setSplashUrl(TestBackend.server.baseUrl + "files/banner.png")
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertEquals("跳过 | 5S", splash.findViewById<TextView>(R.id.tiaoguo).text.toString())
        // Tapping skip moves on without waiting for the countdown.
        tap(splash.findViewById(R.id.tiaoguo))
        assertTrue(splash.isFinishing)
        assertEquals(LoginLayoutTaskActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test fun documentsShowTheServersTextAndWebPagesLoadTheirUrl() {
        // The document page is checked by its title as the first text and by the opening of the
        // server's text below it.
        XieyiActivity.newInstance(host, 2, "隐私政策")
        val texts = texts(next().window.decorView)
        assertEquals("隐私政策", texts[0])
        assertTrue(texts.any { it.startsWith("隐私政策：我们仅收集提供服务所需的信息。") })

        val url = TestBackend.server.baseUrl + "files/cover.png"
        WebViewActivity.newInstance(host, url)
        // The WebView's shadow records the last URL loaded, so the check needs no real page load.
        assertEquals(url, shadowOf(next().findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
    }

    @Test fun aNewerVersionIsOfferedAndItsApkDownloadedAnEqualOneIsNot() {
        // FileProvider keeps the paths it met first in this JVM; each test has its own files folder
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // Install permission is granted so the download can end in an install intent.
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        // Tapping the version text asks the server for the latest version; the offer dialog shows
        // the current version and the notes returned.
        tap(host.findViewById(R.id.banben_text))
        val offer = dialog(host, UpdateAppTipDialogFragment::class.java)!!.dialog!!
        val texts = texts(offer.window!!.decorView)
        assertTrue(texts.containsAll(listOf("当前版本：V1.0.0", "1. 修复已知问题\n2. 优化播放体验")))
        tap(offer.findViewById(R.id.confirm_text))
        var install: Intent? = null
        // Up to 40 idle rounds are allowed for the download to finish and the installer to start;
        // the loop stops polling once an intent arrives.
        repeat(40) { if (install == null) { TestBackend.idle(); install = shadowOf(app).nextStartedActivity } }
        assertEquals("application/vnd.android.package-archive", install!!.type)
        val apk = File(hzy.app.networklibrary.download.DownloadAppUtils2.downloadUpdateApkFilePath)
        // The saved file must match the served APK byte for byte.
        assertTrue(apk.readBytes().contentEquals(File("stubs/backend/files/app.apk").readBytes()))

        // This version equals the installed one, so without the third argument no dialog appears.
        val same = UpgradeInfoBean().apply { softType = 1; version = "1.0.0" }
        UpdateAppOperateUtil.checkAndroidO(host, same)
        TestBackend.idle()
        assertNull(dialog(host, UpdateAppTipDialogFragment::class.java))
        // With true, a dialog appears even for an equal version, showing the latest-version note
        // and hiding confirm.
        UpdateAppOperateUtil.checkAndroidO(host, same, true)
        TestBackend.idle()
        val latest = dialog(host, UpdateAppTipDialogFragment::class.java)!!.dialog!!
        assertEquals(View.VISIBLE, latest.findViewById<View>(R.id.zuixinban_tip_text).visibility)
        assertEquals(View.GONE, latest.findViewById<View>(R.id.confirm_text).visibility)
        // The dialog is dismissed so it does not stay open on the shared host.
        latest.dismiss()
    }

    @Test fun shareHandsTheSheetTheLinkTitleAndImageItFetched() {
        // Opens goods 21, then taps the more button in the header to open the share sheet.
        GoodInfoActivity.newInstance(host, 21)
        val good = next() as BaseActivity
        tap(good.findViewById<LayoutHeader>(R.id.layout_header).moreImg)
        val sheet = dialog(good, AppShareDialogFragment::class.java)!!
        assertTrue(texts(sheet.dialog!!.window!!.decorView).containsAll(listOf("微信", "朋友圈")))
        // The fields are read by reflection because the sheet keeps them private; their order
        // matches the expected list below.
        val handed = listOf("htmlUrl", "titleText", "imageUrl").map {
            AppShareDialogFragment::class.java.getDeclaredField(it).apply { isAccessible = true }.get(sheet)
        }
        val base = TestBackend.server.baseUrl
        // The link is the base URL with type 2, objectId 21 and an empty recode, and the title and
        // image come from the goods data.
        assertEquals(listOf(base + "share?type=2&objectId=21&recode=", "学习笔记本套装", base + "files/goods.png"), handed)
    }

    @Test fun tipDialogsReportConfirmAndDismiss() {
        val heard = ArrayList<String>()
        val listener = object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() { heard.add("confirm") }
            override fun onDismissClick() { heard.add("dismiss") }
        }
        // Buttons form the outer loop, so each button is tapped on both dialog kinds in turn,
        // giving confirm, confirm, dismiss, dismiss.
        for (button in listOf(R.id.confirm_text, R.id.cancel_text)) {
            // The two dialogs take title and content in opposite argument order, and a new
            // instance is made each round.
            for (tip in listOf(AppTipDialogFragment.newInstance("内容", "标题"), ContentTipDialogFragment.newInstance("标题", "内容"))) {
                tip.mOnDismissListener = listener
                tip.show(host.supportFragmentManager, "tip")
                // idle lets the show transaction commit so the dialog exists before its button is
                // looked up.
                TestBackend.idle()
                tap(tip.dialog!!.findViewById(button))
                // Either button removes the dialog fragment from the manager.
                assertNull(host.supportFragmentManager.findFragmentByTag("tip"))
            }
        }
        assertEquals(listOf("confirm", "confirm", "dismiss", "dismiss"), heard)
    }
}
