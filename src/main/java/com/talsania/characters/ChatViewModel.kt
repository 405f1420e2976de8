package com.talsania.characters

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.talsania.characters.data.AppConfig
import com.talsania.characters.data.ChatMessage
import com.talsania.characters.data.Character
import com.talsania.characters.data.ConfigManager
import com.talsania.characters.data.MessageStore
import com.talsania.characters.data.TokenManager
import com.talsania.characters.network.OpenRouterApi
import com.talsania.characters.network.SshClient
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ChatViewModel(application: Application) : AndroidViewModel(application) {
    private val appContext = application.applicationContext
    private val api = OpenRouterApi()

    private val _screen = MutableStateFlow<Screen>(Screen.Home)
    val screen: StateFlow<Screen> = _screen.asStateFlow()

    private val _messages = MutableStateFlow<List<ChatMessage>>(emptyList())
    val messages: StateFlow<List<ChatMessage>> = _messages.asStateFlow()

    private val _isGenerating = MutableStateFlow(false)
    val isGenerating: StateFlow<Boolean> = _isGenerating.asStateFlow()

    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error.asStateFlow()

    var config: AppConfig = AppConfig()
        private set

    private var currentCharacter: Character? = null

    fun loadConfig() {
        config = ConfigManager.load(appContext)
    }

    fun saveConfig(newConfig: AppConfig) {
        config = newConfig
        ConfigManager.save(appContext, config)
    }

    fun loadMessages() {
        // Messages are loaded per-character when navigating
    }

    fun getPaidTokens(): Long = TokenManager.getPaidTokens(appContext)
    fun getFreeTokens(): Long = TokenManager.getFreeTokens(appContext)
    fun getPaidCost(): Float = TokenManager.getPaidCost(appContext)

    fun navigateTo(screen: Screen) {
        if (screen is Screen.Chat) {
            currentCharacter = screen.character
            // Switching to a chat replaces messages with that character's stored history before
            // the screen changes, so the chat never shows the previous character's messages.
            _messages.value = MessageStore.load(appContext, screen.character.id)
        }
        _screen.value = screen
    }

    fun sendMessage(text: String) {
        val char = currentCharacter ?: return
        if (text.isBlank() || _isGenerating.value) return

        val trimmed = text.trim()

        // Commands are matched on the trimmed text, so leading spaces before "/" still count as a
        // command; they skip the API key check because only some of them call the API.
        if (trimmed.startsWith("/")) {
            handleCommand(trimmed, char)
            return
        }

        if (config.apiKey.isBlank()) {
            _error.value = appContext.getString(R.string.error_no_api_key)
            return
        }

        val userMsg = ChatMessage("user", text)
        _messages.value = _messages.value + userMsg
        saveMessages(char.id)

        _isGenerating.value = true
        _error.value = null

        // The request sends _messages.value as read when the coroutine runs, which already
        // includes userMsg because it was appended before launch.
        viewModelScope.launch {
            val result = api.sendMessage(
                config = config,
                systemPrompt = char.systemPrompt,
                messages = _messages.value,
                model = char.model
            )

            result.fold(
                onSuccess = { response ->
                    val aiMsg = ChatMessage("assistant", response.text)
                    _messages.value = _messages.value + aiMsg
                    saveMessages(char.id)

                    if (response.totalTokens > 0) {
                        // Cost follows the model that was sent: the character's, else the settings
                        // one. Example: 1,500 total tokens with an "openai/" model gives 1,500 ×
                        // 0.00001 = 0.015; any other prefix records 0.0.
                        val model = char.model ?: config.model
                        val estimatedCost = if (model.startsWith("openai/") || model.startsWith("anthropic/") || model.startsWith("google/")) {
                            response.totalTokens * 0.00001 // ~$10/1M tokens estimate for paid models
                        } else 0.0
                        TokenManager.addUsage(appContext, response.promptTokens, response.completionTokens, estimatedCost)
                    }
                },
                onFailure = { e ->
                    _error.value = e.message ?: appContext.getString(R.string.error_unknown)
                }
            )

            // Reset after either branch of fold, so a failed request still unblocks sendMessage,
            // which refuses input while this flag is true.
            _isGenerating.value = false
        }
    }

    private fun handleCommand(text: String, char: Character) {
        // Split into the command word and the rest of the line
        val parts = text.split(" ", limit = 2)
        // Lowercasing makes "/SSH" and "/ssh" the same command; the unknown-command message shows
        // parts[0] with the case as typed.
        val cmd = parts[0].lowercase()

        when (cmd) {
            "/ssh" -> {
                val sshCommand = parts.getOrNull(1)
                // Covers both "/ssh" with nothing after it and "/ssh " with an empty remainder.
                if (sshCommand.isNullOrEmpty()) {
                    _error.value = "Usage: /ssh <command>"
                    return
                }

                if (config.sshHost.isBlank()) {
                    _error.value = "SSH not configured. Go to Settings."
                    return
                }

                val userMsg = ChatMessage("user", text)
                _messages.value = _messages.value + userMsg
                saveMessages(char.id)

                _isGenerating.value = true
                _error.value = null

                // The message passed to SshClient is the text after "/ssh ", so only the first
                // space separates it; the full "/ssh ..." line is what gets stored in the chat.
                viewModelScope.launch {
                    val result = SshClient.execute(
                        config.sshHost, config.sshPort, config.sshUser, config.sshPass, sshCommand
                    )

                    result.fold(
                        onSuccess = { output ->
                            val outputMsg = ChatMessage("assistant", "```\n${output}\n```")
                            _messages.value = _messages.value + outputMsg
                            saveMessages(char.id)
                        },
                        onFailure = { e ->
                            _error.value = "SSH: ${e.message}"
                        }
                    )

                    _isGenerating.value = false
                }
            }

            "/new" -> {
                // Clears the in-memory list and the stored history for this character only.
                _messages.value = emptyList()
                MessageStore.clear(appContext, char.id)
            }

            "/connect" -> {
                // The error flow doubles as an info channel here; clearError hides it like any
                // error.
                _error.value = "Model: ${config.model}"
            }

            "/about" -> {
                _error.value = "AI Characters v2.0 — powered by OpenRouter"
            }

            "/think" -> {
                // Send the command text as-is to the AI
                val userMsg = ChatMessage("user", text)
                _messages.value = _messages.value + userMsg
                saveMessages(char.id)
                // "/think" is kept in history and sent to the model like ordinary text, unlike
                // "/ssh" whose reply comes from the remote shell.
                sendToApi(char)
            }

            else -> {
                _error.value = "Unknown command: ${parts[0]}"
            }
        }
    }

    /**
     * Unlike sendMessage, this does not check _isGenerating, so it relies on the caller having
     * passed that check.
     */
    private fun sendToApi(char: Character) {
        if (config.apiKey.isBlank()) {
            _error.value = appContext.getString(R.string.error_no_api_key)
            return
        }

        _isGenerating.value = true
        _error.value = null

        viewModelScope.launch {
            val result = api.sendMessage(
                config = config,
                systemPrompt = char.systemPrompt,
                messages = _messages.value,
                model = char.model
            )

            result.fold(
                onSuccess = { response ->
                    val aiMsg = ChatMessage("assistant", response.text)
                    _messages.value = _messages.value + aiMsg
                    saveMessages(char.id)
                    if (response.totalTokens > 0) {
                        val model = char.model ?: config.model
                        val estimatedCost = if (model.startsWith("openai/") || model.startsWith("anthropic/") || model.startsWith("google/")) {
                            response.totalTokens * 0.00001
                        } else 0.0
                        TokenManager.addUsage(appContext, response.promptTokens, response.completionTokens, estimatedCost)
                    }
                },
                onFailure = { e ->
                    _error.value = e.message ?: appContext.getString(R.string.error_unknown)
                }
            )

            _isGenerating.value = false
        }
    }

    /**
     * Writes the full current list each time, so the store always mirrors _messages after every
     * change.
     */
    private fun saveMessages(characterId: String) {
        MessageStore.save(appContext, characterId, _messages.value)
    }

    fun clearError() {
        _error.value = null
    }
}
