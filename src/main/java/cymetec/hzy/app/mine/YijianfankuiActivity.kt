/*
 * Submits feedback in two stages. The confirm button checks the text, hides the keyboard and asks
 * layout_photo_select to upload the chosen photos. The upload result arrives as a
 * PhotoSelectEvent, and eventInfo then sends the text and the returned image URLs through the
 * fankui request. Picked photos reach the grid through onActivityResult under REQUEST_CODE_PHOTO,
 * and the activity finishes once the request succeeds.
 */
package cymetec.hzy.app.mine

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import cymetec.hzy.app.R
import cymetec.hzy.app.base.AppBaseActivity
import cymetec.hzy.app.util.isNoLoginToLogin

import cn.luck.picture.lib.PictureSelector

import hzy.app.networklibrary.basbean.BaseRequestBody
import hzy.app.networklibrary.basbean.PhotoListBean
import hzy.app.networklibrary.basbean.PhotoSelectEvent
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EditTextUtil
import hzy.app.networklibrary.util.showToast

import kotlinx.android.synthetic.main.mine_activity_yijianfankui.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 意见反馈：内容和图片(选填)，先上传图片再提交
 */
class YijianfankuiActivity : AppBaseActivity() {

    companion object {
        /**
         * The text is limited to 500 characters and the grid to 3 photos. Request code 188 ties
         * both the picker result and the upload event to this screen.
         */
        const val MAX_LENGTH = 500
        const val MAX_PHOTO = 3
        const val REQUEST_CODE_PHOTO = 188

        fun newInstance(mContext: BaseActivity) {
            // The screen opens only when isNoLoginToLogin() returns true.
            if (mContext.isNoLoginToLogin())
                mContext.startActivity(Intent(mContext, YijianfankuiActivity::class.java))
        }
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_activity_yijianfankui
    }

    override fun initView() {
        AppUtil.setFullScreenAndMarginImmersion(immersionBar(), mContext, layout_header, true, mContext.isDefaultSelector())
        layout_header.setTitle(getString(R.string.yijianfankui_title))
        content_edit_layout.setOnClickListener {
            EditTextUtil.showSoft(mContext, content_edit)
        }
        // The input filter caps the text at MAX_LENGTH. The watcher below rewrites the counter
        // after every change, for example to 12/500.
        AppUtil.setLengthInputFilter(content_edit, MAX_LENGTH)
        text_num_tip.text = "0/$MAX_LENGTH"
        content_edit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                text_num_tip.text = "${content_edit.length()}/$MAX_LENGTH"
            }
        })
        // The photo grid is given the screen width minus 12dp on each side.
        layout_photo_select.initData(
            mContext, MAX_PHOTO, REQUEST_CODE_PHOTO, photo_num_tip_text,
            AppUtil.getDisplayW() - AppUtil.dp2px(12f) * 2, MAX_PHOTO, R.drawable.release_add
        )
        confirm_text.setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            // Text made only of spaces counts as empty: it shows the hint toast and no upload
            // starts.
            if (content_edit.text.toString().trim().isEmpty()) {
                showToast(getString(R.string.yijianfankui_content_hint))
                return@setOnClickListener
            }
            AppUtil.hideInput(mContext)
            // 图片上传完成后在 eventInfo 里提交
            layout_photo_select.requestUploadPhoto(mContext)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Each picked media path becomes a PhotoListBean. The whole list is handed to
        // layout_photo_select together with the photo count text.
        if (data != null && requestCode == REQUEST_CODE_PHOTO && resultCode == Activity.RESULT_OK) {
            val selectList = ArrayList<PhotoListBean>()
            for (media in PictureSelector.obtainMultipleResult(data)) {
                selectList.add(PhotoListBean().apply { photoPath = media.path })
            }
            layout_photo_select.setData(mContext, selectList, photo_num_tip_text)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PhotoSelectEvent) {
        // An event is accepted only when its eventType equals this activity's hashCode as a string
        // and its request code is 188, so upload results meant for other screens are ignored. A
        // null photo becomes an empty string.
        if (mContext.hashCode().toString() == event.eventType && event.requestCode == REQUEST_CODE_PHOTO) {
            requestFankui(content_edit.text.toString(), event.photo ?: "")
        }
    }

    private fun requestFankui(content: String, photo: String) {
        val body = BaseRequestBody.YijianfankuiBody()
        body.content = content
        // The photo string is split on commas and empty pieces are dropped. For example, "a,,b"
        // gives [a, b], and an empty string gives an empty list.
        body.imgUrl = ArrayList(photo.split(",").filter { it.isNotEmpty() })
        mContext.showDialogLoading(true)
        // On success the server message is shown and the form closes. Errors go to the shared
        // handler and the form stays open.
        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().fankui(body), mContext, this, object : HttpObserver<String>(mContext) {
            override fun next(t: BaseResponse<String>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@YijianfankuiActivity, null, 1)
                showToast(t.msg)
                finish()
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@YijianfankuiActivity, errorInfo, null, 1)
            }
        })
    }
}
