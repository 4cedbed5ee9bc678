/*
 * A share dialog that shows a grid of share targets and a horizontal row of people, and either
 * shares a link through a share platform, copies it, or hands the choice back to a listener.
 * newInstance puts entryType, spanCount and isCancel into the arguments, which onCreate reads
 * back. The optional DataInfoBean is not put in the Bundle. It is posted as a sticky EventBus
 * event, and eventInfo stores it in the info field. onStart clears all sticky events and sizes the
 * dialog to the root layout's measured height. Share text and URL come from setShareInfo, which
 * should be called before a tap. Any field left empty is replaced with a default in clickItem.
 */
package cymetec.hzy.app.common

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.umeng.socialize.bean.SHARE_MEDIA

import cymetec.hzy.app.R

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.ShareBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.ShareInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.getInviteCode

import hzy.app.networklibrary.util.getUserId as getSpUserId
import hzy.app.networklibrary.util.shareContent
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.TextViewApp

import java.lang.ref.WeakReference

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Each grid tap ends in dismiss(), but a tap on a person in the row does not close the dialog.
 */
class AppShareDialogFragment : BaseDialogFragment() {

    /**
     * The isFromX helpers compare entryType against these constants.
     */
    companion object {

        /**
         * Zero is also the default of the entryType field, so a fragment created without arguments
         * acts as a normal share.
         */
        const val ENTRY_TYPE_SHARE_NORMAL = 0
        const val ENTRY_TYPE_KECHENG = 1
        const val ENTRY_TYPE_GOOD = 2
        const val ENTRY_TYPE_HUODONG = 3

        /**
         * The info object reaches the fragment only through the sticky event. It must be delivered
         * to eventInfo before onStart runs removeAllSticky. With the default spanCount of 2, the
         * two built-in targets (WeChat and Moments) fill one grid row.
         */
        fun newInstance(
            entryType: Int, //1 视频页面
            info: DataInfoBean? = null,
            spanCount: Int = 2,
            isCancel: Boolean = true
        ): AppShareDialogFragment {
            // With a null info nothing is posted, so info stays null and clickItem's fallback
            // calls onConfirmClick(type) without a data argument.
            if (info != null) {
                EventBusUtil.postSticky(ShareInfoEvent().also { it.info = info })
            }
            return AppShareDialogFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("isCancel", isCancel)
                    putInt("entryType", entryType)
                    putInt("spanCount", spanCount)
                }
            }
        }
    }

    /**
     * Carries the optional DataInfoBean from newInstance to the fragment over EventBus.
     */
    class ShareInfoEvent {
        var info: DataInfoBean? = null
    }

    /**
     * Looks up root_layout in getMView(), so it is only valid once the view exists.
     */
    override fun getEmptyLayout(): View {
        return getMView().findViewById<LinearLayout>(R.id.root_layout)
    }

    /**
     * Null arguments become "", so the isEmpty checks in clickItem can swap in the app name or the
     * built share URL.
     */
    fun setShareInfo(
        htmlUrl: String?,
        titleText: String?,
        contentText: String?,
        imageUrl: String?,
        shareInfo: ShareInfoBean?
    ) {
        this.htmlUrl = htmlUrl ?: ""
        this.titleText = titleText ?: ""
        this.contentText = contentText ?: ""
        this.imageUrl = imageUrl ?: ""
        this.shareInfo = shareInfo
    }


    /**
     * A false value blocks both outside-touch dismissal and the back key (see initView).
     */
    private var isCancel = true
    /**
     * Number of columns in the share-target grid.
     */
    private var spanCount = 2
    private var entryType = 0
    private var titleText = ""
    private var htmlUrl = ""
    private var imageUrl = ""
    private var contentText = ""
    private var mAdapter: BaseRecyclerAdapter<ShareBean>? = null
    /**
     * The adapter keeps this same list reference, so it is cleared and refilled in place instead
     * of being replaced.
     */
    private val mList: ArrayList<ShareBean> = ArrayList()

    private var mAdapterFriend: BaseRecyclerAdapter<PersonInfoBean>? = null
    private val mListFriend: ArrayList<PersonInfoBean> = ArrayList()

    /**
     * Filled by eventInfo and passed to mOnDismissListener for type codes that clickItem does not
     * handle itself.
     */
    private var info: DataInfoBean? = null
    private var shareInfo: ShareInfoBean? = null

    /**
     * If the fragment was built without arguments, the block is skipped and the field defaults
     * stay.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            spanCount = it.getInt("spanCount")
            entryType = it.getInt("entryType")
            isCancel = it.getBoolean("isCancel")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.common_fragment_dialog_share_app
    }

    /**
     * Being sticky, the event posted in newInstance is still delivered even though it was posted
     * before this fragment subscribed.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ShareInfoEvent) {
        info = event.info
    }

    private fun isFromShareNormal(): Boolean {
        return entryType == ENTRY_TYPE_SHARE_NORMAL
    }

    private fun isFromVod(): Boolean {
        return entryType == ENTRY_TYPE_KECHENG
    }

    private fun isFromGood(): Boolean {
        return entryType == ENTRY_TYPE_GOOD
    }

    private fun isFromHuodong(): Boolean {
        return entryType == ENTRY_TYPE_HUODONG
    }

    /**
     * Builds the root and requests data only when the view is initialised, the fragment is
     * visible, and the root is not yet built. This keeps the setup from running twice.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()) return
        if (isUserVisible() && !isInitRoot()) {
            initRootLayout()
            initData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    //初始化视图
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return getMView()
    }

    /**
     * Holds the activity and fragment through weak references so a late response does not keep a
     * closed dialog alive. next forwards data only when both still exist and the body is non-null.
     */
    private class MyHttpObserver constructor(mContext: BaseActivity, mFragment: AppShareDialogFragment) :
        HttpObserver<BasePageInfoBean<PersonInfoBean>>(mContext) {

        val weakReferenceActivity: WeakReference<BaseActivity> = WeakReference(mContext)
        val weakReferenceFragment: WeakReference<AppShareDialogFragment> = WeakReference(mFragment)

        override fun next(t: BaseResponse<BasePageInfoBean<PersonInfoBean>>) {
            val activity = weakReferenceActivity.get()
            val fragment = weakReferenceFragment.get()
            if (activity != null && fragment != null) {
                val data = t.data
                if (data != null) {
                    fragment.initViewData(data)
                }
            }
        }

        override fun error(errorInfo: String) {
            val activity = weakReferenceActivity.get()
            val fragment = weakReferenceFragment.get()
        }
    }

    override fun initView(mView: View) {
        // isCancel is applied here because onCreate has already read it from the arguments.
        dialog?.setCanceledOnTouchOutside(isCancel)
        // Returning true consumes the key. With isCancel false, a back press returns true and the
        // dialog stays open; every other key and case returns false.
        dialog?.setOnKeyListener { di, i, event ->
            i == KeyEvent.KEYCODE_BACK && !isCancel
        }

        mView.findViewById<ImageButton>(R.id.cancel_img).setOnClickListener {
            dismiss()
        }

        mView.findViewById<TextViewApp>(R.id.cancel_text_share).setOnClickListener {
            dismiss()
        }

        // Clearing first stops a rebuilt view from doubling the share targets.
        mList.clear()
        mList.addAll(initListData())
        mAdapter = initMainRecyclerAdapter(mView.findViewById(R.id.recycler_view), mList)

        mAdapterFriend = initMainFriendRecyclerAdapter(
            mView.findViewById(R.id.recycler_view_friend),
            mListFriend
        )
    }

    /**
     * Type codes here must match the cases in clickItem: 3 is the WeChat friend share and 2 is
     * Moments. List order is grid order.
     */
    private fun initListData(): ArrayList<ShareBean> {

        val arr = ArrayList<ShareBean>()

        val wechatItem = ShareBean()
        wechatItem.type = 3
        wechatItem.imgResource = R.drawable.fx_wx
        wechatItem.text = "微信"
        arr.add(wechatItem)

        val momentsItem = ShareBean()
        momentsItem.type = 2
        momentsItem.imgResource = R.drawable.fx_pyq
        momentsItem.text = "朋友圈"
        arr.add(momentsItem)

        return arr
    }

    /**
     * Sticky events are removed before super.onStart, so a later dialog will not pick up this
     * dialog's info.
     */
    override fun onStart() {
        EventBusUtil.removeAllSticky()
        super.onStart()
        // A measure spec of 0 is UNSPECIFIED, so measuredHeight is the content's natural height,
        // which then becomes the dialog height.
        getMView().findViewById<LinearLayout>(R.id.root_layout).measure(0, 0)
        val root = getMView().findViewById<LinearLayout>(R.id.root_layout)
        setDialogHeight(root.measuredHeight)
    }

    private fun initData() {
        requestData()
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
        }
    }

    private fun requestData() {
    }

    private fun initViewData(data: BasePageInfoBean<PersonInfoBean>) {
    }

    override fun retry() {
        super.retry()
    }

    /*
    * 2 朋友圈
    * 3 微信好友
    * 4 QQ好友
    * 5 QQ空间
    * 6 微博
    * 8 复制链接
    * 24 Instagram
    * 25 短信
    * 26 Line
    * 27 Kakao
    * 28 Facebook
    * 其他类型交给 mOnDismissListener 处理
    * */
    private fun clickItem(type: Int) {
        // The defaults are written back into the fields, so a second share from the same instance
        // reuses them.
        if (titleText.isEmpty()) {
            titleText = getString(R.string.app_name)
        }
        if (contentText.isEmpty()) {
            contentText = getString(R.string.app_name)
        }
        if (htmlUrl.isEmpty()) {
            // Builds the default link by filling url_base_format with the share_html path, an
            // empty string, the stored user id and the invite code.
            htmlUrl = getString(
                R.string.url_base_format,
                getString(R.string.share_html),
                "",
                mContext.getSpUserId().toString(),
                mContext.getInviteCode()
            )
        }
        if (isFromVod()) {
            info?.let {
            }
        }

        // Each listed code maps to one SHARE_MEDIA platform through shareContent with the same
        // URL, title, content and image. Code 8 is the only listed case that copies instead of
        // sharing.
        when (type) {
            2 -> {
                mContext.shareContent(
                    SHARE_MEDIA.WEIXIN_CIRCLE, htmlUrl, titleText, contentText, imageUrl
                )
            }
            3 -> {
                mContext.shareContent(
                    SHARE_MEDIA.WEIXIN, htmlUrl, titleText, contentText, imageUrl
                )
            }
            4 -> {
                mContext.shareContent(
                    SHARE_MEDIA.QQ, htmlUrl, titleText, contentText, imageUrl
                )
            }
            5 -> {
                mContext.shareContent(
                    SHARE_MEDIA.QZONE, htmlUrl, titleText, contentText, imageUrl
                )
            }
            6 -> {
                mContext.shareContent(
                    SHARE_MEDIA.SINA, htmlUrl, titleText, contentText, imageUrl
                )
            }
            8 -> {
                // Puts htmlUrl on the clipboard and passes the "copied" string resource as the
                // message.
                AppUtil.copy(
                    mContext,
                    htmlUrl,
                    getString(R.string.yifuzhi_str)
                )
            }

            24 -> {
                mContext.shareContent(
                    SHARE_MEDIA.INSTAGRAM, htmlUrl, titleText, contentText, imageUrl
                )
            }

            25 -> {
                mContext.shareContent(
                    SHARE_MEDIA.SMS, htmlUrl, titleText, contentText, imageUrl
                )
            }

            26 -> {
                mContext.shareContent(
                    SHARE_MEDIA.LINE, htmlUrl, titleText, contentText, imageUrl
                )
            }

            27 -> {
                mContext.shareContent(
                    SHARE_MEDIA.KAKAO, htmlUrl, titleText, contentText, imageUrl
                )
            }

            28 -> {
                mContext.shareContent(
                    SHARE_MEDIA.FACEBOOK, htmlUrl, titleText, contentText, imageUrl
                )
            }
            else -> {
                // A local copy of the mutable property lets the null check smart-cast. For
                // example, type 7 with info set calls onConfirmClick(7, info).
                val info = info
                if (info != null) {
                    mOnDismissListener?.onConfirmClick(type, info)
                } else {
                    mOnDismissListener?.onConfirmClick(type)
                }
            }
        }
        // Runs after every branch, including the listener hand-off, so one tap always closes the
        // dialog.
        dismiss()
    }


    private fun initMainRecyclerAdapter(
        recyclerView: RecyclerView,
        list: ArrayList<ShareBean>
    ): BaseRecyclerAdapter<ShareBean> {
        // 4dp side and 12dp vertical padding. With clipToPadding false, items stay drawn while
        // they scroll through that padding.
        recyclerView.clipToPadding = false
        recyclerView.setPadding(
            AppUtil.dp2px(4f),
            AppUtil.dp2px(12f),
            AppUtil.dp2px(4f),
            AppUtil.dp2px(12f)
        )

        val mAdapter = object : BaseRecyclerAdapter<ShareBean>(
            R.layout.main_item_share_app,
            list
        ) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder !is MainViewHolder) return
                // Reads from the list passed in, which is the same instance as mList.
                val bean = list[position]

                holder.itemView.findViewById<ImageView>(R.id.image_share)
                    .setImageResource(bean.imgResource)
                holder.itemView.findViewById<TextViewApp>(R.id.text_share).text = bean.text
            }
        }
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {

            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // Drops taps that come too close together, so one item cannot start two shares.
                if (AppUtil.isFastClick()) return
                val bean = list[position]
                clickItem(bean.type)
            }
        })
        val gridLayoutManager = GridLayoutManager(mContext, spanCount)
        gridLayoutManager.orientation = GridLayoutManager.VERTICAL
        val itemAnimator = recyclerView.itemAnimator
        if (itemAnimator != null) {
            // A change duration of 0 turns off the cross-fade when an item is rebound.
            itemAnimator.changeDuration = 0
        }
        recyclerView.layoutManager = gridLayoutManager
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    private fun initMainFriendRecyclerAdapter(
        recyclerView: RecyclerView,
        list: ArrayList<PersonInfoBean>
    ): BaseRecyclerAdapter<PersonInfoBean> {
        recyclerView.clipToPadding = false
        recyclerView.setPadding(
            AppUtil.dp2px(4f),
            AppUtil.dp2px(12f),
            AppUtil.dp2px(4f),
            AppUtil.dp2px(12f)
        )
        // Despite its name, DP45 holds dp2px(10f). It is passed with each person's headIcon to
        // setImageURLRound.
        val DP45 = AppUtil.dp2px(10f)
        val mAdapter =
            object : BaseRecyclerAdapter<PersonInfoBean>(R.layout.main_item_share_app, list) {
                override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                    return MainViewHolder(view)
                }

                override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                    if (holder !is MainViewHolder) return
                    val bean = list[position]

                    val mImageView = holder.itemView.findViewById<ImageView>(R.id.image_share)

                    // Every row binds headIcon and nickname into the same image and text views the
                    // share grid uses, since both share main_item_share_app.
                    mImageView.setImageURLRound(bean.headIcon, DP45)

                    holder.itemView.findViewById<TextViewApp>(R.id.text_share).text =
                        bean.nickname
                }
            }
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {

            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) return
                val bean = list[position]
                // Reports code 1 with the chosen person. The grid targets in initListData use
                // codes 2 and 3, so code 1 here means a person was picked.
                mOnDismissListener?.onConfirmClick(1, bean)
            }
        })
        val linearLayoutManager = LinearLayoutManager(mContext)
        // One horizontal row of people, unlike the spanCount-column grid above.
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        val itemAnimator = recyclerView.itemAnimator
        if (itemAnimator != null) {
            itemAnimator.changeDuration = 0
        }
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = mAdapter
        return mAdapter
    }


}
