/*
 * An executable command type; the companion returns one privately held command, or null.
 */
package command


interface Command {

    companion object Holder {
        private var command: Command? = null

        fun getCommand() = command
    }

    fun execute()
}
