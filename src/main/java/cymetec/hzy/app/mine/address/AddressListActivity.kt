/*
 * Shows AddressListFragment as the only page of a ViewPager. newInstance opens the screen only
 * when isNoLoginToLogin() returns true and passes entryType and eventType. onCreate reads both
 * extras before the base setup, and the fragment receives them unchanged. The header's fabiaoText
 * is reused as an add button.
 */
package cymetec.hzy.app.mine.address

import android.content.Intent
import android.os.Bundle
import android.view.View

import cymetec.hzy.app.R
import cymetec.hzy.app.base.AppBaseActivity
import cymetec.hzy.app.util.isNoLoginToLogin

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.util.AppUtil

import kotlinx.android.synthetic.main.mine_activity_address_list.*

/**
 * 收货地址列表
 * entryType 0管理地址 1选择地址(选中后通过SearchAddressEvent返回，eventType区分来源)
 */
class AddressListActivity : AppBaseActivity() {

    private var entryType = AddressListFragment.ENTRY_TYPE_ADDRESS_LIST
    private var eventType = ""

    companion object {
        fun newInstance(mContext: BaseActivity, entryType: Int, eventType: String) {
            if (mContext.isNoLoginToLogin())
                mContext.startActivity(
                    Intent(mContext, AddressListActivity::class.java)
                        .putExtra("entryType", entryType)
                        .putExtra("eventType", eventType)
                )
        }
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_activity_address_list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // A missing entryType keeps ENTRY_TYPE_ADDRESS_LIST, and a missing eventType becomes an
        // empty string.
        entryType = intent.getIntExtra("entryType", entryType)
        eventType = intent.getStringExtra("eventType") ?: ""
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        AppUtil.setFullScreenAndMarginImmersion(immersionBar(), mContext, layout_header, true, mContext.isDefaultSelector())
        // Only ENTRY_TYPE_SELECT_ADDRESS gets the select title; any other entry type gets the list
        // title.
        layout_header.setTitle(getString(if (entryType == AddressListFragment.ENTRY_TYPE_SELECT_ADDRESS) R.string.address_select_title else R.string.address_list_title))
        // 新增地址
        layout_header.fabiaoText.text = getString(R.string.address_add_str)
        layout_header.fabiaoText.visibility = View.VISIBLE
        // Rapid repeat taps are ignored. Any other tap opens AddressUpdateActivity with no address
        // passed.
        layout_header.fabiaoText.setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            AddressUpdateActivity.newInstance(mContext, 0, null)
        }
        viewpager.offscreenPageLimit = 1
        viewpager.adapter = FragmentAdapter(supportFragmentManager, listOf(AddressListFragment.newInstance(entryType, eventType)))
    }
}
