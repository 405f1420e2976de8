package com.talsania.characters.ui

/** Default item key and content type: none. */
object ChatItemsNullKey : Function1<Any?, Nothing?> {
    /**
     * Returns null for every item, so callers get no explicit key and no content type.
     */
    override fun invoke(item: Any?) = null
}
