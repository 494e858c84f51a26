package app.util2

/**
 * Keeps handlers under an event's name. Nothing posts events yet; subscribing only records the
 * handler.
 */
object EventBus {

    private val handlers: MutableMap<String, MutableList<(String) -> Unit>> = HashMap()

    /**
     * Each call adds the handler again, so the same handler can sit in the list more than once.
     */
    @Synchronized
    fun subscribe(event: String, handler: (String) -> Unit) {
        handlers.getOrPut(event) { ArrayList() }.add(handler)
    }
}
