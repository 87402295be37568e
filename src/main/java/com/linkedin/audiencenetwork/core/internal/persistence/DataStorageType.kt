/*
 * Names the two storage backends; the directory records these names per key.
 */
package com.linkedin.audiencenetwork.core.internal.persistence

internal enum class DataStorageType {
    SHARED_PREFERENCES,
    FILE
}
