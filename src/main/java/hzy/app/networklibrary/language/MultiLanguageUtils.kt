/*
 * Stores the app's chosen language and country in private SharedPreferences and applies them to a
 * context's resources. An empty saved language makes getAppLocale return the context's first
 * configured locale and makes changeLanguage apply the device's first system locale.
 */
package hzy.app.networklibrary.language

import android.content.Context
import android.content.res.Resources
import androidx.core.os.ConfigurationCompat
import androidx.core.os.LocaleListCompat
import java.util.Locale

/**
 * 应用内切换语言:保存所选语言,未保存时跟随系统
 */
object MultiLanguageUtils {
    private const val SP_NAME = "language_setting"
    private const val KEY_LANGUAGE = "language"
    private const val KEY_COUNTRY = "country"

    /**
     * 应用使用的语言:保存的语言,未保存时为当前配置的语言
     */
    fun getAppLocale(context: Context): Locale {
        val sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
        val language = sp.getString(KEY_LANGUAGE, "")
        if (language.isNullOrEmpty()) {
            return ConfigurationCompat.getLocales(context.resources.configuration)[0]
        }
        // A missing country becomes empty, which gives a language-only locale.
        return Locale(language, sp.getString(KEY_COUNTRY, "") ?: "")
    }

    /**
     * 保存的语言,为空时跟随系统
     */
    fun getAppSpLanguage(context: Context): String? {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(KEY_LANGUAGE, "")
    }

    fun getSystemLanguage(): LocaleListCompat {
        return ConfigurationCompat.getLocales(Resources.getSystem().configuration)
    }

    /**
     * 切换语言并保存;language为空时清除保存的语言,按系统语言显示
     */
    fun changeLanguage(context: Context, language: String?, country: String?) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
            .putString(KEY_LANGUAGE, language ?: "")
            .putString(KEY_COUNTRY, country ?: "")
            .apply()
        // Example: ("en", "US") saves both values and applies Locale("en", "US"); a null or empty
        // language saves "" and applies the first system locale, read through Resources.getSystem
        // so the app's own override cannot hide it.
        val locale = if (language.isNullOrEmpty()) getSystemLanguage()[0] else Locale(language, country ?: "")
        val resources = context.resources
        val configuration = resources.configuration
        configuration.setLocale(locale)
        resources.updateConfiguration(configuration, resources.displayMetrics)
    }
}
