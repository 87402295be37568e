/*
 * Header data for a tracking event, turned into serialized form by kotlinx.serialization.
 */
package com.linkedin.audiencenetwork.core.tracking

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only the timestamp lacks a default, so every header must supply one; it is serialized under the
 * name "time".
 */
@Serializable
data class EventHeader(
  val memberId: Int = 0,
  val service: String = "",
  val guid: String = "",
  @SerialName("time")
  val timestampInMillis: Long,
  val server: String = "",
)
