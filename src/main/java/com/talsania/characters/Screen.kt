/*
 * Defines a sealed set of three screens, where only Chat carries data: a Character.
 */
package com.talsania.characters

import com.talsania.characters.data.Character

sealed class Screen {
    object Home : Screen()
    data class Chat(val character: Character) : Screen()
    object Settings : Screen()
}
