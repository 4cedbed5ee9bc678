/*
 * This screen is for inviting people: it shows an invite code with its share link, a reward
 * balance with a withdraw entry, an activity-description text, and a paged list of invited users
 * with the reward each one brought. initView wires the header, the refresh and load-more listeners
 * and two poster buttons, then initData calls requestData(true). requestData sends the
 * description, invite-info and balance requests and, unless it was called from onResume, the paged
 * list request, whose result goes through initViewData. The invite response fills url and
 * shareInfo, which openHaibaoDialog reads later. pageNum moves forward in initViewData, and
 * totalBalance decides whether the withdraw click goes through.
 */
package cymetec.hzy.app.mine

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cymetec.hzy.app.R
import cymetec.hzy.app.base.AppBaseActivity
import cymetec.hzy.app.common.XieyiActivity
import cymetec.hzy.app.html.HtmlUtil
import cymetec.hzy.app.qrcode.zxing.QRCodeUtil

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.UpdateUserInfoEvent
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.ShareInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.headerrecycler.LinearItemDecoration

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

class YaoqingHaoyouActivity : AppBaseActivity() {

    /**
     * Stays null until initView runs; the notify calls in initViewData use ?. so they do nothing
     * before that.
     */
    private var mAdapter: BaseRecyclerAdapter<PersonInfoBean>? = null
    /**
     * The adapter reads this same list instance, so initViewData changes it first and then sends
     * the matching notify call.
     */
    private val mList = ArrayList<PersonInfoBean>()

    override fun getLayoutId(): Int {

        return R.layout.mine_activity_yaoqinghaoyou
    }

    override fun getEmptyLayout(): View? {
        return findViewById(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onPause() {
        super.onPause()


    }



    override fun initView() {
        findViewById<LayoutHeader>(R.id.layout_header).setTitle("")


        // The header's right-hand text is hidden, but it still gets a label and a click that opens
        // XieyiActivity with type 9, the same value requestHuodongshuoming passes to getXieyi.
        findViewById<LayoutHeader>(R.id.layout_header).fabiaoText.visibility=View.GONE
        findViewById<LayoutHeader>(R.id.layout_header).fabiaoText.text="活动说明"
        findViewById<LayoutHeader>(R.id.layout_header).fabiaoText.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                if(AppUtil.isFastClick()){
                    return
                }


                XieyiActivity.newInstance(mContext,9,"活动说明")
            }
        })


        AppUtil.setFullScreenAndMarginImmersion(immersionBar(), mContext, findViewById<LayoutHeader>(R.id.layout_header), true, false)

        // The adapter is built before initData runs, so the first list response has an adapter to
        // notify.
        mAdapter = initMainRecyclerAdapter(findViewById(R.id.recycler_view), mList)


        //监听下拉刷新
        findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener(object:com.scwang.smartrefresh.layout.listener.OnRefreshListener{
            override fun onRefresh(refreshlayout: RefreshLayout) {
                // Pull-to-refresh restarts from page 1, because requestData resets pageNum when
                // isFirst is true.
                requestData(true)
            }
        })
        //监听上拉加载
        findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener(object:com.scwang.smartrefresh.layout.listener.OnLoadmoreListener{
            override fun onLoadmore(refreshlayout: RefreshLayout) {
                // Load-more passes false, so pageNum keeps the next-page value that initViewData
                // left.
                requestData(false)
            }
        })

        findViewById<TextViewApp>(R.id.fenxiang_pengyou_text).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                if(AppUtil.isFastClick()){
                    return
                }

                // Entry type 0 is passed to HaibaoTipDialogFragment from the share-to-friends
                // button; the poster button below passes 1.
                openHaibaoDialog( 0)

            }
        })


        findViewById<TextViewApp>(R.id.shengcheng_haibao_text).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                if(AppUtil.isFastClick()){
                    return
                }

                openHaibaoDialog( 1)
            }
        })

        initData()


    }

    /**
     * QR size in pixels, recomputed from 120dp on every dialog open.
     */
    private var width =0
    /**
     * Replaced on every openHaibaoDialog call and handed to the dialog fragment.
     */
    private var bitmapQR: Bitmap? = null


    /**
     * 打开海报弹窗
     */
    private fun openHaibaoDialog(entryType: Int) {
        width = AppUtil.dp2px(120f)
        // The QR bitmap for url is built on an io thread, then the dialog is shown on the main
        // thread. If requestYaoqingInfo has not stored a link yet, url is still its initial empty
        // value. An exception thrown inside create reaches the error action, which shows a toast.
        Observable.create(object : Observable.OnSubscribe<Boolean> {
            override fun call(subscriber: Subscriber<in Boolean>) {
                bitmapQR =
                    QRCodeUtil.createQRCodeBitmap(url, width)
                subscriber.onNext(true)
                subscriber.onCompleted()
            }
        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object : Action1<Boolean?> {
                override fun call(b: Boolean?) {
                    val fragment = HaibaoTipDialogFragment.newInstance(
                        entryType,
                        shareInfo,
                        bitmapQR
                    )
                    fragment.show(mContext.supportFragmentManager, HaibaoTipDialogFragment::class.java.name)
                }
            },
                object : Action1<Throwable?> {
                    override fun call(t: Throwable?) {
                        mContext.showToast("海报生成错误")
                    }
                })
    }


    /**
     * Null until requestYaoqingInfo gets non-null data; the dialog receives whatever is stored at
     * click time.
     */
    var shareInfo: ShareInfoBean? = null


    /**
     * Written by requestYue and read when the withdraw text is clicked, so the latest balance
     * decides the check.
     */
    var totalBalance =0.0

    /**
     * 是否是第一次进入  第一次进入 onResume不刷新数据
     */
    private var isFirstResume: Boolean = true

    /**
     * initData has already loaded everything, so the first resume is skipped. Later resumes call
     * requestData(false, true), which refreshes the description, invite info and balance but
     * leaves the list and pageNum alone.
     */
    override fun onResume() {
        super.onResume()

        /**
         * 第一次进入不刷新数据
         */
        if(!isFirstResume){
            requestData(false,true)
        }


        // Cleared only after the check, so exactly one resume is skipped.
        isFirstResume = false
    }

    private fun initData() {
        showEmptyLoading()
        requestData(true)


    }

    /**
     * Does the same as initData: shows the loading state again and reloads from page 1.
     */
    override fun retry() {
        showEmptyLoading()
        requestData(true)
    }


    /**
     * Share link used for the QR code; a null shareUrl in the response is stored as an empty
     * string.
     */
    private var url:String=""




    /**
     * 邀请网址
     */
    private fun requestYaoqingInfo() {
        // On non-null data, it saves shareInfo and url and shows the invite code, whose click
        // copies the code. Each response attaches a new listener in place of the old one. Errors
        // are ignored, so earlier values stay.
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().getfenxiangUrl(
            1
        , null), mContext, this@YaoqingHaoyouActivity, object : HttpObserver<ShareInfoBean>(mContext) {
            override fun next(t: BaseResponse<ShareInfoBean>) {
                val t1 = t.data

                if(t1!=null) {
                    this@YaoqingHaoyouActivity.shareInfo = t1
                    url=t1.shareUrl?:""
                    findViewById<TextViewApp>(R.id.yaoqingma_tip_text).text=t1.recode
                    findViewById<TextViewApp>(R.id.yaoqingma_tip_text).setOnClickListener(object:View.OnClickListener{
                        override fun onClick(v: View?) {
                            if(AppUtil.isFastClick()){
                                return
                            }


                            AppUtil.copy(mContext,t1.recode,"邀请码已复制")
                        }
                    })
                }
            }

            override fun error(errorInfo: String) {
            }


        })
    }



    /**
     * 活动说明
     */
    private fun requestHuodongshuoming() {
        // Text that contains "<p>" is treated as HTML and rendered through HtmlUtil; other text is
        // set as is, and null becomes "". For example, "<p>rules</p>" takes the HTML path and
        // "rules" is shown plainly. The common handlers get null instead of the refresh layout.
        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().getXieyi(
            9
        ), mContext, this@YaoqingHaoyouActivity, object : HttpObserver<String>(mContext) {
            override fun next(t: BaseResponse<String>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@YaoqingHaoyouActivity, null)

                val t1 = t.data

                if(!t1.isNullOrEmpty()&&t1.contains("<p>")) {
                    findViewById<TextViewApp>(R.id.huodongshuoming_text).text=HtmlUtil.setTextLinkOpenByWebView(mContext,t1,findViewById<TextViewApp>(R.id.huodongshuoming_text),false)

                }else{
                    findViewById<TextViewApp>(R.id.huodongshuoming_text).text= t1?:""
                }

            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@YaoqingHaoyouActivity, errorInfo, null)

            }


        })
    }



    /**
     * 获取余额
     */
    private fun requestYue(
    ) {
        // sumRewardMoney is shown formatted with "元" appended. The withdraw click opens
        // TixianActivity only when totalBalance is above zero; zero or a negative value shows a
        // toast instead.
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().getJiangliJineInfo(
        ), mContext, this@YaoqingHaoyouActivity, object : HttpObserver<PersonInfoBean>(mContext) {
            override fun next(t: BaseResponse<PersonInfoBean>) {

                val t1 = t.data

                if(t1!=null) {
                    totalBalance = t1.sumRewardMoney

                    findViewById<TextViewApp>(R.id.yue_tip_text).text= AppUtil.formatPrice(totalBalance)+"元"

                    findViewById<TextViewApp>(R.id.tixian_tip_text).setOnClickListener(object:View.OnClickListener{
                        override fun onClick(v: View?) {
                            if(AppUtil.isFastClick()){
                                return
                            }

                            if(totalBalance<=0){
                                mContext.showToast("暂无金额可提现")
                                return
                            }

                            TixianActivity.newInstance(mContext,TixianActivity.ENTRY_TYPE_YUE)
                        }
                    })

                }
            }

            override fun error(errorInfo: String) {
            }
        })
    }





    /**
     * Runs on the main thread through EventBus; an UpdateUserInfoEvent reloads everything from
     * page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: UpdateUserInfoEvent) {
        requestData(true)
    }



    /**
     * The description, invite and balance requests are sent on every call, whatever the flags. The
     * list request is skipped only when isFromResume is true. pageSize defaults to 10, and the
     * list handlers receive the refresh layout.
     */
    private fun requestData(isFirst: Boolean, isFromResume: Boolean=false,pageSize:Int = 10) {
        if (isFirst) {
            pageNum = 1
        }

        requestHuodongshuoming()
        requestYaoqingInfo()

        requestYue()


        if (!isFromResume) {
            BaseRequestUtil.requestApiList(BaseRequestUtil.getHttpApi().yaoqingList(
                pageNum,pageSize
            ), mContext, this@YaoqingHaoyouActivity, object : HttpObserver<List<PersonInfoBean>>(mContext) {
                override fun next(t: BaseResponse<List<PersonInfoBean>>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@YaoqingHaoyouActivity, findViewById(R.id.srl))

                    val t1 = t.data

                    // Null data changes neither mList nor pageNum.
                    if (t1 != null) {

                        initViewData(t.total,t1 )
                    }
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@YaoqingHaoyouActivity, errorInfo, findViewById(R.id.srl))
                }
            })
        }


    }

    /**
     * isFirst is taken from pageNum before the increment. A refresh that set pageNum to 1 clears
     * the list, calls notifyDataSetChanged and leaves pageNum at 2. A later load-more on a list of
     * 10 appends at start 10 and calls notifyItemRangeInserted(10, n).
     */
    private fun initViewData( total:Int,t1: List<PersonInfoBean>) {
        /**
         * 是否是第一次加载
         */
        val isFirst = pageNum <= 1

        pageNum++

        if (isFirst) {
            mList.clear()
        }
        val start = mList.size
        mList.addAll(t1)
        if (isFirst) {
            mAdapter?.notifyDataSetChanged()
        } else {
            mAdapter?.notifyItemRangeInserted(start, t1.size)
        }

        // The "no invites" hint is shown only when the merged list is empty.
        if(mList.isEmpty()){
            findViewById<TextViewApp>(R.id.zanwu_yaoqing_tip_text).visibility=View.VISIBLE
        }else{
            findViewById<TextViewApp>(R.id.zanwu_yaoqing_tip_text).visibility=View.GONE
        }


        // Paging stops when the list is empty, when it has reached total, or when the page came
        // back empty. With total 23 and pages of 10, 10 and 3, the list holds 23 after the third
        // page, and load-more is turned off.
        isLastPage=mList.isEmpty()||mList.size>=total||t1.isEmpty()

        findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!this@YaoqingHaoyouActivity.isLastPage)


    }






    /**
     * Sets up the RecyclerView with a vertical LinearLayoutManager, divider lines and the item
     * binding, and returns the adapter it builds from the shared list.
     */
    private fun initMainRecyclerAdapter(
        recyclerView: RecyclerView,
        list: ArrayList<PersonInfoBean>
    ): BaseRecyclerAdapter<PersonInfoBean> {
        // Turning off clipToPadding lets items draw into the padding; nested scrolling is turned
        // off as well.
        recyclerView.clipToPadding = false
        recyclerView.isNestedScrollingEnabled = false



        val adapter = object : BaseRecyclerAdapter<PersonInfoBean>(R.layout.mine_item_yaoqing_person_list, list) {

            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                // getViewHolder always creates a MainViewHolder, so this check guards only against
                // other holder types.
                if (holder !is MainViewHolder) {
                    return
                }
                holder.itemView.apply {
                    val t = list[position]

                    // An empty or null avatar falls back to the bundled default drawable.
                    if(t.receiveUserAvatar.isNullOrEmpty()){
                        findViewById<CircleImageView>(R.id.header_icon_img).setCircleImageUrl(R.drawable.morentouxiang_update)
                    }else{
                        findViewById<CircleImageView>(R.id.header_icon_img).setCircleImageUrl(t.receiveUserAvatar)
                    }


                    findViewById<TextViewApp>(R.id.name_text).text=t.receiveUserNickname

                    findViewById<TextViewApp>(R.id.phone_text).text=t.receiveUserPhone

                    // The reward is shown with a leading "+" after AppUtil.formatPrice.
                    findViewById<TextViewApp>(R.id.tip_add_text).text="+"+AppUtil.formatPrice(t.rewardsMoney)


                }
            }

        }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if(AppUtil.isFastClick()){
                    return
                }

                val t = list[position]



            }
        })
        val manager = LinearLayoutManager(mContext)
        manager.orientation = LinearLayoutManager.VERTICAL

        // Divider lines with left and right padding, and no line after the last item.
        recyclerView.addItemDecoration(
            LinearItemDecoration.Builder(mContext)
                .setSpan(R.dimen.dp_05)
                .setLeftPadding(R.dimen.dp_12)
                .setRightPadding(R.dimen.dp_12)
                .setShowLastLine(false)
                .setColorResource(R.color.gray_e1)
                .build()
        )


        // A zero change duration turns off the change animation when an item is updated.
        recyclerView.itemAnimator?.changeDuration = 0

        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter

        return adapter
    }

    companion object {
        /**
         * Starts the screen with a plain Intent that has no extras; everything the screen shows
         * comes from its own requests.
         */
        fun newInstance(mContext: Context) {
            val intent = Intent(mContext, YaoqingHaoyouActivity::class.java)
            mContext.startActivity(intent)
        }
    }








}
