/*
 * Declares a small keyed context: look up an element by key, fold over the elements, merge with
 * another context, or drop a key; a single element is itself a context.
 */
package app.coroutine

/** A set of elements, each found under its own key. */
internal interface CoroutineContext {
    operator fun get(key: ContextKey<*>): ContextElement?

    fun <R> fold(initial: R, operation: (R, ContextElement) -> R): R

    operator fun plus(context: CoroutineContext): CoroutineContext

    fun minusKey(key: ContextKey<*>): CoroutineContext
}

/** A context of one element. */
internal interface ContextElement : CoroutineContext {
    val key: ContextKey<*>
}

internal interface ContextKey<E : ContextElement>

/** The key of the interceptor, which a merge keeps rightmost. */
internal object InterceptorKey : ContextKey<ContextElement>
