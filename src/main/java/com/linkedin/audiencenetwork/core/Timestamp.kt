package com.linkedin.audiencenetwork.core

import com.linkedin.audiencenetwork.core.data.DataModel
import java.util.TimeZone
import kotlin.math.abs
import kotlinx.serialization.Serializable

/**
 * Class that represents a timestamp:
 * - the value in milliseconds
 * - the timeZone associated with that timestamp
 */
@Serializable
data class Timestamp(
  val timestampInMillis: Long,
  val timeZone: String = TimeZone.getDefault().id
): DataModel {
  /**
   * Returns [timestampInMillis] shifted by the offset of [timeZone].
   */
  fun toLocal(): Long {
    // getOffset takes the instant, so daylight saving in effect at that moment is included. An
    // unrecognized zone id falls back to GMT (offset 0). For a zone at UTC+2, 7,200,000 is added.
    // The result is no longer epoch time.
    return timestampInMillis + TimeZone.getTimeZone(timeZone).getOffset(timestampInMillis)
  }

  /**
   * Returns true when [timestampInMillis] > [other] timestamp.
   */
  fun isGreaterThan(other: Timestamp): Boolean {
    // Comparisons use epoch millis only and ignore timeZone, so equal instants in different zones
    // compare as equal.
    return timestampInMillis > other.timestampInMillis
  }

  /**
   * Returns true when [timestampInMillis] >= [other] timestamp.
   */
  fun isGreaterThanOrEqualsTo(other: Timestamp): Boolean {
    return timestampInMillis >= other.timestampInMillis
  }

  /**
   * Returns true when [timestampInMillis] < [other] timestamp.
   */
  fun isLessThan(other: Timestamp): Boolean {
    return timestampInMillis < other.timestampInMillis
  }

  /**
   * Returns true when [timestampInMillis] <= [other] timestamp.
   */
  fun isLessThanOrEqualsTo(other: Timestamp): Boolean {
    return timestampInMillis <= other.timestampInMillis
  }

  /**
   * Calculates the absolute difference in milliseconds between two timestamps.
   */
  fun getAbsoluteDifferenceInMillis(anotherTimestamp: Timestamp): Long {
    // The result is the same whichever timestamp is the receiver.
    return abs(timestampInMillis - anotherTimestamp.timestampInMillis)
  }

  /**
   * Generates a new [Timestamp] with a [timestampInMillis] adding [millis]
   */
  operator fun plus(millis: Long) = Timestamp(
    timestampInMillis = this.timestampInMillis + millis,
    timeZone = this.timeZone
  )

  /**
   * Generates a new [Timestamp] with a [timestampInMillis] subtracting [millis]
   */
  operator fun minus(millis: Long) = Timestamp(
    timestampInMillis = this.timestampInMillis - millis,
    timeZone = this.timeZone
  )
}
