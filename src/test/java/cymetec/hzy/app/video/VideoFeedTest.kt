/*
 * Runs the full-screen video feed through Robolectric with the choreographer paused and animator
 * durations scaled to zero, so nothing advances between steps unless the test calls frames(). The
 * feed is started the way the app starts it, through VideoPlayFragmentActivity.newInstance. The
 * started intent is then built into the activity and added to opened alongside the other screens
 * the helpers track. Every row from vod() points at the backend's test file and is marked bought,
 * and on-screen results are confirmed by reading them back through the HTTP API.
 */
package cymetec.hzy.app.video

import android.animation.ValueAnimator
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import cymetec.hzy.app.FragmentHost
import cymetec.hzy.app.R
import cymetec.hzy.app.TestBackend
import cymetec.hzy.app.frames
import cymetec.hzy.app.opened
import cymetec.hzy.app.tap
import cymetec.hzy.app.frames
import cymetec.hzy.app.opened
import cymetec.hzy.app.tap
import cymetec.hzy.app.video.TXVodPlayerWrapper.TxVodStatus
import cymetec.hzy.app.video.comment.CommentListDialogFragment
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseRequestUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer

/**
 * The video feed opened with a list of videos: the first plays, paging plays the next and pauses the
 * one left, a double tap likes, collect toggles, and the comment sheet lists and posts.
 */
@RunWith(RobolectricTestRunner::class)
class VideoFeedTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before fun setUp() {
        TestBackend.start(); TestBackend.login(app)
        // The spinning disc and the player's progress never stop; frames run only when the clock is moved on.
        scale(0f)
        ShadowChoreographer.setPaused(true)
    }

    /**
     * Undoes both settings so later tests in the same process get normal animation timing and
     * frames.
     */
    @After fun tearDown() { TestBackend.stop(); scale(1f); ShadowChoreographer.setPaused(false) }

    /**
     * setDurationScale is a hidden static method, so it is reached by reflection with a null
     * receiver; 0 makes every animator finish at once.
     */
    private fun scale(f: Float) = ValueAnimator::class.java.getMethod("setDurationScale", Float::class.javaPrimitiveType).invoke(null, f)


    /**
     * Each video is marked bought with counts of zero except commentNum, which is set to 3, the
     * count the comment sheet is later seen to list.
     */
    private fun vod(id: Int) = DataInfoBean().apply {
        this.id = "$id"; url = "${TestBackend.server.baseUrl}files/v.mp4"; photo = ""; isBuy = true
        praiseNum = "0"; commentNum = "3"; collectNum = "0"; forwardNum = "0"
        headIcon = "${TestBackend.server.baseUrl}files/avatar.png"
    }

    /**
     * Sends a down and an up 10 ms apart at the same point, which the view reads as one tap; two
     * calls in a row make the double tap.
     */
    private fun tapVideo(v: View) {
        val t = SystemClock.uptimeMillis()
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100f, 400f, 0))
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 100f, 400f, 0))
    }

    @Test fun feedPlaysPagesLikesCollectsAndComments() {
        // The comments of a video are the questions of the course under its id, open to its buyers.
        TestBackend.buy(1)
        val api = BaseRequestUtil.getHttpApi()

        val from = Robolectric.buildActivity(FragmentHost::class.java).setup().get()
        // newInstance only starts the activity from the host; Robolectric launches nothing, so the
        // test takes the started intent and builds the activity itself.
        VideoPlayFragmentActivity.newInstance(from, TxVideoPlayFragment.ENTRY_TYPE_NORMAL,
            VideoPlayFragmentActivity.VodRequestParamsEvent().apply { listInfo = arrayListOf(vod(1), vod(2)) })
        val act = Robolectric.buildActivity(VideoPlayFragmentActivity::class.java, shadowOf(app).nextStartedActivity).also { opened.add(it) }.setup().get()
        // One frame lets the feed attach and start the first row playing.
        frames()
        val feed = act.supportFragmentManager.fragments.first { it is TxVideoPlayFragment } as TxVideoPlayFragment
        val rv = feed.view!!.findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(2, rv.adapter!!.itemCount)
        assertEquals(TxVodStatus.TX_VIDEO_PLAYER_STATUS_PLAYING, rv.getChildAt(0).findViewById<TXVideoBaseView>(R.id.vod_player).currentVodStatus)

        val first = rv.getChildAt(0)
        // the row shows its author's own avatar
        val avatar = first.findViewById<View>(R.id.circle_img_person).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag)
        assertEquals(vod(1).headIcon, avatar.javaClass.getDeclaredField("model").apply { isAccessible = true }.get(avatar))
        val like = first.findViewById<TextView>(R.id.dianzan_text_part)
        val video = first.findViewById<View>(R.id.tcv_video_view)
        tapVideo(video); tapVideo(video)
        // Thirty frames let the like request return and the like animation run before the button
        // is checked.
        frames(30)
        assertTrue(like.isSelected)
        assertEquals("1", like.text.toString())
        // The stand-in holds the like: the same user's next like takes it back.
        assertEquals(0, api.likeVod(1, 0).toBlocking().first().data!!.isCollect)

        val collect = first.findViewById<TextView>(R.id.shoucang_text_part)
        tap(collect) { frames() }
        // Starting from collectNum 0, one tap must select the button and show 1.
        assertTrue(collect.isSelected)
        assertEquals("1", collect.text.toString())

        tap(first.findViewById(R.id.pinglun_text_part)) { frames() }
        // The sheet is found by its class-name tag among the feed's child fragments, and its list
        // is the sheet's first child fragment.
        val sheet = feed.childFragmentManager.findFragmentByTag(CommentListDialogFragment::class.java.name) as DialogFragment
        val list = sheet.childFragmentManager.fragments.first()
        val questions = list.view!!.findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(3, questions.adapter!!.itemCount)
        tap(list.view!!.findViewById(R.id.pinglun_text_dialog)) { frames() }
        val input = list.childFragmentManager.fragments.first { it is DialogFragment }
        input.view!!.findViewById<TextView>(R.id.content_edit).text = "这段讲得清楚"
        tap(input.view!!.findViewById(R.id.fasong_text)) { frames() }
        // The list grows from three to four items once the comment is sent, and page 1 of the API
        // list then returns it first.
        assertEquals(4, questions.adapter!!.itemCount)
        assertEquals("这段讲得清楚", api.kechengCommentList(1, 1).toBlocking().first().data!![0].content)
        sheet.dismiss()
        frames()

        rv.smoothScrollToPosition(1)
        // The smooth scroll advances only as frames run, so 50 frames let it finish on the second
        // row.
        frames(50)
        // The last child is taken as the newly shown row, and its adapter position confirms that
        // it is the second video.
        val next = rv.getChildAt(rv.childCount - 1)
        assertEquals(1, rv.getChildAdapterPosition(next))
        assertEquals(TxVodStatus.TX_VIDEO_PLAYER_STATUS_PLAYING, next.findViewById<TXVideoBaseView>(R.id.vod_player).currentVodStatus)
        // The row left behind has its player unloaded, not merely paused.
        assertEquals(TxVodStatus.TX_VIDEO_PLAYER_STATUS_UNLOAD, first.findViewById<TXVideoBaseView>(R.id.vod_player).currentVodStatus)
        // the row's like button likes as the double tap does
        val likeNext = next.findViewById<TextView>(R.id.dianzan_text_part)
        tap(likeNext) { frames() }
        // Same result as the double tap gave on the first row: count 1 and selected.
        assertEquals("1" to true, likeNext.text.toString() to likeNext.isSelected)
    }
}
