package com.amazon.device.ads

import android.app.Activity
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.SystemClock
import ads.AdDisplayCallback
import appopen.AppOpenAdShower
import cachedvalues.ValueKey
import cachedvalues.ValueProvider
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.bumptech.glide.StateFactory
import com.bumptech.glide.load.ImageHeaderParser
import com.bumptech.glide.load.data.InputStreamRewinder
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationNativeAdConfiguration
import com.braretia.stopwatch.StopWatchActivity
import defaults.InitialStates
import descriptors.ClassifierDescriptor
import engine.LoadEngine
import engine.LoadJob
import formatting.ValueHolder
import imagedecoding.ImageDataReader
import imagedecoding.MarkableInputStream
import imaging.ImageHeaderParserUtils
import mediation.NativeAdSupport
import org.json.JSONException
import org.json.JSONObject
import pool.ByteArrayPool
import reflection.InputStreamInstanceAllocator
import reflection.InstanceAllocator
import reflection.InstanceConstructor
import reflection.StreamClassInstanceAllocator
import reflection.UnsafeInstanceAllocator
import reflection.UnsupportedInstanceAllocator
import request.ResourceCallback
import app.stopwatch.state.StopwatchPrefs
import streams.ImageInputStream
import util.Preconditions
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectStreamClass
import java.lang.reflect.Type
import java.util.ArrayList
import java.util.Arrays
import java.util.EnumMap
import java.util.function.Function

/**
 * One class serves many unrelated roles. kind records which role an instance has, and primary,
 * secondary and tertiary hold that role's values. Each method casts the slots for its own role, so
 * calling it on another kind throws ClassCastException.
 */
internal class AdDataHolder : InstanceConstructor, ImageDataReader, MaxAdListener {

    private val primary: Any?
    private var secondary: Any?
    private var tertiary: Any?

    private var kind = 0

    constructor(primary: Any?, secondary: Any?, tertiary: Any?, kind: Int) {
        this.primary = primary
        this.secondary = secondary
        this.tertiary = tertiary
        this.kind = kind
    }

    constructor(
        classifierDescriptor: ClassifierDescriptor,
        arguments: List<Any?>,
        parent: AdDataHolder?
    ) : this(classifierDescriptor, arguments, parent, 6)

    constructor(
        configuration: MediationNativeAdConfiguration,
        callback: MediationAdLoadCallback<*, *>,
        nativeAdSupport: NativeAdSupport
    ) : this(
        configuration,
        callback,
        null,
        11
    )

    /**
     * secondary and tertiary start as empty EnumMaps over ValueKey.
     */
    constructor(provider: ValueProvider) : this(
        provider,
        EnumMap<ValueKey, Int?>(ValueKey::class.java),
        EnumMap<ValueKey, Int?>(ValueKey::class.java),
        8
    )

    /**
     * Looks for a way to create objects without running their constructors, in this order:
     * sun.misc.Unsafe, then ObjectStreamClass.newInstance, then ObjectInputStream.newInstance. If
     * every lookup throws, UnsupportedInstanceAllocator is used instead.
     */
    constructor(type: Type, cls: Class<*>) {
        this.kind = 4
        this.secondary = cls
        this.tertiary = type

        this.primary = try {
            val loadClassSunMiscUnsafe =
                Class.forName("sun.misc.Unsafe")
            val theUnsafe = loadClassSunMiscUnsafe.getDeclaredField("theUnsafe")
            theUnsafe.isAccessible = true
            val unsafe = theUnsafe.get(null)
            val allocateInstance =
                loadClassSunMiscUnsafe.getMethod("allocateInstance", Class::class.java)
            UnsafeInstanceAllocator(
                allocateInstance,
                unsafe
            )
        } catch (e1: Exception) {
            try {
                val getConstructorId = ObjectStreamClass::class.java.getDeclaredMethod(
                    "getConstructorId",
                    Class::class.java
                )
                getConstructorId.isAccessible = true
                // This is the constructor id of Object, which is later passed to newInstance along
                // with each class.
                val constructorId = getConstructorId.invoke(
                    null,
                    Any::class.java
                ) as Int
                val newInstance = ObjectStreamClass::class.java.getDeclaredMethod(
                    "newInstance", Class::class.java, Int::class.javaPrimitiveType
                )
                newInstance.isAccessible = true
                StreamClassInstanceAllocator(
                    newInstance,
                    constructorId
                )
            } catch (e2: Exception) {
                try {
                    val newInstance = ObjectInputStream::class.java.getDeclaredMethod(
                        "newInstance", Class::class.java, Class::class.java
                    )
                    newInstance.isAccessible = true
                    InputStreamInstanceAllocator(newInstance)
                } catch (e3: Exception) {
                    UnsupportedInstanceAllocator()
                }
            }
        }
    }

    /**
     * primary becomes a JSON object with lbl (the app label) and pn (the package name). It gets v
     * and vn only when the package version is known.
     */
    constructor(context: Context) : this(JSONObject(), null, null, 0) {

        val pkgName = context.packageName
        this.secondary = pkgName
        val pm = context.packageManager
        this.tertiary = pm.getApplicationLabel(context.applicationInfo) as String
        var pi: PackageInfo? = null
        try {
            pi =
                pm.getPackageInfo(pkgName, 0)
        } catch (nameNotFoundException: PackageManager.NameNotFoundException) {
            AdLog.d("Package " + secondary + " not found")
        }
        // If the package is missing, both versions stay empty and v and vn are left out below.
        val pkgVersion = if (pi != null) pi.versionName else ""
        val pkgVersionCode = if (pi != null) pi.versionCode.toString() else ""
        try {
            (primary as JSONObject).put("lbl", tertiary as String)
            (primary as JSONObject).put("pn", secondary as String)
            if (!CommonUtils.isNullOrEmpty(pkgVersionCode)) {
                (primary as JSONObject).put("v", pkgVersionCode)
            }
            if (!CommonUtils.isNullOrEmpty(pkgVersion)) {
                (primary as JSONObject).put("vn", pkgVersion)
            }
        } catch (jsonException: JSONException) {
            AdLog.d("JSON exception while buildinf package native data")
        }
    }

    /**
     * primary is the head of the ValueHolder list and tertiary is the tail, which starts out at
     * the head. secondary is the name that toString prints.
     */
    constructor(url: String) : this(ValueHolder(5), url, null, 10) {
        this.tertiary = this.primary
    }

    /**
     * Only kind 9 is kept as given; any other value becomes kind 1.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            9 -> {
                primary = StateFactory.newState(InitialStates.DEFAULT)
                secondary = null
                tertiary = null
            }
            else -> {
                // Every other kind holds three ten-slot long arrays
                this.kind = 1
                primary = LongArray(10)
                secondary = LongArray(10)
                tertiary = LongArray(10)
            }
        }
    }

    /**
     * Copies all three arrays, so the new holder shares no array with other. other must be kind 1.
     */
    constructor(other: AdDataHolder) : this(
        Arrays.copyOf(other.primary as LongArray, 10),
        Arrays.copyOf(other.secondary as LongArray, 10),
        Arrays.copyOf(other.tertiary as LongArray, 10),
        1
    )

    constructor(engine: LoadEngine, callback: ResourceCallback, job: LoadJob) : this(
        job,
        callback,
        engine,
        3
    )

    override fun onAdLoaded(ad: MaxAd) {}

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {}

    override fun onAdDisplayed(ad: MaxAd) {}

    /**
     * Clears the failed ad and starts loading a new one, so a later show has an ad to use.
     */
    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        val shower = tertiary as AppOpenAdShower
        shower.appOpenAd = null
        shower.isShowingAd = false
        shower.loadAd(secondary as Activity?)
    }

    override fun onAdClicked(ad: MaxAd) {}

    /**
     * Stores the hide time from elapsedRealtime, which does not jump when the wall clock is
     * changed.
     */
    override fun onAdHidden(ad: MaxAd) {
        val shower = tertiary as AppOpenAdShower
        shower.appOpenAd = null
        shower.isShowingAd = false
        val activity = secondary as Activity?
        if (activity is StopWatchActivity) {
            activity.isAdShowing = false
        }
        StopwatchPrefs.putLong(
            shower.store.preferences,
            SystemClock.elapsedRealtime()
        )
        shower.loadAd(activity)
    }

    constructor(
        imageInfo: ImageInputStream,
        list: ArrayList<ImageHeaderParser>,
        arrayPool: ByteArrayPool
    ) {
        this.kind = 5
        Preconditions.checkNotNull(arrayPool, "Argument must not be null")
        this.secondary = arrayPool
        Preconditions.checkNotNull(list, "Argument must not be null")
        this.tertiary = list
        this.primary = InputStreamRewinder(imageInfo, arrayPool)
    }

    constructor(shower: AppOpenAdShower, callback: AdDisplayCallback, activity: Activity) : this(
        callback,
        activity,
        shower,
        12
    )

    @Throws(IOException::class)
    override fun getImageOrientation(): Int {
        val inputStream =
            this.primary as InputStreamRewinder
        val stream = inputStream.bufferedStream as MarkableInputStream
        // Rewinds to the mark so this read does not start where an earlier read stopped.
        stream.reset()
        return ImageHeaderParserUtils.getOrientation(
            tertiary as ArrayList<ImageHeaderParser>,
            stream,
            secondary as ByteArrayPool
        )
    }

    override fun decodeBitmap(options: BitmapFactory.Options?): Bitmap {
        val inputStream =
            this.primary as InputStreamRewinder
        val stream = inputStream.bufferedStream as MarkableInputStream
        stream.reset()
        return BitmapFactory.decodeStream(stream, null, options)
    }

    /**
     * Fixes markLimit at the present buffer size so the buffer stops growing.
     */
    override fun stopGrowingBuffers() {
        val inputStream =
            this.primary as InputStreamRewinder
        val stream = inputStream.bufferedStream as MarkableInputStream
        synchronized(stream) { stream.markLimit = stream.buffer.size }
    }

    @Throws(IOException::class)
    override fun getImageType(): ImageHeaderParser.ImageType {
        val rewinder = primary as InputStreamRewinder
        val stream = rewinder.bufferedStream as MarkableInputStream
        stream.reset()
        val arrayPool = secondary as ByteArrayPool
        val parsers = tertiary as ArrayList<ImageHeaderParser>
        return ImageHeaderParserUtils.getType(parsers, stream, arrayPool)
    }

    /**
     * Any allocator failure is rethrown as a RuntimeException that names the type held in
     * tertiary.
     */
    override fun construct(): Any? {
        return try {
            (primary as InstanceAllocator).newInstance(secondary as Class<*>)
        } catch (e: Exception) {
            throw RuntimeException(
                "Unable to invoke no-args constructor for " + tertiary as Type? +
                    ". Registering an InstanceCreator with Gson for this type may fix this problem.",
                e
            )
        }
    }

    /**
     * Keys that are not cacheable call function every time. Cacheable keys call it once and store
     * the result. A null result is also stored, but it reads back as missing, so it is computed
     * again on the next call.
     */
    fun getCachedValue(
        key: ValueKey,
        map: EnumMap<ValueKey, Int?>,
        function: Function<ValueProvider, Int?>
    ): Int? {
        val cacheable = key.isCacheable()
        val provider = primary as ValueProvider
        if (!cacheable) {
            return function.apply(provider)
        }
        var num = map[key]
        if (num == null) {
            num = function.apply(provider)
            map[key] = num
        }
        return num
    }

    /**
     * Kind 10 prints name{a, b}, skipping the head node and printing array contents. For example,
     * secondary "Size" with values 3 and [1, 2] gives "Size{3, [1, 2]}".
     */
    override fun toString(): String = when (kind) {
        10 -> {
            val sb = StringBuilder(32)
            sb.append(secondary as String?)
            sb.append('{')
            var first = true
            var current = (primary as ValueHolder).next as ValueHolder?
            while (current != null) {
                val value: Any? = current.value
                if (!first) {
                    sb.append(", ")
                }
                if ((value != null && value.javaClass.isArray)) {
                    // Wrapping the value in a one-element array lets deepToString handle any array
                    // type. The extra outer brackets are cut off on the next line.
                    val arrayString =
                        Arrays.deepToString(arrayOf<Any?>(value))
                    sb.append(arrayString, 1, arrayString.length - 1)
                } else {
                    sb.append(value)
                }
                first = false
                val next = current.next as ValueHolder?
                current = next
            }
            sb.append('}')
            sb.toString()
        }
        else -> super.toString()
    }

    companion object {

        private var instance: AdDataHolder? = null

        /**
         * The first Context builds the process-wide instance; any Context passed later is ignored.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): AdDataHolder {
            if (instance == null) {
                instance = AdDataHolder(context)
            }
            return instance!!
        }
    }

}
