/*
 * Checks the home screen. It scrolls the list to every character, checks the tier labels, and
 * checks that a Pro-only character can't be opened by a new user. It then opens Terminator's chat
 * and comes back. Finally it reaches the settings screen.
 */
package com.talsania.characters

import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class HomeTest : AppTest() {
    @Test
    fun listsTheCharactersAndOpensOnlyThoseOfTheUsersTier() {
        launch().use {
            val list = rule.onNode(hasScrollAction())
            // performScrollToNode fails when no item matches, so scrolling to each name also
            // checks that it is listed.
            for (name in listOf("🤖 Terminator", "🦸 Blade", "🏹 Lara Croft", "🃏 Harley Quinn", "🌆 V",
                "⚔️ Geralt of Rivia", "🐈‍⬛ Catwoman", "🧪 Rick Sanchez", "💀 Evil Rick")) {
                list.performScrollToNode(hasText(name))
            }
            rule.onNodeWithText("Max").assertExists()

            // Rick needs the Pro tier: a new user gets the message and stays home.
            list.performScrollToNode(hasText("🧪 Rick Sanchez"))
            rule.onNodeWithText("Pro").assertExists()
            rule.onNodeWithText("🧪 Rick Sanchez").performClick()
            // Robolectric records toasts, so the latest toast's text can be read back directly.
            assertEquals("Requires the Pro tier", ShadowToast.getTextOfLatestToast())
            // The home title is still shown, so the tap did not navigate away.
            rule.onNodeWithText("Choose who to talk to").assertExists()

            // The list was last scrolled near Rick, so it is scrolled back up before tapping
            // Terminator.
            list.performScrollToNode(hasText("🤖 Terminator"))
            openCharacter("🤖 Terminator")
            rule.onNodeWithText("online").assertExists()
            rule.onNodeWithText("You are chatting with Terminator", substring = true).assertExists()
            rule.onNodeWithContentDescription("Back").performClick()

            rule.onNodeWithContentDescription("Settings").performClick()
            rule.onNodeWithText("Tokens").assertExists()
        }
    }
}
