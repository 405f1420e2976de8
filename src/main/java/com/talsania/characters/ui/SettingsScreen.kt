/*
 * Edits the AppConfig, shows token balances and the user's tier, and hands a new config to onSave
 * only when Save is pressed. Each editable value lives in remembered text state seeded from the
 * config passed in, and numbers are parsed only at save time. Choosing a language stores it
 * through LocaleHelper and recreates the activity. Three private helpers give every card,
 * label–value row and text field the same look.
 */
package com.talsania.characters.ui

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.talsania.characters.LanguageSelectDialog
import com.talsania.characters.R
import com.talsania.characters.data.AppConfig
import com.talsania.characters.data.ConfigManager
import com.talsania.characters.data.TokenManager
import com.talsania.characters.ui.theme.*
import com.talsania.characters.utils.LocaleHelper

/**
 * The token figures and cost are shown as given. onBack and onBuyTokens are passed straight to
 * their buttons. The remembered state has no keys, so a different config passed in later does not
 * overwrite text the user is editing.
 */
@Composable
fun SettingsScreen(
    config: AppConfig,
    paidTokens: Long,
    freeTokens: Long,
    paidCost: Float,
    onSave: (AppConfig) -> Unit,
    onBack: () -> Unit,
    onBuyTokens: () -> Unit
) {
    val ctx = LocalContext.current
    // The models are (id, name) pairs: the id is what gets stored, and the name is what the list
    // shows.
    val models = remember { ConfigManager.availableModels() }
    // The fields hold text; numbers are parsed only on save.
    var model by remember { mutableStateOf(config.model) }
    var temperature by remember { mutableStateOf(config.temperature.toString()) }
    var maxTokens by remember { mutableStateOf(config.maxTokens.toString()) }
    var apiKey by remember { mutableStateOf(config.apiKey) }
    var sshHost by remember { mutableStateOf(config.sshHost) }
    var sshPort by remember { mutableStateOf(config.sshPort.toString()) }
    var sshUser by remember { mutableStateOf(config.sshUser) }
    var sshPass by remember { mutableStateOf(config.sshPass) }
    // modelMenu opens the model picker dialog, saved shows the confirmation, and showLangSelect
    // opens the language dialog.
    var modelMenu by remember { mutableStateOf(false) }
    var saved by remember { mutableStateOf(false) }
    var showLangSelect by remember { mutableStateOf(false) }

    // The dialog stays in the composition while the flag is set, and the chosen language code
    // arrives in the lambda.
    if (showLangSelect) {
        LanguageSelectDialog { lang ->
            LocaleHelper.setLanguage(ctx, lang)
            showLangSelect = false
            // As on the first launch, the activity is rebuilt so the new language takes effect.
            (ctx as? Activity)?.recreate()
        }
    }

    Column(
        modifier = Modifier.fillMaxSize().background(bg).systemBarsPadding()
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().background(bgCard).padding(horizontal = 12.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(onClick = onBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, "Назад", tint = textMain)
            }
            Spacer(Modifier.width(4.dp))
            Text(ctx.getString(R.string.settings_title), color = textMain, fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
        }
        HorizontalDivider(thickness = 1.dp, color = border)

        // weight(1f) together with verticalScroll makes everything below the header a scrolling
        // area of the remaining height.
        Column(
            modifier = Modifier.weight(1f).fillMaxWidth().verticalScroll(rememberScrollState()).padding(14.dp)
        ) {
            SettingsSection(ctx.getString(R.string.settings_tokens_title)) {
                SettingsValue(ctx.getString(R.string.settings_tokens_paid), TokenManager.formatTokens(paidTokens))
                SettingsValue(ctx.getString(R.string.settings_tokens_free), TokenManager.formatTokens(freeTokens))
                // "%.4f" always gives four decimals, e.g. 0.0125f gives "0.0125" and 1.5f gives
                // "1.5000". String.format uses the default locale, so the decimal separator
                // follows the current language.
                SettingsValue("$", "%.4f".format(paidCost))
                // The tier is read from TokenManager at this point, not passed in like the token
                // counts.
                SettingsValue("Tier", TokenManager.getTierName(ctx, TokenManager.getUserTier(ctx)))
            }

            SettingsSection(ctx.getString(R.string.settings_payment_title)) {
                Button(
                    onClick = onBuyTokens,
                    modifier = Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.buttonColors(containerColor = accent, contentColor = textMain)
                ) { Text(ctx.getString(R.string.settings_payment_button)) }
            }

            SettingsSection(ctx.getString(R.string.settings_generation)) {
                // The list shows each model's name and keeps its id.
                OutlinedButton(onClick = { modelMenu = true }, modifier = Modifier.fillMaxWidth()) {
                    // If the stored id is not in the list, for example "tencent/hy3", the raw id
                    // is shown instead of a name.
                    Text(models.firstOrNull { it.first == model }?.second ?: model, color = textMain)
                }
                if (modelMenu) {
                    // Tapping outside the dialog closes it and leaves the model unchanged.
                    Dialog(onDismissRequest = { modelMenu = false }) {
                        Surface(shape = RoundedCornerShape(20.dp), color = bgCard) {
                            Column(modifier = Modifier.verticalScroll(rememberScrollState()).padding(12.dp)) {
                                // The current id is coloured with the accent. Tapping a row stores
                                // its id and closes the dialog.
                                models.forEach { (id, name) ->
                                    Text(
                                        name, color = if (id == model) accent else textMain, fontSize = 16.sp,
                                        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp))
                                            .clickable { model = id; modelMenu = false }.padding(12.dp)
                                    )
                                }
                            }
                        }
                    }
                }
                // The hint appears under the field. Decimal and Number only choose the keyboard;
                // they do not restrict what can be typed.
                SettingsField(ctx.getString(R.string.settings_temperature), temperature, { temperature = it }, ctx.getString(R.string.settings_temperature_hint), KeyboardType.Decimal)
                SettingsField(ctx.getString(R.string.settings_max_tokens), maxTokens, { maxTokens = it }, ctx.getString(R.string.settings_max_tokens_hint), KeyboardType.Number)
                // secret = true masks the text with PasswordVisualTransformation.
                SettingsField("API key", apiKey, { apiKey = it }, secret = true)
                SettingsField("SSH host", sshHost, { sshHost = it })
                SettingsField("SSH port", sshPort, { sshPort = it }, keyboardType = KeyboardType.Number)
                SettingsField("SSH user", sshUser, { sshUser = it })
                SettingsField("SSH password", sshPass, { sshPass = it }, secret = true)
            }

            Button(
                onClick = {
                    // A number that doesn't parse keeps the value it had.
                    onSave(config.copy(
                        model = model,
                        temperature = temperature.trim().toDoubleOrNull() ?: config.temperature,
                        maxTokens = maxTokens.trim().toIntOrNull() ?: config.maxTokens,
                        apiKey = apiKey.trim(),
                        sshHost = sshHost.trim(),
                        sshPort = sshPort.trim().toIntOrNull() ?: config.sshPort,
                        sshUser = sshUser.trim(),
                        sshPass = sshPass
                    ))
                    saved = true
                },
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = accent, contentColor = textMain)
            ) { Text(ctx.getString(R.string.settings_save)) }
            // Once shown after the first save, the confirmation stays for as long as this screen
            // is composed, even if fields are edited afterwards.
            if (saved) {
                Text("✓ " + ctx.getString(R.string.settings_saved), color = success, fontSize = 14.sp, modifier = Modifier.padding(8.dp))
            }
            Spacer(Modifier.height(14.dp))

            // Only the first locale's language code chooses the label. Any code not listed, "en"
            // included, shows the English name.
            val languageName = when (ctx.resources.configuration.locales[0].language) {
                "ru" -> R.string.language_ru
                "de" -> R.string.language_de
                "es" -> R.string.language_es
                "fr" -> R.string.language_fr
                "zh" -> R.string.language_zh
                else -> R.string.language_en
            }
            SettingsSection(ctx.getString(R.string.settings_language_title) + ": " + ctx.getString(languageName)) {
                OutlinedButton(onClick = { showLangSelect = true }, modifier = Modifier.fillMaxWidth()) {
                    Text(ctx.getString(R.string.settings_language_selector), color = textMain)
                }
            }

            SettingsSection(ctx.getString(R.string.settings_help_title)) {
                // The help texts appear in this fixed order, one Text each.
                for (line in listOf(R.string.settings_help_new, R.string.settings_help_ssh, R.string.settings_help_think, R.string.settings_help_connect, R.string.settings_help_about)) {
                    Text(ctx.getString(line), color = textMuted, fontSize = 13.sp, modifier = Modifier.padding(vertical = 3.dp))
                }
            }
        }
    }
}

/**
 * The bottom padding comes before clip and background, so the 14dp gap below each card lies
 * outside its background, while the second padding is inner spacing. The content runs in
 * ColumnScope, so its children stack vertically.
 */
@Composable
private fun SettingsSection(title: String, content: @Composable ColumnScope.() -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(bottom = 14.dp).clip(RoundedCornerShape(16.dp)).background(bgCard).padding(14.dp)
    ) {
        Text(title, color = textMain, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
        Spacer(Modifier.height(8.dp))
        content()
    }
}

/**
 * The label takes the free width through weight(1f), which pushes the value to the right edge.
 */
@Composable
private fun SettingsValue(label: String, value: String) {
    Row(modifier = Modifier.fillMaxWidth().padding(vertical = 3.dp)) {
        Text(label, color = textMuted, fontSize = 14.sp, modifier = Modifier.weight(1f))
        Text(value, color = textMain, fontSize = 14.sp, fontWeight = FontWeight.Medium)
    }
}

/**
 * Without a hint, supportingText is null, so the field reserves no space for one. Every field is
 * single-line and uses the theme colours.
 */
@Composable
private fun SettingsField(
    label: String,
    value: String,
    onValueChange: (String) -> Unit,
    hint: String? = null,
    keyboardType: KeyboardType = KeyboardType.Text,
    secret: Boolean = false
) {
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier.fillMaxWidth().padding(top = 6.dp),
        label = { Text(label) },
        supportingText = hint?.let { { Text(it, color = textMuted, fontSize = 12.sp) } },
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        visualTransformation = if (secret) PasswordVisualTransformation() else VisualTransformation.None,
        colors = OutlinedTextFieldDefaults.colors(
            focusedTextColor = textMain,
            unfocusedTextColor = textMain,
            focusedContainerColor = bg,
            unfocusedContainerColor = bg,
            focusedBorderColor = accent,
            unfocusedBorderColor = border,
            focusedLabelColor = accent,
            unfocusedLabelColor = textMuted
        )
    )
}
