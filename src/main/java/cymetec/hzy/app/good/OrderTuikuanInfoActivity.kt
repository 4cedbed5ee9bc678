/*
 * Shows the refund detail of one order. It takes an order id from the launching Intent and,
 * optionally, an order object handed over as a sticky OrderInfoEvent. It fills a one-row goods
 * list from that object and fetches the order again from the server when the object carries a
 * non-zero refund id. Each fetched order replaces the row and rebinds the header's cancel button,
 * input limits and photo picker through initViewData. Cancelling the refund posts a
 * RefreshListEvent and closes the screen, and isRefreshData makes the screen skip its own event;
 * picked photos come back through onActivityResult.
 */
package cymetec.hzy.app.good

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cymetec.hzy.app.base.AppBaseActivity
import cymetec.hzy.app.R

import cn.luck.picture.lib.PictureSelector

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BaseRequestBody
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.PhotoListBean
import hzy.app.networklibrary.basbean.RefreshListEvent
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.WuliuInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.FormatTimeUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.TimerUtil
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.LayoutPhotoSelect
import hzy.app.networklibrary.view.TextViewApp

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 订单退款详情
 * */
class OrderTuikuanInfoActivity : AppBaseActivity() {

    /**
     * Order being shown. It is set from the sticky OrderInfoEvent and replaced by every successful
     * requestData response. While it is null, initView neither binds nor requests anything.
     */
    private var info: DataInfoBean? =null
    /**
     * Bound to mListInfo, and mAdapterWuliu to mListWuliu; the lists are changed in place and the
     * adapter is then notified.
     */
    private var mAdapterInfo:BaseRecyclerAdapter<DataInfoBean>? =null
    private var mAdapterWuliu:BaseRecyclerAdapter<WuliuInfoBean.DataBean>? =null
    /**
     * Read from the Intent extra "objectId". It stays 0 when the extra is missing, and that 0 is
     * still what orderInfo and cancelTuikuan receive.
     */
    private var objectId =0

    override fun getEmptyLayout(): View? {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun getLayoutId(): Int {
        return R.layout.good_activity_order_tuikuan_info
    }

    /**
     * Sticky subscriber for the OrderInfoEvent that newInstance posts before starting the
     * activity, so info can be filled even though the event was posted before this instance
     * existed. EventBus picks between the two eventInfo methods by the event's type.
     */
    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    fun eventInfo(event: OrderInfoEvent) {
        info = event.info
    }

    override fun onStart() {
        super.onStart()
        // Clears every sticky event, not only OrderInfoEvent, so a stale order is not delivered
        // again to a later subscriber.
        EventBusUtil.removeAllSticky()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate so objectId is already set for anything that super.onCreate
        // triggers.
        objectId =intent.getIntExtra("objectId",objectId)
        super.onCreate(savedInstanceState)
    }

    /**
     * Carries a DataInfoBean to this screen through EventBus instead of through the Intent.
     */
    class OrderInfoEvent{
        var info:DataInfoBean?=null
    }

    override fun onPause() {
        super.onPause()
    }

    override fun initView() {
        findViewById<LayoutHeader>(R.id.layout_header).setTitle(getString(R.string.shenqing_xiangqing_title))

        // Both adapters must exist before initViewData runs, because it notifies mAdapterInfo.
        mAdapterInfo = initMainInfoRecyclerAdapter(findViewById(R.id.recycler_view_info),mListInfo)
        mAdapterWuliu = initMainWuliuRecyclerAdapter(findViewById(R.id.recycler_view_wuliu),mListWuliu)

        info?.let { initViewData(it) }

        // Runs after the first bind, so the order that was passed in is shown while the fresh copy
        // loads.
        initData()



    }


    private val requestTuikuanTimeDelayDuration =1000L//计时器首次延迟
    private val requestTuikuanTimeDuration =1000L//计时器间隔
    /**
     * 604800 = 7 × 24 × 3600 seconds.
     */
    private var waitDuration =604800//待退款总时长（7天，秒）
    /**
     * Decremented once per tick and shown as milliseconds, e.g. 604799 after the first tick is
     * formatted from 604799000 ms.
     */
    private var totalTimeDuration =604800//剩余时间（秒）
    private var timerUtilTuikuanTime: TimerUtil? =null//计时器

    //退款申请超时计时器
    private fun initTimerTuikuanTime(){
        timerUtilTuikuanTime = TimerUtil(object : TimerUtil.TimerListener {
            override fun periodTime() {
                // At 0 or below the timer cancels itself and the tip switches to the timed-out
                // text; otherwise the remaining time is formatted again.
                totalTimeDuration--
                if (totalTimeDuration<=0){
                    cancelTimerTuikuanTime()
                    findViewById<TextViewApp>(R.id.tuikuan_time_tip_text).setText(getString(R.string.tuikuan_shenqing_yichaoshi))
                }else{
                    findViewById<TextViewApp>(R.id.tuikuan_time_tip_text)
                        .setText(getString(R.string.tuikuan_shengyu_time_format, FormatTimeUtil.formatTimeMsToHmsEn(totalTimeDuration*1000L)))
                }

            }
        })
    }
    //开启循环定时器
    private fun startTimerTuikuanTime(){
        //先清空计时器
        cancelTimerTuikuanTime()
        // Does nothing until initTimerTuikuanTime has created the timer, because of the safe call;
        // the cancel just before means a restart starts again from the first delay.
        timerUtilTuikuanTime?.startTimer(mContext,
            requestTuikuanTimeDelayDuration, requestTuikuanTimeDuration)
    }
    //清空循环定时器
    private fun cancelTimerTuikuanTime(){
        timerUtilTuikuanTime?.cancelTime()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown when the screen is destroyed.
        cancelTimerTuikuanTime()//退款计时器
    }

    private fun initData(){
        info?.let {
            // A refund id of 0 means no request: the screen keeps only the data passed in.
            if (Integer.parseInt(it.orderRefundInfo.id)!=0){
                showEmptyLoading()
                requestData()
            }
        }
    }

    /**
     * Reloads after a failure by showing the loading state again and repeating the same orderInfo
     * request.
     */
    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: RefreshListEvent) {//刷新数据
        // isRefreshData is false only right after this screen's own cancel request posts the
        // event. It is reset to true after every event, so only that one event is skipped.
        if (isRefreshData){
            requestData()
        }
        isRefreshData =true
    }

    private var isRefreshData =true
    private val mListInfo = ArrayList<DataInfoBean>()//存储数据
    private val mListWuliu = ArrayList<WuliuInfoBean.DataBean>()//存储物流数据
    private fun requestData(){//请求数据
        // Fetches the order by objectId. On success it replaces info and rebinds everything
        // through initViewData; a response without data leaves the screen as it was.
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().orderInfo(objectId), mContext, this,
            object : HttpObserver<DataInfoBean>(mContext) {
                override fun next(t: BaseResponse<DataInfoBean>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@OrderTuikuanInfoActivity, null)
                    t.data?.let { info = it; initViewData(it) }
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@OrderTuikuanInfoActivity, errorInfo, null)
                }
            })
    }

    /**
     * Parses a JSON string into WuliuInfoBean. It returns null for a null or empty string, and
     * also when Gson throws, after printing the stack trace.
     */
    private fun getWuliuInfo(infoStr:String?):WuliuInfoBean?{
        var mData:WuliuInfoBean? =null
        try {
            if (!infoStr.isNullOrEmpty()){
                val typeToken = object : TypeToken<WuliuInfoBean>() {}.type
                mData = Gson().fromJson(infoStr,typeToken)
            }
        }catch (error:Exception){
            error.printStackTrace()
        }
        return mData
    }

    private fun initViewData(info: DataInfoBean){//初始化数据
        // After a bind the info list always holds exactly this one order.
        mListInfo.clear()
        mListInfo.add(info)
        mAdapterInfo?.notifyDataSetChanged()
        //撤销申请
        findViewById<LayoutHeader>(R.id.layout_header).fabiaoText.also {
            it.text = "撤销申请"
            it.visibility = if (info.orderOperator.isCancelRefund) View.VISIBLE else View.GONE
        }.setOnClickListener {
            if (!AppUtil.isFastClick()) requestChexiaoTuikuan()
        }

        AppUtil.setLengthInputFilter(findViewById<EditTextApp>(R.id.wuliu_name_edit),12)//限制名称字数
        AppUtil.setLengthInputFilter(findViewById<EditTextApp>(R.id.wuliu_hao_edit),30)//限制号码长度

        // 188 is the same value that onActivityResult handles as the picture result. The width
        // passed is the display width minus two 12dp margins.
        findViewById<LayoutPhotoSelect>(R.id.layout_photo_select)
            .initData(mContext,8, 188,null,
                AppUtil.getDisplayW()- AppUtil.dp2px(12f)*2,4, R.drawable.avatar,
                null,false,true,true)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results and results without data are ignored.
        if (data!=null&&resultCode== Activity.RESULT_OK){
            when(requestCode){
                188 ->{//图片选择返回
                    // Each selected media path becomes a PhotoListBean, and the whole list is
                    // handed to the photo view in selection order.
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    val list = ArrayList<PhotoListBean>()
                    for (media in selectList) {
                        val pathPhoto =PhotoListBean()
                        pathPhoto.photoPath =media.path
                        list.add(pathPhoto)
                    }
                    findViewById<LayoutPhotoSelect>(R.id.layout_photo_select)
                        .setData(mContext,list)
                }
            }
        }
    }


    override fun onResume() {
        super.onResume()
    }

    /**
     * Builds the single-row goods adapter on mListInfo with a vertical LinearLayoutManager. Nested
     * scrolling is disabled, and a zero change duration makes notifyDataSetChanged redraw rows
     * without a change animation.
     */
    private fun initMainInfoRecyclerAdapter(recyclerView:RecyclerView, list:ArrayList<DataInfoBean>)
            :BaseRecyclerAdapter<DataInfoBean>{
        recyclerView.isNestedScrollingEnabled =false
        val imgWH =AppUtil.dp2px(8f)
        val maxWidth =AppUtil.dp2px(6f)
        val mAdp = object : BaseRecyclerAdapter<DataInfoBean>(R.layout.good_item_order_sure_good_list,
            list){

            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder !is MainViewHolder){
                    return
                }
                val mView = holder.itemView
                val info =list[position]
                //商家

                mView.findViewById<TextViewApp>(R.id.shop_name_text).text =("")
                //商品
                val photoListStr = AppUtil.getPhotoRealList(
                    info.goodsImg
                )
                // The first real photo is shown; when there is none, the default placeholder is
                // used.
                if (!photoListStr.isEmpty()){
                    mView.findViewById<ImageView>(R.id.good_img)
                        .setImageURLRound(photoListStr[0],imgWH)
                }else{
                    mView.findViewById<ImageView>(R.id.good_img)
                        .setImageURLRound(R.drawable.default_placeholder,imgWH)
                }
                mView.findViewById<TextViewApp>(R.id.name_text).text =(info.goodsName)
                mView.findViewById<TextViewApp>(R.id.guige_tip_text).text =("")
                //商品类型
                mView.findViewById<TextViewApp>(R.id.good_type_tip_text).text ="实物商品"
                //金额
                mView.findViewById<LinearLayout>(R.id.price_tip_layout).visibility =View.VISIBLE
                mView.findViewById<TextViewApp>(R.id.price_text_order_price).text =(
                    AppUtil.formatPriceWithRmb(info.goodsPrice)
                        )
                //优惠
                mView.findViewById<LinearLayout>(R.id.youhui_tip_layout).visibility =View.VISIBLE
                // The VIP discount is shown as a negative amount with a leading minus sign.
                mView.findViewById<TextViewApp>(R.id.price_text_order_youhui).text =("-"
                    + AppUtil.formatPriceWithRmb(info.vipDiscountsMoney)
                        )
                //优惠券
                mView.findViewById<LinearLayout>(R.id.youhuiquan_tip_layout).visibility =View.VISIBLE
                // The coupon picker is hidden because this screen only displays the coupon amount.
                mView.findViewById<TextViewApp>(R.id.price_text_order_youhuiquan_select).visibility =View.GONE
                mView.findViewById<TextViewApp>(R.id.price_text_order_youhuiquan).text =(
                        AppUtil.formatPriceWithRmb(info.couponsMoney)
                        )
                //实付款
                mView.findViewById<LinearLayout>(R.id.shifukuan_tip_layout).visibility =View.VISIBLE
                mView.findViewById<TextViewApp>(R.id.price_text_order_sfk).text =AppUtil.formatPriceWithRmb(info.actualPrice)
            }
        }
        mAdp.setOnItemClickListener(object :BaseRecyclerAdapter.OnItemClickListener{
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()){
                    return
                }
                val info =list[position]

            }
        })
        val layout = LinearLayoutManager(mContext)
        layout.orientation = LinearLayoutManager.VERTICAL
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = layout
        recyclerView.adapter = mAdp
        return mAdp
    }


    /**
     * Builds the logistics adapter on mListWuliu with the same recycler settings as the goods
     * adapter.
     */
    private fun initMainWuliuRecyclerAdapter(recyclerView:RecyclerView, list:ArrayList<WuliuInfoBean.DataBean>)
            :BaseRecyclerAdapter<WuliuInfoBean.DataBean>{
        recyclerView.isNestedScrollingEnabled =false
        val mAdp = object : BaseRecyclerAdapter<WuliuInfoBean.DataBean>(R.layout.good_item_wuliu_list,
            list){

            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder !is MainViewHolder){
                    return
                }
                val mView = holder.itemView
                val info =list[position]
                mView.findViewById<TextViewApp>(R.id.wuliu_info_text).text =(info.context)
                mView.findViewById<TextViewApp>(R.id.wuliu_time_text).text =(info.ftime)

                // The first entry is fully opaque and every later entry is drawn at half opacity.
                mView.findViewById<LinearLayout>(R.id.root_layout_wuliu).alpha = if (position==0){
                    1f
                }else{
                    0.5f
                }

            }
        }
        mAdp.setOnItemClickListener(object :BaseRecyclerAdapter.OnItemClickListener{
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()){
                    return
                }
                val info =list[position]

            }
        })
        val layout = LinearLayoutManager(mContext)
        layout.orientation = LinearLayoutManager.VERTICAL
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = layout
        recyclerView.adapter = mAdp
        return mAdp
    }

    /**
     * Shows a loading dialog and sends cancelTuikuan with objectId as a string. On success it
     * shows the server message, posts a RefreshListEvent and finishes; on error it passes the
     * message to errorInfoCommon.
     */
    private fun requestChexiaoTuikuan(){
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().cancelTuikuan(BaseRequestBody.OrderOperateBody().also { it.orderId = objectId.toString() }),
            mContext, this, object : HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@OrderTuikuanInfoActivity, null, 1)
                    mContext.showToast(t.msg)
                    // Its own event does not reload this screen, which closes.
                    isRefreshData = false
                    EventBusUtil.post(RefreshListEvent())
                    finish()
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@OrderTuikuanInfoActivity, errorInfo, null, 1)
                }
            })
    }

    private fun requestUpdateTuikuanWuliu(){}

    private fun requestWuliuInfo(info: DataInfoBean){}

    companion object{
        /**
         * Posts the order as a sticky event only when it is non-null, then starts the activity
         * with objectId. Without info the screen has nothing to bind and makes no request, since
         * initData also needs info.
         */
        fun newInstance(mContext: Context, objectId:Int, info: DataInfoBean?){
            if (info!=null){
                val infoEvent =OrderInfoEvent()
                infoEvent.info = info
                EventBusUtil.postSticky(infoEvent)
            }
            mContext.startActivity(Intent(mContext,
                OrderTuikuanInfoActivity::class.java).
                putExtra("objectId",objectId))
        }
    }

}
