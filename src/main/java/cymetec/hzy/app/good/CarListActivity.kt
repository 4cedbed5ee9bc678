/*
 * Hosts CarListFragment and owns the bottom bar. The activity asks the fragment for the selection
 * and tells it to toggle all items, while setHejiText and setQuanxuanText are public so the bar
 * can be updated from outside. isSingleSelect comes from the intent and hides quanxuan_text when
 * true. Checkout opens OrderSureActivity for a single selected good.
 */
package cymetec.hzy.app.good

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import cymetec.hzy.app.R
import cymetec.hzy.app.base.AppBaseActivity
import cymetec.hzy.app.util.isNoLoginToLogin

import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp

/**
 * 购物车：CarListFragment 的宿主，底部有全选、合计和结算
 * isSingleSelect 单选时只能选一件商品，全选隐藏
 */
class CarListActivity : AppBaseActivity() {

    companion object {
        fun newInstance(mContext: BaseActivity, isSingleSelect: Boolean = true) {
            // The activity is started only when isNoLoginToLogin returns true; otherwise nothing
            // is opened here.
            if (mContext.isNoLoginToLogin()) {
                mContext.startActivity(
                    Intent(mContext, CarListActivity::class.java)
                        .putExtra("isSingleSelect", isSingleSelect)
                )
            }
        }
    }

    /**
     * Read by CarListFragment to switch between picking one good and picking many.
     */
    var isSingleSelect = true
        private set
    /**
     * Assigned at the end of initView. The click handlers that use it can only run after initView
     * returns on the main thread, so it is set by then.
     */
    private lateinit var mFragment: CarListFragment

    override fun getEmptyLayout(): View? {
        return null
    }

    override fun getLayoutId(): Int = R.layout.good_activity_car_list

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate, so the value is in place if the base class builds the views
        // during that call.
        isSingleSelect = intent.getBooleanExtra("isSingleSelect", isSingleSelect)
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        AppUtil.setFullScreenAndMarginImmersion(immersionBar(), mContext, findViewById(R.id.layout_header), true, mContext.isDefaultSelector())
        findViewById<LayoutHeader>(R.id.layout_header).setTitle(getString(R.string.gouwuche_title_str))
        findViewById<TextViewApp>(R.id.quanxuan_text).visibility = if (isSingleSelect) View.GONE else View.VISIBLE
        findViewById<TextViewApp>(R.id.quanxuan_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // The requested state is the opposite of what quanxuan_text shows now. The fragment is
            // told first, and the toggle is updated afterwards.
            mFragment.quanxuanOrClearAction(!findViewById<TextViewApp>(R.id.quanxuan_text).isSelected)
            setQuanxuanText(!findViewById<TextViewApp>(R.id.quanxuan_text).isSelected)
        }
        findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            jiesuan()
        }
        // Starts the bar at zero: a total of 0.0 and a count of 0 before any data arrives.
        setHejiText(0.0, 0)

        mFragment = CarListFragment.newInstance(CarListFragment.ENTRY_TYPE_CAR_LIST)
        // commitAllowingStateLoss does not throw if the state has already been saved, but the
        // transaction may then be lost.
        supportFragmentManager.beginTransaction().replace(R.id.fragment_layout, mFragment).commitAllowingStateLoss()
    }

    fun setQuanxuanText(isQuanxuan: Boolean) {
        findViewById<TextViewApp>(R.id.quanxuan_text).isSelected = isQuanxuan
    }

    /**
     * total is the price of the selected goods, count how many goods are selected.
     */
    fun setHejiText(total: Double, count: Int) {
        // Example: a total of 12.5 and a count of 2 fill the two format strings with the formatted
        // price and "2".
        findViewById<TextViewApp>(R.id.heji_text).text = getString(R.string.car_heji_format, AppUtil.formatPriceWithRmb(total))
        findViewById<TextViewApp>(R.id.confirm_text).text = getString(R.string.car_jiesuan_format, count.toString())
    }

    /**
     * The order screen takes one good, so exactly one must be selected.
     */
    private fun jiesuan() {
        // With 0 selected the first toast shows, with 3 the second toast shows, and with exactly 1
        // the order screen opens with list[0] and its goodId.
        val list = mFragment.getSelectData()
        if (list.isEmpty()) {
            showToast(getString(R.string.car_qing_xuanze_str))
            return
        }
        if (list.size > 1) {
            showToast(getString(R.string.car_dan_jian_str))
            return
        }
        val good = list[0]
        OrderSureActivity.newInstance(mContext, good, good.goodId, OrderSureActivity.ENTRY_TYPE_CAR_LIST)
    }
}
