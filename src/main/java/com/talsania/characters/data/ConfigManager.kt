/*
 * Keeps a single AppConfig as JSON in config.json under the app's private files directory. load
 * writes the defaults on first run, otherwise parses the file and rewrites an outdated endpoint
 * before returning. save overwrites the whole file. availableModels is a fixed list of model id
 * and display label pairs.
 */
package com.talsania.characters.data

import android.content.Context
import com.google.gson.Gson
import java.io.File

object ConfigManager {
    private const val CONFIG_FILE = "config.json"
    private val gson = Gson()
    private fun configFile(context: Context): File = File(context.filesDir, CONFIG_FILE)
    fun load(context: Context): AppConfig {
        val file = configFile(context)
        // Writing the defaults on first run means later loads read them from the file.
        if (!file.exists()) { val default = AppConfig(); save(context, default); return default }
        // Any read or parse failure returns defaults without rewriting the broken file, so it is
        // tried again on the next load.
        return try {
            // Gson returns null for empty text, so the elvis falls back to defaults.
            val config = gson.fromJson(file.readText(), AppConfig::class.java) ?: AppConfig()
            // Stored configs pointing at openrouter.ai are switched to the default endpoint and re-saved
            if (config.baseUrl.contains("openrouter.ai")) {
                // copy keeps apiKey, model and every other field and replaces only baseUrl.
                val migrated = config.copy(baseUrl = AppConfig().baseUrl)
                save(context, migrated)
                migrated
            } else config
        } catch (e: Exception) { AppConfig() }
    }
    /**
     * Unlike MessageStore.save, a write failure here is not caught and reaches the caller.
     */
    fun save(context: Context, config: AppConfig) { configFile(context).writeText(gson.toJson(config)) }
    /**
     * The first item of each pair has the same id form as AppConfig.model's default, and the
     * second is a display label.
     */
    fun availableModels(): List<Pair<String, String>> = listOf(
        "tencent/hy3" to "Hunyuan 3 (default)",
        "deepseek/deepseek-v4-pro" to "DeepSeek V4 Pro",
        "deepseek/deepseek-v4-flash" to "DeepSeek V4 Flash",
        "anthropic/claude-sonnet-4" to "Claude Sonnet 4",
        "anthropic/claude-sonnet-4-5" to "Claude Sonnet 4.5",
        "openai/gpt-4o" to "GPT-4o",
        "openai/gpt-4o-mini" to "GPT-4o Mini",
        "google/gemini-2.5-flash" to "Gemini 2.5 Flash",
        "google/gemini-2.5-pro" to "Gemini 2.5 Pro",
        "meta-llama/llama-4-scout-17b" to "Llama 4 Scout 17B",
        "x-ai/grok-4" to "Grok 4",
        "z-ai/glm-5.2" to "GLM 5.2"
    )
}
