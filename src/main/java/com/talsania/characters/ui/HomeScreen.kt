/*
 * Shows a header with the title and a settings button, then a scrolling card for every entry in
 * Characters.all. The user's tier is read from TokenManager and compared with each character's
 * tier. Open cards pass the character to onSelectCharacter. Locked cards show a lock with the
 * needed tier's name and answer a tap with a toast instead. Navigation itself is left to the
 * caller through the two callbacks.
 */
package com.talsania.characters.ui

import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talsania.characters.R
import com.talsania.characters.data.Character
import com.talsania.characters.data.Characters
import com.talsania.characters.data.TokenManager
import com.talsania.characters.ui.theme.*

@Composable
fun HomeScreen(
    onSelectCharacter: (Character) -> Unit,
    onOpenSettings: () -> Unit
) {
    // The context supplies string resources, the toast, and the TokenManager reads.
    val ctx = LocalContext.current
    // Read each time the home screen is entered, so usage counted in a chat can unlock characters.
    val userTier = remember { TokenManager.getUserTier(ctx) }

    Column(
        modifier = Modifier.fillMaxSize().background(bg).systemBarsPadding()
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().background(bgCard).padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) lets the title column take the width left over, which pushes the settings
            // icon to the right edge.
            Column(modifier = Modifier.weight(1f)) {
                Text(ctx.getString(R.string.home_title), color = textMain, fontSize = 22.sp, fontWeight = FontWeight.Bold)
                Text(ctx.getString(R.string.home_subtitle), color = textMuted, fontSize = 13.sp)
            }
            IconButton(onClick = onOpenSettings) {
                Icon(Icons.Filled.Settings, contentDescription = ctx.getString(R.string.settings_title), tint = textMain)
            }
        }

        // Within the outer column, weight(1f) gives the list only the height below the header, so
        // the list scrolls inside the screen instead of overflowing it.
        LazyColumn(
            modifier = Modifier.weight(1f).fillMaxWidth().padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            items(Characters.all) { character ->
                // A character above the user's tier stays closed and names the tier it needs.
                val locked = character.tier > userTier
                // The tier name is computed for every card because it is used both by the toast
                // and by the lock label.
                val tierName = TokenManager.getTierName(ctx, character.tier)
                // The character's avatarColor becomes the colour of the ring drawn around its
                // picture.
                val accentColor = Color(character.avatarColor)
                Row(
                    modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(bgCard)
                        .clickable {
                            // Example: a character of tier 2 with userTier 1 is locked, and the
                            // toast fills tier_required with that tier's name. A character whose
                            // tier equals the user's is open.
                            if (locked) Toast.makeText(ctx, ctx.getString(R.string.tier_required, tierName), Toast.LENGTH_SHORT).show()
                            else onSelectCharacter(character)
                        }
                        .padding(12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // RoundedCornerShape(50) means 50 percent corners, which makes a circle on the
                    // square 56dp picture. Crop fills the circle without distortion.
                    Image(
                        painter = painterResource(character.imageResId),
                        contentDescription = ctx.getString(character.name),
                        modifier = Modifier.size(56.dp).clip(RoundedCornerShape(50)).border(2.dp, accentColor, RoundedCornerShape(50)),
                        contentScale = ContentScale.Crop
                    )
                    Spacer(Modifier.width(12.dp))
                    Column(modifier = Modifier.weight(1f)) {
                        // The emoji comes before the localised name on the same line.
                        Text("${character.emoji} ${ctx.getString(character.name)}", color = textMain, fontSize = 17.sp, fontWeight = FontWeight.SemiBold)
                        Text(ctx.getString(character.desc), color = textMuted, fontSize = 13.sp)
                    }
                    // Only locked cards get the trailing lock icon and tier name, in the accent
                    // colour.
                    if (locked) {
                        Spacer(Modifier.width(8.dp))
                        Icon(Icons.Filled.Lock, contentDescription = null, modifier = Modifier.size(16.dp), tint = accent)
                        Spacer(Modifier.width(4.dp))
                        Text(tierName, color = accent, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                    }
                }
            }
        }
    }
}
