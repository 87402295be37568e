/*
 * Runs a prepared Room query over adunit_vc and turns the cursor into either a list of
 * PlacementViewEntity rows or a map from placement id to ad unit ids. This callable owns the
 * query: both branches close the cursor and release the query in finally, so an instance must not
 * be called twice.
 */
package data.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.dorvador.sdk.mediation.database.PlacementViewEntity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.Callable;

// Kind 0 loads all view rows, any other kind groups ad unit ids by placement id.
public final class PlacementViewQueryCallable implements Callable {
    public final PlacementViewDao owner;
    public final RoomSQLiteQuery query;
    public final int kind;

    public PlacementViewQueryCallable(PlacementViewDao owner, RoomSQLiteQuery query, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.query = query;
    }

    @Override
    public final Object call() {
        switch (kind) {
            case 0: {
                PlacementViewDao placementViewDao = owner;
                Cursor query = DBUtil.query(placementViewDao.database, this.query, false);
                try {
                    // Columns are found by name, so the SELECT may list them in any order, but a
                    // missing column makes getColumnIndexOrThrow throw IllegalArgumentException.
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "id");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "adunit_id");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "placement_id");
                    int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "view_count");
                    int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "last_view_time");
                    // The list is presized to the cursor's row count.
                    ArrayList arrayList = new ArrayList(query.getCount());
                    while (query.moveToNext()) {
                        long j = query.getLong(columnIndexOrThrow);
                        // Nullable text columns stay null, while view_count is read as a double.
                        String string = query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2);
                        String string2 = query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3);
                        arrayList.add(new PlacementViewEntity(j, string, string2, query.getDouble(columnIndexOrThrow4),
                                query.getLong(columnIndexOrThrow5)));
                    }
                    return arrayList;
                } finally {
                    query.close();
                    this.query.release();
                }
            }
            default: {
                PlacementViewDao placementViewDao2 = owner;
                Cursor query2 = DBUtil.query(placementViewDao2.database, query, false);
                try {
                    // This branch needs only placement_id and adunit_id in the result.
                    int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query2, "placement_id");
                    int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query2, "adunit_id");
                    // LinkedHashMap keeps placements in the order of their first row, so with rows
                    // sorted by view count the map is ordered by each placement's top row. For
                    // example, rows p2/x, p1/y and p2/z give {p2=[x, z], p1=[y]}.
                    LinkedHashMap linkedHashMap = new LinkedHashMap();
                    while (query2.moveToNext()) {
                        // A NULL placement id becomes a null key, which LinkedHashMap accepts.
                        String string3 = query2.isNull(columnIndexOrThrow6) ? null : query2.getString(columnIndexOrThrow6);
                        List list;
                        if (linkedHashMap.containsKey(string3)) {
                            list = (List) linkedHashMap.get(string3);
                        } else {
                            list = new ArrayList();
                            linkedHashMap.put(string3, list);
                        }
                        // Rows without an ad unit id only register the placement.
                        if (query2.isNull(columnIndexOrThrow7)) {
                            continue;
                        }
                        list.add(query2.getString(columnIndexOrThrow7));
                    }
                    return linkedHashMap;
                } finally {
                    query2.close();
                    query.release();
                }
            }
        }
    }
}
