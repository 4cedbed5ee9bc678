/*
 * Shows an application form for signing up to an activity: the price, the original price and the
 * applicant count come in as intent extras, and name, sex and phone are prefilled from a user-info
 * request. The user picks a city and a sex through pickers, and the other fields are typed in. On
 * confirm, the required fields are checked in order, then a signup body is posted. The response
 * decides between opening the pay screen and showing the success screen and closing. The picker
 * indices and ids are shared by a background scan seeded from the current location, the city
 * picker callback, and the submit body.
 */
package cymetec.hzy.app.taoke

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import cymetec.hzy.app.R
import cymetec.hzy.app.base.AppBaseActivity
import cymetec.hzy.app.good.OrderPayActivity
import cymetec.hzy.app.good.OrderPaySuccessActivity
import cymetec.hzy.app.util.isNoLoginToLogin

import hzy.app.networklibrary.basbean.BaseRequestBody
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.RefreshListEvent
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.OptionData
import hzy.app.networklibrary.util.getCityLocation
import hzy.app.networklibrary.util.showToast
import hzy.app.pickerview.PickerDialogUtil
import hzy.app.pickerview.wheelview.OptionsPickerView
import hzy.app.pickerview.wheelview.TimePickerView

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import kotlinx.android.synthetic.main.taoke_activity_huodong_baoming.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

// 活动报名申请表
class HuodongBaomingActivity : AppBaseActivity() {

    /**
     * Both prices default to 0.0 and are overwritten from the extras in onCreate; a missing extra
     * keeps 0.0.
     */
    private var price = 0.0
    private var priceOld = 0.0
    private var applyCount = 0
    /**
     * Sent as the activityId string in the signup body.
     */
    private var objectId = 0
    /**
     * Picker positions into areaList1, areaList2 and areaList3; at 0 the city picker opens on the
     * first entry of each level.
     */
    private var option1: Int = 0
    private var option2: Int = 0
    private var option3: Int = 0
    /**
     * Index into mListSex, so 0 is the user_xingbie_nan string; it is submitted as "0" or "1", not
     * as the shown text.
     */
    private var optionSex: Int = 0

    /**
     * Filled lazily on the first changeSex call.
     */
    private val mListSex = ArrayList<String>()
    /**
     * An empty option1Id means no city position has been set yet; the location scan writes only
     * while it is empty.
     */
    private var option1Id: String = ""
    private var option2Id: String = ""
    private var option3Id: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        // Each read passes the field's current value as the default, so an absent key leaves the
        // initializer value.
        priceOld = intent.getDoubleExtra("priceOld", priceOld)
        price = intent.getDoubleExtra("price", price)
        objectId = intent.getIntExtra("objectId", objectId)
        applyCount = intent.getIntExtra("applyCount", applyCount)
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun getLayoutId(): Int {
        return R.layout.taoke_activity_huodong_baoming
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun initView() {
        AppUtil.setFullScreenAndMarginImmersion(immersionBar(), getMContext(), layout_header, true, true)
        layout_header.setTitle("报名申请表")
        // Starts the background lookup that places the city picker at the device's current city.
        initAddressOption(getCityLocation())

        price_text.text = AppUtil.formatPriceWithRmb(price)
        price_text_old.text = AppUtil.formatPriceWithRmb(priceOld)
        // The old price is drawn struck through next to the current price.
        price_text_old.paint.isStrikeThruText = true

        // For example, applyCount 12 shows "12人已报名".
        baoming_num_text_huodong.text = "${applyCount}人已报名"

        baomingchengshi_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // AppUtil.isFastClick ignores a tap that comes too soon after the last one, so one
                // tap opens only one picker.
                if (AppUtil.isFastClick()) {
                    return
                }
                showChoose(baomingchengshi_text.getContentText())
            }
        })

        confirm_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                // The checks run in form order and stop at the first empty field, so each tap
                // shows at most one toast.
                if (baomingchengshi_text.contentTextStr.isEmpty()) {
                    getMContext().showToast("请选择报名城市")
                    return
                }
                if (xingming_text.contentTextStr.isEmpty()) {
                    getMContext().showToast("请输入姓名")
                    return
                }
                if (sex_text.contentTextStr.isEmpty()) {
                    getMContext().showToast("请选择性别")
                    return
                }
                if (lianxifangshi_text.contentTextStr.isEmpty()) {
                    getMContext().showToast("请输入联系方式")
                    return
                }
                if (jinjilianxiren_text.contentTextStr.isEmpty()) {
                    getMContext().showToast("请输入紧急联系人")
                    return
                }
                if (jinjilianxifangshi_text.contentTextStr.isEmpty()) {
                    getMContext().showToast("请输入紧急联系方式")
                    return
                }
                if (xianzai_suozaidizhi_text.contentTextStr.isEmpty()) {
                    getMContext().showToast("请输入现在所在地址")
                    return
                }
                if (shenqing_liyou_text.contentTextStr.isEmpty()) {
                    getMContext().showToast("请输入申请理由")
                    return
                }
                if (kechengqiwang_text.contentTextStr.isEmpty()) {
                    getMContext().showToast("请输入课程期望")
                    return
                }
                // Reached only when all nine fields are non-empty.
                requestUpdateData()
            }
        })

        AppUtil.setNumberEditNoLimit(lianxifangshi_text.getContentEdit(), 11)
        AppUtil.setNumberEditNoLimit(jinjilianxifangshi_text.getContentEdit(), 11)

        sex_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                changeSex(sex_text.getContentText())
            }
        })

        // Shows the loading state and fetches the user info used to prefill the form.
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {
        fun newInstance(mContext: BaseActivity, objectId: Int, price: Double, priceOld: Double, applyCount: Int) {
            // If isNoLoginToLogin returns false, nothing is started.
            if (!mContext.isNoLoginToLogin()) {
                return
            }
            // The extra keys here must match the ones read in onCreate.
            mContext.startActivity(
                Intent(mContext, HuodongBaomingActivity::class.java).putExtra("objectId", objectId).putExtra("price", price)
                    .putExtra("priceOld", priceOld).putExtra("applyCount", applyCount)
            )
        }
    }

    //性别
    private fun changeSex(textView: TextView) {
        AppUtil.hideInput(getMContext())
        // Added in this order so index 0 matches the sex value 0 used in initViewData.
        if (mListSex.isEmpty()) {
            mListSex.add(getString(R.string.user_xingbie_nan))
            mListSex.add(getString(R.string.user_xingbie_nv))
        }
        // The picker opens on optionSex, so a prefilled or earlier choice is preselected.
        PickerDialogUtil.initStringPickerView(
            getMContext(), optionSex, mListSex, object : OptionsPickerView.OnOptionsSelectListener {
                override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, options4: Int, v: View) {
                    // The text and optionSex change together, so the submitted sex matches what is
                    // shown.
                    textView.text = mListSex[options1]
                    optionSex = options1

                }
            }, getString(R.string.user_xuanze_xingbie), R.color.black
        ).show()
    }

    // 出生日期
    private fun changeDate(textView: TextView) {
        AppUtil.hideInput(getMContext())
        val text = textView.text.toString()

        // When the field is empty, the picker starts 16 years before today; a non-empty field is
        // parsed as yyyy-MM-dd instead, for example "1990-05-20".
        val selectedDate = Calendar.getInstance()
        selectedDate.add(Calendar.YEAR, -16)
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        if (!TextUtils.isEmpty(text)) {
            selectedDate.time = format.parse(text)
        }
        val startDate = Calendar.getInstance()
        // Months are zero-based, so the earliest selectable date is 1 January 1900, and endDate
        // keeps today as the latest.
        startDate.set(1900, 0, 1)
        val endDate = Calendar.getInstance()

        PickerDialogUtil.initTimePickView(
            getMContext(), object : TimePickerView.OnTimeSelectListener {
                override fun onTimeSelect(date: Date, v: View) {
                    val time = format.format(date)
                    textView.text = time
                }
            }, selectedDate, startDate, endDate, "选择出生日期"
        ).show()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: RefreshListEvent) {
        finish()
    }

    private fun initData() {
        showEmptyLoading()
        requestData()
    }

    /**
     * Repeats the same load as initData.
     */
    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    private fun requestData() {
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().userInfo(), getMContext(), this, object : HttpObserver<PersonInfoBean>(getMContext()) {
            override fun next(t: BaseResponse<PersonInfoBean>) {
                BaseRequestUtil.nextInfoCommon(getMContext(), this@HuodongBaomingActivity, null)
                // If the response carries no data, the form stays empty apart from the common
                // handling.
                t.data?.let { initViewData(it) }
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(getMContext(), this@HuodongBaomingActivity, errorInfo, null)
            }
        })
    }

    private fun requestUpdateData() {
        // The loading dialog is shown before the request is posted.
        getMContext().showDialogLoading(true)
        val body = BaseRequestBody.HuodongBaomingBody()
        body.activityId = objectId.toString()
        body.city = baomingchengshi_text.contentTextStr
        body.name = xingming_text.contentTextStr
        // Sends the index, not the label: "0" for the first entry in mListSex.
        body.sex = optionSex.toString()
        body.phone = lianxifangshi_text.contentTextStr
        body.urgencyName = jinjilianxiren_text.contentTextStr
        body.urgencyPhone = jinjilianxifangshi_text.contentTextStr
        body.nowAddress = xianzai_suozaidizhi_text.contentTextStr
        body.reason = shenqing_liyou_text.contentTextStr
        body.courseExpect = kechengqiwang_text.contentTextStr

        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().huodongbaoming(body), getMContext(), this, object :
            HttpObserver<DataInfoBean>(getMContext()) {
            override fun next(t: BaseResponse<DataInfoBean>) {
                BaseRequestUtil.nextInfoCommon(getMContext(), this@HuodongBaomingActivity, null, 1)
                val info = t.data
                if (info != null) {
                    val orderId = info.orderId
                    // When payment is needed, the pay screen opens and this form stays open;
                    // otherwise the refresh event is posted, the success screen opens with the
                    // order number or an empty string, and the form finishes.
                    if (info.isPay) {
                        OrderPayActivity.newInstance(getMContext(), orderId, 2, info)
                    } else {
                        EventBusUtil.post(RefreshListEvent())
                        OrderPaySuccessActivity.newInstance(
                            getMContext(),
                            orderId,
                            info.orderNo ?: "",
                            2
                        )
                        finish()
                    }
                } else {
                    // A successful response with no data is reported to the user as a payment
                    // failure.
                    getMContext().showToast("支付失败")
                }
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(getMContext(), this@HuodongBaomingActivity, errorInfo, null, 1)
            }
        })
    }

    private fun initAddressOption(city: String) {
        // With an empty city no scan runs, and the picker stays at index 0 on every level.
        if (city.isNotEmpty()) {
            OptionData.getAreaList(getMContext())
            // The scan runs on an executor thread and its result is applied on the main thread,
            // so option1 and option2 may still be 0 if the picker opens before it finishes. In that
            // case the picker starts at the first entry, and a city picked there is kept.
            ExecutorObj.newExecutorService().execute(object : Runnable {
                override fun run() {
                    // Only the first two levels are searched, by name; for example, a match at
                    // areaList1[3].child[5] sets option1 to 3 and option2 to 5, and option3 stays
                    // unchanged.
                    for ((index0, data0) in OptionData.areaList1.withIndex()) {
                        for ((index1, data1) in data0.child.withIndex()) {
                            if (data1.name == city) {
                                runOnUiThread {
                                    if (option1Id.isEmpty()) {
                                        option1 = index0
                                        option1Id = data0.id.toString()
                                        option2 = index1
                                        option2Id = data1.id.toString()
                                    }
                                }
                                // This return leaves run entirely, so when a name appears more
                                // than once the earliest match wins.
                                return
                            }
                        }
                    }
                }
            })
        }
    }

    private fun showChoose(textView: TextView) {
        AppUtil.hideInput(this)
        // The area lists are loaded before they are passed to the picker; the third level is
        // passed as null.
        OptionData.getAreaList(getMContext())
        PickerDialogUtil.initCityPickView(
            getMContext(), option1, option2, option3, OptionData.areaList1, OptionData.areaList2, null, object :
                OptionsPickerView.OnOptionsSelectListener {
                // The parameter option2 shadows the field of the same name, which is why the field
                // is assigned through the qualified this at the end.
                override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, options4: Int, view: View) {
                    val text1 = OptionData.areaList1[options1].name
                    val text2 = OptionData.areaList2[options1][option2].name
                    option1Id = OptionData.areaList1[options1].id.toString()
                    option2Id = OptionData.areaList2[options1][option2].id.toString()
                    // option3Id reads areaList3 at all three chosen positions.
                    option3Id = OptionData.areaList3[options1][option2][options3].id.toString()
                    // Only the second-level name is shown and submitted as the city.
                    val text = text2
                    textView.text = text
                    option1 = options1
                    this@HuodongBaomingActivity.option2 = option2
                    this@HuodongBaomingActivity.option3 = options3
                }
            }, "选择报名城市", R.color.black
        ).show()
    }

    private fun initViewData(info: PersonInfoBean) {
        // Runs when the user-info response arrives, and replaces whatever the name, sex and phone
        // fields hold at that moment.
        xingming_text.contentStr = info.nameReal
        optionSex = info.sex
        // Sex 0 shows user_xingbie_nan, and any other value shows user_xingbie_nv.
        sex_text.contentStr = getString(if (optionSex == 0) R.string.user_xingbie_nan else R.string.user_xingbie_nv)
        lianxifangshi_text.contentStr = info.phone
    }
}
