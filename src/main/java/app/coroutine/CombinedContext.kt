/*
 * Stores a context as a left-leaning chain in which each node holds an older left context and one
 * newest element, so the rightmost element is the most recently added. Lookups walk from the
 * newest element leftwards, removal rebuilds only the nodes above the removed element, and merging
 * delegates to ContextFolds so that same-key elements are replaced.
 */
package app.coroutine

import java.io.Serializable

internal class CombinedContext(
    internal val left: CoroutineContext,
    internal val element: ContextElement,
) : CoroutineContext, Serializable {
    /**
     * Folds the left chain first, so the operation sees elements from oldest to newest.
     */
    override fun <R> fold(
        initial: R,
        operation: (R, ContextElement) -> R,
    ): R = operation.invoke(left.fold(initial, operation), element)

    override operator fun get(key: ContextKey<*>): ContextElement? {
        // Loops rather than recursing; the last left is not a CombinedContext and is queried
        // directly.
        var cur = this
        while (true) {
            cur.element.get(key)?.let { return it }
            when (val next = cur.left) {
                is CombinedContext -> cur = next
                else -> return next[key]
            }
        }
    }

    override fun minusKey(key: ContextKey<*>): CoroutineContext {
        // If the newest element matches, dropping it leaves exactly the left chain.
        element[key]?.let { return left }
        left.minusKey(key).let { newLeft ->
            return when {
                // Nothing was removed below, so the existing node is reused; if only this element
                // remains, it stands alone without a wrapper.
                newLeft === left -> this
                newLeft === EmptyContext -> element
                else -> CombinedContext(newLeft, element)
            }
        }
    }

    override fun plus(context: CoroutineContext): CoroutineContext =
        if (context === EmptyContext) {
            this
        } else {
            context.fold(this, ContextFolds.contextMerger)
        }

    override fun equals(other: Any?): Boolean =
        this === other || (other is CombinedContext && hasSameContextContent(other))

    /**
     * Summing gives the same hash for the same elements in any order, matching equals, which
     * compares by key lookup rather than by position.
     */
    override fun hashCode(): Int = left.hashCode() + element.hashCode()

    // Helper function for equals()
    private fun hasSameContextContent(combined: CombinedContext): Boolean {
        // Quick precheck that allows us to avoid O(n^2) complexity
        if (
            combined.calculateElementCount() != calculateElementCount()
        ) {
            // Contexts with different element counts cannot be equal, so the per-element lookups
            // are skipped.
            return false
        }
        var cur = this

        while (true) {
            cur.element.let { element ->
                combined.get(key = element.key).let { thisElement ->
                    if (thisElement != element) {
                        return false
                    }
                }
            }

            when (val next = cur.left) {
                is CombinedContext -> cur = next
                else -> return combined[(next as ContextElement).key] == next
            }
        }
    }

    private fun calculateElementCount(): Int {
        fun calculate(context: CoroutineContext, count: Int): Int =
            if (context is CombinedContext) {
                calculate(context.left, count + 1)
            } else {
                count + 1
            }

        // Counts one per node plus the leftmost element, e.g. [A, B, C] gives 3.
        return calculate(context = this, count = 0)
    }

    override fun toString(): String =
        "[${fold(initial = "", operation = ContextFolds.stringFolder)}]"
}
