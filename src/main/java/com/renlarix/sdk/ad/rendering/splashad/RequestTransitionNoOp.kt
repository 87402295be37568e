/*
 * A single shared callback whose invoke does nothing and returns Unit.
 */
package com.renlarix.sdk.ad.rendering.splashad

import kotlin.jvm.functions.Function0

internal object RequestTransitionNoOp : Function0<Unit> {
    override fun invoke() {
    }
}
