/*
 * Finds a locally cached copy of the current video in the LitePal database, then posts
 * ShowPlayerRunnable to the UI thread to start playback. On a usable hit it writes the cached file
 * path into currentVodInfo.localPath, which ShowPlayerRunnable plays in place of url.
 */
package cymetec.hzy.app.taoke

import android.text.TextUtils

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.db.KechengInfoLitePal
import hzy.app.networklibrary.util.FileUtils
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.getUserId as getSpUserId

import org.litepal.LitePal

class CacheLookupTask(val activity : KechengInfoActivity, val currentVodInfo: DataInfoBean) : Runnable
{
    override fun run()
    {
        //根据视频id查找本地缓存
        val kechengLite : KechengInfoLitePal? = LitePal.where("kechengId=? and zhangjieParentId=? and zhangjieId=? and " +
                "userId=? and zhangjieUrl=?" , activity!!.objectId.toString() + "" ,
                activity!!.zhangjieParentId.toString() + "" ,
                currentVodInfo!!.sectionId.toString() + "",
                activity!!.mContext.getSpUserId().toString() + "" , currentVodInfo!!.url)
                .order("createTime desc")
                .findFirst(KechengInfoLitePal::class.java)
        if (kechengLite!=null)
        {
            LogUtil.show("kechengLite:"+kechengLite!!.kechengUrl , "课程缓存")
            // If the stored path is empty or the file is gone, localPath is left as it was, so
            // playback can fall back to the network url.
            if (!TextUtils.isEmpty(kechengLite!!.kechengUrl) && FileUtils.isFileExists(kechengLite!!.kechengUrl))
            {
                currentVodInfo!!.localPath = kechengLite!!.kechengUrl!!
            }
        }

        // This is posted whether or not the lookup found a row, so the player starts in both
        // cases.
        activity.mContext.runOnUiThread(ShowPlayerRunnable(this) )
    }
}
