/*
 * Shows a chapter's practice questions one per horizontal page, lets the user pick options and
 * submit them, and then reveals whether the answer was right along with its explanation. The ids
 * passed to newInstance are read back in onCreate and sent with both requests. requestData's
 * response goes to initViewData, which parses each question's option JSON, works out its answered
 * state and fills mList, the list the pager adapter shows. Option taps change the option beans and
 * rebind the page. The submit button joins the selected answers and calls requestTijiaoAnswer,
 * which writes the server's verdict back onto the question bean. mCurrentPosition is shared by the
 * pager listener, the EventBus handler, initViewData and the question picker dialog.
 */
package cymetec.hzy.app.taoke

import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView

import cymetec.hzy.app.R

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BaseRequestBody
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.ExecutorObjInstance
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.ClickableImageSpan
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.layoutmanage.OnViewPagerListener
import hzy.app.networklibrary.view.layoutmanage.ViewPagerLayoutManager

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Lazily built page of practice questions whose root layout is set up only once the fragment is
 * visible to the user.
 */
class TimuLianxiListFragment : BaseFragment() {
    /**
     * Outer pager adapter, kept so that option taps inside a page and submit results can rebind
     * every question card.
     */
    var mAdapter: BaseRecyclerAdapter<DataInfoBean>? = null

    /**
     * Runs the delayed reset of isAllowShowToast and is destroyed in onDestroy once the root has
     * been built.
     */
    var executorObjInstance: ExecutorObjInstance? = null
    /**
     * Backing list of the outer adapter; it is cleared and refilled in place so the adapter keeps
     * the same list reference.
     */
    private val mList = arrayListOf<DataInfoBean>()
    /**
     * Zero-based index of the question on screen; the counter shows it plus one, so index 4 is
     * shown as "5".
     */
    var mCurrentPosition = 0

    /**
     * Taken from the server's topicCount rather than mList.size, so the "/N" label can differ from
     * the number of pages loaded.
     */
    private var totalCount = 0; //总题量
    /**
     * Throttle for the first or last question toast: it is cleared when the toast shows and set
     * again 1000 ms later.
     */
    var isAllowShowToast = true

    /**
     * Message posted on the default EventBus to move the pager; position is the target page index
     * and type picks the kind of move.
     */
    class TimuOperateEvent {
        var type = 0;
        var position = 0;
    }

    override fun getEmptyLayout(): View {
        return mView.findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun getLayoutId(): Int {
        return R.layout.taoke_fragment_timu_lianxi
    }

    /**
     * Passed on unchanged to TimuSelectDialogFragment; the requests here do not use it.
     */
    private var type = 0;

    private var kechengId = 0; //课程ID

    private var zhangjieParentId = 0; //章节父ID

    private var zhangjieId = 0; //章节ID

    /**
     * Question beans use TYPE_SELECT_NO, SUCCESS and FAIL for their answered state, while option
     * beans use TYPE_SELECT_NO and SELECTED for whether they are ticked.
     */
    companion object {
        const val TYPE_LIANXI = 0;

        //刷新题目位置
        const val TYPE_REFRESH_POSITION = 1;

        //切换到下一个题
        const val TYPE_REFRESH_SMOOTH_SCROLL = 2;

        //0未选择  1已选择
        const val TYPE_SELECT_NO = 0;
        const val TYPE_SELECT_SELECTED = 1;

        //答题3失败 2成功
        const val TYPE_SELECT_FAIL = 3;
        const val TYPE_SELECT_SUCCESS = 2;

        /**
         * Stores the four ids in the arguments bundle under the keys that onCreate reads, so they
         * survive the fragment being recreated.
         */
        fun newInstance(
            type: Int, kechengId: Int, zhangjieParentId: Int, zhangjieId: Int
        ): TimuLianxiListFragment {
            val fragment = TimuLianxiListFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            bundle.putInt("kechengId", kechengId) //课程ID
            bundle.putInt("zhangjieParentId", zhangjieParentId) //章节父ID
            bundle.putInt("zhangjieId", zhangjieId) //章节ID
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A key that is missing from the bundle reads back as 0 from getInt, which leaves that
        // field at its default.
        if (null != arguments) {
            type = arguments!!.getInt("type")
            kechengId = arguments!!.getInt("kechengId")
            zhangjieParentId = arguments!!.getInt("zhangjieParentId")
            zhangjieId = arguments!!.getInt("zhangjieId")
        }
    }

    override fun onPause() {
        super.onPause()
        if (!(isInitRoot())) {
            return
        }
    }

    /**
     * The root is built only if the view already exists and the fragment becomes visible, and the
     * isInitRoot check stops it being built twice.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()) {
            return
        }
        if (isVisibleToUser) {
            if (!isInitRoot()) {
                initRootLayout()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (!(isInitRoot())) {
            return
        }
        executorObjInstance?.destroy()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // A fragment that is not yet visible returns its view unbuilt, and setUserVisibleHint
        // builds it later when it is shown.
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    override fun initView(mView: View) {
        // The executor must exist before any page is swiped, because the pager listener reads it
        // when it shows the first or last question toast.
        executorObjInstance = ExecutorObjInstance()
        mAdapter = initMainRecyclerAdapter(
            mView.findViewById<RecyclerView>(R.id.recycler_view), mList
        )
    }

    /**
     * Shows the loading state before the first request, and retry repeats the same two steps after
     * a failure.
     */
    override fun initData() {
        showEmptyLoading()
        requestData()
    }

    override fun onResume() {
        super.onResume()
        if (!(isInitRoot())) {
            return
        }
    }

    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    /**
     * Both event types lead to the same jump. Events are dropped before the root exists or while
     * the fragment is hidden, so only a fragment the user can see moves its pager.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: TimuOperateEvent) {
        if (!(isInitRoot())) {
            return
        }
        if (!isUserVisible()) {
            return
        }
        when (event.type) {
            TYPE_REFRESH_POSITION -> {
                qiehuanQuestionPosition(event.position)
            }
            TYPE_REFRESH_SMOOTH_SCROLL -> {
                qiehuanQuestionPosition(event.position)
            }
        }
    }

    //初始化数据和视图
    private fun initViewData(info: DataInfoBean) {
        //设置标题
        if (mContext is ZhangjieLianxiActivity) {
            (mContext as ZhangjieLianxiActivity).setTitleBotText(info.title)
        }
        // Clearing first makes a repeated response replace the questions instead of adding to
        // them.
        mList.clear()
        for (i in 0 until info.topicList.size) {
            val bean = info.topicList[i]
            // Each question's options arrive as a JSON string in topicOptions and are parsed into
            // topicList, replacing whatever was there before.
            bean.topicList.clear()
            bean.topicList.addAll(getOptionList(bean.topicOptions))
            // Derives the question's state from the server's answer: no saved answer gives
            // TYPE_SELECT_NO (0), a saved answer with isCorrect true gives SUCCESS (2), and any
            // other saved answer gives FAIL (3).
            bean.selectType = if (bean.selectAnswer.isNullOrEmpty()) TYPE_SELECT_NO else if (bean.isCorrect) TYPE_SELECT_SUCCESS else TYPE_SELECT_FAIL


            // The page to start on is the question whose topicId matches startTopicId; if none
            // matches, mCurrentPosition keeps its previous value.
            if (info.startTopicId == bean.topicId) {
                mCurrentPosition = i
            }
        }

        totalCount = info.topicCount;

        mList.addAll(info.topicList)

        mAdapter?.notifyDataSetChanged()

        // Page 0 needs no scroll. Any other in-range start index is scrolled to in a posted block,
        // so the scroll runs after the RecyclerView has handled the data change.
        if (mCurrentPosition != 0) {
            if (mCurrentPosition >= 0 && mCurrentPosition <= mList.size - 1) {
                mView.findViewById<RecyclerView>(R.id.recycler_view).post {
                    mView.findViewById<RecyclerView>(R.id.recycler_view)
                        .scrollToPosition(mCurrentPosition)
                }
            }
        }
        mView.findViewById<TextViewApp>(R.id.position_timu_text)
            .setText((mCurrentPosition + 1).toString())

        mView.findViewById<TextViewApp>(R.id.num_total_text)
            .setText("/" + totalCount)

        // Tapping the counter opens the question picker with the current list and index; a fast
        // second tap is ignored.
        mView.findViewById<LinearLayout>(R.id.position_timu_root_layout).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            TimuSelectDialogFragment.newInstance(mList, type, mCurrentPosition, totalCount).show(mContext.supportFragmentManager, TimuSelectDialogFragment::class.java.name)
        }

        // An empty topicList still updates the counter, for example "1/0" when topicCount is 0,
        // and then shows the no-data view.
        if (mList.isEmpty()) {
            showEmptyNoDataView("暂无题目")
        }

    }

    /**
     * Jumps straight to the page without animation. The bounds check drops out-of-range targets,
     * such as index mList.size sent by the next button on the last question, and leaves the
     * counter as it is.
     */
    private fun qiehuanQuestionPosition(position: Int) {
        mView.findViewById<RecyclerView>(R.id.recycler_view).post {
            if (position >= 0 && position <= mList.size - 1) {
                mCurrentPosition = position
                mView.findViewById<RecyclerView>(R.id.recycler_view)
                    .scrollToPosition(mCurrentPosition)
                mView.findViewById<TextViewApp>(R.id.position_timu_text)
                    .setText((mCurrentPosition + 1).toString())
            }
        }
    }

    /**
     * Returns an empty list for null or empty JSON. Malformed JSON prints the stack trace and also
     * gives an empty list, because addAll runs only after parsing succeeds.
     */
    private fun getOptionList(json: String?): ArrayList<DataInfoBean> {
        val list = arrayListOf<DataInfoBean>()
        if (!json.isNullOrEmpty()) {
            try {
                list.addAll(
                    Gson().fromJson<ArrayList<DataInfoBean>>(
                        json,
                        object : TypeToken<ArrayList<DataInfoBean>>() {}.type
                    )
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return list
    }

    /**
     * 提交答案
     */
    fun requestTijiaoAnswer(selectAnswer: String, info: DataInfoBean) {
        // The loading dialog is shown before the call, and the common next or error handler is
        // called first in each callback.
        mContext.showDialogLoading(true)
        val body = BaseRequestBody.TimuLianxiBody().apply {
            // The ids are sent as strings; answer is the comma-joined option answers built by the
            // submit button.
            goodsId = kechengId.toString()
            chapterId = zhangjieParentId.toString()
            sectionId = zhangjieId.toString()
            topicId = info.topicId.toString()
            answer = selectAnswer;
        }
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.getHttpApi().timuTijiaoAnswer(body),
            mContext,
            this,
            object : HttpObserver<DataInfoBean>(mContext) {
                override fun next(t: BaseResponse<DataInfoBean>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@TimuLianxiListFragment, null, 1)
                    // With no data in the response nothing is written back, so the question stays
                    // open and can be submitted again.
                    if (t.data != null) {
                        // Storing selectAnswer locks the question, since both the submit button
                        // and the option taps return early once it is non-empty.
                        info.selectAnswer = selectAnswer;
                        info.answerParsing = t.data!!.answerParsing
                        info.isCorrect = t.data!!.isCorrect
                        info.correctAnswer = t.data!!.correctAnswer
                        // Sets the question-level state to 2 or 3 from the server's verdict;
                        // rebinding then shows the result, the explanation and the next button.
                        info.selectType = if (info.isCorrect) TYPE_SELECT_SUCCESS else TYPE_SELECT_FAIL
                        mAdapter?.notifyDataSetChanged()


                    }
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(
                        mContext,
                        this@TimuLianxiListFragment,
                        errorInfo, null, 1
                    )
                }
            })
    }

    /**
     * 请求网络
     */
    private fun requestData() {
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.getHttpApi()
                .zhangjielianxiInfo(kechengId, zhangjieParentId, zhangjieId),
            mContext,
            this@TimuLianxiListFragment,
            object : HttpObserver<DataInfoBean>(mContext) {
                override fun next(t: BaseResponse<DataInfoBean>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@TimuLianxiListFragment, null)
                    if (t.data != null) {
                        // A successful response without data leaves the list empty and does not
                        // show the no-data view.
                        initViewData(t.data!!)
                    }
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@TimuLianxiListFragment, errorInfo, null)
                }
            })
    }


    private fun initMainRecyclerAdapter(
        recyclerView: RecyclerView, list: ArrayList<DataInfoBean>
    ): BaseRecyclerAdapter<DataInfoBean> {
        val adapter = object : BaseRecyclerAdapter<DataInfoBean>(
            R.layout.taoke_item_timu_lianxi, list
        ) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            // Every view's visibility and text is set again on each bind, because recycled pages
            // would otherwise keep the state of another question.
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    with(holder.itemView) {
                        val bean = list[position]
                        findViewById<TextViewApp>(R.id.duti_text).visibility =
                            View.GONE
                        findViewById<ImageView>(R.id.timu_img).visibility =
                            View.GONE
                        findViewById<TextViewApp>(R.id.timu_kind_text).text =
                            if (bean.isMultiSelectTopic) "多选题" else "单选题"
                        // The type label is filled in and hidden, then drawn to a bitmap, so it
                        // appears only as the image at the start of the question text.
                        findViewById<TextViewApp>(R.id.timu_kind_text).visibility = View.GONE
                        //题型标签绘制成图片放在题目开头
                        var bitmap = AppUtil.loadBitmapFromViewByCanvas(
                            findViewById<TextViewApp>(R.id.timu_kind_text)
                        );
                        val drawable = BitmapDrawable(
                            resources,
                            bitmap
                        )
                        drawable.setBounds(
                            0,
                            0,
                            drawable.intrinsicWidth,
                            drawable.intrinsicHeight
                        )
                        // The leading space is the character the image span replaces, so span
                        // range 0 to 1 covers exactly that space.
                        val contentHelp = " " + bean.topic
                        val spannableContentHelp = SpannableString(contentHelp)
                        spannableContentHelp.setSpan(ClickableImageSpan(drawable), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                        findViewById<TextViewApp>(R.id.timu_text).text = spannableContentHelp

                        findViewById<TextViewApp>(R.id.duoxuanti_confirm_text).visibility =
                            View.VISIBLE
                        findViewById<TextViewApp>(R.id.duoxuanti_confirm_text).text = "提交答案"
                        // Counts ticked options, and the confirm button's selected state records
                        // whether at least one exists; its click handler reads that state as the
                        // gate before submitting.
                        var selectCount = 0;
                        for (j in 0 until bean.topicList.size) {
                            val item = bean.topicList[j]
                            if (item.selectType != TYPE_SELECT_NO) {
                                selectCount++;
                            }
                        }

                        //确定按钮选中
                        findViewById<TextViewApp>(R.id.duoxuanti_confirm_text).isSelected =
                            selectCount > 0;

                        // The result block needs both a non-empty correct answer from the server
                        // and the user's own answer; otherwise it is hidden, which also resets
                        // recycled pages.
                        if (bean.correctAnswer.isNotEmpty() && !bean.selectAnswer.isNullOrEmpty()) {
                            findViewById<LinearLayout>(R.id.zhengquedaan_tip_layout).visibility =
                                View.VISIBLE
                            findViewById<TextViewApp>(R.id.zhengquedaan_tip_text_daan).visibility =
                                View.VISIBLE
                            var zhengqueStr = ""
                            // Joins the correct answers with commas, so a list of "a" and "c" is
                            // shown as "a,c".
                            for (zhengqueItem in bean.correctAnswer) {
                                if (zhengqueStr.isEmpty()) {
                                    zhengqueStr = zhengqueItem;
                                } else {
                                    zhengqueStr += "," + zhengqueItem;
                                }
                            }
                            findViewById<TextViewApp>(R.id.zhengquedaan_tip_text_daan).text = "正确答案：" + zhengqueStr
                            findViewById<TextViewApp>(R.id.zhengquedaan_tip_text).text = "你提交的答案：" + bean.selectAnswer
                            findViewById<TextViewApp>(R.id.cuowu_zhengque_tip_text).text =
                                if (bean.isCorrect) "答对了" else "答错了"
                            findViewById<TextViewApp>(R.id.cuowu_zhengque_tip_text).setTextColor(
                                if (bean.isCorrect) resources.getColor(R.color.green_0ed137) else resources.getColor(
                                    R.color.red_f0
                                )
                            )


                            findViewById<TextViewApp>(R.id.zhengquedaan_tip_text).setTextColor(
                                if (bean.isCorrect) resources.getColor(R.color.green_0ed137) else resources.getColor(
                                    R.color.red_f0
                                )
                            )
                        } else {
                            findViewById<TextViewApp>(R.id.zhengquedaan_tip_text_daan).visibility =
                                View.GONE
                            findViewById<LinearLayout>(R.id.zhengquedaan_tip_layout).visibility =
                                View.GONE
                        }


                        //提交答案
                        findViewById<TextViewApp>(R.id.duoxuanti_confirm_text).setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                // An already answered question ignores further submits, and with
                                // nothing ticked the user gets a toast instead of a request.
                                if (!bean.selectAnswer.isNullOrEmpty()) {
                                    return;
                                }

                                if (!findViewById<TextViewApp>(R.id.duoxuanti_confirm_text).isSelected) {
                                    mContext.showToast("请至少选择一个选项");

                                    return;
                                }
                                var selectStr = "";
                                // Joins the answer field of each ticked option in list order, so
                                // ticking the first and third options with answers a and c sends
                                // "a,c"; a null answer adds an empty part.
                                for (j in 0 until bean.topicList.size) {
                                    val item = bean.topicList[j]
                                    if (item.selectType != TYPE_SELECT_NO) {
                                        if (selectStr.isEmpty()) {
                                            selectStr = item.answer ?: "";
                                        } else {
                                            selectStr += "," + (item.answer ?: "");
                                        }
                                    }
                                }

                                requestTijiaoAnswer(selectStr, bean)
                            }
                        })

                        findViewById<TextViewApp>(R.id.jiexi_content_text).text = bean.answerParsing ?: ""
                        // A new inner adapter is made on every bind over the question's own option
                        // list, so option taps change that question's beans directly.
                        initItemRecyclerAdapter(
                            findViewById<RecyclerView>(R.id.recycler_view_item),
                            bean.topicList,
                            bean
                        )

                        // The next button and the explanation area appear once either an
                        // explanation or the user's answer exists, and stay hidden on an
                        // unanswered question.
                        if (bean.answerParsing.isNullOrEmpty() && bean.selectAnswer.isNullOrEmpty()) {
                            findViewById<TextViewApp>(R.id.confirm_text_xiayiti).visibility =
                                View.GONE
                            findViewById<LinearLayout>(R.id.jiexi_tip_layout).visibility =
                                View.GONE
                        } else {
                            findViewById<TextViewApp>(R.id.confirm_text_xiayiti).visibility =
                                View.VISIBLE
                            findViewById<LinearLayout>(R.id.jiexi_tip_layout).visibility =
                                View.VISIBLE
                        }

                        //下一题
                        findViewById<TextViewApp>(R.id.confirm_text_xiayiti).setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                if (AppUtil.isFastClick()) {
                                    return;
                                }

                                val eventInfo = TimuOperateEvent()
                                eventInfo.type = TYPE_REFRESH_SMOOTH_SCROLL
                                // Posts the next index without a bounds check; on the last page
                                // the target equals mList.size, which qiehuanQuestionPosition
                                // ignores.
                                eventInfo.position = position + 1
                                EventBus.getDefault().post(eventInfo)
                            }
                        })


                    }
                }
            }

        }

        // The pager layout manager shows one question per page and reports page changes through
        // the listener below.
        val layoutManager = ViewPagerLayoutManager(
            mContext, OrientationHelper.HORIZONTAL
        )
        layoutManager.setOnViewPagerListener(object : OnViewPagerListener {
            override fun onInitComplete() {
                //第一次进入的初始化回调
                LogUtil.show("onInitComplete", "subject")
            }

            override fun onPageRelease(isNext: Boolean, position: Int) {
                LogUtil.show("释放位置:$position 下一页:$isNext", "subject")
            }

            override fun onPageSelected(
                dx: Int, dy: Int,
                position: Int,
                isBottom: Boolean
            ) {
                LogUtil.show(
                    "dx  $dx" + "   dy  $dy  " + "选中位置:$position  是否是滑动到底部:$isBottom",
                    "subject"
                )
                //手指向右边滑动dx<0
                if (position == 0) {
                    if (dx < 0) {
                        if (isAllowShowToast) {
                            isAllowShowToast = false;
                            mContext.showToast("已经是第一题了")
                            if (executorObjInstance != null) {
                                // The toast flag is set again after 1000 ms through the executor,
                                // so quick repeated swipes at an edge show one toast.
                                executorObjInstance!!.delayInvoke(mContext, 1000, object : ExecutorObj.DelayCallBack {
                                    override fun callBack() {
                                        isAllowShowToast = true;
                                    }
                                })
                            }
                        }
                    }
                } else if (position == list.size - 1) {
                    if (dx > 0) {
                        if (isAllowShowToast) {
                            isAllowShowToast = false;
                            mContext.showToast("已经是最后一题了")
                            if (executorObjInstance != null) {
                                executorObjInstance!!.delayInvoke(mContext, 1000, object : ExecutorObj.DelayCallBack {
                                    override fun callBack() {
                                        isAllowShowToast = true;
                                    }
                                })
                            }
                        }
                    }
                }


                // Swipes keep mCurrentPosition and the counter in step with the visible page, so
                // the picker dialog and the counter get the right index.
                if (mCurrentPosition != position) {
                    LogUtil.show("选中位置:$position  是否是滑动到底部:$isBottom" + "=======position发生了变化", "subject")
                    mCurrentPosition = position

                    mView.findViewById<TextViewApp>(R.id.position_timu_text)
                        .setText((mCurrentPosition + 1).toString())
                }
            }
        })
        // Setting change duration to 0 makes the frequent notifyDataSetChanged rebinds redraw at
        // once, with no change animation.
        if (recyclerView.itemAnimator != null) {
            recyclerView.itemAnimator!!.changeDuration = 0L;
        }
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        return adapter
    }

    /**
     * Builds the vertical option list for one question. Option taps rebind through the outer
     * adapter, which also recounts ticked options for the confirm button.
     */
    fun initItemRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<DataInfoBean>, parentInfo: DataInfoBean): BaseRecyclerAdapter<DataInfoBean> {
        // Nested scrolling is turned off on the inner list so it does not take part in its
        // parent's scrolling.
        recyclerView.isNestedScrollingEnabled = false
        val adapter = object : BaseRecyclerAdapter<DataInfoBean>(
            R.layout.taoke_item_timu_daan, list
        ) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    with(holder.itemView) {
                        val bean = list[position]
                        findViewById<TextViewApp>(R.id.xuanxiang_title_text).text = bean.answer
                        findViewById<TextViewApp>(R.id.xuanxiang_conteng_text).text = bean.title
                        // A ticked option uses the highlighted background and main colour; an
                        // unticked one uses the grey style.
                        if (bean.selectType != TYPE_SELECT_NO) {
                            findViewById<LinearLayout>(R.id.xuanxiang_root_layout).setBackgroundResource(R.drawable.corner_small_bg_main_alpha90)
                            findViewById<TextViewApp>(R.id.xuanxiang_title_text).setTextColor(resources.getColor(R.color.main_color))
                            findViewById<TextViewApp>(R.id.xuanxiang_conteng_text).setTextColor(
                                resources.getColor(
                                    R.color.main_color
                                )
                            )
                        } else {
                            findViewById<LinearLayout>(R.id.xuanxiang_root_layout).setBackgroundResource(R.drawable.corner_small_bg_grayf87)
                            findViewById<TextViewApp>(R.id.xuanxiang_title_text).setTextColor(resources.getColor(R.color.gray_3))
                            findViewById<TextViewApp>(R.id.xuanxiang_conteng_text).setTextColor(
                                resources.getColor(
                                    R.color.gray_3
                                )
                            )
                        }
                        findViewById<LinearLayout>(R.id.xuanxiang_root_layout).setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                // Options are locked once the question has a saved answer.
                                if (!parentInfo.selectAnswer.isNullOrEmpty()) {
                                    return;
                                }

                                // Multi-select questions toggle the tapped option. Single-select
                                // questions ignore a tap on the option already ticked and
                                // otherwise clear every option before ticking the tapped one, so
                                // at most one stays ticked.
                                if (parentInfo.isMultiSelectTopic) {
                                    if (bean.selectType == TYPE_SELECT_NO) {
                                        bean.selectType = TYPE_SELECT_SELECTED
                                    } else {
                                        bean.selectType = TYPE_SELECT_NO
                                    }
                                } else {
                                    if (bean.selectType != TYPE_SELECT_NO) {
                                        return
                                    }
                                    for (item in list) {
                                        item.selectType = TYPE_SELECT_NO
                                    }
                                    bean.selectType = TYPE_SELECT_SELECTED
                                }
                                // The outer adapter is notified instead of this one, so the whole
                                // card rebinds: the confirm button's selected state is recounted
                                // and a new option adapter is made.
                                mAdapter?.notifyDataSetChanged()

                            }
                        })
                    }
                }
            }
        }
        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        // As on the pager, setting change duration to 0 stops animation of option highlights when
        // the card rebinds.
        if (recyclerView.itemAnimator != null) {
            recyclerView.itemAnimator!!.changeDuration = 0L;
        }
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        return adapter
    }

    private fun zuotiChuli(xuanxiangRootLayout: LinearLayout, parentPos: Int, isToNext: Boolean) {
        //100ms后切换到下一题
        if (parentPos < mList.size - 1 && isToNext) {
            xuanxiangRootLayout.postDelayed({
                val eventInfo = TimuOperateEvent()
                eventInfo.type = TYPE_REFRESH_SMOOTH_SCROLL
                eventInfo.position = parentPos + 1
                EventBus.getDefault().post(eventInfo)
            }, 100)
        }
    }
}
