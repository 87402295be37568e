package com.smaato.sdk.core.dnsbasedresource;

import android.net.UrlQuerySanitizer;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.exoplayer2.extractor.mp3.Mp3Extractor;
import com.google.android.exoplayer2.extractor.mp4.Mp4Extractor;
import com.google.android.exoplayer2.extractor.mp4.Track;
import com.google.android.exoplayer2.metadata.id3.Id3Decoder;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.cache.CacheKeyFactory;
import com.google.android.material.carousel.MaskableFrameLayout;
import com.inmobi.media.wa_2;
import com.smaato.sdk.core.errorreport.Report;
import com.smaato.sdk.core.remoteconfig.publisher.Param;
import com.smaato.sdk.core.util.TextUtils;
import com.smaato.sdk.core.util.UIUtils;
import com.smaato.sdk.core.util.fi.BiFunction;
import com.smaato.sdk.core.util.fi.Function;
import com.smaato.sdk.core.util.fi.FunctionUtils;
import com.smaato.sdk.core.util.fi.Predicate;
import com.smaato.sdk.video.ad.VerificationResourceMapper;
import com.smaato.sdk.video.fi.CheckedFunction;
import com.smaato.sdk.video.fi.CheckedFunctionUtils;
import com.smaato.sdk.video.vast.model.VastBeacon;
import com.smaato.sdk.video.vast.model.Verification;
import com.smaato.sdk.video.vast.tracking.VastBeaconTrackerCreator;
import com.braretia.stopwatch.ColorPickerActivity;
import com.braretia.stopwatch.FontPickerActivity;
import com.braretia.stopwatch.SettingsActivity;
import com.braretia.stopwatch.StopWatchActivity;
import com.unity3d.services.ads.token.INativeTokenGeneratorListener;
import com.unity3d.services.ads.token.InMemoryTokenStorage;
import com.unity3d.services.core.webview.bridge.IInvocationCallbackInvoker;
import com.unity3d.services.core.webview.bridge.Invocation;
import com.unity3d.services.core.webview.bridge.SharedInstances;
import com.vungle.ads.internal.ui.AdActivity;
import com.vungle.ads.internal.util.FileUtility;

import source.DataSourceInput;
import source.ResourceHolder;
import source.SourceWrapper;
import source.WrappedSource;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import callbacks.SourceCallback;

import ads2.ConsentCallback;

import events.EventSink;

/**
 * One class that serves many single-method interfaces. Field b picks the branch in apply(Object),
 * onApplyWindowInsets, onPurchasesUpdated and test. The other methods ignore b.
 */
public final class a_2 implements Predicate, Function, BiFunction, INativeTokenGeneratorListener, IInvocationCallbackInvoker, OnApplyWindowInsetsListener, FileUtility.ObjectInputStreamProvider, CacheKeyFactory, Id3Decoder.FramePredicate, SourceCallback, CheckedFunction, ResourceHolder, ConsentCallback, PurchasesUpdatedListener, EventSink {
    /**
     * Values used: apply 2–7, 9, 15 and 17; insets 12 and 20–24; purchases 27; test 0. Any other
     * value takes each method's default branch.
     */
    public final int b;

    public Object apply(Object obj) {
        // An unlisted b, including values meant for other methods, ends in CheckedFunctionUtils.c.
        // A wrong argument type fails the cast with ClassCastException.
        switch (this.b) {
            case 2:
                return ((Param) obj).getName();
            case 3:
                return Report.a((Param) obj);
            case 4:
                return TextUtils.a((UrlQuerySanitizer.ParameterValuePair) obj);
            case 5:
                return TextUtils.b((UrlQuerySanitizer.ParameterValuePair) obj);
            case 6:
                return UIUtils.a((DisplayMetrics) obj);
            case 7:
                return UIUtils.b((DisplayMetrics) obj);
            case 9:
                return VastBeaconTrackerCreator.a((VastBeacon) obj);
            case 15:
                return FunctionUtils.c(obj);
            case 17:
                return Mp4Extractor.a((Track) obj);
            default:
                return CheckedFunctionUtils.c(obj);
        }
    }

    public a_2(int i) {
        this.b = i;
    }

    public Object apply(Object obj, Object obj2) {
        // The two-argument form ignores b and needs a Verification and a HashMap.
        return VerificationResourceMapper.b((Verification) obj, (HashMap) obj2);
    }

    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        switch (this.b) {
            case 12:
                return AdActivity.a(view, windowInsetsCompat);
            case 20:
                int i = ColorPickerActivity.defaultValue;
                // Cases 20, 22 and 23 take the top margin from e(1) and the side margins from
                // e(7). Only case 20 also sets the bottom margin.
                Insets statusBarInsets = windowInsetsCompat.e(1);
                Insets systemBarInsets = windowInsetsCompat.e(7);
                // The view's layout params must be MarginLayoutParams, or the cast throws
                // ClassCastException.
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                marginLayoutParams.topMargin = statusBarInsets.top;
                marginLayoutParams.leftMargin = systemBarInsets.left;
                marginLayoutParams.rightMargin = systemBarInsets.right;
                marginLayoutParams.bottomMargin = systemBarInsets.bottom;
                // The params are set back because mutating them alone does not request a new
                // layout.
                view.setLayoutParams(marginLayoutParams);
                // Returning CONSUMED means the insets are not passed on to child views.
                return WindowInsetsCompat.CONSUMED;
            case 21:
                int i2 = ColorPickerActivity.defaultValue;
                // Cases 21, 24 and default change only the bottom margin and leave the other
                // margins as they were.
                Insets systemBarInsets2 = windowInsetsCompat.e(7);
                ViewGroup.MarginLayoutParams marginLayoutParams2 = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                marginLayoutParams2.bottomMargin = systemBarInsets2.bottom;
                view.setLayoutParams(marginLayoutParams2);
                return WindowInsetsCompat.CONSUMED;
            case 22:
                int i3 = FontPickerActivity.defaultValue;
                Insets statusBarInsets3 = windowInsetsCompat.e(1);
                Insets systemBarInsets3 = windowInsetsCompat.e(7);
                ViewGroup.MarginLayoutParams marginLayoutParams3 = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                marginLayoutParams3.topMargin = statusBarInsets3.top;
                marginLayoutParams3.leftMargin = systemBarInsets3.left;
                marginLayoutParams3.rightMargin = systemBarInsets3.right;
                view.setLayoutParams(marginLayoutParams3);
                return WindowInsetsCompat.CONSUMED;
            case 23:
                int i4 = SettingsActivity.defaultValue;
                Insets statusBarInsets4 = windowInsetsCompat.e(1);
                Insets systemBarInsets4 = windowInsetsCompat.e(7);
                ViewGroup.MarginLayoutParams marginLayoutParams4 = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                marginLayoutParams4.topMargin = statusBarInsets4.top;
                marginLayoutParams4.leftMargin = systemBarInsets4.left;
                marginLayoutParams4.rightMargin = systemBarInsets4.right;
                view.setLayoutParams(marginLayoutParams4);
                return WindowInsetsCompat.CONSUMED;
            case 24:
                int i5 = StopWatchActivity.defaultMode;
                Insets systemBarInsets5 = windowInsetsCompat.e(7);
                ViewGroup.MarginLayoutParams marginLayoutParams5 = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                marginLayoutParams5.bottomMargin = systemBarInsets5.bottom;
                view.setLayoutParams(marginLayoutParams5);
                return WindowInsetsCompat.CONSUMED;
            default:
                int i6 = StopWatchActivity.defaultMode;
                Insets systemBarInsets6 = windowInsetsCompat.e(7);
                ViewGroup.MarginLayoutParams marginLayoutParams6 = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                marginLayoutParams6.bottomMargin = systemBarInsets6.bottom;
                view.setLayoutParams(marginLayoutParams6);
                return WindowInsetsCompat.CONSUMED;
        }
    }

    /**
     * Only a WrappedSource is rewrapped as a SourceWrapper around its value. Any other input,
     * including null, is returned unchanged.
     */
    public DataSourceInput a(DataSourceInput dataSourceInput) {
        int i = MaskableFrameLayout.f;
        if (!(dataSourceInput instanceof WrappedSource)) {
            return dataSourceInput;
        }
        return new SourceWrapper(((WrappedSource) dataSourceInput).value);
    }

    public void b(Exception exc) {
    }

    public String buildCacheKey(DataSpec dataSpec) {
        return CacheKeyFactory.c(dataSpec);
    }

    public void d() {
    }

    public boolean evaluate(int i, int i2, int i3, int i4, int i5) {
        return Mp3Extractor.b(i, i2, i3, i4, i5);
    }

    public void invokeCallback(Invocation invocation) {
        SharedInstances.a(invocation);
    }

    public void onPurchasesUpdated(BillingResult billingResult, List list) {
        // Only 27 routes to wa_2.a. Every other b routes to wa_2.b.
        switch (this.b) {
            case 27:
                wa_2.a(billingResult, list);
                return;
            default:
                wa_2.b(billingResult, list);
                return;
        }
    }

    public void onReady(String str) {
        InMemoryTokenStorage.a(str);
    }

    public ObjectInputStream provideObjectInputStream(InputStream inputStream) throws IOException {
        return FileUtility.a(inputStream);
    }

    public boolean test(Object obj) {
        // Only 0 tests a Map through ExpirationBasedDnsResourceCache.b. Any other b casts obj to
        // Param for Report.b.
        switch (this.b) {
            case 0:
                return ExpirationBasedDnsResourceCache.b((Map) obj);
            default:
                return Report.b((Param) obj);
        }
    }
}
