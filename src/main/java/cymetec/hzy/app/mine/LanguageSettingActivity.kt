/*
 * Lets the user pick how the app's language is chosen: follow the system, Chinese, English or
 * Korean. The current pick lives in type_yuyan, and reset() updates it together with the row
 * highlight. initView sets the starting pick from the stored language preference and the app
 * locale. The header confirm button then applies the matching locale through MultiLanguageUtils.
 * After that it closes the other activities, opens MainActivity and finishes this screen.
 */
package cymetec.hzy.app.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import cymetec.hzy.app.MainActivity
import cymetec.hzy.app.R
import cymetec.hzy.app.base.AppBaseActivity

import hzy.app.networklibrary.language.MultiLanguageUtils
import hzy.app.networklibrary.util.AppManager
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil

import kotlinx.android.synthetic.main.mine_activity_language_setting.*

import java.util.Locale

/**
 * 多语言设置页面
 */
class LanguageSettingActivity : AppBaseActivity() {


    /**
     * Option codes compared against type_yuyan; the field starts at follow-system and is only
     * changed through reset().
     */
    private val type_yuyan_xitong=1
    private val type_yuyan_zhongwen=2
    private val type_yuyan_yingwen=3
    private val type_yuyan_hanyu=4
    private var type_yuyan=type_yuyan_xitong

    companion object{
        fun newInstance(mContext: Context) {
            mContext.startActivity(Intent(mContext, LanguageSettingActivity::class.java))
        }
    }
    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        layout_header.setTitle(getString(R.string.language_duoyuyan))
        layout_header.fabiaoText.visibility= View.VISIBLE
        //设置文字
        layout_header.fabiaoText.text=getString(R.string.language_queding)
        layout_header.fabiaoText.paint.isFakeBoldText=true
        layout_header.fabiaoText.setTextColor(resources.getColor(R.color.main_color))


        val localeApp =MultiLanguageUtils.getAppLocale(applicationContext)
        val spLanguage = MultiLanguageUtils.getAppSpLanguage(applicationContext)
        LogUtil.show("==localeApp.language:"+localeApp.language+"==localeApp.country:"+localeApp.country+"===spLanguage："+spLanguage,"localeApp")

        // An empty stored preference always selects follow-system, even when the app locale is,
        // say, "en".
        if (spLanguage.isNullOrEmpty()){
            reset(gensuixitong,type_yuyan_xitong)
        }else{

            // Uses a case-insensitive substring match on the language code, checked in the order
            // zh, en, ko. For example "ko" selects hanyu_text, while "fr" falls through to
            // follow-system.
            if(!localeApp.language.isNullOrEmpty()&&localeApp.language.contains("zh",true)){
                reset(zhongwen,type_yuyan_zhongwen)
            } else if(!localeApp.language.isNullOrEmpty()&&localeApp.language.contains("en",true)){
                reset(yingwen,type_yuyan_yingwen)
            } else if(!localeApp.language.isNullOrEmpty()&&localeApp.language.contains("ko",true)){
                reset(hanyu_text,type_yuyan_hanyu)
            }else{
                reset(gensuixitong,type_yuyan_xitong)
            }

        }


        // Confirm handler; it acts on whichever option was last chosen through reset().
        layout_header.fabiaoText.setOnClickListener {
            // Repeated taps that AppUtil.isFastClick reports as too fast are ignored.
            if (AppUtil.isFastClick()) return@setOnClickListener
            if(type_yuyan==type_yuyan_xitong){
                // Follow-system takes the first entry of the system language list and logs it. It
                // then calls changeLanguage twice, first with that locale's codes and then with
                // null language and country.
                val locale=MultiLanguageUtils.getSystemLanguage()[0]
                LogUtil.show("==getSystemLanguage.language:"+locale.language+"==getSystemLanguage.country:"+locale.country+"===spLanguage："+spLanguage,"localeApp")
                MultiLanguageUtils.changeLanguage(applicationContext, locale.language, locale.country)
                MultiLanguageUtils.changeLanguage(applicationContext, null, null)
            }else if(type_yuyan==type_yuyan_zhongwen){
                MultiLanguageUtils.changeLanguage(applicationContext, Locale.CHINESE.language, Locale.CHINESE.country)
            }  else if(type_yuyan==type_yuyan_yingwen){
                MultiLanguageUtils.changeLanguage(applicationContext, Locale.ENGLISH.language, Locale.ENGLISH.country)
            }  else if(type_yuyan==type_yuyan_hanyu){
                MultiLanguageUtils.changeLanguage(applicationContext, Locale.KOREAN.language, Locale.KOREAN.country)
            }

            // The order is: close every other activity while this one is still current, start
            // MainActivity, then finish this screen.
            AppManager.finishAllActivityExcludeCurrent()
            MainActivity.newInstance(this,true)
            finish()
        }
        gensuixitong.setOnClickListener {
            reset(gensuixitong,type_yuyan_xitong)
        }
        zhongwen.setOnClickListener {
            reset(zhongwen,type_yuyan_zhongwen)
        }
        yingwen.setOnClickListener {
            reset(yingwen,type_yuyan_yingwen)
        }
        hanyu_text.setOnClickListener {
            reset(hanyu_text,type_yuyan_hanyu)
        }

    }

    /**
     * Clears the selected flag on all four rows before marking the given one, so exactly one row
     * ends up selected. It also records the matching option code.
     */
    private fun reset(view: TextView,type:Int){
        type_yuyan=type
        gensuixitong.isSelected=false
        zhongwen.isSelected=false
        yingwen.isSelected=false
        hanyu_text.isSelected=false
        view.isSelected=true
    }


    override fun getLayoutId(): Int {
        return R.layout.mine_activity_language_setting
    }
}
