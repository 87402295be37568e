/*
 * Binds remote config and analytics event entities to Room insert statements. The constructor's
 * type picks both the SQL returned by createQuery and the branch taken in bind, so the two always
 * describe the same table. Room compiles the statement from createQuery, then calls bind for each
 * entity. The dao is only used to reach a Gson instance, which serializes the JsonObject config or
 * event payload into a text column.
 */
package app.db

import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement
import com.dorvador.sdk.mediation.analytics.db.PersistedEvent
import com.dorvador.sdk.mediation.remote_config.db.RemoteConfig
import com.dorvador.sdk.mediation.remote_config.db.RemoteConfigAmazon
import eventlog.EventDao

// Insertion adapter shared by the Amazon remote config, remote config and analytics event tables; type selects the table.
class MultiEntityInsertAdapter(@JvmField val dao: Any, database: RoomDatabase, @JvmField val type: Int) : EntityInsertionAdapter<Any>(database) {

    public override fun createQuery(): String {
        return when (type) {
            // Type 0 replaces any row with a conflicting key, and nullif turns a bound id of 0
            // into NULL.
            0 -> "INSERT OR REPLACE INTO `remote_config_amzpp` (`id`,`config`,`timestamp`) VALUES (nullif(?, 0),?,?)"
            // Type 1 also replaces on conflict; any other type falls to the analytics_events
            // insert, which aborts and throws on a key conflict instead.
            1 -> "INSERT OR REPLACE INTO `remote_config` (`sdkVersion`,`config`,`timestamp`,`refreshTime`,`maxFetchRetry`) VALUES (?,?,?,?,?)"
            else -> "INSERT OR ABORT INTO `analytics_events` (`id`,`event`,`timestamp`) VALUES (nullif(?, 0),?,?)"
        }
    }

    /**
     * Placeholder indexes are 1-based and follow the column order in createQuery. The entity and
     * dao must be the classes expected for type, or the casts throw ClassCastException.
     */
    public override fun bind(statement: SupportSQLiteStatement, entity: Any) {
        when (type) {
            0 -> {
                val e = entity as RemoteConfigAmazon
                statement.bindLong(1, (e).id)
                val _tmpConfig_1 = (dao as AmzppConfigDao).gsonHolder.gson.toJson(e.config)
                statement.bindString(2, _tmpConfig_1)
                statement.bindLong(3, e.timestamp)
            }

            1 -> {
                with(entity as RemoteConfig) {
                    val _tmpSdkVersion = sdkVersion
                    if (_tmpSdkVersion == null) {
                        statement.bindNull(1)
                    } else {
                        statement.bindString(1, _tmpSdkVersion)
                    }
                    val _tmpConfig = ((dao as ServiceHelper).cache as GsonHolder).gson.toJson(config)
                    statement.bindString(2, _tmpConfig)
                    statement.bindLong(3, timestamp)
                    val _tmpRefreshTime = refreshTime
                    // Nullable columns go through bindNull. For example, a RemoteConfig whose
                    // refreshTime is null leaves parameter 4 NULL, while a refreshTime of 30 binds
                    // 30L.
                    if (_tmpRefreshTime == null) {
                        statement.bindNull(4)
                    } else {
                        statement.bindLong(4, _tmpRefreshTime.toLong())
                    }
                    val _tmpMaxFetchRetry = maxFetchRetry
                    if (_tmpMaxFetchRetry == null) {
                        statement.bindNull(5)
                    } else {
                        statement.bindLong(5, _tmpMaxFetchRetry.toLong())
                    }
                }
            }

            else -> {
                with(entity as PersistedEvent) {
                    statement.bindLong(1, id)
                    val _tmpLog = (dao as EventDao).gsonHolder.gson.toJson(log)
                    statement.bindString(2, _tmpLog)
                    statement.bindLong(3, timestamp)
                }
            }
        }
    }
}
