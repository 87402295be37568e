/*
 * Performs Room reads and writes on the remote config, analytics event, experiment and placement
 * view tables as a Callable. Each kind casts owner to the DAO it needs and argument to the input
 * it expects. Writes run inside a database transaction and return Unit. Reads turn the first
 * cursor row into an entity or null, and kind 8 returns the inserted row id. A kind whose owner or
 * argument is of the wrong class fails with ClassCastException.
 */
package app.db

import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import com.dorvador.sdk.mediation.analytics.db.PersistedEvent
import com.dorvador.sdk.mediation.database.ExperimentEntity
import com.dorvador.sdk.mediation.database.PlacementViewEntity
import com.dorvador.sdk.mediation.remote_config.db.RemoteConfig
import com.dorvador.sdk.mediation.remote_config.db.RemoteConfigAmazon
import com.google.gson.JsonObject
import eventlog.EventDao
import data.dao.ExperimentDao
import data.dao.PlacementViewDao
import java.util.concurrent.Callable

// Runs one of several DAO operations; kind selects the operation, owner is the DAO and argument its input.
class RoomCallable(@JvmField val kind: Int, @JvmField val owner: Any, @JvmField val argument: Any?) : Callable<Any?> {

    override fun call(): Any? {
        return when (kind) {
            0 -> {
                (owner as AmzppConfigDao).apply {
                    // If insert throws, setTransactionSuccessful is skipped and endTransaction in
                    // finally rolls the insert back. The return inside try still runs finally, so
                    // the transaction ends either way.
                    database.beginTransaction()
                    try {
                        insertAdapter.insert(argument as RemoteConfigAmazon)
                        database.setTransactionSuccessful()
                        return Unit
                    } finally {
                        database.endTransaction()
                    }
                }
            }

            1 -> {
                (owner as AmzppConfigDao).apply {
                    val roomQuery = this@RoomCallable.argument as RoomSQLiteQuery
                    // Only the first cursor row is read, so extra matching rows are ignored and an
                    // empty result gives null.
                    val c = query(database, roomQuery, false)
                    try {
                        val cId = getColumnIndexOrThrow(c, "id")
                        val cConfig = getColumnIndexOrThrow(c, "config")
                        val cTimestamp = getColumnIndexOrThrow(c, "timestamp")
                        return if (c.moveToFirst()) {
                            // A NULL config column passes null to Gson, which yields a null
                            // JsonObject rather than throwing.
                            RemoteConfigAmazon(
                                c.getLong(cId),
                                gsonHolder.gson.fromJson(
                                    if (c.isNull(cConfig)) null else c.getString(cConfig),
                                    JsonObject::class.java
                                ),
                                c.getLong(cTimestamp)
                            )
                        } else {
                            null
                        }
                    } finally {
                        // The cursor is closed and the RoomSQLiteQuery released in finally, so
                        // both are freed even when a column lookup throws.
                        c.close()
                        roomQuery.release()
                    }
                }
            }

            2 -> {
                (owner as ServiceHelper).apply {
                    // Mode 0 holds the database in source, the insert adapter in target.
                    val source = source as RoomDatabase
                    val target = target as MultiEntityInsertAdapter
                    // Same commit-or-rollback pattern as kind 0, using the database held in source
                    // and the adapter held in target.
                    source.beginTransaction()
                    try {
                        target.insert(argument as RemoteConfig)
                        source.setTransactionSuccessful()
                        return Unit
                    } finally {
                        source.endTransaction()
                    }
                }
            }

            3 -> {
                (owner as ServiceHelper).apply {
                    val source = source as RoomDatabase
                    val config = config as RoomSqlStatement
                    // The statement is acquired and bound before the transaction starts. The outer
                    // finally hands it back to config even if the update or the transaction
                    // throws.
                    with(config.acquire()) {
                        // A null sdkVersion binds SQL NULL to parameter 1.
                        val sdkVersion = argument as String?
                        if (sdkVersion == null) {
                            bindNull(1)
                        } else {
                            bindString(1, sdkVersion)
                        }
                        try {
                            source.beginTransaction()
                            try {
                                executeUpdateDelete()
                                source.setTransactionSuccessful()
                                return Unit
                            } finally {
                                source.endTransaction()
                            }
                        } finally {
                            config.release(this)
                        }
                    }
                }
            }

            4 -> {
                (owner as ServiceHelper).apply {
                    val source = source as RoomDatabase
                    val cache = cache as GsonHolder
                    // Like kind 1 but for RemoteConfig: only the first row is read, and NULL
                    // refreshTime or maxFetchRetry columns become null Ints.
                    val c = query(source, this@RoomCallable.argument as RoomSQLiteQuery, false)
                    try {
                        val cSdkVersion = getColumnIndexOrThrow(c, "sdkVersion")
                        val cConfig = getColumnIndexOrThrow(c, "config")
                        val cTimestamp = getColumnIndexOrThrow(c, "timestamp")
                        val cRefreshTime = getColumnIndexOrThrow(c, "refreshTime")
                        val cMaxFetchRetry = getColumnIndexOrThrow(c, "maxFetchRetry")
                        return if (c.moveToFirst()) {
                            RemoteConfig(
                                c.getString(cSdkVersion),
                                cache.gson.fromJson(
                                    if (c.isNull(cConfig)) null else c.getString(cConfig),
                                    JsonObject::class.java
                                ),
                                c.getLong(cTimestamp),
                                if (c.isNull(cRefreshTime)) null else c.getInt(cRefreshTime),
                                if (c.isNull(cMaxFetchRetry)) null else c.getInt(cMaxFetchRetry)
                            )
                        } else {
                            null
                        }
                    } finally {
                        c.close()
                        (argument as RoomSQLiteQuery).release()
                    }
                }
            }

            5 -> {
                (owner as EventDao).apply {
                    // Inserts the event under _db with the same commit-or-rollback pattern as kind
                    // 0.
                    _db.run {
                        beginTransaction()
                        try {
                            insertAdapter.insert(argument as PersistedEvent)
                            setTransactionSuccessful()
                            return Unit
                        } finally {
                            endTransaction()
                        }
                    }
                }
            }

            6 -> {
                // For a set of three ids, appendPlaceholders yields DELETE FROM analytics_events
                // where id IN (?,?,?). The placeholder count must equal idSet.size for the binding
                // loop below.
                val stringBuilder = StringBuilder("DELETE FROM analytics_events where id IN (")
                val idSet = argument as Set<Long?>
                appendPlaceholders(stringBuilder, idSet.size)
                stringBuilder.append(")")
                val sql = stringBuilder.toString()
                (owner as EventDao).apply {
                    // Room's checks against running on the main thread or inside a suspending
                    // transaction happen before the statement is compiled.
                    _db.assertNotMainThread()
                    _db.assertNotSuspendingTransaction()
                    val statement1 = _db.openHelper.writableDatabase.compileStatement(sql)
                    // SQLite parameters are 1-based, so idx starts at 1 and advances once per set
                    // entry. Null entries bind NULL.
                    var idx = 1
                    for (entry in idSet) {
                        if (entry == null) {
                            statement1.bindNull(idx)
                        } else {
                            statement1.bindLong(idx, entry)
                        }
                        idx++
                    }
                    // The statement is compiled on the writable database outside the transaction;
                    // only its execution is transactional.
                    _db.beginTransaction()
                    try {
                        statement1.executeUpdateDelete()
                        _db.setTransactionSuccessful()
                        return Unit
                    } finally {
                        _db.endTransaction()
                    }
                }
            }

            7 -> {
                (owner as ExperimentDao).apply {
                    database.beginTransaction()
                    try {
                        // Kinds 7 and 8 follow the same pattern on the ExperimentDao and
                        // PlacementViewDao databases.
                        experimentInsertAdapter.insert(argument as ExperimentEntity)
                        database.setTransactionSuccessful()
                        return Unit
                    } finally {
                        database.endTransaction()
                    }
                }
            }

            8 -> {
                (owner as PlacementViewDao).apply {
                    database.beginTransaction()
                    try {
                        // The new row id from insertAndReturnId becomes the call's result,
                        // returned after endTransaction in finally has run.
                        val rowId = placementViewInsertAdapter.insertAndReturnId(argument as PlacementViewEntity)
                        database.setTransactionSuccessful()
                        return rowId
                    } finally {
                        database.endTransaction()
                    }
                }
            }

            else -> {
                (owner as PlacementViewDao).apply {
                    // Follows the same acquire, bind, transaction and release order as kind 3.
                    // Here argument is bound as a non-null String to parameter 1, so a null
                    // argument fails the cast.
                    val rooStatement = otherStatement.acquire()
                    rooStatement.bindString(1, argument as String)
                    try {
                        database.beginTransaction()
                        try {
                            rooStatement.executeUpdateDelete()
                            database.setTransactionSuccessful()
                            return Unit
                        } finally {
                            database.endTransaction()
                        }
                    } finally {
                        otherStatement.release(rooStatement)
                    }
                }
            }
        }
    }
}
