/*
 * Holds all app settings as one immutable value that Gson converts to and from JSON. Every
 * constructor parameter has a default, so a bare AppConfig() is a complete fallback configuration.
 */
package com.talsania.characters.data

import com.google.gson.annotations.SerializedName

data class AppConfig(
    @SerializedName("apiKey") val apiKey: String = HARDCODED_API_KEY,
    @SerializedName("model") val model: String = "tencent/hy3",
    @SerializedName("temperature") val temperature: Double = 0.8,
    @SerializedName("maxTokens") val maxTokens: Int = 1024,
    @SerializedName("baseUrl") val baseUrl: String = "http://203.0.113.10:5050/v1/chat/completions",
    @SerializedName("sshHost") val sshHost: String = "",
    @SerializedName("sshPort") val sshPort: Int = 22,
    @SerializedName("sshUser") val sshUser: String = "",
    @SerializedName("sshPass") val sshPass: String = ""
)
