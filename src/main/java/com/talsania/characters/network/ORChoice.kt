package com.talsania.characters.network

/**
 * One entry of a response's choices list; its message may be absent.
 */
data class ORChoice(
    val message: ORMessage? = null
)
