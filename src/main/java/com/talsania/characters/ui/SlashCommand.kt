/*
 * Pairs a command string with its short description as an immutable value compared by content.
 */
package com.talsania.characters.ui

data class SlashCommand(
    val cmd: String,
    val shortDesc: String
)
