/*
 * Bundles many unrelated callbacks into one class whose constructor stores an int kind plus two
 * untyped objects that each branch casts to what it needs. The SQL work runs through apply: kind 1
 * reports and purges events that reached the retry limit, and kind 2 loads a batch of stored
 * events across priorities and attaches their metadata rows. The other methods hand the two
 * objects to static helpers for track-info creation, transition cancellation, data-store change
 * notices and analytics listener events of both the media3 and the exoplayer2 player APIs. Because
 * the casts depend on the kind, an instance whose kind and objects do not match the method it is
 * used through fails with ClassCastException.
 */
package androidx.privacysandbox.ads.adservices.java.internal;

import eventstore.EventStore;
import eventstore.LifecycleListener;
import eventstore.StoreConfig;
import eventstore.StoreFunction;
import eventstore.StoredEvent;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.MotionEvent;

import androidx.arch.core.util.Function;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.core.os.CancellationSignal;
import androidx.media3.common.AudioAttributes;
import androidx.media3.common.DeviceInfo;
import androidx.media3.common.FlagSet;
import androidx.media3.common.Metadata;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.Tracks;
import androidx.media3.common.VideoSize;
import androidx.media3.common.text.CueGroup;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.transition.Transition;

import com.applovin.impl.j5_2;
import com.ogury.ad.internal.n9_2;
import com.ogury.ad.internal.ne;
import com.ogury.core.internal.datastore.datastore.OnDataStoreChangeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

import model.Priority;

import transport.EventBuilder;
import transport.EventContext;
import transport.TransportEvent;

import metrics.DropReason;

public final class a_2 implements CallbackToFutureAdapter.Resolver, StoreFunction, OnDataStoreChangeListener, ListenerSet.Event, ListenerSet.IterationFinishedEvent, DefaultTrackSelector.TrackInfo.Factory, CancellationSignal.OnCancelListener, Function, com.google.android.exoplayer2.util.ListenerSet.Event, com.google.android.exoplayer2.util.ListenerSet.IterationFinishedEvent {
    /**
     * Chooses the branch in apply, create and the one-argument invoke; onCancel,
     * onDataStoreChanged and both two-argument invoke methods ignore it.
     */
    public final int b;
    /**
     * First captured object, cast per branch: for example the EventStore for the SQL kinds, the
     * selector parameters for create, the Transition for onCancel, or the EventTime or collector
     * for listener events.
     */
    public final Object c;
    /**
     * Second captured object, mostly the payload handed to a helper together with the first; for
     * kind 1 it holds the SQL text run before the purge.
     */
    public final Object d;

    public a_2(int kind, Object primary, Object secondary) {
        this.b = kind;
        this.c = primary;
        this.d = secondary;
    }

    @Override // androidx.arch.core.util.Function
    public Object apply(Object input) {
        // Kinds 1 and 2 expect an open SQLiteDatabase as input; any other kind treats the input as
        // a j5_2 and forwards it with both captured objects to b_2.s.
        switch (this.b) {
            case 1:
                SQLiteDatabase db2 = (SQLiteDatabase) input;
                EventStore store = (EventStore) this.c;
                // Executes the SQL held in d before any counting, so rows it changes are already
                // reflected in the query that follows.
                db2.compileStatement((String) this.d).execute();
                // Counts, per transport name, the events whose num_attempts has reached 16; for
                // example three such rows for one transport and one for another give two result
                // rows, (3, first name) and (1, second name).
                Cursor cursor = db2.rawQuery("SELECT COUNT(*), transport_name FROM events WHERE num_attempts >= 16 GROUP BY transport_name", null);
                try {
                    Cursor cursor2 = cursor;
                    while (cursor2.moveToNext()) {
                        int count = cursor2.getInt(0);
                        String transportName = cursor2.getString(1);
                        // Each group is reported once with its count, so the store gets one
                        // recordDropped call per transport rather than one per event.
                        store.recordDropped(count, DropReason.MAX_RETRIES_REACHED, transportName);
                    }
                } finally {
                    // Closing in finally releases the cursor even when recordDropped throws.
                    cursor.close();
                }
                // The delete uses the same threshold as the count and runs only after it, so every
                // removed row has already been reported; swapping the two steps would leave
                // nothing to count.
                db2.compileStatement("DELETE FROM events WHERE num_attempts >= 16").execute();
                // Null is returned because this kind only works through its side effects.
                return null;
            case 2:
                SQLiteDatabase db3 = (SQLiteDatabase) input;
                EventStore eventStore = (EventStore) this.c;
                StoreConfig config = eventStore.config;
                // The batch limit starts as the configured loadBatchSize and is first spent on
                // events of the backend's own priority.
                int maxBlobByteSizePerRow = config.loadBatchSize;
                EventContext backend = (EventContext) this.d;
                ArrayList eventInfos = eventStore.loadEvents(db3, backend, maxBlobByteSizePerRow);
                // The remaining priorities are tried in enum declaration order, skipping the one
                // already loaded, each limited to the room left; with loadBatchSize 200 and 150
                // events loaded, the next priority may add at most 50, and once the total reaches
                // 200 the loop stops.
                for (Priority priority : Priority.values()) {
                    if (priority != backend.priority) {
                        int maxBlobByteSizePerRow2 = config.loadBatchSize - eventInfos.size();
                        // A room of zero or less ends the loop, so no load is made with a
                        // non-positive limit.
                        if (maxBlobByteSizePerRow2 <= 0) {
                            break;
                        } else {
                            eventInfos.addAll(eventStore.loadEvents(db3, backend.withPriority(priority), maxBlobByteSizePerRow2));
                        }
                    }
                }
                HashMap eventIdMetadata = new HashMap();
                // Builds a comma-separated id list for one metadata query; ids 4, 7 and 9 give
                // "event_id IN (4,7,9)", with no comma after the last id.
                StringBuilder selection = new StringBuilder("event_id IN (");
                for (int index = 0; index < eventInfos.size(); index++) {
                    selection.append(((StoredEvent) eventInfos.get(index)).id);
                    if (index < eventInfos.size() - 1) {
                        selection.append(',');
                    }
                }
                selection.append(')');
                // Fetches the metadata rows of all loaded events in a single query instead of one
                // query per event.
                Cursor cursor3 = db3.query("event_metadata", new String[]{"event_id", "name", "value"}, selection.toString(), null, null, null, null);
                try {
                    Cursor cursor4 = cursor3;
                    while (cursor4.moveToNext()) {
                        long eventId = cursor4.getLong(0);
                        // Groups rows by event id in a map of sets, creating each set the first
                        // time its id appears.
                        Set metadataSet = (Set) eventIdMetadata.get(eventId);
                        if (metadataSet == null) {
                            metadataSet = new HashSet();
                            eventIdMetadata.put(eventId, metadataSet);
                        }
                        metadataSet.add(new LifecycleListener(cursor4.getString(1), cursor4.getString(2)));
                    }
                } finally {
                    // Closing in finally releases the cursor even if reading a row throws.
                    cursor3.close();
                }
                // A ListIterator lets each event with metadata be replaced in place through set,
                // keeping the order the priority loop produced.
                ListIterator it = eventInfos.listIterator();
                while (it.hasNext()) {
                    StoredEvent eventInternal = (StoredEvent) it.next();
                    // Events without metadata rows are left exactly as loaded.
                    if (eventIdMetadata.containsKey(eventInternal.id)) {
                        EventBuilder builder = eventInternal.event.toBuilder();
                        long id = eventInternal.id;
                        Iterator it2 = ((Set) eventIdMetadata.get(id)).iterator();
                        while (it2.hasNext()) {
                            LifecycleListener metadataItem = (LifecycleListener) it2.next();
                            builder.addMetadata(metadataItem.name, metadataItem.value);
                        }
                        TransportEvent eventInternal2 = builder.build();
                        // The replacement keeps the original id and context and carries the event
                        // rebuilt with every collected name and value added.
                        it.set(new StoredEvent(id, eventInternal.context, eventInternal2));
                    }
                }
                // Returns the loaded list itself, with metadata merged into the events that had
                // any.
                return eventInfos;
            default:
                j5_2 onClick = (j5_2) input;
                return com.applovin.impl.sdk.ad.b_2.s((com.applovin.impl.sdk.ad.b_2) this.c, (MotionEvent) this.d, onClick);
        }
    }

    @Override // androidx.media3.exoplayer.trackselection.DefaultTrackSelector.TrackInfo.Factory
    public List create(int rendererIndex, TrackGroup group, int[] formatSupport) {
        // Kind 15 gives DefaultTrackSelector.d the captured parameters and an int array; every
        // other kind gives DefaultTrackSelector.b the parameters and a String, each with the
        // renderer index, group and support flags unchanged.
        switch (this.b) {
            case 15:
                return DefaultTrackSelector.d((DefaultTrackSelector.Parameters) this.c, (int[]) this.d, rendererIndex, group, formatSupport);
            default:
                return DefaultTrackSelector.b((DefaultTrackSelector.Parameters) this.c, (String) this.d, rendererIndex, group, formatSupport);
        }
    }

    /**
     * Cancels the Transition before running the captured Runnable, so the Runnable starts only
     * after the cancel call returns.
     */
    @Override // androidx.core.os.CancellationSignal.OnCancelListener
    public void onCancel() {
        ((Transition) this.c).cancel();
        ((Runnable) this.d).run();
    }

    /**
     * Ignores the kind and forwards the received string with both captured objects to n9_2.a.
     */
    @Override // com.ogury.core.internal.datastore.datastore.OnDataStoreChangeListener
    public void onDataStoreChanged(String str) {
        n9_2.a((n9_2) this.c, (ne) this.d, str);
    }

    @Override // androidx.media3.common.util.ListenerSet.Event, com.google.android.exoplayer2.util.ListenerSet.Event
    public void invoke(Object obj) {
        // Each case follows one shape: d is the event payload, c the EventTime and the argument
        // the listener, all passed to a static DefaultAnalyticsCollector helper; kinds 4 to 14 use
        // media3 types, 19 to 28 exoplayer2 types, and any unlisted kind, including gaps such as 6
        // or 21, is handled as an exoplayer2 VideoSize event.
        switch (this.b) {
            case 4:
                PlaybackParameters playbackParameters = (PlaybackParameters) this.d;
                AnalyticsListener analyticsListener = (AnalyticsListener) obj;
                AnalyticsListener.EventTime eventTime = (AnalyticsListener.EventTime) this.c;
                DefaultAnalyticsCollector.U(eventTime, playbackParameters, analyticsListener);
                return;
            case 5:
                Player.Commands commands = (Player.Commands) this.d;
                AnalyticsListener analyticsListener2 = (AnalyticsListener) obj;
                AnalyticsListener.EventTime eventTime2 = (AnalyticsListener.EventTime) this.c;
                DefaultAnalyticsCollector.j0(eventTime2, commands, analyticsListener2);
                return;
            case 7:
                AudioAttributes audioAttributes = (AudioAttributes) this.d;
                AnalyticsListener analyticsListener4 = (AnalyticsListener) obj;
                AnalyticsListener.EventTime eventTime4 = (AnalyticsListener.EventTime) this.c;
                DefaultAnalyticsCollector.l0(eventTime4, audioAttributes, analyticsListener4);
                return;
            case 8:
                Metadata metadata = (Metadata) this.d;
                AnalyticsListener analyticsListener5 = (AnalyticsListener) obj;
                AnalyticsListener.EventTime eventTime5 = (AnalyticsListener.EventTime) this.c;
                DefaultAnalyticsCollector.e0(eventTime5, metadata, analyticsListener5);
                return;
            case 9:
                Tracks tracks = (Tracks) this.d;
                AnalyticsListener analyticsListener6 = (AnalyticsListener) obj;
                AnalyticsListener.EventTime eventTime6 = (AnalyticsListener.EventTime) this.c;
                DefaultAnalyticsCollector.h0(eventTime6, tracks, analyticsListener6);
                return;
            case 10:
                List list = (List) this.d;
                AnalyticsListener analyticsListener7 = (AnalyticsListener) obj;
                AnalyticsListener.EventTime eventTime7 = (AnalyticsListener.EventTime) this.c;
                DefaultAnalyticsCollector.Y(eventTime7, list, analyticsListener7);
                return;
            case 11:
                DeviceInfo deviceInfo = (DeviceInfo) this.d;
                AnalyticsListener analyticsListener8 = (AnalyticsListener) obj;
                AnalyticsListener.EventTime eventTime8 = (AnalyticsListener.EventTime) this.c;
                DefaultAnalyticsCollector.c0(eventTime8, deviceInfo, analyticsListener8);
                return;
            case 12:
                VideoSize videoSize2 = (VideoSize) this.d;
                AnalyticsListener analyticsListener9 = (AnalyticsListener) obj;
                AnalyticsListener.EventTime eventTime9 = (AnalyticsListener.EventTime) this.c;
                DefaultAnalyticsCollector.f(eventTime9, videoSize2, analyticsListener9);
                return;
            case 13:
                CueGroup cueGroup = (CueGroup) this.d;
                AnalyticsListener analyticsListener10 = (AnalyticsListener) obj;
                AnalyticsListener.EventTime eventTime10 = (AnalyticsListener.EventTime) this.c;
                DefaultAnalyticsCollector.B(eventTime10, cueGroup, analyticsListener10);
                return;
            case 14:
                TrackSelectionParameters trackSelectionParameters = (TrackSelectionParameters) this.d;
                AnalyticsListener analyticsListener11 = (AnalyticsListener) obj;
                AnalyticsListener.EventTime eventTime11 = (AnalyticsListener.EventTime) this.c;
                DefaultAnalyticsCollector.r(eventTime11, trackSelectionParameters, analyticsListener11);
                return;
            // From here the same pattern uses the com.google.android.exoplayer2 classes, so c, d
            // and the listener must come from that package rather than from media3.
            case 19:
                com.google.android.exoplayer2.audio.AudioAttributes audioAttributes2 = (com.google.android.exoplayer2.audio.AudioAttributes) this.d;
                com.google.android.exoplayer2.analytics.AnalyticsListener analyticsListener12 = (com.google.android.exoplayer2.analytics.AnalyticsListener) obj;
                com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime eventTime13 = (com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime) this.c;
                com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector.z(eventTime13, audioAttributes2, analyticsListener12);
                return;
            case 20:
                com.google.android.exoplayer2.PlaybackParameters playbackParameters2 = (com.google.android.exoplayer2.PlaybackParameters) this.d;
                com.google.android.exoplayer2.analytics.AnalyticsListener analyticsListener13 = (com.google.android.exoplayer2.analytics.AnalyticsListener) obj;
                com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime eventTime14 = (com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime) this.c;
                com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector.Z(eventTime14, playbackParameters2, analyticsListener13);
                return;
            case 22:
                com.google.android.exoplayer2.text.CueGroup cueGroup2 = (com.google.android.exoplayer2.text.CueGroup) this.d;
                com.google.android.exoplayer2.analytics.AnalyticsListener analyticsListener14 = (com.google.android.exoplayer2.analytics.AnalyticsListener) obj;
                com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime eventTime15 = (com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime) this.c;
                com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector.c0(eventTime15, cueGroup2, analyticsListener14);
                return;
            case 23:
                com.google.android.exoplayer2.Player.Commands commands2 = (com.google.android.exoplayer2.Player.Commands) this.d;
                com.google.android.exoplayer2.analytics.AnalyticsListener analyticsListener15 = (com.google.android.exoplayer2.analytics.AnalyticsListener) obj;
                com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime eventTime16 = (com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime) this.c;
                com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector.D(eventTime16, commands2, analyticsListener15);
                return;
            case 24:
                com.google.android.exoplayer2.trackselection.TrackSelectionParameters trackSelectionParameters2 = (com.google.android.exoplayer2.trackselection.TrackSelectionParameters) this.d;
                com.google.android.exoplayer2.analytics.AnalyticsListener analyticsListener16 = (com.google.android.exoplayer2.analytics.AnalyticsListener) obj;
                com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime eventTime17 = (com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime) this.c;
                com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector.n(eventTime17, trackSelectionParameters2, analyticsListener16);
                return;
            case 25:
                List list2 = (List) this.d;
                com.google.android.exoplayer2.analytics.AnalyticsListener analyticsListener17 = (com.google.android.exoplayer2.analytics.AnalyticsListener) obj;
                com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime eventTime18 = (com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime) this.c;
                com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector.g0(eventTime18, list2, analyticsListener17);
                return;
            case 26:
                com.google.android.exoplayer2.Tracks tracks2 = (com.google.android.exoplayer2.Tracks) this.d;
                com.google.android.exoplayer2.analytics.AnalyticsListener analyticsListener19 = (com.google.android.exoplayer2.analytics.AnalyticsListener) obj;
                com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime eventTime20 = (com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime) this.c;
                com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector.T(eventTime20, tracks2, analyticsListener19);
                return;
            case 27:
                com.google.android.exoplayer2.DeviceInfo deviceInfo2 = (com.google.android.exoplayer2.DeviceInfo) this.d;
                com.google.android.exoplayer2.analytics.AnalyticsListener analyticsListener20 = (com.google.android.exoplayer2.analytics.AnalyticsListener) obj;
                com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime eventTime21 = (com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime) this.c;
                com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector.F(eventTime21, deviceInfo2, analyticsListener20);
                return;
            case 28:
                com.google.android.exoplayer2.metadata.Metadata metadata2 = (com.google.android.exoplayer2.metadata.Metadata) this.d;
                com.google.android.exoplayer2.analytics.AnalyticsListener analyticsListener18 = (com.google.android.exoplayer2.analytics.AnalyticsListener) obj;
                com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime eventTime19 = (com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime) this.c;
                com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector.X(eventTime19, metadata2, analyticsListener18);
                return;
            // This branch requires an exoplayer2 VideoSize in d, so a kind meant for another
            // interface but routed here fails at this cast.
            default:
                com.google.android.exoplayer2.video.VideoSize videoSize5 = (com.google.android.exoplayer2.video.VideoSize) this.d;
                com.google.android.exoplayer2.analytics.AnalyticsListener analyticsListener21 = (com.google.android.exoplayer2.analytics.AnalyticsListener) obj;
                com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime eventTime22 = (com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime) this.c;
                com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector.M(eventTime22, videoSize5, analyticsListener21);
                return;
        }
    }

    /**
     * Ignores the kind: c is the media3 collector and d the Player, passed with each listener and
     * the FlagSet to DefaultAnalyticsCollector.G.
     */
    @Override // androidx.media3.common.util.ListenerSet.IterationFinishedEvent
    public void invoke(Object listener, FlagSet flags) {
        Player player = (Player) this.d;
        AnalyticsListener analyticsListener = (AnalyticsListener) listener;
        DefaultAnalyticsCollector.G((DefaultAnalyticsCollector) this.c, player, analyticsListener, flags);
    }

    /**
     * The exoplayer2 counterpart of the method above reads the same two fields as that package's
     * collector and Player and forwards them to W.
     */
    @Override // com.google.android.exoplayer2.util.ListenerSet.IterationFinishedEvent
    public void invoke(Object listener, com.google.android.exoplayer2.util.FlagSet flags) {
        com.google.android.exoplayer2.Player player = (com.google.android.exoplayer2.Player) this.d;
        com.google.android.exoplayer2.analytics.AnalyticsListener analyticsListener = (com.google.android.exoplayer2.analytics.AnalyticsListener) listener;
        com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector.W((com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector) this.c, player, analyticsListener, flags);
    }
}
