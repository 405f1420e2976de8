/*
 * Keeps running totals of model token usage in a private SharedPreferences file, split into paid
 * and free token counters plus an accumulated paid cost. addUsage is the only writer; the getters
 * read the same keys with zero defaults. getUserTier ranks the user from getPaidTokens, and
 * getTierName turns that rank into a label.
 */
package com.talsania.characters.data

import android.content.Context
import android.content.SharedPreferences

object TokenManager {
    private const val PREFS_NAME = "token_stats"
    private const val KEY_PAID_TOKENS = "paid_tokens"
    private const val KEY_FREE_TOKENS = "free_tokens"
    private const val KEY_PAID_COST = "paid_cost"

    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun addUsage(context: Context, promptTokens: Long, completionTokens: Long, cost: Double = 0.0) {
        val p = prefs(context)
        val total = promptTokens + completionTokens
        // Any positive cost counts the call as paid; a zero or negative cost adds only to the free
        // token counter.
        if (cost > 0) {
            // Платная модель — токены + стоимость
            val oldTokens = p.getLong(KEY_PAID_TOKENS, 0)
            // Cost is stored as a Float, so the Double is narrowed before it is added.
            val oldCost = p.getFloat(KEY_PAID_COST, 0f)
            p.edit()
                .putLong(KEY_PAID_TOKENS, oldTokens + total)
                .putFloat(KEY_PAID_COST, oldCost + cost.toFloat())
                .apply()
        } else {
            // БЕСПЛАТНАЯ модель — ТОЛЬКО токены, денег не считаем
            val oldTokens = p.getLong(KEY_FREE_TOKENS, 0)
            p.edit().putLong(KEY_FREE_TOKENS, oldTokens + total).apply()
        }
    }

    fun getPaidTokens(context: Context): Long =
        prefs(context).getLong(KEY_PAID_TOKENS, 0)

    fun getFreeTokens(context: Context): Long =
        prefs(context).getLong(KEY_FREE_TOKENS, 0)

    fun getPaidCost(context: Context): Float =
        prefs(context).getFloat(KEY_PAID_COST, 0f)

    fun formatTokens(tokens: Long): String {
        return when {
            // For example, 2_500 gives "2.5K" and 1_500_000 gives "1.5M"; the default locale picks
            // the decimal separator.
            tokens >= 1_000_000 -> "%.1fM".format(tokens / 1_000_000.0)
            tokens >= 1_000 -> "%.1fK".format(tokens / 1_000.0)
            else -> tokens.toString()
        }
    }

    // Возвращает уровень пользователя, основой которого является только ПЛАТНЫЕ токены
    fun getUserTier(context: Context): Int {
        val paid = getPaidTokens(context)
        return when {
            // Free tokens never count here: for example, 1_200_000 paid tokens gives tier 1.
            paid >= 5_000_000 -> 2 // Max
            paid >= 1_000_000 -> 1 // Pro
            else -> 0 // Старт
        }
    }

    fun getTierName(context: Context, tier: Int): String {
        return when(tier) {
            2 -> "Max"
            1 -> "Pro"
            else -> "Start"
        }
    }
}
