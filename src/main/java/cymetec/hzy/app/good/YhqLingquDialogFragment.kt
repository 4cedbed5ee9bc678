/*
 * Shows a coupon-claim dialog with fixed price lines and a vertical list of coupons, in which
 * tapping an unclaimed coupon makes it the only claimed one. newInstance always posts a sticky
 * YhqListInfoEvent carrying info and the list, and puts the remaining options in the arguments
 * bundle. eventInfo copies the list and info into fields, and onCreate restores the options from
 * the bundle. initView fills the prices and builds the recycler adapter from mList, but only if
 * the event has arrived by then. onStart clears sticky events and clamps the dialog height between
 * fractions of the display height.
 */
package cymetec.hzy.app.good

import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cymetec.hzy.app.R

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.view.TextViewApp

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class YhqLingquDialogFragment : BaseDialogFragment() {
    companion object {

        const val ENTRY_TYPE_YHQ_LINGQU = 0

        fun newInstance(
            entryType:Int,
            info: DataInfoBean?,
            list: ArrayList<DataInfoBean>,
            objectId:Int = 0,
            isCancel:Boolean = true):YhqLingquDialogFragment{
            // The event is posted even when info is null. It holds the caller's list itself, so
            // selection changes the adapter makes later are applied to the caller's DataInfoBean
            // objects.
            val yhqListInfoEvent = YhqListInfoEvent()
            yhqListInfoEvent.info = info
            yhqListInfoEvent.list = list
            EventBusUtil.postSticky(yhqListInfoEvent)
            val newInstance = YhqLingquDialogFragment()
            val bundle = Bundle()
            bundle.putInt("objectId",objectId)
            bundle.putInt("entryType",entryType)
            bundle.putBoolean("isCancel",isCancel)
            newInstance.arguments = bundle
            return newInstance
        }
    }

    class YhqListInfoEvent {
        var info:DataInfoBean? = null
        var list:ArrayList<DataInfoBean>? = null
    }

    private var info:DataInfoBean? = null

    private var objectId = 0

    private var entryType = 0

    private var isCancel = true

    private var mList: ArrayList<DataInfoBean>? = null

    override fun getEmptyLayout(): View {
        return mView.findViewById(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = arguments
        if (arguments != null) {
            // A missing arguments bundle leaves the defaults: cancelable, with zero object id and
            // entry type.
            isCancel = arguments.getBoolean("isCancel")
            objectId = arguments.getInt("objectId")
            entryType = arguments.getInt("entryType")
        }
    }


    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public fun eventInfo(event: YhqListInfoEvent){
        // The list reference kept here is the same one the adapter later binds to and changes.
        this.mList = event.list
        this.info = event.info
    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if(!isInitView()){
            return
        }
        // The root is built only once, the first time the page becomes visible after the view
        // exists.
        if (isVisibleToUser && !isInitRoot()) {
            initRootLayout()
            initData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    private var mAdapter: BaseRecyclerAdapter<DataInfoBean>? = null

    override fun initView(mView: View) {
        // isCancel governs outside touches. The listener below consumes the key with code 4 only
        // when the dialog is not cancelable.
        dialog?.setCanceledOnTouchOutside(isCancel)
        dialog?.setOnKeyListener(object : DialogInterface.OnKeyListener{
            override fun onKey(di: DialogInterface?, i: Int, event: KeyEvent?): Boolean {
                if(i == 4){
                    return !isCancel
                }
                return false
            }
        })


        val closeImg = mView.findViewById<ImageButton>(R.id.close_img)
        closeImg.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // The close button dismisses the dialog regardless of isCancel.
                dismiss()
            }
        })

        val moneyTextYuanjia = mView.findViewById<TextViewApp>(R.id.money_text_yuanjia)
        // The amounts are fixed: 549.00 less the 40.00 discount gives the 509.00 shown as the
        // final price.
        moneyTextYuanjia.text = AppUtil.formatPriceWithRmb(549.00)

        val moneyTextYouhui = mView.findViewById<TextViewApp>(R.id.money_text_youhui)
        moneyTextYouhui.text = AppUtil.formatPriceWithRmb(40.00)

        val moneyTextDaoshoujia = mView.findViewById<TextViewApp>(R.id.money_text_daoshoujia)
        moneyTextDaoshoujia.text = AppUtil.formatPriceWithRmb(509.00)

        // If no YhqListInfoEvent reached eventInfo before this point, mList is null and the
        // recycler gets no adapter.
        mList?.let {
            mAdapter = initMainInfoRecyclerAdapter(mView.findViewById<RecyclerView>(R.id.recycler_view_yhq), it)
            // The full refresh is queued on the view's message queue, so it runs after the current
            // setup finishes rather than during it.
            mView.findViewById<RecyclerView>(R.id.recycler_view_yhq).post(object : Runnable {
                override fun run() {
                    mAdapter?.notifyDataSetChanged()
                }
            })
        }


    }

    override fun onStart() {
        super.onStart()
        // All sticky events are cleared here, including this dialog's list event, so it is not
        // delivered again to a later subscriber.
        EventBusUtil.removeAllSticky()
        mView.findViewById<LinearLayout>(R.id.root_layout).measure(0,0)
        // The natural height is clamped between two fractions of the display height: on a 2000 px
        // display the bounds are 1600 and 1333, so content of 900 gives 1333 and content of 1700
        // gives 1600.
        setDialogHeight(Math.max(Math.min(AppUtil.getDisplayH()*4/5,mView.findViewById<LinearLayout>(R.id.root_layout).measuredHeight),
            AppUtil.getDisplayH()*2/3))
    }

    override fun onResume() {
        super.onResume()
        if(!isInitRoot()){
            return
        }
    }

    private fun initMainInfoRecyclerAdapter(recyclerView: RecyclerView, list:ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {
        AppUtil.dp2px(6f)
        // Every row shows the same fixed coupon text. Only the claim label depends on the data: it
        // reads isSelectBase of the bean at that position.
        val adapter = object : BaseRecyclerAdapter<DataInfoBean>(R.layout.good_item_yhq_lingqu_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if(holder is MainViewHolder){
                    val itemView = holder.itemView
                    val info = list[position]

                    val moneyText = itemView.findViewById<TextViewApp>(R.id.money_text)
                    moneyText.text = AppUtil.formatPriceWithRmb(40.00)

                    val yhqTypeText = itemView.findViewById<TextViewApp>(R.id.yhq_type_text)
                    yhqTypeText.text = "满减优惠券"

                    val manjianTipText = itemView.findViewById<TextViewApp>(R.id.manjian_tip_text)
                    manjianTipText.text = "满300减40"

                    val timeText = itemView.findViewById<TextViewApp>(R.id.time_text)
                    timeText.text = "有效期至 2022.12.16"

                    val lingquText = itemView.findViewById<TextViewApp>(R.id.lingqu_text)
                    lingquText.text = if(info.isSelectBase) "已领取" else "立即领取"
                }

            }



        }
        // Tapping a row that is already flagged does nothing. Otherwise every flag is cleared,
        // only the tapped row is set, and the whole list is rebound. For example, flags F,T,F and
        // a tap on row index 2 give F,F,T.
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                val info = list[position]
                if(info.isSelectBase){
                    return
                }
                for (dataInfoBean in list) {
                    dataInfoBean.isSelectBase = false
                }
                info.isSelectBase = true
                adapter.notifyDataSetChanged()
            }
        })
        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        val animator = recyclerView.itemAnimator
        if (animator != null) {
            // A zero change duration makes the full rebind swap the claim labels without a change
            // animation.
            animator.changeDuration = 0
        }
        // The adapter is returned to initView, which keeps it in mAdapter for the queued refresh.
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        return adapter
    }

    private fun initData(){

    }

    override fun getLayoutId(): Int {
        return R.layout.good_fragment_yhq_lingqu_dialog
    }

}
