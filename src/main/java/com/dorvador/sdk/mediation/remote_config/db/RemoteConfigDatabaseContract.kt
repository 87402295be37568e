/*
 * Holds the file name and schema version of the remote config Room database.
 */
package com.dorvador.sdk.mediation.remote_config.db

import androidx.annotation.Keep

@Keep
internal object RemoteConfigDatabaseContract {
    const val DB_VERSION = 8

    const val DB_NAME = "remoteConfig_db"
}
