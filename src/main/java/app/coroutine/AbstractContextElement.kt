/*
 * Base for a single element that also acts as a one-element context: folding applies the operation
 * to itself once, and adding another context folds that context's elements onto this one through
 * the shared merger.
 */
package app.coroutine

import elements.getElementOf
import elements.minusKeyOf

internal abstract class AbstractContextElement(
    final override val key: ContextKey<*>,
) : ContextElement {
    final override fun <R> fold(
        initial: R,
        operation: (R, ContextElement) -> R,
    ): R = operation.invoke(initial, this)

    override fun minusKey(key: ContextKey<*>): CoroutineContext = minusKeyOf(key)

    override operator fun get(key: ContextKey<*>): ContextElement? = getElementOf(key)

    final override fun plus(context: CoroutineContext): CoroutineContext =
        if (context === EmptyContext) {
            this
        } else {
            context.fold(this, ContextFolds.contextMerger)
        }
}
