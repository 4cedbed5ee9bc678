package cymetec.hzy.app

import android.view.View
import androidx.fragment.app.Fragment
import cymetec.hzy.app.base.AppBaseActivity

/** A bare screen for tests that shows one of the app's list fragments the way its host tab does. */
class FragmentHost : AppBaseActivity() {
    override fun getLayoutId() = R.layout.common_fragment_recycler_srl
    override fun getEmptyLayout(): View? = null
    override fun initView() {}

    fun <T : Fragment> show(f: T): T {
        supportFragmentManager.beginTransaction().add(android.R.id.content, f).commitNow()
        return f
    }
}
