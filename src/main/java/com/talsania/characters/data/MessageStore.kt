/*
 * Stores each character's chat history as a JSON array in messages/<characterId>.json under the
 * private files directory. load and save swallow errors, so a missing or corrupt file reads as
 * empty history and a failed write is lost silently. clear deletes the file.
 */
package com.talsania.characters.data

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File

object MessageStore {
    private val gson = Gson()
    /**
     * The folder is created on demand, so save never writes into a missing directory.
     */
    private fun dir(context: Context): File { val d = File(context.filesDir, "messages"); if (!d.exists()) d.mkdirs(); return d }
    /**
     * characterId is used unchanged as the file name.
     */
    private fun file(context: Context, characterId: String): File = File(dir(context), "$characterId.json")
    fun load(context: Context, characterId: String): List<ChatMessage> {
        val f = file(context, characterId); if (!f.exists()) return emptyList()
        // TypeToken keeps the List<ChatMessage> element type, which would otherwise be erased at
        // runtime.
        return try { val type = object : TypeToken<List<ChatMessage>>() {}.type; gson.fromJson(f.readText(), type) ?: emptyList() } catch (e: Exception) { emptyList() }
    }
    fun save(context: Context, characterId: String, messages: List<ChatMessage>) {
        try { file(context, characterId).writeText(gson.toJson(messages)) } catch (e: Exception) { }
    }
    fun clear(context: Context, characterId: String) { file(context, characterId).delete() }
}
