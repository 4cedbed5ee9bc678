/*
 * Opens a single-column picker over the names in list, starting on the entry whose name matches
 * option. On selection it copies the picked entry's name, type and id into option, shows the name
 * in textView and reports it to listener. option is changed in place, so the caller's own object
 * holds the choice afterwards.
 */
package cymetec.hzy.app.fabu

import android.view.View
import android.widget.TextView

import cymetec.hzy.app.R

import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.util.AppUtil

import hzy.app.pickerview.PickerDialogUtil
import hzy.app.pickerview.wheelview.OptionsPickerView

/**
 * 单列选择：选中项的名称写入textView，名称、类型和id复制到option
 */
class KindData {

    interface SelectInfoListener {
        fun selectInfo(selectStr: String)
    }

    fun changeKindData(
        mContext: BaseActivity, textView: TextView, list: ArrayList<KindInfoBean>,
        option: KindInfoBean, listener: SelectInfoListener, title: String
    ) {
        AppUtil.hideInput(mContext)
        // 打开时停在上次选中的一项
        val selectOption = Math.max(0, list.indexOfFirst { it.name == option.name })
        // If no name matches, indexOfFirst returns -1 and Math.max makes the picker start at 0.
        // Null names show as empty strings.
        PickerDialogUtil.initStringPickerView(mContext, selectOption, list.map { it.name ?: "" },
            object : OptionsPickerView.OnOptionsSelectListener {
                override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, options4: Int, v: View?) {
                    // Only the first column index is used; the other indexes are ignored.
                    val info = list[options1]
                    option.name = info.name
                    option.type = info.type
                    option.id = info.id
                    textView.text = info.name
                    listener.selectInfo(info.name ?: "")
                }
            }, title, R.color.black).show()
    }
}
