/*
 * Lookup and removal for a single element: a matching key gives the element itself, or
 * EmptyContext on removal, and any other key leaves it unchanged.
 */
package elements

import app.coroutine.ContextElement
import app.coroutine.ContextKey
import app.coroutine.CoroutineContext
import app.coroutine.EmptyContext

/** An element answers only its own key. */
internal fun ContextElement.getElementOf(key: ContextKey<*>): ContextElement? =
    if (this.key == key) this else null

internal fun ContextElement.minusKeyOf(key: ContextKey<*>): CoroutineContext =
    if (this.key == key) EmptyContext else this
