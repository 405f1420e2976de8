/*
 * Hosts a Compose UI that collects the ChatViewModel's screen, message, generation and error flows
 * and renders the home, chat or settings screen for whichever Screen value is current. The locale
 * is applied in attachBaseContext, so resources resolve in the stored language. On a first launch,
 * a language dialog saves the choice and then recreates the activity so that the new locale takes
 * effect. Config and messages are loaded once when the content is first composed.
 */
package com.talsania.characters

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.viewmodel.compose.viewModel
import com.talsania.characters.ui.ChatScreen
import com.talsania.characters.ui.HomeScreen
import com.talsania.characters.ui.SettingsScreen
import com.talsania.characters.ui.theme.accent
import com.talsania.characters.ui.theme.bg
import com.talsania.characters.ui.theme.bgCard
import com.talsania.characters.ui.theme.textMain
import com.talsania.characters.ui.theme.textMuted
import com.talsania.characters.utils.LocaleHelper

class MainActivity : ComponentActivity() {

    /**
     * Wrapping the base context here, before any resource is read, makes every string lookup in
     * this activity go through the context returned by LocaleHelper.applyLocale.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleHelper.applyLocale(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        setContent {
            // viewModel() hands back the activity-scoped instance, so navigation state and
            // messages survive the recreate() call made after a language is chosen.
            val vm: ChatViewModel = viewModel()
            val screen by vm.screen.collectAsState()
            val messages by vm.messages.collectAsState()
            val isGenerating by vm.isGenerating.collectAsState()
            val error by vm.error.collectAsState()

            // remember reads the first-launch flag only once per composition, so later changes to
            // it are not seen until the activity is rebuilt.
            var showLangSelect by remember { mutableStateOf(LocaleHelper.isFirstLaunch(this@MainActivity)) }

            // The Unit key makes this run once per composition; after recreate() a fresh
            // composition runs it again.
            LaunchedEffect(Unit) {
                vm.loadConfig()
                vm.loadMessages()
            }

            // First launch language selection
            if (showLangSelect) {
                // The dialog is composed before the theme block, so it sits above whichever screen
                // is showing until a language is picked.
                LanguageSelectDialog { lang ->
                    LocaleHelper.setLanguage(this@MainActivity, lang)
                    // The language and the launched mark are both stored before recreate(), so the
                    // rebuilt activity reads the new locale and skips the dialog.
                    LocaleHelper.markLaunched(this@MainActivity)
                    showLangSelect = false
                    // recreate() tears the activity down and runs attachBaseContext again, which
                    // is the only point where the locale is applied.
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
                // Binding screen to s gives a stable value that Kotlin can smart-cast, so
                // s.character is reachable in the Chat branch. The settings token counts and cost
                // are read straight from the view model each time this branch composes.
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
                        onClearError = { vm.clearError() }
                    )
                    is Screen.Settings -> SettingsScreen(
                        config = vm.config,
                        paidTokens = vm.getPaidTokens(),
                        freeTokens = vm.getFreeTokens(),
                        paidCost = vm.getPaidCost(),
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

/**
 * Shows a modal list of LocaleHelper.supportedLanguages and reports the code of the tapped row to
 * onLanguageSelected.
 */
@Composable
fun LanguageSelectDialog(
    onLanguageSelected: (String) -> Unit
) {
    // LocalContext is the activity here, so getString uses the locale-applied resources.
    val context = LocalContext.current

    // The empty dismiss handler ignores back presses and outside taps, so the dialog closes only
    // through a selection.
    Dialog(onDismissRequest = {}) {
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(20.dp)),
            color = bgCard
        ) {
            Column(
                modifier = Modifier.padding(24.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = context.getString(R.string.language_select_title),
                    color = textMain,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold
                )

                Spacer(modifier = Modifier.height(20.dp))

                // Each entry destructures into a code, which is handed to the callback, and a
                // display name that is shown to the user.
                LocaleHelper.supportedLanguages.forEach { (code, name) ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(12.dp))
                            .background(bg)
                            .clickable {
                                onLanguageSelected(code)
                            }
                            .padding(16.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = name,
                            color = textMain,
                            fontSize = 17.sp,
                            fontWeight = FontWeight.Medium
                        )

                        // The weighted spacer takes all the free width, pushing the code to the
                        // row's right edge; for example a code of "en" is shown there as "EN".
                        Spacer(modifier = Modifier.weight(1f))

                        Text(
                            text = code.uppercase(),
                            color = textMuted,
                            fontSize = 14.sp
                        )
                    }
                    // This gap follows every row, the last one included.
                    Spacer(modifier = Modifier.height(8.dp))
                }
            }
        }
    }
}
