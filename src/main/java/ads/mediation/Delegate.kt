/*
 * Serves many unrelated interfaces from one class. An instance carries a kind number and a target
 * object, and its methods cast target to whatever the current role needs, branching on kind where
 * one method serves several roles. The secondary constructors fix kind by their argument type,
 * while the Int constructor takes kind directly and builds a default target for it. A method
 * called on an instance built for another role usually fails with ClassCastException when it casts
 * target. Roles include window-insets handling, byte reading on an InputStream, stream-to-file
 * encoding, reflection objects for declarations, a pass-through copy builder, ad-load and SDK-init
 * listeners, and supertype graph traversal.
 */
package ads.mediation

import adlisteners.AdLoadListener
import adlisteners.AdRequest
import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import annotations.Annotations
import arraypools.ArrayPool
import builtins.ClassMapper
import caches.AdCache
import callbacks.CallbackHolder
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.internal.ScrimInsetsFrameLayout
import com.google.gson.JsonIOException
import com.unity3d.mediation.LevelPlayConfiguration
import com.unity3d.mediation.LevelPlayInitError
import com.unity3d.mediation.LevelPlayInitListener
import construction.ObjectConstructor
import declarations.ClassDeclaration
import declarations.ConstructorDeclaration
import declarations.ModuleDeclaration
import declarations.PackageFragmentDeclaration
import declarations.PackageViewDeclaration
import declarations.PropertyDeclaration
import declarations.PropertyGetterDeclaration
import declarations.PropertySetterDeclaration
import declarations.ReceiverParameterDeclaration
import declarations.TypeAliasDeclaration
import declarations.TypeParameterDeclaration
import declarations.ValueParameterDeclaration
import descriptors.ClassDescriptor
import descriptors.CopyBuilder
import descriptors.DeclarationDescriptorVisitor
import descriptors.FunctionDescriptor
import descriptors.Modality
import descriptors.SourceElement
import descriptors.Visibility
import encoders.Encoder
import encoders.Options
import errors.ErrorFunctionDescriptor
import graphs.Neighbors
import handlers.HandlerCallback
import headers.HeadersBuilder
import httploaders.HttpUrlLoader
import imageheaders.EndOfFileException
import imageheaders.HeaderReader
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.ArrayList
import java.util.Collections
import java.util.EnumSet
import java.util.HashMap
import java.util.HashSet
import java.util.Objects
import java.util.concurrent.ConcurrentHashMap
import jsonschema.SchemaKey
import loadedads.LoadedAd
import modelloaders.DelegatingModelLoader
import modelloaders.LoaderPool
import modelloaders.ModelCache
import modelloaders.ModelLoader
import modelloaders.ModelLoaderFactory
import modelloaders.MultiModelLoaderFactory
import names.Name
import packages.JavaPackageFragment
import reflection.DeclarationContainerImpl
import reflection.FunctionImpl
import reflection.MutableProperty0Impl
import reflection.MutableProperty1Impl
import reflection.MutableProperty2Impl
import reflection.Property0Impl
import reflection.Property1Impl
import reflection.Property2Impl
import reflection.ReflectionInternalError
import requests.PendingAdLoad
import serialdescriptors.SerialDescriptor
import storage.Storage
import model.types.KotlinType

// The kind value selects which of the implemented roles an instance serves.
class Delegate : SourceElement, CopyBuilder, com.google.android.exoplayer2.video.i, OnApplyWindowInsetsListener,
        LevelPlayInitListener, DeclarationDescriptorVisitor, ModelLoaderFactory, Encoder, ObjectConstructor,
        AdLoadListener, HeaderReader, Neighbors {
    /**
     * Read only by methods that serve more than one role. Single-role methods ignore it and rely
     * on target having the right type.
     */
    val kind: Int
    /**
     * Its runtime type must match the role being called, e.g. an InputStream for the
     * header-reading methods or a DeclarationContainerImpl for the visitor methods.
     */
    val target: Any?

    constructor(target: Any?, kind: Int) : super() {
        this.kind = kind
        this.target = target
    }

    /**
     * Kind is stored as given. Only the listed values get a special target, and every other value
     * falls to the ConcurrentHashMap branch.
     */
    constructor(param: Int) : super() {
        this.kind = param
        when (param) {
            // The pool that createLoader hands to DelegatingModelLoader when kind is 17.
            17 -> {
                this.target = LoaderPool(7)
            }
            // This target is not read by any method of this class.
            18 -> {
                this.target = ModelCache(500L)
            }
            // The nested Delegate(18) is what createLoader's other branch casts target to and
            // passes to HttpUrlLoader.
            22 -> {
                this.target = Delegate(18)
            }
            // A plain HashSet, not synchronized.
            26 -> {
                this.target = HashSet<Any>()
            }
            28 -> {
                this.target = Any()
                // The Handler is bound to the main looper and receives this instance through
                // HandlerCallback. It is not kept in any field.
                Handler(Looper.getMainLooper(), HandlerCallback(this, 0))
            }
            else -> {
                // Initial capacity 16. This is the map that get() reads as a two-level lookup.
                this.target = ConcurrentHashMap<Any, Any>(16)
            }
        }
    }

    constructor(container: DeclarationContainerImpl) : super() {
        this.kind = 15
        this.target = container
    }

    constructor(headersBuilder: HeadersBuilder) : super() {
        this.kind = 4
        // Copies the headers into a new HashMap before wrapping. Later changes to the builder do
        // not show through, and the stored map cannot be modified.
        this.target = Collections.unmodifiableMap(HashMap(headersBuilder.headers))
    }

    constructor(packageFragment: JavaPackageFragment) : super() {
        this.kind = 2
        this.target = packageFragment
    }

    constructor(target: Context) : super() {
        this.kind = 13
        this.target = com.bumptech.glide.manager.n_2(target, 1)
    }

    constructor(target: ViewGroup) : super() {
        this.kind = 11
        // Keeps the group's overlay rather than the group itself.
        this.target = target.overlay
    }

    /**
     * Like every set method in this class, it ignores its argument and returns this. A chain of
     * calls therefore ends at build() with target unchanged.
     */
    override fun setSignatureChange(): CopyBuilder {
        return this
    }

    /**
     * Visits of package fragments, classes, type parameters, package views, modules, receiver
     * parameters, type aliases and value parameters return null. Only functions, accessors,
     * constructors and properties produce an object.
     */
    override fun visitPackageFragment(descriptor: PackageFragmentDeclaration?, data: Any?): Any? {
        return null
    }

    /**
     * Kind 6 serves an AppBarLayout, kind 7 a CollapsingToolbarLayout, and any other kind a
     * ScrimInsetsFrameLayout.
     */
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // Stays null unless the layout fits system windows. A non-fitting layout therefore records
        // null as its last insets.
        var insets2: WindowInsetsCompat? = null
        when (this.kind) {
            6 -> {
                val appBarLayout = this.target as AppBarLayout
                if (appBarLayout.fitsSystemWindows) {
                    insets2 = insets
                }
                // Redraw and relayout happen only when the stored insets actually change, so equal
                // insets delivered again cause no extra layout pass.
                if (!Objects.equals(appBarLayout.lastInsets, insets2)) {
                    appBarLayout.lastInsets = insets2
                    // Drawing is enabled only when a status bar foreground exists and the top
                    // inset is positive. For example, topInset 0 leaves willNotDraw true.
                    appBarLayout.setWillNotDraw(!(appBarLayout.statusBarForeground != null && appBarLayout.topInset > 0))
                    appBarLayout.requestLayout()
                }
                // The app bar returns the insets unconsumed, so they stay available downstream.
                // The other two branches consume the system window insets.
                return insets
            }
            7 -> {
                val toolbarLayout = this.target as CollapsingToolbarLayout
                if (toolbarLayout.fitsSystemWindows) {
                    insets2 = insets
                }
                if (!Objects.equals(toolbarLayout.lastInsets, insets2)) {
                    toolbarLayout.lastInsets = insets2
                    toolbarLayout.requestLayout()
                }
                return insets.consumeSystemWindowInsets()
            }
            else -> {
                val scrimInsetsLayout = this.target as ScrimInsetsFrameLayout
                // The Rect is created on the first call and reused afterwards.
                if (scrimInsetsLayout.insets == null) {
                    scrimInsetsLayout.insets = Rect()
                }
                scrimInsetsLayout.insets
                        .set(insets.systemWindowInsetLeft, insets.systemWindowInsetTop, insets.systemWindowInsetRight, insets.systemWindowInsetBottom)
                scrimInsetsLayout.onInsetsChanged(insets)
                // Drawing is skipped when there are no system window insets or no foreground to
                // paint into them.
                scrimInsetsLayout.setWillNotDraw(!insets.hasSystemWindowInsets() || scrimInsetsLayout.insetForeground == null)
                scrimInsetsLayout.postInvalidateOnAnimation()
                return insets.consumeSystemWindowInsets()
            }
        }
    }

    override fun setModality(modality: Modality?): CopyBuilder {
        return this
    }

    override fun visitClass(descriptor: ClassDeclaration?, data: Any?): Any? {
        return null
    }

    @Throws(IOException::class)
    override fun readUnsignedByte(): Short {
        // InputStream.read gives 0 to 255, or -1 at the end of the stream. The -1 case throws
        // instead, so callers never receive a negative value.
        val ch: Int = (this.target as InputStream).read()
        if (ch == -1) {
            throw EndOfFileException()
        }
        return ch.toShort()
    }

    override fun visitTypeParameter(descriptor: TypeParameterDeclaration?, data: Any?): Any? {
        return null
    }

    override fun setOwner(owner: ClassDescriptor): CopyBuilder {
        return this
    }

    override fun setPreserveSourceElement(): CopyBuilder {
        return this
    }

    /**
     * Two-level lookup: the descriptor selects an inner map from the ConcurrentHashMap target, and
     * the key selects the value. A descriptor with no entry yields null rather than an error.
     */
    operator fun get(descriptor: SerialDescriptor, key: SchemaKey?): Any? {
        val map = (this.target as ConcurrentHashMap<*, *>)[descriptor] as Map<*, *>?
        return map?.get(key)
    }

    /**
     * Kind 17 wraps the LoaderPool. Any other kind casts target to Delegate, which only fits kind
     * 22. The factory argument is not used.
     */
    override fun createLoader(factory: MultiModelLoaderFactory?): ModelLoader {
        when (this.kind) {
            17 -> return DelegatingModelLoader(this.target as LoaderPool, 1)
            else -> return HttpUrlLoader(this.target as Delegate)
        }
    }

    /**
     * Copies the whole stream into the file in chunks through a buffer borrowed from the pool.
     * Returns true only when every write and the close finish without an IOException. The input
     * stream is not closed here.
     */
    override fun encode(data: Any?, file: File?, options: Options?): Boolean {
        val inputStream = data as InputStream
        val arrayPool = this.target as ArrayPool
        val buffer = arrayPool.get(ByteArray::class.java, 65536) as ByteArray
        var success = false
        var outputStream: OutputStream? = null
        try {
            outputStream = FileOutputStream(file)
            while (true) {
                val read = inputStream.read(buffer)
                if (read == -1) {
                    break
                }
                outputStream.write(buffer, 0, read)
            }
            // Closing inside the try makes a failed close count as failure. The second close in
            // finally then runs on an already closed stream, and its errors are swallowed.
            outputStream.close()
            success = true
        } catch (e: IOException) {
            // Level 3 is Log.DEBUG, so the failure is logged only when debug logging is enabled
            // for this tag.
            if (Log.isLoggable("StreamEncoder", 3)) {
                Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e)
            }
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close()
                } catch (e: IOException) {
                }
            }
            // Runs on success and failure alike, so the pooled buffer is always returned.
            arrayPool.put(buffer)
        }
        return success
    }

    override fun a(listener: com.google.android.exoplayer2.source.l0) {
        listener.onDefaultDisplayChanged((this.target as WindowManager).defaultDisplay)
    }

    override fun setValueParameters(parameters: List<*>?): CopyBuilder {
        return this
    }

    /**
     * Ends a copy chain by returning target itself, cast to ErrorFunctionDescriptor. None of the
     * setter calls before it have any effect on the result.
     */
    override fun build(): FunctionDescriptor {
        return this.target as ErrorFunctionDescriptor
    }

    override fun setReceiverParameter(parameter: ReceiverParameterDeclaration?): CopyBuilder {
        return this
    }

    /**
     * Kind 20 calls a stored no-argument Constructor. Any other kind treats target as a declared
     * EnumSet type and returns an empty set for it.
     */
    override fun construct(): Any? {
        when (this.kind) {
            20 -> {
                val constructor = this.target as Constructor<*>
                try {
                    return constructor.newInstance()
                } catch (e: InstantiationException) {
                    throw RuntimeException("Failed to invoke $constructor with no args", e)
                } catch (e: InvocationTargetException) {
                    // The cause is the exception the constructor itself threw, unwrapped from
                    // InvocationTargetException.
                    throw RuntimeException("Failed to invoke $constructor with no args", e.targetException)
                } catch (e: IllegalAccessException) {
                    throw AssertionError(e)
                }
            }
            else -> {
                // For EnumSet<Color>, target is a ParameterizedType whose first argument Color is
                // a Class, so an empty EnumSet of Color results. A raw EnumSet, or an argument
                // that is not a Class, throws JsonIOException.
                val type = this.target as Type
                if (type !is ParameterizedType) {
                    throw JsonIOException("Invalid EnumSet type: $type")
                }
                val elementType = type.actualTypeArguments[0]
                if (elementType !is Class<*>) {
                    throw JsonIOException("Invalid EnumSet type: $type")
                }
                // The cast only satisfies noneOf's enum bound at compile time. A non-enum element
                // class makes noneOf throw at runtime.
                @Suppress("UNCHECKED_CAST")
                return EnumSet.noneOf(elementType as Class<Nothing>)
            }
        }
    }

    override fun setKind(kind: Int): CopyBuilder {
        return this
    }

    @Throws(IOException::class)
    override fun readUnsignedShort(): Int {
        val ch1 = readUnsignedByte().toInt()
        val ch2 = readUnsignedByte().toInt()
        return (ch1 shl 8) or ch2
    }

    override fun visitPropertyGetter(descriptor: PropertyGetterDeclaration?, data: Any?): Any? {
        return visitFunction(descriptor, data)
    }

    override fun setDropOriginalInContainingParts(): CopyBuilder {
        return this
    }

    override fun visitPackageView(descriptor: PackageViewDeclaration?, data: Any?): Any? {
        return null
    }

    /**
     * Shared by the getter, setter and constructor visits. It wraps whatever descriptor it gets,
     * including null, together with the target container.
     */
    override fun visitFunction(descriptor: FunctionDescriptor?, data: Any?): Any? {
        return FunctionImpl(this.target as DeclarationContainerImpl, descriptor)
    }

    override fun setHiddenToOvercomeSignatureClash(): CopyBuilder {
        return this
    }

    override fun setHiddenForResolutionEverywhereBesideSupercalls(): CopyBuilder {
        return this
    }

    override fun visitModule(descriptor: ModuleDeclaration?, data: Any?): Any? {
        return null
    }

    override fun setVisibility(visibility: Visibility): CopyBuilder {
        return this
    }

    override fun visitPropertySetter(descriptor: PropertySetterDeclaration?, data: Any?): Any? {
        return visitFunction(descriptor, data)
    }

    override fun setCopyOverrides(): CopyBuilder {
        return this
    }

    /**
     * Kind 24 and every other kind do the same thing: store the pending ad in the cache's ads map
     * under the request's key.
     */
    override fun onAdLoaded() {
        when (this.kind) {
            24 -> {
                val pendingLoad = this.target as PendingAdLoad
                (pendingLoad.cache as AdCache).ads.put((pendingLoad.request as AdRequest).key, pendingLoad.ad as LoadedAd)
            }
            else -> {
                val pendingLoad = this.target as PendingAdLoad
                (pendingLoad.cache as AdCache).ads.put((pendingLoad.request as AdRequest).key, pendingLoad.ad as LoadedAd)
            }
        }
    }

    /**
     * Only the error message is passed on, not the error object.
     */
    override fun onInitFailed(error: LevelPlayInitError) {
        val listener = this.target as CallbackHolder
        listener.onError(error.errorMessage)
    }

    override fun onInitSuccess(config: LevelPlayConfiguration) {
        (this.target as CallbackHolder).onComplete()
    }

    @Throws(IOException::class)
    override fun readFully(length: Int, buffer: ByteArray?): Int {
        var offset = 0
        var count = 0
        while (offset < length) {
            count = (this.target as InputStream).read(buffer, offset, length - offset)
            if (count == -1) {
                break
            }
            offset += count
        }
        if (offset == 0 && count == -1) {
            throw EndOfFileException()
        }
        return offset
    }

    // Picks the property implementation by mutability and the number of receivers.
    override fun visitProperty(descriptor: PropertyDeclaration, data: Any?): Any? {
        // The count runs from 0 to 2. For example, an extension property declared inside a class
        // has both receivers and counts 2.
        val receiverCount = (if (descriptor.dispatchReceiverParameter != null) 1 else 0) +
                (if (descriptor.extensionReceiverParameter != null) 1 else 0)
        val container = this.target as DeclarationContainerImpl
        if (descriptor.isVar) {
            when (receiverCount) {
                0 -> return MutableProperty0Impl(container, descriptor)
                1 -> return MutableProperty1Impl(container, descriptor)
                2 -> return MutableProperty2Impl(container, descriptor)
            }
        } else {
            when (receiverCount) {
                0 -> return Property0Impl(container, descriptor)
                1 -> return Property1Impl(container, descriptor)
                2 -> return Property2Impl(container, descriptor)
            }
        }
        throw ReflectionInternalError("Unsupported property: $descriptor", 0)
    }

    override fun setName(name: Name): CopyBuilder {
        return this
    }

    override fun visitReceiverParameter(descriptor: ReceiverParameterDeclaration?, data: Any?): Any? {
        return null
    }

    /**
     * A negative n skips nothing and returns 0. When InputStream.skip makes no progress, one byte
     * is read instead to tell a stall from the end of the stream. The result is the number of
     * bytes actually passed, e.g. 30 when n is 100 but only 30 remain.
     */
    @Throws(IOException::class)
    override fun skip(n: Long): Long {
        var remaining = n
        if (remaining < 0L) {
            return 0L
        }
        while (remaining > 0L) {
            val inputStream = this.target as InputStream
            val skipped = inputStream.skip(remaining)
            if (skipped > 0L) {
                remaining -= skipped
            } else {
                if (inputStream.read() == -1) {
                    break
                }
                remaining--
            }
        }
        return n - remaining
    }

    override fun visitConstructor(descriptor: ConstructorDeclaration?, data: Any?): Any? {
        return visitFunction(descriptor, data)
    }

    /**
     * Kind 2 prints the fragment followed by the keys of its binary-classes map, fetched via
     * Storage.getValue with the first delegated property. Other kinds use the default toString.
     */
    override fun toString(): String {
        when (this.kind) {
            2 -> {
                val packageFragment = this.target as JavaPackageFragment
                return "$packageFragment: " + (Storage.getValue(packageFragment.binaryClasses, JavaPackageFragment.delegatedProperties[0]) as Map<*, *>).keys
            }
            else -> return super.toString()
        }
    }

    override fun setAdditionalAnnotations(additionalAnnotations: Annotations): CopyBuilder {
        return this
    }

    override fun unregister() {
    }

    /**
     * Yields a class's direct supertypes as class descriptors. Each supertype's declaration is
     * taken in its original form, and declarations that are not ClassDescriptor are dropped. The
     * mapper may substitute another class, and its null result keeps the class itself.
     */
    override fun getNeighbors(node: Any?): Iterable<*> {
        val classDescriptor = node as ClassDescriptor
        val mapper = this.target as ClassMapper
        val supertypes = classDescriptor.getTypeConstructor().getSupertypes()
        val result = ArrayList<ClassDescriptor>()
        for (supertype in supertypes) {
            val original = supertype.getConstructor().getDeclarationDescriptor()?.getOriginal()
            val superclass = original as? ClassDescriptor
            var mapped: ClassDescriptor? = null
            if (superclass != null) {
                mapped = mapper.map(superclass) ?: superclass
            }
            if (mapped != null) {
                result.add(mapped)
            }
        }
        return result
    }

    override fun setOriginal(): CopyBuilder {
        return this
    }

    override fun visitTypeAlias(descriptor: TypeAliasDeclaration?, data: Any?): Any? {
        return null
    }

    override fun setReturnType(type: KotlinType): CopyBuilder {
        return this
    }

    override fun visitValueParameter(descriptor: ValueParameterDeclaration?, data: Any?): Any? {
        return null
    }

    /**
     * Nothing in this class assigns instance, so it stays null until outside code sets it.
     */
    companion object {
        @JvmField
        var instance: Delegate? = null
    }
}
