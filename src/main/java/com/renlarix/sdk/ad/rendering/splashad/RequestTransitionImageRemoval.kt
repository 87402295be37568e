/*
 * Reveals the controller's web view, then detaches the image view from its parent so the web view
 * is no longer covered by it. Any throwable is caught and logged, so invoking this callback never
 * throws.
 */
package com.renlarix.sdk.ad.rendering.splashad

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.renlarix.sdk.StabilityHelper
import com.renlarix.sdk.exception.ExceptionHandlingStrategy
import kotlin.jvm.functions.Function0

internal class RequestTransitionImageRemoval(
    private val imageView: ImageView?,
    private val controller: SplashAdController
) : Function0<Unit> {
    override fun invoke() {
        val strategy = ExceptionHandlingStrategy.LogAndIgnore
        try {
            // The web view is made visible first, so it shows even when there is no image to
            // remove.
            controller.webView.visibility = View.VISIBLE

            val parent = imageView?.parent
            // A null image view, or one with no parent or a parent that is not a ViewGroup, is
            // left as is.
            if (parent is ViewGroup) {
                parent.removeView(imageView)
            }
        } catch (e: Throwable) {
            when (strategy) {
                ExceptionHandlingStrategy.LogAndIgnore ->
                    StabilityHelper.logException("[Automatically caught]", e)
                ExceptionHandlingStrategy.Ignore -> {
                }
            }
        }
    }
}
