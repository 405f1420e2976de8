/*
 * Fixed ARGB colours of the dark theme, shared by the screens as top-level values; the 0xFF prefix
 * makes every one fully opaque.
 */
package com.talsania.characters.ui.theme

import androidx.compose.ui.graphics.Color

val bg = Color(0xFF0D0D0D)
val bgCard = Color(0xFF1A1A2E)
val bgChat = Color(0xFF12121F)
val bgInput = Color(0xFF1E1E30)
val accent = Color(0xFF6C5CE7)
val accentHover = Color(0xFF5A4BD1)
val textMain = Color(0xFFE0E0E0)
val textMuted = Color(0xFF8888AA)
val border = Color(0xFF2A2A3E)
/**
 * Same value as accent.
 */
val bubbleUser = Color(0xFF6C5CE7)
val bubbleAI = Color(0xFF1E1E30)
val danger = Color(0xFFE74C3C)
val success = Color(0xFF2ECC71)
