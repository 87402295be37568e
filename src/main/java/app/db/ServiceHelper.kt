package app.db

import android.content.Context
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.Typeface
import android.os.Handler
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Pair
import android.view.GestureDetector
import android.widget.LinearLayout
import annotated.AnnotationInfo
import annotations.AnnotationLoader
import annotations.ArgumentVisitor
import annotations.ArgumentsVisitor
import annotations.ArrayArgumentVisitor
import annotations.SignatureKey
import classdata.ClassDataEntry
import classdata.ClassDataProvider
import classdata.Components
import com.dorvador.sdk.mediation.remote_config.db.RemoteConfigDatabase_Impl
import com.bumptech.glide.c_2
import com.digitalturbine.ignite.authenticator.receiver.a_2
import constants.AnnotationValue
import constants.ClassLiteral
import constants.ClassLiteralValue
import constants.EnumEntryValue
import constants.NormalClass
import constants.TypedArrayValue
import crypto.CipherHandle
import db.ClassProto
import db.EnumEntryProto
import db.PackageProto
import descriptors.AliasDescriptor
import descriptors.ClassEntry
import descriptors.ClassRequest
import descriptors.DescriptorFactory
import descriptors.ModuleInfo
import descriptors.SourceElements
import deserialization.DeserializedClass
import engine.ActiveResource
import engine.EngineThreadFactory
import engine.ReleaseListener
import engine.ResourceKey
import engine.ResourceReference
import engine.StoredResource
import functions.Action
import json.JsonFactory
import lambdas.HelperComputation
import logging.Logger
import lookups.ClassCallback
import lookups.EntryLookup
import metrics.MetricEvent
import metrics.MetricEventWrapper
import metrics.MetricPayload
import naming.NameTable
import names.ClassIdentifier
import names.SimpleName
import parameters.ParameterDescriptor
import picker.WheelController
import picker.WheelTask
import picker.WheelTouchListener
import picker.WheelView
import reporting.ErrorLog
import resolve.NameLookup
import runnables.HelperTask
import sources.SourceFile
import state.CompositeState
import storage.LazyValue
import storage.LockedStorage
import storage.MemoizedFunction
import storage.StorageProvider
import utils.ListUtils
import versions.FormatVersion
import widgets.PickerLayout
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.lang.ref.ReferenceQueue
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.KeyStore
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import javax.crypto.Cipher
import javax.crypto.CipherInputStream
import javax.crypto.CipherOutputStream
import javax.crypto.KeyGenerator
import javax.crypto.NoSuchPaddingException
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import org.json.JSONObject

/**
 * Multi-purpose holder; the meaning of [source], [target], [cache] and [config] depends on [mode].
 */
class ServiceHelper : ArgumentVisitor, ArrayArgumentVisitor, ClassDataProvider {
    @JvmField
    var mode: Int = 0
    @JvmField
    var target: Any? = null
    @JvmField
    var cache: Any? = null
    @JvmField
    var source: Any? = null
    @JvmField
    var config: Any? = null

    constructor(mode: Int, flag: Boolean) {
        this.mode = mode
    }

    constructor(source: Any?, target: Any?, cache: Any?, config: Any?, mode: Int) {
        this.mode = mode
        this.source = source
        this.target = target
        this.cache = cache
        this.config = config
    }

    constructor(database: RemoteConfigDatabase_Impl) {
        this.mode = 0
        this.cache = Converters(0)
        this.source = database
        this.target = InsertionAdapter(this, database, 1)
        this.config = ConfigStatement(database, 1)
    }

    constructor(context: Context) {
        this.mode = 13
        this.source = ArrayList<WheelController?>()
        this.config = context
        val container = PickerLayout(context, null)
        val backgroundPaint = Paint()
        container.backgroundPaint = backgroundPaint
        backgroundPaint.setAntiAlias(true)
        val style = Paint.Style.FILL
        backgroundPaint.setStyle(style)
        val borderPaint = Paint()
        container.borderPaint = borderPaint
        borderPaint.setAntiAlias(true)
        borderPaint.setStyle(style)
        borderPaint.setColor(Color.parseColor("#FF333333"))
        this.target = container
        container.setLayoutParams(LinearLayout.LayoutParams(-1, -1))
        container.setPadding(10, 10, 10, 10)
        val layout = LinearLayout(context, null)
        this.cache = layout
        // This replaces the MATCH_PARENT params set above (-1), so the container wraps its content
        // (-2). Gravity 1 centres horizontally.
        container.setLayoutParams(LinearLayout.LayoutParams(-2, -2))
        container.setGravity(1)
        container.addView(layout)
    }

    constructor(storageManager: StorageProvider, module: ModuleInfo) {
        this.mode = 5
        this.source = storageManager
        this.target = module
        val factory = DescriptorFactory(this, 1)
        val storage = storageManager as LockedStorage
        // cache and config memoize different factory variants; getClassEntry goes through config.
        // The cast throws if the storage is not a LockedStorage.
        this.cache = storage.memoize(factory)
        this.config = storage.memoize(DescriptorFactory(this, 0))
    }

    constructor(packageProto: PackageProto, nameResolver: CompositeState, version: FormatVersion, classSource: ClassCallback) {
        this.mode = 9
        this.source = nameResolver
        this.target = version
        this.cache = classSource
        // If two classes resolve to the same identifier, the last one wins.
        this.config = packageProto.classList.associateBy {
            NameLookup.classIdentifier(source as CompositeState, (it as ClassProto).fqNameIndex)
        }
    }

    /**
     * Mode 6 only prepares the key spec; the key itself is created in ensureInitializedPrefs. Any
     * other mode sets up the resource map, reference queue and a single worker thread.
     */
    constructor(mode: Int) {
        this.mode = mode
        when (mode) {
            6 -> {
                this.source = null
                Logger.debug("%s : create specs", "KeyGeneratorSpecCreator")
                val keyGenParameterSpec =
                    KeyGenParameterSpec.Builder(
                        "dtx_ignite_service_storage",
                        KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
                    )
                        .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                        .setRandomizedEncryptionRequired(false)
                        .build()

                this.config = keyGenParameterSpec
            }
            else -> {
                val executor: Executor = Executors.newSingleThreadExecutor(EngineThreadFactory())
                this.target = HashMap<ResourceKey, ResourceReference>()
                this.cache = ReferenceQueue<ActiveResource>()
                this.source = executor
                // The task is submitted last so it sees the map and queue already in place.
                executor.execute(HelperTask(this, 2))
            }
        }
    }

    /**
     * state is kept twice: config is used by getTypeContext, cache by flush.
     */
    constructor(state: CompositeState, signature: SignatureKey) {
        this.mode = 1
        this.config = state
        this.cache = state
        this.source = signature
        this.target = ArrayList<Any?>()
    }

    constructor(loader: AnnotationLoader, name: SimpleName?, visitor: ArgumentsVisitor) {
        this.mode = 3
        this.target = loader
        this.cache = name
        this.config = visitor
        this.source = ArrayList<Any?>()
    }

    constructor(owner: Any?, first: Action, second: Action, third: Action) {
        this.mode = 10
        this.source = owner
        this.target = first
        this.cache = second
        this.config = third
    }

    /**
     * source is the same visitor as target, so the visit calls are forwarded to it.
     */
    constructor(visitor: ArgumentsVisitor, parent: ServiceHelper, results: ArrayList<*>) {
        this.mode = 2
        this.target = visitor
        this.cache = parent
        this.config = results
        this.source = visitor
    }

    constructor(owner: DeserializedClass) {
        this.mode = 12
        this.config = owner
        // Keyed by the entry's simple name; on duplicate names the last entry wins.
        this.source = owner.classProto.enumEntryList.associateBy {
            NameLookup.simpleName(owner.context.nameResolver as NameTable, (it as EnumEntryProto).nameIndex)
        }
        val descriptor = this.config as DeserializedClass
        val lookupStorage = (descriptor.context.components as Components).storageManager
        val lookup = EntryLookup(6, this, descriptor)
        this.target = (lookupStorage as LockedStorage).memoizeNullable(lookup)
        val valueStorage = ((this.config as DeserializedClass).context.components as Components).storageManager
        val computation = HelperComputation(this, 28)
        val lockedStorage = valueStorage as LockedStorage
        this.cache = LazyValue(lockedStorage, computation, 0)
    }

    override fun addClassLiteral(value: ClassLiteral) {
        (source as ArrayList<Any?>).add(ClassLiteralValue(NormalClass(value)))
    }

    override fun findClassData(classId: ClassIdentifier): ClassDataEntry? {
        // associateBy in the mode-9 constructor builds a LinkedHashMap, which this cast relies on.
        // Unknown ids return null before the callback runs.
        val proto = (config as LinkedHashMap<*, *>)[classId] as ClassProto? ?: return null
        (cache as ClassCallback).invoke(classId)
        val noSource = SourceElements.NONE
        val nameResolver = source as CompositeState
        val version = target as FormatVersion
        return ClassDataEntry(nameResolver, proto, version, noSource)
    }

    /**
     * Needs a key loaded by ensureInitializedPrefs in mode 6; until then cache is null and this
     * returns null. The 128-bit tag length must match the one used in encrypt, and iv must be the
     * 12 bytes returned with the ciphertext.
     */
    @Throws(IOException::class, InvalidAlgorithmParameterException::class, InvalidKeyException::class, NoSuchAlgorithmException::class, NoSuchPaddingException::class)
    fun decrypt( encryptedData: String?, iv: ByteArray?): String? {
        cache?.let {
            val secretKey = source as SecretKey?
            val cipher: Cipher = Cipher.getInstance("AES/GCM/NoPadding")
            val spec = GCMParameterSpec(128, iv)
            cipher.init(Cipher.DECRYPT_MODE, secretKey, spec)

            val cipherBytes: ByteArray = android.util.Base64.decode(encryptedData, android.util.Base64.DEFAULT)
            val inputStream: InputStream = ByteArrayInputStream(cipherBytes)
            val cipherInputStream: CipherInputStream = CipherInputStream(inputStream, cipher)
            val values = java.util.ArrayList<Byte>()
            var nextByte: Int
            while (cipherInputStream.read().also { nextByte = it } != -1) {
                values.add(nextByte.toByte())
            }

            val bytes = ByteArray(values.size)
            for (i in bytes.indices) {
                bytes[i] = values[i]
            }

            val ret = String(bytes, java.nio.charset.Charset.forName("UTF-8"))

            return ret
        }
        return null
    }

    fun ensureInitializedPrefs() {
        when(mode){
            6 ->{
                Logger.debug("%s : init", "EncryptionManager")
                val keyStore: KeyStore = KeyStore.getInstance("AndroidKeyStore")
                // AndroidKeyStore must be loaded, even with null, before aliases can be queried.
                keyStore.load(null)

                // The key is generated only once per alias; later calls reuse the stored key.
                if (!keyStore.containsAlias("dtx_ignite_service_storage")) {
                    val keyGenerator: KeyGenerator = KeyGenerator.getInstance(
                        KeyProperties.KEY_ALGORITHM_AES,
                        "AndroidKeyStore"
                    )
                    val config = config as KeyGenParameterSpec?
                    keyGenerator.init(config)
                    keyGenerator.generateKey()
                }

                val secretKey = keyStore.getKey("dtx_ignite_service_storage", null)
                // If the entry isn't a SecretKey, nothing is set and encrypt/decrypt keep
                // returning null.
                if (secretKey is SecretKey) {
                    this.source = secretKey
                    this.target = CipherHandle(26)
                    this.cache = CipherHandle(25)
                }
            }
            else -> {
                Logger.debug("%s : start", "OneDTPropertyWatchdog")
                val lIgniteContext = target as Context?
                if (lIgniteContext != null) {
                    val lReceiver = source as a_2?

                    if (lReceiver != null && !lReceiver.b) {
                        val intentFilter = IntentFilter("com.dt.ignite.service.action.PROPERTY_CHANGED")
                        // From API 33 an export flag can be passed; RECEIVER_NOT_EXPORTED limits
                        // the broadcast to this app.
                        if (android.os.Build.VERSION.SDK_INT >= 33) {
                            lIgniteContext.registerReceiver(lReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
                        } else {
                            lIgniteContext.registerReceiver(lReceiver, intentFilter)
                        }
                        (source as a_2).b = true
                    }
                }

            }
        }
    }

    @Throws(IOException::class, InvalidAlgorithmParameterException::class, InvalidKeyException::class, NoSuchAlgorithmException::class, NoSuchPaddingException::class)
    fun encrypt( secret: String): Pair<String?, String?>? {
        if (target != null) {
            val key = source as SecretKey?
            val rand: SecureRandom = SecureRandom()
            val iv = rand.generateSeed(12)
            val cipher: Cipher = Cipher.getInstance("AES/GCM/NoPadding")
            // 256 / 2 = 128-bit GCM tag; decrypt must use the same length.
            val gcmParameterSpec = GCMParameterSpec(256 / 2, iv)
            cipher.init(Cipher.ENCRYPT_MODE, key, gcmParameterSpec)

            val out = ByteArrayOutputStream()
            val os = CipherOutputStream(out, cipher)
            os.write(secret.toByteArray(charset("UTF-8")))
            // Closing the stream runs doFinal, which appends the GCM tag; reading out before this
            // would lose the tag.
            os.close()
            val encryptedData = out.toByteArray()
            out.close()

            // DEFAULT inserts line breaks; Base64.decode in decrypt accepts them.
            val encodedEncryptedData: String = android.util.Base64.encodeToString(encryptedData, android.util.Base64.DEFAULT)
            val encodedIv: String = android.util.Base64.encodeToString(iv, android.util.Base64.DEFAULT)
            return Pair(encodedIv, encodedEncryptedData)
        }
        return null
    }

    @Synchronized
    fun putCache(cacheKey: ResourceKey, target: ActiveResource) {
        val q = cache as ReferenceQueue<ActiveResource>
        val ref = ResourceReference(cacheKey, target, q)
        val curr = this.target as HashMap<ResourceKey, ResourceReference>
        val previous = curr.put(cacheKey, ref)


        // The replaced reference is cleared and its resource dropped, so if it is still processed
        // by removeStaleEntry it returns before releasing anything.
        if (previous != null) {
            previous.resource = null
            previous.clear()
        }
    }

    override fun flush() {
        when (mode) {
            // An empty list is never stored, so signatures without annotations get no map entry.
            1 -> {
                val data = target as ArrayList<*>
                if (!data.isEmpty()) {
                    val cachedData = (cache as CompositeState).entries as HashMap<SignatureKey, Collection<*>>
                    cachedData[source as SignatureKey] = data
                }
            }
            2 -> {
                (target as ArgumentsVisitor).flush()
                ((cache as ServiceHelper).source as ArrayList<Any?>).add(AnnotationValue((config as ArrayList<*>).single() as AnnotationInfo))
            }
            else -> {
                val elements = source as ArrayList<Any?>
                val visitor = config as ArgumentsVisitor
                val name = cache as SimpleName?
                if (name != null) {
                    // If the name matches a parameter, the collected elements become one typed
                    // array argument.
                    val parameter = c_2.x(name, visitor.annotationClass)
                    // Without a name the elements are dropped.
                    if (parameter != null) {
                        val arguments = visitor.arguments
                        val list = ListUtils.compact(elements)
                        val type = (parameter as ParameterDescriptor).type
                        arguments.put(name, TypedArrayValue(list, type))
                    } else if (visitor.loader.isRepeatableContainer(visitor.annotationClassId) && name.asString() == "value") {
                        val list = ArrayList<AnnotationValue>()
                        for (element in elements) {
                            if (element is AnnotationValue) {
                                list.add(element)
                            }
                        }
                        val results = visitor.results as MutableCollection<AnnotationInfo>
                        for (value in list) {
                            results.add(value.value as AnnotationInfo)
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds a wheel picker showing [selectText], scrolled to the item at [selected].
     * @param selectText the items to show
     * @param selected   the index of the initially selected item
     * @param total      the picker height in dp; a third of it is the item height
     * @param typeface   the text style used for the items, if not null
     */
    fun showPicker(selectText: Array<String>, selected: Int, total: Int, typeface: Typeface?) {
        val controller = WheelController()
        val unit = 1f
        controller.maxSpeed = 50.0f / unit
        controller.minSpeed = 5.0f / unit
        controller.speed = 0.0f
        controller.scrollTask = WheelTask(controller, 0)
        controller.settleTask = WheelTask(controller, 1)
        val context = config as Context
        val wheel = WheelView(context, null)
        wheel.scrollOffset = 0
        // Worked example: total 150 at density 2 gives def 50, h 300, itemHeight 100, center 150,
        // halfItem 50, fade height 100, startOffset -125, topOffset -50; with 5 items maxOffset is
        // 4 * 100 + 50 = 450.
        val def = total / 3
        val scale = wheel.resources.displayMetrics.density
        val indent = (50 * scale).toInt()
        wheel.itemWidth = (90 * scale).toInt()
        wheel.items = selectText
        val h = (total * scale).toInt()
        wheel.viewHeight = h
        val itemHeight = (def * scale).toInt()
        wheel.itemHeight = itemHeight
        wheel.itemSpacing = itemHeight
        val center = h / 2
        wheel.centerY = center
        val halfItem = itemHeight / 2
        wheel.halfItemHeight = halfItem
        val t = center - halfItem
        wheel.fadeHeight = t
        wheel.startOffset = -(center - itemHeight / 4)
        wheel.topOffset = -itemHeight / 2
        wheel.textPadding = (scale * 12.0f).toInt()
        wheel.maxOffset = (selectText.size - 1) * itemHeight + halfItem

        val blackPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        wheel.blackPaint = blackPaint
        blackPaint.setStyle(Paint.Style.FILL)
        blackPaint.setColor(Color.BLACK)
        val whitePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        wheel.whitePaint = whitePaint
        whitePaint.setStyle(Paint.Style.FILL)
        whitePaint.setColor(Color.WHITE)
        val fadeGradient1 = LinearGradient(0f, 0f, 0f, t.toFloat(), intArrayOf(Color.parseColor("#FF000000"), Color.parseColor("#00FFFFFF")), null, Shader.TileMode.MIRROR)
        val fadePaint1 = Paint(Paint.ANTI_ALIAS_FLAG)
        wheel.topFadePaint = fadePaint1
        fadePaint1.setStyle(Paint.Style.FILL)
        fadePaint1.shader = fadeGradient1
        val fadeGradient2 = LinearGradient(0f, 0f, 0f, t.toFloat(), intArrayOf(Color.parseColor("#00FFFFFF"), Color.parseColor("#FF000000")), null, Shader.TileMode.MIRROR)
        val fadePaint2 = Paint(Paint.ANTI_ALIAS_FLAG)
        wheel.bottomFadePaint = fadePaint2
        fadePaint2.setStyle(Paint.Style.FILL)
        fadePaint2.shader = fadeGradient2
        val selectionPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        wheel.selectionPaint = selectionPaint
        selectionPaint.setStyle(Paint.Style.FILL)
        selectionPaint.setColor(Color.parseColor("#22A5D8FF"))
        val selectionLightPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        wheel.selectionLightPaint = selectionLightPaint
        selectionLightPaint.setStyle(Paint.Style.FILL)
        selectionLightPaint.setColor(Color.parseColor("#22BCE2FF"))
        val selectionBorderPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        wheel.selectionBorderPaint = selectionBorderPaint
        selectionBorderPaint.setStyle(Paint.Style.FILL)
        selectionBorderPaint.setColor(Color.parseColor("#CCB0B7C2"))
        val shadePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        wheel.shadePaint = shadePaint
        shadePaint.setStyle(Paint.Style.FILL)
        shadePaint.shader = LinearGradient(0f, 0f, 0f, h.toFloat(), intArrayOf(Color.parseColor("#FF000000"), Color.parseColor("#33000000"), Color.parseColor("#FF000000")), null, Shader.TileMode.MIRROR)
        val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        wheel.textPaint = textPaint
        textPaint.setStyle(Paint.Style.FILL)
        // indent is 50 dp in pixels; the selected item is drawn 5 px larger.
        textPaint.setTextSize(indent.toFloat())
        textPaint.setColor(Color.DKGRAY)
        textPaint.setTextAlign(Paint.Align.LEFT)
        val selectedPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        wheel.selectedTextPaint = selectedPaint
        selectedPaint.setStyle(Paint.Style.FILL)
        selectedPaint.setTextSize((indent + 5).toFloat())
        selectedPaint.setColor(Color.BLACK)
        selectedPaint.setTextAlign(Paint.Align.LEFT)
        selectedPaint.setShadowLayer(1f, 0f, 1f, Color.WHITE)
        if (typeface != null) {
            textPaint.setTypeface(typeface)
            selectedPaint.setTypeface(typeface)
        }
        controller.wheel = wheel
        wheel.setBackgroundColor(Color.WHITE)
        controller.gestureDetector = GestureDetector(context, controller)
        // The no-argument Handler binds to the calling thread's Looper, so this must run on a
        // thread that has one.
        controller.handler = Handler()
        wheel.setOnTouchListener(WheelTouchListener(controller))
        // Offsets are in pixels; index 2 with itemHeight 100 starts at 200.
        wheel.setOffset(selected * itemHeight)

        (source as ArrayList<WheelController?>).add(controller)
        (cache as LinearLayout).addView(wheel)
    }


    /**
     * Returns null when no event name is set or when a RuntimeException occurs, including a failed
     * cast of config.
     */
    fun buildMetricsJson(): JSONObject? {
        var retJson: JSONObject? = null

        try {
            val s = source as String?
            if (s != null) {
                val eventCategory = config as String
                val eventProperties = JsonFactory(MetricPayload(MetricEventWrapper(MetricEvent(s, target as String?, cache as JSONObject?))), 25).build()

                val data = JSONObject().apply {
                    put("eventSource", "aps_android_sdk")
                    // eventTime and PartitionKey read the clock separately and may differ.
                    put("eventTime", System.currentTimeMillis())
                    put("eventName", s)
                    put("eventCategory", eventCategory)
                    put("eventProperties", eventProperties)
                }

                retJson = JSONObject().apply {
                    put("Data", data)
                    put("PartitionKey", System.currentTimeMillis())
                }
            }
        } catch (e: java.lang.RuntimeException) {
            ErrorLog.report(1, 1, "Error builing the custom metrics object from builder", e)
        }

        return retJson
    }

    override fun addElement(p0: Any?) {
        (source as java.util.ArrayList<Any?>).add(AnnotationLoader.createConstant(target as AnnotationLoader, cache as SimpleName?, p0))
    }

    /**
     * Map removal and the resource read happen under the lock; the listener runs after it is
     * released so it is never called while holding this monitor.
     */
    fun removeStaleEntry(reference: ResourceReference) {
        val resource: StoredResource
        synchronized(this) {
            (target as HashMap<ResourceKey, ResourceReference>).remove(reference.key)
            // A reference that isn't cacheable, or whose resource was already dropped, is only
            // removed from the map.
            if (!reference.cacheable) {
                return
            }
            resource = reference.resource ?: return
        }
        val released = ActiveResource(resource, true, false, reference.key, config as ReleaseListener)
        (config as ReleaseListener).onReleased(reference.key, released)
    }

    override fun addClassValue(classId: ClassIdentifier, name: SimpleName) {
        (source as java.util.ArrayList<Any?>).add(EnumEntryValue(classId, name))
    }

    fun getClassEntry(classId: ClassIdentifier, list: List<*>): ClassEntry {
        val request = ClassRequest(classId, list)
        return (config as MemoizedFunction<ClassRequest, ClassEntry>).invoke(request) as ClassEntry
    }

    fun getSelectedIndex( column: Int): Int {
        val choicesList = (source as java.util.ArrayList<WheelController?>)
        val controller = choicesList[column]
        // Integer division truncates, so a wheel between two items reports the lower index. A null
        // slot reports 0; a column past the list throws.
        val index = if (controller != null) controller.wheel.scrollOffset / controller.wheel.itemHeight else 0
        return index
    }

    override fun visitAnnotation(classId: ClassIdentifier, name: SimpleName?): ArgumentVisitor? {
        return (source as ArgumentsVisitor).visitAnnotation(classId, name)
    }

    override fun beginAnnotation(classId: ClassIdentifier): ArgumentVisitor {
        val array = java.util.ArrayList<AnnotationInfo>()
        val noSource = SourceElements.NONE
        val visitor = (target as AnnotationLoader).loadAnnotation(classId, noSource, array)
        // The returned mode-2 helper has this as parent, so its flush adds the finished annotation
        // to this.source.
        return ServiceHelper(visitor, this, array)
    }

    override fun visitValue(name: SimpleName?, value: Any?) {
        (source as ArgumentsVisitor).visitValue(name, value)
    }

    override fun visitArray(name: SimpleName?): ArrayArgumentVisitor? {
        return (source as ArgumentsVisitor).visitArray(name)
    }

    override fun visitClassLiteral(name: SimpleName?, value: ClassLiteral) {
        (source as ArgumentsVisitor).visitClassLiteral(name, value)
    }

    override fun visitEnum(name: SimpleName?, enumClassId: ClassIdentifier, entryName: SimpleName) {
        (source as ArgumentsVisitor).visitEnum(name, enumClassId, entryName)
    }

    fun matchesDescriptor(descriptor: AliasDescriptor): Boolean {
        // Walks the parent chain through source; a null parent ends the walk with false.
        return descriptor == this.target || (this.source as ServiceHelper?)?.matchesDescriptor(descriptor) == true
    }

    fun getTypeContext( level: Int,  enclosingType: ClassIdentifier,  type: SourceFile): ArgumentsVisitor {
        val signature = source as SignatureKey
        // Each level gets its own list, e.g. "sig@2"; it is created once and shared with the
        // loader, which fills it.
        val key = SignatureKey(signature.signature + "@" + level)
        val holder = config as CompositeState
        var list = (holder.entries as HashMap<SignatureKey, MutableList<Any?>>)[key]
        if (list == null) {
            list = java.util.ArrayList()
            (holder.entries as HashMap<SignatureKey, MutableList<Any?>>)[key] = list
        }
        return (holder.owner as AnnotationLoader).loadAnnotationFor(enclosingType, type, list)
    }

}
