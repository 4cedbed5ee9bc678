/*
 * Once the attached dialog reports onDestroy, redraws mAdapterMulu on the click listener's
 * activity, skipping the redraw if it is null.
 */
package cymetec.hzy.app.taoke

import hzy.app.networklibrary.base.BaseDialogFragment

class VideoCacheDismissListener(private val listener: VideoCacheClickListener) : BaseDialogFragment.OnDismissListener {
    override fun onDestroy() {
        listener.activity.mAdapterMulu?.notifyDataSetChanged()
    }
}
