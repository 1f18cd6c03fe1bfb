/*
 * Context with no elements: lookups return null, removal and folding change nothing, and adding it
 * to another context, or another context to it, yields that other context.
 */
package app.coroutine

import java.io.Serializable

internal object EmptyContext : CoroutineContext, Serializable {

    override fun <R> fold(initial: R, operation: (R, ContextElement) -> R): R =
        initial

    override operator fun get(key: ContextKey<*>): ContextElement? = null

    override fun minusKey(key: ContextKey<*>): CoroutineContext = this

    override fun plus(context: CoroutineContext): CoroutineContext = context

    override fun hashCode(): Int = 0

    override fun toString(): String = "EmptyCoroutineContext"
}
