/*
 * Drives the course tab, the course page and the dialogs opened from it through Robolectric,
 * against the backend started and stopped around each test. course opens KechengInfoActivity the
 * way the app does: it calls newInstance from a MainActivity and builds the launched screen with
 * next. dialog idles and then finds a DialogFragment under its class name, and child takes the
 * first fragment inside it. TestBackend.buy changes what the course page allows, so tests that
 * compare the bought and not-bought cases open a new page after buying.
 */
package cymetec.hzy.app.taoke

import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tencent.liteav.demo.superplayer.SuperPlayerDef
import com.tencent.liteav.demo.superplayer.SuperPlayerView
import cymetec.hzy.app.MainActivity
import cymetec.hzy.app.R
import cymetec.hzy.app.TestBackend
import cymetec.hzy.app.lastToast
import cymetec.hzy.app.next
import cymetec.hzy.app.open
import cymetec.hzy.app.opened
import cymetec.hzy.app.rows
import cymetec.hzy.app.tap
import cymetec.hzy.app.texts
import cymetec.hzy.app.common.AppShareDialogFragment
import cymetec.hzy.app.good.GoodInfoActivity
import cymetec.hzy.app.good.OrderSureActivity
import hzy.app.networklibrary.basbean.BaseRequestBody
import hzy.app.networklibrary.basbean.RefreshListEvent
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.view.NoSlideViewPager
import hzy.app.networklibrary.view.xtablayout.XTabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The course tab, the course page with its player, knowledge points, chapter practice and course Q&A, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class CoursesTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before fun setUp() { TestBackend.start(); TestBackend.login(app) }
    @After fun tearDown() = TestBackend.stop()

    /**
     * nextStartedActivity removes what it returns, so each call reads the next launch only once.
     */
    private fun nextStarted(): Intent = shadowOf(app).nextStartedActivity

    private fun course(goodsId: Int): KechengInfoActivity {
        // buildActivity(...).get() runs no lifecycle, so the MainActivity serves only as the
        // caller passed to newInstance.
        val from = Robolectric.buildActivity(MainActivity::class.java).get()
        KechengInfoActivity.newInstance(from, 0, goodsId)
        return next() as KechengInfoActivity
    }

    private fun dialog(a: BaseActivity, cls: Class<out DialogFragment>): DialogFragment {
        // Idling first lets the show transaction commit. The cast fails if nothing was added under
        // the class name.
        TestBackend.idle()
        return a.supportFragmentManager.findFragmentByTag(cls.name) as DialogFragment
    }

    /**
     * first() throws when the fragment has no child yet.
     */
    private fun child(f: Fragment): Fragment = f.childFragmentManager.fragments.first()

    @Test fun courseTabListsMallCategoriesAndOpensCourseOrGoods() {
        val main = open(MainActivity::class.java)
        // Both the tab and the outer pager are set to reach the mall page, and idle then loads its
        // categories.
        main.findViewById<XTabLayout>(R.id.tab_layout_main_act).getTabAt(1)!!.select()
        main.findViewById<NoSlideViewPager>(R.id.viewpager_main_taoke).currentItem = 1
        TestBackend.idle()
        val tabs = main.findViewById<XTabLayout>(R.id.tab_layout_main_shangc)
        assertEquals(listOf("精品课程", "学习用品", "图书教材"), (0..2).map { texts(tabs.getTabAt(it)!!.customView!!).first() })
        val pager = main.findViewById<NoSlideViewPager>(R.id.viewpager_main_shangc)
        // A local function, so the list is looked up again for whichever inner page is current.
        fun list() = (pager.adapter as androidx.fragment.app.FragmentPagerAdapter).getItem(pager.currentItem).view!!.findViewById<RecyclerView>(R.id.recycler_view)
        val courses = rows(list())
        assertEquals(4, courses.size)
        assertEquals("Excel数据处理入门", courses[0].findViewById<TextView>(R.id.title_text_tuijian).text.toString())
        // The first course row opens KechengInfoActivity with objectId 1.
        tap(courses[0])
        val started = nextStarted()
        assertEquals(KechengInfoActivity::class.java.name, started.component!!.className)
        assertEquals(1, started.getIntExtra("objectId", 0))

        pager.currentItem = 1
        TestBackend.idle()
        val goods = rows(list())
        assertEquals(listOf("学习笔记本套装", "护眼台灯"), goods.map { it.findViewById<TextView>(R.id.title_text_tuijian).text.toString() })
        tap(goods[0])
        val good = nextStarted()
        assertEquals(GoodInfoActivity::class.java.name, good.component!!.className)
    }

    @Test fun categoryListFiltersByTheChosenSubCategory() {
        val from = Robolectric.buildActivity(MainActivity::class.java).get()
        // Category 1 holds two courses. Picking the third entry, 编程开发, renames the header and
        // leaves one course in the list.
        ShangchengListActivity.newInstance(from, ShangchengListFragment.ENTRY_TYPE_SHANGCHENG_LIST_BY_KIND, 1, "职业技能")
        val page = next() as ShangchengListActivity
        val list = page.supportFragmentManager.fragments.first { it is ShangchengListFragment }.view!!.findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(2, list.adapter!!.itemCount)
        val header = page.findViewById<TextView>(R.id.views_header_fabiao_text)
        assertEquals("全部", header.text.toString())
        tap(header)
        val kinds = rows(page.findViewById(R.id.recycler_view_kind))
        assertEquals(listOf("全部", "办公软件", "编程开发"), kinds.map { texts(it).first() })
        tap(kinds[2])
        assertEquals("编程开发", header.text.toString())
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals("Python编程零基础", texts(rows(list)[0]).first { it.startsWith("Python") })
    }

    /**
     * Course 2 is not bought, so the buy bar shows. Forty-five seconds of looper time passes the
     * trial limit the tip names, which is 30 seconds. The player then pauses and shows its limit
     * view. The first TextView child of that view opens checkout, and so does the bottom buy
     * button.
     */
    @Test fun coursePageTrialStopsAtItsLimitAndAsksToBuy() {
        val page = course(2)
        assertEquals("Python编程零基础", page.findViewById<TextView>(R.id.title_text).text.toString())
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.action_bot_layout).visibility)
        page.findViewById<XTabLayout>(R.id.tab_layout).getTabAt(1)!!.select()
        val chapters = rows(page.findViewById(R.id.recycler_view_mulu))
        assertEquals(1, chapters.size)
        val sections = rows(chapters[0].findViewById(R.id.recycler_view_mulu_item))
        assertEquals(listOf("1.1 安装Python", "1.2 第一个程序"), sections.map { it.findViewById<TextView>(R.id.title_text_mulu_item).text.toString() })
        tap(sections[0].findViewById(R.id.shiting_tip_text_mulu_item))
        val player = page.findViewById<SuperPlayerView>(R.id.mSuperPlayerView)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45))
        assertTrue(player.isShowingVipView)
        assertEquals(SuperPlayerDef.PlayerState.PAUSE, player.playerState)
        // the trial's tip asks to buy: the checkout opens
        texts(player).let { assertTrue(it.toString(), it.any { t -> t.contains("可试看30秒") }) }
        (0 until player.childCount).map { player.getChildAt(it) }.first { it is TextView }.performClick()
        assertEquals(OrderSureActivity::class.java.name, nextStarted().component!!.className)
        tap(page.findViewById(R.id.confirm_text_layout))
        assertEquals(OrderSureActivity::class.java.name, nextStarted().component!!.className)
    }

    @Test fun boughtCoursePlaysRecordsProgressOnLeavingAndShares() {
        // For a bought course the buy bar is gone, and a section plays from its tip text.
        TestBackend.buy(1)
        val page = course(1)
        assertEquals(View.GONE, page.findViewById<View>(R.id.action_bot_layout).visibility)
        val chapters = rows(page.findViewById(R.id.recycler_view_mulu))
        val sections = rows(chapters[0].findViewById(R.id.recycler_view_mulu_item))
        tap(sections[0].findViewById(R.id.shiting_tip_text_mulu_item))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        val player = page.findViewById<SuperPlayerView>(R.id.mSuperPlayerView)
        assertEquals(SuperPlayerDef.PlayerState.PLAYING, player.playerState)
        // Pausing the most recently opened activity sends the play position; the range 9..11
        // allows for timing slack around the 10 seconds played.
        opened.last().pause()
        TestBackend.idle()
        val section = BaseRequestUtil.getHttpApi().goodInfoKecheng(1).toBlocking().first().data!!.chapterList[0].videoList[0]
        assertTrue("${section.locationSeconds}", section.locationSeconds in 9..11)
        // leaving the page again without playing keeps that point
        course(1)
        opened.last().pause()
        TestBackend.idle()
        assertEquals(section.locationSeconds, BaseRequestUtil.getHttpApi().goodInfoKecheng(1).toBlocking().first().data!!.chapterList[0].videoList[0].locationSeconds)

        // the refresh a payment posts opens no share sheet; the share button does
        EventBusUtil.post(RefreshListEvent()); TestBackend.idle()
        // Dialogs here are shown under their class name as tag, so the lookup is by that name.
        assertNull(page.supportFragmentManager.findFragmentByTag(AppShareDialogFragment::class.java.name))
        tap(page.findViewById(R.id.views_header_more_img))
        assertNotNull(page.supportFragmentManager.findFragmentByTag(AppShareDialogFragment::class.java.name))
    }

    @Test fun knowledgePointsListAChaptersSectionsAndOpenTheContent() {
        // Before purchase the knowledge-point button only toasts. After buying, the list dialog
        // shows two chapters. A section's tip icon opens ZhishiYaodianActivity titled with that
        // section.
        val notBought = course(1)
        tap(notBought.findViewById(R.id.zhishiyaodian_text))
        assertTrue(lastToast(), lastToast().contains("购买课程后可查看知识要点"))

        TestBackend.buy(1)
        val page = course(1)
        tap(page.findViewById(R.id.zhishiyaodian_text))
        val list = child(dialog(page, ZhishidianDialogFragment::class.java))
        val chapters = rows(list.view!!.findViewById(R.id.recycler_view))
        assertEquals(2, chapters.size)
        val sections = rows(chapters[0].findViewById(R.id.recycler_view_mulu_item))
        tap(sections[0].findViewById(R.id.zhishidian_tip_img))
        val points = next() as ZhishiYaodianActivity
        assertEquals("1.1 认识界面", points.findViewById<TextView>(R.id.views_header_title_bot_text).text.toString())
        // lastLoadDataWithBaseURL records what loadDataWithBaseURL received, so the content is
        // checked without rendering.
        assertTrue(shadowOf(points.findViewById<WebView>(R.id.web_view)).lastLoadDataWithBaseURL.data.contains("工作簿、工作表与单元格的关系"))
    }

    /**
     * Chapter practice opens the same ZhishidianDialogFragment as its chapter list. Confirming
     * with no option chosen toasts. Choosing the option at index 1 and confirming shows the answer
     * A against the chosen B, and the server then holds B for the first question.
     */
    @Test fun chapterPracticeRefusesAnEmptyAnswerThenShowsTheServersResult() {
        TestBackend.buy(1)
        val page = course(1)
        tap(page.findViewById(R.id.zhangjie_lianxi_text))
        val list = child(dialog(page, ZhishidianDialogFragment::class.java))
        val chapters = rows(list.view!!.findViewById(R.id.recycler_view))
        tap(rows(chapters[0].findViewById(R.id.recycler_view_mulu_item))[0].findViewById(R.id.zhishidian_tip_img))
        val practice = next() as ZhangjieLianxiActivity
        val pager = practice.findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals("/2", practice.findViewById<TextView>(R.id.num_total_text).text.toString())
        var q = rows(pager)[0]
        tap(q.findViewById(R.id.duoxuanti_confirm_text))
        assertTrue(lastToast(), lastToast().contains("请至少选择一个选项"))

        tap(rows(q.findViewById(R.id.recycler_view_item))[1].findViewById(R.id.xuanxiang_root_layout))
        // Rows are looked up again after each tap, so each check reads the view bound at that
        // moment.
        q = rows(pager)[0]
        tap(q.findViewById(R.id.duoxuanti_confirm_text))
        q = rows(pager)[0]
        assertEquals("正确答案：A", q.findViewById<TextView>(R.id.zhengquedaan_tip_text_daan).text.toString())
        assertEquals("你提交的答案：B", q.findViewById<TextView>(R.id.zhengquedaan_tip_text).text.toString())
        assertEquals("答错了", q.findViewById<TextView>(R.id.cuowu_zhengque_tip_text).text.toString())
        val held = BaseRequestUtil.getHttpApi().zhangjielianxiInfo(1, 11, 111).toBlocking().first().data!!.topicList[0]
        assertEquals("B", held.selectAnswer)

        // the counter opens the question selector, the wrong answer in red; choosing a number moves the practice to it
        tap(practice.findViewById(R.id.position_timu_root_layout))
        val numbers = rows(practice.supportFragmentManager.findFragmentByTag(TimuSelectDialogFragment::class.java.name)!!.view!!.findViewById(R.id.recycler_view))
        // The first number shows in red_f07 and the second in gray_3. Choosing the second moves
        // the counter to "2".
        assertEquals(listOf(R.color.red_f07, R.color.gray_3).map { app.getColor(it) }, numbers.map { it.findViewById<TextView>(R.id.position_text_timu).currentTextColor })
        tap(numbers[1].findViewById(R.id.position_text_layout))
        assertEquals("2", practice.findViewById<TextView>(R.id.position_timu_text).text.toString())
    }

    /**
     * Without purchase the Q&A dialog lists 3 questions, and asking only toasts. After buying, the
     * dialog shows 10 of 12 questions until load-more brings all 12. A sent question makes 13: it
     * is listed first with the time text 刚刚, and the server stores it first with a total of 13.
     */
    @Test fun courseQuestionsListAndOnlyABuyerMayAsk() {
        val notBought = course(1)
        tap(notBought.findViewById(R.id.kechengdayi_text))
        var list = child(dialog(notBought, KechengDayiDialogFragment::class.java))
        assertEquals(3, rows(list.view!!.findViewById(R.id.recycler_view)).size)
        tap(list.view!!.findViewById(R.id.pinglun_text_dialog))
        assertTrue(lastToast(), lastToast().contains("购买课程后可提出你遇到的问题"))

        TestBackend.buy(1)
        // Nine added to the 3 already there make 12, more than the first page of 10.
        repeat(9) { BaseRequestUtil.getHttpApi().addCommentKecheng(BaseRequestBody.KechengCommentBody().apply { goodsId = "1"; content = "问题$it" }).toBlocking().first() }
        val page = course(1)
        tap(page.findViewById(R.id.kechengdayi_text))
        list = child(dialog(page, KechengDayiDialogFragment::class.java))
        val questions = list.view!!.findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(10, questions.adapter!!.itemCount)
        list.view!!.findViewById<SmartRefreshLayout>(R.id.srl).autoLoadmore()
        TestBackend.idle()
        assertEquals(12, questions.adapter!!.itemCount)
        tap(list.view!!.findViewById(R.id.pinglun_text_dialog))
        // The ask box is a DialogFragment held in the Q&A fragment's own child fragment manager.
        val ask = list.childFragmentManager.fragments.first { it is DialogFragment }
        ask.view!!.findViewById<TextView>(R.id.content_edit).text = "函数章节有练习吗？"
        tap(ask.view!!.findViewById(R.id.fasong_text))
        assertEquals(13, questions.adapter!!.itemCount)
        val first = rows(questions)[0]
        assertTrue(texts(first).toString(), texts(first).any { it.contains("函数章节有练习吗？") })
        val held = BaseRequestUtil.getHttpApi().kechengCommentList(1, 1).toBlocking().first()
        assertEquals(13, held.total)
        assertEquals("函数章节有练习吗？", held.data!![0].content)
        assertTrue(texts(first).toString(), texts(first).any { it.contains("刚刚") })
        // a like, here of the question just sent, is kept by the server: reopened it still reads 1, and a second tap takes it back
        tap(rows(questions)[0].findViewById(R.id.dianzan_text_pinglun))
        val again = course(1).also { tap(it.findViewById(R.id.kechengdayi_text)) }
        val like = rows(child(dialog(again, KechengDayiDialogFragment::class.java)).view!!.findViewById(R.id.recycler_view))[0].findViewById<TextView>(R.id.dianzan_text_pinglun)
        // The pair checks the like count and the selected state in one assertion.
        assertEquals("1" to true, like.text.toString() to like.isSelected)
        tap(like)
        assertEquals("0" to false, like.text.toString() to like.isSelected)
    }
}
