/*
 * Builds an OpenAI-style chat request from the saved config, posts it as JSON over
 * HttpURLConnection on the IO dispatcher, and turns the reply into an APIResult. Every failure,
 * whether thrown by the connection or raised by the checks below, ends up as a failed Result
 * rather than an exception.
 */
package com.talsania.characters.network

import com.google.gson.Gson
import com.talsania.characters.data.AppConfig
import com.talsania.characters.data.ChatMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/** Sends a chat to the OpenAI-style chat completions endpoint at config.baseUrl. */
class OpenRouterApi {
    private val gson = Gson()

    /**
     * The system prompt goes first, then the history in order. A failure carries the message to
     * show: the server's error message, else the HTTP status; an empty reply is a failure too.
     */
    suspend fun sendMessage(
        config: AppConfig,
        systemPrompt: String,
        messages: List<ChatMessage>,
        model: String? = null
    ): Result<APIResult> = withContext(Dispatchers.IO) {
        // runCatching wraps the whole exchange, so callers only ever see a Result whose exception
        // message is the text to display.
        runCatching {
            val request = ORRequest(
                model = model ?: config.model,
                messages = listOf(ORMessage("system", systemPrompt)) + messages.map { ORMessage(it.role, it.content) },
                temperature = config.temperature,
                maxTokens = config.maxTokens
            )
            val connection = URL(config.baseUrl).openConnection() as HttpURLConnection
            try {
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                connection.setRequestProperty("Authorization", "Bearer ${config.apiKey}")
                // The body has to be fully written before responseCode is read, because reading
                // the code sends the request.
                connection.outputStream.use { it.write(gson.toJson(request).toByteArray()) }

                val status = connection.responseCode
                // On a non-2xx status the body comes from errorStream, which may be null; in that
                // case the body becomes an empty string.
                val stream = if (status in 200..299) connection.inputStream else connection.errorStream
                val body = stream?.bufferedReader()?.use { it.readText() }.orEmpty()
                // A body that is empty or not JSON gives a null response instead of failing, so
                // the status check below can still report "HTTP 502".
                val response = try { gson.fromJson(body, ORResponse::class.java) } catch (e: Exception) { null }

                // The server's message takes priority over the status: a 429 with
                // {"error":{"message":"Rate limit exceeded"}} fails as "Rate limit exceeded", not
                // "HTTP 429".
                response?.error?.message?.let { throw IOException(it) }
                if (status !in 200..299) throw IOException("HTTP $status")
                val text = response?.choices?.firstOrNull()?.message?.content
                if (text.isNullOrEmpty()) throw IOException("Empty response")
                // A reply without usage falls back to a default ORUsage.
                val usage = response.usage ?: ORUsage()
                APIResult(text, usage.promptTokens, usage.completionTokens, usage.totalTokens)
            } finally {
                // Runs on success and failure alike.
                connection.disconnect()
            }
        }
    }
}
