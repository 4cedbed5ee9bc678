/*
 * Runnable posted by the multi-click timer task that turns vertical scrolling back on in the
 * fragment's layout manager.
 */
package cymetec.hzy.app.video

internal class TxVideoPlayFragmentMultiClickTimerTimerTask1Run1(private val timerTask: TxVideoPlayFragmentMultiClickTimerTimerTask1) :
    Runnable {
    override fun run() {
        timerTask.fragment.viewPagerLayoutManager.setIsCanScrollVertical(true)
    }

}
