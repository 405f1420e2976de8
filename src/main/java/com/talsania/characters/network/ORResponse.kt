package com.talsania.characters.network

/**
 * Top-level response parsed by Gson; choices, error and usage are all nullable, so any of them may
 * be absent.
 */
data class ORResponse(
    val choices: List<ORChoice>? = null,
    val error: ORError? = null,
    val usage: ORUsage? = null
)
