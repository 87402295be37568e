package tracking

import java.util.UUID

/** Ids of the SDK's requests and sessions. */
object RequestIdGenerator {
    fun generate(): String = UUID.randomUUID().toString()
}
