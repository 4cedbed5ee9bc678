/*
 * Three Robolectric tests of the shared views. The tab test places an XTabLayout and a ViewPager
 * in one vertical layout, links them with setupWithViewPager, and records each listener callback
 * as a string. A second XTabLayout, built from TextView children with no pager, checks selection
 * on its own. The code-view test types digits into VerificationCodeView's EditText and records
 * completion and deletion. The empty-layout test drives StateActivity's empty layout through
 * BaseRequestUtil's error and success handlers.
 */
package hzy.app.networklibrary.view

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import hzy.app.networklibrary.R
import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.base.App
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.view.codeview.VerificationCodeView
import hzy.app.networklibrary.view.xtablayout.XTabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The rules the screens rest on: tabs drive their pager, the code input reports the last digit, and the
 * empty layout follows BaseRequestUtil's success and failure handling.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class ViewsTest {

    /**
     * Uses the list-item layout's text1 view as its empty layout and counts retry() calls, so the
     * retry click in the empty layout can be checked.
     */
    class StateActivity : BaseActivity() {
        var retryCount = 0
        override fun getLayoutId() = android.R.layout.simple_list_item_1
        override fun getEmptyLayout(): View = findViewById(android.R.id.text1)
        override fun initView() {}
        override fun retry() {
            retryCount++
        }
    }

    /**
     * Each callback is written as its kind plus the tab position, so one list comparison checks
     * both the order and the tabs involved.
     */
    private fun recordingListener(events: MutableList<String>) = object : XTabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: XTabLayout.Tab) {
            events.add("selected ${tab.position}")
        }

        override fun onTabUnselected(tab: XTabLayout.Tab) {
            events.add("unselected ${tab.position}")
        }

        override fun onTabReselected(tab: XTabLayout.Tab) {
            events.add("reselected ${tab.position}")
        }
    }

    @Test
    fun tabsMoveTheirPagerAndReportSelection() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val pager = ViewPager(activity).apply { id = View.generateViewId() }
        val tabLayout = XTabLayout(activity)
        activity.setContentView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            addView(tabLayout)
            addView(pager)
        })
        pager.adapter = FragmentAdapter(activity.supportFragmentManager, listOf(Fragment(), Fragment(), Fragment()), listOf("A", "B", "C"))
        tabLayout.setupWithViewPager(pager)
        val events = ArrayList<String>()
        // The listener is attached after setupWithViewPager has already selected tab 0, so that
        // first selection is not recorded and the first event is "unselected 0".
        tabLayout.setOnTabSelectedListener(recordingListener(events))

        // Clicking tab 2's view moves the pager to page 2 and fires "unselected 0" then "selected
        // 2".
        tabLayout.getTabAt(2)!!.getmView().performClick()
        assertEquals(2, pager.currentItem)
        assertTrue(tabLayout.getTabAt(2)!!.getmView().isSelected)
        // Moving the pager to page 1 selects tab 1 ("unselected 2", "selected 1"). Selecting the
        // already selected tab 1 on the next line then gives only "reselected 1".
        pager.currentItem = 1
        tabLayout.getTabAt(1)!!.select()
        assertEquals(listOf("unselected 0", "selected 2", "unselected 2", "selected 1", "reselected 1"), events)

        // Tabs written as TextView children in a layout, without a pager
        val xmlTabs = XTabLayout(activity)
        // Each TextView child becomes a tab and tab 0 starts selected, so selecting tab 1 gives
        // "unselected 0" then "selected 1".
        xmlTabs.addView(TextView(activity).apply { text = "充值" })
        xmlTabs.addView(TextView(activity).apply { text = "转账" })
        val xmlEvents = ArrayList<String>()
        xmlTabs.setOnTabSelectedListener(recordingListener(xmlEvents))
        xmlTabs.getTabAt(1)!!.select()
        assertEquals(listOf("unselected 0", "selected 1"), xmlEvents)
    }

    @Test
    fun codeViewReportsCompletionAfterTheLastDigit() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val codeView = VerificationCodeView(activity)
        val events = ArrayList<String>()
        codeView.setInputCompleteListener(object : VerificationCodeView.InputCompleteListener {
            override fun inputComplete() {
                events.add("complete " + codeView.inputContent)
            }

            override fun deleteContent() {
                events.add("delete " + codeView.inputContent)
            }
        })
        "12345".forEach { codeView.editText.append(it.toString()) }
        // After five digits no event has fired; completion comes only with the sixth digit.
        assertTrue(events.isEmpty())
        codeView.editText.append("6")
        // Deleting the range 5..6 removes the sixth digit, which reports deletion with the
        // remaining "12345".
        codeView.editText.text.delete(5, 6)
        assertEquals(listOf("complete 123456", "delete 12345"), events)
    }

    @Test
    fun emptyLayoutFollowsRequestResults() {
        val activity = Robolectric.buildActivity(StateActivity::class.java).setup().get()
        val emptyLayout = activity.emptyLayout()
        // Shows the loading part of the empty layout, found by views_empty_loading_layout.
        activity.showEmptyLoading()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.views_empty_loading_layout).visibility)

        // The activity is passed in both positions. The error hides the loading part and puts the
        // message in views_empty_text. The retry text then calls retry() exactly once.
        BaseRequestUtil.errorInfoCommon(activity, activity, "网络连接失败", null)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.views_empty_loading_layout).visibility)
        assertEquals("网络连接失败", activity.findViewById<TextView>(R.id.views_empty_text).text.toString())
        activity.findViewById<View>(R.id.views_empty_retry_text).performClick()
        assertEquals(1, activity.retryCount)

        // A success result hides the whole empty layout, not just its loading part.
        BaseRequestUtil.nextInfoCommon(activity, activity, null)
        assertEquals(View.GONE, emptyLayout.visibility)
        // Requests of entry type 1 leave the page as it is
        BaseRequestUtil.errorInfoCommon(activity, activity, "网络连接失败", null, 1, false)
        assertEquals(View.GONE, emptyLayout.visibility)
    }
}
