/*
 * Timer listener whose periodic callback does nothing each period.
 */
package cymetec.hzy.app.video

import hzy.app.networklibrary.util.TimerUtil

class TxVideoPlayFragmentInitTimerCountTime1 : TimerUtil.TimerListener {
    override fun periodTime() {
    }
}
