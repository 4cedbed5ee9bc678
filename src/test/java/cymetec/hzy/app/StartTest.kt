/*
 * Robolectric tests of the launch and the main screen against the local test backend, which each
 * test starts and stops. The first test orders a course through the API, clears the token so the
 * launch goes through the login screen, then logs in by code and taps all four tabs, checking that
 * each page shows a seeded text. The second stores a token so the splash goes straight to
 * MainActivity, then checks the config values, an EventBus tab switch, the unread mark and the
 * double back press.
 */
package cymetec.hzy.app

import android.view.View
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import cymetec.hzy.app.main.MainFragment
import cymetec.hzy.app.mine.MineFragment
import cymetec.hzy.app.taoke.TaokeTabFragment
import cymetec.hzy.app.xuexi.XuexiTabFragment
import hzy.app.networklibrary.basbean.BaseRequestBody
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.util.getName
import hzy.app.networklibrary.util.getToken
import hzy.app.networklibrary.util.setToken
import hzy.app.networklibrary.view.xtablayout.XTabLayout
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StartTest {
    /**
     * The application is read each time because Robolectric gives each test its own.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before fun up() { TestBackend.start() }
    /**
     * This runs even when a test fails, so its screens are closed and the server is stopped before
     * the next test.
     */
    @After fun down() { TestBackend.stop() }

    @Test fun firstLaunchLogsInByCodeAndOpensTheFourTabsWithSeedData() {
        // The seed user already learns the free course 3 (a free order settles at once).
        TestBackend.login(app)
        // The order is placed through the API directly and blocks until done, using the token that
        // login just stored.
        BaseRequestUtil.getHttpApi().tijiaoDingdan(BaseRequestBody.TijiaoDingdanBody().apply {
            goodsId = "3"; number = "1"; orderType = "1"
        }).toBlocking().first()
        // An empty token makes the splash take the logged-out path, which the next assertion
        // checks.
        app.setToken("")

        val login = Start.launch()
        assertEquals("cymetec.hzy.app.login.LoginLayoutTaskActivity", login.javaClass.name)
        val main = Start.codeLogin(login) as MainActivity
        assertTrue(app.getToken().isNotEmpty())

        val tabs = main.findViewById<XTabLayout>(R.id.tab_layout_main_act)
        val pager = main.findViewById<ViewPager>(R.id.viewpager_main_act)
        // mapOf keeps insertion order, so elementAt(i) pairs tab i with its fragment class and
        // expected text.
        val seen = mapOf(
            MainFragment::class.java to "Excel数据处理入门",
            TaokeTabFragment::class.java to "Excel实战训练营",
            XuexiTabFragment::class.java to "英语口语每日练",
            MineFragment::class.java to "学员小王")
        listOf("首页", "淘课", "在学", "我的").forEachIndexed { i, title ->
            val tab = tabs.getTabAt(i)!!
            // The tab's custom view must show its title and no other text.
            assertEquals(listOf(title), texts(tab.customView!!))
            // The parent of the custom view is tapped, as a user taps the whole tab.
            tap(tab.customView!!.parent as View)
            assertEquals(i, pager.currentItem)
            // The page is found by class among the fragments added so far.
            val page = main.supportFragmentManager.fragments.first { it.javaClass == seen.keys.elementAt(i) }
            assertTrue(title, texts(page.requireView()).contains(seen.values.elementAt(i)))
        }
    }

    @Test fun mainActivityFillsConfigFollowsEventsAndLeavesOnASecondBackWithinTwoSeconds() {
        // Both values are zeroed first so the checks below show they came from the server's config
        // and not from an earlier test in the same JVM.
        Constant.ZHIFU_TYPE_WX = 0; Constant.ZHIFU_TYPE_ZFB = 0
        TestBackend.login(app)
        // with a stored token the splash opens MainActivity
        val main = Start.launch() as MainActivity
        // the pay channels and the service phone from the stand-in's config
        assertEquals(1, Constant.ZHIFU_TYPE_WX)
        assertEquals(2, Constant.ZHIFU_TYPE_ZFB)
        assertEquals("400-000-0000", Constant.KEFU_PHONE)
        // the user info, refreshed on resume
        assertEquals("学员小王", app.getName())

        // idle lets the posted event handling run before the pager is read; index 2 is the third
        // tab.
        EventBus.getDefault().post(MainActivity.GotoXuexiEvent())
        TestBackend.idle()
        assertEquals(2, main.findViewById<ViewPager>(R.id.viewpager_main_act).currentItem)

        val mark = main.findViewById<XTabLayout>(R.id.tab_layout_main_act).getTabAt(3)!!.customView!!.findViewById<ImageView>(R.id.unread_num_img_tab)
        // A positive count shows the mark; 0 makes it INVISIBLE, so it keeps its space in the
        // layout.
        main.unreadNum = 2
        assertEquals(View.VISIBLE, mark.visibility)
        main.unreadNum = 0
        assertEquals(View.INVISIBLE, mark.visibility)

        // the back key leaves only when pressed twice within two seconds (the app's clock is the wall clock)
        main.onBackPressed()
        // The first press only shows the toast, whose text is the string resource followed by the
        // app name.
        assertEquals(main.getString(R.string.zaici_dianji_tuichu_str) + main.getString(R.string.app_name), lastToast())
        // Waiting over two seconds makes the next press count as a first press again, so only the
        // press after it finishes the screen.
        Thread.sleep(2100)
        main.onBackPressed()
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }
}
