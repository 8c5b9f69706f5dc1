package app.completion

/**
 * Adapts a CompletionHandler into a JobNode for a job: each invoke passes its nullable cause
 * straight to handler.
 */
internal class InvokeOnCompletion(
        job: Job,
        @JvmField val handler: CompletionHandler
) : JobNode<Job>(job) {
    override fun invoke(cause: Throwable?) {
        handler.invoke(cause)
    }

    /**
     * The label combines the simple class name with the hex identity hash code.
     */
    override fun toString() = "InvokeOnCompletion[${classSimpleName(this)}@${hexHashCode(this)}]"
}
