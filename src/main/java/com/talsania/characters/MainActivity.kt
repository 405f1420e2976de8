package com.talsania.characters

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewmodel.compose.viewModel
import com.talsania.characters.ui.ChatScreen
import com.talsania.characters.ui.HomeScreen
import com.talsania.characters.ui.SettingsScreen
import com.talsania.characters.ui.theme.accent
import com.talsania.characters.ui.theme.bg
import com.talsania.characters.ui.theme.bgCard
import com.talsania.characters.ui.theme.textMain
import com.talsania.characters.utils.LocaleHelper

class MainActivity : ComponentActivity() {

    override fun attachBaseContext(newBase: Context) {
        // The locale must be applied to the base context before the activity attaches, because
        // resources resolved later use that context.
        super.attachBaseContext(LocaleHelper.applyLocale(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        setContent {
            val vm: ChatViewModel = viewModel()
            val screen by vm.screen.collectAsState()
            val messages by vm.messages.collectAsState()
            val isGenerating by vm.isGenerating.collectAsState()
            val error by vm.error.collectAsState()

            // Read once per composition entry; remember keeps the choice across recompositions,
            // but the saved flag decides it after a recreate.
            var showLangSelect by remember { mutableStateOf(LocaleHelper.isFirstLaunch(this@MainActivity)) }

            // Keyed on Unit, so config and messages load once per composition, not on every
            // recomposition.
            LaunchedEffect(Unit) {
                vm.loadConfig()
                vm.loadMessages()
            }

            // First launch language selection
            if (showLangSelect) {
                LanguageSelectDialog { lang ->
                    LocaleHelper.setLanguage(this@MainActivity, lang)
                    // Marking the launch before recreating keeps isFirstLaunch false on the next
                    // onCreate; without it the dialog would return on every start.
                    LocaleHelper.markLaunched(this@MainActivity)
                    showLangSelect = false
                    // recreate() rebuilds the activity so attachBaseContext runs again and the new
                    // language takes effect; the flag is set first so the dialog is not shown
                    // again after the restart.
                    recreate()
                }
            }

            MaterialTheme(
                colorScheme = darkColorScheme(
                    primary = accent,
                    onPrimary = textMain,
                    background = bg,
                    onBackground = textMain,
                    surface = bgCard,
                    onSurface = textMain,
                )
            ) {
                // Binding screen to a local val lets the smart cast expose s.character for the
                // Chat branch.
                when (val s = screen) {
                    is Screen.Home -> HomeScreen(
                        onSelectCharacter = { vm.navigateTo(Screen.Chat(it)) },
                        onOpenSettings = { vm.navigateTo(Screen.Settings) }
                    )
                    is Screen.Chat -> ChatScreen(
                        character = s.character,
                        messages = messages,
                        isGenerating = isGenerating,
                        error = error,
                        onSend = { vm.sendMessage(it) },
                        onBack = { vm.navigateTo(Screen.Home) },
                        onDismissError = { vm.clearError() }
                    )
                    is Screen.Settings -> SettingsScreen(
                        config = vm.config,
                        paidTokens = vm.paidTokens,
                        freeTokens = vm.freeTokens,
                        paidCost = vm.paidCost,
                        onSave = { vm.saveConfig(it) },
                        onBack = { vm.navigateTo(Screen.Home) },
                        onBuyTokens = {
                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.example/buy")))
                        }
                    )
                }
            }
        }
    }
}
