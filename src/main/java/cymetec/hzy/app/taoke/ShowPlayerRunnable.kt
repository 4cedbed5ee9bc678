/*
 * Runs on the UI thread after CacheLookupTask. It shows the player and plays currentVodInfo,
 * preferring localPath over url. Unlike MainItemPlayClickListener, it leaves currentVodInfo
 * unchanged and sets no trial limit on the model.
 */
package cymetec.hzy.app.taoke

import android.text.TextUtils
import android.view.View

import cymetec.hzy.app.R

import com.tencent.liteav.demo.superplayer.SuperPlayerModel
import com.tencent.liteav.demo.superplayer.SuperPlayerView

class ShowPlayerRunnable(private val loader: CacheLookupTask) : Runnable
{
    override fun run()
    {
        val mSuperPlayerView: SuperPlayerView = loader.activity.findViewById(R.id.mSuperPlayerView)
        mSuperPlayerView.visibility = View.VISIBLE
        val mSelectModel = SuperPlayerModel()
        mSelectModel.url = if (TextUtils.isEmpty(loader.currentVodInfo.localPath)) loader.currentVodInfo.url else loader.currentVodInfo.localPath

        // Cleared before playWithModel, as on the tap-to-play path.
        loader.activity.isStartedSeekTo = false
        loader.activity.isStartedTimerJiluVod = false//未开始录制
        loader.activity.findViewById<SuperPlayerView>(R.id.mSuperPlayerView).playWithModel(mSelectModel)
    }
}
