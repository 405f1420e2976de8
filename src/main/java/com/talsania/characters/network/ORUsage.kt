package com.talsania.characters.network

import com.google.gson.annotations.SerializedName

/**
 * Token counts of a response; SerializedName maps them from the JSON keys prompt_tokens,
 * completion_tokens and total_tokens, with zero defaults.
 */
data class ORUsage(
    @SerializedName("prompt_tokens")     val promptTokens: Long = 0,
    @SerializedName("completion_tokens") val completionTokens: Long = 0,
    @SerializedName("total_tokens")      val totalTokens: Long = 0
)
