/*
 * Inflates a full-width info block into this frame and fills its expandable text from a
 * DataInfoBean's content, hiding the text when there is none; a spacer view is exposed so callers
 * can adjust it.
 */
package cymetec.hzy.app.video

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import cymetec.hzy.app.R

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.view.expandtextview.ExpandTextView

class VideoPersonInfoLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    private lateinit var view: View

    init {
        init(context)
    }

    private fun init(mContext: Context) {
        view = LayoutInflater.from(mContext).inflate(R.layout.video_layout_person_info_layout, this)
        view.layoutParams = ViewGroup.LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
        )
    }



    fun setData(info: DataInfoBean) {
        // The text width is the display width less 72dp; with a 1080-pixel display and 72dp equal
        // to 216 pixels, that is 864.
        view.findViewById<ExpandTextView>(R.id.content_text_dongtai)
            .initWidth(AppUtil.getDisplayW() - AppUtil.dp2px(72f))
        view.findViewById<ExpandTextView>(R.id.content_text_dongtai).setMaxLines(2)
        view.findViewById<ExpandTextView>(R.id.content_text_dongtai).setShowCloseText(true)
        var content = info.content
        view.findViewById<ExpandTextView>(R.id.content_text_dongtai).text=content
        // Visibility is tested on the text as stored, so null or empty content collapses the view
        // with GONE.
        view.findViewById<ExpandTextView>(R.id.content_text_dongtai).visibility =
            if (view.findViewById<ExpandTextView>(R.id.content_text_dongtai).text.isNullOrEmpty()) View.GONE else View.VISIBLE

    }
    fun getViewTempMargin():View{
        return view.findViewById(R.id.view_temp_margin_tip)
    }




}
