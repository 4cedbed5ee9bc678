/*
 * Builds the app's bottom picker dialogs from domain lists: phone codes and plain strings go to a
 * one-column OptionsPickerView, areas to one with two or three columns, and dates to a
 * TimePickerView. Each builder maps its items to display strings and calls setPicker before
 * setSelectOptions, because the dependent columns are filled from the data already set. The view
 * is returned without being shown, so the caller calls show().
 */
package hzy.app.pickerview

import android.content.Context
import androidx.annotation.ColorRes
import hzy.app.networklibrary.basbean.Area
import hzy.app.networklibrary.bean.PhoneAbbrInfo
import hzy.app.pickerview.wheelview.OptionsPickerView
import hzy.app.pickerview.wheelview.TimePickerView
import java.util.Calendar

/**
 * 选择器：区号、文字选项、省市区、日期
 */
object PickerDialogUtil {

    /**
     * 区号选择，显示区号
     */
    fun initKindInfoPickerView(
        context: Context, selectOption: Int, list: List<PhoneAbbrInfo>,
        listener: OptionsPickerView.OnOptionsSelectListener, title: String, @ColorRes titleColor: Int
    ): OptionsPickerView {
        // A null code is shown as an empty row, so row indexes still match the source list.
        return initStringPickerView(context, selectOption, list.map { it.code ?: "" }, listener, title, titleColor)
    }

    fun initStringPickerView(
        context: Context, selectOption: Int, list: List<String>,
        listener: OptionsPickerView.OnOptionsSelectListener, title: String, @ColorRes titleColor: Int
    ): OptionsPickerView {
        val pickerView = OptionsPickerView(context, title, titleColor, listener)
        // Passing null for both lower lists hides the second and third columns.
        pickerView.setPicker(list, null, null)
        // This must run after setPicker, because the wheel's range comes from the list set there.
        pickerView.setSelectOptions(selectOption, 0, 0)
        return pickerView
    }

    /**
     * 省市区选择，list3 为 null 时只选省市
     */
    fun initCityPickView(
        context: Context, option1: Int, option2: Int, option3: Int,
        list1: List<Area>, list2: List<List<Area>>, list3: List<List<List<Area>>>?,
        listener: OptionsPickerView.OnOptionsSelectListener, title: String, @ColorRes titleColor: Int
    ): OptionsPickerView {
        val pickerView = OptionsPickerView(context, title, titleColor, listener)
        // The nesting is kept: list2[i] holds the rows under province i, and list3[i][j] holds the
        // rows under row j of province i. A null name becomes "".
        pickerView.setPicker(
            list1.map { it.name ?: "" },
            list2.map { areas -> areas.map { it.name ?: "" } },
            list3?.map { cities -> cities.map { areas -> areas.map { it.name ?: "" } } })
        // option2 and option3 are rows within the columns filled for option1.
        pickerView.setSelectOptions(option1, option2, option3)
        return pickerView
    }

    fun initTimePickView(
        context: Context, listener: TimePickerView.OnTimeSelectListener,
        selectedDate: Calendar, startDate: Calendar, endDate: Calendar, title: String
    ): TimePickerView {
        return TimePickerView(context, title, selectedDate, startDate, endDate, listener)
    }
}
