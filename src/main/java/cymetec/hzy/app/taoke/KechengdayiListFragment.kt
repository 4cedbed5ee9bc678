/*
 * Shows a paged list of question-and-answer comments for the object named by objectId, and lets a
 * buyer post a new question through an input dialog. Lifecycle hooks build the root layout and
 * initView wires the refresh layout, the bottom input bar and the outer RecyclerView. initData,
 * retry and load-more call requestData, whose response arrives in MyHttpObserver and fills mList
 * before the adapter is told. Each top-level row binds its own nested RecyclerView for replies.
 * The private observer classes hold the fragment and activity only weakly, return when either is
 * gone, and otherwise change mList, mAdapter, pageNum or the draft text on the main thread.
 */
package cymetec.hzy.app.taoke

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cymetec.hzy.app.R
import cymetec.hzy.app.util.isNoLoginToLogin
import cymetec.hzy.app.util.requestLike
import cymetec.hzy.app.video.comment.PinglunDialogFragment

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.AdapterRefreshEvent
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.BaseRequestBody
import hzy.app.networklibrary.basbean.ClickLinkTextViewEvent
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.getName
import hzy.app.networklibrary.util.getUrl
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.util.toCustomFormat
import hzy.app.networklibrary.util.getSimpleDateFormat
import hzy.app.networklibrary.util.toSumTimeVod
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.expandtextview.TextViewWithTime
import hzy.app.networklibrary.view.headerrecycler.LinearItemDecoration
import hzy.app.networklibrary.view.layoutmanage.ScrollLinearLayoutManager

import java.lang.ref.WeakReference

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers

/**
 * Created through newInstance, and onCreate reads the same argument keys back.
 */
class KechengdayiListFragment : BaseFragment() {


    /**
     * Passed unchanged to PinglunDialogFragment.newInstance, and the dialog hands it back through
     * the five-argument onConfirmClick.
     */
    private var objectType: Int = 0
    /**
     * Controls the bottom input bar: true makes pinglun_bot_root_layout_dialog visible, false
     * hides it with GONE.
     */
    private var isShowComment: Boolean = false
    /**
     * When true, initView opens the input dialog by itself once the input text view has been laid
     * out.
     */
    private var isOpenCommentDialog: Boolean = false
    /**
     * Gates a tap on the input text: false shows a toast instead of opening the dialog.
     */
    private var isYigoumai: Boolean = false
    /**
     * Forwarded to the dialog, and defaults to true both here and in newInstance.
     */
    private var isClearAlpha: Boolean = true
    /**
     * Draft text of the dialog. The one-argument onConfirmClick saves it, the next dialog receives
     * it so typing resumes, and it is reset to empty only after a comment posts successfully.
     */
    private var content: String = ""
    /**
     * Copied into the AdapterRefreshEvent posted by MyHttpObserverDataInfo. A missing argument
     * becomes an empty string.
     */
    private var eventType: String = ""

    /**
     * Backing list of the outer adapter. The observers change it directly, so each change is
     * followed by a notify call on mAdapter.
     */
    private val mList = arrayListOf<DataInfoBean>()
    /**
     * Assigned only in initView. eventInfo and every observer read it, so none of them may run
     * before initView.
     */
    private lateinit var mAdapter: BaseRecyclerAdapter<DataInfoBean>
    /**
     * Key of the commented object. It is used for the list request, sent as goodsId when posting,
     * and set as operateId in the refresh event.
     */
    private var objectId: Int = 0

    /**
     * Empty and loading states are drawn over the SmartRefreshLayout.
     */
    override fun getEmptyLayout(): View = getMView().findViewById(R.id.srl)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keys match those written by newInstance. A fragment created without arguments keeps the
        // field defaults.
        arguments?.let {
            objectId = it.getInt("objectId")
            objectType = it.getInt("objectType")
            isShowComment = it.getBoolean("isShowComment")
            isOpenCommentDialog = it.getBoolean("isOpenCommentDialog")
            isClearAlpha = it.getBoolean("isClearAlpha")
            isYigoumai = it.getBoolean("isYigoumai")
            eventType = it.getString("eventType") ?: ""
        }
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot()) {
        }
    }

    /**
     * Runs on the main thread and returns until the root layout exists, because mAdapter is
     * assigned only in initView. The key compared is the outer adapter's hash string, the same
     * eventType every row hands to link text and likes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ClickLinkTextViewEvent) {
        if (!isInitRoot()) {
            return
        }

        when (event.eventType) {
            mAdapter.hashCode().toString() -> {
            }
        }
    }

    /**
     * Lazy build: once the view machinery is ready and the page becomes visible, the root layout
     * is built. The isInitRoot check keeps later visibility changes from building it again.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()) {
            return
        }

        if (isUserVisible()) {
            if (!isInitRoot()) {
                initRootLayout()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The root layout is also built here, so the page does not depend on a visibility hint
        // arriving. getMView returns the view this produced.
        initRootLayout()
        return getMView()
    }

    override fun initView(mView: View) {

        // Sets up the refresh layout and the list together, with the flag passed as false.
        // Load-more then requests the next page without resetting pageNum.
        ViewUtil.initSrlRecycler(mView.findViewById(R.id.srl), mView.findViewById(R.id.recycler_view), false)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshlayout: RefreshLayout) {
                requestData(false)
            }

        })
        mView.findViewById<LinearLayout>(R.id.pinglun_bot_root_layout_dialog).visibility = if (isShowComment) View.VISIBLE else View.GONE

        // The adapter has to exist before any request goes out, because the list observer notifies
        // it.
        mAdapter = initMainRecyclerAdapter(mView.findViewById(R.id.recycler_view), mList)
        mView.findViewById<TextViewApp>(R.id.pinglun_text_dialog).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // isFastClick drops repeated taps that arrive in a short window.
                if (AppUtil.isFastClick()) {
                    return
                }
                if (!isYigoumai){
                    mContext.showToast("购买课程后可提出你遇到的问题")
                }else{
                    initPinglunDialog()
                }
            }
        })
        // The listener waits for the first global layout and removes itself on that first call, so
        // the dialog opens only once. The open itself is then posted with a 100 ms delay.
        if (isOpenCommentDialog) {
            mView.findViewById<TextViewApp>(R.id.pinglun_text_dialog).viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    mView.findViewById<TextViewApp>(R.id.pinglun_text_dialog).viewTreeObserver.removeOnGlobalLayoutListener(this);
                    mView.findViewById<TextViewApp>(R.id.pinglun_text_dialog).postDelayed(object : Runnable {
                        override fun run() {
                            initPinglunDialog()
                        }
                    }, 100)
                }
            })
        }
    }

    /**
     * First load shows the loading state and asks for page 1. retry does the same after an error.
     */
    override fun initData() {
        showEmptyLoading()
        requestData(true)
    }

    override fun retry() {
        showEmptyLoading()
        requestData(true)
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
        }
    }


    /**
     * Returns early when isNoLoginToLogin reports false. The defaults, replyId 0 and the given
     * hint, are used for a new top-level question.
     */
    fun initPinglunDialog(replyId: Int = 0, contentHint: String = "输入你遇到的问题") {
        if (!mContext.isNoLoginToLogin()) {
            return
        }

        // The saved draft is passed in, so the dialog reopens with what was typed before.
        val mDialogFragment = PinglunDialogFragment.newInstance(objectType, objectId, replyId, content, contentHint, isClearAlpha)
        mDialogFragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            // This callback only stores the draft. Its parameter shadows the field, which is why
            // the qualified receiver is needed.
            override fun onConfirmClick(content: String) {
                this@KechengdayiListFragment.content = content
            }

            // This callback sends the comment with the values the dialog returns.
            override fun onConfirmClick(objectId: Int, replyId: Int, content: String, ateId: String, objectType: Int) {
                requestAddComment(objectId, replyId, content, ateId, objectType)
            }
        })
        // Shown through childFragmentManager, so the dialog belongs to this fragment.
        mDialogFragment.show(childFragmentManager, PinglunDialogFragment::class.java.name)
    }

    /**
     * 请求评论
     */
    fun requestAddComment(objectId: Int, replyId: Int, content: String, ateId: String, objectType: Int) {
        // Shows a blocking loading dialog and hides the keyboard. Both outcomes in
        // MyHttpObserverAdd hide the dialog again.
        showDialogLoading(true)
        AppUtil.hideInput(mContext)

        // The request body carries objectId as goodsId, plus the content. The content and replyId
        // also go to MyHttpObserverAdd, which builds the local row from them.
        val body = BaseRequestBody.KechengCommentBody()
        body.goodsId= objectId.toString()
        body.content= content
        BaseRequestUtil.getHttpApi()
            .addCommentKecheng(body)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(MyHttpObserverAdd(content, replyId, mContext, this@KechengdayiListFragment))
    }

    /**
     * 请求评论列表
     */
    private fun requestData(isFirst: Boolean) {
        // A first request resets pageNum to 1, while later pages use the value MyHttpObserver
        // advanced. Example: after the first successful response pageNum is 2, so load-more asks
        // for page 2.
        if (isFirst) {
            pageNum = 1
        }

        // Results are observed on the main thread because the observer touches views and mList.
        BaseRequestUtil.getHttpApi()
            .kechengCommentList(objectId, pageNum)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(MyHttpObserver(isFirst, mContext, this@KechengdayiListFragment))
    }

    /**
     * Binds the outer rows. w is 60 dp, which is taken off the display width to size the comment
     * text.
     */
    private fun initMainRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {
        val w: Int = AppUtil.dp2px(60f)
        val allW: Int = AppUtil.dp2px(8f)
        // Declared lateinit and assigned after construction so the row binding code can read this
        // adapter's own hashCode as eventType. The same object is returned and stored in the
        // field.
        lateinit var mAdapter: BaseRecyclerAdapter<DataInfoBean>
        mAdapter = object : BaseRecyclerAdapter<DataInfoBean>(R.layout.taoke_item_kechengdayi, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val item: View = holder.itemView
                    // The list read here is the one passed in, which is mList.
                    val dataInfoBean = list[position]

                    // This key stays the same for the adapter's whole life, so every row and its
                    // nested replies share it.
                    val eventType = mAdapter.hashCode().toString()

                    item.findViewById<CircleImageView>(R.id.header_icon_person).setCircleImageUrl(dataInfoBean.createUserAvatar)

                        // Author and pinned badges are always hidden in this list.
                        item.findViewById<TextViewApp>(R.id.author_tip_message).visibility = View.GONE
                        item.findViewById<TextViewApp>(R.id.zhiding_tip_message).visibility = View.GONE

                    item.findViewById<TextViewApp>(R.id.name_person).text = dataInfoBean.createUserNickname
                    // Any non-zero isPraise marks the like button as selected.
                    item.findViewById<TextViewApp>(R.id.dianzan_text_pinglun).isSelected = dataInfoBean.isPraise != 0
                    item.findViewById<TextViewApp>(R.id.dianzan_text_pinglun).text = dataInfoBean.praiseNum.toString()

                    item.findViewById<TextViewApp>(R.id.dianzan_text_pinglun).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            if (AppUtil.isFastClick()) {
                                return
                            }
                            // requestLike receives the bean, the comment id, the tapped button and
                            // this adapter's eventType.
                            requestLike(mContext, this@KechengdayiListFragment, dataInfoBean, Constant.LIKE_TYPE_COMMENT, dataInfoBean.id.toInt(), v as TextViewApp, eventType)
                        }

                    })
                    // Text width is the display width minus 60 dp. On a 1080 px display at density
                    // 3 that is 1080 - 180 = 900 px.
                    item.findViewById<TextViewWithTime>(R.id.content_text_comment).initWidth(AppUtil.getDisplayW() - w)
                    item.findViewById<TextViewWithTime>(R.id.content_text_comment).setText(dataInfoBean.content ?: "")
                    val atInfo= dataInfoBean.atInfo
                    // Each mention adds "@" plus its nickname, and its userId at the same index,
                    // so the two arrays stay parallel. putStrMultiAte receives the current text,
                    // and its result replaces that text.
                    if (!atInfo.isEmpty()){
                        var nickname=ArrayList<String>()
                        var userId=ArrayList<Int>()
                        atInfo.forEach {
                            nickname.add("@"+it.nickname)
                            userId.add(it.userId)
                        }

                        item.findViewById<TextViewWithTime>(R.id.content_text_comment).text= AppUtil.putStrMultiAte(
                            item.findViewById<TextViewWithTime>(R.id.content_text_comment),
                            mContext, nickname.toTypedArray(), userId.toTypedArray(), item.findViewById<TextViewWithTime>(R.id.content_text_comment).text, eventType, R.color.main_color, true
                        )
                        // Both branches end by calling setTextWithTime with the current text and
                        // createTimeLong formatted by toSumTimeVod, so the time is combined
                        // whether or not mentions were styled.
                        item.findViewById<TextViewWithTime>(R.id.content_text_comment).setTextWithTime(item.findViewById<TextViewWithTime>(R.id.content_text_comment).text, dataInfoBean.createTimeLong.toSumTimeVod())
                    }
                    else {
                        item.findViewById<TextViewWithTime>(R.id.content_text_comment).setTextWithTime(item.findViewById<TextViewWithTime>(R.id.content_text_comment).text, dataInfoBean.createTimeLong.toSumTimeVod())
                    }
                    // The separate time view shows the raw createTime string.
                    item.findViewById<TextViewApp>(R.id.time_text_comment).text=dataInfoBean.createTime
                    val commentList = dataInfoBean.commentList
                    // The replies block shows only when commentList has entries. Rows that
                    // MyHttpObserver marked as replies hold themselves as their single entry.
                    if (commentList.isNotEmpty()) {
                        item.findViewById<LinearLayout>(R.id.huifu_content_layout).visibility = View.VISIBLE
                        // A nested adapter is built on every bind and receives the outer
                        // eventType, so link taps inside replies carry the same key.
                        initMainItemRecyclerAdapter(item.findViewById(R.id.recycler_view_comment), dataInfoBean.commentList, dataInfoBean, eventType)
                        item.findViewById<TextViewApp>(R.id.chakan_huifu_text_comment).text = "查看更多回复"

                        // Any non-zero isHasMore shows the more-replies frame.
                        if (dataInfoBean.isHasMore != 0) {
                            item.findViewById<FrameLayout>(R.id.chakan_huifu_text_comment_layout).visibility = View.VISIBLE
                        } else {
                            item.findViewById<FrameLayout>(R.id.chakan_huifu_text_comment_layout).visibility = View.GONE
                        }

                        // The text and the spinner swap by isLoading. INVISIBLE, not GONE, keeps
                        // the frame's size while they swap.
                        item.findViewById<TextViewApp>(R.id.chakan_huifu_text_comment).visibility = if (dataInfoBean.isLoading()) View.INVISIBLE else View.VISIBLE
                        item.findViewById<LinearLayout>(R.id.loading_text_comment_layout).visibility = if (dataInfoBean.isLoading()) View.VISIBLE else View.INVISIBLE

                        item.findViewById<TextViewApp>(R.id.chakan_huifu_text_comment).setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                if (AppUtil.isFastClick()) {
                                    return
                                }
                                // Taps are rejected while a load runs. setLoading(true) marks the
                                // bean, so a rebind also shows the spinner until
                                // MyHttpObserverReply clears the flag.
                                if (dataInfoBean.isLoading()) {
                                    return
                                }
                                dataInfoBean.setLoading(true)

                                // The views change at once instead of waiting for a rebind.
                                item.findViewById<TextViewApp>(R.id.chakan_huifu_text_comment).visibility = if (dataInfoBean.isLoading()) View.INVISIBLE else View.VISIBLE
                                item.findViewById<LinearLayout>(R.id.loading_text_comment_layout).visibility = if (dataInfoBean.isLoading()) View.VISIBLE else View.INVISIBLE

                                requestReplyList(dataInfoBean.id.toInt(), dataInfoBean)
                            }
                        })
                    } else {
                        item.findViewById<LinearLayout>(R.id.huifu_content_layout).visibility = View.GONE
                    }
                }
            }
        }
        // The outer list uses ScrollLinearLayoutManager and a divider of dp_05 with 12 dp padding
        // on each side, drawn after every row but the last.
        val myLinearLayoutManager = ScrollLinearLayoutManager(mContext)
        myLinearLayoutManager.orientation = RecyclerView.VERTICAL
        recyclerView.addItemDecoration(LinearItemDecoration.Builder(mContext).setSpan(R.dimen.dp_05).setLeftPadding(R.dimen.dp_12).setRightPadding(R.dimen.dp_12).setShowLastLine(false).setColorResource(R.color.gray_e1).build())
        // A change duration of 0 turns off the change animation, so notifyItemChanged from reply
        // loading redraws without a fade.
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = myLinearLayoutManager
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    /**
     * Binds the reply list inside one row. Nested scrolling is off, so the outer list takes the
     * scroll.
     */
    internal fun initMainItemRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<DataInfoBean>, outInfo: DataInfoBean, eventType: String): BaseRecyclerAdapter<DataInfoBean> {
        val w: Int = AppUtil.dp2px(60f)
        val allW: Int = AppUtil.dp2px(8f)
        recyclerView.isNestedScrollingEnabled = false
        // Local lateinit for the same reason as in the outer adapter. Here it shadows the field,
        // and only the local adapter is returned.
        lateinit var mAdapter: BaseRecyclerAdapter<DataInfoBean>
        mAdapter = object : BaseRecyclerAdapter<DataInfoBean>(R.layout.taoke_item_kechengdayi_huifu, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val item: View = holder.itemView
                    val dataInfoBean = list[position]

                    item.findViewById<TextViewApp>(R.id.name_person_huifu).text = dataInfoBean.replyNickname
                    item.findViewById<CircleImageView>(R.id.header_icon_person_huifu).setCircleImageUrl("http://images.example/webStorage/web_15970283162756124.jpg")

                    // Avatar and name are filled in and then hidden, so a reply row shows only its
                    // text and like button.
                    item.findViewById<CircleImageView>(R.id.header_icon_person_huifu).visibility = View.GONE
                    item.findViewById<TextViewApp>(R.id.name_person_huifu).visibility = View.GONE

                    // Same width rule as the outer text: the display width minus 60 dp.
                    item.findViewById<TextViewWithTime>(R.id.content_text_huifu).initWidth(AppUtil.getDisplayW() - w-0)
                    // type 2 is set by MyHttpObserver on items that are themselves replies. Their
                    // text is built from the reply nickname, a separator word, the creator
                    // nickname, a colon and replyContent. Both nicknames are passed for styling,
                    // while the userId array stays empty. Any other type shows plain replyContent.
                    if (dataInfoBean.type==2){
                        val nickname=ArrayList<String>()
                        val userId=ArrayList<Int>()
                        nickname.add(dataInfoBean.replyNickname)
                        nickname.add(dataInfoBean.createUserNickname)
                        item.findViewById<TextViewWithTime>(R.id.content_text_huifu).text= AppUtil.putStrMultiAte(
                            item.findViewById<TextViewWithTime>(R.id.content_text_huifu),
                            mContext, nickname.toTypedArray(), userId.toTypedArray(), dataInfoBean.replyNickname+" 回复 "+dataInfoBean.createUserNickname+"："+dataInfoBean.replyContent, eventType, R.color.main_color, true
                        )
                    }else{
                        item.findViewById<TextViewWithTime>(R.id.content_text_huifu).text=dataInfoBean.replyContent
                    }
                    // Mentions are applied on top of whichever text was set above, with the same
                    // parallel-array rule as the outer rows.
                    val atInfo= dataInfoBean.atInfo
                    if (!atInfo.isEmpty()){
                        var nickname=ArrayList<String>()
                        var userId=ArrayList<Int>()
                        atInfo.forEach {
                            nickname.add("@"+it.nickname)
                            userId.add(it.userId)
                        }

                        item.findViewById<TextViewWithTime>(R.id.content_text_huifu).text= AppUtil.putStrMultiAte(
                            item.findViewById<TextViewWithTime>(R.id.content_text_huifu),
                            mContext, nickname.toTypedArray(), userId.toTypedArray(), item.findViewById<TextViewWithTime>(R.id.content_text_huifu).text, eventType, R.color.main_color, true
                        )
                        item.findViewById<TextViewWithTime>(R.id.content_text_huifu).setTextWithTime(item.findViewById<TextViewWithTime>(R.id.content_text_huifu).text, dataInfoBean.createTimeLong.toSumTimeVod())
                    }
                    else {
                        item.findViewById<TextViewWithTime>(R.id.content_text_huifu).setTextWithTime(item.findViewById<TextViewWithTime>(R.id.content_text_huifu).text, dataInfoBean.createTimeLong.toSumTimeVod())
                    }
                    // replyTime is written but the view is then hidden.
                    item.findViewById<TextViewApp>(R.id.time_text_huifu).text =dataInfoBean.replyTime
                    item.findViewById<TextViewApp>(R.id.time_text_huifu).visibility=View.GONE
                    // Any non-zero isPraise selects the reply's like button. The like request uses
                    // the outer adapter's eventType.
                    item.findViewById<TextViewApp>(R.id.dianzan_text_huifu).isSelected = dataInfoBean.isPraise != 0
                    item.findViewById<TextViewApp>(R.id.dianzan_text_huifu).text = dataInfoBean.praiseNum.toString()

                    item.findViewById<TextViewApp>(R.id.dianzan_text_huifu).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            if (AppUtil.isFastClick()) {
                                return
                            }
                            requestLike(mContext, this@KechengdayiListFragment, dataInfoBean, Constant.LIKE_TYPE_COMMENT, dataInfoBean.id.toInt(), v as TextViewApp, eventType)
                        }

                    })
                }
            }
        }
        // Replies use a plain LinearLayoutManager, also with change animation off.
        val myLinearLayoutManager = LinearLayoutManager(mContext)
        myLinearLayoutManager.orientation = RecyclerView.VERTICAL
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = myLinearLayoutManager
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    private fun onLongClickOperate(data: DataInfoBean, isReply: Boolean) {
    }

    /**
     *  回复
     */
    private fun reply(data: DataInfoBean) {
    }

    /**
     * Handles the response to posting a comment. The weak references let the activity and fragment
     * be collected while the request runs, and when either is gone the callback does nothing.
     */
    private class MyHttpObserverAdd(val content: String, val replyId: Int, mContext: BaseActivity, mFragment: KechengdayiListFragment) : HttpObserver<String>(mContext) {
        private val weakReferenceActivity: WeakReference<BaseActivity> = WeakReference(mContext)
        private val weakReferenceFragment: WeakReference<KechengdayiListFragment> = WeakReference(mFragment)

        override fun next(t: BaseResponse<String>) {
            val mActivity = weakReferenceActivity.get()
            val mFragment = weakReferenceFragment.get()

            if (mActivity == null || mFragment == null) {
                return
            }

            // Common success handling runs with no refresh layout to finish, and then the loading
            // dialog is hidden.
            BaseRequestUtil.nextInfoCommon(mActivity, mFragment, null)
            mFragment.showDialogLoading(false)

            // Clearing the draft makes the next dialog open empty.
            mFragment.content = ""
            mActivity.showToastCenterText(t.msg)
            val bean = DataInfoBean()
            bean.createUserNickname = mActivity.getName()
            bean.createUserAvatar = mActivity.getUrl()
            // createTime gets a full date-time string, and createTimeLong the same instant in
            // milliseconds for the relative time in the row.
            bean.createTime = System.currentTimeMillis().toCustomFormat(getSimpleDateFormat("yyyy-MM-dd HH:mm:ss"))
            bean.createTimeLong = System.currentTimeMillis()
            bean.content = content
            bean.id = t.data
            // The new comment is shown at the top from local values (the current user's name,
            // avatar and the current time) without reloading the list. Its id is the one the
            // server answers, which its like sends.
            mFragment.mList.add(0, bean)
            // Because the row is inserted at index 0, the whole set is notified and the list
            // scrolls back to the top.
            mFragment.mAdapter.notifyDataSetChanged()
            mFragment.getMView().findViewById<RecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)
        }

        /**
         * On failure the common error handler runs and the loading dialog is hidden. The draft is
         * kept.
         */
        override fun error(errorInfo: String) {
            val mActivity = weakReferenceActivity.get()
            val mFragment = weakReferenceFragment.get()

            if (mActivity == null || mFragment == null) {
                return
            }
            BaseRequestUtil.errorInfoCommon(mActivity, mFragment, errorInfo, null, 1)
            mFragment.showDialogLoading(false)
        }
    }

    /**
     * Handles one page of top-level comments. isFirst tells whether the page replaces the list or
     * extends it.
     */
    private class MyHttpObserver(val isFirst: Boolean, mContext: BaseActivity, mFragment: KechengdayiListFragment) : HttpObserver<List<DataInfoBean>>(mContext) {
        private val weakReferenceActivity: WeakReference<BaseActivity> = WeakReference(mContext)
        private val weakReferenceFragment: WeakReference<KechengdayiListFragment> = WeakReference(mFragment)

        override fun next(t: BaseResponse<List<DataInfoBean>>) {
            val mActivity = weakReferenceActivity.get()
            val mFragment = weakReferenceFragment.get()

            if (mActivity == null || mFragment == null) {
                return
            }

            // Success handling gets the refresh layout so it can deal with refresh and load-more
            // state.
            BaseRequestUtil.nextInfoCommon(mActivity, mFragment, mFragment.getMView().findViewById<SmartRefreshLayout>(R.id.srl))
            mFragment.showDialogLoading(false)
            val arr: List<DataInfoBean>? = t.data
            if (arr != null) {
                // pageNum advances only when data is not null. A null page leaves it as it was, so
                // the same page is asked for again on the next load-more.
                mFragment.pageNum++
                if (isFirst) {
                    mFragment.mList.clear()
                }

                // positionStart is read before addAll, so the inserted range begins at the old
                // size. With 10 rows plus a page of 10 the call is notifyItemRangeInserted(10,
                // 10).
                val positionStart = mFragment.mList.size
                for (item in arr) {
                    // An item with non-zero isReply becomes its own single reply: its commentList
                    // is cleared, its type is set to 2, and the item is added to its own list, so
                    // the nested adapter draws it in the reply format.
                    if (item.isReply != 0) {
                        item.commentList.clear()
                        item.type=2
                        item.commentList.add(item)
                    }
                }

                mFragment.mList.addAll(arr)
                // A first page replaced the list, so the whole set is notified. Later pages notify
                // only the inserted range.
                if (isFirst) {
                    mFragment.mAdapter.notifyDataSetChanged()
                } else {
                    mFragment.mAdapter.notifyItemRangeInserted(positionStart, arr.size)
                }

                // The empty view appears only when the whole list is still empty after the merge.
                if(mFragment.mList.isEmpty()){
                    mFragment.showEmptyNoDataView("暂无答疑")
                }
                // It is the last page when the list is empty, the server total is reached, or the
                // page came back empty. With a total of 25 and responses of 10, 10 and 5 rows, the
                // size reaches 25 and load-more is turned off.
                mFragment.isLastPage = mFragment.mList.isEmpty() || mFragment.mList.size >= t.total || arr.isEmpty()
                mFragment.getMView().findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!mFragment.isLastPage)
                mFragment.requestDataTemp()
            }

        }

        override fun error(errorInfo: String) {
            val mActivity = weakReferenceActivity.get()
            val mFragment = weakReferenceFragment.get()

            if (mActivity == null || mFragment == null) {
                return
            }

            // Error handling gets the refresh layout, as the success path does.
            BaseRequestUtil.errorInfoCommon(mActivity, mFragment, errorInfo, mFragment.getMView().findViewById<SmartRefreshLayout>(R.id.srl))
            mFragment.showDialogLoading(false)
        }
    }

    /**
     * Applies a delete to the local list. isReply says whether commentId names a reply inside some
     * row's commentList or a top-level row.
     */
    private class MyHttpObserverDelete(val isReply: Boolean, val commentId: Int, mContext: BaseActivity, mFragment: KechengdayiListFragment) : HttpObserver<String>(mContext) {
        private val weakReferenceActivity: WeakReference<BaseActivity> = WeakReference(mContext)
        private val weakReferenceFragment: WeakReference<KechengdayiListFragment> = WeakReference(mFragment)

        override fun next(t: BaseResponse<String>) {
            val mActivity = weakReferenceActivity.get()
            val mFragment = weakReferenceFragment.get()

            if (mActivity == null || mFragment == null) {
                return
            }

            BaseRequestUtil.nextInfoCommon(mActivity, mFragment, null)
            mFragment.showDialogLoading(false)
            // Walking backward keeps the remaining indices valid after removeAt.
            for (index in mFragment.mList.size - 1 downTo 0) {
                val dataInfoBean = mFragment.mList[index]
                if (isReply) {
                    // For replies the break leaves only the inner loop, so the outer scan goes on
                    // through every row. Each row loses at most its last matching reply.
                    for (indexReply in dataInfoBean.commentList.size - 1 downTo 0) {
                        val replyInfo = dataInfoBean.commentList[indexReply]
                        if (replyInfo.id.toInt() == commentId) {
                            dataInfoBean.commentList.removeAt(indexReply)
                            //通知adapter
                            mFragment.mAdapter.notifyDataSetChanged()
                            mFragment.requestDataTemp()
                            break
                        }
                    }
                } else {
                    // For a top-level row the break ends the whole scan at the first match from
                    // the end. The empty view appears if that was the last row.
                    if (dataInfoBean.id.toInt() == commentId) {
                        mFragment.mList.removeAt(index)
                        //通知adapter
                        mFragment.mAdapter.notifyDataSetChanged()
                        if(mFragment.mList.isEmpty()){
                            mFragment.showEmptyNoDataView("暂无答疑")
                        }
                        mFragment.requestDataTemp()
                        break
                    }
                }
            }
        }

        override fun error(errorInfo: String) {
            val mActivity = weakReferenceActivity.get()
            val mFragment = weakReferenceFragment.get()

            if (mActivity == null || mFragment == null) {
                return
            }

            BaseRequestUtil.errorInfoCommon(mActivity, mFragment, errorInfo, null, 1)
            mFragment.showDialogLoading(false)
        }
    }

    /**
     * Applies a pin change. A non-zero isTop moves the matching row to index 0 and stores the
     * flag, while zero only stores the flag and leaves the row in place. Pinning the row at index
     * 4 removes it there and inserts it first, so rows 0 to 3 shift down by one.
     */
    private class MyHttpObserverZhiding(val isTop: Int, val commentId: Int, mContext: BaseActivity, mFragment: KechengdayiListFragment) : HttpObserver<String>(mContext) {
        private val weakReferenceActivity: WeakReference<BaseActivity> = WeakReference(mContext)
        private val weakReferenceFragment: WeakReference<KechengdayiListFragment> = WeakReference(mFragment)

        override fun next(t: BaseResponse<String>) {
            val mActivity = weakReferenceActivity.get()
            val mFragment = weakReferenceFragment.get()

            if (mActivity == null || mFragment == null) {
                return
            }

            BaseRequestUtil.nextInfoCommon(mActivity, mFragment, null)
            mFragment.showDialogLoading(false)
            mActivity.showToastCenterText(t.msg)
            for (index in mFragment.mList.size - 1 downTo 0) {
                val dataInfoBean = mFragment.mList[index]
                if (dataInfoBean.id.toInt() == commentId) {
                    if (isTop != 0) {
                        val info = mFragment.mList.removeAt(index)
                        info.isTop = isTop
                        mFragment.mList.add(0, info)
                    } else {
                        dataInfoBean.isTop = isTop
                    }

                    //通知adapter
                    mFragment.mAdapter.notifyDataSetChanged()
                    break
                }
            }
        }

        override fun error(errorInfo: String) {
            val mActivity = weakReferenceActivity.get()
            val mFragment = weakReferenceFragment.get()

            if (mActivity == null || mFragment == null) {
                return
            }

            BaseRequestUtil.errorInfoCommon(mActivity, mFragment, errorInfo, null, 1)
            mFragment.showDialogLoading(false)
        }
    }

    private fun requestDataTemp() {
    }

    /**
     * Handles a detail response for the object. It posts an AdapterRefreshEvent with operateType
     * 3, the fragment's eventType and objectId, and commentNum stored in resultBean.collectNum. It
     * then writes the praise, comment and collect counts into the page's counter views, and any
     * non-zero isPraise or isCollect selects the matching view.
     */
    private class MyHttpObserverDataInfo(mContext: BaseActivity, mFragment: KechengdayiListFragment) : HttpObserver<DataInfoBean>(mContext) {
        private val weakReferenceActivity: WeakReference<BaseActivity> = WeakReference(mContext)
        private val weakReferenceFragment: WeakReference<KechengdayiListFragment> = WeakReference(mFragment)

        override fun next(t: BaseResponse<DataInfoBean>) {
            val mActivity = weakReferenceActivity.get()
            val mFragment = weakReferenceFragment.get()

            if (mActivity == null || mFragment == null) {
                return
            }
            val bean = t.data
            if (bean != null) {
                val mEvent: AdapterRefreshEvent = AdapterRefreshEvent()
                mEvent.eventType = mFragment.eventType
                mEvent.operateId = mFragment.objectId
                mEvent.operateType = 3
                mEvent.resultBean.collectNum=bean.commentNum
                EventBusUtil.post(mEvent)
                mFragment.getMView().findViewById<TextViewApp>(R.id.dianzan_num_text_comment).text=bean.praiseNum.toString()
                mFragment.getMView().findViewById<TextViewApp>(R.id.dianzan_num_text_comment).isSelected=bean.isPraise!=0
                mFragment.getMView().findViewById<TextViewApp>(R.id.pinglun_num_text_comment).text=bean.commentNum.toString()
                mFragment.getMView().findViewById<TextViewApp>(R.id.collect_num_text_comment).text=bean.collectNum.toString()
                mFragment.getMView().findViewById<TextViewApp>(R.id.collect_num_text_comment).isSelected=bean.isCollect!=0

            }
        }

        /**
         * On failure nothing changes beyond the reference check.
         */
        override fun error(errorInfo: String) {
            val mActivity = weakReferenceActivity.get()
            val mFragment = weakReferenceFragment.get()

            if (mActivity == null || mFragment == null) {
                return
            }

        }
    }

    private fun requestDeleteData(commentId: Int, isReply: Boolean) {
    }

    private fun requestZhidingeData(commentId: Int, isTop: Int) {
    }

    internal fun requestReplyList(commentId: Int, dataInfoBean: DataInfoBean) {
    }

    /**
     * 请求评论列表
     */
    private class MyHttpObserverReply(val dataInfoBean: DataInfoBean, mContext: BaseActivity, mFragment: KechengdayiListFragment) : HttpObserver<BasePageInfoBean<DataInfoBean>>(mContext) {
        private val weakReferenceActivity: WeakReference<BaseActivity> = WeakReference(mContext)
        private val weakReferenceFragment: WeakReference<KechengdayiListFragment> = WeakReference(mFragment)

        override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
            val mActivity = weakReferenceActivity.get()
            val mFragment = weakReferenceFragment.get()

            if (mActivity == null || mFragment == null) {
                return
            }

            val pageInfo = t.data
            if (pageInfo != null) {
                // The loading flag is cleared before the rebind so the spinner gives way to the
                // more-replies text.
                dataInfoBean.isLoading=false
                // A response for page 1 or lower replaces earlier replies, and later pages append.
                // The bean's own pageNum advances, and isHasMore becomes 0 on the last page and 1
                // otherwise.
                val isFirst = pageInfo.pageNum <= 1
                dataInfoBean.pageNum++
                dataInfoBean.isHasMore = if (pageInfo.isIsLastPage) 0 else 1

                if (isFirst) {
                    dataInfoBean.commentList.clear()
                }

                dataInfoBean.commentList.addAll(pageInfo.list)
                // The row is found by id instead of a stored position, because pinning or deleting
                // can move rows while the request runs. Only the first row with that id is
                // rebound.
                for (j in 0 until mFragment.mList.size) {
                    if (mFragment.mList[j].id == dataInfoBean.id) {
                        mFragment.mAdapter.notifyItemChanged(j)
                        break
                    }
                }
            }
        }

        override fun error(errorInfo: String) {
            val mActivity = weakReferenceActivity.get()
            val mFragment = weakReferenceFragment.get()

            if (mActivity == null || mFragment == null) {
                return
            }

            // On failure the flag is cleared and the row rebound, so the more-replies text comes
            // back and can be tapped again.
            dataInfoBean.isLoading=false
            for (j in 0 until mFragment.mList.size) {
                if (mFragment.mList[j].id == dataInfoBean.id) {
                    mFragment.mAdapter.notifyItemChanged(j)
                    break
                }
            }

            BaseRequestUtil.errorInfoCommon(mActivity, mFragment, errorInfo, null, 1)
            mFragment.showDialogLoading(false)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.taoke_fragment_kechengdayi_list
    }

    companion object {
        /**
         * Only eventType and objectId are required. The defaults match the field defaults read
         * back in onCreate, including isClearAlpha set to true.
         */
        fun newInstance(eventType:String,objectId: Int, objectType: Int = 0, isShowComment: Boolean = false, isClearAlpha: Boolean = true, isOpenCommentDialog: Boolean = false, isYigoumai: Boolean = false): KechengdayiListFragment {
            val fragment = KechengdayiListFragment()
            val args = Bundle()
            args.putString("eventType", eventType)
            args.putInt("objectType", objectType)
            args.putInt("objectId", objectId)
            args.putBoolean("isYigoumai", isYigoumai)
            args.putBoolean("isShowComment", isShowComment)
            args.putBoolean("isClearAlpha", isClearAlpha)
            args.putBoolean("isOpenCommentDialog", isOpenCommentDialog)
            fragment.arguments = args
            return fragment
        }
    }

}
