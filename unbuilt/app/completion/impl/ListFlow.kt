/*
 * Internal Flow with an empty primary constructor; collect suspends and receives a Collector.
 */
package app.completion.impl

internal class ListFlow() : Flow {
    override suspend fun collect(collector: Collector) {
        TODO()
    }
}
