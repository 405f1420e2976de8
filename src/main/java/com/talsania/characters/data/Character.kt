/*
 * Describes one chat character; tier defaults to 0 and model to null when omitted.
 */
package com.talsania.characters.data

data class Character(
    val id: String,
    val name: Int,
    val emoji: String,
    val avatarColor: Long,
    val desc: Int,
    val systemPrompt: String,
    val imageResId: Int,
    val tier: Int = 0,
    val model: String? = null
)
