package com.talsania.characters.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal object ComposableSingletonsChatScreenKt {
    /**
     * Kept as one shared lambda so every recomposition reuses the same instance.
     */
    val typingIndicatorItem: @Composable LazyItemScope.() -> Unit = {
        TypingIndicator()
    }
}
