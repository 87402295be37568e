package androidx.work.impl.utils

import androidx.work.impl.model.Preference
import java.util.concurrent.Callable

/**
 * Returns the stored JobScheduler id and advances the stored counter,
 * starting over when the stored id lies outside `0..maxJobSchedulerId`.
 */
class NextJobSchedulerIdCallable(
    private val idGenerator: IdGenerator,
    private val maxJobSchedulerId: Int
) : Callable<Int> {
    override fun call(): Int {
        val database = idGenerator.workDatabase
        var currentValue = database.preferenceDao().getLongValue(
            "next_job_scheduler_id"
        )?.toInt() ?: 0
        var nextValue: Int
        // Wrapping to 0 at Int.MAX_VALUE keeps the increment from overflowing into a negative id.
        if (currentValue == Int.MAX_VALUE) {
            nextValue = 0
        } else {
            nextValue = currentValue + 1
        }
        database.preferenceDao().insertPreference(
            Preference(
                "next_job_scheduler_id",
                nextValue.toLong()
            )
        )

        // Out of range: hand out 0 and continue counting from 1.
        if (currentValue < 0 || currentValue > maxJobSchedulerId) {
            // This overwrites the counter stored just above with 1. Example: with max 100 and
            // stored 101, this returns 0 and stores 1.
            currentValue = 0
            database.preferenceDao().insertPreference(
                Preference(
                    "next_job_scheduler_id",
                    (currentValue + 1).toLong()
                )
            )
        }
        return currentValue
    }
}
