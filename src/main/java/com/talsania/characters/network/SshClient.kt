package com.talsania.characters.network

import com.jcraft.jsch.ChannelExec
import com.jcraft.jsch.JSch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.ByteArrayOutputStream

/** Runs one command on an SSH server with password login. */
object SshClient {
    private const val TIMEOUT_MS = 15_000

    /** Returns what the command printed, stdout then stderr. */
    suspend fun execute(host: String, port: Int, user: String, pass: String, command: String): Result<String> =
        withContext(Dispatchers.IO) {
            runCatching {
                val session = JSch().getSession(user, host, port)
                try {
                    session.setPassword(pass)
                    // The app keeps no known_hosts, so the server's key is not checked.
                    session.setConfig("StrictHostKeyChecking", "no")
                    // TIMEOUT_MS bounds only the session and channel connects; reading output
                    // waits until the command ends.
                    session.connect(TIMEOUT_MS)
                    val channel = session.openChannel("exec") as ChannelExec
                    channel.setCommand(command)
                    val errors = ByteArrayOutputStream()
                    channel.setErrStream(errors)
                    // The stream is taken before the channel connects, so output written at once
                    // is not missed.
                    val stdout = channel.inputStream
                    channel.connect(TIMEOUT_MS)
                    // stderr is appended after all of stdout, so lines from the two are not
                    // interleaved as printed.
                    val output = stdout.readBytes().toString(Charsets.UTF_8) + errors.toString("UTF-8")
                    channel.disconnect()
                    // Drops the trailing newline most commands print.
                    output.trimEnd()
                } finally {
                    session.disconnect()
                }
            }
        }
}
