/*
 * Plays the tapped video in the activity's SuperPlayerView and records it as currentVodInfo. It
 * plays localPath when that is non-empty and url otherwise. When isFromYigoumai() is false, it
 * adds a trial limit of experienceDuration seconds. The activity's seek and recording flags are
 * cleared before playWithModel.
 */
package cymetec.hzy.app.taoke

import android.text.TextUtils
import android.view.View

import cymetec.hzy.app.R

import com.tencent.liteav.demo.superplayer.SuperPlayerModel
import com.tencent.liteav.demo.superplayer.SuperPlayerView
import com.tencent.liteav.demo.superplayer.model.VipWatchModel

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil

class MainItemPlayClickListener(private val adapter: MainItemAdapter , private val info : DataInfoBean) : View.OnClickListener
{
    override fun onClick(v: View?)
    {
        // Repeated quick taps are ignored.
        if (AppUtil.isFastClick())
        {
            return
        }

        adapter.activity.currentVodInfo = info
        val mSuperPlayerView: SuperPlayerView = adapter.activity.findViewById(R.id.mSuperPlayerView)
        mSuperPlayerView.visibility = View.VISIBLE
        val mSelectModel = SuperPlayerModel()
        mSelectModel.url = if (TextUtils.isEmpty(info!!.localPath)) info!!.url else info!!.localPath
        if (!adapter.activity.isFromYigoumai())
        {
            // When experienceDuration is 0 or less, no VipWatchModel is set, so the model carries
            // no trial cap.
            if (info!!.experienceDuration > 0)
            {
                val vipWatchModel: VipWatchModel = VipWatchModel("可试看${AppUtil.formatPrice(info!!.experienceDuration)}秒，购买后可观看完整视频", info!!.experienceDuration.toLong())
                mSelectModel.vipWatchMode = vipWatchModel
            }
        }

        // These are reset before starting, in the same order as ShowPlayerRunnable.
        adapter.activity.isStartedSeekTo = false
        adapter.activity.isStartedTimerJiluVod = false//未开始录制

        adapter.activity.findViewById<SuperPlayerView>(R.id.mSuperPlayerView).playWithModel(mSelectModel)
    }

}
