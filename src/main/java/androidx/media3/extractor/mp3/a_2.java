/*
 * Packs many small callbacks into one class; the int given to the constructor picks the branch
 * that each switching interface method runs. One instance can therefore act as a settings reader,
 * a mapping function, a Bundle restorer or a player listener event. The one-argument a,
 * onApplyWindowInsets and evaluate ignore the kind and always forward to one fixed static helper.
 * A kind that a method does not list falls to that method's default branch, so a kind meant for
 * one interface gives the default behaviour when the instance is used through another.
 */
package androidx.media3.extractor.mp3;

import android.content.ContentResolver;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.arch.core.util.Function;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import androidx.media3.common.text.Cue;
import androidx.media3.extractor.metadata.id3.Id3Decoder;
import androidx.media3.extractor.mp4.Mp4Extractor;
import androidx.media3.extractor.mp4.Track;
import androidx.media3.extractor.text.CuesWithTiming;
import androidx.media3.extractor.text.CuesWithTimingSubtitle;
import androidx.work.impl.model.WorkSpec;

import com.applovin.impl.a3_2;
import com.applovin.impl.j5_2;
import com.applovin.impl.m3_2;
import com.applovin.impl.sdk.ad.b_2;
import com.applovin.impl.sdk.m_2;
import com.applovin.impl.sdk.nativeAd.AppLovinNativeAdImpl;
import com.applovin.impl.u3_2;
import com.applovin.impl.w3_2;
import com.google.android.exoplayer2.Bundleable;
import com.google.android.exoplayer2.DeviceInfo;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoTimeoutException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.HeartRating;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;
import com.google.android.exoplayer2.util.Clock;
import com.google.android.exoplayer2.util.ListenerSet;
import com.ogury.ad.interstitial.ui.InterstitialActivity;

import collections.CollectionUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import functional.SourceCallback;

public final class a_2 implements Id3Decoder.FramePredicate, SourceCallback, Function, OnApplyWindowInsetsListener, m_2.d_2, u3_2.b_2, Bundleable.Creator, ListenerSet.Event {
    /**
     * Selects the branch in every switch below; being final, one instance keeps one behaviour for
     * its whole life.
     */
    public final int b;

    /**
     * Ignores the kind; the input must be a Long or the cast throws ClassCastException.
     */
    @Override
    public Object a(Object input) {
        return w3_2.b((Long) input);
    }

    @Override
    public String a(ContentResolver resolver, String name) {
        // Kind 15 reads the System settings table and 16 the Secure table; any other kind,
        // including kinds meant for other methods, reads Global.
        switch (this.b) {
            case 15:
                return Settings.System.getString(resolver, name);
            case 16:
                return Settings.Secure.getString(resolver, name);
            default:
                return Settings.Global.getString(resolver, name);
        }
    }

    public a_2(int kind) {
        this.b = kind;
    }

    @Override // androidx.core.view.OnApplyWindowInsetsListener
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        return InterstitialActivity.a(view, insets);
    }

    @Override // androidx.arch.core.util.Function
    public Object apply(Object input) {
        // Each case casts the input to the type its helper takes, so a wrong input type for the
        // stored kind throws ClassCastException; unlisted kinds such as 0 or 5 build a new
        // DefaultAnalyticsCollector from a Clock.
        switch (this.b) {
            case 1:
                Track track = (Track) input;
                return Mp4Extractor.a(track);
            case 2:
                return ((Cue) input).toSerializableBundle();
            case 3:
                CuesWithTiming cuesWithTiming = (CuesWithTiming) input;
                return CuesWithTimingSubtitle.a(cuesWithTiming);
            case 4:
                List progressList = (List) input;
                String str = WorkSpec.x;
                // A null list maps to null rather than to an empty list; otherwise each
                // WorkInfoPojo is converted by its a() in iteration order, so three entries give a
                // three-element list in the same order.
                if (progressList != null) {
                    ArrayList arrayList = new ArrayList(CollectionUtils.sizeOrDefault(progressList, 10));
                    Iterator it = progressList.iterator();
                    while (it.hasNext()) {
                        arrayList.add(((WorkSpec.WorkInfoPojo) it.next()).a());
                    }
                    return arrayList;
                }
                return null;
            case 6:
                return a3_2.w((j5_2) input);
            case 7:
                return a3_2.u((j5_2) input);
            case 8:
                return a3_2.t((j5_2) input);
            case 9:
                return a3_2.v((j5_2) input);
            case 10:
                return a3_2.y((j5_2) input);
            case 11:
                return m3_2.h((j5_2) input);
            case 12:
                return b_2.t((j5_2) input);
            case 13:
                return b_2.E((j5_2) input);
            case 14:
                return b_2.p((j5_2) input);
            case 18:
                return AppLovinNativeAdImpl.p((j5_2) input);
            default:
                return new DefaultAnalyticsCollector((Clock) input);
        }
    }

    /**
     * Ignores the kind and passes the ID3 major version and the four frame-id values unchanged to
     * Mp3Extractor.b.
     */
    @Override // androidx.media3.extractor.metadata.id3.Id3Decoder.FramePredicate
    public boolean evaluate(int majorVersion, int id0, int id1, int id2, int id3) {
        return Mp3Extractor.b(majorVersion, id0, id1, id2, id3);
    }

    @Override // com.google.android.exoplayer2.Bundleable.Creator
    public Bundleable fromBundle(Bundle bundle) {
        // Kinds 20, 21, 26, 27 and 28 restore DeviceInfo, ExoPlaybackException, Format,
        // HeartRating and MediaItem; every other kind restores a ClippingConfiguration.
        switch (this.b) {
            case 20:
                return DeviceInfo.a(bundle);
            case 21:
                return ExoPlaybackException.a(bundle);
            case 26:
                return Format.a(bundle);
            case 27:
                return HeartRating.b(bundle);
            case 28:
                return MediaItem.a(bundle);
            default:
                return MediaItem.ClippingConfiguration.a(bundle);
        }
    }

    @Override // com.google.android.exoplayer2.util.ListenerSet.Event
    public void invoke(Object listener) {
        // Kind 23 reports a processed seek, 24 an error wrapping a timeout exception, and any
        // other kind the first rendered frame; the listener must be a Player.Listener.
        switch (this.b) {
            case 23:
                ((Player.Listener) listener).onSeekProcessed();
                return;
            // A new exception is built on every call, so each listener notified gets its own
            // instance.
            case 24:
                ((Player.Listener) listener).onPlayerError(ExoPlaybackException.createForUnexpected(new ExoTimeoutException(1), 1003));
                return;
            default:
                ((Player.Listener) listener).onRenderedFirstFrame();
                return;
        }
    }
}
