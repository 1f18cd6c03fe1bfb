/*
 * Supplies AbstractRandomSource with the calling thread's ThreadLocalRandom, fetched anew on every
 * read of random.
 */
package app.random

import app.randombase.AbstractRandomSource
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class RandomSource : AbstractRandomSource() {

    override val random: Random
        get() = ThreadLocalRandom.current()
}
