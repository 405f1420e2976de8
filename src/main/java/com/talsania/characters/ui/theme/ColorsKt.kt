@file:JvmName("ColorsKt")

package com.talsania.characters.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Values are packed ARGB longs; each starts with 0xFF, so all colors are fully opaque.
 */
val bg = Color(4279045389)
val bgCard = Color(4279900718)
val bgChat = Color(4279374367)
val bgInput = Color(4280163888)
val accent = Color(4285291751)
val accentHover = Color(4284107729)
val textMain = Color(4292927712)
val textMuted = Color(4287137962)
val border = Color(4280953406)
/**
 * Same value as accent, so user bubbles change if accent's literal is reused elsewhere.
 */
val bubbleUser = Color(4285291751)
val bubbleAI = Color(4280163888)
val danger = Color(4293348412)
val success = Color(4281257073)
