@file:JvmName("ColorsKt")

package com.talsania.characters.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Values are packed ARGB longs; each starts with 0xFF, so all colors are fully opaque.
 */
val Bg = Color(4279045389)
val BgCard = Color(4279900718)
val BgChat = Color(4279374367)
val BgInput = Color(4280163888)
val Accent = Color(4285291751)
val AccentHover = Color(4284107729)
val TextMain = Color(4292927712)
val TextMuted = Color(4287137962)
val Border = Color(4280953406)
/**
 * Same value as Accent, so user bubbles change if Accent's literal is reused elsewhere.
 */
val BubbleUser = Color(4285291751)
val BubbleAI = Color(4280163888)
val Danger = Color(4293348412)
val Success = Color(4281257073)
