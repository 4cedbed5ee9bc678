/*
 * Timer task for the multi-click timer: when it fires, it sets the fragment's isInvokeSingleClick
 * flag, then posts a runnable through TxVideoPlayFragment.TimerHandler.
 */
package cymetec.hzy.app.video

import java.util.TimerTask

class TxVideoPlayFragmentMultiClickTimerTimerTask1(internal val fragment: TxVideoPlayFragment) : TimerTask() {
    override fun run() {
        fragment.isInvokeSingleClick = true // 可触发单击事件（修改标志位）
        TxVideoPlayFragment.TimerHandler.post(TxVideoPlayFragmentMultiClickTimerTimerTask1Run1(this))
    }
}
