package hzy.app.networklibrary.util

import org.robolectric.RuntimeEnvironment
import hzy.app.networklibrary.base.App
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The region list of the address and profile pickers, read from assets/addr2.json into three index-aligned columns.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class OptionDataTest {

    @Test
    fun regionListFillsThreeAlignedColumns() {
        val context = RuntimeEnvironment.getApplication()
        OptionData.getAreaListHasCurrent(context)

        val i = OptionData.areaList1.indexOfFirst { it.name == "广东省" }
        val j = OptionData.areaList2[i].indexOfFirst { it.name == "深圳市" }
        assertEquals("440300", OptionData.areaList2[i][j].id)
        assertEquals("南山区", OptionData.areaList3[i][j][0].name)
        assertEquals(OptionData.areaList1.size, OptionData.areaList3.size)

        // the "whole country" entry goes first in every column of the list that has it
        assertEquals("全国", OptionData.areaList1HasCurrent[0].name)
        assertEquals("全国", OptionData.areaList3HasCurrent[0][0][0].name)
        assertEquals("深圳市", OptionData.areaList2HasCurrent[i + 1][j].name)

        // a second call reuses what was read
        OptionData.getAreaList(context)
        assertEquals(OptionData.areaList1HasCurrent.size - 1, OptionData.areaList1.size)
    }
}
