/*
 * Shows a dialog with a six-column grid of question numbers. Each cell is styled by its item's
 * selectType, and tapping a cell reports that question and closes the dialog. newInstance must be
 * called first: it posts a copy of the list as a sticky TimuListEvent and passes the other values
 * through arguments. The sticky handler eventInfo then fills mList, which is the list the grid
 * adapter reads. A tap posts a TimuOperateEvent with type 1 and the zero-based index, then
 * dismisses. onDestroy removes the sticky event unless the activity is changing configuration.
 */
package cymetec.hzy.app.taoke

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cymetec.hzy.app.R

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.view.TextViewApp

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/*
 * 类描述：选择题目
 */
class TimuSelectDialogFragment : BaseDialogFragment() {
    private var isCancel = true//是否可以点击空白取消
    /**
     * Zero-based index of the current question; it is shown as position + 1 and used to scroll the
     * grid.
     */
    private var position = 0
    /**
     * Used only for the "/total" label, so it can differ from mList.size.
     */
    private var totalCount = 0
    private var type = 0
    private var mAdapter: BaseRecyclerAdapter<DataInfoBean>? = null
    private var isFirstVisible = true
    private val mList = ArrayList<DataInfoBean>()
    /**
     * The exact sticky event this dialog received, kept so onDestroy removes that instance and not
     * a newer one.
     */
    private var listEvent: TimuListEvent? = null
    override fun getEmptyLayout(): View? {
        return mView!!.findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // newInstance always sets all four keys; a bundle without them would read false and 0,
        // turning cancelling off.
        if (arguments != null) {
            isCancel = arguments!!.getBoolean("isCancel")
            totalCount = arguments!!.getInt("totalCount")
            type = arguments!!.getInt("type")
            position = arguments!!.getInt("position")
        }
    }

    /**
     * Sticky delivery on the main thread, so a list posted before this fragment subscribed still
     * arrives. The contents of mList are replaced in place, keeping the same object the adapter
     * holds, but no refresh is requested here.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun eventInfo(event: TimuListEvent) {
        listEvent = event
        mList.clear()
        mList.addAll(event.list)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView) {
            return
        }
        if (isVisibleToUser) {
            if (isFirstVisible) {
                isFirstVisible = false
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only the list this dialog received is dropped, and it is kept while the fragment is
        // recreated after a configuration change.
        if (activity?.isChangingConfigurations != true) {
            listEvent?.let { EventBus.getDefault().removeStickyEvent(it) }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    override fun initView(mView: View) {
        LogUtil.show("========initview", "height")
        dialog?.setCanceledOnTouchOutside(isCancel)//点击范围外是否取消
        // Returning true consumes the back key only when the dialog is not cancelable; every other
        // key, and back when cancelable, falls through.
        dialog?.setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK && !isCancel }//不可取消时拦截返回键
        mView.findViewById<TextViewApp>(R.id.title_tip_text)!!.text = "选择题目"
        // For example, position 0 shows "1".
        mView.findViewById<TextViewApp>(R.id.position_timu_text).text = (position + 1).toString()
        mView.findViewById<TextViewApp>(R.id.num_total_text).text = "/" + totalCount
        mAdapter = initMainRecyclerAdapter(mView.findViewById<RecyclerView>(R.id.recycler_view), mList)
        // Scrolls only for an index inside the list; with an empty list the bound is -1, so
        // nothing scrolls.
        if (position >= 0 && position <= mList.size - 1) {
            mView.findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(position);
        }
    }

    override fun onStart() {
        super.onStart()
        // Dialog takes four fifths of the display height with integer division, e.g. 2000 px gives
        // 2000 - 400 = 1600.
        val height = AppUtil.getDisplayH() - AppUtil.getDisplayH() / 5
        setDialogHeight(height)
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot) {
        }
    }

    private fun initMainRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {
        var childWidth = AppUtil.dp2px(42f)
        val side = AppUtil.dp2px(10f)
        var padding = AppUtil.dp2px(8f)
        val childLayoutWidth = AppUtil.getDisplayW() / 6
        // 每行6个，剩余宽度作为左右间距，宽度不足时缩小条目
        if (childLayoutWidth > childWidth) {
            // E.g. a 1080 px display gives 180 px per column; if 42dp is 126 px, padding becomes
            // 54, split as 27 on each side.
            padding = childLayoutWidth - childWidth
        } else {
            // On a narrow display, e.g. 40 px columns with 42dp at 42 px and padding at 8 px, the
            // cell shrinks to 32 px so it still fits.
            childWidth = childLayoutWidth - padding
        }
        // The adapter captures list, childLayoutWidth, childWidth, padding and side, so every cell
        // uses the sizes computed above.
        val mAdapter: BaseRecyclerAdapter<DataInfoBean> = object : BaseRecyclerAdapter<DataInfoBean>(R.layout.taoke_item_timu_select, list) {
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val bean = list[position]
                    holder.itemView.apply {
                        viewSetLayoutParamsWh(findViewById<LinearLayout>(R.id.position_text_layout), childLayoutWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
                        viewSetLayoutParamsWh(findViewById<TextViewApp>(R.id.position_text_timu), childWidth, childWidth)
                        findViewById<LinearLayout>(R.id.position_text_layout).setPadding(padding / 2, 0, padding / 2, side)
                        findViewById<TextViewApp>(R.id.position_text_timu).text = (position + 1).toString()
                        // Values 1 and 2 share the main-colour style, 3 uses red, and 0 or any
                        // other value uses the white style.
                        when (bean.selectType) {
                            0 -> {
                                findViewById<TextViewApp>(R.id.position_text_timu).setTextColor(resources.getColor(R.color.gray_3))
                                findViewById<TextViewApp>(R.id.position_text_timu).setBackgroundResource(R.drawable.circle_white_shade)
                            }
                            1 -> {
                                findViewById<TextViewApp>(R.id.position_text_timu).setTextColor(resources.getColor(R.color.main_color))
                                findViewById<TextViewApp>(R.id.position_text_timu).setBackgroundResource(R.drawable.circle_maincolor_alpha)
                            }
                            2 -> {
                                findViewById<TextViewApp>(R.id.position_text_timu).setTextColor(resources.getColor(R.color.main_color))
                                findViewById<TextViewApp>(R.id.position_text_timu).setBackgroundResource(R.drawable.circle_maincolor_alpha)
                            }
                            3 -> {
                                findViewById<TextViewApp>(R.id.position_text_timu).setTextColor(resources.getColor(R.color.red_f07))
                                findViewById<TextViewApp>(R.id.position_text_timu).setBackgroundResource(R.drawable.circle_red_alpha)
                            }
                            else -> {
                                findViewById<TextViewApp>(R.id.position_text_timu).setTextColor(resources.getColor(R.color.gray_3))
                                findViewById<TextViewApp>(R.id.position_text_timu).setBackgroundResource(R.drawable.circle_white_shade)
                            }
                        }
                        findViewById<LinearLayout>(R.id.position_text_layout).setOnClickListener {
                            // Rapid repeated taps are dropped, so one tap posts one event and
                            // dismisses once.
                            if (AppUtil.isFastClick()) {
                                return@setOnClickListener
                            }
                            // Type 1 with the cell's zero-based index; it is posted before
                            // dismiss, so subscribers receive it while the dialog is closing.
                            val event = TimuLianxiListFragment.TimuOperateEvent()
                            event.type = 1
                            event.position = position
                            EventBus.getDefault().post(event)
                            dismiss()
                        }
                    }
                }
            }

            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }
        }
        // Six columns, matching childLayoutWidth as one sixth of the display width.
        val linearLayoutManager = GridLayoutManager(mContext, 6)
        linearLayoutManager.orientation = GridLayoutManager.VERTICAL
        // A zero change duration stops the cross-fade when an item is rebound.
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    private fun initData() {
    }

    override fun getLayoutId(): Int {
        return R.layout.taoke_fragment_dialog_timu_select
    }

    /**
     * Carries its own list copy, so later changes to the caller's list do not reach the dialog.
     */
    class TimuListEvent {
        val list = ArrayList<DataInfoBean>()
    }

    companion object {
        /**
         * The sticky post happens at call time, before the fragment is shown; EventBus keeps one
         * sticky event per class, so a later call replaces an earlier list.
         */
        fun newInstance(list: ArrayList<DataInfoBean>, type: Int, position: Int, totalCount: Int, isCancel: Boolean = true): TimuSelectDialogFragment {
            val event = TimuListEvent()
            event.list.addAll(list)
            EventBus.getDefault().postSticky(event)
            val fragment = TimuSelectDialogFragment()
            val mBundle = Bundle()
            mBundle.putBoolean("isCancel", isCancel)
            mBundle.putInt("type", type)
            mBundle.putInt("position", position)
            mBundle.putInt("totalCount", totalCount)
            fragment.arguments = mBundle
            return fragment
        }
    }

}
