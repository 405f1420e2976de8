package com.talsania.characters.network

/**
 * One chat message, made of a role and text content, used in requests and in choices.
 */
data class ORMessage(
    val role: String,
    val content: String
)
