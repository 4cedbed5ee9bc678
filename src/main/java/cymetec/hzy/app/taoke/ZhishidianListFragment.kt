/*
 * Shows a course as a two-level list of chapters and their sections, built from the course info
 * that arrives in a sticky event, and lets the user expand one chapter and select one section
 * within it. The entry type read from the arguments decides each section's icon and what tapping a
 * selected section's icon does: open a knowledge-points screen, open a chapter-practice screen, or
 * start caching the section's video and the course cover. In the caching mode, requestData checks
 * the LitePal records and the files on disk on a background thread to mark each section as cached
 * or not. Download progress, completion and failure events then update every section with a
 * matching sectionId. If the course event has not arrived by the time requestData runs, the list
 * stays empty.
 */
package cymetec.hzy.app.taoke

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cymetec.hzy.app.R

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.db.KechengInfoLitePal
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.FileUtils
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.getUserId as getSpUserId
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.view.BGAProgressBar
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.headerrecycler.LinearItemDecoration

import java.io.File
import java.lang.ref.WeakReference

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.litepal.LitePal

/**
 * desc   : 知识点列表
 */


class ZhishidianListFragment  : BaseFragment() {
    /**
     * Entry-type constants and the factory that packs every setting into the fragment arguments.
     */
    companion object {
        const val ENTRY_TYPE_ZHISHIDIAN_LIST = 0//入口：知识点列表
        const val ENTRY_TYPE_ZHANGJIELIANXI = 1//入口：章节练习
        const val ENTRY_TYPE_HUANCUNKECHENG = 2//入口：缓存课程
        /**
         * Each parameter is stored under a fixed key, and onCreate reads it back with the same
         * key, so the two must be changed together; arguments are kept by the framework when the
         * fragment is re-created.
         */
        fun newInstance(
            entryType:Int,
            eventType: String,
            objectId: Int,
            objectType: Int = 0,
            isShowComment: Boolean = false,
            isClearAlpha: Boolean = true,
            isOpenCommentDialog: Boolean = false
        ): ZhishidianListFragment {
            val fragment = ZhishidianListFragment()
            val bundle = Bundle()
            bundle.putString("eventType", eventType)
            bundle.putInt("objectType", objectType)
            bundle.putInt("objectId", objectId)
            bundle.putInt("entryType", entryType)
            bundle.putBoolean("isShowComment", isShowComment)
            bundle.putBoolean("isClearAlpha", isClearAlpha)
            bundle.putBoolean("isOpenCommentDialog", isOpenCommentDialog)
            fragment.arguments = bundle
            return fragment
        }
    }
    /**
     * Chooses the section icon and the icon click action; when no arguments are given it stays on
     * the knowledge-point list.
     */
    private var entryType: Int = ENTRY_TYPE_ZHISHIDIAN_LIST
    private var isShowComment: Boolean = false
    private var isOpenCommentDialog: Boolean = false

    /**
     * Course data taken from the sticky event: requestData copies its chapterList into mList, and
     * it supplies the course id, name and cover for caching.
     */
    internal var kechengInfo: DataInfoBean?=null
    /**
     * Passed as the course id to both detail screens opened from a section.
     */
    internal var objectId: Int = 0
    private var objectType: Int = 0
    private var eventType: String =""
    private var isClearAlpha: Boolean = true

    /**
     * Adapter for the chapter rows; it is notified even when only section state changes, because
     * rebinding a chapter row rebuilds its section adapter.
     */
    internal var mAdapter: BaseRecyclerAdapter<DataInfoBean>?=null
    /**
     * Chapters shown by the outer adapter; each chapter's videoList holds its sections, and the
     * event handlers and the background cache check write into these same objects.
     */
    internal val mList = ArrayList<DataInfoBean>()

    override fun getEmptyLayout(): View? {
        return mView.findViewById<SmartRefreshLayout>(R.id.srl)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments every field keeps its default; eventType falls back to an empty
        // string, so it is never null.
        arguments?.let {
            objectId = it.getInt("objectId")
            objectType = it.getInt("objectType")
            entryType = it.getInt("entryType")
            isShowComment = it.getBoolean("isShowComment")
            isOpenCommentDialog = it.getBoolean("isOpenCommentDialog")
            isClearAlpha = it.getBoolean("isClearAlpha")
            eventType = it.getString("eventType","")
        }
    }
    /**
     * For entry types 0 to 2 exactly one of these three checks is true; for any other value none
     * is, so sections get the default icon and their icon click does nothing.
     */
    internal fun isFromZhishidian(): Boolean{
        return this.entryType == ENTRY_TYPE_ZHISHIDIAN_LIST
    }
    internal fun isFromZhangjielianxi(): Boolean{
        return this.entryType == ENTRY_TYPE_ZHANGJIELIANXI
    }
    internal fun isFromHuancunkecheng(): Boolean{
        return this.entryType == ENTRY_TYPE_HUANCUNKECHENG
    }

    override fun clickBottomRefresh(){
        super.clickBottomRefresh()
        if(!isInitRoot()){
            return
        }

    }

    /**
     * Because the subscription is sticky, a course event posted before this fragment registered is
     * still delivered, and the latest one replaces kechengInfo.
     */
    @Subscribe(threadMode = ThreadMode.MAIN,sticky = true)
    fun eventInfo(event: ZhishidianDialogFragment.KechengInfoEvent) {
        kechengInfo= event.kechengInfo

    }
    override fun onStart() {
        super.onStart()
        EventBusUtil.removeAllSticky()
    }
    /**
     * Does nothing until the view exists; once the fragment becomes visible it builds the root
     * layout, but only if that has not been done already.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if(!isInitView()){
            return
        }

        if(isUserVisible()){
            if(!isInitRoot()){
                initRootLayout()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Builds the root layout straight away as well, so the visibility hint is only a second path
     * to the same setup.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    /**
     * Pulling up for more calls requestData(false); the chapter adapter is bound to mList itself,
     * so changes to mList show after a notify.
     */
    override fun initView(mView: View) {
        ViewUtil.initSrlRecycler(mView.findViewById(R.id.srl),mView.findViewById(R.id.recycler_view),false)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener(object :
            OnLoadmoreListener {
            override fun onLoadmore(refreshLayout: RefreshLayout) {
                requestData(false)
            }
        })
        mAdapter=initMainRecyclerAdapter(mView.findViewById(R.id.recycler_view),mList)
    }
    /**
     * First load: show the loading state, then fill the list as page one.
     */
    override fun initData() {
        showEmptyLoading()
        requestData(true)
    }

    override fun retry() {
        showEmptyLoading()
        requestData(true)
    }
    override fun onResume() {
        super.onResume()
        if(!isInitRoot()){
            return
        }

    }

    /**
     * Reads no network data: whether it is the first page or a load-more, mList is rebuilt from
     * kechengInfo.chapterList, and isFirst only resets pageNum to 1.
     */
    private fun requestData(isFirst: Boolean){
        if(isFirst){
            pageNum=1
        }
        // Local copy so the null check holds and the background task keeps the same course object
        // even if the event later replaces kechengInfo.
        val kechengInfo1=kechengInfo
        // When no course info has arrived, the method returns without touching the list or the
        // refresh layout.
        if(kechengInfo1!=null){
            mList.clear()
            mList.addAll(kechengInfo1.chapterList)

            //重置数据   判断是否有缓存
            if(isFromHuancunkecheng()){
                // The background loop walks a copied list, so clearing or refilling mList on the
                // main thread cannot break its iteration; the section objects are shared, so the
                // statuses it writes reach the adapter.
                val chapterSnapshot=ArrayList(mList)
                // The database lookups and file checks for every section run off the main thread.
                ExecutorObj.newExecutorService().execute(object :Runnable{
                    override fun run() {
                        for (item in chapterSnapshot){
                            for(item2 in item.videoList){
                                //查询本地缓存记录
                                val where="kechengId=? and zhangjieParentId=? and zhangjieId=? and userId=? and zhangjieUrl=?"
                                val mInfoList= LitePal
                                    .where(where,kechengInfo1.goodId.toString(),item.chapterId.toString(),item2.sectionId.toString(),mContext.getSpUserId().toString(),item2.url)
                                    .order("createTime desc")
                                    .findFirst(KechengInfoLitePal::class.java)
                                // Cached only when a record exists, its path is not empty and that
                                // file still exists; for example, a record whose file was deleted
                                // sets the section back to not downloaded with an empty path.
                                if(mInfoList!=null){
                                    if(mInfoList.kechengUrl.isNullOrEmpty()||!FileUtils.isFileExists(mInfoList.kechengUrl)){
                                        //数据库没有
                                        item2.downloadStatus=Constant.DOWNLOAD_STATUS_WEIXIAZAI
                                        item2.localPath=""
                                    }else{
                                        //数据库有
                                        item2.downloadStatus=Constant.DOWNLOAD_STATUS_XIAZAICHENGGONG
                                        item2.localPath=mInfoList.kechengUrl
                                    }
                                }else{
                                    //数据库没有
                                    item2.downloadStatus=Constant.DOWNLOAD_STATUS_WEIXIAZAI
                                    item2.localPath=""
                                }
                            }
                        }
                        // The adapter must be notified on the UI thread, so the refresh is posted
                        // there once every section has been checked.
                        mContext.runOnUiThread(object : Runnable{
                            override fun run() {
                                mAdapter?.notifyDataSetChanged()
                            }

                        })
                    }

                })


            }
            // Shows the chapters at once with their previous statuses; the background check
            // refreshes them again when it finishes.
            mAdapter?.notifyDataSetChanged()
            // Hands the refresh layout to the shared success handling, the same call
            // MyHttpObserver.next makes.
            BaseRequestUtil.nextInfoCommon(mContext,this, mView.findViewById(R.id.srl),)
        }
    }


    /**
     * Builds the chapter adapter: one row per chapter, where tapping the title expands that
     * chapter and collapses any other, so at most one is open.
     */
    private fun initMainRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {
        recyclerView.clipToPadding = false
        recyclerView.isNestedScrollingEnabled = false
        val adapter = object : BaseRecyclerAdapter<DataInfoBean>(R.layout.taoke_item_kecheng_mulu_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val itemLayout = holder.itemView
                    val bean = list[position]
                    itemLayout.findViewById<TextViewApp>(R.id.title_text_mulu).text =
                        bean.chapterName
                    itemLayout.findViewById<TextViewApp>(R.id.title_text_mulu).isSelected = bean.isSelectBase
                    itemLayout.findViewById<TextViewApp>(R.id.title_text_mulu)
                        .setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                // Example: with chapter A open, tapping B closes A, opens B and
                                // selects B's first section only; tapping the open B again just
                                // closes it and keeps its section selection.
                                if (bean.isSelectBase) {
                                    bean.isSelectBase = false
                                } else {
                                    for (info in list) {
                                        info.isSelectBase = false
                                    }
                                    bean.isSelectBase = true
                                    for (info in bean.videoList) {
                                        info.isSelectBase = false
                                    }
                                    if (bean.videoList.isNotEmpty()) {
                                        val first = bean.videoList[0]
                                        first.isSelectBase = true
                                    }
                                }
                                // A full refresh is needed because other rows changed their
                                // expanded state too.
                                notifyDataSetChanged()
                            }
                        })
                    val recyclerChildrenItem =
                        itemLayout.findViewById<RecyclerView>(R.id.recycler_view_mulu_item)
                    // The section list is shown only under the expanded chapter.
                    recyclerChildrenItem.visibility = if (bean.isSelectBase) View.VISIBLE else View.GONE
                    // A new section adapter and layout manager are set on every bind of this row,
                    // so section rows always reflect the current objects in bean.videoList.
                    initMainItemRecyclerAdapter(
                        itemLayout.findViewById<RecyclerView>(R.id.recycler_view_mulu_item),
                        bean.videoList,
                        bean
                    )

                }
            }
        }
        recyclerView.layoutManager = LinearLayoutManager(mContext).apply { orientation = LinearLayoutManager.VERTICAL }
        // Dividers half a dp thick with 12dp side insets, and none after the last chapter.
        val spaceDecoration = LinearItemDecoration.Builder(mContext)
            .setSpan(R.dimen.dp_05)
            .setLeftPadding(R.dimen.dp_12)
            .setRightPadding(R.dimen.dp_12)
            .setShowLastLine(false)
            .setColorResource(R.color.gray_e1)
            .build()
        recyclerView.addItemDecoration(spaceDecoration)
        //去除动画效果
        val animator = recyclerView.itemAnimator
        if (animator != null) {
            // A change duration of zero stops the fade animation that full refreshes would
            // otherwise play on every row.
            animator.changeDuration = 0
        }
        recyclerView.adapter = adapter
        return adapter
    }


    /**
     * Builds the section adapter for one chapter: outInfo is that parent chapter, used for its id
     * and name when opening screens or caching.
     */
    internal fun initMainItemRecyclerAdapter(
        recyclerView: RecyclerView,
        list: ArrayList<DataInfoBean>,
        outInfo: DataInfoBean
    ): BaseRecyclerAdapter<DataInfoBean> {
        recyclerView.clipToPadding = false
        recyclerView.isNestedScrollingEnabled = false
        val adapter = object : BaseRecyclerAdapter<DataInfoBean>(R.layout.taoke_item_kecheng_mulu_item_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val itemLayout = holder.itemView
                    val bean = list[position]
                    itemLayout.findViewById<TextViewApp>(R.id.title_text_mulu_item).text = bean.sectionName

                    // Rows are recycled, so the icon, progress bar and cached tag are reset before
                    // the entry-type branch sets them.
                    itemLayout.findViewById<ImageView>(R.id.zhishidian_tip_img).visibility=View.VISIBLE
                    itemLayout.findViewById<BGAProgressBar>(R.id.progress_huancun_bar).visibility=View.GONE
                    itemLayout.findViewById<TextViewApp>(R.id.yihuancun_tip_text).visibility=View.GONE
                    if(isFromZhishidian()){
                        itemLayout.findViewById<ImageView>(R.id.zhishidian_tip_img).setImageResource(R.drawable.zhishidian_selector)
                    }else if(isFromZhangjielianxi()){
                        itemLayout.findViewById<ImageView>(R.id.zhishidian_tip_img).setImageResource(R.drawable.zhangjielianxi_selector)
                    }else if(isFromHuancunkecheng()){
                        itemLayout.findViewById<ImageView>(R.id.zhishidian_tip_img).setImageResource(R.drawable.kechenghuancun_selector)
                        // In caching mode the download icon shows only on the selected section and
                        // only when it is not downloaded or has failed; otherwise it is made
                        // invisible but still takes up its space.
                        itemLayout.findViewById<ImageView>(R.id.zhishidian_tip_img).visibility=if((bean.downloadStatus==Constant.DOWNLOAD_STATUS_WEIXIAZAI||bean.downloadStatus==Constant.DOWNLOAD_STATUS_XIAZAISHIBAI)&&bean.isSelectBase){
                            View.VISIBLE
                        }else{
                            View.INVISIBLE
                        }
                        // The progress bar appears only while the section is downloading.
                        itemLayout.findViewById<BGAProgressBar>(R.id.progress_huancun_bar).visibility=if(bean.downloadStatus==Constant.DOWNLOAD_STATUS_XIAZAIZHONG){View.VISIBLE}else{
                            View.INVISIBLE}

                        // The bar maximum is at least 100: a maxProgress of 0 gives 100, while 250
                        // gives 250.
                        itemLayout.findViewById<BGAProgressBar>(R.id.progress_huancun_bar).max=Math.max(bean.maxProgress,100)
                        itemLayout.findViewById<BGAProgressBar>(R.id.progress_huancun_bar).setProgress(bean.progress)
                        // The cached tag appears only after a successful download.
                        itemLayout.findViewById<TextViewApp>(R.id.yihuancun_tip_text).visibility=if(bean.downloadStatus==Constant.DOWNLOAD_STATUS_XIAZAICHENGGONG){View.VISIBLE}else{View.GONE}
                    }else{
                        itemLayout.findViewById<ImageView>(R.id.zhishidian_tip_img).setImageResource(R.drawable.zhishidian_selector)
                    }
                    // The selector drawables switch image by this selected state.
                    itemLayout.findViewById<ImageView>(R.id.zhishidian_tip_img).isSelected=bean.isSelectBase
                    itemLayout.findViewById<TextViewApp>(R.id.shiting_tip_text_mulu_item).visibility=View.GONE

                    // The selected section gets the tinted background, main-color dot and
                    // main-color title; others get a transparent background and gray.
                    if (bean.isSelectBase) {
                        itemLayout.findViewById<LinearLayout>(R.id.root_layout_mulu_item).setBackgroundColor(itemLayout.resources.getColor(R.color.main_color_alpha90))
                        itemLayout.findViewById<ImageView>(R.id.circle_tip_img_mulu_item).setImageResource(R.drawable.circle_maincolor)
                        itemLayout.findViewById<TextViewApp>(R.id.title_text_mulu_item).setTextColor(itemLayout.resources.getColor(R.color.main_color))
                    }else{
                        itemLayout.findViewById<LinearLayout>(R.id.root_layout_mulu_item).setBackgroundColor(Color.TRANSPARENT)
                        itemLayout.findViewById<ImageView>(R.id.circle_tip_img_mulu_item).setImageResource(R.drawable.circle_gray3)
                        itemLayout.findViewById<TextViewApp>(R.id.title_text_mulu_item).setTextColor(itemLayout.resources.getColor(R.color.gray_3))
                    }
                    // Selects this section within its own chapter; tapping the section that is
                    // already selected does nothing, and sections in other chapters keep their
                    // flags.
                    itemLayout.findViewById<LinearLayout>(R.id.root_layout_mulu_item).setOnClickListener(object :View.OnClickListener{
                        override fun onClick(v: View?) {
                            if (bean.isSelectBase) {
                                return
                            }
                            for (info in list) {
                                info.isSelectBase = false
                            }
                            bean.isSelectBase = true
                            notifyDataSetChanged()
                        }
                    })

                    // The first tap on an unselected section's icon only selects it; a tap on the
                    // selected section's icon acts by entry type.
                    itemLayout.findViewById<ImageView>(R.id.zhishidian_tip_img).setOnClickListener(object :View.OnClickListener{
                        override fun onClick(v: View?) {
                            if(bean.isSelectBase){
                                if(isFromZhishidian()){
                                    // The subtitle is chapter name and section name joined by a
                                    // slash, with null names becoming empty: chapter "Ch1" with a
                                    // null section name gives "Ch1/".
                                    ZhishiYaodianActivity.newInstance(mContext,objectId,outInfo.chapterId,bean.sectionId,"","知识要点","${outInfo.chapterName?:""}/${bean.sectionName?:""}")
                                }else if(isFromZhangjielianxi()){
                                    ZhangjieLianxiActivity.newInstance(mContext,objectId,outInfo.chapterId,bean.sectionId,"章节练习","${outInfo.chapterName?:""}/${bean.sectionName?:""}")
                                }else if(isFromHuancunkecheng()){
                                    //缓存
                                    downloadKechengInfo(kechengInfo,outInfo,bean)
                                }
                            }else{
                                for(info in list){
                                    info.isSelectBase=false
                                }
                                bean.isSelectBase=true
                                notifyDataSetChanged()
                            }
                        }

                    })

                }
            }
        }
        val mLayoutManager = LinearLayoutManager(mContext)
        mLayoutManager.orientation = LinearLayoutManager.VERTICAL
        //去除动画效果
        val animator = recyclerView.itemAnimator
        if (animator != null) {
            animator.changeDuration = 0
        }
        recyclerView.layoutManager = mLayoutManager
        recyclerView.adapter = adapter
        return adapter
    }

    //下载封面图片和课程视频到课程目录，并显示下载状态
    //文件名：课程标题_地址名_课程id_章id_节id.扩展名
    internal fun downloadKechengInfo(kechengInfo: DataInfoBean?,zhangjieParentInfo: DataInfoBean,zhangjieInfo:DataInfoBean) {
        val kechengDir=FileUtils.getExternalFilesDir(mContext.applicationContext, "kecheng")
        // Continues only when course info is present, the directory was obtained and its name does
        // not start with "null"; otherwise it logs, shows a toast and returns.
        if(kechengInfo!=null&&kechengDir!=null&&!kechengDir.name.startsWith("null")){
        }else{
            LogUtil.show("onDownloadFail  kechengDir:${kechengDir.toString()}  thread:${Thread.currentThread().name}","downloadKecheng")
            mContext.showToastCenterText("缓存失败")
            return
        }
        if(zhangjieInfo.url.isNullOrEmpty()){
            LogUtil.show("onDownloadFail  zhangjieInfo.url.isNullOrEmpty()","downloadKecheng")
            mContext.showToastCenterText("缓存失败")
            return
        }
        // The section shows as downloading at progress 0 out of 100 before the download starts,
        // and the outer notify rebuilds the section rows to show it.
        zhangjieInfo.setLoading(true)
        zhangjieInfo.downloadStatus=Constant.DOWNLOAD_STATUS_XIAZAIZHONG
        zhangjieInfo.progress=0
        zhangjieInfo.maxProgress=100
        zhangjieInfo.localPath=""

        mAdapter?.notifyDataSetChanged()
        //视频地址
        val videoUrl=zhangjieInfo.url?:""//实际下载URL
        val videoExt=DownloadKechengUtil.getExtension(videoUrl)
        val videoName:String
        val videoObsPath:String
        if(videoExt.isNotEmpty()){
            // Name is course name, URL name, course id, chapter id and section id joined by
            // underscores: course "Math", URL name N, course 7, chapter 3, section 12 and
            // extension mp4 give "Math_N_7_3_12.mp4".
            videoName="${kechengInfo.goodsName?:""}_${DownloadKechengUtil.generateUrlName(videoUrl)}_${kechengInfo.goodId}_${zhangjieParentInfo.chapterId}_${zhangjieInfo.sectionId}.${videoExt}"
            videoObsPath="${kechengDir.absolutePath}${File.separator}${videoName}"
        }else{
            videoName="${kechengInfo.goodsName?:""}_${DownloadKechengUtil.generateUrlName(videoUrl)}_${kechengInfo.goodId}_${zhangjieParentInfo.chapterId}_${zhangjieInfo.sectionId}"
            videoObsPath="${kechengDir.absolutePath}${File.separator}${videoName}"
        }

        //封面图片地址
        val pictureUrl:String
        val pictureExt:String
        val pictureName:String
        val pictureObsPath:String
        // Without a cover URL, every picture value is an empty string and is passed on as such.
        if(kechengInfo.coverUrl.isNullOrEmpty()){
            LogUtil.show(" kechengInfo.coverUrl.isNullOrEmpty()","downloadKecheng")
            pictureUrl=""
            pictureExt=""
            pictureName=""
            pictureObsPath=""
        }else{
            pictureUrl=kechengInfo.coverUrl?:""
            pictureExt=DownloadKechengUtil.getExtension(pictureUrl)
            if(pictureExt.isNotEmpty()){
                pictureName="${kechengInfo.goodsName?:""}_${DownloadKechengUtil.generateUrlName(pictureUrl)}_${kechengInfo.goodId}_${zhangjieParentInfo.chapterId}_${zhangjieInfo.sectionId}.${pictureExt}"
                pictureObsPath="${kechengDir.absolutePath}${File.separator}${pictureName}"
            }else{
                pictureName="${kechengInfo.goodsName?:""}_${DownloadKechengUtil.generateUrlName(pictureUrl)}_${kechengInfo.goodId}_${zhangjieParentInfo.chapterId}_${zhangjieInfo.sectionId}"
                pictureObsPath="${kechengDir.absolutePath}${File.separator}${pictureName}"
            }

        }
        // An existing file at either target path is deleted so the download writes a fresh copy.
        if(FileUtils.isFileExists(videoObsPath)){
            File(videoObsPath).delete()
        }
        if(FileUtils.isFileExists(pictureObsPath)){
            File(pictureObsPath).delete()
        }
        DownloadKechengUtil.downloadVod(videoUrl,videoObsPath,videoName,pictureUrl,pictureObsPath,pictureName,kechengInfo,zhangjieParentInfo,zhangjieInfo)
    }

    /**
     * Handles download events on the main thread, ignoring any event that lacks the course,
     * chapter or section; sections match on sectionId alone, across every chapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: DownloadKechengUtil.RefreshDownloadProgressEvent) {
        if(event.kechengInfo==null||event.zhangjieParentInfo==null||event.zhangjieInfo==null){
            return
        }
        // The flags are checked in the order progress, complete, fail, so only the first one that
        // is set is applied.
        if(event.isProgress){
            var isChange=false
            val zhangjieInfo=event.zhangjieInfo
            if(zhangjieInfo!=null){
                for (item in mList){
                    for(item2 in item.videoList){
                        if(item2.sectionId==zhangjieInfo.sectionId){
                            isChange=true
                            item2.downloadStatus=Constant.DOWNLOAD_STATUS_XIAZAIZHONG
                            // The progress value is shown against the maximum set during binding.
                            item2.progress=event.progress
                        }
                    }
                }
                if(isChange){
                    mAdapter?.notifyDataSetChanged()
                }
            }
        }else if(event.isComplete){
            var isChange=false
            val zhangjieInfo=event.zhangjieInfo
            if(zhangjieInfo!=null){
                for (item in mList){
                    for(item2 in item.videoList){
                        if(item2.sectionId==zhangjieInfo.sectionId){
                            isChange=true
                            // The stored local path marks the section as cached, which shows the
                            // cached tag.
                            item2.localPath=event.localPath
                            item2.downloadStatus=Constant.DOWNLOAD_STATUS_XIAZAICHENGGONG
                        }
                    }
                }
                if(isChange){
                    mAdapter?.notifyDataSetChanged()
                }
            }
        }else if(event.isFail){
            var isChange=false
            val zhangjieInfo=event.zhangjieInfo
            if(zhangjieInfo!=null){
                for (item in mList){
                    for(item2 in item.videoList){
                        if(item2.sectionId==zhangjieInfo.sectionId){
                            isChange=true
                            // A failed section shows its download icon again when it is selected;
                            // the toast appears only when some section matched.
                            item2.downloadStatus=Constant.DOWNLOAD_STATUS_XIAZAISHIBAI
                        }
                    }
                }
                if(isChange){
                    mContext.showToast("缓存失败")
                    mAdapter?.notifyDataSetChanged()
                }
            }
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.taoke_fragment_zhishidian_list
    }
    /**
     * Handles one page of a paged response; holding the activity and fragment weakly lets a
     * pending request finish without keeping either alive.
     */
    private class MyHttpObserver(
        val isFirst: Boolean,
        activity: BaseActivity,
        fragment: ZhishidianListFragment
    ) : HttpObserver<BasePageInfoBean<DataInfoBean>>(activity){
        val weakReferenceActivity=WeakReference(activity)
        val weakReferenceFragment=WeakReference(fragment)
        override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
            val activity=weakReferenceActivity.get()
            val fragment=weakReferenceFragment.get()
            // The result is dropped when either one is already gone.
            if(activity==null||fragment==null){
                return
            }
            BaseRequestUtil.nextInfoCommon(activity,fragment, fragment.mView.findViewById(R.id.srl),)
            fragment.showDialogLoading(false)
            val info=t.data
            if(info!=null){
                // pageNum advances after each page that has data, and load-more is turned off once
                // the last page has been reached.
                fragment.pageNum++
                fragment.isLastPage=info.isIsLastPage
                fragment.mView.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!fragment.isLastPage)
                // Page one replaces the list; later pages append and notify only the new range, so
                // with 10 items and 5 new ones the call is notifyItemRangeInserted(10, 5).
                if(isFirst){
                    fragment.mList.clear()
                }
                val oldSize=fragment.mList.size
                fragment.mList.addAll(info.list)
                if(isFirst){
                    fragment.mAdapter?.notifyDataSetChanged()
                }else{
                    if(info.list!=null)
                        fragment.mAdapter?.notifyItemRangeInserted(oldSize,info.list.size)
                }
                // The no-data view appears only when the list is still empty after this page has
                // been merged.
                if(fragment.mList.isEmpty()){
                    fragment.showEmptyNoDataView()
                }

            }
        }
        override fun error(errorInfo: String) {
            val activity=weakReferenceActivity.get()
            val fragment=weakReferenceFragment.get()
            if(activity==null||fragment==null){
                return
            }
            // On error the shared handler gets the refresh layout, the loading dialog is hidden
            // and the list is left unchanged.
            BaseRequestUtil.errorInfoCommon(activity,fragment, errorInfo, fragment.mView.findViewById(R.id.srl))
            fragment.showDialogLoading(false)

        }
    }

}
