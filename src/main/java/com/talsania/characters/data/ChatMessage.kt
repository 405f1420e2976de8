/*
 * One chat entry; its timestamp defaults to the current wall-clock milliseconds.
 */
package com.talsania.characters.data

data class ChatMessage(
    val role: String,
    val content: String,
    val timestamp: Long = System.currentTimeMillis()
)
