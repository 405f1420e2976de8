/*
 * Holds a reply's text with its prompt, completion and total token counts, which default to zero.
 */
package com.talsania.characters.network

data class APIResult(
    val text: String,
    val promptTokens: Long = 0,
    val completionTokens: Long = 0,
    val totalTokens: Long = 0
)
