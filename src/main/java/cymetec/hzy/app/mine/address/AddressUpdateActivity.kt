/*
 * Lets the user create, edit or delete one delivery address. It collects a contact name, a mobile
 * or landline number, a region, a detail address, a sex, a tag and a default flag, then sends them
 * to addAddress, or sends deleteAddress. When editing, newInstance posts the existing
 * AddressListBean as a sticky event before starting the activity, and eventInfo stores it in info
 * so that initView can fill the form from it. The region comes from a three-level picker whose
 * positions and ids are kept in the option fields, or from a SearchAddressEvent tagged with this
 * context's hash. On success, both requests post RefreshAddressList and close the screen.
 */
package cymetec.hzy.app.mine.address

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import cymetec.hzy.app.R
import cymetec.hzy.app.base.AppBaseActivity
import cymetec.hzy.app.common.AppTipDialogFragment

import hzy.app.networklibrary.basbean.AddressListBean
import hzy.app.networklibrary.basbean.BaseRequestBody
import hzy.app.networklibrary.basbean.SearchAddressEvent
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.OptionData
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.pickerview.PickerDialogUtil
import hzy.app.pickerview.wheelview.OptionsPickerView

import kotlinx.android.synthetic.main.mine_activity_address_update.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AddressUpdateActivity : AppBaseActivity() {

    /**
     * Set from the intent. It picks the title, the submit button text, and whether the header's
     * delete action is shown.
     */
    private var isUpdate: Boolean = false
    /**
     * Zero means a new address. A nonzero value is sent as id in addAddress and as the single
     * entry in deleteAddress's ids.
     */
    private var addressId: Int = 0

    companion object {
        /**
         * The SEX values are what sexType holds. TAG_NO (-1) means no tag, which matches tagType's
         * default of -1.
         */
        const val SEX_NAN = 0
        const val SEX_NV = 1
        const val TAG_NO = -1
        const val TAG_JIA = 0
        const val TAG_GONGSI = 1
        const val TAG_XUEXIAO = 2

        /**
         * The sticky post happens before startActivity so the event is already waiting when the
         * activity subscribes. isUpdate comes only from addressId, so passing addressId 0 with a
         * non-null info prefills the form but still shows the create title and no delete action.
         */
        fun newInstance(mContext: Context, addressId: Int, info: AddressListBean?) {
            info?.let {
                val eventInfo = AddressInfoEvent()
                eventInfo.info = it
                EventBusUtil.postSticky(eventInfo)
            }
            mContext.startActivity(
                Intent(mContext, AddressUpdateActivity::class.java)
                    .putExtra("isUpdate", addressId != 0)
                    .putExtra("addressId", addressId)
            )
        }
    }

    /**
     * 标签类型 0：家 1：公司 2：学校
     */
    private var tagType = -1

    /**
     * 性别 0：男 1：女
     */
    private var sexType = 0

    /**
     * 地图搜索名称
     */
    private var mapName = ""

    /**
     * 地图搜索详情
     */
    private var mapAddress = ""

    /**
     * 经度
     */
    private var lng = 0.00

    /**
     * 纬度
     */
    private var lat = 0.00

    /**
     * Region names joined into the text shown in map_quyu_text_address, e.g. province A, city B
     * and county C display as "ABC".
     */
    private var province: String = ""
    private var city: String = ""
    private var county: String = ""
    /**
     * String ids of the chosen province, city and area. An empty string means no id, and
     * requestCreateUpdateAddress sends that level as null.
     */
    private var option1Id = ""
    private var option2Id = ""
    private var option3Id = ""

    /**
     * 选中的位置
     * 当前1级选中
     */
    private var option1 = 0

    /**
     * 2级选中
     */
    private var option2 = 0

    /**
     * 三级选中
     */
    private var option3 = 0

    /**
     * 编辑时传入的地址信息
     */
    private var info: AddressListBean? = null

    /***
     * 布局文件
     * @return Int
     */
    override fun getLayoutId(): Int {
        return R.layout.mine_activity_address_update
    }

    override fun getEmptyLayout(): View? {
        return findViewById(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate so both values are already set for any setup that call runs.
        isUpdate = intent.getBooleanExtra("isUpdate", isUpdate)
        addressId = intent.getIntExtra("addressId", addressId)
        super.onCreate(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        // Clears every sticky event, not only AddressInfoEvent, once the activity is visible. A
        // later create screen then cannot pick up stale address info.
        EventBusUtil.removeAllSticky()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * EventBus.接收消息
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun eventInfo(event: AddressInfoEvent) {
        // info is only used by initView. The form is prefilled only if this runs before initView.
        this.info = event.info
    }

    /**
     * EventBus.接收消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: SearchAddressEvent) {
        // Results are accepted only when eventType equals this context's hashCode string. Events
        // meant for other screens are ignored.
        if (event.eventType == mContext.hashCode().toString()) {
            mapName = event.addressName ?: ""
            mapAddress = event.address ?: ""
            lat = event.latitude
            lng = event.longitude
            province = event.addressProvince ?: ""
            city = event.addressCity ?: ""
            county = event.addressArea ?: ""
            // Only the place name is displayed. The option ids and picker positions are left as
            // they were.
            map_quyu_text_address.text = mapName
        }
    }

    override fun initView() {
        immersionBar().run {
            AppUtil.setFullScreenAndMarginImmersion(this, mContext, view_temp_address, true, true)
        }
        // The two sex buttons act as a radio pair: the clicked one is selected and the other is
        // cleared.
        xingbie_nan.setOnClickListener {
            xingbie_nan.isSelected = true
            xingbie_nv.isSelected = false
            sexType = 0
        }
        xingbie_nv.setOnClickListener {
            xingbie_nan.isSelected = false
            xingbie_nv.isSelected = true
            sexType = 1
        }
        // Each tag button toggles within a radio group. Clicking the selected tag clears all three
        // and sets TAG_NO. Clicking another tag selects it alone.
        sign_jia.setOnClickListener {
            if (sign_jia.isSelected) {
                sign_jia.isSelected = false
                sign_gongsi.isSelected = false
                sign_xuexiao.isSelected = false
                tagType = TAG_NO
            } else {
                sign_jia.isSelected = true
                sign_gongsi.isSelected = false
                sign_xuexiao.isSelected = false
                tagType = TAG_JIA
            }
        }
        sign_gongsi.setOnClickListener {
            if (sign_gongsi.isSelected) {
                sign_jia.isSelected = false
                sign_gongsi.isSelected = false
                sign_xuexiao.isSelected = false
                tagType = TAG_NO
            } else {
                sign_jia.isSelected = false
                sign_gongsi.isSelected = true
                sign_xuexiao.isSelected = false
                tagType = TAG_GONGSI
            }
        }
        sign_xuexiao.setOnClickListener {
            if (sign_xuexiao.isSelected) {
                sign_jia.isSelected = false
                sign_gongsi.isSelected = false
                sign_xuexiao.isSelected = false
                tagType = TAG_NO
            } else {
                sign_jia.isSelected = false
                sign_gongsi.isSelected = false
                sign_xuexiao.isSelected = true
                tagType = TAG_XUEXIAO
            }
        }
        layout_header.setTitle(getString(if (isUpdate) R.string.xiugai_shouhuo_dizhi_title else R.string.xinjian_shouhuo_dizhi_title))
        tijiao_text.text = getString(if (isUpdate) R.string.address_xiugai else R.string.address_baocun)
        layout_header.run {
            // Delete is offered only when editing an existing address.
            fabiaoText.visibility = if (isUpdate) View.VISIBLE else View.GONE
            fabiaoText.setTextColor(resources.getColor(R.color.gray_3))
            fabiaoText.paint.isFakeBoldText = true
            fabiaoText.text = getString(R.string.address_shanchu_dizhi)
            fabiaoText.setOnClickListener {
                // isFastClick drops repeated taps so the confirmation dialog is not stacked.
                if (AppUtil.isFastClick()) {
                    return@setOnClickListener
                }
                val string = getString(R.string.shanchu_shuju_tip_str)
                val tipDialogFragment = AppTipDialogFragment.newInstance(string)
                // Deletion is requested only from the dialog's confirm callback. Dismissing the
                // dialog does nothing.
                tipDialogFragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick() {
                        requestDeleteAddress()
                    }
                })
                tipDialogFragment.show(supportFragmentManager, AppTipDialogFragment::class.java.name)
            }
        }
        // The toggled selection state is what requestCreateUpdateAddress reads as isDefault.
        moren_tip_img.setOnClickListener {
            moren_tip_img.isSelected = !moren_tip_img.isSelected
        }
        tijiao_text.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // Checks run in order and stop at the first empty field with a toast. The region check
            // reads the displayed text, not option1Id..option3Id.
            if (name_edit_address.text.toString().isEmpty()) {
                showToast(getString(R.string.tianxie_shuohuoren_hint))
                return@setOnClickListener
            }
            if (phone_edit_address.text.toString().isEmpty()) {
                showToast(getString(R.string.tianxie_lianxidianhua_hint))
                return@setOnClickListener
            }
            if (map_quyu_text_address.text.toString().isEmpty()) {
                showToast(getString(R.string.xianze_diqu_hint))
                return@setOnClickListener
            }
            if (xiangxidizhi_edit_address.text.toString().isEmpty()) {
                showToast(getString(R.string.xiangxi_dizhi_hint))
                return@setOnClickListener
            }
            requestCreateUpdateAddress()
        }
        // Mobile mode is the starting state, so input is capped at 11 characters until landline
        // mode is chosen.
        AppUtil.setLengthInputFilter(phone_edit_address, 11)
        // isSelected true means landline mode with a 19-character cap. The button label names the
        // mode it would switch to. Each switch clears the number so text typed under one cap does
        // not stay under the other.
        zuoji_shouji_tip_text.setOnClickListener {
            if (zuoji_shouji_tip_text.isSelected) {
                zuoji_shouji_tip_text.text = "座机"
                zuoji_shouji_tip_text.isSelected = false
                shoujihao_tip_text.text = "手机号:${getString(R.string.empty_one_text)}"
                phone_edit_address.hint = "请填写手机号"
                phone_edit_address.setText("")
                AppUtil.setLengthInputFilter(phone_edit_address, 11)
            } else {
                zuoji_shouji_tip_text.text = "手机"
                zuoji_shouji_tip_text.isSelected = true
                shoujihao_tip_text.text = "座机号:${getString(R.string.empty_one_text)}"
                phone_edit_address.hint = "请填写座机号"
                phone_edit_address.setText("")
                AppUtil.setLengthInputFilter(phone_edit_address, 19)
            }
        }
        // Prefills the form from the address passed in for editing.
        info?.let {
            sexType = it.sex
            tagType = it.tag
            initSexTag(sexType, tagType)
            province = it.province ?: ""
            city = it.city ?: ""
            county = it.county ?: ""
            // An id of 0 is stored as an empty string, so that level is later sent as null.
            option1Id = if (it.provinceId == 0) "" else "${it.provinceId}"
            option2Id = if (it.cityId == 0) "" else "${it.cityId}"
            option3Id = if (it.areaId == 0) "" else "${it.areaId}"
            // Picker positions are resolved from the stored area id, or from the county name when
            // no area id is set.
            initAddressOption(county)
            lat = it.lat
            lng = it.lon
            // Shows the stored region names joined without separators.
            map_quyu_text_address.text = "$province$city$county"
            xiangxidizhi_edit_address.setText(it.address ?: "")
            xiangxidizhi_edit_address.setSelection((it.address ?: "").length)
            name_edit_address.setText(it.linkman ?: "")
            name_edit_address.setSelection((it.linkman ?: "").length)
            // A stored number longer than 11 characters, e.g. a 12-character landline, switches to
            // landline mode first. The click clears the field and raises the cap to 19, which is
            // why setText must come after it. In the other order the number would be erased or cut
            // to 11 characters.
            if ((it.mobile ?: "").length > 11) zuoji_shouji_tip_text.performClick()
            phone_edit_address.setText(it.mobile ?: "")
            phone_edit_address.setSelection((it.mobile ?: "").length)
            // Any nonzero isDefault counts as default.
            moren_tip_img.isSelected = it.isDefault != 0
        } ?: initSexTag(sexType, tagType)
        map_quyu_text_address.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            showChoose(map_quyu_text_address)
        }
        initData()
    }

    /**
     * Carries the address to edit from newInstance to this activity through the sticky post.
     */
    class AddressInfoEvent {
        var info: AddressListBean? = null
    }

    /**
     * 初始化数据
     */
    private fun initData() {}

    /**
     * 初始化标签
     */
    private fun initSexTag(sex: Int, tag: Int) {
        // Any sex other than SEX_NAN shows female. Any tag outside 0..2, including -1, clears all
        // tag buttons.
        sexType = sex
        tagType = tag
        when (sex) {
            SEX_NAN -> {
                xingbie_nan.isSelected = true
                xingbie_nv.isSelected = false
            }
            else -> {
                xingbie_nan.isSelected = false
                xingbie_nv.isSelected = true
            }
        }
        when (tag) {
            TAG_JIA -> {
                sign_jia.isSelected = true
                sign_gongsi.isSelected = false
                sign_xuexiao.isSelected = false
            }
            TAG_GONGSI -> {
                sign_jia.isSelected = false
                sign_gongsi.isSelected = true
                sign_xuexiao.isSelected = false
            }
            TAG_XUEXIAO -> {
                sign_jia.isSelected = false
                sign_gongsi.isSelected = false
                sign_xuexiao.isSelected = true
            }
            else -> {
                sign_jia.isSelected = false
                sign_gongsi.isSelected = false
                sign_xuexiao.isSelected = false
            }
        }
    }

    /**
     * 删除地址
     */
    fun requestDeleteAddress() {
        // The loading dialog opens before the request. The shared success and error handlers below
        // receive the response.
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.getHttpApi().deleteAddress(BaseRequestBody.DeleteAddressBody().apply {
                ids = ArrayList<Int>().apply {
                    add(addressId)
                }
            }),
            mContext,
            this@AddressUpdateActivity,
            object : HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String>) {
                    // The shared success handler runs first. The list screen is then told to
                    // refresh, the server message is shown, and the activity finishes.
                    BaseRequestUtil.nextInfoCommon(mContext, this@AddressUpdateActivity, null, 1)
                    EventBusUtil.post(AddressListFragment.RefreshAddressList())
                    mContext.showToastCenterText(t.msg)
                    finish()
                }

                override fun error(errorInfo: String) {
                    // On failure, the error goes to the shared handler and the activity stays
                    // open, so the user can retry.
                    BaseRequestUtil.errorInfoCommon(mContext, this@AddressUpdateActivity, errorInfo, null, 1)
                }
            }
        )
    }

    /**
     * 创建或修改地址
     */
    private fun requestCreateUpdateAddress() {
        // Create and update both use addAddress. Whether an id is present is the only difference.
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.getHttpApi()
                .addAddress(BaseRequestBody.AddressBody().apply {
                    // The id is sent only for an existing address. With no id the server receives
                    // a new address.
                    if (addressId != 0) {
                        id = "$addressId"
                    }
                    name = name_edit_address.text.toString()
                    mobile = phone_edit_address.text.toString()
                    // Empty ids become null, so an unresolved level is sent as null, not as an
                    // empty string.
                    provinceId = if (option1Id.isEmpty()) null else option1Id
                    cityId = if (option2Id.isEmpty()) null else option2Id
                    areaId = if (option3Id.isEmpty()) null else option3Id
                    address = xiangxidizhi_edit_address.text.toString()
                    // Sex and tag are sent as decimal strings. No tag goes out as "-1".
                    sex = "$sexType"
                    tag = "$tagType"
                    // The checkbox state maps to "1" or "0".
                    isDefault = if (moren_tip_img.isSelected) "1" else "0"
                }),
            mContext,
            this@AddressUpdateActivity,
            object : HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String>) {
                    // Same success path as delete: refresh the list, show the server message,
                    // finish.
                    BaseRequestUtil.nextInfoCommon(mContext, this@AddressUpdateActivity, null, 1)
                    EventBusUtil.post(AddressListFragment.RefreshAddressList())
                    mContext.showToastCenterText(t.msg)
                    finish()
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@AddressUpdateActivity, errorInfo, null, 1)
                }
            }
        )
    }

    /**
     * 有省市区信息的先找到地方
     */
    private fun initAddressOption(county: String) {
        // An empty county skips the search, so the picker keeps its default positions (0, 0, 0).
        if (county.length > 0) {
            // Requested before OptionData.areaList1 is read in the search below.
            OptionData.getAreaList(mContext)
            // The search runs on a background executor and its result is applied on the main
            // thread, so opening the picker right away can still show the old positions.
            val initialId = option3Id
            // The loop over the full province, city and area tree runs on a pooled background
            // thread, not on the UI thread.
            ExecutorObj.newExecutorService().execute(Runnable {
                var isFound = false
                var i = 0
                // Each province's child holds its cities, and each city's child holds its areas.
                // i, j and k are the indexes the picker uses.
                val list = OptionData.areaList1
                // isFound stops all three loops once a match is found. The inner break only leaves
                // the innermost loop. When the same county name exists in several places, the
                // first one in province, then city, order wins. With no match the positions stay
                // unchanged.
                while (i < list.size && !isFound) {
                    val areaBean = list[i]
                    val aList = areaBean.child
                    var j = 0
                    while (j < aList.size && !isFound) {
                        val areaBean2 = aList[j]
                        val bList = areaBean2.child
                        var k = 0
                        while (k < bList.size && !isFound) {
                            val areaBean3 = bList[k]
                            // With initialId "12" the area whose id is "12" matches. With an empty
                            // initialId and county "X", the first area named "X" matches.
                            if (if (initialId.isEmpty()) areaBean3.name == county else areaBean3.id == initialId) {
                                // The indexes are copied into vals because the while-loop counters
                                // keep changing after the UI runnable is posted.
                                val p1 = i
                                val p2 = j
                                val p3 = k
                                runOnUiThread {
                                    // Applies the result only if option3Id is unchanged since the
                                    // search began. A region picked from the picker in the
                                    // meantime is not overwritten.
                                    if (option3Id == initialId) {
                                        option1 = p1
                                        option1Id = areaBean.id
                                        option2 = p2
                                        option2Id = areaBean2.id
                                        option3 = p3
                                        option3Id = areaBean3.id
                                    }
                                }
                                isFound = true
                                break
                            }
                            k++
                        }
                        j++
                    }
                    i++
                }
            })
        }
    }

    /**
     * 选择城市
     */
    private fun showChoose(textView: TextView) {
        // Hides the soft keyboard so it does not cover the picker dialog.
        AppUtil.hideInput(this)
        OptionData.getAreaList(mContext)
        // The picker opens at option1..option3, the last picked or resolved positions, with the
        // three area lists as its levels.
        PickerDialogUtil.initCityPickView(
            mContext,
            option1,
            option2,
            option3,
            OptionData.areaList1,
            OptionData.areaList2,
            OptionData.areaList3,
            object : OptionsPickerView.OnOptionsSelectListener {
                override fun onOptionsSelect(
                    options1: Int,
                    options2: Int,
                    options3: Int,
                    v: Int,
                    v1: View?
                ) {
                    //返回的分别是三个级别的选中位置
                    province = OptionData.areaList1[options1].name
                    // areaList2 and areaList3 are indexed by the parent positions, e.g. options
                    // (2, 0, 5) reads areaList3[2][0][5].
                    city = OptionData.areaList2[options1][options2].name
                    county = OptionData.areaList3[options1][options2][options3].name
                    val address = "$province$city$county"
                    option1Id = OptionData.areaList1[options1].id
                    option2Id = OptionData.areaList2[options1][options2].id
                    option3Id = OptionData.areaList3[options1][options2][options3].id
                    textView.text = address
                    // The positions are stored so the next time the picker opens it starts at this
                    // choice.
                    option1 = options1
                    option2 = options2
                    option3 = options3
                }
            },
            "选择地区",
            R.color.black
        ).show()
    }

}
