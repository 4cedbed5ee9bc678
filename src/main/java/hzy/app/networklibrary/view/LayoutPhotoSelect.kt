/*
 * Grid of selected photos plus an add cell; refreshView rebuilds it from mList after each change.
 * initData sets the options and column count; before it runs, itemSize is 0. setData appends
 * picker results up to maxNum. requestUploadPhoto walks mList one entry at a time: it keeps http
 * paths, uploads local files to OSS and, once every entry is done, posts the collected names in a
 * PhotoSelectEvent. A failed upload ends the chain without posting an event.
 */
package hzy.app.networklibrary.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.TextView

import cn.luck.picture.lib.PictureSelector
import cn.luck.picture.lib.config.PictureConfig
import cn.luck.picture.lib.config.PictureMimeType

import hzy.app.networklibrary.R
import hzy.app.networklibrary.basbean.PhotoListBean
import hzy.app.networklibrary.basbean.PhotoSelectEvent
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.util.showToast

import hzy.app.osslibrary.OSSUploadProgressCallback
import hzy.app.osslibrary.OSSUploadUtil

/**
 * 图片选择：已选的图片（可删除）加一个添加格子，点添加打开图片选择（结果在页面的 onActivityResult 里用 setData 加进来）。
 * requestUploadPhoto 把本地图片依次上传，完成后发 PhotoSelectEvent（eventType 为页面 hashCode，photo 为逗号分隔的图片地址）
 */
class LayoutPhotoSelect @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : GridLayout(context, attrs) {

    private val mList = ArrayList<PhotoListBean>()
    /**
     * Used by openPicker; it is null until initData, setData or requestUploadPhoto sets it.
     */
    private var mActivity: BaseActivity? = null
    private var maxNum = 9
    private var requestCode = PictureConfig.CHOOSE_REQUEST
    private var tipText: TextView? = null
    private var itemSize = 0
    private var addIconRes = 0
    private var isSingleSelect = false
    private var isShowDelete = true
    private var isShowAdd = true
    /**
     * 4dp margin on each side of every cell, converted to pixels.
     */
    private val itemMargin = (4 * resources.displayMetrics.density).toInt()

    /**
     * @param maxNum 最多几张
     * @param requestCode 图片选择的请求码，也是 PhotoSelectEvent 的 requestCode
     * @param tipText 显示 已选/最多 的文字
     * @param width 整个布局宽度，按 spanCount 列平分
     * @param list 一开始显示的图片
     * @param isSingleSelect 每次只选一张
     * @param isShowDelete 图片上显示删除
     * @param isShowAdd 显示添加格子
     */
    fun initData(
        ctx: BaseActivity,
        maxNum: Int,
        requestCode: Int,
        tipText: TextView?,
        width: Int,
        spanCount: Int,
        addIconRes: Int,
        list: ArrayList<PhotoListBean>? = null,
        isSingleSelect: Boolean = false,
        isShowDelete: Boolean = true,
        isShowAdd: Boolean = true
    ) {
        mActivity = ctx
        this.maxNum = maxNum
        this.requestCode = requestCode
        this.tipText = tipText
        this.addIconRes = addIconRes
        this.isSingleSelect = isSingleSelect
        this.isShowDelete = isShowDelete
        this.isShowAdd = isShowAdd
        columnCount = spanCount
        // Each column gets width / spanCount minus both margins. Example: width 1080, 3 columns
        // and density 3 give a margin of 12 and cells of 360 - 24 = 336px.
        itemSize = width / spanCount - itemMargin * 2
        mList.clear()
        // The entries are copied into mList, so later changes to the passed list do not affect
        // this view.
        list?.let { mList.addAll(it) }
        refreshView()
    }

    /**加入选好的图片（最多 maxNum 张）*/
    @JvmOverloads
    fun setData(ctx: BaseActivity, list: ArrayList<PhotoListBean>, tipText: TextView? = null) {
        mActivity = ctx
        if (tipText != null) {
            this.tipText = tipText
        }
        for (bean in list) {
            // Entries beyond maxNum are dropped without notice.
            if (mList.size >= maxNum) break
            mList.add(bean)
        }
        refreshView()
    }

    fun getCurrentRealImgListSize(): Int {
        return mList.size
    }

    fun requestUploadPhoto(ctx: BaseActivity) {
        mActivity = ctx
        ctx.showDialogLoading(true)
        // Starts at index 0 with an empty result list; the loading dialog stays up until the chain
        // ends or an upload fails.
        uploadPhoto(ctx, 0, ArrayList())
    }

    //依次上传，网络地址不再上传
    private fun uploadPhoto(ctx: BaseActivity, index: Int, urlList: ArrayList<String>) {
        // Reached after the last entry. Names are in mList order, and eventType is the activity's
        // hashCode, which ties the event to that page.
        if (index >= mList.size) {
            ctx.showDialogLoading(false)
            val event = PhotoSelectEvent()
            event.eventType = ctx.hashCode().toString()
            event.requestCode = requestCode
            event.photo = urlList.joinToString(",")
            EventBusUtil.post(event)
            return
        }
        val path = mList[index].photoPath ?: ""
        // The prefix check ignores case, and an empty path adds nothing to the result.
        if (path.isEmpty() || path.startsWith("http", true)) {
            if (path.isNotEmpty()) urlList.add(path)
            uploadPhoto(ctx, index + 1, urlList)
            return
        }
        OSSUploadUtil.uploadOss(ctx, path, Constant.DIR_IMG, object : OSSUploadProgressCallback {
            override fun onUploading(current: Int, currentSize: String, totalSize: String) {
            }

            override fun onSuccess(fileName: String, filePath: String) {
                // post runs the next step on this view's UI thread whichever thread the callback
                // used; the next upload starts only after this one succeeds, so urlList keeps
                // mList order.
                post {
                    // The event carries the fileName returned by the upload, not filePath.
                    urlList.add(fileName)
                    uploadPhoto(ctx, index + 1, urlList)
                }
            }

            override fun onFail() {
                // A failure ends the chain: no event is posted, and the names collected so far are
                // discarded.
                post {
                    ctx.showDialogLoading(false)
                    ctx.showToast(ctx.getString(R.string.views_photo_upload_fail))
                }
            }
        })
    }

    private fun refreshView() {
        // Each change rebuilds all cells from scratch instead of updating them.
        removeAllViews()
        for (bean in mList) {
            val item = addItem()
            item.findViewById<ImageView>(R.id.views_photo_img).setImageURLRound(bean.photoPath, 0)
            val deleteImg = item.findViewById<ImageView>(R.id.views_photo_delete_img)
            deleteImg.visibility = if (isShowDelete) View.VISIBLE else View.GONE
            deleteImg.setOnClickListener {
                // Removes the first entry equal to the bean this cell was built for, then redraws.
                mList.remove(bean)
                refreshView()
            }
        }
        // The add cell appears only while there is room: with maxNum 9 and 9 photos it is gone.
        if (isShowAdd && mList.size < maxNum) {
            val item = addItem()
            item.findViewById<ImageView>(R.id.views_photo_img).setImageResource(addIconRes)
            item.findViewById<View>(R.id.views_photo_delete_img).visibility = View.GONE
            item.setOnClickListener { openPicker() }
        }
        tipText?.text = "${mList.size}/$maxNum"
    }

    private fun addItem(): View {
        // Inflated without attaching and added with GridLayout params of itemSize, so the layout
        // file's own size is replaced.
        val item = LayoutInflater.from(context).inflate(R.layout.views_item_photo_select, this, false)
        val params = LayoutParams()
        params.width = itemSize
        params.height = itemSize
        params.setMargins(itemMargin, itemMargin, itemMargin, itemMargin)
        addView(item, params)
        return item
    }

    private fun openPicker() {
        val ctx = mActivity ?: return
        PictureSelector.create(ctx)
            .openGallery(PictureMimeType.ofImage())
            //1 单选 2 多选
            .selectionMode(if (isSingleSelect) PictureConfig.SINGLE else 2)
            .previewImage(true)
            .imageSpanCount(3)
            .isCamera(true)
            .isGif(false)
            .forResult(requestCode)
    }
}
