package com.talsania.characters.network

/**
 * Error details that a response can carry; both message and code may be null.
 */
data class ORError(
    val message: String? = null,
    val code: String? = null
)
