/*
 * Gathers stateless helpers that adapter code calls instead of repeating inline steps. They cover
 * flag-based null checks that throw NullPointerException, int-to-name and int-to-bracket lookups,
 * and index wrapping. Others build text with StringBuilder and return the builder's whole content,
 * or log and report concatenated strings. Nothing is kept between calls, but several helpers
 * change the builder, list or layout params passed in, so callers see those changes.
 */
package com.ironsource.adapters.ironsource

import android.util.Pair
import android.widget.RelativeLayout
import androidx.compose.ui.input.key.Key_androidKt
import com.ironsource.l9_2
import com.ironsource.mediationsdk.logger.IronLog
import com.ironsource.sdk.utils.Logger
import com.mbridge.msdk.foundation.controller.c_2
import com.mbridge.msdk.foundation.same.report.l_2
import com.mbridge.msdk.foundation.tools.p0_2
import com.mbridge.msdk.foundation.tools.u0
import com.mbridge.msdk.setting.g
import com.mbridge.msdk.setting.h
import com.mbridge.msdk.video.bt.component.a_2
import com.renlarix.sdk.exception.ErrorResult
import com.renlarix.sdk.rx.FlowCollector
import com.revenuecat.purchases.common.LogIntent
import com.revenuecat.purchases.common.log
import com.smaato.sdk.video.vast.parser.ParseError
import kotlin.jvm.internal.Intrinsics
import kotlin.jvm.internal.j0
import okio.Path

object IronSourceAdapterUtils {

    /**
     * A flag of 0 stands for a null argument and throws; any other value returns, and Intrinsics
     * drops its own frames from the exception's stack trace.
     */
    fun checkNotNull(flag: Int, name: String) {
        if (flag == 0) {
            val exception = NullPointerException("$name must not be null")
            Intrinsics.sanitizeStackTrace(exception, Intrinsics::class.java.name)
            throw exception
        }
    }

    fun logConcatenated(a: String, b: String, tag: String) {
        p0_2.a(tag, a + b)
    }

    /**
     * Values outside 1..4 give the four-letter string "null", not a null reference; for example 3
     * gives "DELEGATION".
     */
    fun declarationKindName(kind: Int): String =
        when (kind) {
            1 -> "DECLARATION"
            2 -> "FAKE_OVERRIDE"
            3 -> "DELEGATION"
            4 -> "SYNTHESIZED"
            else -> "null"
        }

    /**
     * Same scheme as declarationKindName: 2 gives "DROP_OLDEST", anything outside 1..3 gives
     * "null".
     */
    fun overflowStrategyName(kind: Int): String =
        when (kind) {
            1 -> "SUSPEND"
            2 -> "DROP_OLDEST"
            3 -> "DROP_LATEST"
            else -> "null"
        }

    /**
     * Kinds 1 and 3 give a brace and kinds 2 and 4 a square bracket. closeBracket uses the same
     * numbering, so one kind yields a matching pair; other kinds throw.
     */
    fun openBracket(kind: Int): Char =
        when (kind) {
            1 -> '{'
            2 -> '['
            3 -> '{'
            4 -> '['
            else -> throw NullPointerException()
        }

    fun closeBracket(kind: Int): Char =
        when (kind) {
            1 -> '}'
            2 -> ']'
            3 -> '}'
            4 -> ']'
            else -> throw NullPointerException()
        }

    fun dpToPixels(dp: Float): Int =
        u0.a(c_2.m().d(), dp)

    /**
     * Kotlin's % keeps the dividend's sign and the result is not shifted back by min. Position 4,
     * direction 1, min 0, max 5 gives 0, but position 0, direction -1 gives -1; max 0 throws
     * ArithmeticException.
     */
    fun wrapIndex(position: Int, direction: Int, min: Int, max: Int): Int =
        (position + direction - min) % max

    fun createReport(name: String): l_2 =
        l_2.b_2(name).a()

    fun loadSettings(manager: h): g =
        manager.d(c_2.m().b())

    /**
     * The builder is mutated, and the returned text includes whatever it already held, followed by
     * the interned value and trailing.
     */
    fun concatInterned(value: String, trailing: String, builder: StringBuilder): String {
        builder.append(value.intern())
        builder.append(trailing)
        return builder.toString()
    }

    fun appendInterned(builder: StringBuilder, value: String): String {
        builder.append(value.intern())
        return builder.toString()
    }

    fun appendAll(
        builder: StringBuilder,
        warning: String,
        prefix: String,
        suffix: String,
        brace: String
    ): String = run {
        builder.append(warning)
        builder.append(prefix)
        builder.append(suffix)
        builder.append(brace)
        builder.toString()
    }

    /**
     * append(Any) writes the list's toString, so [a, b] with '.' adds "[a, b].".
     */
    fun appendListWithChar(builder: StringBuilder, value: List<*>, trailing: Char): String {
        builder.append(value)
        builder.append(trailing)
        return builder.toString()
    }

    fun appendClassName(initializeWith: j0, value: Class<*>, brace: StringBuilder): String {
        brace.append(initializeWith.b(value))
        return brace.toString()
    }

    fun appendPath(value: Path, prefix: String): String {
        return StringBuilder(prefix).append(value).toString()
    }

    /**
     * Passes the throwable on, then returns a fresh builder seeded with message for the caller to
     * extend.
     */
    fun logExceptionAndBuild(message: String, value: Throwable): StringBuilder {
        l9_2.d().a(value)
        return StringBuilder(message)
    }

    fun reportErrorAndBuild(value: Throwable, report: a_2, warning: Any, message: String): StringBuilder {
        report.a(warning, value.message)
        return StringBuilder(message)
    }

    fun validateKeys(decl: Int, thorough: Int, compliance: Int, sanitized: Int, brace: Int) {
        Key_androidKt.a(decl)
        Key_androidKt.a(thorough)
        Key_androidKt.a(compliance)
        Key_androidKt.a(sanitized)
        Key_androidKt.a(brace)
    }

    /**
     * Like checkNotNull, but the message is Intrinsics' standard null-parameter text for name.
     */
    fun requireNotNull(flag: Int, name: String) {
        if (flag == 0) {
            val exception = NullPointerException(Intrinsics.createParameterIsNullExceptionMessage(name))
            Intrinsics.sanitizeStackTrace(exception, Intrinsics::class.java.name)
            throw exception
        }
    }

    fun emitError(collector: FlowCollector<Any>, value: Throwable) {
        collector.emit(ErrorResult(value))
    }

    fun addRuleWithIdHash(horizontal: String, type: Int, value: RelativeLayout.LayoutParams, position: Int) {
        // The rule's anchor is the hash of horizontal from index type onward: "@id/title" with
        // type 4 hashes "title". A type past the end throws StringIndexOutOfBoundsException.
        value.addRule(position, horizontal.substring(type).hashCode())
    }

    fun addParseError(initWith: String, `object`: Exception, horizontal: String, list: MutableList<ParseError>) {
        // The original exception becomes the cause of a new one whose message is initWith.
        list.add(ParseError.buildFrom(horizontal, Exception(initWith, `object`)))
    }

    fun logConcatenatedWarning(a: String, b: String, tag: String) {
        p0_2.b(tag, a + b)
    }

    fun logInfo(cause: String, message: String, messageTemplate: String, message2: String) {
        Logger.i(message2, cause + message + messageTemplate)
    }

    fun logErrorWithException(a: String, tag: String, b: Throwable) {
        p0_2.b(tag, a + b)
    }

    fun addPair(source: String, location: String, initWith: ArrayList<Pair<String, String>>) {
        initWith.add(Pair(source, location))
    }

    /**
     * Appends warning, then message, and logs the builder's entire content, including any earlier
     * text.
     */
    fun logVerbose(builder: StringBuilder, warning: String, message: String, value: IronLog) {
        builder.append(warning)
        builder.append(message)
        value.verbose(builder.toString())
    }

    fun logExceptionMessage(value: Throwable, message: StringBuilder, tag: String) {
        // A null message is appended as the text "null".
        message.append(value.message)
        p0_2.a(tag, message.toString())
    }

    fun logIntent(`object`: Array<out Any?>, count: Int, operation: String, value: LogIntent) {
        // Only the first count arguments reach String.format: ["a","b","c"] with count 2 and
        // "%s-%s" gives "a-b". A count beyond the array pads with nulls.
        log(value, String.format(operation, *`object`.copyOf(count)))
    }
}
