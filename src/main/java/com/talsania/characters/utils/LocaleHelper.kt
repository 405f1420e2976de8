package com.talsania.characters.utils

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import java.util.Locale

object LocaleHelper {
    private const val PREFS_NAME = "locale_settings"
    private const val KEY_LANGUAGE = "language"
    private const val KEY_LAUNCHED = "launched"

    /**
     * The languages that have translations, as (code, name) pairs; each name is written in its own
     * language.
     */
    val supportedLanguages: List<Pair<String, String>> = listOf(
        "en" to "English",
        "ru" to "Русский",
        "de" to "Deutsch",
        "es" to "Español",
        "fr" to "Français",
        "zh" to "中文"
    )

    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * Returns a context whose resources use the saved language; with none saved the context is
     * returned as it is, so the system language applies.
     */
    fun applyLocale(context: Context): Context {
        // With no saved code, nothing below runs and the default locale is left alone.
        val code = prefs(context).getString(KEY_LANGUAGE, null) ?: return context
        val locale = Locale.forLanguageTag(code)
        // Also changes formatting across the whole process, such as String.format in settings.
        Locale.setDefault(locale)
        // A copy, so the passed context's configuration is left unchanged.
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(locale)
        return context.createConfigurationContext(configuration)
    }

    /**
     * True until markLaunched is called, whether or not a language has been saved.
     */
    fun isFirstLaunch(context: Context): Boolean = !prefs(context).getBoolean(KEY_LAUNCHED, false)

    fun markLaunched(context: Context) {
        prefs(context).edit().putBoolean(KEY_LAUNCHED, true).apply()
    }

    fun setLanguage(context: Context, code: String) {
        // apply() writes to disk later, but the value is in memory at once, so a recreate right
        // after reads it.
        prefs(context).edit().putString(KEY_LANGUAGE, code).apply()
    }
}
