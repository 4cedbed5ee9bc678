/*
 * Full-screen player screen that holds one video fragment in a ViewPager. Callers launch it
 * through newInstance, which posts the list request parameters as a sticky EventBus event and
 * passes entryType and showType as extras. onCreate copies the extras into fields. initView sets
 * up the immersive window and then builds the pager, where showType picks which fragment is
 * created.
 */
package cymetec.hzy.app.video

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout

import androidx.viewpager.widget.ViewPager

import cymetec.hzy.app.R
import cymetec.hzy.app.base.AppBaseActivity

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.util.AppUtil

import org.greenrobot.eventbus.EventBus

class VideoPlayFragmentActivity : AppBaseActivity() {
    private var showType: Int = SHOW_TYPE_NORMAL
        private var entryType: Int = 0
    override fun getEmptyLayout(): View {
        return findViewById(R.id.viewpager)
    }

    companion object {
        const val SHOW_TYPE_NORMAL = 0
        const val SHOW_TYPE_TOUGAO_CHULI = 1//投稿处理

        fun newInstance(
            mContext: Context,
            entryType: Int,
            event: VodRequestParamsEvent,
            showType: Int = SHOW_TYPE_NORMAL
        ) {
            // Posted sticky before the activity starts, so a subscriber that registers only once
            // the screen is up still receives these parameters.
            EventBus.getDefault().postSticky(event)
            mContext.startActivity(Intent(mContext, VideoPlayFragmentActivity::class.java)
                .putExtra("entryType", entryType).putExtra("showType", showType)
            )
        }
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate so the fields already hold the launch values when the
        // superclass's creation work runs; a missing extra keeps the field's initial value.
        showType = intent.getIntExtra("showType", showType)
        entryType = intent.getIntExtra("entryType", entryType)
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun getLayoutId(): Int {
        return R.layout.video_activity_video_play
    }

    override fun initView() {
        AppUtil.setFullScreenImmersion(
            immersionBar(), mContext as Context, isTransStatusBar = true,
            statusBarColor = R.color.black,
            isBlackFont = false
        )
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)

        // Top padding equal to the status bar height keeps the back button below the transparent
        // status bar set up above.
        findViewById<FrameLayout>(R.id.back_img_layout).setPadding(
            0, AppUtil.getStatusHeight(
                mContext as Context
            ), 0, 0
        )
        initData()

    }


    private fun initData() {
        initViewpager()
    }

    private lateinit var mAdapter: FragmentAdapter
    private val mList: ArrayList<BaseFragment> = ArrayList()
    private fun initViewpager() {
        mList.clear()
        // Only SHOW_TYPE_TOUGAO_CHULI yields the play-only fragment; every other value, including
        // unknown ones, gets the TX player fragment.
        when (showType) {
            SHOW_TYPE_TOUGAO_CHULI -> {
                mList.add(VideoPlayOnlyFragment.newInstance(entryType, true))
            }
            else -> {
                mList.add(TxVideoPlayFragment.newInstance(entryType,true))
            }
        }

        // The offscreen limit equals the page count, here 1, so every page stays alive.
        findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        findViewById<ViewPager>(R.id.viewpager).adapter = mAdapter
    }

    /**
     *  请求视频列表的参数
     */
    class VodRequestParamsEvent {
        var categoryId = 0 //分类id
        var isLocalVod = false
        var userId = 0
        var listInfo: ArrayList<DataInfoBean>? = null
        var vodId = 0
        var positionInfo = 0//默认值0 初始在列表中的位置
        var isLastPage = true//默认值true 是否是最后一页
        var eventType = ""//事件类型
        /**
         * Defaults to -1, unlike the activity's entryType field, which starts at 0.
         */
        var entryType = -1
        var pageNum = 1//默认值1 初始分页
    }
}
