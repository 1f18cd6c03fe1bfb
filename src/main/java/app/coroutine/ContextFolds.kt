/*
 * Holds the two fold operations shared by the context types: one renders elements as a
 * comma-separated list, and the other adds one element to an accumulated context.
 */
package app.coroutine

internal object ContextFolds {

    /** Concatenate context elements. */
    val stringFolder: (String, ContextElement) -> String =
        { acc, element ->
            if (acc == "") element.toString() else "$acc, $element"
        }

    /** Add two contexts, keeping the interceptor as the rightmost. */
    val contextMerger: (CoroutineContext, ContextElement) -> CoroutineContext =
        { acc, element ->
            acc.minusKey(element.key).let { minusKey ->
                when {
                    // Removing the old same-key element first lets a later element replace an
                    // earlier one; if nothing else remains, the element stands alone.
                    minusKey === EmptyContext -> element

                    else ->
                        minusKey.get(key = InterceptorKey).let { interceptor ->
                            when {
                                interceptor == null ->
                                    CombinedContext(minusKey, element)

                                else ->
                                    minusKey.minusKey(key = InterceptorKey).let { left ->
                                        when {
                                            // The interceptor is pulled out and re-added last,
                                            // e.g. merging B into [A, I] gives [A, B, I], and into
                                            // [I] gives [B, I].
                                            left === EmptyContext ->
                                                CombinedContext(element, interceptor)

                                            else ->
                                                CombinedContext(
                                                    CombinedContext(left, element), interceptor)
                                        }
                                    }
                            }
                        }
                }
            }
        }
}
