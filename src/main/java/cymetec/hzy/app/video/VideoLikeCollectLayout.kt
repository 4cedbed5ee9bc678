/*
 * Inflates an avatar plus like, comment, collect and share counters into this frame. It exposes
 * the counter views and the avatar container so callers can attach handlers, and setData fills
 * everything from one DataInfoBean. Child views are looked up by id on each call rather than kept
 * in fields.
 */
package cymetec.hzy.app.video

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import cymetec.hzy.app.R

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.TextViewApp

class VideoLikeCollectLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    private lateinit var view: View

    init {
        init(context)
    }

    private fun init(mContext: Context) {
        // Because this layout is passed as the root and attached, inflate returns this frame
        // itself, so the params set next make the whole widget wrap its content.
        view = LayoutInflater.from(mContext).inflate(R.layout.video_layout_like_collect_layout, this)
        view.layoutParams = ViewGroup.LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
        )
    }


    fun getHeadIconLayout(): FrameLayout {
        return view.findViewById(R.id.header_icon_layout)
    }

    fun getDianzanView(): TextView {
        return view.findViewById(R.id.dianzan_text_part)
    }

    fun getPinglunView(): TextView {
        return view.findViewById(R.id.pinglun_text_part)
    }

    fun getShoucangView(): TextView {
        return view.findViewById(R.id.shoucang_text_part)
    }

    fun getFenxiangView(): TextView {
        return view.findViewById(R.id.fenxiang_text_part)
    }

    @SuppressLint("SetTextI18n")
    fun setData(info: DataInfoBean) {
        // Only the first entry of the parsed avatar list is shown; an empty list falls back to the
        // default avatar drawable.
        val photoList = AppUtil.getPhotoRealList(info.headIcon)
        if (photoList.isNotEmpty()) {
            view.findViewById<CircleImageView>(R.id.circle_img_person).setCircleImageUrl(photoList[0])
        } else {
            view.findViewById<CircleImageView>(R.id.circle_img_person).setCircleImageUrl(R.drawable.morentouxiang_update)
        }





        // Any nonzero isPraise marks the like counter selected, so 1 and 2 both select it and only
        // 0 clears it; isCollect drives the collect counter the same way.
        view.findViewById<TextViewApp>(R.id.dianzan_text_part).isSelected = (info.isPraise != 0)
        view.findViewById<TextViewApp>(R.id.dianzan_text_part).text = info.praiseNum.toString()

        view.findViewById<TextViewApp>(R.id.pinglun_text_part).text = info.commentNum.toString()

        view.findViewById<TextViewApp>(R.id.shoucang_text_part).isSelected = (info.isCollect != 0)
        view.findViewById<TextViewApp>(R.id.shoucang_text_part).text = info.collectNum.toString()

        view.findViewById<TextViewApp>(R.id.fenxiang_text_part).text = info.forwardNum.toString()


    }


}
