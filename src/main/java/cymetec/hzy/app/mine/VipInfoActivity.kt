/*
 * Shows the membership purchase screen: the user's avatar, name and membership status, a
 * horizontal picker of membership packages, a three-item grid of perks and a perk text fetched
 * from the server. initView attaches both RecyclerViews to their backing lists, fills the perk
 * list locally, then requestData sends three separate requests (perk text, package list, user
 * info) whose callbacks update views as each response arrives. Pull-to-refresh, retry and a
 * PaySuccessEvent all rerun requestData. The chosen package is recorded only in the isSelectBase
 * flags of mList: loading selects the first package, the picker's centered item moves the flag and
 * the bottom price, and the confirm button submits an order for the flagged package before opening
 * the payment screen.
 */
package cymetec.hzy.app.mine

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cymetec.hzy.app.R
import cymetec.hzy.app.base.AppBaseActivity
import cymetec.hzy.app.common.XieyiActivity
import cymetec.hzy.app.good.OrderPayActivity
import cymetec.hzy.app.html.HtmlUtil
import cymetec.hzy.app.util.isNoLoginToLogin

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BaseRequestBody
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.basbean.PaySuccessEvent
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.layoutmanage.PickerLayoutManager

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VipInfoActivity : AppBaseActivity() {
    companion object {
        /**
         * Starts this screen only when isNoLoginToLogin() returns true; when it returns false,
         * nothing is launched from here.
         */
        fun newInstance(mContext: BaseActivity){
            if (mContext.isNoLoginToLogin()){
                val intent = Intent(mContext,VipInfoActivity::class.java)
                mContext.startActivity(intent)
            }
        }
    }

    /**
     * mList holds the packages from vipKindList and backs mAdapter. Its isSelectBase flags record
     * which package is chosen, and openPayDialog reads them when the user confirms.
     */
    private var mAdapter: BaseRecyclerAdapter<KindInfoBean>? = null
    private val mList: ArrayList<KindInfoBean> = ArrayList()
    /**
     * mListTequan is filled only by initTequanData and never by the network; mAdapterTequan
     * displays it.
     */
    private var mAdapterTequan: BaseRecyclerAdapter<KindInfoBean>? = null
    private val mListTequan: ArrayList<KindInfoBean> = ArrayList()

    override fun getEmptyLayout(): View {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    /**
     * Set from each package-list response; decides whether the bottom price shows studentPrice or
     * price, both on load and when the picker moves.
     */
    private var isStudent = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
    override fun onPause() {
        super.onPause()
    }

    /**
     * Both adapters are created over the shared lists before any data is loaded, so later list
     * changes only need notifyDataSetChanged on the stored adapters.
     */
    override fun initView() {
        findViewById<LayoutHeader>(R.id.layout_header).setTitle("开通会员")
        AppUtil.setFullScreenAndMarginImmersion(immersionBar(),getMContext(),findViewById<LayoutHeader>(R.id.layout_header),true,false)

        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        mAdapter = recyclerView.initMainRecyclerAdapter(mList)

        val recyclerViewTequan = findViewById<RecyclerView>(R.id.recycler_view_tequan)
        mAdapterTequan = recyclerViewTequan.initMainTequanRecyclerAdapter(mListTequan)

        val srl = findViewById<SmartRefreshLayout>(R.id.srl)
        // Refresh calls requestData directly, without showEmptyLoading, so the current content
        // stays visible while the three requests run.
        srl.setOnRefreshListener {
            requestData()
        }

        initTequanData()
        initData()
    }

    private fun initTequanData(){
        mListTequan.clear()

        // kings and arrays are paired by index and the loop runs over arrays.indices, so both
        // arrays must keep the same length. Three entries fill exactly one row of the three-column
        // grid.
        val kings = arrayOf(R.drawable.vip_discount,R.drawable.vip_logo,R.drawable.vip_free)
        val arrays = arrayOf("会员专属折扣","全站VIP标识","全场课程免费听")
        for (i in arrays.indices){
            val info = KindInfoBean()
            info.setDescription(arrays[i])
            info.setImgResources(kings[i])
            mListTequan.add(info)
        }
        mAdapterTequan?.notifyDataSetChanged()
    }

    /**
     * Used on first load and, like retry, shows the loading state before requesting.
     */
    private fun initData(){
        showEmptyLoading()
        requestData()
    }

    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    /**
     * After a PaySuccessEvent, delivered on the main thread, the status, packages and perk text
     * are all reloaded, so a new end date or renew label appears without leaving the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PaySuccessEvent) {
        requestData()
    }

    /**
     * The three calls are started back to back without waiting for one another, so their responses
     * can arrive in any order. Each callback touches only its own views. Only the user-info
     * callbacks pass srl without the trailing 1.
     */
    private fun requestData() {
        requestXieyi()
        requestVipList()
        val infoCall = BaseRequestUtil.getHttpApi().userInfo()
        BaseRequestUtil.requestApiEntity(infoCall,getMContext(),this,
            object : HttpObserver<PersonInfoBean>(getMContext()){
                override fun next(t: BaseResponse<PersonInfoBean>) {
                    BaseRequestUtil.nextInfoCommon(getMContext(),this@VipInfoActivity,findViewById<SmartRefreshLayout>(R.id.srl))
                    // A response with null data leaves the previously shown name, avatar and
                    // status unchanged.
                    t.data?.let {info->
                        initViewData(info)
                    }
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(getMContext(),this@VipInfoActivity,errorInfo,findViewById<SmartRefreshLayout>(R.id.srl))
                }
            }
        )
    }

    /**
     * Runs on every user-info response. For example, with isVip true it shows "有效期至：" followed by
     * vipEndTime, labels the button "立即续费" and shows the badge. With isVip false it shows
     * "VIP未开通", labels the button "立即开通" and hides the badge. The click listeners are set again on
     * each call; setOnClickListener replaces the earlier one, so handlers do not stack up.
     */
    private fun initViewData(info: PersonInfoBean) {
        findViewById<CircleImageView>(R.id.header_icon_img).setCircleImageUrl(info.headIcon)
        findViewById<TextViewApp>(R.id.name_text).text = info.nickname

        if (info.isVip){
            findViewById<TextViewApp>(R.id.vip_tip_text).text = "有效期至："+info.vipEndTime
            findViewById<TextViewApp>(R.id.confirm_text).text = "立即续费"
            findViewById<ImageView>(R.id.vip_tip_img).visibility = View.VISIBLE
        }else{
            findViewById<TextViewApp>(R.id.vip_tip_text).text = "VIP未开通"
            findViewById<TextViewApp>(R.id.confirm_text).text = "立即开通"
            findViewById<ImageView>(R.id.vip_tip_img).visibility = View.GONE
        }

        findViewById<TextViewApp>(R.id.vip_xieyi_text).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // isFastClick drops rapid repeat taps, so one double tap does not open the
                // agreement screen twice.
                if (AppUtil.isFastClick()){return}

                // Opens the agreement screen with argument 6, a different value from the 7 that
                // requestXieyi sends for the perk text.
                XieyiActivity.newInstance(getMContext(),6,"VIP会员服务协议")
            }
        })

        findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The same fast-click guard keeps a double tap from submitting two orders.
                if (AppUtil.isFastClick()){return}

                openPayDialog()
            }
        })
    }

    private fun requestVipList() {
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().vipKindList(),getMContext(),this,
            object : HttpObserver<KindInfoBean>(getMContext()){
                override fun next(t: BaseResponse<KindInfoBean>) {
                    BaseRequestUtil.nextInfoCommon(getMContext(),this@VipInfoActivity,findViewById<SmartRefreshLayout>(R.id.srl),1)
                    t.data?.let {kindInfo->
                        initVipListData(kindInfo)
                    }
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(getMContext(),this@VipInfoActivity,errorInfo,findViewById<SmartRefreshLayout>(R.id.srl),1)
                }
            }
        )
    }

    private fun requestXieyi() {
        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().getXieyi(7),getMContext(),this,
            object : HttpObserver<String>(getMContext()){
                override fun next(t: BaseResponse<String>) {
                    BaseRequestUtil.nextInfoCommon(getMContext(),this@VipInfoActivity,null,1)
                    val info = t.data
                    // Null or empty data clears the perk text; a null value becomes "".
                    if (info.isNullOrEmpty()) {
                        findViewById<TextViewApp>(R.id.tequan_content_text).text = info ?: ""
                    } else {
                        // HTML content is rendered with links opened in a web view
                        if (info.contains("<p>")) {
                            // Only content containing "<p>" goes through HtmlUtil; any other
                            // markup is shown as plain text.
                            findViewById<TextViewApp>(R.id.tequan_content_text).text = HtmlUtil.setTextLinkOpenByWebView(getMContext(), info, findViewById<TextViewApp>(R.id.tequan_content_text), false)
                        } else {
                            findViewById<TextViewApp>(R.id.tequan_content_text).text = info
                        }
                    }
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(getMContext(),this@VipInfoActivity,errorInfo,null,1)
                }
            }
        )
    }

    /**
     * Replaces the whole package list on every response. If the list is not empty, the first
     * package is flagged and drives the bottom price. For example, with isStudent true and a first
     * studentPrice of 98, the bottom shows the formatted 98 rather than price. An empty list
     * leaves the previous price texts in place.
     */
    private fun initVipListData(kindInfo: KindInfoBean) {
        mList.clear()
        mList.addAll(kindInfo.list)
        isStudent = kindInfo.isStudent

        if (mList.isNotEmpty()){
            val info = mList[0]
            info.isSelectBase = true
            findViewById<TextViewApp>(R.id.vip_price_bot).text = AppUtil.formatPriceWithRmb(if (isStudent) info.studentPrice else info.price)
            findViewById<TextViewApp>(R.id.day_price_tip_text).text = "低至"+AppUtil.formatPriceWithRmb(info.daysPrice)+"/天"
        }
        
        mAdapter?.notifyDataSetChanged()
    }

    private fun RecyclerView.initMainRecyclerAdapter(list: ArrayList<KindInfoBean>): BaseRecyclerAdapter<KindInfoBean> {
        setNestedScrollingEnabled(false)
        setClipToPadding(false)

        val tagNumber = getMContext().hashCode().toString()
        val adapter = object : BaseRecyclerAdapter<KindInfoBean>(R.layout.mine_item_vip_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {

                if (holder is MainViewHolder) {
                    holder.itemView.apply {
                        val info = list[position]

                        findViewById<TextViewApp>(R.id.time_text).text = info.name
                        findViewById<TextViewApp>(R.id.money_text).text = AppUtil.formatPriceWithRmb(info.price)
                        findViewById<TextViewApp>(R.id.money_text_xuesheng).text = "学生价 "+AppUtil.formatPriceWithRmb(info.studentPrice)

                        // The row's root layout takes its selected state from isSelectBase, so the
                        // highlight follows the flag each time the list is redrawn.
                        findViewById<LinearLayout>(R.id.vip_select_root_layout).isSelected = info.isSelectBase
                    }
                }
            }
        }.apply {
            setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
                override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {

                }
            })
        }

        val layoutManager = PickerLayoutManager(getMContext(), this, 0, false, 3, 0.82f, false)
        // The centered item becomes the selected package and drives the price shown below
        layoutManager.setOnSelectedViewListener(object : PickerLayoutManager.OnSelectedViewListener{
            // Fires for the item the picker settles on. Returning early when it is already flagged
            // skips a full redraw. Otherwise every flag is cleared before one is set, so at most
            // one package is chosen. For example, if the flag sits on 0 and the picker centers
            // position 2, the flag on 0 is cleared, position 2 is flagged, the prices update and
            // the list redraws with row 2 highlighted.
            override fun onSelectedView(selectedView: View?, position: Int) {
                val info = list[position]
                LogUtil.show("info.price:"+info.price+"  position:"+position+"  info.isSelectBase:"+info.isSelectBase,"PickerLayoutManager")
                if (info.isSelectBase) {return}
                list.forEach {it.isSelectBase = false }
                info.isSelectBase = true

                // Uses the same price rule as initVipListData; the two places need to stay
                // consistent.
                this@VipInfoActivity.findViewById<TextViewApp>(R.id.vip_price_bot).text = AppUtil.formatPriceWithRmb(if (isStudent) info.studentPrice else info.price)
                this@VipInfoActivity.findViewById<TextViewApp>(R.id.day_price_tip_text).text = "低至"+AppUtil.formatPriceWithRmb(info.daysPrice)+"/天"

                adapter.notifyDataSetChanged()
            }
        })
        
        // Change animations are set to zero duration, so the highlight moves without a fade when
        // rows are rebound.
        val anim = itemAnimator
        if (anim != null) {
            anim.changeDuration = 0
        }
        setLayoutManager(layoutManager)
        setAdapter(adapter)
        return adapter
    }

    private fun RecyclerView.initMainTequanRecyclerAdapter(list: ArrayList<KindInfoBean>): BaseRecyclerAdapter<KindInfoBean> {
        setNestedScrollingEnabled(false)
        // Adds 8dp above and below the perk grid.
        setPadding(0,AppUtil.dp2px(8f),0,AppUtil.dp2px(8f))

        val tagNumber = getMContext().hashCode().toString()
        val adapter = object : BaseRecyclerAdapter<KindInfoBean>(R.layout.mine_item_vip_tequan_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {

                if (holder is MainViewHolder) {
                    holder.itemView.apply {
                        val info = list[position]

                        // imgResources holds the drawable id set in initTequanData, not a
                        // downloaded address.
                        findViewById<CircleImageView>(R.id.tip_img_tequan).setCircleImageUrl(info.imgResources)
                        findViewById<TextViewApp>(R.id.title_text_tequan).text = info.description
                    }
                }
            }
        }

        // Three vertical columns, so the three perks share a single row.
        val layoutManager = GridLayoutManager(getMContext(), 3)
        layoutManager.orientation = RecyclerView.VERTICAL

        val anim = itemAnimator
        if (anim != null) {
            anim.changeDuration = 0
        }
        setLayoutManager(layoutManager)
        setAdapter(adapter)
        return adapter
    }

    /**
     * Submits the flagged package's id. If no package is flagged, for example when the list is
     * empty, vipId stays 0 and the order is still requested with goodsId "0". If several were
     * flagged the last would win, but the picker listener keeps at most one flag set.
     */
    private fun openPayDialog(){
        var vipId = 0
        mList.forEach {
            if (it.isSelectBase){
                vipId = it.id
            }
        }
        requestPayOrder(vipId)
    }

    private fun requestPayOrder(vipId: Int) {
        getMContext().showDialogLoading(true)
        
        val info = BaseRequestBody.TijiaoDingdanBody()
        info.goodsId = vipId.toString()
        info.orderType = "3"
        val call = BaseRequestUtil.getHttpApi().tijiaoDingdan(info)

        BaseRequestUtil.requestApiEntity(call,getMContext(),this,
            object : HttpObserver<DataInfoBean>(getMContext()){
                override fun next(t: BaseResponse<DataInfoBean>) {
                    BaseRequestUtil.nextInfoCommon(getMContext(),this@VipInfoActivity,null,1)
                    // Non-null data opens OrderPayActivity with the returned orderId, the value 1
                    // and the whole response object. Null data only shows the "支付失败" toast.
                    t.data?.let {info->
                        val orderId = info.orderId
                        OrderPayActivity.newInstance(getMContext(),orderId,1,info)
                    }?: run {
                        getMContext().showToast("支付失败")
                    }
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(getMContext(),this@VipInfoActivity,errorInfo,null,1)
                }
            }
        )
    }

    /**
     * Supplies the layout that the base activity inflates for this screen.
     */
    override fun getLayoutId() = R.layout.mine_activity_vip_info
}
