package com.talsania.characters.network

import com.google.gson.annotations.SerializedName

/**
 * Chat request body; Gson writes maxTokens under the JSON key max_tokens, and stream defaults to
 * false.
 */
data class ORRequest(
    val model: String,
    val messages: List<ORMessage>,
    val temperature: Double,
    @SerializedName("max_tokens") val maxTokens: Int,
    val stream: Boolean = false
)
