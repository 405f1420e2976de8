package com.talsania.characters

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
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog

import com.talsania.characters.ui.theme.bg
import com.talsania.characters.ui.theme.bgCard
import com.talsania.characters.ui.theme.textMain
import com.talsania.characters.ui.theme.textMuted
import com.talsania.characters.utils.LocaleHelper

@Composable
fun LanguageSelectDialog(
    onLanguageSelected: (String) -> Unit
) {
    val context = LocalContext.current

    // The dismiss callback does nothing, so tapping outside or pressing back leaves the dialog
    // open; the only way out is picking a language through onLanguageSelected.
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

                // One row per entry of supportedLanguages, in its order; each entry destructures
                // into a code passed to the callback and a display name.
                LocaleHelper.supportedLanguages.forEach { (code, name) ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(12.dp))
                            .background(bg)
                            .clickable {
                                // The callback gets the raw code, not the name; the dialog does
                                // not close itself, so the caller must stop showing it.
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

                        // The weighted spacer pushes the code label to the right edge of the row.
                        Spacer(modifier = Modifier.weight(1f))

                        // Shows the code in upper case as a secondary label; the value passed on
                        // stays as given.
                        Text(
                            text = code.uppercase(),
                            color = textMuted,
                            fontSize = 14.sp
                        )
                    }
                    // Gap after every row, including the last, so the column ends with 8dp of
                    // extra space.
                    Spacer(modifier = Modifier.height(8.dp))
                }
            }
        }
    }
}
