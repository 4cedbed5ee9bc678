/*
 * Shows the user's saved addresses in a pull-to-refresh list and lets them edit, delete or mark a
 * default address, or, in select mode, pick one and hand it back through EventBus. Arguments
 * written by newInstance are read in onCreate. They decide whether the root layout is built at
 * once or on first visibility, and whether data loads in initData or waits for requestSearchData.
 * Every fetch goes through requestData, whose response replaces mList wholesale and refreshes the
 * adapter built by initMainRecyclerAdapter. A successful delete posts RefreshAddressList, which
 * eventInfo answers by fetching again, while default toggles change mList locally first and then
 * send updateAddress.
 */
package cymetec.hzy.app.mine.address

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cymetec.hzy.app.R
import cymetec.hzy.app.common.AppTipDialogFragment

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.AddressListBean
import hzy.app.networklibrary.basbean.BaseRequestBody
import hzy.app.networklibrary.basbean.SearchAddressEvent
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.view.headerrecycler.HeaderRecyclerView
import hzy.app.networklibrary.view.headerrecycler.LinearItemDecoration

import kotlinx.android.synthetic.main.mine_item_address_list.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AddressListFragment : BaseFragment() {
    private var entryType: Int = 0
    private var isDelayLoad: Boolean = true//是否懒加载
    private var objectId: Int = 0//对象标识
    private var eventType: String = ""
    /**
     * While true, initData skips the first fetch; requestSearchData clears it and fetches instead.
     */
    private var isSearch: Boolean = true

    /**
     * Null until initView builds the adapter, hence the null check before notifying.
     */
    private var mAdapter: BaseRecyclerAdapter<AddressListBean>? = null
    /**
     * Shared with the adapter by reference, so it is mutated in place and never reassigned; the
     * adapter sees changes after a notify call.
     */
    private val mList: ArrayList<AddressListBean> = ArrayList()

    override fun getEmptyLayout(): View? {
        return (mView as View).findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun getLayoutId(): Int {
        return R.layout.common_fragment_recycler_srl
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val b = arguments
        if (b != null) {
            // A key missing from a present Bundle reads as false or 0, so the true defaults of
            // isDelayLoad and isSearch apply only when no arguments were set.
            eventType = b.getString("eventType") ?: ""
            isSearch = b.getBoolean("isSearch")
            isDelayLoad = b.getBoolean("isDelayLoad")
            objectId = b.getInt("objectId")
            entryType = b.getInt("entryType")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // With lazy loading, the root is built here only if the fragment is already visible;
        // otherwise setUserVisibleHint builds it later.
        if (isDelayLoad) {
            if (isUserVisible()) {
                initRootLayout()
            }
        } else {
            initRootLayout()
        }
        return mView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Visibility hints can arrive before the view exists, so nothing happens until
        // isInitView() reports it.
        if (!isInitView()) {
            return
        }
        // The isInitRoot() check keeps the root from being built a second time when visibility
        // toggles back and forth.
        if (isUserVisible() && !isInitRoot()) {
            initRootLayout()
        }
    }

    override fun initView(mView: View) {

        ViewUtil.initSrlRecycler(
            mView.findViewById<SmartRefreshLayout>(R.id.srl),
            mView.findViewById<HeaderRecyclerView>(R.id.recycler_view),
            true
        )
        mAdapter = initMainRecyclerAdapter(mView.findViewById<HeaderRecyclerView>(R.id.recycler_view), mList)
        // Pull-down refresh restarts from page 1.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener(object :
            OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                requestData(true)
            }
        })
        // Load-more asks for data without resetting the page counter.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener(object :
            OnLoadmoreListener {
            override fun onLoadmore(refreshLayout: RefreshLayout) {
                requestData(false)
            }
        })
    }

    override fun initData() {
        // When the fragment waits for a search trigger, no request or loading placeholder is shown
        // here.
        if (!isSearch) {
            showEmptyLoading()
            requestData(true)
        }
    }

    /**
     * isSearch is cleared before the root check, so if the root is not built yet, the later
     * initData call does the first fetch instead.
     */
    override fun requestSearchData(isFirst: Boolean) {
        isSearch = false
        if (!isInitRoot()) {
            return
        }
        // The loading placeholder appears only when no rows are shown, so a refetch keeps the
        // current rows visible.
        if (mList.isEmpty()) {
            showEmptyLoading()
        }
        requestData(true)
    }


    override fun retry() {
        showEmptyLoading()
        requestData(true)
    }

    /**
     * Ignored until the root is built, since requestData's callbacks look up the srl view. The
     * pageSize is the page counter times 10; after one successful load the counter is 2, giving
     * 20.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(info: RefreshAddressList) {
        if (!isInitRoot()) {
            return
        }
        requestData(true, getPageNum() * 10)
    }


    /**
     * isFirst resets the page counter to 1 before the call; the counter then only advances in
     * initViewData.
     */
    private fun requestData(isFirst: Boolean, pageSize: Int = 10) {
        if (isFirst) {
            setPageNum(1)
        }
        BaseRequestUtil.requestApiList(
            BaseRequestUtil.getHttpApi().addressList(),
            mContext,
            this,
            object : HttpObserver<List<AddressListBean>>(mContext) {

                override fun next(t: BaseResponse<List<AddressListBean>>) {
                    // The common success handling gets the srl before any data is applied; a null
                    // data field leaves the list untouched.
                    BaseRequestUtil.nextInfoCommon(
                        mContext, this@AddressListFragment,
                        (mView as View).findViewById<SmartRefreshLayout>(R.id.srl)
                    )
                    t.data?.apply {
                        initViewData(this)
                    }
                }

                override fun error(errorInfo: String) {
                    // Failures go to the shared error handler with the same srl, so the list keeps
                    // its previous rows.
                    BaseRequestUtil.errorInfoCommon(
                        mContext,
                        this@AddressListFragment,
                        errorInfo,
                        (mView as View).findViewById<SmartRefreshLayout>(R.id.srl)
                    )
                }

            })
    }

    /**
     * Advances the page counter and marks the last page, so load-more is enabled only if
     * isLastPage() reports false afterwards.
     */
    private fun initViewData(it: List<AddressListBean>) {
        setPageNum(getPageNum() + 1)
        setLastPage(true)
        (mView as View).findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage())

        // The list is cleared before adding, so refresh and load-more both replace the rows rather
        // than append: 3 rows shown plus a response of 3 gives 3, not 6.
        mList.clear()
        mList.size
        mList.addAll(it)
        if (mAdapter != null) {
            mAdapter?.notifyDataSetChanged()
        }

        // An empty response shows the no-data view with the message "no addresses yet" and the
        // address placeholder image.
        if (mList.isEmpty()) {
            showEmptyNoDataView("目前暂无地址", R.drawable.default_page_address)
        }

    }

    /**
     * Rows call this from their delete button; the address is deleted only when the dialog's
     * confirm action fires, and the dialog is hosted by childFragmentManager under the class name
     * as tag.
     */
    fun requestDeleteTipDialog(addressId: Int) {
        val str = getString(R.string.shanchu_shuju_tip_str)
        val mAppTipDialogFragment = AppTipDialogFragment.newInstance(str)
        mAppTipDialogFragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                requestDeleteAddress(addressId)
            }
        })
        mAppTipDialogFragment.show(
            childFragmentManager,
            AppTipDialogFragment::class.java.name
        )
    }


    /**
     * Sends a one-element id list. On success it shows the server's message and posts
     * RefreshAddressList, so the list reloads through eventInfo rather than by removing the row
     * locally.
     */
    private fun requestDeleteAddress(addressId: Int) {
        // The loading dialog is expected to be closed by the common handlers, which receive no srl
        // here and a trailing 1.
        mContext.showDialogLoading(true)
        val idList: ArrayList<Int> = ArrayList()
        idList.add(addressId)
        val body = BaseRequestBody.DeleteAddressBody()
        body.ids = idList
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.getHttpApi().deleteAddress(body),
            mContext,
            this,
            object : HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String>) {
                    BaseRequestUtil.nextInfoCommon(
                        mContext,
                        this@AddressListFragment,
                        null,
                        1
                    )
                    mContext.showToastCenterText(t.msg)
                    EventBusUtil.post(RefreshAddressList())
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(
                        mContext,
                        this@AddressListFragment,
                        errorInfo,
                        null,
                        1
                    )
                }

            })
    }


    /**
     * Both values travel as strings. The row click has already changed mList before this runs, so
     * the screen shows the new state before the server answers, and neither callback reloads the
     * list.
     */
    fun requestUpdateAddressDefault(addressId: Int, isDefault: Int) {
        val mDefaultAddressBody = BaseRequestBody.AddressBody()
        mDefaultAddressBody.id = addressId.toString()
        mDefaultAddressBody.isDefault = isDefault.toString()

        BaseRequestUtil.requestApiString(
            BaseRequestUtil.getHttpApi().updateAddress(mDefaultAddressBody),
            mContext,
            this,
            object : HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String>) {
                    BaseRequestUtil.nextInfoCommon(
                        mContext,
                        this@AddressListFragment,
                        null,
                        1
                    )
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(
                        mContext,
                        this@AddressListFragment,
                        errorInfo,
                        null,
                        1
                    )
                }

            })
    }

    /**
     * Builds the adapter over the shared list, wires row and item clicks, and attaches the layout
     * manager, the dividers and the adapter to the given RecyclerView.
     */
    private fun initMainRecyclerAdapter(
        recyclerView: RecyclerView,
        list: ArrayList<AddressListBean>
    ): BaseRecyclerAdapter<AddressListBean> {
        // lateinit lets the row listeners refer to the adapter that is still being built, for
        // notifyDataSetChanged and getKeyWord; this local shadows the field of the same name.
        lateinit var mAdapter: BaseRecyclerAdapter<AddressListBean>

        recyclerView.setPadding(0, 0, 0, 0)
        recyclerView.clipToPadding = false
        mAdapter = object : BaseRecyclerAdapter<AddressListBean>(
            R.layout.mine_item_address_list,
            list
        ) {
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val bean = list[position]
                    val itemView = holder.itemView
                    //标签 0:家 1：公司 2：学校

                    holder.itemView.sign_text.visibility = View.GONE

                    when (bean.tag) {
                        0 -> {
                            holder.itemView.sign_text.text = "家"
                            holder.itemView.sign_text.visibility = View.VISIBLE
                        }
                        1 -> {
                            holder.itemView.sign_text.text = "公司"
                            holder.itemView.sign_text.visibility = View.VISIBLE
                        }
                        2 -> {
                            holder.itemView.sign_text.text = "学校"
                            holder.itemView.sign_text.visibility = View.VISIBLE
                        }
                        else -> {
                            holder.itemView.sign_text.visibility = View.GONE
                        }
                    }

                    //编辑
                    itemView.address_bianji.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            if (AppUtil.isFastClick()) {
                                return
                            }
                            AddressUpdateActivity.newInstance(
                                mContext,
                                bean.id,
                                bean
                            )
                        }
                    })
                    //删除
                    itemView.delete_address_text.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            if (AppUtil.isFastClick()) {
                                return
                            }
                            requestDeleteTipDialog(bean.id)
                        }
                    })
                    //默认
                    itemView.default_text.visibility =
                        if (bean.isDefault == 0) View.GONE else View.VISIBLE
                    // The selected state mirrors the default flag, so any non-zero value counts as
                    // default.
                    itemView.moren_tip_img_address.isSelected = bean.isDefault != 0
                    itemView.moren_tip_img_address.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            // Clicking the current default clears it, leaving no default.
                            // Otherwise every item is cleared and this one set to 1: flags [1,0,0]
                            // and a click on the third row give [0,0,1].
                            if (bean.isDefault != 0) {
                                bean.isDefault = 0
                            } else {
                                for (item in list) {
                                    item.isDefault = 0
                                }
                                bean.isDefault = 1
                            }

                            // All rows are redrawn because another row may have lost its default
                            // mark.
                            mAdapter.notifyDataSetChanged()
                            requestUpdateAddressDefault(bean.id, bean.isDefault)
                        }
                    })

                    //填充
                    itemView.address_area_text.text = AppUtil.putStrSearch(
                        mContext, mAdapter.getKeyWord(), bean.province + bean.city + bean.county, R.color.main_color
                    )
                    // Each text, like the joined province, city and county above, goes through
                    // putStrSearch with the adapter's keyword and main_color; the three area parts
                    // are joined with no separator.
                    itemView.address_content_text.text =
                        AppUtil.putStrSearch(mContext, mAdapter.getKeyWord(), bean.address, R.color.main_color)
                    itemView.address_name_text.text =
                        AppUtil.putStrSearch(mContext, mAdapter.getKeyWord(), bean.linkman, R.color.main_color)
                    itemView.address_phone_text.text =
                        AppUtil.putStrSearch(mContext, mAdapter.getKeyWord(), bean.mobile, R.color.main_color)
                }
            }
        }
        // The whole-row click behaves differently from the edit button only in select mode.
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) {
                    return
                }
                val bean = list[position]
                // In list mode a row click opens the same edit screen as the edit button.
                if (entryType != ENTRY_TYPE_SELECT_ADDRESS) {
                    AddressUpdateActivity.newInstance(
                        mContext,
                        bean.id,
                        bean
                    )
                } else {
                    val event = SearchAddressEvent()
                    event.addressInfo = bean
                    event.eventType = eventType
                    // The event carries the chosen address and the eventType from the arguments,
                    // so the receiver can tell which request it answers; the host activity is then
                    // closed.
                    EventBus.getDefault().post(event)
                    mContext.finish()
                }
            }

        })

        //适配RecyclerView
        val manager = LinearLayoutManager(mContext)
        manager.orientation = RecyclerView.VERTICAL
        // Dividers are drawn between rows but not after the last one, inset 12dp on both sides.
        recyclerView.addItemDecoration(
            LinearItemDecoration.Builder(mContext)
                .setShowLastLine(false)
                .setSpan(R.dimen.dp_05)
                .setRightPadding(R.dimen.dp_12)
                .setLeftPadding(R.dimen.dp_12)
                .setColorResource(R.color.gray_e1)
                .build()
        )
        // A zero change duration makes change animations finish at once, so redrawn rows do not
        // fade when flags toggle.
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = mAdapter
        return mAdapter
    }


    /**
     * Marker event with no fields: requestDeleteAddress posts it and eventInfo reloads on it.
     */
    class RefreshAddressList
    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {
        /**
         * entryType values: the item click checks only for ENTRY_TYPE_SELECT_ADDRESS, so any other
         * value acts as list mode.
         */
        const val ENTRY_TYPE_ADDRESS_LIST = 0
        const val ENTRY_TYPE_SELECT_ADDRESS = 1

        /**
         * The Bundle keys must match those read in onCreate. With the defaults, isSearch false
         * makes initData fetch right away, and isDelayLoad true defers building until the fragment
         * is visible.
         */
        fun newInstance(
            entryType: Int, eventType: String, objectId: Int = 0,
            isSearch: Boolean = false, isDelayLoad: Boolean = true
        ): AddressListFragment {
            val fragment = AddressListFragment()
            val b = Bundle()
            b.putBoolean("isDelayLoad", isDelayLoad)
            b.putString("eventType", eventType)
            b.putInt("objectId", objectId)
            b.putInt("entryType", entryType)
            b.putBoolean("isSearch", isSearch)
            fragment.arguments = b
            return fragment
        }
    }

}
