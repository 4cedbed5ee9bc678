/*
 * Builds a new list of PhoneAbbrInfo from the phone_abbr_array string resource, in resource order,
 * setting only each entry's code.
 */
package cymetec.hzy.app.util

import android.content.Context

import cymetec.hzy.app.R

import hzy.app.networklibrary.bean.PhoneAbbrInfo

/**
 * 手机号区号列表，第一项为默认区号
 */
object PhoneAbbrUtil {
    fun getPhoneAbbrList(mContext: Context): ArrayList<PhoneAbbrInfo> {
        val list = ArrayList<PhoneAbbrInfo>()
        for (code in mContext.resources.getStringArray(R.array.phone_abbr_array)) {
            list.add(PhoneAbbrInfo().apply { this.code = code })
        }
        return list
    }
}
