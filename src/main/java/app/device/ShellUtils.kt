package app.device

object ShellUtils {

    /** Runs the command through `sh -c` in the working directory and returns its trimmed output. */
    fun execute(command: String): String {
        val process = ProcessBuilder("sh", "-c", command).redirectErrorStream(true).start()
        val output = process.inputStream.bufferedReader().readText()
        process.waitFor()
        return output.trim()
    }
}
