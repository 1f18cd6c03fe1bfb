/*
 * A base class whose subclasses supply the java.util.Random to draw from.
 */
package app.randombase

import java.util.Random

abstract class AbstractRandomSource {
    abstract val random: Random
}
