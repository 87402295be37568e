/*
 * Wraps a builder lambda as a factory that makes a new object on each invoke, with presets for a
 * remote configuration, a session with all fields nulled, an insertion-ordered cache map and two
 * mutexes.
 */
package ads.mediation2

import kotlinx.coroutines.sync.Mutex

internal class ObjectFactory<T>(private val builder: () -> T) : () -> T {
    override fun invoke(): T {
        return builder()
    }

    companion object {
        val PRIMARY = ObjectFactory { RemoteConfiguration() }
        val SECONDARY = ObjectFactory<AdSession2> {
            AdSession2().apply {
                adUnitId = null
                adType = null
                sdk = null
                sessionId = null
            }
        }
        val TERTIARY = ObjectFactory {
            LinkedHashMap<String, CacheEntry>()
        }
        val QUATERNARY = ObjectFactory {
            // Each call builds a new Mutex, so separate calls never share a lock.
            Mutex()
        }
        val QUINARY = ObjectFactory {
            Mutex()
        }
    }
}
