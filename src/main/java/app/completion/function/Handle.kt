/*
 * Declares a disposable contract that also reports an Int size through size().
 */
package app.completion.function

interface Handle {
    fun dispose()

    fun size() : Int
}
