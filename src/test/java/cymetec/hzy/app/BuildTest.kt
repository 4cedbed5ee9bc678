package cymetec.hzy.app

import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import hzy.app.networklibrary.basbean.BaseRequestBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BuildTest {
    @Test fun requestBodyGoesOutAsTheServerReadsIt() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        assertEquals(activity.getString(R.string.app_name), activity.applicationInfo.loadLabel(activity.packageManager))
        val body = BaseRequestBody.JiluVodBody().apply { goodsId = "3"; sectionId = "7"; seconds = "42" }
        assertEquals("{\"goodsId\":\"3\",\"sectionId\":\"7\",\"seconds\":\"42\"}", Gson().toJson(body))
    }
}
