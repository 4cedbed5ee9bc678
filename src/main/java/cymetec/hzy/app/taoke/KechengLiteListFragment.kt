/*
 * Shows the current user's locally cached course videos stored through LitePal, either one row per
 * course (entryType 0) or the chapters of one course (entryType 1, filtered by objectId).
 * requestData queries the database asynchronously, drops records whose kechengUrl no longer exists
 * on disk, deletes those rows on a background executor, and fills mList, which the recycler
 * adapter renders directly. Selection mode comes from a host KechengLiteListActivity: the
 * select-all and delete buttons flip isSelect on mList items. requestDeleteData removes rows and
 * files in the background and posts RefreshHuancunListEvent so course-list instances reload.
 * onCreate reads its arguments under the keys that newInstance writes.
 */
package cymetec.hzy.app.taoke

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cymetec.hzy.app.R
import cymetec.hzy.app.common.AppTipDialogFragment

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.db.KechengInfoLitePal
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.FileUtils
import hzy.app.networklibrary.util.FormatTimeUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.getUserId as getSpUserId
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.headerrecycler.HeaderRecyclerView

import java.io.File

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.litepal.LitePal
import org.litepal.crud.callback.FindMultiCallback

/**
 * Description:
 * 缓存课程
 */
class KechengLiteListFragment : BaseFragment() {

    /**
     * Created in initView over mList, so it stays null until the root layout is built; every use
     * goes through a safe call for that reason.
     */
    var mAdapter: BaseRecyclerAdapter<KechengInfoLitePal>? = null

    //0:缓存课程,1:缓存课程章节
    private var entryType = 0

    /**
     * Course id that the chapter-mode query matches against kechengId; the course-list query
     * ignores it.
     */
    private var objectId = 0
    /**
     * When true, initData skips its own load, and the first load comes from requestSearchData,
     * which clears this flag.
     */
    private var isSearch = false//防止进入页面的时候的请求重复
    /**
     * Rows the adapter draws. In course mode it holds one head record per course, and that
     * record's zhangjieList carries the chapters. In chapter mode it holds one record per chapter.
     */
    val mList = arrayListOf<KechengInfoLitePal>()
    /**
     * Used only in course mode: all records that survived the file-existence check, rebuilt before
     * grouping on every query.
     */
    val mListTemp = arrayListOf<KechengInfoLitePal>()

    /**
     * Loading, empty and retry states are shown over the refresh layout.
     */
    override fun getEmptyLayout(): View {
        return mView.findViewById(R.id.srl)
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_fragment_qianbao_list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The keys match those written in newInstance; missing keys fall back to 0 / false.
        arguments?.apply {
            objectId = getInt("objectId")
            entryType = getInt("entryType")
            isSearch = getBoolean("isSearch")
        }
    }

    fun isFromKechengList(): Boolean {
        return entryType == ENTRY_TYPE_KECHENG_LIST
    }

    private fun isFromZhangjieList(): Boolean {
        return entryType == ENTRY_TYPE_KECHENG_ZHANGJIE_LIST
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        // mView's children do not exist until the lazily built root layout is ready, so nothing is
        // done before then.
        if (!isInitRoot()) {
            return
        }
        mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)
        // The header drag rate is lowered to 1 only while the programmatic refresh starts, then
        // restored to 2.5 for manual pulls. autoRefresh(0) starts immediately and fires the
        // refresh listener, which calls requestData(true).
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(1f)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(2.5f)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Lazy loading: the layout is built the first time the fragment becomes visible after its
        // view exists. Later visibility changes do nothing because isInitRoot is already true.
        if (!isInitView()) {
            return
        }
        if (isVisibleToUser) {//如果当前界面对用户可见，则做延迟加载
            if (!isInitRoot()){
                initRootLayout()
            }
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // A fragment that is visible at creation builds its layout now; otherwise
        // setUserVisibleHint does it later.
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    override fun initView(mView: View) {
        mView.findViewById<LinearLayout>(R.id.root_layout)
            .setBackgroundColor(mView.resources.getColor(R.color.gray_f87))
        // isDisAllowRefresh returns true, so false is passed here as the refresh-enable flag.
        ViewUtil.initSrlRecycler(
            mView.findViewById(R.id.srl),
            mView.findViewById<HeaderRecyclerView>(R.id.recycler_view),
            !isDisAllowRefresh()
        )
        mAdapter = initMainRecyclerAdapter(
            mView.findViewById<HeaderRecyclerView>(R.id.recycler_view),
            mList
        )
        // A pull refresh reloads from page 1, and load-more calls requestData(false). Both paths
        // replace mList with the full query result.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            requestData(true)
        }
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener {
            requestData(false)
        }

        // Toggles select-all. An empty list only shows a toast, so the size comparison below never
        // sees 0 == 0.
        mView.findViewById<TextViewApp>(R.id.quanxuan_text).setOnClickListener {
            if (mList.isEmpty()) {
                mContext.showToast("暂无缓存")
                return@setOnClickListener
            }
            // If every item is already selected, the button clears all selections. Any partial
            // selection selects everything: with 3 items and 1 selected, all 3 become selected and
            // the button shows as selected.
            if (getSelectedList().size == mList.size) {
                for (zhangjieInfoLitePal in mList) {
                    zhangjieInfoLitePal.isSelect = false
                }
                mView.findViewById<TextViewApp>(R.id.quanxuan_text).isSelected = false
            } else {
                for (zhangjieInfoLitePal in mList) {
                    zhangjieInfoLitePal.isSelect = true
                }
                mView.findViewById<TextViewApp>(R.id.quanxuan_text).isSelected = true
            }
            mAdapter?.notifyDataSetChanged()
        }

        // Deletion needs a non-empty list and at least one selected row; the actual removal waits
        // for confirmation in deleteTipDialog.
        mView.findViewById<TextViewApp>(R.id.delete_text).setOnClickListener {
            if (mList.isEmpty()) {
                mContext.showToast("暂无缓存")
                return@setOnClickListener
            }
            if (getSelectedList().isEmpty()) {
                mContext.showToast("请至少选择一个缓存")
                return@setOnClickListener
            }
            deleteTipDialog()
        }

    }

    override fun initData() {
        // When a search host is going to trigger loading through requestSearchData, the initial
        // load is skipped here to avoid a duplicate query.
        if (!isSearch) {
            showEmptyLoading()
            requestData(true)
        }
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
        }
    }

    /**
     * Retry shows the full-page loading view and reloads page 1.
     */
    override fun retry() {
        showEmptyLoading()
        requestData(true)
    }

    override fun requestSearchData(isFirst: Boolean) {
        // Clearing isSearch first means a later initData on this instance will load normally.
        isSearch = false
        if (!isInitRoot()) {
            return
        }
        // With nothing shown yet, the full-page loading view is used. With rows already present, a
        // dialog spinner is shown instead, and only when the page is visible.
        if (mList.isEmpty()) {
            showEmptyLoading()
        } else {
            if (isUserVisible()) {
                mContext.showDialogLoading(true)
            }
        }
        requestData(isFirst)
    }

    /**
     * Builds a fresh list by scanning mList on every call. In course mode it returns the head
     * records, not their chapter records.
     */
    fun getSelectedList(): ArrayList<KechengInfoLitePal> {
        val selectedList = arrayListOf<KechengInfoLitePal>()
        for (zhangjieInfoLitePal in mList) {
            if (zhangjieInfoLitePal.isSelect) {
                selectedList.add(zhangjieInfoLitePal)
            }
        }
        return selectedList
    }

    /**
     * Returns the same list instance the adapter renders, so callers that modify it change what is
     * displayed.
     */
    fun getList(): ArrayList<KechengInfoLitePal> {
        return mList
    }


    /**
     * Clears every selection, then syncs the bottom delete bar with the host's selecting state.
     * The buttons are reset to the unselected "全选" and "删除" labels so they cannot keep stale
     * state.
     */
    fun notifyData() {
        for (zhangjieInfoLitePal in mList) {
            zhangjieInfoLitePal.isSelect = false
        }
        mAdapter?.notifyDataSetChanged()
        if (mContext is KechengLiteListActivity) {
            val activity = mContext as KechengLiteListActivity
            if (activity.isSelecting()) {
                mView.findViewById<LinearLayout>(R.id.delete_layout_parent).visibility = View.VISIBLE
                mView.findViewById<TextViewApp>(R.id.quanxuan_text).isSelected = false
                mView.findViewById<TextViewApp>(R.id.quanxuan_text).text = "全选"
                mView.findViewById<TextViewApp>(R.id.delete_text).isSelected = false
                mView.findViewById<TextViewApp>(R.id.delete_text).text = "删除"

            } else {
                mView.findViewById<LinearLayout>(R.id.delete_layout_parent).visibility = View.GONE
            }
        }
    }

    /**
     * Carries no data; receiving it only means cached records changed.
     */
    class RefreshHuancunListEvent() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: RefreshHuancunListEvent) {
        // Only course-list instances reload on this event; chapter-mode instances ignore it.
        if (isFromKechengList()){
            requestData(isFirst = true)
        }
    }

    /**
     * On a first load the page counter is reset to 1. Both branches rebuild mList from scratch
     * inside the async callback.
     */
    fun requestData(isFirst: Boolean, pageSize: Int = 10) {
        //开始数
        if (isFirst)
            setPageNum(1)
        if (isFromKechengList()) {
            // Keeps only rows with non-empty course, chapter-parent and chapter URLs and a
            // non-empty userId equal to the current user, newest createTime first.
            LitePal.where("length(kechengUrl)>0 and length(zhangjieParentUrl)>0 and length(zhangjieUrl)>0 and length(userId)>0 and userId=${mContext.getSpUserId()}")
                .order("createTime desc")
                .findAsync(KechengInfoLitePal::class.java)
                .listen(object : FindMultiCallback<KechengInfoLitePal> {
                    override fun onFinish(list: MutableList<KechengInfoLitePal>) {
                        BaseRequestUtil.nextInfoCommon(mContext, this@KechengLiteListFragment, mView.findViewById(R.id.srl))
                        mList.clear()
                        mListTemp.clear()
                        LogUtil.show("list.size:" + list.size, "缓存课程")
                        val deleteList=arrayListOf<KechengInfoLitePal>()
                        // The loop walks backwards so that removeAt never shifts an index not yet
                        // visited.
                        for (index in (list.size-1) downTo 0){
                            val kechengInfoLitePal=list[index]
                            val isFile = FileUtils.isFileExists(kechengInfoLitePal.kechengUrl)
                            if (!isFile){
                                deleteList.add(list.removeAt(index))
                            }
                        }
                        if (deleteList.isNotEmpty()){
                            // Stale rows are deleted off the main thread. Each row is matched by
                            // kechengId, zhangjieParentId, zhangjieId and the current userId.
                            ExecutorObj.newExecutorService().execute(object : Runnable {
                                override fun run() {
                                    for (zhangjieInfoLitePal in deleteList) {
                                        LitePal.deleteAll(
                                            KechengInfoLitePal::class.java,
                                            "kechengId=? and zhangjieParentId=? and zhangjieId=? and userId=?",
                                            zhangjieInfoLitePal.kechengId,
                                            zhangjieInfoLitePal.zhangjieParentId,
                                            zhangjieInfoLitePal.zhangjieId,
                                            mContext.getSpUserId().toString()
                                        )
                                    }
                                }

                            })
                        }
                        mListTemp.addAll(list)
                        // groupBy keeps the order in which keys first appear, so courses are
                        // listed by their newest record. That newest record becomes the head: for
                        // records A(k1), B(k2), C(k1), mList is [A, B] and A.zhangjieList is [A,
                        // C].
                        val groupMap =
                            mListTemp.groupBy { head -> head.kechengId }
                        LogUtil.show("kechengMap.size:" + groupMap.size, "缓存课程")
                        for (entry in groupMap.entries) {
                            if (entry.value.isNotEmpty()) {
                                val huancunInfoLitePal = entry.value[0]
                                // The list is cleared before filling so it holds exactly this
                                // group, and the group includes the head itself.
                                huancunInfoLitePal.zhangjieList.clear()
                                huancunInfoLitePal.zhangjieList.addAll(entry.value)
                                mList.add(huancunInfoLitePal)
                            }
                        }
                        LogUtil.show(
                            "mList.size:" + mList.size + " ",
                            "缓存课程"
                        )
                        mAdapter?.notifyDataSetChanged()
                        // If nothing is left after grouping, the "暂无缓存" empty view is shown.
                        if (mList.isEmpty()){
                            showEmptyNoDataView("暂无缓存")
                        }
                    }
                })
        } else {
            // Same filters as course mode plus kechengId = objectId, ordered by zhangjieId
            // ascending.
            LitePal.where("length(kechengUrl)>0 and length(zhangjieParentUrl)>0 and length(zhangjieUrl)>0 and length(userId)>0 and userId=${mContext.getSpUserId()} and kechengId=$objectId")
                .order("zhangjieId asc")
                .findAsync(KechengInfoLitePal::class.java)
                .listen(object : FindMultiCallback<KechengInfoLitePal> {
                    override fun onFinish(list: MutableList<KechengInfoLitePal>) {
                        BaseRequestUtil.nextInfoCommon(mContext, this@KechengLiteListFragment, mView.findViewById(R.id.srl))
                        mList.clear()
                        LogUtil.show("list.size:" + list.size, "缓存课程")
                        val deleteList=arrayListOf<KechengInfoLitePal>()
                        for (index in (list.size-1) downTo 0){
                            val kechengInfoLitePal=list[index]
                            val isFile = FileUtils.isFileExists(kechengInfoLitePal.kechengUrl)
                            if (!isFile){
                                deleteList.add(list.removeAt(index))
                            }
                        }
                        if (deleteList.isNotEmpty()){
                            ExecutorObj.newExecutorService().execute(object : Runnable {
                                override fun run() {
                                    for (zhangjieInfoLitePal in deleteList) {
                                        LitePal.deleteAll(
                                            KechengInfoLitePal::class.java,
                                            "kechengId=? and zhangjieParentId=? and zhangjieId=? and userId=?",
                                            zhangjieInfoLitePal.kechengId,
                                            zhangjieInfoLitePal.zhangjieParentId,
                                            zhangjieInfoLitePal.zhangjieId,
                                            mContext.getSpUserId().toString()
                                        )
                                    }
                                }

                            })
                        }
                        // Chapter mode shows every surviving record directly, with no grouping.
                        mList.addAll(list)
                        LogUtil.show("mList.size:" + mList.size, "缓存课程")
                        mAdapter?.notifyDataSetChanged()
                        if (mList.isEmpty()){
                            showEmptyNoDataView("暂无缓存")
                        }
                    }
                })
        }

    }

    private fun deleteTipDialog() {
        val dialogFragment = AppTipDialogFragment.newInstance("确定删除已选择的缓存吗?")
        // Only the confirm button starts the deletion; dismissing the dialog leaves the selection
        // as it is.
        dialogFragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                requestDeleteData()
            }
        })
        dialogFragment.show(
            mContext.supportFragmentManager,
            AppTipDialogFragment::class.java.name
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the newExecutorService calls that run the stale-row and selected-row
        // deletions.
        ExecutorObj.destroy()
    }

    private fun requestDeleteData() {
        val deleteList = arrayListOf<KechengInfoLitePal>()
        // The loop walks backwards so removeAt inside it leaves the unvisited indices unchanged.
        for (index in (mList.size - 1) downTo 0) {
            val zhangjieInfoLitePal = mList[index]
            if (zhangjieInfoLitePal.isSelect) {
                val removed = mList.removeAt(index)
                // In course mode a selected head expands to all of its chapter records, itself
                // included. Deleting course k1 with zhangjieList [A, C] therefore queues both A
                // and C.
                if (isFromKechengList() && removed.zhangjieList.isNotEmpty()) {
                    deleteList.addAll(removed.zhangjieList)
                } else {
                    deleteList.add(removed)
                }
            }
        }
        // Database rows and files are removed on a background thread, while mList was already
        // trimmed above on the calling thread.
        ExecutorObj.newExecutorService().execute(object : Runnable {
            override fun run() {
                for (zhangjieInfoLitePal in deleteList) {
                    LitePal.deleteAll(
                        KechengInfoLitePal::class.java,
                        "kechengId=? and zhangjieParentId=? and zhangjieId=? and userId=?",
                        zhangjieInfoLitePal.kechengId,
                        zhangjieInfoLitePal.zhangjieParentId,
                        zhangjieInfoLitePal.zhangjieId,
                        mContext.getSpUserId().toString()
                    )
                    // Each chapter's file at kechengUrl is removed only if it still exists.
                    if (FileUtils.isFileExists(zhangjieInfoLitePal.kechengUrl)) {
                        FileUtils.deleteFile(zhangjieInfoLitePal.kechengUrl)
                    }
                    // One event is posted per deleted record; the MAIN thread mode delivers it to
                    // subscribers on the UI thread.
                    EventBusUtil.post(RefreshHuancunListEvent())
                }
            }

        })
        // The UI updates straight away instead of waiting for the background deletion to finish.
        mAdapter?.notifyDataSetChanged()
        // When the list becomes empty, the delete bar is hidden and the host activity's selection
        // mode is reset. Otherwise notifyData clears the leftover selection flags.
        if (mList.isEmpty()){
            showEmptyNoDataView("暂无缓存")
            mView.findViewById<LinearLayout>(R.id.delete_layout_parent).visibility = View.GONE
            if (mContext is KechengLiteListActivity){
                (mContext as KechengLiteListActivity).resetSelect()
            }
        }else{
            notifyData()
        }
    }

    private fun initViewData(data: BasePageInfoBean<DataInfoBean>) {

    }

    private fun isDisAllowRefresh(): Boolean {
        return true
    }

    private fun initMainRecyclerAdapter(
        recyclerView: RecyclerView,
        list: ArrayList<KechengInfoLitePal>
    ): BaseRecyclerAdapter<KechengInfoLitePal> {
        // Corner radius of 10dp for the rounded item images.
        val h10 = AppUtil.dp2px(10f)
        // The 12dp top padding with clipToPadding off lets rows scroll up through the padding
        // area.
        recyclerView.clipToPadding = false
        recyclerView.setPadding(0, AppUtil.dp2px(12f), 0, 0)
        val baseRecyclerAdapter = object : BaseRecyclerAdapter<KechengInfoLitePal>(
            R.layout.taoke_kecheng_huancun_list, list
        ) {

            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {

                if (holder is MainViewHolder) {

                    val itemView = holder.itemView

                    val kechengPingjiaBean = list[position]
                    // The selection mark is visible only while the host activity is selecting, and
                    // it mirrors the item's isSelect flag.
                    if (mContext is KechengLiteListActivity) {
                        val activity = mContext as KechengLiteListActivity
                        itemView.findViewById<ImageView>(R.id.select_tip_img).visibility =
                            if (activity.isSelecting()) View.VISIBLE else View.GONE
                        itemView.findViewById<ImageView>(R.id.select_tip_img).isSelected =
                            kechengPingjiaBean.isSelect
                    } else {
                        itemView.findViewById<ImageView>(R.id.select_tip_img).visibility =
                            View.GONE
                    }
                    if (isFromKechengList()) {
                        // The course cover is used when one is set; otherwise the image is loaded
                        // from the local video path.
                        if (kechengPingjiaBean.kechengCoverUrl.isNullOrEmpty()) {
                            itemView.findViewById<ImageView>(R.id.image_xuexi)
                                .setImageURLRound(kechengPingjiaBean.kechengUrl, h10)
                        } else {
                            itemView.findViewById<ImageView>(R.id.image_xuexi)
                                .setImageURLRound(kechengPingjiaBean.kechengCoverUrl, h10)
                        }

                        itemView.findViewById<TextViewApp>(R.id.title_text_xuexi).text =
                            kechengPingjiaBean.kechengTitle
                    } else {
                        itemView.findViewById<ImageView>(R.id.image_xuexi)
                            .setImageURLRound(kechengPingjiaBean.kechengUrl, h10)

                        // Chapter rows are titled "parentTitle_chapterTitle".
                        itemView.findViewById<TextViewApp>(R.id.title_text_xuexi).text =
                            "${kechengPingjiaBean.zhangjieParentTitle}_${kechengPingjiaBean.zhangjieTitle}"
                    }
                    // Running total of on-disk sizes that getFormatSize turns into the size label.
                    var initSize = 0.0
                    // The course row shows its chapter count and the summed size of each chapter's
                    // file or folder.
                    if (isFromKechengList()){
                        itemView.findViewById<TextViewApp>(R.id.shupinshu_text_xuexi).visibility =
                            View.VISIBLE
                        itemView.findViewById<View>(R.id.shipinshu_view_temp).visibility =
                            View.VISIBLE
                        itemView.findViewById<TextViewApp>(R.id.shupinshu_text_xuexi).text =
                            "${kechengPingjiaBean.zhangjieList.size}个视频"
                        for (zhangjieInfoLitePal in kechengPingjiaBean.zhangjieList) {
                            val apkFile = File(zhangjieInfoLitePal.kechengUrl)
                            val fileLength =
                            if (apkFile.isDirectory)  FileUtils.getFolderSize(apkFile) else FileUtils.getFileSize(apkFile)
                            initSize += fileLength.toDouble()
                        }
                        itemView.findViewById<TextViewApp>(R.id.yixuexi_text_xuexi).text =
                            "${FileUtils.getFormatSize(initSize)}"
                    }else{
                        // The duration is first read from the local video. A value of 0 falls back
                        // to the duration field of zhangjieJson, which is multiplied by 1000
                        // before formatting: 125 becomes 125000.
                        val time = AppUtil.getLocalVideoDuration(kechengPingjiaBean.kechengUrl).toLong()
                        if (time != 0L)  {
                            val timeStr = FormatTimeUtil.formatTimeMsToHmsmEn(time)
                            itemView.findViewById<TextViewApp>(R.id.shupinshu_text_xuexi).text =
                                "时长：$timeStr"
                            itemView.findViewById<TextViewApp>(R.id.shupinshu_text_xuexi).visibility =
                                View.VISIBLE
                            itemView.findViewById<View>(R.id.shipinshu_view_temp).visibility =
                                View.VISIBLE
                        } else{
                            val zhangjieInfoBean = getZhangjieInfo(kechengPingjiaBean.zhangjieJson)
                            if (zhangjieInfoBean != null) {
                                val timeStr = FormatTimeUtil.formatTimeMsToHmsmEn((zhangjieInfoBean.duration * 1000).toLong())
                                itemView.findViewById<TextViewApp>(R.id.shupinshu_text_xuexi).text =
                                    "时长：$timeStr"
                                itemView.findViewById<TextViewApp>(R.id.shupinshu_text_xuexi).visibility =
                                    View.VISIBLE
                                itemView.findViewById<View>(R.id.shipinshu_view_temp).visibility =
                                    View.VISIBLE
                            } else {
                                // With no local duration and no parsable JSON, the duration label
                                // and its spacer are hidden.
                                itemView.findViewById<TextViewApp>(R.id.shupinshu_text_xuexi).visibility =
                                    View.GONE
                                itemView.findViewById<View>(R.id.shipinshu_view_temp).visibility =
                                    View.GONE
                            }
                        }
                        // A chapter row's size is just its own file or folder.
                        val apkFile = File(kechengPingjiaBean.kechengUrl)
                        val fileLength =
                        if (apkFile.isDirectory)  FileUtils.getFolderSize(apkFile) else  FileUtils.getFileSize(apkFile)
                        initSize += fileLength.toDouble()
                        itemView.findViewById<TextViewApp>(R.id.yixuexi_text_xuexi).text =
                            "${FileUtils.getFormatSize(initSize)}"
                    }

                }
            }
        }

        baseRecyclerAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (mContext is KechengLiteListActivity) {
                    val activity = mContext as KechengLiteListActivity
                    // In selecting mode a click only toggles the row, and select-all turns on
                    // exactly when every row is selected. The click returns before the fast-click
                    // check, so rapid toggles are not dropped.
                    if (activity.isSelecting()) {
                        val kechengPingjiaBean = list[position]
                        kechengPingjiaBean.isSelect = !kechengPingjiaBean.isSelect
                        baseRecyclerAdapter.notifyDataSetChanged()
                        mView.findViewById<TextViewApp>(R.id.quanxuan_text).isSelected =
                            getSelectedList().size == mList.size
                        return
                    }
                }
                // Outside selection mode, repeated fast clicks are ignored.
                if (AppUtil.isFastClick()) {
                    return
                }
                val kechengPingjiaBean = list[position]
                if (isFromKechengList()){
                    // A course row opens this list again in chapter mode (1) for that course; rows
                    // with an empty kechengId do nothing.
                    if (!kechengPingjiaBean.kechengId.isNullOrEmpty()){
                        KechengLiteListActivity.newInstance(mContext,1,kechengPingjiaBean.kechengId.toInt())
                    }
                }else{
                    // A chapter row opens the detail screen with the whole record.
                    KechengInfoLiteActivity.newInstance(mContext, kechengPingjiaBean)
                }
            }
        })
        val linearLayoutManager = LinearLayoutManager(mContext)
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        (recyclerView.itemAnimator)?.changeDuration = 0
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = baseRecyclerAdapter
        return baseRecyclerAdapter
    }

    /**
     * Returns null for null or empty input, or when Gson throws while parsing; otherwise returns
     * the parsed DataInfoBean.
     */
    fun getZhangjieInfo(json: String?): DataInfoBean? {
        if (json.isNullOrEmpty()) {
            return null
        }
        var bean: DataInfoBean?
        try {
            val gson = Gson()
            bean = gson.fromJson<DataInfoBean>(
                json,
                object : TypeToken<DataInfoBean>() {
                }.getType()
            )
        } catch (e: Exception) {
            e.printStackTrace()
            bean = null
        }
        return bean
    }

    companion object {
        /**
         * These values match the entryType checks in isFromKechengList and isFromZhangjieList.
         */
        const val ENTRY_TYPE_KECHENG_LIST = 0
        const val ENTRY_TYPE_KECHENG_ZHANGJIE_LIST = 1
        /**
         *
         * @param entryType Int 0:缓存课程,1:缓存课程章节
         */
        fun newInstance(entryType: Int, objectId: Int, isSearch: Boolean = false): KechengLiteListFragment {
            // The values are stored in the fragment's arguments, where onCreate reads them back
            // under the same keys.
            val exportCommissionListFragment =
                KechengLiteListFragment()
            val bundle = Bundle()
            bundle.putInt("objectId", objectId)
            bundle.putInt("entryType", entryType)
            bundle.putBoolean("isSearch", isSearch)
            exportCommissionListFragment.arguments = bundle
            return exportCommissionListFragment
        }
    }
}
