/*
 * Screen for posting an evaluation of an order. It offers a text box capped at 300 characters with
 * a live counter, a star rating that starts at 5, and a photo picker. Callers use newInstance,
 * which posts the order as a sticky OrderInfoEvent before starting the activity; the sticky
 * subscriber stores it in info. initView fills the order row and wires the confirm button only if
 * info is set by then. Confirm checks the input and asks LayoutPhotoSelect to upload, and a
 * matching PhotoSelectEvent then closes the screen.
 */
package cymetec.hzy.app.good

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cymetec.hzy.app.R
import cymetec.hzy.app.base.AppBaseActivity
import cymetec.hzy.app.star.Star

import cn.luck.picture.lib.PictureSelector
import cn.luck.picture.lib.entity.LocalMedia

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.PhotoListBean
import hzy.app.networklibrary.basbean.PhotoSelectEvent
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.MinganciUtil
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.LayoutPhotoSelect
import hzy.app.networklibrary.view.TextViewApp

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OrderPingjiaActivity : AppBaseActivity() {

    /**
     * Backing list for the order row adapter; initViewData replaces its contents with the single
     * order.
     */
    private val mListInfo = arrayListOf<DataInfoBean>()
    private var mAdapterInfo: BaseRecyclerAdapter<DataInfoBean>? = null

    /**
     * Order handed over by the sticky event; stays null when newInstance was called without one.
     */
    private var info: DataInfoBean? = null

    /**
     * Taken from the "objectId" extra, and stays 0 when the extra is missing.
     */
    private var objectId = 0

    override fun getEmptyLayout(): View {
        return findViewById(R.id.root_layout)
    }

    override fun getLayoutId(): Int {
        return R.layout.good_activity_order_pingjia
    }

    /**
     * Sticky, so the event that newInstance posts before the activity exists is still delivered
     * once this instance subscribes.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun eventInfo(event: OrderInfoEvent) {
        info = event.info
    }

    override fun onStart() {
        super.onStart()
        // Clears every sticky event on the bus, not only OrderInfoEvent, so the same order is not
        // delivered again on a later subscription.
        EventBusUtil.removeAllSticky()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate so objectId is already set when the base class's creation
        // steps run.
        objectId = intent.getIntExtra("objectId", objectId)
        super.onCreate(savedInstanceState)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun initView() {

        val titleHeader = findViewById<LayoutHeader>(R.id.layout_header)
        titleHeader.setTitle(getString(R.string.fabu_pingjia_str))

        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view_info)
        mAdapterInfo = initMainInfoRecyclerAdapter(recyclerView, mListInfo)

        // The input filter caps the text at 300 characters, which is also the denominator shown in
        // the counter.
        AppUtil.setLengthInputFilter(findViewById<EditTextApp>(R.id.content_edit), 300)
        findViewById<TextViewApp>(R.id.num_tip_text).setText("0/300")
        val myText = findViewById<EditTextApp>(R.id.content_edit)
        myText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Recomputes the counter from the full text on each change: after typing 12 characters
            // it shows 12/300, and the filter keeps it at or below 300/300.
            override fun afterTextChanged(s: Editable?) {
                findViewById<TextViewApp>(R.id.num_tip_text).setText(findViewById<EditTextApp>(R.id.content_edit).text.toString().length.toString()+"/300")
            }
        })

        // Rating starts at 5; the listener only logs changes, and confirm reads the current mark
        // straight from the view.
        findViewById<Star>(R.id.star).mark = 5f
        findViewById<Star>(R.id.star).setStarChangeListener(object : Star.OnStarChangeListener {
            override fun onStarChange(mark: Float?) {
                LogUtil.show("==mark:" + mark, "Star")
            }

        })

        // Depends on the sticky event having arrived before this point; without it no order row,
        // photo picker setup or confirm handler is installed.
        if (info != null) {
            initViewData(info!!)
        }

        initData()
    }

    private fun initViewData(info: DataInfoBean) {
        // Clearing first keeps exactly one row however often this runs.
        mListInfo.clear()
        mListInfo.add(info)
        mAdapterInfo?.notifyDataSetChanged()

        val layoutPhotoSelect = findViewById<LayoutPhotoSelect>(R.id.layout_photo_select)

        // 188 is the request code later matched in onActivityResult and in the PhotoSelectEvent
        // handler; the width passed is the display width less 12dp on each side.
        findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).initData(mContext,
            4,
            188,
            null,
            AppUtil.getDisplayW() - AppUtil.dp2px(12f) * 2,
            4,
            R.drawable.avatar)





        //确定
        findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener {
            // Ignores the tap when AppUtil.isFastClick reports a rapid repeat.
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }

            val content = findViewById<EditTextApp>(R.id.content_edit).text.toString()

            // An evaluation needs text or at least one real image, and the tip shows only when
            // both are missing; whitespace-only text counts as content because isEmpty is used.
            if (content.isEmpty() && findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).getCurrentRealImgListSize() <= 0) {
                mContext.showToast(getString(R.string.pingjia_neirong_shuru_tip_str))
                return@setOnClickListener
            }

            // Only the text goes to MinganciUtil; a hit shows a toast and nothing is uploaded.
            if (MinganciUtil.isContainMinganci(mContext, content)) {
                mContext.showToast(getString(R.string.publish_weijin_neirong_tip))
                return@setOnClickListener
            }

            LogUtil.show("==star.mark:" + findViewById<Star>(R.id.star).mark, "Star")

            // Does not close the screen itself; closing happens only when a matching
            // PhotoSelectEvent arrives.
            layoutPhotoSelect.requestUploadPhoto(mContext)


        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PhotoSelectEvent) {
        // Filters on this instance's hashCode string and request code 188, so photo events meant
        // for other screens or other requests are ignored.
        if (event.eventType == this.hashCode().toString() && event.requestCode == 188) {
            requestUpdateData()
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or a missing result leaves the photo layout unchanged.
        if (data != null && resultCode == Activity.RESULT_OK) {
            if (requestCode == 188) {
                val singleList: List<LocalMedia> = PictureSelector.obtainMultipleResult(data)
                val photoList = arrayListOf<PhotoListBean>()
                // Only each media item's path is carried into PhotoListBean.
                for (mPic in singleList) {
                    val bean = PhotoListBean()
                    bean.photoPath = mPic.path
                    photoList.add(bean)
                }
                val layoutPhotoSelect = findViewById<LayoutPhotoSelect>(R.id.layout_photo_select)
                layoutPhotoSelect.setData(mContext, photoList)
            }
        }
    }

    /**
     * Reached only from the matching PhotoSelectEvent, so the screen closes after the photo step
     * reports back.
     */
    private fun requestUpdateData() {
        finish()
    }

    override fun onResume() {
        super.onResume()

    }

    private fun initMainInfoRecyclerAdapter(
        recyclerView: RecyclerView,
        list: ArrayList<DataInfoBean>,
    ): BaseRecyclerAdapter<DataInfoBean> {
        // The list does not scroll on its own, leaving scrolling to the enclosing layout.
        recyclerView.isNestedScrollingEnabled = false

        // Corner radius for the product image, converted from 8dp to pixels.
        val imgR = AppUtil.dp2px(8f)
        val padding6 = AppUtil.dp2px(6f)

        val adapter = object :
            BaseRecyclerAdapter<DataInfoBean>(R.layout.good_item_order_sure_good_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val itemView = holder.itemView
                    val bean = list.get(position)

                    itemView.findViewById<TextViewApp>(R.id.shop_name_text).setText("")


                    val videoUrl = "http://vod.example/sample/cover.jpg"
                    val photoList = AppUtil.getPhotoRealList(videoUrl)
                    // Falls back to the placeholder drawable when no photo is parsed from the URL
                    // string.
                    if (photoList.isNotEmpty()) {
                        itemView.findViewById<ImageView>(R.id.good_img).setImageURLRound(photoList[0], imgR)
                    } else {
                        itemView.findViewById<ImageView>(R.id.good_img).setImageURLRound(R.drawable.default_placeholder, imgR)
                    }
                    itemView.findViewById<TextViewApp>(R.id.name_text).setText("2022国企招聘考试通用资料大礼包")

                    itemView.findViewById<TextViewApp>(R.id.guige_tip_text).setText("")
                    itemView.findViewById<TextViewApp>(R.id.good_type_tip_text).text="实物商品"

                    //商品总价
                    itemView.findViewById<LinearLayout>(R.id.price_tip_layout).visibility=View.VISIBLE
                    // The price rows read together: 220.00 total minus the 20.00 discount minus
                    // the 0.00 coupon gives 200.00 paid.
                    itemView.findViewById<TextViewApp>(R.id.price_text_order_price).setText(AppUtil.formatPriceWithRmb(220.00))

                    //优惠
                    itemView.findViewById<LinearLayout>(R.id.youhui_tip_layout).visibility=View.VISIBLE
                    // The discount is shown with a minus sign in front of the formatted amount.
                    itemView.findViewById<TextViewApp>(R.id.price_text_order_youhui).setText("-" + AppUtil.formatPriceWithRmb(20.00))

                    //优惠券
                    itemView.findViewById<LinearLayout>(R.id.youhuiquan_tip_layout).visibility=View.VISIBLE
                    // The coupon selector is hidden, so the coupon row only displays an amount.
                    itemView.findViewById<TextViewApp>(R.id.price_text_order_youhuiquan_select).visibility=View.GONE
                    itemView.findViewById<TextViewApp>(R.id.price_text_order_youhuiquan).setText(AppUtil.formatPriceWithRmb(0.00))

                    //实付款
                    itemView.findViewById<LinearLayout>(R.id.shifukuan_tip_layout).visibility=View.VISIBLE
                    itemView.findViewById<TextViewApp>(R.id.price_text_order_sfk).setText(AppUtil.formatPriceWithRmb(200.00))

                }
            }
        }

        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) {
                    return
                }
                val bean = list.get(position)

            }
        })

        val linearLayoutManager = LinearLayoutManager(mContext)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        // A change duration of 0 removes the change animation, so notifyDataSetChanged in
        // initViewData redraws the row without a fade.
        if (recyclerView.itemAnimator != null) {
            recyclerView.itemAnimator!!.changeDuration = 0
        }
        recyclerView.layoutManager = linearLayoutManager

        recyclerView.adapter = adapter
        return adapter
    }


    private fun initData() {

    }


    private fun requestData() {

    }


    /**
     * Carries the order from newInstance to the sticky subscriber.
     */
    class OrderInfoEvent {
        var info: DataInfoBean? = null
    }

    companion object {
        /**
         * Posts the order as sticky before startActivity so it is waiting when the new activity
         * subscribes; a null info posts nothing, and the activity opens without an order.
         */
        fun newInstance(mContext: Context, objectId: Int, info: DataInfoBean?) {
            if (info != null) {
                val event = OrderInfoEvent()
                event.info = info
                EventBusUtil.postSticky(event)
            }
            mContext.startActivity(Intent(mContext, OrderPingjiaActivity::class.java).putExtra("objectId", objectId))
        }
    }
}
