/*
 * Tests the address book against TestBackend: addresses are added through the list and edit
 * screens, edited, made default, deleted and picked, and validation is checked, with each result
 * confirmed by reading the address list back from the server. Helpers fill and submit the edit
 * form and add an address through the list's header action, and an EventBus subscriber on the test
 * records the address picked in selection mode.
 */
package cymetec.hzy.app.mine.address

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import cymetec.hzy.app.R
import cymetec.hzy.app.lastToast
import cymetec.hzy.app.next
import cymetec.hzy.app.open
import cymetec.hzy.app.rows
import cymetec.hzy.app.tap
import cymetec.hzy.app.TestBackend
import hzy.app.networklibrary.basbean.SearchAddressEvent
import hzy.app.networklibrary.base.BaseRequestUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AddressTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Set by onPicked while the test is registered with EventBus; stays null otherwise.
     */
    private var picked: SearchAddressEvent? = null

    @Before fun setUp() { TestBackend.start(); TestBackend.login(app) }
    @After fun tearDown() = TestBackend.stop()

    @Subscribe fun onPicked(e: SearchAddressEvent) { picked = e }

    private fun addresses() = BaseRequestUtil.getHttpApi().addressList().toBlocking().first().data!!

    /**
     * Sets the three text fields, submits and waits on the backend; the caller asserts whether the
     * screen closed or a toast showed.
     */
    private fun fillAndSave(a: AddressUpdateActivity, name: String, phone: String, detail: String) {
        a.findViewById<TextView>(R.id.name_edit_address).text = name
        a.findViewById<TextView>(R.id.phone_edit_address).text = phone
        a.findViewById<TextView>(R.id.xiangxidizhi_edit_address).text = detail
        tap(a.findViewById(R.id.tijiao_text))
        TestBackend.idle()
    }

    private fun addFromList(list: AddressListActivity, name: String, phone: String, detail: String, landline: Boolean = false) {
        tap(list.findViewById(R.id.views_header_fabiao_text))
        val add = next() as AddressUpdateActivity
        tap(add.findViewById(R.id.map_quyu_text_address))
        // Confirms the region picker's default choice, which fills the region as 北京市北京市东城区.
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.picker_confirm_text).performClick()
        assertEquals("北京市北京市东城区", add.findViewById<TextView>(R.id.map_quyu_text_address).text.toString())
        // Switching to landline before filling lets a number in that form be entered.
        if (landline) tap(add.findViewById(R.id.zuoji_shouji_tip_text))
        fillAndSave(add, name, phone, detail)
        assertTrue(add.isFinishing)
    }

    private fun row(list: AddressListActivity, i: Int) = rows(list.findViewById(R.id.recycler_view))[i]

    @Test fun addEditDefaultDeleteAndPickAnAddress() {
        // Selection mode with eventType checkout, so tapping a row at the end posts a
        // SearchAddressEvent tagged checkout.
        val list = open(AddressListActivity::class.java, Intent()
            .putExtra("entryType", AddressListFragment.ENTRY_TYPE_SELECT_ADDRESS).putExtra("eventType", "checkout"))
        addFromList(list, "张三", "13900000000", "长安街1号")
        addFromList(list, "王五", "13900000002", "长安街3号")
        // Both addresses carry the area id 110101 from the default region, in the order they were
        // added.
        assertEquals(listOf("张三" to "110101", "王五" to "110101"), addresses().map { it.linkman to "${it.areaId}" })
        assertEquals(2, list.findViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount)

        tap(row(list, 0).findViewById(R.id.address_bianji))
        val edit = next() as AddressUpdateActivity
        assertEquals("张三", edit.findViewById<TextView>(R.id.name_edit_address).text.toString())
        // Sex and tag are changed too, and are checked on the server as SEX_NV and TAG_GONGSI.
        edit.findViewById<View>(R.id.xingbie_nv).performClick()
        edit.findViewById<View>(R.id.sign_gongsi).performClick()
        fillAndSave(edit, "李四", "13900000001", "长安街2号")
        assertEquals(listOf("李四" to "长安街2号", "王五" to "长安街3号"), addresses().map { it.linkman to it.address })
        assertEquals(AddressUpdateActivity.SEX_NV to AddressUpdateActivity.TAG_GONGSI, addresses()[0].let { it.sex to it.tag })

        tap(row(list, 1).findViewById(R.id.moren_tip_img_address))
        TestBackend.idle()
        // Exactly one address is default afterwards: single fails on none or several.
        assertEquals("王五", addresses().single { it.isDefault == 1 }.linkman)

        tap(row(list, 0).findViewById(R.id.delete_address_text))
        TestBackend.idle()
        // Deletion waits for the confirm dialog; only after it does the server list shrink to 王五.
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.confirm_text).performClick()
        TestBackend.idle()
        assertEquals(listOf("王五"), addresses().map { it.linkman })

        // Registered only around the tap so onPicked sees just this event; picking also finishes
        // the list.
        EventBus.getDefault().register(this)
        tap(row(list, 0))
        EventBus.getDefault().unregister(this)
        assertEquals("checkout", picked!!.eventType)
        assertEquals("王五", picked!!.addressInfo!!.linkman)
        assertTrue(list.isFinishing)
    }

    @Test fun aLandlineLongerThanAMobileNumberIsLoadedAndSavedWhole() {
        val list = open(AddressListActivity::class.java)
        // 0755-12345678 has 13 characters, two more than the 11-digit mobile numbers used
        // elsewhere; the edit screen must load it whole and saving must keep it unchanged.
        addFromList(list, "赵六", "0755-12345678", "长安街4号", landline = true)
        tap(row(list, 0).findViewById(R.id.address_bianji))
        val edit = next() as AddressUpdateActivity
        assertEquals("0755-12345678", edit.findViewById<TextView>(R.id.phone_edit_address).text.toString())
        tap(edit.findViewById(R.id.tijiao_text))
        TestBackend.idle()
        assertEquals(listOf("0755-12345678"), addresses().map { it.mobile })
    }

    @Test fun aMissingNameOrPhoneIsRefused() {
        val add = open(AddressUpdateActivity::class.java)
        // Each missing field is refused with its own hint string as the toast, and nothing reaches
        // the server.
        fillAndSave(add, "", "13900000000", "长安街1号")
        assertEquals(app.getString(R.string.tianxie_shuohuoren_hint), lastToast())
        fillAndSave(add, "张三", "", "长安街1号")
        assertEquals(app.getString(R.string.tianxie_lianxidianhua_hint), lastToast())
        assertTrue(addresses().isEmpty())
    }
}
