package com.talsania.characters.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

import com.talsania.characters.ui.theme.textMain

internal object ComposableSingletonsSettingsScreenKt {
    /**
     * Single shared lambda; the content description string is what accessibility services read for
     * the back button.
     */
    val backIcon: @Composable () -> Unit = {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, "Назад", tint = textMain)
    }
}
