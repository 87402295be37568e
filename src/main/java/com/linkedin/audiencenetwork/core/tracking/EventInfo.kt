/*
 * Names a tracking event and the topic it belongs to, for serialized output.
 */
package com.linkedin.audiencenetwork.core.tracking

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * sdkId is serialized under the name "appId"; eventName and topicName have no defaults and must be
 * given.
 */
@Serializable
data class EventInfo(
  @SerialName("appId")
  val sdkId: String = "com.linkedin.android.LinkedinAudienceNetwork",
  val eventName: String,
  val topicName: String,
)
