package com.linkedin.audiencenetwork.core.internal

import com.linkedin.audiencenetwork.core.Clock
import com.linkedin.audiencenetwork.core.Timestamp
import java.util.TimeZone

/**
 * Implementation of the clock using the system time and the default time zone.
 */
internal class ClockImpl: Clock {

    /**
     * The zone ID is read on every call, so a zone change shows up in later timestamps.
     */
    override fun getCurrentTimestamp(): Timestamp {
        return Timestamp(
            timestampInMillis = System.currentTimeMillis(),
            timeZone = TimeZone.getDefault().id
        )
    }
}
