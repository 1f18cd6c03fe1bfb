package checks

/** Argument checks that throw IllegalArgumentException when they fail. */
object Checks {
    fun checkArgument(expression: Boolean, message: String) {
        if (!expression) throw IllegalArgumentException(message)
    }

    fun checkNonNegative(value: Int) = checkArgument(value >= 0, "$value is negative")
}
