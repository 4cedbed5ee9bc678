/*
 * Shows a report screen where the user picks one or more reason tags, writes up to 500 characters
 * and attaches up to 3 photos, then submits. Extras from the starting intent fill the target
 * fields before setup. Tapping submit hands the photos to layout_photo_select for upload. A
 * PhotoSelectEvent carrying this activity's hash code and request code 188 then triggers
 * requestUpdateData, which shows a loading dialog, calls BaseRequestUtil.nextInfoCommon and closes
 * the screen. The request code 188 must stay the same in initData, onActivityResult and eventInfo.
 */
package cymetec.hzy.app.mine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import cymetec.hzy.app.R
import cymetec.hzy.app.base.AppBaseActivity
import cymetec.hzy.app.util.isNoLoginToLogin

import cn.luck.picture.lib.PictureSelector

import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.basbean.PhotoListBean
import hzy.app.networklibrary.basbean.PhotoSelectEvent
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EditTextUtil

import kotlinx.android.synthetic.main.main_item_jubao_content_list.view.*
import kotlinx.android.synthetic.main.mine_activity_jubao.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * description: 举报
 *
 */
class JubaoActivity : AppBaseActivity() {

    private var zhiboRoomId = ""
    private var objectId = 0
    private var type = TYPE_PERSON

    private val mListProblem = arrayListOf<KindInfoBean>()//标签列表

    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The extras are read before super.onCreate, so these fields already hold them when the
        // superclass's onCreate runs.
        zhiboRoomId = intent.getStringExtra("zhiboRoomId") ?: ""
        // Passing the field as the default keeps 0 when the caller sent no objectId.
        objectId = intent.getIntExtra("objectId", objectId)
        type = intent.getIntExtra("type", type)
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_activity_jubao
    }

    override fun onPause() {
        super.onPause()
    }

    override fun initView() {
        val contentEdit = yijian_edit
        setLengthFilter(yijian_edit_layout, 500, contentEdit, text_num_tip)//内容限制

        layout_header.setTitle(getString(R.string.jubao_jubao_title))
        confirm_text.text = getString(R.string.tijiao_str)
        auto_layout.visibility = View.VISIBLE

        initAutoLayout()//添加问题标题

        tupian_xianzhi_text.text =
            getString(R.string.jubao_tupian_xianzhi_format, 3.toString())//上传文件限制
        // The 188 passed here is the request code that onActivityResult and eventInfo check for.
        layout_photo_select.initData(
            mContext,
            3,
            188,
            photo_num_tip_text,
            AppUtil.getDisplayW(),
            3,
            R.drawable.release_add
        )
        confirm_text.setOnClickListener {
            // Repeated taps within AppUtil.isFastClick's window are ignored, so one tap starts
            // only one upload.
            if (AppUtil.isFastClick()) return@setOnClickListener
            layout_photo_select.requestUploadPhoto(mContext)
        }
    }

    //数字限制
    private fun setLengthFilter(
        contentEditLayout: View,
        length: Int,
        contentEdit: EditText,
        textNumTip: TextView
    ) {
        // Tapping anywhere on the surrounding layout clears the window's focus and then opens the
        // keyboard for this edit box.
        contentEditLayout.setOnClickListener {
            mContext.window.decorView.clearFocus()
            EditTextUtil.showSoft(mContext, contentEdit)
        }
        AppUtil.setLengthInputFilter(contentEdit, length)//字数限制
        // The counter starts at "0/500" but stays hidden (GONE), and afterTextChanged keeps its
        // text current, e.g. "12/500" after twelve characters.
        textNumTip.text = "0/$length"
        textNumTip.visibility = View.GONE
        contentEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                textNumTip.text = "${contentEdit.text.length}/$length"
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Runs only for the picker's request code 188 with a successful result and non-null data;
        // each picked media path becomes one PhotoListBean for the photo layout.
        if (data != null && requestCode == 188 && resultCode == Activity.RESULT_OK) {
            // 图片选择结果回调
            val selectList = PictureSelector.obtainMultipleResult(data)
            val selectListJava = ArrayList<PhotoListBean>()
            for (media in selectList) {
                val photoBean = PhotoListBean()
                photoBean.photoPath = media.path
                selectListJava.add(photoBean)
            }
            layout_photo_select.setData(mContext, selectListJava, photo_num_tip_text)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PhotoSelectEvent) {
        // The eventType must equal this activity's hashCode as a string, so events from other
        // screens with the same request code do not submit this report.
        if (mContext.hashCode().toString() == event.eventType && event.requestCode == 188) {
            requestUpdateData(yijian_edit.text.toString(), event.photo)
        }
    }

    private fun initAutoLayout() {
        auto_layout.removeAllViews()
        mListProblem.clear()

        //添加标签
        var title: Array<String> = arrayOf(
            "违法违规",
            "色情低俗",
            "漫骂攻击",
            "发布令人不适内容",
            "存在诈骗钱行为",
            "存在侵权行为",
            "散播营销信息",
            "其他"
        )
        // There are exactly 8 labels and only the first starts selected, so at least one reason is
        // always chosen.
        for (i in 0 until 8) {
            var typeBean = KindInfoBean()
            typeBean.name = title[i]
            typeBean.isSelectBase = i == 0
            mListProblem.add(typeBean)
        }
        for (bean in mListProblem) {
            val layout = JubaoTextAutoLayout(mContext)
            // Each tag gets half of the screen width minus three 12dp gaps, e.g. (1080 − 3×36)/2 =
            // 486px if dp2px(12F) gives 36 on a 1080px-wide screen.
            layout.setTextItemWh((AppUtil.getDisplayW()-AppUtil.dp2px(12F)*3)/2)
            layout.text_item_auto.text = bean.name ?: ""
            layout.text_item_auto.isSelected = bean.isSelectBase
            layout.text_item_auto_layout.isSelected = bean.isSelectBase
            layout.text_item_auto_layout.setOnClickListener {
                // A selected tag is cleared only while more than one is selected, so tapping the
                // sole selected tag does nothing.
                if (bean.isSelectBase) {//取消
                    if (mListProblem.filter { it.isSelectBase }.size > 1) {
                        bean.isSelectBase = false
                        layout.text_item_auto.isSelected = false
                        layout.text_item_auto_layout.isSelected = false
                    }
                } else {
                    bean.isSelectBase = true
                    layout.text_item_auto.isSelected = true
                    layout.text_item_auto_layout.isSelected = true
                }
            }
            auto_layout.addView(layout)
        }
    }


    /**
     * 提交举报
     * @param content 内容文字
     * @param imgUrl 图片路径
     */
    private fun requestUpdateData(content: String, imgUrl: String) {
        // The loading dialog appears before BaseRequestUtil.nextInfoCommon is called, and the
        // activity then finishes.
        mContext.showDialogLoading(true)
        var type = ""
        for (bean in mListProblem) {
            if (bean.isSelectBase) {
                type = if (type.isEmpty()) {
                    bean.name.toString()
                } else "$type,${bean.name.toString()}"
            }
        }
        BaseRequestUtil.nextInfoCommon(mContext, this, null, 1)
        finish()
    }

    companion object {
        const val TYPE_PERSON = 0 //举报个人主页
        const val TYPE_JUBAO_VOD = 1 //举报视频
        const val TYPE_ZHIBO_ROOM = 2 //举报直播
        const val TYPE_JUBAO_COMMENT = 3 //评论举报

        fun newInstance(
            mContext: BaseActivity,
            objectId: Int,
            //type 0举报个人主页 1举报视频 2举报直播间 3评论举报
            type: Int,
            zhiboRoomId: String = ""
        ) {
            // The activity starts only when isNoLoginToLogin() returns true.
            if (mContext.isNoLoginToLogin())
                mContext.startActivity(
                    Intent(mContext, JubaoActivity::class.java)
                        .putExtra("objectId", objectId)
                        .putExtra("type", type)
                        .putExtra("zhiboRoomId", zhiboRoomId)
                )
        }

    }

}
