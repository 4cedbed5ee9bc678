/*
 * Checks the home tab, the news list and the learning tab of MainActivity under Robolectric
 * against TestBackend, with a user logged in before every test. Fragments are found by type
 * through the fragment helper, and lists are read through their adapters. TestBackend.idle is
 * called wherever a tap or page change fires requests that must finish before counts are checked.
 * Search history is read back from LitePal to see what a search stored.
 */
package cymetec.hzy.app.main

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import cymetec.hzy.app.MainActivity
import cymetec.hzy.app.R
import cymetec.hzy.app.TestBackend
import cymetec.hzy.app.next
import cymetec.hzy.app.open
import cymetec.hzy.app.rows
import cymetec.hzy.app.tap
import cymetec.hzy.app.fabu.ViewPagerListActivity
import cymetec.hzy.app.good.GoodListActivity
import cymetec.hzy.app.good.GoodListFragment
import cymetec.hzy.app.taoke.KechengInfoActivity
import cymetec.hzy.app.taoke.ShangchengListActivity
import cymetec.hzy.app.xuexi.XuexiListFragment
import cymetec.hzy.app.xuexi.XuexiTabFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import hzy.app.networklibrary.basbean.BaseRequestBody
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.db.HistoryLitePal
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.LayoutBanner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The home, news and learning tabs, run from MainActivity against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {

    @Before fun setUp() {
        TestBackend.start()
        TestBackend.login(RuntimeEnvironment.getApplication())
    }

    @After fun tearDown() = TestBackend.stop()

    private fun main() = open(MainActivity::class.java)

    /**
     * Looks through the activity's fragments and their direct child fragments and returns the
     * first of type T. Deeper fragments are not searched, and first() throws if no match is found.
     */
    private inline fun <reified T : BaseFragment> Activity.fragment(): T =
        (this as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments
            .flatMap { listOf(it) + it.childFragmentManager.fragments }.filterIsInstance<T>().first()

    /**
     * Number of items in the adapter; throws if the list has no adapter yet.
     */
    private fun RecyclerView.count() = adapter!!.itemCount

    @Test fun homeShowsTheSeedAndSearchRecordsTheKeyword() {
        val act = main()
        val home = act.fragment<MainFragment>().mView
        assertEquals(View.VISIBLE, home.findViewById<LayoutBanner>(R.id.layout_banner).visibility)
        val kinds = home.findViewById<RecyclerView>(R.id.recycler_view_kind)
        val courses = home.findViewById<RecyclerView>(R.id.recycler_view_tuijian)
        // The seeded home data gives 5 kinds, 4 recommended courses and 5 news items.
        assertEquals(5, kinds.count())
        assertEquals(4, courses.count())
        assertEquals(5, home.findViewById<RecyclerView>(R.id.recycler_view_zixun).count())

        tap(rows(courses)[0])
        val course = shadowOf(act).nextStartedActivity
        assertEquals(KechengInfoActivity::class.java.name, course.component!!.className)
        tap(rows(kinds)[1])
        val kind = shadowOf(act).nextStartedActivity
        assertEquals(ShangchengListActivity::class.java.name, kind.component!!.className)
        // The second kind row passes objectId 2 on to the shop list.
        assertEquals(2, kind.getIntExtra("objectId", 0))

        tap(home.findViewById(R.id.search_good_layout))
        val search = next() as GoodListActivity
        val results = search.fragment<GoodListFragment>().mView.findViewById<RecyclerView>(R.id.recycler_view)
        val edit = search.findViewById<EditTextApp>(R.id.search_edit)
        edit.setText("Python")
        tap(search.findViewById(R.id.search_text))
        // Searching Python narrows the results to one item and stores the keyword in
        // HistoryLitePal with type "5".
        assertEquals(1, results.count())
        assertEquals("Python", LitePal.where("type=?", "5").findFirst(HistoryLitePal::class.java)!!.keyword)

        // An empty keyword is not recorded; the list goes back to every course and good.
        edit.setText("")
        TestBackend.idle()
        assertNull(LitePal.where("type=? and keyword=?", "5", "").findFirst(HistoryLitePal::class.java))
        assertEquals(7, results.count())
    }

    @Test fun newsPagesAndOpensAnArticle() {
        val act = main()
        tap(act.fragment<MainFragment>().mView.findViewById(R.id.chakan_gengduo_zixun))
        val list = next() as ViewPagerListActivity
        val page = list.fragment<ZixunListFragment>().mView
        val rv = page.findViewById<RecyclerView>(R.id.recycler_view)
        // The first page holds 10 items; loading more and idling adds the remaining 2, for 12.
        assertEquals(10, rv.count())
        page.findViewById<SmartRefreshLayout>(R.id.srl).autoLoadmore()
        TestBackend.idle()
        assertEquals(12, rv.count())

        tap(rows(rv)[1])
        val info = next() as ZixunInfoActivity
        assertEquals("碎片时间学习的五个方法", info.findViewById<TextView>(R.id.title_text).text.toString())
        assertTrue(info.findViewById<TextView>(R.id.content_text).text.contains("先定目标"))
    }

    @Test fun learningTabListsPaidCoursesByType() {
        // Buying good 3 through the api first gives the learning tab one course to list.
        val body = BaseRequestBody.TijiaoDingdanBody().apply { goodsId = "3"; number = "1"; orderType = "1" }
        BaseRequestUtil.getHttpApi().tijiaoDingdan(body).toBlocking().first()
        val act = main()
        // Index 2 of the main pager is the learning tab; idle lets its lists load.
        act.findViewById<ViewPager>(R.id.viewpager_main_act).currentItem = 2
        TestBackend.idle()
        val tab = act.fragment<XuexiTabFragment>().mView
        val pager = tab.findViewById<ViewPager>(R.id.viewpager_main_xuexi)
        val all = act.fragment<XuexiTabFragment>().childFragmentManager.fragments.filterIsInstance<XuexiListFragment>()
        // all[0] is the first list page, which shows the one bought course.
        val rv = all[0].mView.findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(1, rv.count())

        pager.currentItem = 3
        TestBackend.idle()
        // The page created with entryType 3 lists nothing and shows its empty layout with the
        // prompt text.
        val learning = all.first { it.arguments!!.getInt("entryType") == 3 }
        assertEquals(0, learning.mView.findViewById<RecyclerView>(R.id.recycler_view).count())
        assertEquals(View.VISIBLE, learning.emptyLayout()!!.visibility)
        assertEquals("您还没有已学习的课程，前往挑选课程吧～", learning.emptyLayout()!!.findViewById<TextView>(R.id.views_empty_text).text.toString())

        // Tapping the bought course in the first page opens the course details.
        tap(rows(rv)[0])
        val course = shadowOf(act).nextStartedActivity
        assertEquals(KechengInfoActivity::class.java.name, course.component!!.className)
    }
}
