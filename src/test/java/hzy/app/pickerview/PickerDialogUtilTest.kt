/*
 * Opens picker dialogs from PickerDialogUtil on a Robolectric activity. Each test finds the dialog
 * through ShadowDialog.getLatestDialog, drives its NumberPicker or DatePicker, clicks
 * picker_confirm_text, and checks what the listener received. The options test covers a one-column
 * string picker and a two-level region picker built from Area trees. The time test opens on a set
 * date, changes it, and checks the formatted result.
 */
package hzy.app.pickerview

import android.widget.DatePicker
import android.widget.NumberPicker
import androidx.appcompat.app.AppCompatActivity
import hzy.app.networklibrary.R
import hzy.app.networklibrary.basbean.Area
import hzy.app.pickerview.wheelview.OptionsPickerView
import hzy.app.pickerview.wheelview.TimePickerView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class PickerDialogUtilTest {

    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    /**
     * Children keep their argument order, so in the test 广东 has 广州 at index 0 and 深圳 at index 1.
     */
    private fun area(id: String, name: String, vararg child: Area) = Area().apply {
        this.id = id; this.name = name; this.child.addAll(child)
    }

    @Test
    fun optionPickersReportTheChosenRows() {
        var chosen: List<Int>? = null
        val listener = OptionsPickerView.OnOptionsSelectListener { o1, o2, o3, _, _ -> chosen = listOf(o1, o2, o3) }
        // Opened on row 0. Setting the first column to 1 and confirming gives [1, 0, 0], since the
        // unused columns report 0, and confirming also closes the dialog.
        PickerDialogUtil.initStringPickerView(activity, 0, listOf("男", "女"), listener, "选择性别", android.R.color.black).show()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<NumberPicker>(R.id.picker_options1).value = 1
        dialog.findViewById<android.view.View>(R.id.picker_confirm_text).performClick()
        assertEquals(listOf(1, 0, 0), chosen)
        assertFalse(dialog.isShowing)

        // two-level region picker opened on the last choice
        val provinces = arrayListOf(area("1", "北京", area("11", "北京市")),
            area("2", "广东", area("21", "广州"), area("22", "深圳")))
        // Opened on province 1 and city 1. The city column therefore lists 广东's children, and
        // confirming without changes returns [1, 1, 0].
        PickerDialogUtil.initCityPickView(activity, 1, 1, 0, provinces, provinces.map { it.child }, null,
            listener, "选择地区", android.R.color.black).show()
        val cities = ShadowDialog.getLatestDialog().findViewById<NumberPicker>(R.id.picker_options2)
        assertArrayEquals(arrayOf("广州", "深圳"), cities.displayedValues)
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.picker_confirm_text).performClick()
        assertEquals(listOf(1, 1, 0), chosen)
    }

    @Test
    fun timePickerReportsTheChosenDate() {
        var chosen: String? = null
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        // Calendar months count from 0: this is 15 March 2008, and updateDate(2000, 4, 6) below
        // means 6 May, formatted "2000-05-06".
        val selected = Calendar.getInstance().apply { set(2008, 2, 15) }
        val start = Calendar.getInstance().apply { set(1900, 0, 1) }
        PickerDialogUtil.initTimePickView(activity, TimePickerView.OnTimeSelectListener { date, _ -> chosen = format.format(date) },
            selected, start, Calendar.getInstance(), "选择出生日期").show()
        val dialog = ShadowDialog.getLatestDialog()
        val datePicker = dialog.findViewById<DatePicker>(R.id.picker_date)
        assertEquals(2008, datePicker.year)
        datePicker.updateDate(2000, 4, 6)
        dialog.findViewById<android.view.View>(R.id.picker_confirm_text).performClick()
        assertEquals("2000-05-06", chosen)
    }
}
