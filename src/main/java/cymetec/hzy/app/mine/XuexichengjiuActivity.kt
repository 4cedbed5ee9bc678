/*
 * Shows the signed-in user's avatar, nickname, total hours, VIP badge and a three-column grid of
 * medal levels, and builds a shareable QR poster. initView sets up the header, the grid adapter
 * and the share button, then initData shows loading and calls requestData. requestData starts the
 * share-info request and then the xuexiChengjiu request. The first fills url and shareInfo, and
 * the second fills userInfo and the grid. openHaibaoDialog reads all three at tap time, so a tap
 * before the responses arrive passes an empty url and null beans to the dialog.
 */
package cymetec.hzy.app.mine

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cymetec.hzy.app.R
import cymetec.hzy.app.base.AppBaseActivity
import cymetec.hzy.app.qrcode.zxing.QRCodeUtil

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.ShareInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.view.TextViewApp

import kotlinx.android.synthetic.main.mine_activity_xuexichengjiu.*

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class XuexichengjiuActivity : AppBaseActivity() {
    /**
     * Text that the QR code encodes. It stays empty until share info arrives, and a null shareUrl
     * is also stored as empty.
     */
    private var url: String = ""
    /**
     * Rebuilt on every share tap, and only then handed to the dialog.
     */
    private var bitmapQR: Bitmap? = null
    /**
     * QR side length in pixels, reset to 120dp converted to pixels on every share tap.
     */
    private var width: Int = 0
    private var shareInfo: ShareInfoBean? = null
    private var userInfo: PersonInfoBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun initView() {
        layout_header.setTitle("")
        AppUtil.setFullScreenAndMarginImmersion(
            immersionBar(),
            mContext, layout_header, true, false
        )
        // The adapter must exist before initData runs so that the response's notifyDataSetChanged
        // reaches it. mList is already filled in at construction, so passing it here is fine.
        mAdapter = initMainRecyclerAdapter(recycler_view, mList)
        layout_header.moreImg.setImageResource(R.drawable.share_medal_1)
        layout_header.moreImg.visibility = View.VISIBLE
        layout_header.moreImg.setOnClickListener {
            // Repeated taps inside the fast-click window are dropped, so two dialogs cannot stack.
            if (AppUtil.isFastClick())
                return@setOnClickListener
            openHaibaoDialog(0)
        }
        initData()
    }

    private fun openHaibaoDialog(entryType: Int) {
        width = AppUtil.dp2px(120f)
        // The QR bitmap is built off the main thread, then the poster dialog is shown
        Observable.create<Boolean> {
            // Encodes url as it stands at this moment, so a tap after the share response picks up
            // the new link.
            bitmapQR = QRCodeUtil.createQRCodeBitmap(url, this@XuexichengjiuActivity.width)
            it.onNext(true)
            it.onCompleted()
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // observeOn puts this lambda on the main thread, which showing a dialog fragment
                // needs.
                var dialog = XuexiHaibaoTipDialogFragment.newInstance(
                    entryType,
                    userInfo,
                    shareInfo,
                    bitmapQR
                )
                dialog.show(
                    this@XuexichengjiuActivity.getMContext().supportFragmentManager,
                    XuexiHaibaoTipDialogFragment::class.java.name
                )
            }, {
                // Reached when QR creation throws on the io thread. The dialog is then not shown.
                this@XuexichengjiuActivity.getMContext().showToast("海报生成错误")
            })
    }

    override fun onResume() {
        super.onResume()
    }

    override fun getLayoutId() = R.layout.mine_activity_xuexichengjiu
    private fun initData() {
        showEmptyLoading()
        requestData(true)
    }

    override fun getEmptyLayout() = root_layout

    override fun retry() {
        // Takes the same path as initData, so a retry also refetches the share info.
        showEmptyLoading()
        requestData(true)
    }

    private var mAdapter: BaseRecyclerAdapter<PersonInfoBean>? = null
    private val mList = ArrayList<PersonInfoBean>()

    private fun requestYaoqingInfo() {
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.getHttpApi().getfenxiangUrl(1, null),
            getMContext(),
            this,
            object : HttpObserver<ShareInfoBean>(getMContext()) {
                override fun next(t: BaseResponse<ShareInfoBean>) {
                    // Fields change only on non-null data, so an earlier value survives a later
                    // response that has no data.
                    val data = t.data
                    if (data != null) {
                        this@XuexichengjiuActivity.shareInfo = data
                        this@XuexichengjiuActivity.url = data.shareUrl ?: ""
                    }
                }

                // A failed share request leaves url and shareInfo as they were, and the screen's
                // loading state is not touched.
                override fun error(errorInfo: String) {
                }
            })
    }

    private fun requestData(isFirst: Boolean, pageSize: Int = 10) {
        if (isFirst)
            // pageNum is inherited. Here it is only reset on a first load.
            pageNum = 1
        //个人邀请和二维码信息
        requestYaoqingInfo()
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.getHttpApi().xuexiChengjiu(),
            getMContext(),
            this,
            object : HttpObserver<PersonInfoBean>(getMContext()) {
                override fun next(t: BaseResponse<PersonInfoBean>) {
                    // Runs the shared success handling before the views are filled.
                    BaseRequestUtil.nextInfoCommon(getMContext(), this@XuexichengjiuActivity, null)
                    val data = t.data
                    if (data != null) {
                        this@XuexichengjiuActivity.initViewData(data)
                    }
                }

                override fun error(errorInfo: String) {
                    // Errors from the main request go through the shared handler, which receives
                    // this activity.
                    BaseRequestUtil.errorInfoCommon(
                        getMContext(),
                        this@XuexichengjiuActivity,
                        errorInfo,
                        null
                    )
                }
            })
    }

    private fun initViewData(info: PersonInfoBean) {
        // Stored for the share dialog, which passes it to XuexiHaibaoTipDialogFragment.
        userInfo = info
        header_icon_img.setCircleImageUrl(info.headIcon)
        name_text.text = info.getNickname()
        xuexi_shichang_text.text = "已学习 ${AppUtil.formatPrice(info.getSumHours())}小时"
        // The badge is hidden unless isVip is true.
        vip_tip_img.visibility = if (!info.isVip) View.GONE else View.VISIBLE
        // Cleared first so that a retry replaces the grid instead of appending to it.
        mList.clear()
        info.medalConfigDtoList.forEach {
            // Levels 1 to 5 map to xxdj_1 to xxdj_5. For example, level 3 gets xxdj_3. Any other
            // level keeps whatever imgResource it already had.
            when (it.level) {
                1 -> {
                    it.imgResource = R.drawable.xxdj_1
                }
                2 -> {
                    it.imgResource = R.drawable.xxdj_2
                }
                3 -> {
                    it.imgResource = R.drawable.xxdj_3
                }
                4 -> {
                    it.imgResource = R.drawable.xxdj_4
                }
                5 -> {
                    it.imgResource = R.drawable.xxdj_5
                }
            }
        }
        // mList holds the same bean objects that were just tagged with drawables.
        mList.addAll(info.medalConfigDtoList)
        mAdapter?.notifyDataSetChanged()
    }

    /**
     * The adapter holds the list it is given, so clearing and refilling mList plus a notify
     * refreshes the grid without a new adapter.
     */
    private fun initMainRecyclerAdapter(
        recyclerView: RecyclerView,
        list: ArrayList<PersonInfoBean>
    ): BaseRecyclerAdapter<PersonInfoBean> {
        // Lets items draw into the RecyclerView's padding while scrolling.
        recyclerView.clipToPadding = false
        val adapter =
            object : BaseRecyclerAdapter<PersonInfoBean>(
                R.layout.mine_item_xuexi_chengjiu_list,
                list
            ) {
                override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                    return MainViewHolder(view)
                }

                override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                    // Skips holders of any other type, since the lookups below assume
                    // MainViewHolder.
                    if (holder !is MainViewHolder) {
                        return
                    }
                    holder.itemView.let {
                        val model = list[position]
                        it.findViewById<LinearLayout>(R.id.xuexi_dengji_layout)
                            .setBackgroundResource(model.imgResource)
                        // Shows the hour range as min~max with a trailing h, with each bound
                        // passed through formatPrice.
                        it.findViewById<TextViewApp>(R.id.time_tip_text).text =
                            "${AppUtil.formatPrice(model.minLearningHours)}~${AppUtil.formatPrice(model.maxLearningHours)}h"
                        it.findViewById<TextViewApp>(R.id.huode_tip_text).text = if(model.isObtain) "已获得" else "未获得"
                        // isObtain sets both the label and its color, main_color when obtained and
                        // gray_3 otherwise.
                        it.findViewById<TextViewApp>(R.id.huode_tip_text).setTextColor(it.resources.getColor(if(model.isObtain) R.color.main_color else R.color.gray_3))
                    }
                }
            }

        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick())
                    return
                val model = list[position]
            }
        })
        // Three columns laid out vertically. For example, five medals fill one row of three and a
        // second row of two.
        val mGridLayoutManager = GridLayoutManager(getMContext(), 3)
        mGridLayoutManager.orientation = androidx.recyclerview.widget.RecyclerView.VERTICAL
        // A zero change duration stops the change cross-fade when items are rebound.
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = mGridLayoutManager
        recyclerView.adapter = adapter
        return adapter
    }

    companion object {
        /**
         * Starts the screen directly instead of returning an instance. Because the Intent carries
         * no new-task flag, the caller should pass an Activity context.
         */
        fun newInstance(mContext: Context) {
            mContext.startActivity(Intent(mContext, XuexichengjiuActivity::class.java))
        }
    }
}
