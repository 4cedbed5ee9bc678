/*
 * Exercises the personal-centre screens against TestBackend, each test starting the backend and
 * logging in as the default user before it runs. Tests open a screen, tap views, read toasts,
 * dialogs and started activities, and then confirm the outcome by querying the HTTP API directly
 * rather than trusting the UI alone. Two helpers carry most of the flow: started() drains the
 * queue of launched activities in launch order, and dialogView() finds a shown dialog fragment by
 * its class-name tag. Calls that wait on the backend are followed by TestBackend.idle() before
 * asserting.
 */
package cymetec.hzy.app.mine

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import cn.luck.picture.lib.PictureSelector
import cn.luck.picture.lib.PictureSelectorActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import cymetec.hzy.app.MainActivity
import cymetec.hzy.app.R
import cymetec.hzy.app.TestBackend
import cymetec.hzy.app.open
import cymetec.hzy.app.tap
import cymetec.hzy.app.text
import cymetec.hzy.app.lastToast
import cymetec.hzy.app.common.AppTipDialogFragment
import cymetec.hzy.app.common.InputContentDialogFragment
import cymetec.hzy.app.common.UpdateAppTipDialogFragment
import cymetec.hzy.app.common.XieyiActivity
import cymetec.hzy.app.fabu.ViewPagerListActivity
import cymetec.hzy.app.login.LoginDealActivity
import cymetec.hzy.app.login.LoginLayoutTaskActivity
import cymetec.hzy.app.login.LoginUtil
import hzy.app.networklibrary.basbean.PaySuccessEvent
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.language.MultiLanguageUtils
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.getToken
import hzy.app.networklibrary.util.setPayPassword
import hzy.app.networklibrary.util.setToken
import hzy.app.networklibrary.view.LayoutInfoItem
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.codeview.VerificationCodeView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MineJobsTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()
    /**
     * Token from the setUp login, kept so the logout test can put it back and show the server no
     * longer accepts it.
     */
    private lateinit var token: String

    @Before fun setUp() {
        TestBackend.start()
        token = TestBackend.login(app)
    }

    @After fun tearDown() = TestBackend.stop()

    /**
     * Robolectric hands back the most recent launch first, so the drained list is reversed into
     * launch order; generateSequence stops at the first null. Calling it and ignoring the result
     * empties the queue before a check.
     */
    private fun started(): List<String> =
        generateSequence { shadowOf(app).nextStartedActivity }.map { it.component!!.className }.toList().reversed()

    /**
     * Dialog fragments are looked up with their class name as tag; the cast fails if the fragment
     * is missing or of another kind.
     */
    private fun dialogView(act: BaseActivity, cls: Class<*>): View =
        (act.supportFragmentManager.findFragmentByTag(cls.name) as BaseDialogFragment).mView

    @Test fun mineTabShowsTheUserAndOpensItsScreens() {
        val main = open(MainActivity::class.java)
        // The Mine tab is found among MainActivity's fragments by type rather than by id.
        val mine = main.supportFragmentManager.fragments.first { it is MineFragment }.requireView()
        assertEquals("学员小王", mine.text(R.id.name_text))
        assertEquals("13800000001", mine.text(R.id.phone_text))
        assertEquals("开通会员", mine.text(R.id.kaitonghuiyuan_text))
        // Before any purchase the user is not a member: the action reads 开通会员, the VIP badge is
        // gone and 12 unread messages show.
        assertEquals(View.GONE, mine.findViewById<View>(R.id.vip_tip_img).visibility)
        assertEquals(View.VISIBLE, mine.findViewById<View>(R.id.unread_tip_text).visibility)
        assertEquals("12", mine.text(R.id.unread_tip_text))
        started()
        tap(mine.findViewById(R.id.setting_text))
        tap(mine.findViewById(R.id.xiaoxi_tip_img))
        tap(mine.findViewById(R.id.about_us))
        assertEquals(listOf(SettingActivity::class.java.name, ViewPagerListActivity::class.java.name, AboutUsActivity::class.java.name), started())

        // The purchase is made on the backend directly, and the posted PaySuccessEvent then makes
        // the tab reload, flipping it to the member state.
        TestBackend.buy(1, "3")
        EventBusUtil.post(PaySuccessEvent())
        TestBackend.idle()
        assertEquals("续费会员", mine.text(R.id.kaitonghuiyuan_text))
        assertEquals(View.VISIBLE, mine.findViewById<View>(R.id.vip_tip_img).visibility)
        assertTrue(mine.text(R.id.vip_end_time_text).startsWith("有效期至\n"))

        // With login info cleared, a tap that needs a user opens the login screen instead.
        LoginUtil.clearLoginInfo(main)
        tap(mine.findViewById(R.id.gerenzhuye_text))
        assertEquals(listOf(LoginLayoutTaskActivity::class.java.name), started())
    }

    @Test fun profileSavesNicknameSexBirthdayAndAvatar() {
        // A small temporary .png file is queued as the picker's result, so picking the avatar
        // needs no real gallery.
        val png = File.createTempFile("avatar", ".png").apply { writeBytes(byteArrayOf(0x89.toByte(), 0x50, 0x4E, 0x47)); deleteOnExit() }
        PictureSelector.pickedPaths.clear()
        PictureSelector.pickedPaths.add(png.path)
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val act = open(UpdateUserInfoActivity::class.java)
        val nicheng = act.findViewById<LayoutInfoItem>(R.id.nicheng)
        assertEquals("学员小王", nicheng.contentTextStr)

        tap(nicheng)
        val input = dialogView(act, InputContentDialogFragment::class.java)
        // A single space is refused like an empty nickname and leaves the shown name unchanged.
        input.findViewById<EditText>(R.id.content_edit).setText(" ")
        tap(input.findViewById(R.id.confirm_text))
        assertEquals("请输入昵称", lastToast())
        assertEquals("学员小王", nicheng.contentTextStr)
        input.findViewById<EditText>(R.id.content_edit).setText("新昵称")
        tap(input.findViewById(R.id.confirm_text))
        assertEquals("新昵称", nicheng.contentTextStr)

        tap(act.findViewById(R.id.sex_text))
        val sexPicker = ShadowDialog.getLatestDialog()
        // Option index 1 shows 女 and is stored on the server as sex 1.
        sexPicker.findViewById<NumberPicker>(R.id.picker_options1).value = 1
        tap(sexPicker.findViewById(R.id.picker_confirm_text))
        assertEquals("女", act.findViewById<LayoutInfoItem>(R.id.sex_text).contentTextStr)

        tap(act.findViewById(R.id.birthday))
        val datePicker = ShadowDialog.getLatestDialog()
        // DatePicker months start at zero, so (1999, 0, 2) is 2 January, shown as 1999-01-02.
        datePicker.findViewById<DatePicker>(R.id.picker_date).updateDate(1999, 0, 2)
        tap(datePicker.findViewById(R.id.picker_confirm_text))
        assertEquals("1999-01-02", act.findViewById<LayoutInfoItem>(R.id.birthday).contentTextStr)

        tap(act.findViewById(R.id.header_icon_layout))
        val pick = shadowOf(act).nextStartedActivityForResult
        // Runs the picker activity from the intent the screen launched for a result and feeds its
        // result code and intent back, completing the round trip in one step.
        val picker = Robolectric.buildActivity(PictureSelectorActivity::class.java, pick.intent).setup().get()
        shadowOf(act).receiveResult(pick.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)

        // The save includes the avatar upload, so the tap is followed by TestBackend.idle(80)
        // before isFinishing is checked.
        tap(act.findViewById(R.id.confirm_text)) { TestBackend.idle(80) }
        assertTrue(act.isFinishing)
        val info = BaseRequestUtil.getHttpApi().userInfo().toBlocking().first().data
        assertEquals("新昵称", info.nickname)
        assertEquals(1, info.sex)
        assertEquals("1999-01-02", info.birthday)
        // The avatar must be served from the backend's oss/ path and keep the .png extension of
        // the picked file.
        assertTrue(info.headIcon, info.headIcon.startsWith(TestBackend.server.baseUrl + "oss/") && info.headIcon.endsWith(".png"))

        // Reopening the screen shows the saved values, read back from the server.
        val again = open(UpdateUserInfoActivity::class.java)
        assertEquals("新昵称", again.findViewById<LayoutInfoItem>(R.id.nicheng).contentTextStr)
        assertEquals("女", again.findViewById<LayoutInfoItem>(R.id.sex_text).contentTextStr)
    }

    @Test fun settingsOpensPayPasswordClearsCacheAndLogsOut() {
        val act = open(SettingActivity::class.java)
        started()
        // Without a pay password the option opens LoginDealActivity; once one is set it asks for
        // the password in a dialog instead.
        tap(act.findViewById(R.id.zhifumima_text))
        assertEquals(listOf(LoginDealActivity::class.java.name), started())

        app.setPayPassword("123456")
        tap(act.findViewById(R.id.zhifumima_text))
        // Filling all six digits submits on its own, with no confirm tap; 111111 does not match
        // the 123456 set just before, so a toast shows and nothing is launched.
        dialogView(act, InputPayPwdDialogFragment::class.java).findViewById<VerificationCodeView>(R.id.code_view_dialog).editText.setText("111111")
        TestBackend.idle()
        assertEquals(act.getString(R.string.zhifu_mima_cuowu_str), lastToast())
        assertEquals(emptyList<String>(), started())

        val cache = act.findViewById<LayoutInfoItem>(R.id.qingchuhuancun)
        tap(cache)
        tap(dialogView(act, AppTipDialogFragment::class.java).findViewById(R.id.confirm_text))
        // Confirming the clear dialog resets the cache size shown to 0KB.
        assertEquals("0KB", cache.contentTextStr)

        tap(act.findViewById(R.id.logout_text))
        tap(dialogView(act, AppTipDialogFragment::class.java).findViewById(R.id.confirm_text))
        assertEquals("", app.getToken())
        assertEquals(listOf(LoginLayoutTaskActivity::class.java.name), started())
        assertTrue(act.isFinishing)
        // Restoring the old token after logout still gets 401, so logout also ends the session on
        // the server, not just locally.
        app.setToken(token)
        assertEquals(401, BaseRequestUtil.getHttpApi().userInfo().toBlocking().first().status)
    }

    @Test fun settingsShowsTheUserSavesTheAvatarAndCancelsTheAccount() {
        val act = open(SettingActivity::class.java)
        // 13800000001 is shown with its middle four digits masked.
        assertEquals("138****0001", act.findViewById<LayoutInfoItem>(R.id.shoujihao_text).contentTextStr)
        PictureSelector.pickedPaths.apply { clear(); add(File.createTempFile("head", ".png").apply { writeBytes(byteArrayOf(1, 2, 3)) }.path) }
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        tap(act.findViewById(R.id.header_icon_layout))
        val pick = shadowOf(act).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(PictureSelectorActivity::class.java, pick.intent).setup().get()
        shadowOf(act).receiveResult(pick.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        TestBackend.idle(80)
        assertEquals("修改成功", lastToast())
        // The uploaded avatar URL serves exactly the three bytes written to the picked file.
        assertEquals(listOf<Byte>(1, 2, 3), java.net.URL(BaseRequestUtil.getHttpApi().userInfo().toBlocking().first().data.headIcon).readBytes().toList())

        tap(act.findViewById(R.id.zhuxiao_text))
        tap((act.supportFragmentManager.findFragmentByTag(ZhuxiaoTipDialogFragment::class.java.name) as ZhuxiaoTipDialogFragment).requireView().findViewById(R.id.confirm_text))
        assertEquals("", app.getToken())
        assertEquals(LoginLayoutTaskActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        val login = hzy.app.networklibrary.basbean.BaseRequestBody.LoginBody().apply { phone = "13800000001"; password = "123456"; type = "1" }
        // After cancelling, logging in with the same phone is refused as unregistered, so the
        // account is removed on the server.
        assertEquals("该手机号未注册", BaseRequestUtil.getHttpApi().login(login).toBlocking().first().msg)
    }

    @Test fun aboutUsShowsContactsOpensDocumentsAndChecksUpgrade() {
        val act = open(AboutUsActivity::class.java)
        assertEquals("400-000-0000", act.text(R.id.kefu_tip_text))
        assertEquals("service@example.com", act.text(R.id.youxiang_tip_text))
        val version = act.packageManager.getPackageInfo(act.packageName, 0).versionName
        // The version label is V followed by the installed versionName, read from PackageManager.
        assertEquals("V$version", act.findViewById<LayoutInfoItem>(R.id.banben_text).contentTextStr)
        started()
        tap(act.findViewById(R.id.yonghuxieyi))
        val doc = shadowOf(app).nextStartedActivity
        assertEquals(XieyiActivity::class.java.name, doc.component!!.className)
        // The user agreement opens XieyiActivity with type 1; the version item then shows
        // UpdateAppTipDialogFragment.
        assertEquals(1, doc.getIntExtra("type", 0))
        tap(act.findViewById(R.id.banben_text))
        val upgrade = act.supportFragmentManager.findFragmentByTag(UpdateAppTipDialogFragment::class.java.name) as UpdateAppTipDialogFragment
        assertTrue(upgrade.dialog!!.isShowing)
    }

    @Test fun languageSwitchesBetweenChineseEnglishAndKorean() {
        // Each pass picks one language, confirms it in the header, and checks the stored choice,
        // the app locale, that MainActivity is launched and that a fresh screen shows the same
        // option selected.
        for ((id, lang) in listOf(R.id.yingwen to "en", R.id.hanyu_text to "ko", R.id.zhongwen to "zh")) {
            val act = open(LanguageSettingActivity::class.java)
            tap(act.findViewById(id))
            assertTrue(act.findViewById<View>(id).isSelected)
            tap(act.findViewById<LayoutHeader>(R.id.layout_header).fabiaoText)
            assertEquals(lang, MultiLanguageUtils.getAppSpLanguage(app))
            assertEquals(lang, MultiLanguageUtils.getAppLocale(app).language)
            assertTrue(act.isFinishing)
            assertEquals(MainActivity::class.java.name, started().last())
            assertTrue(open(LanguageSettingActivity::class.java).findViewById<View>(id).isSelected)
        }
    }

    @Test fun paySettingTakesOnlySixDigits() {
        val act = open(PaySettingActivity::class.java)
        val code = act.findViewById<VerificationCodeView>(R.id.code_view)
        // Three digits are refused with the qing_shezhi_zhifu_mima toast; ShadowToast.reset clears
        // that record before the valid attempt.
        code.editText.setText("123")
        tap(act.findViewById(R.id.confirm_text))
        assertEquals(act.getString(R.string.qing_shezhi_zhifu_mima), lastToast())
        ShadowToast.reset()
        code.editText.setText("654321")
        tap(act.findViewById(R.id.confirm_text))
        // Six digits are saved and stored on the server exactly as entered.
        assertEquals("654321", BaseRequestUtil.getHttpApi().userInfo().toBlocking().first().data.payPassword)
    }

    @Test fun messagesArePagedFromTheServer() {
        // The intent carries the extras for the SHOW_TYPE_MESSAGE_LIST mode, with neutral values
        // for the rest.
        val intent = Intent(app, ViewPagerListActivity::class.java).putExtra("showType", ViewPagerListActivity.SHOW_TYPE_MESSAGE_LIST)
            .putExtra("searchHint", "").putExtra("objectId", 0).putExtra("zhiboRoomId", "").putExtra("objectType", -1)
            .putExtra("title", "消息").putExtra("eventType", "").putExtra("entryType", 0)
        val act = open(ViewPagerListActivity::class.java, intent)
        val list = act.findViewById<RecyclerView>(R.id.recycler_view)
        // Ten messages on the first page and twelve after one load-more; the tall layout lets the
        // first row be read.
        assertEquals(10, list.adapter!!.itemCount)
        list.measure(0, 0); list.layout(0, 0, 1080, 4000)
        assertEquals("课程推荐", list.getChildAt(0).text(R.id.title_text))
        assertEquals("《Python编程零基础》限时优惠。", list.getChildAt(0).text(R.id.content_text))
        act.findViewById<SmartRefreshLayout>(R.id.srl).autoLoadmore()
        TestBackend.idle()
        assertEquals(12, list.adapter!!.itemCount)
        tap(list.getChildAt(0))
        // Opening a message marks it read: the server's unread count, shown as 12 on the Mine tab,
        // then reads 11.
        assertEquals("11", BaseRequestUtil.getHttpApi().getNotReadNum().toBlocking().first().data)
    }

    @Test fun faqListsQuestionsAndOpensFeedback() {
        val act = open(ChangjianwtListActivity::class.java)
        val list = act.findViewById<RecyclerView>(R.id.recycler_view)
        // Three questions are listed, and the header action opens YijianfankuiActivity.
        assertEquals(3, list.adapter!!.itemCount)
        list.measure(0, 0); list.layout(0, 0, 1080, 4000)
        assertEquals("购买的课程在哪里看？", list.getChildAt(0).text(R.id.title_text))
        started()
        tap(act.findViewById<LayoutHeader>(R.id.layout_header).fabiaoText)
        assertEquals(listOf(YijianfankuiActivity::class.java.name), started())
    }

    @Test fun feedbackRefusesEmptyTextAndSends() {
        val act = open(YijianfankuiActivity::class.java)
        // An empty submission is refused with a toast and keeps the screen open; text sends and
        // closes it.
        tap(act.findViewById(R.id.confirm_text))
        assertEquals("请输入反馈内容", lastToast())
        assertFalse(act.isFinishing)
        act.findViewById<EditText>(R.id.content_edit).setText("播放页希望支持倍速")
        tap(act.findViewById(R.id.confirm_text))
        assertEquals("感谢您的反馈", lastToast())
        assertTrue(act.isFinishing)
    }

    @Test fun reportPicksReasonsAndSubmits() {
        val intent = Intent(app, JubaoActivity::class.java).putExtra("objectId", 1).putExtra("type", JubaoActivity.TYPE_JUBAO_VOD)
        val act = open(JubaoActivity::class.java, intent)
        val reasons = act.findViewById<android.view.ViewGroup>(R.id.auto_layout)
        // Eight reasons are offered, the first chosen from the start.
        assertEquals(8, reasons.childCount)
        val first = reasons.getChildAt(0).findViewById<View>(R.id.text_item_auto_layout)
        val second = reasons.getChildAt(1).findViewById<View>(R.id.text_item_auto_layout)
        assertTrue(first.isSelected)
        tap(first)
        assertTrue(first.isSelected) // the last chosen reason stays
        // Reasons can be chosen together: tapping the second adds it beside the first, and tapping
        // the first then removes it.
        tap(second); tap(first)
        assertFalse(first.isSelected)
        assertTrue(second.isSelected)
        tap(act.findViewById(R.id.confirm_text))
        assertTrue(act.isFinishing)
    }
}
