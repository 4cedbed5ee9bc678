/*
 * Banner pager built on NoSlideViewPager. initViewTop pads the list for looping, installs a
 * BannerAdapter that creates one image page per entry, builds one indicator dot per real entry and
 * starts auto-play. A page-change listener keeps the dots and page counter in step, and when
 * scrolling stops on a padded copy it jumps without animation to the matching real page.
 * autoRunnable advances one page every DELAY_TIME ms, and postRunnable and cancelRunnable start
 * and stop it. Positions given to the listener are padded-list positions; only the indicator
 * converts them to real ones.
 */
package hzy.app.networklibrary.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import hzy.app.networklibrary.R
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.util.image.setImageURLRound

/**
 * 轮播图。循环播放（isLoop，两条以上）时在传入的列表前面加一份最后一条、后面加一份第一条，
 * 滑到这两条时跳回对应的真实位置；回调里的 position 是加过之后列表里的位置。
 * 包含视频的条目（isContainVod == 1）通过 addVodLayout 让页面自己加播放器
 */
class LayoutBanner @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    interface BannerClickListener {
        fun bannerClick(info: KindInfoBean, position: Int, view: View)

        fun onPageSelected(position: Int) {}

        fun addVodLayout(info: KindInfoBean, parentLayout: FrameLayout) {}
    }

    private val viewPager: NoSlideViewPager
    private val indicatorLayout: LinearLayout
    private val numText: TextView
    /**
     * When looping this holds the padded list, whose size is realCount + 2; realCount keeps the
     * caller's original count.
     */
    private var mList: ArrayList<KindInfoBean> = ArrayList()
    private var mListener: BannerClickListener? = null
    private var isLoop = false
    private var isAutoPlay = false
    private var realCount = 0

    init {
        LayoutInflater.from(context).inflate(R.layout.views_layout_banner, this)
        viewPager = findViewById(R.id.views_banner_viewpager)
        indicatorLayout = findViewById(R.id.views_banner_indicator_layout)
        numText = findViewById(R.id.views_banner_num_text)
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                updateIndicator(position)
                mListener?.onPageSelected(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
                //滑到首尾补的那一条时跳到真实的那一条
                if (state == ViewPager.SCROLL_STATE_IDLE && isLoop) {
                    if (viewPager.currentItem == 0) {
                        viewPager.setCurrentItem(mList.size - 2, false)
                    } else if (viewPager.currentItem == mList.size - 1) {
                        viewPager.setCurrentItem(1, false)
                    }
                }
            }
        })
    }

    /**
     * Reschedules itself only while there are two or more pages. Without looping, the step after
     * the last page goes back to 0. With looping, reaching the padded last page triggers the idle
     * jump to 1.
     */
    private val autoRunnable = object : Runnable {
        override fun run() {
            if (mList.size > 1) {
                val next = viewPager.currentItem + 1
                viewPager.currentItem = if (next < mList.size) next else 0
                postDelayed(this, DELAY_TIME)
            }
        }
    }

    /**
     * @param isAutoPlay 自动轮播
     * @param radius 图片圆角
     * @param isShowIndicator 显示底部圆点
     * @param isLoop 循环
     * @param isShowNumIndicator 右下角显示 1/5 页数
     * @param isCenterCrop 图片裁剪铺满，false 时完整显示
     * @param isDisallowSlide 不能手动滑动
     */
    fun initViewTop(
        ctx: Context,
        list: ArrayList<KindInfoBean>,
        width: Int,
        height: Int,
        listener: BannerClickListener,
        isAutoPlay: Boolean,
        radius: Int,
        isShowIndicator: Boolean,
        isLoop: Boolean,
        isShowNumIndicator: Boolean = false,
        isCenterCrop: Boolean = true,
        isDisallowSlide: Boolean = false
    ) {
        // Stops any running auto-play before the data changes; postRunnable at the end restarts
        // it.
        cancelRunnable()
        realCount = list.size
        // Looping needs at least two entries; this also keeps list[0] from being read when the
        // list is empty.
        this.isLoop = isLoop && realCount > 1
        this.isAutoPlay = isAutoPlay
        // Changes the caller's list in place: [A,B,C] becomes [C,A,B,C,A], so passing that same
        // list again would pad it a second time.
        if (this.isLoop) {
            val first = list[0]
            list.add(0, list[realCount - 1])
            list.add(first)
        }
        mList = list
        mListener = listener
        if (width > 0 && height > 0) {
            viewPager.layoutParams = LayoutParams(width, height)
        }
        viewPager.isDisallowSlide = isDisallowSlide
        //页面都保留，视频播放器不会被销毁重建
        viewPager.offscreenPageLimit = Math.max(1, list.size)
        // A new adapter is set on every call, so pages, including their addVodLayout calls, are
        // rebuilt for the new list.
        viewPager.adapter = BannerAdapter(ctx, radius, isCenterCrop)

        indicatorLayout.removeAllViews()
        indicatorLayout.visibility = if (isShowIndicator && realCount > 1) View.VISIBLE else View.GONE
        // One dot per real entry; updateIndicator gives each dot its look by setting its
        // background.
        for (i in 0 until realCount) {
            val dot = View(ctx)
            val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            // 3dp on each side, converted to pixels.
            params.leftMargin = (3 * resources.displayMetrics.density).toInt()
            params.rightMargin = params.leftMargin
            indicatorLayout.addView(dot, params)
        }
        numText.visibility = if (isShowNumIndicator && realCount > 0) View.VISIBLE else View.GONE

        // When looping, the pager starts on padded index 1, which is the first real entry.
        val start = if (this.isLoop) 1 else 0
        viewPager.setCurrentItem(start, false)
        updateIndicator(start)
        postRunnable()
    }

    /**开始自动轮播*/
    fun postRunnable() {
        // Removing first stops repeated calls from queueing a second runnable, which would double
        // the paging speed.
        removeCallbacks(autoRunnable)
        if (isAutoPlay && mList.size > 1) {
            postDelayed(autoRunnable, DELAY_TIME)
        }
    }

    /**停止自动轮播*/
    fun cancelRunnable() {
        removeCallbacks(autoRunnable)
    }

    /**
     * Example with realCount 3 and a padded size of 5: 0 maps to 2, 4 maps to 0 and 2 maps to 1.
     */
    private fun getRealPosition(position: Int): Int {
        if (!isLoop) return position
        return when (position) {
            0 -> realCount - 1
            mList.size - 1 -> 0
            else -> position - 1
        }
    }

    private fun updateIndicator(position: Int) {
        val realPosition = getRealPosition(position)
        for (i in 0 until indicatorLayout.childCount) {
            indicatorLayout.getChildAt(i).setBackgroundResource(
                if (i == realPosition) R.drawable.views_banner_dot_selected else R.drawable.views_banner_dot_normal
            )
        }
        // With an empty list this reads 1/0, but numText is hidden when realCount is 0.
        numText.text = "${realPosition + 1}/$realCount"
    }

    private inner class BannerAdapter(
        private val ctx: Context,
        private val radius: Int,
        private val isCenterCrop: Boolean
    ) : PagerAdapter() {

        override fun getCount(): Int {
            return mList.size
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view == obj
        }

        /**
         * Each page is a FrameLayout holding a full-size image; addVodLayout receives that
         * FrameLayout so a player can be added over the image.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val info = mList[position]
            val layout = FrameLayout(ctx)
            val imageView = ImageView(ctx)
            layout.addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            imageView.setImageURLRound(info.url, radius, isCenterCrop)
            if (info.isContainVod == 1) {
                mListener?.addVodLayout(info, layout)
            }
            layout.setOnClickListener {
                // Passes the padded position, and the image view rather than the page frame.
                mListener?.bannerClick(info, position, imageView)
            }
            container.addView(layout)
            return layout
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }
    }

    companion object {
        private const val DELAY_TIME = 3000L
    }
}
