/*
 * Internal Flow whose suspending collect is handed the downstream Collector to drive.
 */
package app.completion.impl

internal class FilterFlow : Flow {
    override suspend fun collect(collector: Collector) {
        TODO()
    }
}
