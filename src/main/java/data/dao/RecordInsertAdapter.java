/*
 * Binds an entity to Room's insert statement for one of two tables, chosen by kind: 0 for
 * experiment, any other value for adunit_vc. createQuery supplies the SQL, and bind fills its five
 * placeholders in the same column order, so a change to one needs the same change in the other.
 */
package data.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dorvador.sdk.mediation.database.ExperimentEntity;
import com.dorvador.sdk.mediation.database.PlacementViewEntity;

// Kind 0 inserts experiments, any other kind inserts placement view counts.
public final class RecordInsertAdapter extends EntityInsertionAdapter {
    public final int kind;

    public RecordInsertAdapter(RoomDatabase roomDatabase, int kind) {
        super(roomDatabase);
        this.kind = kind;
    }

    @Override
    public final void bind(SupportSQLiteStatement stmt, Object value) {
        switch (kind) {
            // Here value must be an ExperimentEntity, or the cast throws ClassCastException.
            case 0: {
                ExperimentEntity experimentEntity = (ExperimentEntity) value;
                stmt.bindLong(1, experimentEntity.getId());
                // Null strings go through bindNull, since bindString does not accept null.
                if (experimentEntity.getPlacement() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, experimentEntity.getPlacement());
                }
                if (experimentEntity.getExperimentId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, experimentEntity.getExperimentId());
                }
                if (experimentEntity.getValue() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, experimentEntity.getValue());
                }
                // Position 5 is experiment_end_timestamp, matching the column list in createQuery.
                stmt.bindLong(5, experimentEntity.getExperimentEndTimeStamp());
                return;
            }
            default: {
                PlacementViewEntity placementViewEntity = (PlacementViewEntity) value;
                stmt.bindLong(1, placementViewEntity.getId());
                if (placementViewEntity.getAdUnitId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, placementViewEntity.getAdUnitId());
                }
                if (placementViewEntity.getPlacementId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, placementViewEntity.getPlacementId());
                }
                // view_count is a double, so bindDouble keeps its fraction.
                stmt.bindDouble(4, placementViewEntity.getViewCount());
                stmt.bindLong(5, placementViewEntity.getLastViewTime());
                return;
            }
        }
    }

    @Override
    public final String createQuery() {
        switch (kind) {
            case 0:
                // nullif(?, 0) turns an id of 0 into NULL, the form Room uses so that the database
                // assigns the key. OR ABORT makes a conflicting row fail the insert with an error.
                return "INSERT OR ABORT INTO `experiment` (`id`,`placement`,`experiment_id`,`value`,`experiment_end_timestamp`) VALUES (nullif(?, 0),?,?,?,?)";
            default:
                return "INSERT OR ABORT INTO `adunit_vc` (`id`,`adunit_id`,`placement_id`,`view_count`,`last_view_time`) VALUES (nullif(?, 0),?,?,?,?)";
        }
    }
}
