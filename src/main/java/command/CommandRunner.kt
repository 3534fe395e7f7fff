package command

/**
 * Starts each command in list order. The commands report through their own callbacks, so those
 * that work asynchronously run side by side.
 */
class CommandRunner(private val commands: List<Command>) {
    fun run() {
        commands.forEach { it.execute() }
    }
}
