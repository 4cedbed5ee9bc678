/*
 * Loads a nested region list from the app's assets once and keeps it in shared in-memory lists
 * shaped for a three-column picker, plus a second set with a "全国" entry put first. getAreaList
 * fills the three plain lists. getAreaListHasCurrent calls it first and then copies them, so the
 * plain lists are always loaded before the second set is built. Indices line up across levels:
 * areaList2[i] holds the children of areaList1[i], and areaList3[i][j] holds the children of
 * areaList2[i][j].
 */
package hzy.app.networklibrary.util

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import hzy.app.networklibrary.basbean.Area

object OptionData {

    /**
     *  地址选择器数据
     */
    val areaList1: ArrayList<Area> = ArrayList()
    val areaList2: ArrayList<ArrayList<Area>> = ArrayList()
    val areaList3: ArrayList<ArrayList<ArrayList<Area>>> = ArrayList()

    val areaList1HasCurrent: ArrayList<Area> = ArrayList()
    val areaList2HasCurrent: ArrayList<ArrayList<Area>> = ArrayList()
    val areaList3HasCurrent: ArrayList<ArrayList<ArrayList<Area>>> = ArrayList()

    /**
     * 获取assets文件夹下的addr2.json文件，转换成地址选择器的数据格式，以便地址选择
     */
    fun getAreaList(mContext: Context) {
        // Loads only while all three lists are empty; if the file parses to an empty array nothing
        // is kept, and the next call reads the file again.
        if (areaList1.isEmpty() && areaList2.isEmpty() && areaList3.isEmpty()) {
            val stringBuilder = StringBuilder()
            mContext.assets.open("addr2.json").bufferedReader().use {
                it.forEachLine { str ->
                    stringBuilder.append(str)
                }
            }

            val gson = Gson()
            // A TypeToken carries the generic element type to Gson, which a plain class literal
            // cannot do because of type erasure.
            val type = object : TypeToken<ArrayList<Area>>() {}.type
            areaList1.addAll(gson.fromJson(stringBuilder.toString(), type))


            // Example: one province with two cities of three districts each gives areaList1 of
            // size 1, areaList2 = [[c1, c2]] and areaList3 = [[[3 districts], [3 districts]]].
            for (i in areaList1) {
                areaList2.add(i.child)

                val area: ArrayList<ArrayList<Area>> = ArrayList()
                for (j in i.child) {
                    area.add(j.child)
                }
                areaList3.add(area)
            }
        }
    }

    /**
     * 全国带当前的地址数据
     */
    fun getAreaListHasCurrent(mContext: Context) {
        if (areaList1HasCurrent.isEmpty() && areaList2HasCurrent.isEmpty() && areaList3HasCurrent.isEmpty()) {
            getAreaList(mContext)

            areaList1HasCurrent.clear()
            areaList2HasCurrent.clear()
            areaList3HasCurrent.clear()

            // The inner lists are added by reference, so both sets share the same child lists.
            areaList1HasCurrent.addAll(areaList1)
            areaList2HasCurrent.addAll(areaList2)
            areaList3HasCurrent.addAll(areaList3)

            if (areaList1HasCurrent.isNotEmpty()) {
                //set1add
                areaList1HasCurrent.add(0, Area().apply {
                    id = "10000"
                    name = "全国"
                })

                //set2add
                val area2: ArrayList<Area> = ArrayList()
                area2.add(Area().apply {
                    id = "10001"
                    name = "全国"
                })
                // The new entries go in at index 0 on all three levels so the cross-level index
                // alignment still holds after the shift.
                areaList2HasCurrent.add(0, area2)

                //set3add
                val area3: ArrayList<ArrayList<Area>> = ArrayList()
                // The same area2 list is the only child at level 3, so index 0 gives one "全国"
                // entry at level 2 and the same single entry at level 3.
                area3.add(area2)
                areaList3HasCurrent.add(0, area3)
            }
        }
    }

}
