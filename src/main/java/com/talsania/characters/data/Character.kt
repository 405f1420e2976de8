package com.talsania.characters.data

data class Character(
    val id: String,
    val nameRes: Int,
    val emoji: String,
    val accent: Long,
    val descRes: Int,
    val systemPrompt: String,
    val imageRes: Int,
    val tier: Int = 0,
    val model: String? = null
)
